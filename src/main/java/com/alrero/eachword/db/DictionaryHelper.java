/*
 * Opens the dictionary SQLite database and turns its rows into per-word HTML files under the
 * external "temp" folder. A row either carries its own text in def or points through ref to
 * another headword, whose definitions are gathered instead. Lookups match wordId
 * case-insensitively. Single words go through ensureDefinitionFile, while batches go through
 * filterUncached and then cacheDefinitions, which starts one WriteDefinitionTask per definition it
 * finds. A word counts as cached whenever its ".html" file exists.
 */
package com.alrero.eachword.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alrero.eachword.util.AssetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DictionaryHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    public DictionaryHelper(Context context) {

        // The database file is dict.db inside the app's external "german" folder, not the default
        // private database directory.
        super(context, context.getExternalFilesDir("german") + "/dict.db", null, DATABASE_VERSION);
    }

    /**
     * Joins the def of every matching row, each followed by two <br> tags, so rows "A" and "B"
     * give "A<br><br>B<br><br>"; on an exception the message is printed and whatever was gathered
     * so far is returned.
     */
    private static String queryDefinitions(String word, SQLiteDatabase sql) {
        String def = "";
        try {
            Cursor cursor = sql.rawQuery("select * from dictionary where LOWER(wordId)=?", new String[]{word.toLowerCase()});
            while (cursor.moveToNext()) {
                def += cursor.getString(cursor.getColumnIndex("def")) + "<br>" + "<br>";
            }
            cursor.close();

        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
        return def;
    }

    /**
     * Walks all matching rows and keeps only the value left by the last one; an empty def is
     * replaced by the joined definitions of its ref word, and no match gives "".
     */
    public static String findDefinition(String word, SQLiteDatabase sql) {
        String ref = "";
        String def = "";
        try {
            Cursor cursor = sql.rawQuery("select * from dictionary where LOWER(wordId)=?", new String[]{word.toLowerCase()});
            while (cursor.moveToNext()) {
                def = cursor.getString(cursor.getColumnIndex("def"));
                if (def == null || def.isEmpty()) {
                    ref = cursor.getString(cursor.getColumnIndex("ref"));
                    if (ref != null && !ref.isEmpty()) {
                        def = queryDefinitions(ref, sql);
                    }
                }
            }
            cursor.close();

        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
        return def;
    }

    public static void cacheDefinitions(Context context, List<String> words, SQLiteDatabase sql) {
        Map<String, String> cache = new HashMap<String, String>();
        String ref = "";
        String def = "";
        String word = "";
        StringBuilder placeholders = new StringBuilder();
        String[] args = new String[words.size()];
        // Builds one placeholder per word, so ["Haus","Baum"] becomes "?,?" with the lower-cased
        // arguments "haus" and "baum", binding the words as parameters.
        for (int i = 0; i < words.size(); i++) {
            placeholders.append(i == 0 ? "?" : ",?");
            args[i] = words.get(i).toLowerCase();
        }
        try {
            Cursor cursor = sql.rawQuery("select * from dictionary where LOWER(wordId) in (" + placeholders + ")", args);
            while (cursor.moveToNext()) {
                word = cursor.getString(cursor.getColumnIndex("wordId"));
                def = cursor.getString(cursor.getColumnIndex("def"));
                if (def == null || def.isEmpty()) {
                    ref = cursor.getString(cursor.getColumnIndex("ref"));
                    if (ref != null && !ref.isEmpty()) {
                        if (cache.containsKey(ref)) {
                            def = cache.get(ref);
                        } else {
                            def = queryDefinitions(ref, sql);
                        }
                    }
                }

                // Each definition is written to a file named after the upper-cased wordId by its
                // own asynchronous task, so this method returns before the files exist.
                if (def != null && !def.isEmpty()) {
                    // Caching each word definition
                    cache.put(word.toUpperCase(), def);
                    WriteDefinitionTask fileTask = new WriteDefinitionTask(context, word.toUpperCase(), def);
                    fileTask.execute("");
                }
            }
            cursor.close();

        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS dictionary (id INTEGER PRIMARY KEY AUTOINCREMENT,wordId TEXT,def text, ref text )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * An existing file short-circuits the database lookup, and definitions of 20 characters or
     * fewer are treated as missing and produce no file.
     */
    public static boolean ensureDefinitionFile(Context context, SQLiteDatabase db, String word) {
        File file = new File(context.getExternalFilesDir("temp"), word + ".html");
        if (file.exists()) {
            return true;
        }
        String definition = DictionaryHelper.findDefinition(word, db);
        if (definition == null || definition.length() <= 20) {
            return false;
        }
        return AssetUtils.copyAssetToExternal(context, "index.html", word + ".html", "temp", definition);
    }

    public static boolean writeDefinitionFile(Context context, String word, String definition) {
        File file = new File(context.getExternalFilesDir("temp"), word + ".html");
        // Because of the short-circuit, an existing file is never overwritten with the new
        // definition.
        return file.exists() || AssetUtils.copyAssetToExternal(context, "index.html", word + ".html", "temp", definition);
    }

    /**
     * Keeps the input order and returns only the words that have no "<word>.html" in the external
     * temp folder.
     */
    public static List<String> filterUncached(Context context, List<String> words) {
        List<String> filtered = new ArrayList<>();
        File file = context.getExternalFilesDir("temp");
        for (String word : words) {
            if (!(new File(file, word + ".html")).exists()) {
                filtered.add(word);
            }
        }
        return filtered;
    }
}
