/* Stand-in for the form-binding framework (stubs/, see README): a model that may not be saved. */
package modelobjects.framework.model;

public class ModelValidationException extends Exception {
    public ModelValidationException(String message) {
        super(message);
    }

    public ModelValidationException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public Throwable getNestedException() {
        return getCause();
    }
}
