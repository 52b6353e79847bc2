/*
 * Builds and searches a full-text (FTS4) table of Japanese dictionary entries. A nested
 * SQLiteOpenHelper creates the table and fills it on a background thread by streaming a
 * JMdict-style XML asset. Each entry's child elements are gathered into shared StringBuilder
 * fields, with "//" between items of one group and "||" between groups, then trimmed and inserted
 * as one row. Queries go through a separate SQLiteAssetHelper on the same database name. A
 * projection map exposes rowid as "_id", and WordCursor turns the current row into a Word.
 * Searches that start with kana or kanji prefix-match the word and reading columns; all other
 * searches prefix-match the definitions.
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

/**
 * DictDatabase module for the project.
 * Contains methods to generate the database from an xml file.
 * Adds the database to a SQLiteOpenHelper
 */

public class DictDB {
    private static final String TAG = "DictDB";
    private static final String COL_WORD_ID = "_id";
    private static final String COL_WORD = "WORD";
    private static final String COL_WORD_INF = "WORD_INF";
    private static final String COL_WORD_POP = "WORD_POP";
    private static final String COL_DEFINITION = "DEFINITION";
    private static final String COL_DEF_POS = "DEF_POS";
    private static final String COL_DEF_FIELD = "DEF_FIELD";
    private static final String COL_DEF_MISC = "DEF_MISC";
    private static final String COL_DEF_INF = "DEF_INF";
    private static final String COL_DEF_ORIGIN = "DEF_ORIGIN";
    private static final String COL_DEF_DIALECT = "DEF_DIALECT";
    private static final String COL_READING = "READING";
    private static final String COL_READING_INF = "READING_INF";
    private static final String COL_READING_POP = "READING_POP";
    /**
     * Both helpers open the database under this name and version, so the asset helper used for
     * queries and the XML-loading helper refer to the same file.
     */
    private static final String DATABASE_NAME = "DICTIONARY";
    private static final int DATABASE_VERSION = 1;
    /**
     * One FTS4 virtual table holds every column, so MATCH can target a single column by prefix
     * ("WORD:...") or the whole row by table name.
     */
    private static final String FTS_VIRTUAL_TABLE = "FTS";
    /**
     * All reads go through this helper; the XML-loading helper below is not what query() opens.
     */
    private final MyDatabase mDatabaseOpenHelper;

    /**
     * Built once when the class loads; query() hands it to SQLiteQueryBuilder, so only names in
     * this map can be projected.
     */
    private static final HashMap<String,String> mColumnMap = buildColumnMap();

    // static nested inner class
    static class DictionaryOpenHelper extends SQLiteOpenHelper {
        /**
         * The table has no explicit id column; FTS4 supplies the implicit rowid, which the column
         * map aliases to "_id" and addWord returns.
         */
        private static final String FTS_TABLE_CREATE = // remember to change input string to make for the proper format
                "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE + " USING fts4 (" +
                        COL_WORD + ", " + COL_WORD_INF + ", " + COL_WORD_POP + ", " +
                        COL_DEFINITION + ", " + COL_DEF_POS + ", " + COL_DEF_FIELD + ", " +
                        COL_DEF_MISC + ", " + COL_DEF_INF + ", " + COL_DEF_ORIGIN + ", " +
                        COL_DEF_DIALECT + ", " + COL_READING + ", " + COL_READING_INF + ", " +
                        COL_READING_POP + ")";
        private final Context mHelperContext;
        /**
         * Set in onCreate and read by addWord on the loader thread; addWord depends on onCreate
         * having run first.
         */
        private SQLiteDatabase mDatabase;


        DictionaryOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mHelperContext = context;
        }

        /**
         * Creates the table synchronously, then starts the XML load on another thread, so onCreate
         * returns before any rows exist and early queries can see an empty table.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            mDatabase = db;
            mDatabase.execSQL(FTS_TABLE_CREATE);
            loadDictionary();
        }

        /**
         * A failed asset read becomes a RuntimeException on the loader thread, not on the caller's
         * thread; XML parse errors are logged inside loadWords instead.
         */
        private void loadDictionary() {
            new Thread(new Runnable() {
                @Override public void run() {
                    try {
                        loadWords();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            }).start();
        }

        /**
         * Reads "sample.xml" from the app's assets, skips tokens up to the first element named
         * JMdict (case-insensitive), parses it once, then stops. The input stream is closed in the
         * finally block whether or not parsing succeeds.
         */
        final void loadWords() throws IOException {  // remember to add data in xml or text file
            Log.d(TAG, "Loading words...");
            final Resources resources = mHelperContext.getResources();
            InputStream inputStream = resources.getAssets().open("sample.xml");

            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

                // Lets the parser handle the DOCTYPE declaration instead of failing on it.
                factory.setFeature(XmlPullParser.FEATURE_PROCESS_DOCDECL, true);
                XmlPullParser xpp = factory.newPullParser();

                xpp.setInput ( inputStream, "UTF-8" );

                int eventType = xpp.getEventType();
                String nodeName = xpp.getName();

                // advance to the JMdict root element and read it once
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // nextToken also reports comments, doctype and whitespace events; getName is
                    // null for most of these, hence the null check below.
                    xpp.nextToken();  // verify THIS! potential problem spot
                    eventType = xpp.getEventType();
                    nodeName  = xpp.getName();

                    if (nodeName != null) {
                        if(nodeName.equalsIgnoreCase("JMDict")) {
                            readJMDict(xpp);
                            break;
                        }
                    }
                }

            } catch (XmlPullParserException xppe) {
                Log.e(TAG, "Failed to parse items", xppe);
            }
            finally {
                inputStream.close();
            }
            Log.d(TAG, "DONE loading words.");
        }

        private static final String ns = null;   // no namespace

        /**
         * Walks the direct children of the root element. Every entry is read and inserted as one
         * row, and any other child is skipped whole. The loop ends at the first END_TAG it meets,
         * which is the root's own end tag because readEntry and skip consume each child through
         * its end tag. wc counts only rows whose insert returned a non-negative rowid.
         */
        private void readJMDict(XmlPullParser parser) throws XmlPullParserException, IOException {
            int wc = 0;
            parser.require(XmlPullParser.START_TAG, ns, "JMdict");
            while (parser.nextToken() != XmlPullParser.END_TAG) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (name.equals("entry")) {
                        readEntry(parser);
                        // Each builder is trimmed of trailing '|' before insert, so a group that
                        // ended up with no data does not leave a dangling "||" at the end.
                        if ( addWord( trimResult(word).toString(), trimResult(wordInf).toString(),
                             trimResult(wordPop).toString(), trimResult(def).toString(),
                             trimResult(defPos).toString(), trimResult(defField).toString(),
                             trimResult(defMisc).toString(), trimResult(defInf).toString(),
                             trimResult(defOrigin).toString(), trimResult(defDialect).toString(),
                             trimResult(reading).toString(), trimResult(readingInf).toString(),
                             trimResult(readingPop).toString() ) < 0) {
                            Log.e(TAG, "unable to add word: " + word);
                        } else {   // count the number of words added to the database
                            wc++;
                        }
                        // The builders are fields shared across entries, so they must be cleared
                        // after every insert or the next entry would append onto this one.
                        word.setLength(0);  // emptying the string builders
                        wordInf.setLength(0);
                        wordPop.setLength(0);
                        def.setLength(0);
                        defPos.setLength(0);
                        defField.setLength(0);
                        defMisc.setLength(0);
                        defInf.setLength(0);
                        defOrigin.setLength(0);
                        defDialect.setLength(0);
                        reading.setLength(0);
                        readingInf.setLength(0);
                        readingPop.setLength(0);
                        // Resets the kanji flag so the next entry's readings are routed fresh by
                        // readREle.
                        kebEntry = false;

                    } else {
                        skip(parser);
                    }
                }
            }
            Log.d(TAG, "# words added: " + wc);
        }

        /**
         * Removes trailing '|' one at a time, in place, and returns the same builder. Example:
         * "a||b||" becomes "a||b", and "||" becomes "". On an empty builder lastIndexOf gives -1,
         * which equals length()-1, so the length()!=0 test is what stops the loop.
         */
        private StringBuilder trimResult(StringBuilder result) {
            // trim the trailing '|' characters
            while (result.lastIndexOf("|") == result.length() - 1 && result.length() != 0)
            {
                result.setLength(result.length() - 1);
            }
            return result;
        }

        /**
         * Dispatches each child of one entry to its reader and skips unknown children.
         * Non-START_TAG events such as whitespace text are passed over. On return the parser is at
         * the entry's end tag.
         */
        private void readEntry(XmlPullParser parser) throws XmlPullParserException, IOException {
            parser.require(XmlPullParser.START_TAG, ns, "entry");
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals("k_ele")) {
                    readKEle(parser);
                } else if (name.equals("r_ele")) {
                    readREle(parser);
                } else if (name.equals("sense")) {
                    readSense(parser);
                } else {
                    skip(parser);
                }
            }
        }

        /**
         * Appends one kanji spelling group. A second or later k_ele is separated by "||" in all
         * three word builders, so spelling n lines up with info n and priority n. Example: two
         * spellings A and B give "A||B".
         */
        private void readKEle(XmlPullParser parser) throws XmlPullParserException, IOException {
            parser.require(XmlPullParser.START_TAG, ns, "k_ele");
            // Separators are decided by word alone, so the three word builders always get "||"
            // together and stay aligned group by group.
            if (word.length() > 0) {
                word.append("||");
                wordInf.append("||");
                wordPop.append("||");
            }
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals("keb")) {
                    // Marks the entry as having a kanji spelling, which makes readREle send
                    // readings to the reading columns instead of the word columns.
                    kebEntry = true;
                    word.append(newData(word, "//", parser));
                } else if (name.equals("ke_inf")) {
                    wordInf.append(newData(wordInf, "//", parser));
                } else if (name.equals("ke_pri")) {
                    wordPop.append(newData(wordPop, "tf", parser));
                } else {
                    skip(parser);
                }
            }
        }

        /**
         * Appends one sense. Sense groups are separated by "||" in every def builder, but only
         * when def already holds text. Within a sense, repeated tags join with "//". Example:
         * glosses "to eat" and "to drink" give "to eat//to drink".
         */
        private void readSense(XmlPullParser parser) throws XmlPullParserException, IOException {
            parser.require(XmlPullParser.START_TAG, ns, "sense");
            if (def.length() > 0) {
                def.append("||");
                defPos.append("||");
                defField.append("||");
                defMisc.append("||");
                defInf.append("||");
                defOrigin.append("||");
                defDialect.append("||");
            }
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals("gloss")) {
                    def.append(newData(def, "//", parser));
                } else if (name.equals("pos")) {
                    defPos.append(newData(defPos, "//", parser));
                } else if (name.equals("field")) {
                    defField.append(newData(defField, "//", parser));
                } else if (name.equals("misc")) {
                    defMisc.append(newData(defMisc, "//", parser));
                } else if (name.equals("lsource")) {
                    // For lsource the language attribute, not the element text, is what gets
                    // stored; see the non-"//" branch of newData.
                    String country = parser.getAttributeValue(ns, "xml:lang");
                    defOrigin.append(newData(defOrigin, country, parser));
                } else if (name.equals("dial")) {
                    defDialect.append(newData(defDialect, "//", parser));
                } else if (name.equals("s_inf")) {  // may need to change this to stagu or stagr (special cases)
                    defInf.append(newData(defInf, "//", parser));
                } else {
                    skip(parser);
                }
            }
        }

        /**
         * Per-entry accumulators shared by all the read methods. They are filled during readEntry
         * and cleared in readJMDict after each insert.
         */
        private StringBuilder word = new StringBuilder();
        private StringBuilder wordInf = new StringBuilder();
        private StringBuilder wordPop = new StringBuilder();
        private StringBuilder def = new StringBuilder();
        private StringBuilder defPos = new StringBuilder();
        private StringBuilder defField = new StringBuilder();
        private StringBuilder defMisc = new StringBuilder();
        private StringBuilder defInf = new StringBuilder();
        private StringBuilder defOrigin = new StringBuilder();
        private StringBuilder defDialect = new StringBuilder();
        private StringBuilder reading = new StringBuilder();
        private StringBuilder readingInf = new StringBuilder();
        private StringBuilder readingPop = new StringBuilder();
        /**
         * True once the current entry has a keb element. Entries without one are kana-only, and
         * their readings are stored as the word itself.
         */
        boolean kebEntry = false;

        /**
         * Appends one reading group. For a kana-only entry the reading fills the word, wordInf and
         * wordPop builders. Otherwise it fills the reading builders. "||" goes before each later
         * group in whichever set is being filled.
         */
        private void readREle(XmlPullParser parser) throws XmlPullParserException, IOException {
            parser.require(XmlPullParser.START_TAG, ns, "r_ele");
            // The else-if also runs when kebEntry is true but word is empty. This relies on k_ele
            // elements coming before r_ele within an entry so that routing is settled first.
            if (!kebEntry && word.length() > 0) {
                word.append("||");
                wordInf.append("||");
                wordPop.append("||");
            } else if (reading.length() > 0){
                reading.append("||");
                readingInf.append("||");
                readingPop.append("||");
            }
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals("reb")) {
                    if (!kebEntry) {
                        word.append(newData(word, "//", parser));
                    } else {
                        reading.append(newData(reading, "//", parser));
                    }
                } else if (name.equals("re_inf")) {
                    if (!kebEntry) {
                        wordInf.append(newData(wordInf, "//", parser));
                    } else {
                        readingInf.append(newData(readingInf, "//", parser));
                    }
                } else if (name.equals("re_pri")){
                    if (!kebEntry) {
                        wordPop.append(newData(wordPop, "tf", parser));
                    } else {
                        readingPop.append(newData(readingPop, "tf", parser));
                    }
                } else {
                    skip(parser);
                }
            }
        }

        /**
         * Returns the text to append, with a separator chosen by whether the builder is empty or
         * ends with '|' (start of a group). The delimiter selects a mode: "tf" for priority flags,
         * "//" for plain text, and any other value is a language code to store in place of the
         * element text. In each mode the element's text is consumed.
         */
        private String newData(StringBuilder data, String delim, XmlPullParser parser)
                throws IOException, XmlPullParserException {
            String dataToAdd = "";
            // Stores at most one "t" per group, and only for the four listed tags. Example: ke_pri
            // "news1" then "ichi1" gives "t" and then nothing, because the builder no longer ends
            // with '|'. A group with no listed tag stores nothing.
            if (delim.equals("tf")){   // make method for this
                String pop = readText(parser);

                if (data.length() == 0 || data.charAt(data.length() - 1) == '|') {
                    if (pop.equals("news1") || pop.equals("ichi1") || pop.equals("spec1") || pop.equals("gai1")) {
                        // these priority tags mark a common word
                        dataToAdd = "t";  // delim is only 't' if true
                    }
                }
            } else if (delim.equals("//")) {
                // The first item in a group is stored bare, and later items get a "//" prefix.
                // Example: pos "n" then "vs" gives "n//vs".
                if (data.length() == 0 || data.charAt(data.length() -1) == '|') {
                    dataToAdd = readText(parser);  // change to readNextText
                } else {
                    dataToAdd = delim + readText(parser);
                }
            } else {  // adding language tag is done here
                // Language codes follow the same bare-first, "//"-later rule as plain text.
                if (data.length() == 0 || data.charAt(data.length() -1) == '|') {
                    dataToAdd = delim;
                } else {
                    dataToAdd = "//" + delim;
                }
                // The text is discarded but still read, so the parser ends on this element's end
                // tag like the other branches.
                readText(parser);   // nextTag eliminated by calling this method
            }
            return dataToAdd;
        }

        // Reads the text of a simple element and moves on to its end tag
        private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {   // no need for TRY CATCH b/c of the throws in the method definition
            // If the element has text, the parser moves past it to the end tag. For an empty
            // element, next() already lands on the end tag and "" is returned.
            String result = "";
            if (parser.next() == XmlPullParser.TEXT) {
                result = parser.getText();
                parser.nextTag();
            }
            return result;
        }

        /**
         * Consumes a START_TAG and everything under it, ending on its matching END_TAG. It must be
         * called with the parser on a START_TAG, or it throws.
         */
        private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                throw new IllegalStateException();
            }
            // Depth counts open tags. Example: <a><b/></a> goes 1, 2, 1, 0, so the loop stops on
            // </a>.
            int depth = 1;
            while (depth != 0) {
                switch (parser.next()) {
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
         * Add a word to the dictionary.
         * @return rowId or -1 if failed
         */
        public long addWord(String word, String wordInf, String wordPop, String definition,
                            String defPos, String defField, String defMisc, String defInf,
                            String defOrigin, String defDialect, String reading, String readingInf,
                            String readingPop) {

            // Each argument maps to one column of the FTS table. Strings are stored as given, with
            // no check for emptiness.
            ContentValues initialValues = new ContentValues();
            initialValues.put(COL_WORD, word);
            initialValues.put(COL_WORD_INF, wordInf);
            initialValues.put(COL_WORD_POP, wordPop);
            initialValues.put(COL_DEFINITION, definition);
            initialValues.put(COL_DEF_POS, defPos);
            initialValues.put(COL_DEF_FIELD, defField);
            initialValues.put(COL_DEF_MISC, defMisc);
            initialValues.put(COL_DEF_INF, defInf);
            initialValues.put(COL_DEF_ORIGIN, defOrigin);
            initialValues.put(COL_DEF_DIALECT, defDialect);
            initialValues.put(COL_READING, reading);
            initialValues.put(COL_READING_INF, readingInf);
            initialValues.put(COL_READING_POP, readingPop);

            // Returns the new rowid, or -1 on failure; readJMDict tests for a negative value. This
            // uses the database saved in onCreate.
            return mDatabase.insert(FTS_VIRTUAL_TABLE, null, initialValues);
        }

        /**
         * Drops and rebuilds the table and reloads the XML, so any data not from the asset is
         * lost.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + FTS_VIRTUAL_TABLE);
            onCreate(db);
        }
    }


    // CONSTRUCTOR -- creates a helper object (MyDatabase) to open the database
    public DictDB(Context context) {
        // Only the asset helper is created here; lookups open its readable database on demand.
        mDatabaseOpenHelper = new MyDatabase(context);
    }

    /**
     * SQLiteAssetHelper provides the database from the app's packaged assets instead of building
     * it from XML.
     */
    public class MyDatabase extends SQLiteAssetHelper {
        public MyDatabase(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
    }

    /**
     * Wraps a query cursor so callers can read rows as Word objects. It relies on the projection
     * including "_id" and the named columns, which is the case when columns is null.
     */
    public static class WordCursor extends CursorWrapper {
        public WordCursor(Cursor c) {
            super(c);
        }

        public Word getWord() {
            // Returns null when the cursor is not on a row, so callers must move the cursor before
            // calling.
            if (isBeforeFirst() || isAfterLast()) {
                return null;
            } else {
                Word word = new Word();
                // "_id" exists only because the column map aliases rowid to it.
                long id = getLong(getColumnIndex(COL_WORD_ID));
                word.setId(id);
                word.setWord(getString(getColumnIndex(COL_WORD)));
                word.setWordInf(getString(getColumnIndex(COL_WORD_INF)));
                word.setWordPop(getString(getColumnIndex(COL_WORD_POP)));
                word.setDefinition(getString(getColumnIndex(COL_DEFINITION)));
                word.setDefPos(getString(getColumnIndex(COL_DEF_POS)));
                word.setDefField(getString(getColumnIndex(COL_DEF_FIELD)));
                word.setDefMisc(getString(getColumnIndex(COL_DEF_MISC)));
                word.setDefInf(getString(getColumnIndex(COL_DEF_INF)));
                word.setDefOrigin(getString(getColumnIndex(COL_DEF_ORIGIN)));
                word.setDefDialect(getString(getColumnIndex(COL_DEF_DIALECT)));
                word.setReading(getString(getColumnIndex(COL_READING)));
                word.setReadingInf(getString(getColumnIndex(COL_READING_INF)));
                word.setReadingPop(getString(getColumnIndex(COL_READING_POP)));
                return word;
            }
        }
    }

    /**
     * Perform a database query.
     * @param selection The selection clause
     * @param selectionArgs Selection arguments for "?" components in the selection
     * @param columns The columns to return
     * @return A Cursor over all rows matching the query
     */
    private Cursor query(String selection, String[] selectionArgs, String[] columns) {
        // The projection map turns a null column list into every mapped column, including the
        // "rowid AS _id" alias. Any name not in the map is rejected by the builder.
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(FTS_VIRTUAL_TABLE);
        builder.setProjectionMap(mColumnMap);
        Cursor cursor = builder.query(mDatabaseOpenHelper.getReadableDatabase(),
                columns, selection, selectionArgs, null, null, null);

        return cursor;

    }

    /**
     * Returns word based on rowId.
     *
     * @param rowId id of word to retrieve
     * @param columns columns to include, if null then all columns are included
     * @return WordCursor over the matching word
     */
    public WordCursor queryWord(long rowId, String[] columns) {
        // Matches the FTS table's implicit rowid, the value that addWord returned at insert.
        String selection = "rowid = ?";
        String[] selectionArgs = new String[]{String.valueOf(rowId)};

        return new WordCursor(query(selection, selectionArgs, columns));
    }

    /**
     * Searches every column, since a null column list selects all mapped columns, and wraps the
     * result for getWord.
     */
    public WordCursor queryWords(String query) {
        return new WordCursor(getWordMatches(query, null));
    }

    /**
     * Returns a Cursor over all words that match the given query
     * @param query The string to search for
     * @param columns The columns to include, if null then all are included
     * @return Cursor over all words that match
     */
    private Cursor getWordMatches(String query, String[] columns) {
        // Uses MATCH against the whole table with a column-prefixed term. The defaults set here
        // are used as-is in the empty-query branch.
        String selection = FTS_VIRTUAL_TABLE + " MATCH ?";
        String[] selectionArgs = new String[] {COL_WORD + ":" + query};

        // if there is nothing in the query box, the search matches no word
        if (query == null || query.isEmpty()) {  // need to implement ways to drop down the results
            return query(selection, selectionArgs, columns);
        }

        // Punctuation becomes spaces, which FTS treats as term separators. Example: "tabe-ru"
        // becomes "tabe ru", two terms.
        String queryStr = query.replaceAll("\\p{Punct}", " ");  // remember to fill this line so it accounts for tones for Romaji

        // Rebuilt on every call; only these three blocks count as Japanese.
        Set<Character.UnicodeBlock> jpUnicodeBlocks = new HashSet<Character.UnicodeBlock>() {{
            add(Character.UnicodeBlock.HIRAGANA);
            add(Character.UnicodeBlock.KATAKANA);
            add(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS);
        }};

        // Only the first character is tested. Example: "たべる" is Japanese, "eat" is not, and "aたべ"
        // is treated as non-Japanese.
        boolean isJpQuery = jpUnicodeBlocks.contains(Character.UnicodeBlock.of(queryStr.toCharArray()[0]));

        // Appending "*" makes a prefix search. Example: "たべ" becomes "WORD:たべ* OR READING:たべ*",
        // which matches entries whose spelling or reading begins with たべ.
        if(isJpQuery) {
            selectionArgs = new String[] {COL_WORD + ":" + queryStr + "*" +
                    " OR " + COL_READING + ":" + queryStr + "*"};
        } else {
            // Non-Japanese input is matched only against the definition column. Example: "eat"
            // becomes "eat*", which matches glosses containing words that start with "eat".
            selection = COL_DEFINITION + " MATCH ?";
            selectionArgs = new String[]{queryStr + "*"};
        }

        return query(selection, selectionArgs, columns);
    }

    /**
     * Maps each public column name to itself, so projections pass through unchanged and only these
     * names are accepted.
     */
    private static HashMap<String,String> buildColumnMap() {
        HashMap<String,String> map = new HashMap<>();
        // Identity entries keep column names unchanged; only "_id" below is rewritten.
        map.put(COL_WORD, COL_WORD);
        map.put(COL_WORD_INF, COL_WORD_INF);
        map.put(COL_WORD_POP, COL_WORD_POP);
        map.put(COL_DEFINITION, COL_DEFINITION);
        map.put(COL_DEF_POS, COL_DEF_POS);
        map.put(COL_DEF_FIELD, COL_DEF_FIELD);
        map.put(COL_DEF_MISC, COL_DEF_MISC);
        map.put(COL_DEF_INF, COL_DEF_INF);
        map.put(COL_DEF_ORIGIN, COL_DEF_ORIGIN);
        map.put(COL_DEF_DIALECT, COL_DEF_DIALECT);
        map.put(COL_READING, COL_READING);
        map.put(COL_READING_INF, COL_READING_INF);
        map.put(COL_READING_POP, COL_READING_POP);

        // effectively changes the name of the rowId column to make it compatible with SimpleCursorAdapter
        map.put(COL_WORD_ID, "rowid AS " + COL_WORD_ID);
        return map;
    }
}
