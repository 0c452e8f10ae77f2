package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the game engine's player view (the engine is not part of this project). It is a
 * plain view; messages sent to the engine are printed and kept in {@link #messages}. The calls the
 * activity hands on do nothing here, and it takes every key event, as the engine does.
 */
public class UnityPlayer extends View {
    /** The activity that hosts the engine. */
    public static Activity currentActivity;
    /** Every message the engine received, as "object.method message", oldest first. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        System.out.println("[engine] " + line);
        messages.add(line);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void newIntent(Intent intent) {
    }

    /** The engine takes every key event. */
    public boolean injectEvent(KeyEvent event) {
        return true;
    }

    public void quit() {
    }

    public void destroy() {
    }
}
