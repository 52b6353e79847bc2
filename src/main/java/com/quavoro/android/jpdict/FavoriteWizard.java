/*
 * Keeps the user's favorite word ids in one process-wide instance, keyed by the Date each was
 * added, and persists them as JSON through WordJSONSerializer. The constructor loads the saved
 * map, or starts an empty map ordered newest date first if loading throws. addFavorite keeps at
 * most one entry per word id by removing the old entry before inserting with the new date. Changes
 * stay in memory until saveFavorites is called.
 */
package com.quavoro.android.jpdict;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * This class manages all the Favorite Words the user searches.
 */
public class FavoriteWizard {
    //Singleton instance of FavoriteWizard
    private static FavoriteWizard sFavoriteWizard;
    /**
     * Date to word id. Since dates are keys, two ids added with an equal Date keep only the later
     * one.
     */
    private Map<Date,Long> mFavorites;
    private Context mAppContext;

    //saves the list of favorites
    private WordJSONSerializer mSerializer;
    private static final String TAG = "FavoriteWizard";
    private static final String FILENAME = "favorite.json";

    /**
     * Any failure while loading, such as a missing or malformed file, silently yields an empty
     * map.
     */
    private FavoriteWizard (Context appContext) {
        mAppContext = appContext;
        mSerializer = new WordJSONSerializer(mAppContext, FILENAME);
        try {
            mFavorites = mSerializer.loadWordList();
        } catch (Exception e) {
            mFavorites = new TreeMap<>(Collections.reverseOrder());
        }
    }

    /**
     * Stores the application context, not the passed one, so the long-lived instance keeps no hold
     * on the caller. Creation is not synchronized.
     */
    public static FavoriteWizard get(Context c) {
        if (sFavoriteWizard == null) {
            sFavoriteWizard = new FavoriteWizard(c.getApplicationContext());
        }
        return sFavoriteWizard;
    }

    /**
     * Re-adding an existing id moves it to the new date. Example: id 7 at t1, then again at t2,
     * leaves only (t2, 7).
     */
    public void addFavorite(Date date, Long wordId) {
        if (mFavorites.containsValue(wordId)) {
            Date d = new Date();
            for (Map.Entry<Date, Long> e : mFavorites.entrySet()) {
                if (e.getValue().equals(wordId)) {
                    d = e.getKey();
                    break;
                }
            }
            mFavorites.remove(d);
        }
        mFavorites.put(date, wordId);
    }

    /**
     * Finds the first entry for the id and removes it. If the id is absent, the key tried is the
     * current time, which removes nothing unless an entry has that exact Date.
     */
    public void removeFavorite(Long wordId) {
        Date d = new Date();
        for(Map.Entry<Date,Long> e : mFavorites.entrySet()) {
            if(e.getValue().equals(wordId)) {
                d = e.getKey();
                Log.i(TAG, "Removed Favorite");
                break;
            }
        }
        mFavorites.remove(d);
    }

    /**
     * Returns a copy in the map's key order, so changes to the list do not affect the stored
     * favorites.
     */
    public ArrayList<Long> getFavorites() {
        return new ArrayList<>(mFavorites.values());
    }

    /**
     * Save the words in favorites to a file.
     */
    public boolean saveFavorites() {
        try {
            mSerializer.saveWordList(mFavorites);
            Log.d(TAG, "Favorites saved to file");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error saving favorites: ", e );
            return false;
        }
    }
}
