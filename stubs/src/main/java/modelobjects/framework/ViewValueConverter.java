/* Stand-in for the form-binding framework (stubs/, see README): turns view values into model values and back. */
package modelobjects.framework;

public interface ViewValueConverter {
    Object viewValueToModel(Object viewValue) throws ViewValueConversionException;

    Object modelValueToView(Object modelValue) throws ViewValueConversionException;

    /** The choices a combo box offers, or null. */
    String[] getViewStringValues();

    boolean isViewValueToModelSupported();

    Class getModelClass();

    Class getViewClass();
}
