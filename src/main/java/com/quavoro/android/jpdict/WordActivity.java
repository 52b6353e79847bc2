/*
 * Shows one dictionary entry on three swipeable tabs: its definition, example sentences and the
 * kanji it contains. The word id comes in as an intent extra. The pager adapter passes that id
 * only to the definition page, whose loader fetches the Word. When that load finishes, the
 * definition page calls back into the activity. The activity finds the examples and kanji pages by
 * their pager tags and hands them the text to query, so those two pages start loading only after
 * the definition has arrived. Tabs and pages are kept in step by a page-change listener and the
 * tab listener.
 */
package com.quavoro.android.jpdict;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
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
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/*
 * WordActivity for Japanese Dictionary
 * will display everything for any give word id
 * this activity contains a fragment class that
 * will handle the data retrieval
 * also contains two view pager fragments for examples and kanji
 */

public class WordActivity extends ActionBarActivity implements
		ActionBar.TabListener {

	private static final String TAG = "WordActivity";
	/**
	 * Intent extra key for the long id of the word to show; the adapter reads it with -1 as the
	 * value for a missing extra.
	 */
	public static final String EXTRA_WORD_ID =
			"com.quavoro.android.jpdict.word_id";
	
	

	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	/**
	 * Fragment manager tag under which the about dialog is shown.
	 */
	private static final String DIALOG_ABOUT = "about";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dict);
		
		// Final so that the anonymous page-change listener below can select tabs on it.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayHomeAsUpEnabled(true);

		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// With three pages, a limit of 2 keeps every page's fragment in the pager. This lets
		// setWord and setWords find the examples and kanji fragments by tag even when the user has
		// not visited those pages.
		mViewPager.setOffscreenPageLimit(2);
		
		// A swipe selects the matching tab here, and selecting a tab calls onTabSelected, which
		// sets the same page, so tab and page stay in step.
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// action bar behavior when page has been changed
						actionBar.setSelectedNavigationItem(position);
					}
				});

		// adds tabs to action bar by looping though and accessing page titles
		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
			// Tabs are added in adapter order, so tab i shows page i; onTabSelected relies on this
			// when it turns a tab position into a page index.
			actionBar.addTab(actionBar.newTab()
					.setText(mSectionsPagerAdapter.getPageTitle(i))
					.setTabListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dict, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the about item is handled here. Other items, including the home-as-up button, go to
		// the superclass, and its result is returned.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_about:
			FragmentManager fm = getSupportFragmentManager();
			AboutFragment dialog = new AboutFragment();
			dialog.show(fm, DIALOG_ABOUT);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
		// After getting tabs displays, handles touch and swipe movement/actions with pager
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

	/**
	 * Called by DefinitionFragment once its word has loaded. The tag matches the name
	 * FragmentPagerAdapter gives the page-1 fragment of the pager with id R.id.pager, so the cast
	 * holds only while getItem puts an ExamplesFragment at position 1.
	 */
	public void setWord(String word) {
		// passes a word to examples fragment to query matches
		String fragTag = "android:switcher:" + R.id.pager + ":1";
		ExamplesFragment fragment = (ExamplesFragment) getSupportFragmentManager()
				.findFragmentByTag(fragTag);
		fragment.setWord(word);
	}
	
	/**
	 * Same lookup for page 2, which must be a KanjiFragment; it receives the multi-line words text
	 * rather than the single word.
	 */
	public void setWords(String words) {
		// passes a word to kanji breakdown fragment for each kanji match
		String fragTag = "android:switcher:" + R.id.pager + ":2";
		KanjiFragment fragment = (KanjiFragment) getSupportFragmentManager()
				.findFragmentByTag(fragTag);
		fragment.setWord(words);
	}

	/**
	 * Maps pager positions 0 to 2 to the definition, examples and kanji pages.
	 * FragmentPagerAdapter calls getItem only when no fragment with that position's tag exists
	 * yet.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Read from the activity's intent on each getItem call; -1 means the extra is absent.
			long wordId = getIntent().getLongExtra(EXTRA_WORD_ID, -1);
			
			// should always be true, prevents errors from occurring
			if (wordId != -1){
				switch (position) {
				case 0:
					// Section numbers are 1-based, so position 0 gives section 1. Only this page
					// gets the word id; the other two receive their query text later through the
					// activity's setWord and setWords.
					fragment = DefinitionFragment.newInstance(position + 1, wordId);
					break;
				case 1:
					fragment = ExamplesFragment.newInstance(position + 1);
					break;
				case 2:
					fragment = KanjiFragment.newInstance(position + 1);
					break;
				default:
					fragment = new DefinitionFragment();
			}
			} else {
				// A DefinitionFragment made without arguments starts no loader in its onCreate, so
				// it stays blank.
				fragment = new DefinitionFragment();
			}

			return fragment;
		}

		@Override
		public int getCount() {
			// Must agree with the cases in getItem and getPageTitle, since onCreate adds one tab
			// per page.
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are upper-cased with the device's default locale.
			Locale l = Locale.getDefault();
			switch (position) {
			case 0:
				return getString(R.string.definition).toUpperCase(l);
			case 1:
				return getString(R.string.examples).toUpperCase(l);
			case 2:
				return getString(R.string.kanji).toUpperCase(l);
			}
			return null;
		}
	}


	/*
	 * This fragment displays word definitions.
	 */
	public static class DefinitionFragment extends Fragment implements LoaderManager.LoaderCallbacks<Word> {

		private static final String ARG_SECTION_NUMBER = "section_number";
		private static final String ARG_WORD_ID = "WORD_ID";
		/**
		 * ARG_WORD_ID and KEY_WORD_ID hold the same string.
		 */
		private static final String KEY_WORD_ID = "WORD_ID";
		private TextView mDefinitionTextView;
		private TextView mWordTextView;
        private TextView mReadingTextView;
        private TextView mPosTextView;
        private TextView mPopTextView;
		private Button mFavoriteButton;
		
		/**
		 * Null until onLoadFinished delivers the word; updateUI does nothing while it is null.
		 */
		Word mWord;

		/*
		 * Returns a new instance of this fragment for the given section/word number.
		 */
		public static DefinitionFragment newInstance(int sectionNumber, long wordId) {
			DefinitionFragment fragment = new DefinitionFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			args.putLong(ARG_WORD_ID, wordId);
			fragment.setArguments(args);
			return fragment;
		}

		public DefinitionFragment() {
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			// Loader 0 gets the arguments on a fresh start and the saved state after re-creation.
			// onCreateLoader reads the id from either bundle under the same key. Without an id,
			// nothing is loaded.
			if (savedInstanceState == null){
				// fragment is being created for the first time
				Bundle args = getArguments();
				if (args != null) {
					long wordId = args.getLong(ARG_WORD_ID, -1);
					if (wordId != -1) {
						// word id is valid; fetch its data
						getLoaderManager().initLoader(0, args, this);
					}
				}
				
			} else if (savedInstanceState.containsKey(KEY_WORD_ID)) {
				// fragment is being re-created from previous saved state
				getLoaderManager().initLoader(0, savedInstanceState, this);
			}
		}
		
		@Override
		public void onSaveInstanceState(Bundle savedInstanceState) {
			super.onSaveInstanceState(savedInstanceState);
			// mWord is assigned only in onLoadFinished; until then the id comes from the arguments,
			// which a fragment made without a word lacks. The id is saved under the key
			// onCreateLoader reads, so a re-created fragment reloads the same word.
			if (mWord != null) {
				savedInstanceState.putLong(KEY_WORD_ID, mWord.getId());
			} else if (getArguments() != null) {
				savedInstanceState.putLong(KEY_WORD_ID, getArguments().getLong(ARG_WORD_ID));
			}
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The view fields are assigned here, so updateUI must not run before this method has.
			View rootView = inflater.inflate(R.layout.word, container, false);
			mDefinitionTextView = (TextView) rootView.findViewById(R.id.definition);
	        mWordTextView = (TextView) rootView.findViewById(R.id.word);
	        mReadingTextView = (TextView) rootView.findViewById(R.id.reading);
	        mPosTextView = (TextView) rootView.findViewById(R.id.pos);
	        mPopTextView = (TextView)rootView.findViewById(R.id.pop);
			mFavoriteButton = (Button)rootView.findViewById(R.id.favorite);
			return rootView;
		}

		@Override
		public Loader<Word> onCreateLoader(int id, Bundle args) {
			return new WordLoader(getActivity(), args.getLong(ARG_WORD_ID));
		}

		@Override
		public void onLoadFinished(Loader<Word> loader, Word word) {
			// The word is stored first, because updateUI reads mWord. The progress marker is
			// looked up in the activity's view tree, not in this fragment's.
			mWord = word;
			((WordActivity)getActivity()).setWord(mWord.getWord());
			((WordActivity)getActivity()).setWords(mWord.getWords());
			getActivity().findViewById(R.id.marker_progress).setVisibility(View.GONE);
			updateUI();		
		}

		@Override
		public void onLoaderReset(Loader<Word> loader) {
			
		}
		
		/**
		 * Each of the three loops below walks the newlines of a multi-line field. It styles a line
		 * that starts with the wrong kind of character in gray, smaller and italic. The span runs
		 * from that newline up to the next newline or to the end of the text.
		 */
		private void updateUI(){
			
			// loop will detect newline characters and format text to be gray and italic
			if (mWord != null) {
				String def = mWord.getDefinitions();
				SpannableString defText = new SpannableString(def);
				int i = 0;
				// The loop stops when no newline remains at or after i, or when the next newline
				// is the last character, so charAt(i + 1) stays in bounds. For "1 run\nto move\n2
				// go": the first newline is at 5, 't' is not a digit, and the span is [5,13). Then
				// i becomes 6; the newline at 13 is followed by '2', so there is no span. After
				// that, i becomes 14 and no newline remains.
				while (def.indexOf('\n', i) != -1
						&& def.indexOf('\n', i) != def.length() - 1) {
					i = def.indexOf('\n', i);
					// A line starting with a digit, such as a numbered sense, keeps the normal
					// style.
					if (!Character.isDigit(def.charAt(i + 1))) {
						// not a number to index position
						int end = def.indexOf('\n', i + 1);
						if (end == -1) {
							end = def.length();
						}
						defText.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.gray)), i, end, 0);
						defText.setSpan(new RelativeSizeSpan(0.7f), i, end, 0);
						defText.setSpan(new StyleSpan(Typeface.ITALIC), i, end, 0);
					}
					// Stepping past the current newline makes the next indexOf find the following
					// one.
					i++;
				}
				mDefinitionTextView.setText(defText);
				
				// Same loop but for other strings
				String word = mWord.getWords();
				SpannableString wordText = new SpannableString(word);
				i = 0;
				while (word.indexOf('\n', i) != -1
						&& word.indexOf('\n', i) != word.length() - 1) {
					i = word.indexOf('\n', i);
					// In the words text, a line not starting with hiragana, katakana or a CJK
					// ideograph is styled; it shrinks to 0.4 instead of 0.7.
					if (!isJapanese(word.charAt(i + 1))) {
						// not japanese to index position
						int end = word.indexOf('\n', i + 1);
						if (end == -1) {
							end = word.length();
						}
						wordText.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.gray)), i, end, 0);
						wordText.setSpan(new RelativeSizeSpan(0.4f), i, end, 0);
						wordText.setSpan(new StyleSpan(Typeface.ITALIC), i, end, 0);
					}
					i++;
				}
				mWordTextView.setText(wordText);
				
				// third loop for readings which are usually in both japanese and eng
				String reading = mWord.getReadings();
				SpannableString readingText = new SpannableString(reading);
				i = 0;
				while (reading.indexOf('\n', i) != -1
						&& reading.indexOf('\n', i) != reading.length() - 1) {
					i = reading.indexOf('\n', i);
					// Readings use the same Japanese test as words, at 0.7 size.
					if (!isJapanese(reading.charAt(i + 1))) {
						// not japanese to index position
						int end = reading.indexOf('\n', i + 1);
						if (end == -1) {
							end = reading.length();
						}
						readingText.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.gray)), i, end, 0);
						readingText.setSpan(new RelativeSizeSpan(0.7f), i, end, 0);
						readingText.setSpan(new StyleSpan(Typeface.ITALIC), i, end, 0);
					}
					i++;
				}
				mReadingTextView.setText(readingText);
	            		
        		// Shows only the part of speech at index 0.
        		mPosTextView.setText(mWord.getDefPos(0));
                mPopTextView.setText(mWord.getPop());
                
                // get rid of the white box if POP is empty
                if (mWord.getPop().isEmpty()){
                	mPopTextView.setVisibility(View.GONE);
                }
                
                // Hiding depends on getReading, a different getter from the getReadings text shown
                // above.
                if (mWord.getReading().isEmpty()){
                	mReadingTextView.setVisibility(View.GONE);
                }

				// The listener is set on each updateUI run and reads mWord when clicked.
				mFavoriteButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Records the favorite under the click time with this word's id, then
						// saves the collection before showing the toast.
						FavoriteWizard.get(getActivity()).addFavorite(
								new Date(),
								mWord.getId());
						FavoriteWizard.get(getActivity()).saveFavorites();
						
						Toast toast = Toast.makeText(getActivity(),
								getString(R.string.favorited), Toast.LENGTH_SHORT);
						toast.show();
					}
				});
				
			}
		}
		
		// helper method that returns true if the char is part of Jpn unicode subsets
		private boolean isJapanese(char c){
			// The set is rebuilt on every call. Only the three listed Unicode blocks count, so for
			// example halfwidth katakana or CJK punctuation return false.
			final Set<Character.UnicodeBlock> japaneseUnicodeBlocks = new HashSet<Character.UnicodeBlock>() {{
				add(Character.UnicodeBlock.HIRAGANA);
				add(Character.UnicodeBlock.KATAKANA);
				add(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS);
			}};
			if (japaneseUnicodeBlocks.contains(Character.UnicodeBlock.of(c)))
					return true;
			return false;
		}
	}

	/**
	 * This fragment get a query word and displays a ListView with the word's matching examples.
	 */
	public static class ExamplesFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

		private static final String ARG_SECTION_NUMBER = "section_number";
		/**
		 * Query text from the activity; null until setWord runs.
		 */
		private String mWord = null;

		/**
		 * Returns a new instance of this fragment for the given section number.
		 */
		public static ExamplesFragment newInstance(int sectionNumber) {
			ExamplesFragment fragment = new ExamplesFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		public ExamplesFragment() {
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.examples_list, container,
					false);
			return rootView;
		}

		public void setWord(String word) {
			mWord = word;
			// initLoader with id 0 creates the loader only the first time. If loader 0 already
			// exists, it is reused rather than rebuilt, so it keeps the word it was created with.
			getLoaderManager().initLoader(0, null, this);
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// mWord is captured when the loader is built, during setWord's initLoader call.
			return new SentenceListCursorLoader(getActivity(), mWord);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			// The cast expects querySentences to return a SentenceDB.SentenceCursor.
			SentenceDB.SentenceCursor sc = (SentenceDB.SentenceCursor) cursor;
			SentenceCursorAdapter adapter = new SentenceCursorAdapter(
					getActivity(), sc);
			// This progress marker belongs to this fragment's own layout.
			getView().findViewById(R.id.marker_progress).setVisibility(View.GONE);
			// check for null word to clear list of items
			if (mWord == null) {
				setListAdapter(null);
			} else {
				setListAdapter(adapter);
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// Drops the adapter so the list stops using the cursor the loader is releasing.
			setListAdapter(null);
		}

		/**
		 * Static, so it holds no reference to the fragment; the query is fixed at construction.
		 */
		private static class SentenceListCursorLoader extends
				SQLiteCursorLoader {
			private String mQuery;

			public SentenceListCursorLoader(Context context, String query) {
				super(context);
				mQuery = query;
			}

			@Override
			protected Cursor loadCursor() {
				return SentenceWizard.get(getContext()).querySentences(mQuery);
			}
		}

		/**
		 * Keeps a typed reference to the cursor given to CursorAdapter. CursorAdapter moves that
		 * same cursor to the row being bound before bindView, so getSentence reads the current
		 * row.
		 */
		private class SentenceCursorAdapter extends CursorAdapter {
			private SentenceDB.SentenceCursor mSentenceCursor;

			public SentenceCursorAdapter(Context context,
					SentenceDB.SentenceCursor cursor) {
				super(context, cursor, 0);
				mSentenceCursor = cursor;
			}

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				return inflater.inflate(R.layout.single_sentence, parent, false);
			}
			
			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				Sentence sent = mSentenceCursor.getSentence();

				TextView sentenceTextView = (TextView) view.findViewById(R.id.sentence);
				TextView translationTextView = (TextView) view.findViewById(R.id.translation);

				sentenceTextView.setText(sent.getSentence());
				translationTextView.setText(sent.getTranslation());
			}
		}
	}

	/**
	 * This fragment gets a query word and displays a ListView with the kanji it contains.
	 */
	public static class KanjiFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

		private static final String ARG_SECTION_NUMBER = "section_number";
		/**
		 * Query text from the activity; null until setWord runs.
		 */
		private String mWord = null;
		

		public static KanjiFragment newInstance(int sectionNumber) {
			KanjiFragment fragment = new KanjiFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		public KanjiFragment() {
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.kanji_list, container,
					false);
			return rootView;
		}

		public void setWord(String word) {
			mWord = word;
			// Same initLoader rule as the examples page: a second call reuses the existing loader
			// 0 and its first query.
			getLoaderManager().initLoader(0, null, this);
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			return new KanjiListCursorLoader(getActivity(), mWord);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			// The cast expects queryKanji to return a KanjiDB.KanjiCursor.
			KanjiDB.KanjiCursor kc = (KanjiDB.KanjiCursor) cursor;
			getView().findViewById(R.id.marker_progress).setVisibility(View.GONE);
			KanjiCursorAdapter adapter = 
							new KanjiCursorAdapter(getActivity(), kc);
			if (mWord == null) {
				setListAdapter(null);
			} else {
				setListAdapter(adapter);
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			setListAdapter(null);
		}

		
		/**
		 * Static, so it holds no reference to the fragment; the query is fixed at construction.
		 */
		private static class KanjiListCursorLoader extends
				SQLiteCursorLoader {
			private String mQuery;

			public KanjiListCursorLoader(Context context, String query) {
				super(context);
				mQuery = query;
			}

			@Override
			protected Cursor loadCursor() {
				return KanjiWizard.get(getContext()).queryKanji(mQuery);
			}
		}
		
		/**
		 * bindView reads the row through mKanjiCursor, the same cursor CursorAdapter has moved to
		 * the row being bound.
		 */
		private class KanjiCursorAdapter extends CursorAdapter {
			private KanjiDB.KanjiCursor mKanjiCursor;

			public KanjiCursorAdapter(Context context,
					KanjiDB.KanjiCursor cursor) {
				super(context, cursor, 0);
				mKanjiCursor = cursor;
			}

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				return inflater.inflate(R.layout.single_kanji, parent, false);
			}
			
			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				Kanji kanji = mKanjiCursor.getKanji();

				TextView kanjiTextView = (TextView) view.findViewById(R.id.kanji);
				TextView onYomiTextView = (TextView) view.findViewById(R.id.onYomi);
				TextView kunYomiTextView = (TextView) view.findViewById(R.id.kunYomi);
				TextView meaningTextView = (TextView) view.findViewById(R.id.meaning);
				TextView strokeCountTextView = (TextView) view.findViewById(R.id.strokeCount);
				TextView jlptTextView = (TextView) view.findViewById(R.id.jlpt);
				TextView gradeTextView = (TextView) view.findViewById(R.id.grade);
				TextView freqTextView = (TextView) view.findViewById(R.id.freq);

				
				// Each line is a label, three tabs and then the value.
				String onYomi = "On-Yomi" + "\t\t\t" + kanji.getOnYomi();
				String kunYomi = "Kun-Yomi" + "\t\t\t" + kanji.getKunYomi();
				String meaning = "Meaning" + "\t\t\t" + kanji.getMeaning();
				String strokeCount = "Stroke Count" + "\t\t\t" + kanji.getStrokeCount();
				String jlpt = "JLPT" + "\t\t\t" + kanji.getJLPT();
				String grade = "Grade Level" + "\t\t\t" + kanji.getGrade();
				String freq = "Frequency Ranking" + "\t\t\t" + kanji.getFreq();
				
				SpannableString onYomiText = new SpannableString(onYomi);
				SpannableString kunYomiText = new SpannableString(kunYomi);
				SpannableString meaningText = new SpannableString(meaning);
				SpannableString strokeCountText = new SpannableString(strokeCount);
				SpannableString jlptText = new SpannableString(jlpt);
				SpannableString gradeText = new SpannableString(grade);
				SpannableString freqText = new SpannableString(freq);
				
				// Each span covers only the label, from 0 up to the first tab. For example,
				// "JLPT\t\t\t..." gets the span [0,4).
				onYomiText.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.gray)), 0, onYomi.indexOf('\t'), 0);
				onYomiText.setSpan(new StyleSpan(Typeface.ITALIC), 0, onYomi.indexOf('\t'), 0);
				
				kunYomiText.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.gray)), 0, kunYomi.indexOf('\t'), 0);
				kunYomiText.setSpan(new StyleSpan(Typeface.ITALIC), 0, kunYomi.indexOf('\t'), 0);
				
				meaningText.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.gray)), 0, meaning.indexOf('\t'), 0);
				meaningText.setSpan(new StyleSpan(Typeface.ITALIC), 0, meaning.indexOf('\t'), 0);
				
				strokeCountText.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.gray)), 0, strokeCount.indexOf('\t'), 0);
				strokeCountText.setSpan(new StyleSpan(Typeface.ITALIC), 0, strokeCount.indexOf('\t'), 0);
				
				jlptText.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.gray)), 0, jlpt.indexOf('\t'), 0);
				jlptText.setSpan(new StyleSpan(Typeface.ITALIC), 0, jlpt.indexOf('\t'), 0);
				
				gradeText.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.gray)), 0, grade.indexOf('\t'), 0);
				gradeText.setSpan(new StyleSpan(Typeface.ITALIC), 0, grade.indexOf('\t'), 0);
				
				freqText.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.gray)), 0, freq.indexOf('\t'), 0);
				freqText.setSpan(new StyleSpan(Typeface.ITALIC), 0, freq.indexOf('\t'), 0);
				
				kanjiTextView.setText(kanji.getKanji());
				onYomiTextView.setText(onYomiText);
				kunYomiTextView.setText(kunYomiText);
				meaningTextView.setText(meaningText);
				strokeCountTextView.setText(strokeCountText);
				jlptTextView.setText(jlptText);
				gradeTextView.setText(gradeText);
				freqTextView.setText(freqText);

			}
		}
	}

}
