/* Stand-in for the form-binding framework (stubs/, see README): binds one view component to one aspect of the model. */
package modelobjects.framework;

import javax.swing.JComponent;

import modelobjects.framework.model.ModelAspectId;

public abstract class ViewAspectAdapter {
    private final ModelAspectId aspectId;
    private final JComponent view;
    private final ViewValueConverter converter;
    private EditRule editRule;
    private boolean editable = true;

    /** Registers the adapter with the mediator, when there is one, under its aspect id. */
    protected ViewAspectAdapter(ModelAspectId aspectId, JComponent view, EditRule editRule,
                                ViewValueConverter converter, ModelEditMediator mediator) {
        this.aspectId = aspectId;
        this.view = view;
        this.editRule = editRule == null ? EditRule.ALWAYS : editRule;
        this.converter = converter;
        if (mediator != null) {
            mediator.addViewAspectAdapter(this);
        }
    }

    public ModelAspectId getModelAspectId() {
        return aspectId;
    }

    public void setEditRule(EditRule editRule) {
        this.editRule = editRule;
    }

    /** A read-only adapter leaves its aspect of the model as it is on apply. */
    public void setEditable(boolean editable) {
        this.editable = editable;
        view.setEnabled(editable);
    }

    protected abstract void setViewAspectValue(Object value);

    public abstract Object getViewAspectValue();

    /** Shows the model's value; a field its rule closes stays read-only. */
    void showModelValue(Object modelValue, boolean isNewModel) throws ViewValueConversionException {
        setViewAspectValue(converter == null ? modelValue : converter.modelValueToView(modelValue));
        if (!editRule.allowsEdit(isNewModel)) {
            setEditable(false);
        }
    }

    boolean isApplied(boolean isNewModel) {
        return editable && editRule.allowsEdit(isNewModel);
    }

    Object getModelValue() throws ViewValueConversionException {
        Object viewValue = getViewAspectValue();
        return converter == null ? viewValue : converter.viewValueToModel(viewValue);
    }
}
