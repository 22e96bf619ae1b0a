/* Stand-in for the form-binding framework (stubs/, see README): a model that could not be saved. */
package modelobjects.framework.model;

public class ModelPropagationException extends Exception {
    public ModelPropagationException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
