package com.talnora.interfaces.feature.appcomment.impl;

import android.app.Activity;

import com.talnora.interfaces.feature.appcomment.IEfunAppComment;
import com.talnora.review.StoreReview;
import com.talnora.sdk.entrance.entity.EfunEntity;

/**
 * The store's in-app review prompt, with the game's key and value.
 */
public class EfunDefaultAppComment implements IEfunAppComment {
    @Override
    public void appComment(Activity activity, EfunEntity entity) {
        StoreReview.requestReview(activity, entity.getKey(), entity.getValue());
    }
}
