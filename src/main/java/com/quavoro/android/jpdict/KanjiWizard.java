/*
 * Holds one process-wide KanjiDB built from the application context and forwards kanji lookups to
 * it; get creates the instance on its first call and returns that same one afterward.
 */
package com.quavoro.android.jpdict;

import android.content.Context;

public class KanjiWizard
{
	private static final String TAG = "KanjiWizard";
	private Context mAppContext;
	private static KanjiWizard sKanjiWizard;
	private KanjiDB mHelper;
	
	private KanjiWizard(Context appContext)
	{
		mAppContext = appContext;
		mHelper = new KanjiDB(mAppContext);
	}
	
	public static KanjiWizard get(Context c)
	{
		if(sKanjiWizard == null)
		{
			sKanjiWizard = new KanjiWizard(c.getApplicationContext());
		}
		return sKanjiWizard;
	}
		
	public KanjiDB.KanjiCursor queryKanji(String input)
	{
		return mHelper.queryKanji(input);
	}

}
