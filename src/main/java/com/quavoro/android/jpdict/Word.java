/*
 * Holds one dictionary entry as raw delimited strings and formats them for display. Each getter
 * splits a field on "||" into entries and turns the "//" alternatives inside an entry into a comma
 * list. The annotation fields run parallel to the main fields, so entry i of mWordInf describes
 * entry i of mWord, and likewise for the reading and definition fields. getWords, getReadings and
 * getDefinitions walk the main field's entries and add the annotation at the same index. Every
 * string field must be set before its getter runs, because each getter calls split on it directly.
 */
package com.quavoro.android.jpdict;

public class Word {
	// Multi-valued fields hold entries separated by "||"; alternatives within an entry are separated by "//".
	private long mId;
	private String mWord;
	private String mDefinition;
	private String mReading;
	private String mWordInf;
	private String mWordPop;
	private String mReadingInf;
	private String mReadingPop;
	private String mDefPos;
	private String mDefField;
	private String mDefMisc;
	private String mDefInf;
	private String mDefOrigin;
	private String mDefDialect;
	
	public long getId() {
		return mId;
	}
	public void setId(long id) {
		mId = id;
	}
	public String getWord() {
		// Returns only the first entry; for example, "A//B||C" gives "A, B".
		return mWord.split("\\|\\|")[0].replaceAll("//", ", ");
	}
	public String getWords() {
		String[] words = mWord.split("\\|\\|");
		// The list starts with the first entry and its index-0 annotation, so the loop below
		// starts at 1.
		String wordList = getWord();
		if (!getWordInf(0).isEmpty()) {
			wordList += "\n" + getWordInf(0);
		}
		for (int i = 1; i < words.length; i++) {
			wordList += "\n" + words[i].replaceAll("//", ", ");
			if (!getWordInf(i).isEmpty()) {
				wordList += "\n" + getWordInf(i);
			}
		}
		return wordList;
	}
	public void setWord(String word) {
		mWord = word;
	}
	public String getDefinition() {
		return mDefinition.split("\\|\\|")[0].replaceAll("//", ", ");
	}
	public String getDefinitions() {
		// "//" is replaced before splitting, so each element is already comma-joined. Display
		// numbers are i + 1: "run||go//walk" gives "1:  run" and then "2:  go, walk", each
		// followed by its annotation line when that line is non-empty.
		String[] defs = mDefinition.replaceAll("//", ", ").split("\\|\\|");
		String defList = "1:  " + getDefinition();
		if (!getAllDefInf(0).isEmpty()) {
			defList += "\n" + getAllDefInf(0);
		}
		for (int i = 1; i < defs.length; i++) {
			defList += "\n" + (i + 1) + ":  " + defs[i];
			if (!getAllDefInf(i).isEmpty()) {
				defList += "\n" + getAllDefInf(i);
			}
		}
		return defList;
	}
	public void setDefinition(String definition) {
		mDefinition = definition;
	}
	public String getReading() {
		return mReading.split("\\|\\|")[0].replaceAll("//", ", ");
	}
	public String getReadings() {
		String[] reads = mReading.split("\\|\\|");
		String readList = getReading();
		if (!getReadingInf(0).isEmpty()) {
			readList += "\n" + getReadingInf(0);
		}
		for (int i = 1; i < reads.length; i++) {
			readList += "\n" + reads[i].replaceAll("//", ", ");
			if (!getReadingInf(i).isEmpty()) {
				readList += "\n" + getReadingInf(i);
			}
		}
		return readList;
	}
	public void setReading(String reading) {
		mReading = reading;
	}
	public String getWordInf(int i) {
		// An index past the last entry gives "", so a shorter annotation field leaves later
		// entries without a note. String.split drops trailing empty strings, so "a||" has only one
		// entry.
		if (mWordInf.split("\\|\\|").length <= i) return "";
		return mWordInf.split("\\|\\|")[i].replaceAll("//", ", ");
	}
	public void setWordInf(String wordInf) {
		mWordInf = wordInf;
	}
	
	/**
	 * Returned as stored; getPop only checks whether it is empty.
	 */
	public String getWordPop() {
		return mWordPop;
	}
	public void setWordPop(String wordPop) {
		mWordPop = wordPop;
	}
	
	public String getReadingInf(int i) {
		if (mReadingInf.split("\\|\\|").length <= i) return "";
		return mReadingInf.split("\\|\\|")[i].replaceAll("//", ", ");
	}
	public void setReadingInf(String readingInf) {
		mReadingInf = readingInf;
	}
	public String getReadingPop() {
		return mReadingPop;
	}
	public void setReadingPop(String readingPop) {
		mReadingPop = readingPop;
	}
	public String getDefPos(int i) {
		if (mDefPos.split("\\|\\|").length <= i) return "";
		return mDefPos.split("\\|\\|")[i].replaceAll("//", ", ");
	}
	public void setDefPos(String defPos) {
		mDefPos = defPos;
	}
	public String getDefField(int i) {
		if (mDefField.split("\\|\\|").length <= i) return "";
		return mDefField.split("\\|\\|")[i].replaceAll("//", ", ");
	}
	public void setDefField(String defField) {
		mDefField = defField;
	}
	public String getDefMisc(int i) {
		if (mDefMisc.split("\\|\\|").length <= i) return "";
		return mDefMisc.split("\\|\\|")[i].replaceAll("//", ", ");
	}
	public void setDefMisc(String defMisc) {
		mDefMisc = defMisc;
	}
	public String getDefInf(int i) {
		if (mDefInf.split("\\|\\|").length <= i) return "";
		return mDefInf.split("\\|\\|")[i].replaceAll("//", ", ");
	}
	public void setDefInf(String defInf) {
		mDefInf = defInf;
	}
	public String getDefOrigin(int i) {
		if (mDefOrigin.split("\\|\\|").length <= i) return "";
		return mDefOrigin.split("\\|\\|")[i].replaceAll("//", ", ");
	}
	public void setDefOrigin(String defOrigin) {
		mDefOrigin = defOrigin;
	}
	public String getDefDialect(int i) {
		if (mDefDialect.split("\\|\\|").length <= i) return "";
		return mDefDialect.split("\\|\\|")[i].replaceAll("//", ", ");
	}
	public void setDefDialect(String defDialect) {
		mDefDialect = defDialect;
	}
	public String getPop() {
		// Gives "Common Word" when either popularity field is non-empty, and "" when both are
		// empty.
		return getReadingPop().isEmpty() && getWordPop().isEmpty() ? "" : "Common Word";
	}
	/**
	 * Joins the non-empty annotations for definition i with ", ", always in this order: part of
	 * speech, field, misc, info, origin, dialect.
	 */
	public String getAllDefInf(int i) {
		String defInf = "";
		// Part of speech is left out for the first definition only.
		if (i != 0 && !getDefPos(i).isEmpty()) {
			if (defInf.isEmpty()) {
				defInf += getDefPos(i);
			} else {
				defInf += ", " + getDefPos(i);
			}
		}
		if (!getDefField(i).isEmpty()) {
			if (defInf.isEmpty()) {
				defInf += getDefField(i);
			} else {
				defInf += ", " + getDefField(i);
			}
		}
		if (!getDefMisc(i).isEmpty()) {
			if (defInf.isEmpty()) {
				defInf += getDefMisc(i);
			} else {
				defInf += ", " + getDefMisc(i);
			}
		}
		if (!getDefInf(i).isEmpty()) {
			if (defInf.isEmpty()) {
				defInf += getDefInf(i);
			} else {
				defInf += ", " + getDefInf(i);
			}
		}
		if (!getDefOrigin(i).isEmpty()) {
			if (defInf.isEmpty()) {
				defInf += getDefOrigin(i);
			} else {
				defInf += ", " + getDefOrigin(i);
			}
		}
		if (!getDefDialect(i).isEmpty()) {
			if (defInf.isEmpty()) {
				defInf += getDefDialect(i);
			} else {
				defInf += ", " + getDefDialect(i);
			}
		}
		return defInf;
	}
}
