/*
 * Holds the SDK version string as one public constant.
 */
package com.talnora.core.version;

public class Version {

    public static final String VERSION = "6.0.5";

}
