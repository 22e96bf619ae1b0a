/* Stand-in for the form-binding framework (stubs/, see README): saves a validated model. */
package modelobjects.framework;

import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelPropagationException;

public interface IModelObjectPropagator {
    void propagateModelCreation(ModelObjectAdapter model) throws ModelPropagationException;

    void propagateModelEdit(ModelObjectAdapter model) throws ModelPropagationException;
}
