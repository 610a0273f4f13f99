/*
 * Background task that writes one word's definition text into its HTML file through
 * DictionaryHelper.writeDefinitionFile; the word and content come from the constructor, and the
 * execute arguments are ignored.
 */
package com.alrero.eachword.db;

import android.content.Context;
import android.os.AsyncTask;

public class WriteDefinitionTask extends AsyncTask<String, Void, Boolean> {

    private Context context;
    private String word;
    private String content;

    public WriteDefinitionTask(Context context, String word, String content) {
        this.context = context;
        this.content = content;
        this.word = word;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        return writeDefinition(strings);
    }

    // Writes the definition file unless it already exists
    protected Boolean writeDefinition(String... strings) {
        return DictionaryHelper.writeDefinitionFile(context, word, content);
    }
}
