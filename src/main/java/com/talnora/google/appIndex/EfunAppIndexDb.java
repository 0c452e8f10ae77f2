/*
 * Reads the app-index entries from a bundled JSON array asset with Gson on each call, with no
 * caching.
 */
package com.talnora.google.appIndex;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's entries for the app index, from assets/efun_app_index.json (none without it). */
public class EfunAppIndexDb {
    public static List<EfunRecipe> getValues(Context context) {
        try (Reader in = new InputStreamReader(context.getAssets().open("efun_app_index.json"), StandardCharsets.UTF_8)) {
            // Copied into an ArrayList so callers can add to or remove from it. Only an
            // IOException falls back to an empty list; a Gson parse error reaches the caller.
            return new ArrayList<>(Arrays.asList(new Gson().fromJson(in, EfunRecipe[].class)));
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }
}
