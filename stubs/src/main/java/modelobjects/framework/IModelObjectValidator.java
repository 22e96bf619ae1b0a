/* Stand-in for the form-binding framework (stubs/, see README): checks a model before it is saved. */
package modelobjects.framework;

import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelValidationException;

public interface IModelObjectValidator {
    void validateModelCreation(ModelObjectAdapter model) throws ModelValidationException;

    void validateModelEdit(ModelObjectAdapter model) throws ModelValidationException;

    void validateModelDeletion(ModelObjectAdapter model) throws ModelValidationException;
}
