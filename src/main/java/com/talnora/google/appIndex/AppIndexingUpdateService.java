/*
 * Pushes locally stored EfunRecipe entries into Firebase App Indexing on a background job.
 * enqueueWork schedules the service under a fixed job id. onHandleWork reads every entry from
 * EfunAppIndexDb, turns each non-null entry into a note digital document carrying its name,
 * description and URL, and sends the whole batch to FirebaseAppIndex in a single update call.
 */
package com.talnora.google.appIndex;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Indexables;

import java.util.ArrayList;
import java.util.List;

public class AppIndexingUpdateService extends JobIntentService {
    /**
     * Unique job ID for this service.
     */
    private static final int UNIQUE_JOB_ID = 42;

    /**
     * Kicks off the job to update the Firebase App Indexing index.
     */
    public static void enqueueWork(Context context) {
        // The Intent is empty because onHandleWork ignores it and reads everything from the local
        // store.
        enqueueWork(context, AppIndexingUpdateService.class, UNIQUE_JOB_ID, new Intent());
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        List<Indexable> recipes = new ArrayList<>();

        List<EfunRecipe> recipesFromFirestore = getAllRecipes(this);

        // A null or empty store sends nothing, so the existing index is left untouched.
        if (recipesFromFirestore != null && recipesFromFirestore.size() > 0) {
            for (EfunRecipe firestoreRecipe : recipesFromFirestore) {

                if (firestoreRecipe != null) {
                    Indexable recipe =
                            Indexables.noteDigitalDocumentBuilder()
                                    .setName(firestoreRecipe.getName())
                                    .setText(firestoreRecipe.getDesc())
                                    .setUrl(firestoreRecipe.getUrl())
                                    .build();
                    recipes.add(recipe);
                }
            }

            // If every stored entry was null the list stays empty and no update call is made.
            if (recipes.size() > 0) {
                Indexable[] recipeArray = new Indexable[recipes.size()];
                recipeArray = recipes.toArray(recipeArray);
                // All documents go in one update call; for example, three stored entries become a
                // three-element array.
                FirebaseAppIndex.getInstance().update(recipeArray);
            }
        }
    }

    /**
     * Get all recipes from the local app index store.
     */
    private List<EfunRecipe> getAllRecipes(Context context) {
        return EfunAppIndexDb.getValues(context);
    }
}
