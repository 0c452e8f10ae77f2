package com.talnora.interfaces.common;

import com.talnora.core.tools.EfunLogUtil;

/**
 * Base of the feature factories: makes the implementation a config names.
 */
public class BaseFactory {
    /** A new instance of the class of that name, or null when it is absent or cannot be made. */
    protected Object invoke(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (Exception | LinkageError e) {
            EfunLogUtil.logE("no implementation " + className + ": " + e);
            return null;
        }
    }
}
