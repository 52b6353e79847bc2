/*
 * Answers kanji lookups against a read-only SQLite table whose file is supplied by
 * SQLiteAssetHelper. Every lookup goes through query(), which runs a SQLiteQueryBuilder with a
 * projection map that exposes rowid as _id. The resulting cursor is wrapped in KanjiCursor so
 * callers can turn the current row into a Kanji. queryKanji keeps only the distinct CJK unified
 * ideographs of its input and matches any of them with an OR clause. KanjiOpenHelper can instead
 * build the table itself: onCreate creates it and starts a thread that walks kanjidic2.xml,
 * filling shared per-character buffers, inserting one row per character element and clearing the
 * buffers before the next.
 */
package com.quavoro.android.jpdict;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class KanjiDB
{
	private static final String TAG = "KanjiDB";
	private static final String DATABASE_NAME = "KANJIS";
	private static final String KANJI_TABLE_NAME = "KANJI";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Nothing is opened here or in the constructor; the database opens only when query() first
	 * asks for a readable database.
	 */
	private final MyDatabase mDatabaseOpenHelper;
	
	//Kanji columns
	private static final String COL_KANJI_ID = "_id";	// id
	private static final String COL_KANJI = "KANJI";
	private static final String COL_ON_YOMI = "ON_YOMI";
    private static final String COL_KUN_YOMI = "KUN_YOMI";
    private static final String COL_MEANING = "MEANING";
    private static final String COL_STROKE_COUNT = "STROKE_COUNT";
    private static final String COL_JLPT = "JLPT";
    private static final String COL_GRADE = "GRADE";
    private static final String COL_FREQ = "FREQ";

	/**
	 * Built once at class load; the COL_ names are compile-time constants, so they are already set
	 * when buildColumnMap runs.
	 */
	private static final HashMap<String, String> mColumnMap = buildColumnMap();

	/**
	 * Constructor
	 * @param context The Context within which to work, used to create the DB
	 */
	public KanjiDB(Context context) {
		mDatabaseOpenHelper = new MyDatabase(context);
	}

	/**
	 * Looks up one row by SQLite's implicit rowid; null columns return every mapped column, and
	 * asking for "_id" yields rowid under that alias.
	 */
	public KanjiCursor queryKanjiID(long rowId, String[] columns)
	{
		String whereClause = "rowid = ?";
		String[] selectionArgs = {String.valueOf(rowId)};
		
		Cursor cursor = query(whereClause, selectionArgs, columns);
		return new KanjiCursor(cursor);
	}
	
	/**
	 * Passes null columns, so the builder selects every value of the projection map, which is what
	 * KanjiCursor.getKanji reads.
	 */
	public KanjiCursor queryKanji(String input)
    {
        Cursor cursor = getKanji(input, null);
        return new KanjiCursor(cursor);
    }
 
    //SELECT * FROM KANJI WHERE (KANJI= ? OR KANJI= ? OR KANJI= ? OR KANJI= ? OR KANJI= ?)
    private Cursor getKanji(String input, String[] columns)
    {
    	// Only the basic CJK Unified Ideographs block counts as kanji, so kana, Latin letters,
    	// punctuation and extension-block ideographs are dropped; three kanji followed by two kana
    	// leave three kanji.
    	final Set<Character.UnicodeBlock> kanjiUnicodeBlock = new HashSet<Character.UnicodeBlock>()
		 {{
			add(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS);
		}};
				
		// Works on UTF-16 chars, so a character outside the Basic Multilingual Plane arrives as
		// two surrogate halves, neither of which is in the accepted block.
		char[] inputChar = input.toCharArray();
		// A set removes repeats, so a kanji typed twice gets one placeholder; its order is
		// unspecified, which does not matter because the OR terms are interchangeable.
		Set<Character> kanjiSet = new HashSet<Character>();
		
		for(int i=0; i<inputChar.length; i++){
			if (kanjiUnicodeBlock.contains(Character.UnicodeBlock.of(inputChar[i])))
				kanjiSet.add(inputChar[i]);
		}
		
		Character[] charKanji = kanjiSet.toArray(new Character[kanjiSet.size()]);		
		
		// Selection arguments must be strings, so each Character becomes a one-character String.
		String[] kanjiArray = new String[kanjiSet.size()];
		for (int i=0; i<=kanjiArray.length-1; i++)
			kanjiArray[i] = Character.toString(charKanji[i]);
		
		// Starts with one placeholder and adds one per further kanji, so for non-empty input the
		// count of "?" equals the argument count; three kanji give "KANJI= ? OR KANJI= ? OR KANJI=
		// ?".
		String whereClause = COL_KANJI + "= ?";
		if (kanjiArray.length > 0)
		{
			for (int i=1; i<=kanjiArray.length-1; i++)
				whereClause += " OR " + COL_KANJI + "= ?";
		}
		
		// The kanji are bound as arguments rather than pasted into the SQL text.
		return query(whereClause, kanjiArray, columns);
    }
	
	/**
     * Builds a map for all column names that may be requested, mapping the
     * requested column names to the proper columns names.
     * @return A Hashmap containing the database table's column mappings
     */
	private static HashMap<String, String> buildColumnMap() {
		HashMap<String, String> map = new HashMap<String,String>();
		map.put(COL_KANJI, COL_KANJI);
		map.put(COL_ON_YOMI, COL_ON_YOMI);
		map.put(COL_KUN_YOMI, COL_KUN_YOMI);
		map.put(COL_MEANING, COL_MEANING);
		map.put(COL_STROKE_COUNT, COL_STROKE_COUNT);
		map.put(COL_JLPT, COL_JLPT);
		map.put(COL_GRADE, COL_GRADE);
		map.put(COL_FREQ, COL_FREQ);
		// The table has no _id column, so _id is produced from rowid by an alias; Android cursor
		// adapters look for a column named _id.
		map.put(COL_KANJI_ID, "rowid AS " + COL_KANJI_ID);
		
		return map;
	}
	
	/**
     * Runs a query on the kanji table using the column map.
     */
	private Cursor query(String selection, String[] selectionArgs, String[] columns)
	{
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(KANJI_TABLE_NAME);
		// With a projection map set, SQLiteQueryBuilder throws IllegalArgumentException for any
		// requested column that is not a key of the map.
		builder.setProjectionMap(mColumnMap);
			
		// No grouping or ordering is given, so rows come back in whatever order SQLite chooses.
		Cursor cursor = builder.query(mDatabaseOpenHelper.getReadableDatabase(),
				columns, selection, selectionArgs, null, null, null);
		
		return cursor;
	}
	
	public static class KanjiCursor extends CursorWrapper
	{	
		public KanjiCursor(Cursor cursor) {
			super(cursor);
		}
		
		public Kanji getKanji() {
			// Returns null unless the cursor sits on a row, so callers must first move it, for
			// example with moveToFirst.
			if (isBeforeFirst() || isAfterLast())
				return null;

			Kanji info = new Kanji();
			// Columns are read by name, so the cursor should carry all nine mapped columns, as it
			// does when the query passed null columns.
			long id = getLong(getColumnIndex(COL_KANJI_ID));
			info.setId(id);
			info.setKanji(getString(getColumnIndex(COL_KANJI)));
			info.setOnYomi(getString(getColumnIndex(COL_ON_YOMI)));
			info.setKunYomi(getString(getColumnIndex(COL_KUN_YOMI)));
			info.setMeaning(getString(getColumnIndex(COL_MEANING)));
			info.setStrokeCount(getString(getColumnIndex(COL_STROKE_COUNT)));
			info.setJLPT(getString(getColumnIndex(COL_JLPT)));
			info.setGrade(getString(getColumnIndex(COL_GRADE)));
			info.setFreq(getString(getColumnIndex(COL_FREQ)));
			
			return info;
		}
	}
	
	/**
	 * Names the asset-backed database and its version; each KanjiDB holds one.
	 */
	public class MyDatabase extends SQLiteAssetHelper {
	    public MyDatabase(Context context) {
	        super(context, DATABASE_NAME, null, DATABASE_VERSION);
	    }
	}
	
	/**
	 * This creates/opens the database.
	 */
	static class KanjiOpenHelper extends SQLiteOpenHelper {

		private final Context mHelperContext;
		/**
		 * Set in onCreate and used by addKanji, so addKanji works only after onCreate has run on
		 * this helper.
		 */
		private SQLiteDatabase mDatabase;

		/* The table declares no primary key; "rowid" is used as the unique
		 * identifier, so when making requests, we will use "_id" as an alias for "rowid"
		 */
		private static final String KANJI_TABLE_CREATE =
			"CREATE TABLE " + KANJI_TABLE_NAME + " (" +
				COL_KANJI + " TEXT, " +
				COL_ON_YOMI + " TEXT, " +
				COL_KUN_YOMI + " TEXT, " +

				COL_MEANING + " TEXT, " +
				COL_STROKE_COUNT + " TEXT, " +
				COL_JLPT + " TEXT, " +
				COL_GRADE + " TEXT, " +
				COL_FREQ + " TEXT" + 
			");";


		KanjiOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mHelperContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The database is stored and the table created before the loader thread starts, so
			// every insert from that thread finds both in place.
			mDatabase = db;
			mDatabase.execSQL(KANJI_TABLE_CREATE);
			loadKanjis();
		}

		/**
		 * Starts a thread to load the database table with kanjis
		 */
		private void loadKanjis() {
			// Loading runs on its own thread, so onCreate returns while rows are still being
			// inserted and early queries may see a partly filled table.
			new Thread(new Runnable() {
				public void run() {
					try {
						loadKanji();
					} catch (IOException e) {
						// An IOException is rethrown unchecked, which ends the loader thread with
						// an uncaught exception.
						throw new RuntimeException(e);
					} 
				}
			}).start();
		}
		
		final void loadKanji() throws IOException
		{
			Log.d(TAG, "Loading Kanjis...");
			
			final Resources resources = mHelperContext.getResources();
			// Opened outside the try so the finally block closes it whether parsing ends or fails.
			InputStream inputStream = resources.getAssets().open("kanjidic2.xml");
			XmlPullParser parser;

			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setFeature(XmlPullParser.FEATURE_PROCESS_DOCDECL, true);
				parser = factory.newPullParser();

				parser.setInput(inputStream, "UTF-8");
				
				int evtType = parser.getEventType();
				String tag = parser.getName();
				
				// nextToken reports every token, comments and doctype included, until the
				// kanjidic2 start tag appears; readKanjiDict is entered positioned on it, as its
				// require call demands.
				while(evtType != XmlPullParser.END_DOCUMENT)
				{
					parser.nextToken();
					evtType = parser.getEventType();
					tag = parser.getName();
					
					
					if(tag != null && tag.equalsIgnoreCase("kanjidic2"))
					{
						readKanjiDict(parser);  
						break;
					}
				}
				
			} catch (XmlPullParserException xppe) {
					// Parse errors are logged rather than rethrown; rows inserted before the error
					// stay in the table.
					Log.e(TAG, "Failed to parse items", xppe);
			} finally {
					inputStream.close();
			}

			Log.d(TAG, "DONE loading Kanjis.");
		}
		
		/**
		 * Per-character buffers shared by readCharacter and its helpers and emptied by
		 * readKanjiDict after each insert, so only one parse may run on a helper at a time.
		 */
		private StringBuilder strokeCount = new StringBuilder();
		private StringBuilder kanji = new StringBuilder();
		private StringBuilder grade = new StringBuilder();
		private StringBuilder freq = new StringBuilder();
		private StringBuilder jlpt = new StringBuilder();
		private StringBuilder onYomi = new StringBuilder();
		private StringBuilder kunYomi = new StringBuilder();
		private StringBuilder meaning = new StringBuilder();
		
		/**
		 * A null namespace makes require skip the namespace check and looks attributes up without
		 * one.
		 */
		private static final String ns = null;
		private void readKanjiDict(XmlPullParser parser) throws XmlPullParserException, IOException
		{
			int counter = 0;
			parser.require(XmlPullParser.START_TAG, ns, "kanjidic2"); 
			// Each child element is fully consumed by readCharacter or skip, so the first END_TAG
			// seen at this level is the closing kanjidic2 tag.
			while (parser.nextToken() != XmlPullParser.END_TAG)
			{
				if (parser.getEventType() != XmlPullParser.START_TAG)
					continue;
				
				String name = parser.getName();
				if (name.equals("character"))
				{
					readCharacter(parser);
					// Reads the buffers readCharacter just filled, before the reset below.
					long id = addKanji(kanji.toString(), onYomi.toString(), kunYomi.toString(), meaning.toString(),
							strokeCount.toString(), jlpt.toString(), grade.toString(), freq.toString());
					// insert returns -1 on failure; only successful rows are counted.
					if (id < 0)
					{
						Log.e(TAG, "unable to add kanji: " + kanji);
					}
					else
					{
						counter++;
					}
					
					// Without this reset the next character's values would be appended to these,
					// and newData would prefix ", " to its first item.
					kanji.setLength(0);
					onYomi.setLength(0);
					kunYomi.setLength(0);
					meaning.setLength(0);
					strokeCount.setLength(0);
					jlpt.setLength(0);
					grade.setLength(0);
					freq.setLength(0);
				}
				else
				{
					skip(parser);
				}
			}
			Log.d(TAG, "# kanji added: " + counter);
		}
		
		private void readCharacter(XmlPullParser parser) throws XmlPullParserException, IOException
		{
			parser.require(XmlPullParser.START_TAG, ns, "character");
			
			// next() skips comments and processing instructions, unlike nextToken.
			while(parser.next() != XmlPullParser.END_TAG)
			{
				if (parser.getEventType() != XmlPullParser.START_TAG)
					  continue;
			  
				String tag = parser.getName();
				if(tag.equals("literal"))
					kanji.append(readText(parser));   
				else if(tag.equals("misc"))
					readMisc(parser);
				else if(tag.equals("reading_meaning"))
					readMeaning(parser);
				else
					skip(parser);
			}
		}
		
		private void readMisc(XmlPullParser parser) throws XmlPullParserException, IOException
		{
			parser.require(XmlPullParser.START_TAG, ns, "misc");
			
			while(parser.next() != XmlPullParser.END_TAG)
			{
				if (parser.getEventType() != XmlPullParser.START_TAG)
					  continue;
			  
				String tag = parser.getName();
				// grade, freq and jlpt are appended as read; stroke_count may occur more than once
				// and goes through newData, so counts 4 and 5 become "4, 5".
				if (tag.equals("grade"))
				{
					grade.append(readText(parser));
				}
				else if (tag.equals("freq"))
				{
					freq.append(readText(parser));
				}
										
				else if (tag.equals("jlpt"))
				{
					jlpt.append(readText(parser));
				}
				
				else if(tag.equals("stroke_count"))
					strokeCount.append(newData(strokeCount, ", ", parser));
				else
					skip(parser);
			}
		}
		
		private void readMeaning(XmlPullParser parser) throws XmlPullParserException, IOException
		{
			parser.require(XmlPullParser.START_TAG, ns, "reading_meaning");
			
			while(parser.next() != XmlPullParser.END_TAG)
			{
				if (parser.getEventType() != XmlPullParser.START_TAG)
					  continue;
			  
				if(parser.getName().equals("rmgroup"))
					readRmgroup(parser);
				else
					skip(parser);
			}
		}
		
		private void readRmgroup(XmlPullParser parser) throws XmlPullParserException, IOException
		{
			parser.require(XmlPullParser.START_TAG, ns, "rmgroup");
			
			while(parser.next() != XmlPullParser.END_TAG)
			{
				if (parser.getEventType() != XmlPullParser.START_TAG)
					  continue;
			  
				String tag = parser.getName();
				if(tag.equals("reading"))
				{
					// Only ja_on and ja_kun readings are kept; other reading types are skipped.
					String r_type = parser.getAttributeValue(ns, "r_type");
					if (r_type.equals("ja_on"))
						onYomi.append(newData(onYomi, ", ", parser));
					else if (r_type.equals("ja_kun"))
						kunYomi.append(newData(kunYomi, ", ", parser));
					else
						skip(parser);
				}
				else if(tag.equals("meaning"))
				{
					// Meanings without an m_lang attribute are kept and joined with ", "; those
					// with one are skipped.
					String m_lang = parser.getAttributeValue(ns, "m_lang");
					if (m_lang == null)
						meaning.append(newData(meaning, ", ", parser));
					else
						skip(parser);
				}
				else
					skip(parser);
			}

		}
		
		/**
		 * Returns the text to append: bare when the buffer is empty or ends in '|', otherwise
		 * prefixed by the delimiter; a buffer holding "4" and a new count 5 gives ", 5". Any
		 * delimiter other than ", " consumes the text and returns "".
		 */
		private String newData(StringBuilder data, String delim, XmlPullParser parser) throws IOException, XmlPullParserException
		{
			String output = "";
			
			if (delim.equals(", ")){
				if (data.length() == 0 || data.charAt(data.length()-1) == '|')
					output = readText(parser);
				else
					output = delim + readText(parser);
			}
			else
				readText(parser);
			
			return output;
		}
		
		/**
		 * Called on a start tag; when text follows, it is returned and nextTag leaves the parser
		 * on the end tag, so the caller's loop resumes after the element. An empty element yields
		 * "" with the parser already on its end tag.
		 */
		private String readText(XmlPullParser parser) throws IOException, XmlPullParserException
		{
			String result = "";
			if (parser.next() == XmlPullParser.TEXT)
			{
				result = parser.getText();
				parser.nextTag();
			}
			return result;
		}
		
		/**
		 * Consumes the current element and all its children, leaving the parser on its matching
		 * end tag; for <a><b/></a> depth goes 1, 2, 1, 0.
		 */
		private void skip(XmlPullParser parser) throws XmlPullParserException, IOException
		{
			if (parser.getEventType() != XmlPullParser.START_TAG)
				throw new IllegalStateException();
			
			int depth = 1;
			while (depth != 0)
			{
				switch (parser.next())
				{
					case XmlPullParser.END_TAG:
						depth--;
						break;
					case XmlPullParser.START_TAG:
						depth++;
						break;
				}
			}
		 }

		
		/**
		 * Add Kanjis to the database.
		 * @return rowId or -1 if failed
		 */
		public long addKanji(String kanji, String onYomi, String kunYomi, String meaning, 
				String strokeCount, String jlpt, String grade, String freq) {
			// Every field, stroke count included, is stored as text through mDatabase, whose table
			// onCreate made.
			ContentValues initialValues = new ContentValues();
			initialValues.put(COL_KANJI, kanji);
			initialValues.put(COL_ON_YOMI, onYomi);
			initialValues.put(COL_KUN_YOMI, kunYomi);
			initialValues.put(COL_MEANING, meaning);
			initialValues.put(COL_STROKE_COUNT, strokeCount);
			initialValues.put(COL_JLPT, jlpt);
			initialValues.put(COL_GRADE, grade);
			initialValues.put(COL_FREQ, freq);
			
			return mDatabase.insert(KANJI_TABLE_NAME, null, initialValues);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// Dropping the table and calling onCreate rebuilds it and starts a fresh background
			// load.
			db.execSQL("DROP TABLE IF EXISTS " + KANJI_TABLE_NAME);
			onCreate(db);
		}
	}	
	
}
