/* Stand-in for the config server's client API (stubs/, see README): the checked failure of any config server call. */
package com.bradetec.mx.config;

public class ConfigServiceException extends Exception {

    public ConfigServiceException(String message) {
        super(message);
    }

    public ConfigServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
