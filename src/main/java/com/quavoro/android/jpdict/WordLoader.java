/*
 * Loads one Word by id off the main thread through WordWizard, keeping the last result so a
 * restart redelivers it without another query.
 */
package com.quavoro.android.jpdict;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A loader to keep data persisted during screen rotate or configuration change.
 */
public class WordLoader extends AsyncTaskLoader<Word> {
    private static final String TAG = "WordLoader";

    private long mWordId = 1L;
    private Word mWord = null;

    public WordLoader(Context c, long wordId) {
        super(c);
        mWordId = wordId;
    }

    @Override
    public Word loadInBackground() {
        return WordWizard.get(getContext()).getWord(mWordId);
    }

    @Override
    protected void onStartLoading() {
        // A cached word is delivered at once; only when none is held does forceLoad run
        // loadInBackground.
        if (mWord != null) {
            deliverResult(mWord);
        } else {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(Word word) {
        // Cached even while stopped, so the next start delivers it.
        mWord = word;

        if (isStarted()) {
            super.deliverResult(word);
        }
    }

}
