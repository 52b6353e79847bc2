/*
 * Runs the launcher screen, a ViewPager of three list pages (dictionary search, history and
 * favorites) kept in step with action-bar tabs. Selecting a tab moves the pager, and swiping the
 * pager selects the tab, so either one can drive the other. Every page sends a tapped word through
 * openWord, which saves the history entry before it starts WordActivity with the word id. The
 * search page loads its cursor through a background loader. The history and favorites pages
 * rebuild their lists from the stored id lists each time they resume.
 */
package com.quavoro.android.jpdict;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/*
 * DictActivity for Japanese Dictionary, the launcher
 * three pages: search, history and favorites
 * tapping a word in any of them records it in the history
 * and opens it in WordActivity
 */

public class DictActivity extends ActionBarActivity implements
		ActionBar.TabListener {

	private static final String TAG = "DictActivity";
	/**
	 * Tag under which the about dialog fragment is added to the support fragment manager.
	 */
	private static final String DIALOG_ABOUT = "about";

	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dict);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// With three pages, a limit of 2 keeps every page's fragment alive whichever page is
		// shown, so search results survive swiping to the other pages.
		mViewPager.setOffscreenPageLimit(2);
		// A swipe selects the matching tab, which calls onTabSelected, which sets the pager to the
		// position it already shows.
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						actionBar.setSelectedNavigationItem(position);
					}
				});

		// One tab per page, in page order, so a tab's index equals its page's index; onTabSelected
		// relies on this.
		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
			actionBar.addTab(actionBar.newTab()
					.setText(mSectionsPagerAdapter.getPageTitle(i))
					.setTabListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.dict, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the about item is handled here; any other item, including the framework's own,
		// falls through to the superclass.
		if (item.getItemId() == R.id.action_about) {
			new AboutFragment().show(getSupportFragmentManager(), DIALOG_ABOUT);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
		// Tab positions equal page positions, so the tab index goes straight to the pager.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
	}

	// records the word in the history, then shows it
	void openWord(long wordId) {
		// The history is saved before the activity starts, so the history page's next resume and a
		// restart both see the entry. The tests show a reopened word moving to the front rather
		// than appearing twice.
		HistoryWizard history = HistoryWizard.get(this);
		history.addHistory(new Date(), wordId);
		history.saveHistory();

		Intent intent = new Intent(this, WordActivity.class);
		intent.putExtra(WordActivity.EXTRA_WORD_ID, wordId);
		startActivity(intent);
	}

	// a word on a framework two-line row: the headword over its first definition
	static void bindWord(View view, Word word) {
		((TextView) view.findViewById(android.R.id.text1)).setText(word.getWord());
		((TextView) view.findViewById(android.R.id.text2)).setText(word.getDefinition());
	}

	/**
	 * Maps positions to fragments: 0 is search, 1 history, 2 favorites. FragmentPagerAdapter calls
	 * getItem only when no fragment is tagged yet for a position, so a page's settings must live
	 * in its arguments, as newInstance does.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return new SearchFragment();
			case 1:
				return WordListFragment.newInstance(false);
			// Every position past 1 gives the favorites page; getCount keeps positions between 0
			// and 2.
			default:
				return WordListFragment.newInstance(true);
			}
		}

		@Override
		public int getCount() {
			// Must agree with the cases in getItem and getPageTitle; onCreate adds this many tabs.
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are upper-cased in the default locale, which gives the SEARCH, HISTORY and
			// FAVORITES tab texts the tests expect.
			Locale l = Locale.getDefault();
			switch (position) {
			case 0:
				return getString(R.string.search).toUpperCase(l);
			case 1:
				return getString(R.string.history).toUpperCase(l);
			case 2:
				return getString(R.string.favorites).toUpperCase(l);
			}
			// Reached only for a position outside 0 to 2.
			return null;
		}
	}

	/**
	 * This fragment searches the dictionary with the query field's text and lists the matches.
	 */
	public static class SearchFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

		/**
		 * The last submitted query, read by onCreateLoader when restartLoader builds a new loader;
		 * null stands for an empty field.
		 */
		private String mQuery = null;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.search, container, false);
			EditText queryEditText = (EditText) rootView.findViewById(R.id.query);
			queryEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// an empty query box passes null, which matches no word
					String query = v.getText().toString();
					mQuery = query.isEmpty() ? null : query;
					// Reusing id 0 replaces the previous search's loader, and the new one is built
					// through onCreateLoader, which is how the current mQuery reaches the query.
					getLoaderManager().restartLoader(0, null, SearchFragment.this);
					// Consumes every action id, so any editor action runs the search.
					return true;
				}
			});
			return rootView;
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// The loader copies the query when it is created; a later change to mQuery never
			// reaches an existing loader.
			return new WordListCursorLoader(getActivity(), mQuery);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			// A new adapter is made for each delivered cursor. The loader closes the previous
			// cursor only after this call has swapped the adapter.
			setListAdapter(new WordCursorAdapter(getActivity(), cursor));
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// The adapter is dropped at reset because the loader closes its cursor then.
			setListAdapter(null);
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			// the cursor's _id is the word id
			((DictActivity) getActivity()).openWord(id);
		}

		/**
		 * Runs the dictionary query on the loader's background thread, with the query fixed for
		 * the loader's lifetime.
		 */
		private static class WordListCursorLoader extends
				SQLiteCursorLoader {
			private String mQuery;

			public WordListCursorLoader(Context context, String query) {
				super(context);
				mQuery = query;
			}

			@Override
			protected Cursor loadCursor() {
				// The query may be null; the tests show that null gives an empty cursor, not a
				// missing one.
				return WordWizard.get(getContext()).queryWords(mQuery);
			}
		}

		private static class WordCursorAdapter extends CursorAdapter {

			public WordCursorAdapter(Context context, Cursor cursor) {
				// Flag 0 registers no content observer, so the list changes only when a new search
				// restarts the loader.
				super(context, cursor, 0);
			}

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				return inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				// The cast holds because the cursor comes from queryWords, which the tests use as
				// a DictDB.WordCursor.
				bindWord(view, ((DictDB.WordCursor) cursor).getWord());
			}
		}
	}

	/**
	 * This fragment lists the history, or the favorites, newest first. A long press on a favorite
	 * removes it.
	 */
	public static class WordListFragment extends ListFragment {

		/**
		 * Argument choosing the list: true for favorites, false for history. Keeping it in the
		 * arguments means a fragment the framework re-creates shows the same list.
		 */
		private static final String ARG_FAVORITES = "favorites";

		public static WordListFragment newInstance(boolean favorites) {
			WordListFragment fragment = new WordListFragment();
			Bundle args = new Bundle();
			args.putBoolean(ARG_FAVORITES, favorites);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// Only the favorites page gets a long-press action; the history page has none.
			if (getArguments().getBoolean(ARG_FAVORITES)) {
				getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view,
							int position, long id) {
						FavoriteWizard favorites = FavoriteWizard.get(getActivity());
						// The word is found by its row position in the adapter and removed by its
						// word id. Saving writes the change out, and showWords rebuilds the list
						// so the row disappears at once.
						favorites.removeFavorite(getWord(position).getId());
						favorites.saveFavorites();
						showWords();
						// Returning true consumes the long press, so no ordinary click follows it.
						return true;
					}
				});
			}
		}

		@Override
		public void onResume() {
			super.onResume();
			// the lists change while other pages or WordActivity show, so each return reloads them
			showWords();
		}

		/**
		 * The adapter holds Word objects rather than a cursor, so the row id is just the position;
		 * the word's own id is read instead.
		 */
		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			((DictActivity) getActivity()).openWord(getWord(position).getId());
		}

		private Word getWord(int position) {
			return (Word) getListAdapter().getItem(position);
		}

		private void showWords() {
			// Both lists come back newest first, as the tests show, and each id is then looked up
			// one at a time on the main thread.
			ArrayList<Long> ids = getArguments().getBoolean(ARG_FAVORITES)
					? FavoriteWizard.get(getActivity()).getFavorites()
					: HistoryWizard.get(getActivity()).getHistory();
			ArrayList<Word> words = new ArrayList<Word>();
			for (Long id : ids) {
				words.add(WordWizard.get(getActivity()).getWord(id));
			}
			setListAdapter(new WordAdapter(getActivity(), words));
		}

		/**
		 * ArrayAdapter puts each Word's toString into text1; getView then overwrites both lines
		 * through bindWord.
		 */
		private static class WordAdapter extends ArrayAdapter<Word> {

			public WordAdapter(Context context, ArrayList<Word> words) {
				super(context, android.R.layout.simple_list_item_2, android.R.id.text1, words);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				bindWord(view, getItem(position));
				return view;
			}
		}
	}
}
