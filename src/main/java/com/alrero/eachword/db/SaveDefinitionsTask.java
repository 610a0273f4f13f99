/*
 * Background task that caches definitions for whole word lists: each list passed to execute is
 * first reduced to the words without a definition file, then handed to
 * DictionaryHelper.cacheDefinitions with the database given at construction.
 */
package com.alrero.eachword.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class SaveDefinitionsTask extends AsyncTask<ArrayList<String>, Void, Object> {

    private Context context;
    private SQLiteDatabase database;

    public SaveDefinitionsTask(Context context, SQLiteDatabase db) {
        this.context = context;
        database = db;
    }

    @Override
    protected Boolean doInBackground(ArrayList<String>... arrayLists) {
        return saveDefinitions(arrayLists);
    }


    /**
     * Always reports true, since failures inside cacheDefinitions are only printed.
     */
    protected Boolean saveDefinitions(ArrayList<String>... arrayLists) {
        for (ArrayList<String> list : arrayLists) {
            List<String> wordsToCache = DictionaryHelper.filterUncached(context, list);
            DictionaryHelper.cacheDefinitions(context, wordsToCache, database);
        }
        return true;
    }
}
