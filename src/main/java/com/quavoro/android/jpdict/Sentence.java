/*
 * Plain holder for one example sentence row: its id, sentence text, translation and length, each
 * stored by a setter and returned unchanged by the matching getter.
 */
package com.quavoro.android.jpdict;

public class Sentence
{
	private long mId;
	private String mSentence;
	private String mTranslation;
	private long mLength;

	public long getId() {
		return mId;
	}
	public void setId(long id) {
		mId = id;
	}
	
	public String getSentence() {
		return mSentence;
	}
	public void setSentence(String sentence) {
		mSentence = sentence;
	}
	
	public String getTranslation() {
		return mTranslation;
	}
	public void setTranslation(String translation) {
		mTranslation = translation;
	}
	
	public long getLength() {
		return mLength;
	}
	public void setLength(long length) {
		mLength = length;
	}
	
}
