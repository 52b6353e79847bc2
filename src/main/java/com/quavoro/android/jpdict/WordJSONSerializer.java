/*
 * Stores a map from Date to word id as a JSON array in an app-private file and reads it back. Each
 * entry becomes an object holding the date in epoch milliseconds and the id. Loading rebuilds the
 * dates from those milliseconds into a map sorted newest first. Both methods use the file name
 * given at construction.
 */
package com.quavoro.android.jpdict;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WordJSONSerializer {
	
    private static final String JSON_DATE = "date";
    private static final String JSON_WORD_ID = "wordId";
    
    private Context mContext;
    private String mFilename;
	
    public WordJSONSerializer(Context c, String filename) {
        mContext = c;
        mFilename = filename;
    }
    
    // serialize word array to JSON file
    public void saveWordList(Map<Date, Long> list) throws JSONException, IOException {
    	
    	// build an array in JSON
    	JSONArray array = new JSONArray();
    	// The array follows the given map's iteration order; loading sorts again, so the order on
    	// disk does not matter.
    	for (Map.Entry<Date, Long> entry: list.entrySet()) {
    		JSONObject json = new JSONObject();
            json.put(JSON_DATE, entry.getKey().getTime());
            json.put(JSON_WORD_ID, entry.getValue());
    		array.put(json);
    	}
    	
    	// write file to disk
    	Writer writer = null;
        try {
            // MODE_PRIVATE without append replaces any earlier content, so each save writes the
            // whole list.
            OutputStream out = mContext
                    .openFileOutput(mFilename, Context.MODE_PRIVATE);
            writer = new OutputStreamWriter(out);
            writer.write(array.toString());
        } finally {
            // Closing the writer also closes the file stream. If opening fails, writer stays null
            // and the exception reaches the caller.
            if (writer != null)
                writer.close();
        }
    }
    
    // load in JSON file and deserialization
    public Map<Date, Long> loadWordList() throws IOException, JSONException {
    	// Reverse order on the Date keys puts the newest first. Entries with equal milliseconds
    	// collapse into one, and the later one in the array wins.
    	Map<Date, Long> list = new TreeMap<Date, Long>(Collections.reverseOrder());
        BufferedReader reader = null;
        try {
            InputStream in = mContext.openFileInput(mFilename);
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder jsonString = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                jsonString.append(line);
            }
            // The cast expects the top-level value to be an array; malformed JSON throws
            // JSONException to the caller.
            JSONArray array = (JSONArray) new JSONTokener(jsonString.toString())
                    .nextValue();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Date d = new Date(json.getLong(JSON_DATE));
                list.put(d, json.getLong(JSON_WORD_ID));
            }
        } catch (FileNotFoundException e) {
            // no saved list yet; return the empty list
        } finally {
            if (reader != null)
                reader.close();
        }
        return list;
    }

}
