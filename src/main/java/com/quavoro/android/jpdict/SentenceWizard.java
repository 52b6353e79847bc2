/*
 * Holds one process-wide SentenceDB built from the application context and forwards sentence
 * searches to it; get creates the instance on its first call, and later calls return that same
 * instance whatever context they pass.
 */
package com.quavoro.android.jpdict;

import android.content.Context;

public class SentenceWizard
{
	private static final String TAG = "SentenceWizard";
	private Context mAppContext;
	private static SentenceWizard sSentenceWizard;
	private SentenceDB mHelper;
	
	private SentenceWizard(Context appContext)
	{
		mAppContext = appContext;
		mHelper = new SentenceDB(mAppContext);
	}
	
	public static SentenceWizard get(Context c)
	{
		if(sSentenceWizard == null)
		{
			sSentenceWizard = new SentenceWizard(c.getApplicationContext());
		}
		return sSentenceWizard;
	}
	
	public SentenceDB.SentenceCursor querySentences(String input)
	{
		return mHelper.querySentences(input);
	}

}
