/*
 * Background task that makes sure one word's HTML definition file exists, handing only the first
 * passed word to DictionaryHelper.ensureDefinitionFile and returning its success flag.
 */
package com.alrero.eachword.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

public class CacheWordTask extends AsyncTask<String, Void, Object> {

    private Context context;
    private SQLiteDatabase database;

    public CacheWordTask(Context context, SQLiteDatabase db) {
        this.context = context;
        database = db;
    }

    @Override
    protected Boolean doInBackground(String... words) {
        return cacheWord(words);
    }

    /**
     * Any words after the first are ignored, and an empty argument list yields false without
     * touching the database.
     */
    protected Boolean cacheWord(String... words) {
        if (words.length > 0) {
            return DictionaryHelper.ensureDefinitionFile(context, database, words[0]);
        } else {
            return false;
        }
    }
}
