package com.quavoro.android.jpdict;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Looks up example sentences that contain a search string, shortest first, from the prebuilt
 * SENTENCES database in the app's assets.
 */
public class SentenceDB
{
	private static final String TAG = "SentenceDB";
	private static final String DATABASE_NAME = "SENTENCES";
	private static final String SENTENCES_TABLE_NAME = "EXAMPLES";
	private static final int DATABASE_VERSION = 1;
	private final MyDatabase mDatabaseOpenHelper;
	
	//Sentence columns
	private static final String COL_SENTENCE_ID = "_id";	// id
	private static final String COL_SENTENCE = "SENTENCE"; // example sentence
	private static final String COL_TRANSLATION = "TRANSLATION"; // translation for the sentence
	private static final String COL_LENGTH = "LENGTH"; // to display short examples first

	private static final HashMap<String, String> mColumnMap = buildColumnMap();

	/**
	 * Constructor
	 * @param context The Context within which to work, used to create the DB
	 */
	public SentenceDB(Context context) {
		mDatabaseOpenHelper = new MyDatabase(context);
	}
	
	/**
	 * Fetches one row by SQLite rowid, exposed as "_id"; columns must be keys of the column map.
	 */
	public SentenceCursor querySentence(long rowId, String[] columns)
	{
		String whereClause = "rowid = ?";
		String[] selectionArgs = {String.valueOf(rowId)};
		
		Cursor cursor = query(whereClause, selectionArgs, columns);
		return new SentenceCursor(cursor);
	}

	public SentenceCursor querySentences(String input)
    {
        Cursor cursor = getSentenceMatches(input, null);
        return new SentenceCursor(cursor);
    }


    /**
     * Substring match: input is wrapped in %, and any % or _ inside input also acts as a LIKE
     * wildcard. SQLite's LIKE folds case only for ASCII letters.
     */
    private Cursor getSentenceMatches(String query, String[] columns)
    {
        String selection = COL_SENTENCE + " LIKE ?";
    	String[] selectionArgs = {"%" + query + "%"};
 
        return query(selection, selectionArgs, columns);
    }
	
	
	/**
     * Builds a map for all column names that may be requested, mapping the
     * requested column names to the proper columns names.
     * @return A Hashmap containing the database table's column mappings
     */
	private static HashMap<String, String> buildColumnMap() {
		HashMap<String, String> map = new HashMap<String,String>();
		map.put(COL_SENTENCE, COL_SENTENCE);
		map.put(COL_TRANSLATION, COL_TRANSLATION);
		map.put(COL_LENGTH, COL_LENGTH);
		map.put(COL_SENTENCE_ID, "rowid AS " + COL_SENTENCE_ID);
		
		return map;
	}
	
	/**
     * Runs a query on the examples table using the column map, shortest sentences first.
     */
	private Cursor query(String selection, String[] selectionArgs, String[] columns)
	{
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(SENTENCES_TABLE_NAME);
		builder.setProjectionMap(mColumnMap);
			
		// Ordered by LENGTH ascending, so shorter examples come first.
		Cursor cursor = builder.query(mDatabaseOpenHelper.getReadableDatabase(),
				columns, selection, selectionArgs, null, null, COL_LENGTH);
		
		return cursor;
	}
	
	public static class SentenceCursor extends CursorWrapper
	{	
		public SentenceCursor(Cursor cursor) {
			super(cursor);
		}
		
		/**
		 * Null when the cursor is not on a row; all four columns must be in the query.
		 */
		public Sentence getSentence() {
			if (isBeforeFirst() || isAfterLast())
				return null;

			Sentence info = new Sentence();
			long id = getLong(getColumnIndex(COL_SENTENCE_ID));
			info.setId(id);
			info.setSentence(getString(getColumnIndex(COL_SENTENCE)));
			info.setTranslation(getString(getColumnIndex(COL_TRANSLATION)));
			info.setLength(getLong(getColumnIndex(COL_LENGTH)));

			return info;
		}
	}
	
	public class MyDatabase extends SQLiteAssetHelper {
	    public MyDatabase(Context context) {
	        super(context, DATABASE_NAME, null, DATABASE_VERSION);
	    }
	}
	
	/**
	 * This creates/opens the database.
	 */
	static class SentenceOpenHelper extends SQLiteOpenHelper {

		private final Context mHelperContext;
		private SQLiteDatabase mDatabase;

		/* The table declares no primary key; "rowid" is used as the unique
		 * identifier, so when making requests, we will use "_id" as an alias for "rowid"
		 */
		private static final String SENTENCE_TABLE_CREATE =
			"CREATE TABLE " + SENTENCES_TABLE_NAME + " (" +
				COL_SENTENCE + " TEXT, " +
				COL_TRANSLATION + " TEXT, " +
				COL_LENGTH + " INTEGER" +
				");";

		SentenceOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mHelperContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Kept for the loader thread, which inserts after onCreate has returned.
			mDatabase = db;
			mDatabase.execSQL(SENTENCE_TABLE_CREATE);
			loadSentences();
		}

		/**
		 * Starts a thread to load the database table with example sentences
		 */
		private void loadSentences() {
			new Thread(new Runnable() {
				public void run() {
					try {
						loadExamples();
					} catch (IOException e) {
						throw new RuntimeException(e);
					} 
				}
			}).start();
		}
		
		final void loadExamples() throws IOException
		{
			Log.d(TAG, "Loading examples...");
			final Resources resources = mHelperContext.getResources();
			InputStream inputStream = resources.getAssets().open("samples2.txt");
			String line = null;
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			int counter = 0;
			try
			{
				int lineNum = 1;
				while((line = reader.readLine()) != null)
				{	
					// Only lines at an odd lineNum are parsed. A line with fewer than two
					// tab-separated fields is passed over without advancing lineNum or counter.
					if (lineNum%2 == 1)
					{	
						String[] strings = TextUtils.split(line, "\t");
						if (strings.length < 2)
							continue;
						
						// The first field loses its first three characters and the translation
						// stops at the first '#'. "ab cdef" and "xy#z" store "cdef", "xy" and
						// length 4.
						long id = addSentence(strings[0].substring(3), TextUtils.split(strings[1], "#")[0], 
								strings[0].substring(3).length());
						if (id < 0)
						{
							Log.e(TAG, "unable to add sentence: " + strings[0].substring(3));
						}			
					}
					
					lineNum++;
					// counter counts lines read, not rows inserted.
					counter++;
				}
				
			}
			finally
			{
				reader.close();
				Log.d(TAG, "added # sentences: " + counter);
			}
		
			Log.d(TAG, "DONE loading examples.");
		}
		
		/**
		 * Add example sentences to the database.
		 * @return rowId or -1 if failed
		 */
		public long addSentence(String sentence, String translation, long length) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(COL_SENTENCE, sentence);
			initialValues.put(COL_TRANSLATION, translation);
			initialValues.put(COL_LENGTH, length);

			return mDatabase.insert(SENTENCES_TABLE_NAME, null, initialValues);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// Upgrading discards all rows and reloads them from samples2.txt.
			db.execSQL("DROP TABLE IF EXISTS " + SENTENCES_TABLE_NAME);
			onCreate(db);
		}
	}	
	
}
