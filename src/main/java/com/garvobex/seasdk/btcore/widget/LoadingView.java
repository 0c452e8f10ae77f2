/*
 * Builds the progress overlay entirely in code: a full-size vertical layout that stacks a spinner
 * above a white text line, with both held at the bottom centre. Callers update the text with
 * setContentText and call onDestroy to detach the view from whatever parent holds it.
 */
package com.garvobex.seasdk.btcore.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress shown over the launch gate: a spinner with a line of text at the bottom of the screen.
 */
public class LoadingView extends LinearLayout {
    private final TextView contentView;

    public LoadingView(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // The 60 px bottom padding lifts the spinner and text off the screen edge.
        setPadding(0, 0, 0, 60);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(new ProgressBar(activity));
        contentView = new TextView(activity);
        contentView.setTextColor(Color.WHITE);
        // The dark shadow keeps the white text readable over light images.
        contentView.setShadowLayer(2, 1, 1, Color.BLACK);
        addView(contentView);
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    public void onDestroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
