/* Stand-in for the config server's client API (stubs/, see README): marks a prototype bean (nothing implements it here). */
package com.bradetec.mx.config;

public interface IConfigPrototype extends IConfigBean {
}
