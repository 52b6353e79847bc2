package com.quavoro.android.jpdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordActivityTest {

	@Test
	public void withoutWordShowsTabsAndAboutDialog() {
		WordActivity activity = Robolectric.buildActivity(WordActivity.class).setup().get();
		ActionBar bar = activity.getSupportActionBar();
		assertEquals(3, bar.getTabCount());
		assertEquals("DEFINITION", bar.getTabAt(0).getText());
		assertEquals("EXAMPLES", bar.getTabAt(1).getText());
		assertEquals("KANJI", bar.getTabAt(2).getText());

		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_about));
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment about = (DialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("about");
		assertTrue(about.getDialog().isShowing());
	}
}
