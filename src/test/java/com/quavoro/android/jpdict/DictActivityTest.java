/*
 * Robolectric tests of the launcher's tabs, search, history and favorites, driven through the real
 * page fragments found by their pager tags. A search submits the query field and waits for the
 * loader to set an adapter. A tap clicks a row and reads the word id from the intent the activity
 * starts. History and favorites are checked twice: on screen after a pause and resume reloads the
 * lists, and in storage after the wizards are reset, so they read back what was saved.
 */
package com.quavoro.android.jpdict;

import static com.quavoro.android.jpdict.TestSteps.page;
import static com.quavoro.android.jpdict.TestSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DictActivityTest {
	// rowids in the shipped DICTIONARY database
	private static final long TABERU = 1;
	private static final long NOMU = 2;
	private static final long NIHON = 3;
	private static final long NIHONGO = 4;

	/**
	 * Built fresh for each test; setup takes it through create, start and resume.
	 */
	private ActivityController<DictActivity> mController;

	@Before
	public void setUp() throws Exception {
		TestSteps.resetWizards();
		mController = Robolectric.buildActivity(DictActivity.class).setup();
	}

	private List<String> shown(int position) {
		// Reads text1 of each row, the headword that bindWord sets, through the adapter's own
		// getView.
		ListAdapter adapter = page(mController.get(), position).getListAdapter();
		List<String> words = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			words.add(WordActivityTest.text(adapter.getView(i, null, null), android.R.id.text1));
		}
		return words;
	}

	private List<String> search(String query) throws InterruptedException {
		ListFragment search = page(mController.get(), 0);
		// Clearing the adapter first makes waitFor wait for this search's result rather than pass
		// on the previous one's.
		search.setListAdapter(null);
		EditText field = (EditText) search.getView().findViewById(R.id.query);
		field.setText(query);
		// IME_ACTION_SEARCH reaches the fragment's editor listener, which accepts any action id.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> search.getListAdapter() != null);
		return shown(0);
	}

	// taps a row and returns the word id that the started WordActivity gets
	private long tap(int position, int row) throws InterruptedException {
		Thread.sleep(5); // history is keyed by the time, in milliseconds
		ListView list = page(mController.get(), position).getListView();
		// The adapter's own item id is passed, as a real tap would pass it, so the search page
		// gets the cursor's _id and the list pages get a position.
		list.performItemClick(null, row, list.getAdapter().getItemId(row));
		// Takes the intent that openWord started; the started activity itself is never run.
		Intent started = shadowOf(mController.get()).getNextStartedActivity();
		assertEquals(WordActivity.class.getName(), started.getComponent().getClassName());
		return started.getLongExtra(WordActivity.EXTRA_WORD_ID, -1);
	}

	@Test
	public void launcherShowsSearchHistoryAndFavoritesTabs() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.quavoro.android.jpdict");
		assertEquals(DictActivity.class.getName(), launch.getComponent().getClassName());
		ActionBar bar = mController.get().getSupportActionBar();
		assertEquals(3, bar.getTabCount());
		assertEquals("SEARCH", bar.getTabAt(0).getText());
		assertEquals("HISTORY", bar.getTabAt(1).getText());
		assertEquals("FAVORITES", bar.getTabAt(2).getText());
	}

	@Test
	public void searchListsMatchingWordsAndTappingOneOpensIt() throws Exception {
		assertEquals(List.of("日本", "日本語"), search("日本"));
		ListAdapter results = page(mController.get(), 0).getListAdapter();
		assertEquals("Japanese (language)",
				WordActivityTest.text(results.getView(1, null, null), android.R.id.text2));
		assertEquals(NIHONGO, tap(0, 1));
		assertEquals(List.of(), search(""));
	}

	@Test
	public void historyListsOpenedWordsNewestFirst() throws Exception {
		search("日本");
		tap(0, 0);
		tap(0, 1);
		// Pausing and resuming runs the pages' onResume, which rebuilds the history from storage.
		mController.pause().resume();
		assertEquals(List.of("日本語", "日本"), shown(1));

		// Row 1 is 日本, the older entry; tapping it reopens it and makes it the newest.
		assertEquals(NIHON, tap(1, 1));
		mController.pause().resume();
		assertEquals(List.of("日本", "日本語"), shown(1));
		// With the singletons dropped, the wizard reads the saved history back: one entry per
		// word, newest first.
		TestSteps.resetWizards();
		assertEquals(List.of(NIHON, NIHONGO), HistoryWizard.get(mController.get()).getHistory());
	}

	@Test
	public void favoritesListTheButtonsWordsNewestFirstAndLongPressRemovesOne() throws Exception {
		// Favorites are added through WordActivity's favorite button, NOMU first, so TABERU is
		// newest and shows on top.
		for (long wordId : new long[] {NOMU, TABERU}) {
			Thread.sleep(5); // favorites are keyed by the time, in milliseconds
			WordActivityTest.start(wordId).get().findViewById(R.id.favorite).performClick();
		}
		mController.pause().resume();
		assertEquals(List.of("食べる", "飲む"), shown(2));

		ListView list = page(mController.get(), 2).getListView();
		// Calls the listener directly for row 0, 食べる; the listener uses only the position and
		// ignores the view and id it is given.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals(List.of("飲む"), shown(2));
		TestSteps.resetWizards();
		assertEquals(List.of(NOMU), FavoriteWizard.get(mController.get()).getFavorites());
	}

	@Test
	public void upFromWordActivityLeadsToDictActivity() {
		WordActivity word = Robolectric.buildActivity(WordActivity.class).setup().get();
		// handled only when the manifest names a parent, which Up then navigates to
		assertTrue(shadowOf(word).clickMenuItem(android.R.id.home));
		Intent up = NavUtils.getParentActivityIntent(word);
		assertEquals(DictActivity.class.getName(), up.getComponent().getClassName());
	}
}
