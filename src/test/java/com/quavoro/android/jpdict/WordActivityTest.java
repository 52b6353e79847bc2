/*
 * Robolectric tests of WordActivity's three pages (definition, examples and kanji), checked
 * against fixed rows of the shipped databases, together with its favorite button, tabs and about
 * dialog. start builds the activity with a word id extra and waits until the definition text
 * appears, the sign that the page's background load has delivered. A list page is checked once its
 * adapter is set and its progress marker is hidden. Several tests reset the wizards partway
 * through, so stored state is read back from disk rather than from memory.
 */
package com.quavoro.android.jpdict;

import static com.quavoro.android.jpdict.TestSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WordActivityTest {
	// rowids in the shipped DICTIONARY database
	private static final long NOMU = 2;
	private static final long NEE = 12;

	@Before
	public void setUp() throws Exception {
		TestSteps.resetWizards();
	}

	/**
	 * Also used by DictActivityTest to press the favorite button for a started word.
	 */
	static ActivityController<WordActivity> start(long wordId) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordActivity.class)
				.putExtra(WordActivity.EXTRA_WORD_ID, wordId);
		ActivityController<WordActivity> controller =
				Robolectric.buildActivity(WordActivity.class, intent).setup();
		// Returns only once the definition is filled in, so callers can read every field straight
		// away.
		waitFor(() -> text(controller.get(), R.id.definition).length() > 0);
		return controller;
	}

	/**
	 * Finds the TextView by id under a row or root view; a missing id, or a view that is not a
	 * TextView, fails the test with an exception.
	 */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(WordActivity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static ListAdapter loadedList(WordActivity activity, int position)
			throws InterruptedException {
		ListFragment page = TestSteps.page(activity, position);
		waitFor(() -> page.getListAdapter() != null);
		// The progress marker must be hidden once the list has loaded.
		assertEquals(View.GONE, page.getView().findViewById(R.id.marker_progress).getVisibility());
		return page.getListAdapter();
	}

	@Test
	public void definitionPageShowsTheWordAgainAfterRecreation() throws Exception {
		ActivityController<WordActivity> controller = start(NOMU);
		// Two rounds: the second checks the same fields after recreate, when the page must show
		// the word again.
		for (int i = 0; i < 2; i++) {
			WordActivity activity = controller.get();
			// Alternate written forms go one per line.
			assertEquals("飲む\n呑む", text(activity, R.id.word));
			assertEquals("のむ", text(activity, R.id.reading));
			assertEquals("Godan verb with 'mu' ending, transitive verb", text(activity, R.id.pos));
			assertEquals("Common Word", text(activity, R.id.pop));
			assertEquals(View.VISIBLE, activity.findViewById(R.id.pop).getVisibility());
			assertEquals(View.GONE, activity.findViewById(R.id.marker_progress).getVisibility());
			String definitions = "1:  to drink, to gulp, to swallow, to take (medicine)\n"
					+ "2:  to smoke (tobacco)\nalso written 喫む\n3:  to engulf, to overwhelm";
			assertEquals(definitions, text(activity, R.id.definition));
			// the info line, from its newline on, is the one gray part
			Spanned shown = (Spanned) ((TextView) activity.findViewById(R.id.definition)).getText();
			ForegroundColorSpan[] gray = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
			assertEquals(1, gray.length);
			// In the text above, the span runs from the newline after "(tobacco)" up to, but not
			// including, the newline before "3:".
			assertEquals(definitions.indexOf("\nalso"), shown.getSpanStart(gray[0]));
			assertEquals(definitions.indexOf("\n3:"), shown.getSpanEnd(gray[0]));

			// recreate destroys and rebuilds the activity; waitFor then waits for the new
			// definition page's load.
			controller.recreate();
			waitFor(() -> text(controller.get(), R.id.definition).length() > 0);
		}
	}

	@Test
	public void kanaOnlyUncommonWordShowsItsFormInfoAndHidesReadingAndCommonMark()
			throws Exception {
		WordActivity activity = start(NEE).get();
		assertEquals("ねえ\nねぇ\nword containing irregular kana usage, search-only kana form",
				text(activity, R.id.word));
		assertEquals(View.GONE, activity.findViewById(R.id.reading).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.pop).getVisibility());
		assertEquals("1:  hey, say, look\n2:  right?, isn't it?\nparticle, at sentence end",
				text(activity, R.id.definition));
	}

	@Test
	public void examplesPageListsSentencesWithTheHeadwordShortestFirst() throws Exception {
		WordActivity activity = start(NOMU).get();
		// Position 1 is the examples page.
		ListAdapter examples = loadedList(activity, 1);
		assertEquals(2, examples.getCount());
		View first = examples.getView(0, null, null);
		assertEquals("水を飲む。", text(first, R.id.sentence));
		assertEquals("I drink water.", text(first, R.id.translation));
		// Shortest first: the 5-character sentence comes before the 12-character one.
		assertEquals("彼女は毎晩ビールを飲む。", text(examples.getView(1, null, null), R.id.sentence));
	}

	@Test
	public void kanjiPageListsEachKanjiOfTheWord() throws Exception {
		WordActivity activity = start(NOMU).get();
		ListAdapter kanji = loadedList(activity, 2);
		// Two rows, 飲 then 呑, one for the kanji of each of the two forms 飲む and 呑む.
		assertEquals(2, kanji.getCount());
		View row = kanji.getView(0, null, null);
		assertEquals("飲", text(row, R.id.kanji));
		// Each field is a label and a value joined by three tabs.
		assertEquals("On-Yomi\t\t\tイン, オン", text(row, R.id.onYomi));
		assertEquals("Kun-Yomi\t\t\tの.む, -の.み", text(row, R.id.kunYomi));
		assertEquals("Meaning\t\t\tdrink, smoke, take", text(row, R.id.meaning));
		assertEquals("Stroke Count\t\t\t12", text(row, R.id.strokeCount));
		assertEquals("JLPT\t\t\t4", text(row, R.id.jlpt));
		assertEquals("Grade Level\t\t\t3", text(row, R.id.grade));
		assertEquals("Frequency Ranking\t\t\t969", text(row, R.id.freq));
		assertEquals("呑", text(kanji.getView(1, null, null), R.id.kanji));
	}

	@Test
	public void favoriteButtonAddsTheWordAndKeepsItAcrossARestart() throws Exception {
		WordActivity activity = start(NOMU).get();
		activity.findViewById(R.id.favorite).performClick();
		assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
		// Dropping the singleton forces FavoriteWizard to read back what the button saved.
		TestSteps.resetWizards();
		assertEquals(List.of(NOMU), FavoriteWizard.get(activity).getFavorites());
	}

	@Test
	public void withoutWordShowsTabsAndAboutDialog() {
		// recreated without a word, the definition page saves and loads none
		WordActivity activity = Robolectric.buildActivity(WordActivity.class).setup().recreate().get();
		Fragment definition = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		assertNull(definition.getLoaderManager().getLoader(0));
		ActionBar bar = activity.getSupportActionBar();
		assertEquals(3, bar.getTabCount());
		assertEquals("DEFINITION", bar.getTabAt(0).getText());
		assertEquals("EXAMPLES", bar.getTabAt(1).getText());
		assertEquals("KANJI", bar.getTabAt(2).getText());

		// clickMenuItem returns true only when the item was handled. Idling the looper then
		// commits the fragment transaction, so the dialog can be found under its "about" tag.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_about));
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment about = (DialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("about");
		assertTrue(about.getDialog().isShowing());
	}
}
