package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the game engine's player view (the engine is not part of this project). It is a
 * plain view; messages sent to the engine are printed and kept in {@link #messages}.
 */
public class UnityPlayer extends View {
    /** The activity that hosts the engine. */
    public static Activity currentActivity;
    /** Every message the engine received, as "object.method message", oldest first. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        System.out.println("[engine] " + line);
        messages.add(line);
    }

    public void quit() {
    }
}
