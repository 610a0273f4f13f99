/*
 * Opens an SQLite word list kept in the app's external files area and looks up words by their
 * anagram key. The instance only creates the wordlist table when the file lacks it, and the static
 * lookup runs on a database the caller has already opened.
 */
package com.alrero.eachword.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class WordListDatabase extends SQLiteOpenHelper {
    // anagrams is inserted as-is into the IN (...) clause
    public static List<String> getWordsByAnagram(String anagrams, SQLiteDatabase database) {
        List<String> words = new ArrayList<>();
        // Returns the words of all rows whose anagram column equals one of the listed values,
        // sorted ascending; the list is empty when nothing matches.
        Cursor cursor = database.rawQuery("select word from wordlist where anagram in (" + anagrams + ") order by word asc", null);
        if (cursor.moveToFirst()) {
            do {
                words.add(cursor.getString(cursor.getColumnIndex("word")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return words;
    }

    public WordListDatabase(Context context) {
        // The database file sits in the app-specific external files subdirectory named german.
        super(context, context.getExternalFilesDir("german") + "/wordlist.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS wordlist (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "word TEXT," +
                "anagram TEXT" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
