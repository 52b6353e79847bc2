/*
 * Robolectric tests of the three database open helpers and of word search. Each helper is checked
 * against the database shipped under assets/databases: the asset is copied out and read as the
 * expected rows, then the helper builds its own database and must produce the same rows, rowid and
 * every column included. The search test passes queries to WordWizard.queryWords and compares the
 * headwords returned, in cursor order.
 */
package com.quavoro.android.jpdict;

import static com.quavoro.android.jpdict.TestSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	private Context mContext;

	@Before
	public void setUp() throws Exception {
		// Clears the wizards' singletons first, so none of them keeps an earlier test's context.
		TestSteps.resetWizards();
		mContext = RuntimeEnvironment.getApplication();
	}

	@Test
	public void openHelpersBuildTheShippedDatabases() throws Exception {
		assertBuilds(new DictDB.DictionaryOpenHelper(mContext), "DICTIONARY", "FTS");
		assertBuilds(new KanjiDB.KanjiOpenHelper(mContext), "KANJIS", "KANJI");
		assertBuilds(new SentenceDB.SentenceOpenHelper(mContext), "SENTENCES", "EXAMPLES");
	}

	@Test
	public void queryWordsSearchesByTheQuerysFirstCharacter() {
		// kana: reading prefix; kanji: form prefix; anything else: a definition word's prefix
		assertEquals(List.of("食べる"), words("たべ"));
		assertEquals(List.of("日本", "日本語"), words("日本"));
		assertEquals(List.of("寿司", "寿司屋"), words("sushi"));
		assertEquals(List.of(), words("zebra"));
		// Both null and empty queries must return a cursor with no rows, because words iterates
		// the cursor without a null check.
		assertEquals(List.of(), words(null));
		assertEquals(List.of(), words(""));
	}

	private List<String> words(String query) {
		List<String> words = new ArrayList<>();
		try (DictDB.WordCursor cursor = WordWizard.get(mContext).queryWords(query)) {
			while (cursor.moveToNext()) {
				words.add(cursor.getWord().getWord());
			}
		}
		return words;
	}

	private void assertBuilds(SQLiteOpenHelper helper, String name, String table) throws Exception {
		File shipped = new File(mContext.getCacheDir(), name);
		try (InputStream in = mContext.getAssets().open("databases/" + name)) {
			// Files.copy refuses an existing target, so each name can be copied only once per
			// test.
			Files.copy(in, shipped.toPath());
		}
		SQLiteDatabase shippedDb = SQLiteDatabase.openDatabase(shipped.getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		List<String> expected = rows(shippedDb, table);
		shippedDb.close();
		assertFalse(expected.isEmpty());
		// the helper builds a new database, inserting on a thread of its own
		mContext.deleteDatabase(name);
		// getWritableDatabase returns before all rows are in; waitFor polls until the row count
		// reaches the shipped count, and only then are the full lists compared.
		SQLiteDatabase built = helper.getWritableDatabase();
		waitFor(() -> rows(built, table).size() >= expected.size());
		assertEquals(expected, rows(built, table));
		helper.close();
	}

	private static List<String> rows(SQLiteDatabase db, String table) {
		List<String> rows = new ArrayList<>();
		// Selecting rowid as well means a row stored at a different rowid counts as a difference.
		// Each row becomes its column strings joined by '|', and a null column appears as "null".
		try (Cursor cursor = db.rawQuery("SELECT rowid, * FROM " + table, null)) {
			while (cursor.moveToNext()) {
				StringBuilder row = new StringBuilder();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					row.append(cursor.getString(i)).append('|');
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}
}
