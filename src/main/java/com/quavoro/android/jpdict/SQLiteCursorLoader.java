/*
 * A subclass supplies loadCursor, and this loader runs it off the main thread and hands the result
 * to the loader's client. mCursor keeps the last result, so a restart shows it again at once and
 * queries again only when content has changed or no result exists yet. At most one result stays
 * open per loader.
 */
package com.quavoro.android.jpdict;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A loader that runs loadCursor in the background and keeps its cursor across restarts. A cursor
 * that is replaced, dropped on cancel or left at reset is closed here.
 */
public abstract class SQLiteCursorLoader extends AsyncTaskLoader<Cursor> {
	private static final String TAG = "SQLiteCursorLoader";
	/**
	 * The last delivered cursor, owned by the loader: it is closed when a different cursor
	 * replaces it and at reset.
	 */
	private Cursor mCursor;

	public SQLiteCursorLoader(Context context) {
		super(context);
	}

	protected abstract Cursor loadCursor();

	@Override
	public Cursor loadInBackground() {
		Cursor cursor = loadCursor();
		if (cursor != null) {
			// Counting fills the cursor's window here, off the main thread.
			cursor.getCount();
		}
		return cursor;
	}

	@Override
	public void deliverResult(Cursor cursor) {
		Cursor oldCursor = mCursor;
		mCursor = cursor;

		// A stopped loader still keeps the new cursor, so the next start can deliver it.
		if (isStarted()) {
			super.deliverResult(cursor);
		}
		// The old cursor is closed only after the client has the new one, and never when the same
		// cursor is delivered again, as onStartLoading does.
		if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
			oldCursor.close();
		}
	}

	@Override
	protected void onStartLoading() {
		if (mCursor != null) {
			deliverResult(mCursor);
		}
		// The cached cursor is shown first; a content change or a missing cursor then triggers a
		// fresh load.
		if (takeContentChanged() || mCursor == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		mCursor = null;
	}
}
