package com.talnora.interfaces.feature.appcomment;

import android.app.Activity;

import com.talnora.sdk.entrance.entity.EfunEntity;

/**
 * Asks the player to rate the app, as EfunAppCommentFactory makes it for the market.
 */
public interface IEfunAppComment {
    void appComment(Activity activity, EfunEntity entity);
}
