/*
 * Records which word ids the user viewed, one entry per id keyed by the latest Date, in a single
 * shared instance persisted to a JSON file. A load failure at construction falls back to an empty
 * map ordered newest first. addHistory replaces an id's older entry, and saveHistory writes the
 * whole map.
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
 * This class manages all the History of the words the user searches.
 */
public class HistoryWizard {
    //Singleton instance of HistoryWizard
    private static HistoryWizard sHistoryWizard;
    private Map<Date,Long> mHistory;
    private Context mAppContext;

    //saves the list of history
    private WordJSONSerializer mSerializer;
    private static final String TAG = "HistoryWizard";
    private static final String FILENAME = "history.json";

    /**
     * A missing or unreadable history file is treated as empty history.
     */
    private HistoryWizard (Context appContext) {
        mAppContext = appContext;
        mSerializer = new WordJSONSerializer(mAppContext, FILENAME);
        try {
            mHistory = mSerializer.loadWordList();
        } catch (Exception e) {
            mHistory = new TreeMap<>(Collections.reverseOrder());
        }
    }

    /**
     * Lazily creates the one instance from the application context; not synchronized.
     */
    public static HistoryWizard get(Context c) {
        if (sHistoryWizard == null) {
            sHistoryWizard = new HistoryWizard(c.getApplicationContext());
        }
        return sHistoryWizard;
    }


    /**
     * Removes any earlier entry for the id, then stores it under the new date, so a repeat lookup
     * moves it to its newest position. A Date equal to an existing key replaces that entry's id.
     */
    public void addHistory(Date date, Long wordId) {
        if (mHistory.containsValue(wordId)) {
            Date d = new Date();
            for (Map.Entry<Date, Long> e : mHistory.entrySet()) {
                if (e.getValue().equals(wordId)) {
                    d = e.getKey();
                    break;
                }
            }
        mHistory.remove(d);
        }
    mHistory.put(date, wordId);
    }

    /**
     * A copy of the ids in key order; nothing is removed from the history here.
     */
    public ArrayList<Long> getHistory() {
        return new ArrayList<>(mHistory.values());
    }


    /**
     * Writes the full map; any exception is logged and reported as false.
     */
    public boolean saveHistory() {
        try {
            mSerializer.saveWordList(mHistory);
            Log.d(TAG, "History saved to file");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error saving history: ", e );
            return false;
        }
    }
}
