/*
 * Keeps one process-wide instance, created lazily by get, that wraps a DictDB helper and turns its
 * cursors into Word objects.
 */
package com.quavoro.android.jpdict;

import android.content.Context;

public class WordWizard {
    private static final String TAG = "WordWizard";

    private static WordWizard sWordWizard;

    private Context mAppContext;
    private DictDB mHelper;

    private WordWizard(Context appContext) {
        mAppContext = appContext;
        mHelper = new DictDB(mAppContext);
    }

    public static WordWizard get(Context c) {
        if (sWordWizard == null) {
            // The application context is kept rather than the caller's context, since the instance
            // outlives any one screen.
            sWordWizard = new WordWizard(c.getApplicationContext());
        }

        return sWordWizard;
    }

    public DictDB.WordCursor queryWords(String query) {
        return mHelper.queryWords(query);
    }

    public Word getWord(long id) {
        Word word = null;

        DictDB.WordCursor cursor = mHelper.queryWord(id, null);
        // With no matching row the cursor sits after last, so getWord returns null.
        cursor.moveToFirst();
        if (! cursor.isAfterLast()) {
            word = cursor.getWord();
        }

        cursor.close();
        return word;
    }

}
