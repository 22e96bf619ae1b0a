/*
 * Holds the product's fixed version data and formats it for display; main prints the major, minor
 * and build numbers, one per line.
 */
package com.bradetec.security.gui;

final public class Version {
	final static short MAJOR_VERSION = 7;
	final static byte  MINOR_VERSION = 6;
	final static int   BUILD_NUMBER  = 328;
	final static String PRODUCT_NAME = "Security";
	static String RELEASE_NAME = "7.6";

public static void main(String[] args) {
	System.out.println("MAJOR_VERSION=" + MAJOR_VERSION);
	System.out.println("MINOR_VERSION=" + MINOR_VERSION);
	System.out.println("BUILD_NUMBER=" + BUILD_NUMBER);
}

/**
 * Joins the release name and build number, giving "Release 7.6 Build Number 328" with the current
 * values.
 */
public static String getVersionText() {
	return "Release " + RELEASE_NAME + " Build Number " + BUILD_NUMBER;
}
public static String getProductName() { return PRODUCT_NAME; }

public static String getVersion() { return RELEASE_NAME; }

public static String getBuildNumber() { return Integer.toString(BUILD_NUMBER); }
}
