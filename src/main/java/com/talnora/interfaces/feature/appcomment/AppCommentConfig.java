package com.talnora.interfaces.feature.appcomment;

/**
 * The app-rating implementation of each type.
 */
public class AppCommentConfig {
    /** The class name, null for no type. */
    public static String getAppCommentClassName(EfunAppCommentFactory.AppCommentType type) {
        return type == EfunAppCommentFactory.AppCommentType.DEFAULT
                ? "com.talnora.interfaces.feature.appcomment.impl.EfunDefaultAppComment" : null;
    }
}
