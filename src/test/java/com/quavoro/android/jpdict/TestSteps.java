/*
 * Helpers the Robolectric tests share: resetting the wizard singletons, finding pager pages by tag
 * and waiting for background work.
 */
package com.quavoro.android.jpdict;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Steps that the Robolectric tests share. */
final class TestSteps {

	private TestSteps() {
	}

	/** Drops the wizards' singletons, which would keep the previous test's context and data. */
	static void resetWizards() throws Exception {
		Class<?>[] wizards = {WordWizard.class, KanjiWizard.class, SentenceWizard.class,
				HistoryWizard.class, FavoriteWizard.class};
		for (Class<?> wizard : wizards) {
			// Any field whose type is the wizard class itself is treated as the singleton and set
			// to null. Such a field must be static, because set is called with a null instance.
			for (Field field : wizard.getDeclaredFields()) {
				if (field.getType() == wizard) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	/** The list page at a position of an activity's pager. */
	static ListFragment page(ActionBarActivity activity, int position) {
		// FragmentPagerAdapter tags each page fragment with the pager id and position; the result
		// is null until that page has been created.
		return (ListFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	/** Loaders and open helpers work on threads of their own: sleeps and idles the main looper. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of 20 ms, about ten seconds. Each round idles the main looper, so
		// results posted from other threads, such as loader deliveries, get to run.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
