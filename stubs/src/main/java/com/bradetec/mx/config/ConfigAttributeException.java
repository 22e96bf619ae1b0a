/* Stand-in for the config server's client API (stubs/, see README): an attribute error with a message key and live arguments. */
package com.bradetec.mx.config;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class ConfigAttributeException extends ConfigServiceException {

    private static final Map TEXTS = new HashMap();

    static {
        TEXTS.put("am-validate-complete-req-attr-missing", "Element {0} lacks the required attribute {1}.");
        TEXTS.put("am-validate-complete-req-attr-missing-mgmtconsole-attr", "The required field \"{1}\" has no value.");
        TEXTS.put("am-attr-not-found", "Element {0} has no attribute {1}.");
    }

    private String errorKey;
    private final Object[] errorArgs;

    public ConfigAttributeException(String errorKey, Object[] errorArgs) {
        super(errorKey);
        this.errorKey = errorKey;
        this.errorArgs = errorArgs == null ? new Object[0] : errorArgs;
    }

    public String getErrorKey() {
        return errorKey;
    }

    public void setErrorKey(String errorKey) {
        this.errorKey = errorKey;
    }

    /** The live array: changes to it show in getMessage(). */
    public Object[] getErrorArgs() {
        return errorArgs;
    }

    /** Built each time from the current key and arguments. */
    public String getMessage() {
        String text = (String) TEXTS.get(errorKey);
        return text == null ? errorKey : MessageFormat.format(text, errorArgs);
    }
}
