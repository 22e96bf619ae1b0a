/* Stand-in for the form-binding framework (stubs/, see README): joins a sheet's adapters to the edited model. */
package modelobjects.framework;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.event.ChangeEvent;

import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.model.ModelObjectAdapter;

public class ModelEditMediator {
    private final Map adapters = new LinkedHashMap();
    private ModelObjectAdapter model;
    private IModelObjectValidator validator;
    private IModelObjectPropagator propagator;

    void addViewAspectAdapter(ViewAspectAdapter adapter) {
        adapters.put(adapter.getModelAspectId(), adapter);
    }

    public ViewAspectAdapter getViewAspectAdapter(ModelAspectId id) {
        return (ViewAspectAdapter) adapters.get(id);
    }

    /** The value the view shows now, or null when no adapter is bound to that aspect. */
    public Object getCurrentViewAspectValue(ModelAspectId id) {
        ViewAspectAdapter adapter = getViewAspectAdapter(id);
        return adapter == null ? null : adapter.getViewAspectValue();
    }

    /**
     * Told when a sheet changes the model outside its adapters. Every OK applies all adapters, so
     * there is no dirty state to keep here.
     */
    public void stateChanged(ChangeEvent e) {
    }

    public void setModel(ModelObjectAdapter model) {
        this.model = model;
    }

    public ModelObjectAdapter getModel() {
        return model;
    }

    public void setValidator(IModelObjectValidator validator) {
        this.validator = validator;
    }

    public void setPropagator(IModelObjectPropagator propagator) {
        this.propagator = propagator;
    }

    /** Shows the model's value of every bound aspect in its view. */
    public void showModel(boolean isNewModel) throws ViewValueConversionException {
        for (Iterator it = adapters.values().iterator(); it.hasNext();) {
            ViewAspectAdapter adapter = (ViewAspectAdapter) it.next();
            adapter.showModelValue(model.getAspectValue(adapter.getModelAspectId()), isNewModel);
        }
    }

    /**
     * Writes each view value its edit rule allows into the model, then validates and propagates
     * the creation or the edit. Every failure is passed up and the model is left as written.
     */
    public void apply(boolean isNewModel) throws Exception {
        for (Iterator it = adapters.values().iterator(); it.hasNext();) {
            ViewAspectAdapter adapter = (ViewAspectAdapter) it.next();
            if (adapter.isApplied(isNewModel)) {
                model.setAspectValue(adapter.getModelAspectId(), adapter.getModelValue());
            }
        }
        if (isNewModel) {
            validator.validateModelCreation(model);
            propagator.propagateModelCreation(model);
        } else {
            validator.validateModelEdit(model);
            propagator.propagateModelEdit(model);
        }
    }
}
