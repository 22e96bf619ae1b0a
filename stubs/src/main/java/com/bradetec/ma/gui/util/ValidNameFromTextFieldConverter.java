/* Stand-in for the management console's name converter (stubs/, see README): refuses names a config element can't have. */
package com.bradetec.ma.gui.util;

import modelobjects.framework.ViewValueConversionException;
import modelobjects.framework.ViewValueConverter;

public class ValidNameFromTextFieldConverter implements ViewValueConverter {
    /** Rule bits: the name is not empty. */
    private static final int NOT_EMPTY = 1;
    /** The name holds no white space. */
    private static final int NO_SPACES = 2;
    /** The name holds no path separator, '/' or '\'. */
    private static final int NO_SEPARATORS = 4;
    /** The name neither starts nor ends with white space. */
    private static final int TRIMMED = 8;

    private final int rules;

    public ValidNameFromTextFieldConverter(int rules) {
        this.rules = rules;
    }

    public Object viewValueToModel(Object viewValue) throws ViewValueConversionException {
        String name = viewValue == null ? "" : viewValue.toString();
        if ((rules & NOT_EMPTY) != 0 && name.length() == 0) {
            throw new ViewValueConversionException("The name can't be empty.");
        }
        if ((rules & NO_SPACES) != 0 && name.matches(".*\\s.*")) {
            throw new ViewValueConversionException("The name \"" + name + "\" can't hold spaces.");
        }
        if ((rules & NO_SEPARATORS) != 0 && (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0)) {
            throw new ViewValueConversionException("The name \"" + name + "\" can't hold '/' or '\\'.");
        }
        if ((rules & TRIMMED) != 0 && !name.equals(name.trim())) {
            throw new ViewValueConversionException("The name \"" + name + "\" can't start or end with a space.");
        }
        return name.length() == 0 ? null : name;
    }

    public Object modelValueToView(Object modelValue) {
        return modelValue;
    }

    public String[] getViewStringValues() {
        return null;
    }

    public boolean isViewValueToModelSupported() {
        return true;
    }

    public Class getModelClass() {
        return String.class;
    }

    public Class getViewClass() {
        return String.class;
    }
}
