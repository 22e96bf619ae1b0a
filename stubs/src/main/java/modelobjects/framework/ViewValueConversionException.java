/* Stand-in for the form-binding framework (stubs/, see README): a view value the model can't take. */
package modelobjects.framework;

import modelobjects.framework.model.ModelAspectId;

public class ViewValueConversionException extends Exception {
    public ViewValueConversionException(String message) {
        super(message);
    }

    public ViewValueConversionException(Throwable cause, ModelAspectId aspect) {
        super(aspect.getName() + ": " + cause.getMessage(), cause);
    }
}
