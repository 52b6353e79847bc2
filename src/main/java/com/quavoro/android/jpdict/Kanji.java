/*
 * Holds one kanji's data in plain fields with getters and setters and no checks; readings,
 * meaning, stroke count, JLPT level, grade and frequency are all stored as strings exactly as set.
 */
package com.quavoro.android.jpdict;

/**
 * Individual kanji class
 */
public class Kanji {
    /**
     * Defaults to 0 until setId is called, since it is a primitive long.
     */
    private long mId;
    private String mKanji;
    private String mOnYomi;
    private String mKunYomi;
    private String mMeaning;
    /**
     * Kept as a string, so callers must parse it for any numeric use such as sorting.
     */
    private String mStrokeCount;
    private String mJLPT;
    private String mGrade;
    /**
     * A string like the other ranking fields; getFreq returns null until set.
     */
    private String mFreq;

    public long getId() {
        return mId;
    }

    public void setId(long id)
    {
        mId = id;
    }

    public String getKanji() {
        return mKanji;
    }

    public void setKanji(String kanji) {
        mKanji = kanji;
    }

    public String getOnYomi() {
        return mOnYomi;
    }

    public void setOnYomi(String onYomi) {
        mOnYomi = onYomi;
    }

    public String getKunYomi() {
        return mKunYomi;
    }

    public void setKunYomi(String kunYomi) {
        mKunYomi = kunYomi;
    }

    public String getMeaning() {
        return mMeaning;
    }

    public void setMeaning(String meaning) {
        mMeaning = meaning;
    }

    public String getStrokeCount() {
        return mStrokeCount;
    }

    public void setStrokeCount(String strokeCount) {
        mStrokeCount = strokeCount;
    }

    public String getJLPT() {
        return mJLPT;
    }

    public void setJLPT(String JLPT) {
        mJLPT = JLPT;
    }

    public String getGrade() {
        return mGrade;
    }

    public void setGrade(String grade) {
        mGrade = grade;
    }

    public String getFreq() {
        return mFreq;
    }

    public void setFreq(String freq) {
        mFreq = freq;
    }
}
