/*
 * Gathers round building, scoring and file helpers. A round is built by collecting every ordered
 * tile subsequence of three or more letters, looking them up as anagram keys in the word list
 * database, sorting the hits and storing the round. Other helpers read line-based assets and write
 * definition HTML files from the index.html template. The rest join split database asset chunks
 * into one file, refresh stale copies in the external "german" folder and check connectivity.
 */
package com.alrero.eachword.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.alrero.eachword.database.GameRoundDatabase;
import com.alrero.eachword.database.WordListDatabase;
import com.alrero.eachword.model.round.GameRound;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AssetUtils {

    // Files in the "german" folder modified before this time are copied again
    public static final long UPDATED_AT_MILLIS = 1577570134568L;

    /**
     * Shared accumulator filled by collectSubstrings; generateRoundWords replaces it with a fresh
     * set before each build so that words from earlier rounds do not carry over.
     */
    private static Set<String> substrings = new HashSet<>();

    /**
     * Works depth-first over tile positions: each level appends one later tile, recurses, then
     * removes it, so every subsequence that keeps the tile order is visited once, and those longer
     * than two are kept. For "abcd" the set gets "abc", "abd", "acd", "bcd" and "abcd".
     */
    private static Set<String> collectSubstrings(String tiles, StringBuffer sb, int i) {

        for (int j = i; j < tiles.length(); j++) {
            sb.append(tiles.charAt(j));
            if (sb.length() > 2) {
                substrings.add(sb.toString());
            }
            System.out.println(sb);
            collectSubstrings(tiles, sb, j + 1);
            sb.deleteCharAt(sb.length() - 1);
        }
        return substrings;
    }

    public static ArrayList<String> generateRoundWords(int roundId, String tiles, SQLiteDatabase wordSQL, SQLiteDatabase roundSQL) {

        Set<String> allWordsSet = new HashSet<>();
        substrings = new HashSet<>();

        collectSubstrings(tiles, new StringBuffer(), 0);
        // The quoted, comma-joined subsequences are passed as one string, so the lookup receives
        // every candidate key at once.
        allWordsSet.addAll(WordListDatabase.getWordsByAnagram(AssetUtils.joinQuoted(substrings), wordSQL));

        //Sorting by length of words and transform to the List.
        ArrayList<String> allWords = new ArrayList<>(allWordsSet);
        Collections.sort(allWords, new Comparator<String>() {
            @Override
            public int compare(final String o1, final String o2) {
                return compareWords(o1, o2);
            }

            // Shorter words come first and equal lengths fall back to alphabetical order, so
            // "tier", "rot", "art" sorts to "art", "rot", "tier".
            public int compareWords(String w1, String w2) {
                if (w1.length() > w2.length()) return 1;
                else if (w1.length() < w2.length()) return -1;
                else return w1.compareTo(w2);
            }
        });

        //Insert the round in the database
        GameRound gameRound = new GameRound(roundId, tiles, allWords);
        GameRoundDatabase.insertRound(gameRound, roundSQL);

        return allWords;
    }

    /**
     * Wraps each entry in double quotes and joins them with commas, dropping the final comma, so
     * {abc, abd} gives "abc","abd" in the set's iteration order; an empty set gives "".
     */
    private static String joinQuoted(Set<String> tiles) {
        String result = "";
        Iterator<String> it = tiles.iterator();
        while (it.hasNext()) {
            String term = '"' + it.next() + '"' + ",";
            result += term;
        }
        int len = result.length();
        if (len > 0 && result.charAt(len - 1) == ',') {
            result = result.substring(0, len - 1);
        }
        return result;
    }

    /**
     * Each word is worth 100 times its length squared, and the bonus counts only when at least one
     * word exists: "haus" and "baum" with bonus 50 give 50 + 1600 + 1600 = 3250, while no words
     * give 0.
     */
    public static int scoreWords(List<String> userWords, int extraPoints) {
        if (userWords.size() == 0) return 0;
        int totalPoints = extraPoints;
        for (String word : userWords) {
            int wordScore = word.length() * word.length();
            totalPoints += wordScore * 100;
        }
        return totalPoints;
    }

    /**
     * Returns one entry per line of keys.txt; on a read error the stack trace is printed and the
     * lines read so far are returned.
     */
    public static ArrayList<String> readKeys(Context context) {

        ArrayList<String> list = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(
                            context.getAssets().open("keys.txt"),
                            "UTF-8"
                    ),
                    16384
            );
            String s;
            while ((s = reader.readLine()) != null) {
                list.add(s);
            }

            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Works like readKeys for dictionary.txt, with a larger read buffer.
     */
    public static ArrayList<String> readDictionary(Context context) {

        ArrayList<String> list = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(
                            context.getAssets().open("dictionary.txt"),
                            "UTF-8"
                    ),
                    819200
            );
            String s;
            while ((s = reader.readLine()) != null) {
                list.add(s);
            }

            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Writes the template asset's bytes first and then appends the definition text in the same
     * file, so the definition follows the template's markup, and any existing file is replaced.
     * Returns false only on IOException.
     */
    public static boolean copyAssetToExternal(Context context, String filePath, String keyWord, String dirName, String definition) {
        AssetManager assetManager = context.getAssets();

        InputStream in;
        OutputStream out;
        try {

            in = assetManager.open(filePath);
            String outDir = context.getExternalFilesDir(dirName).getAbsolutePath();
            File outFile = new File(outDir, keyWord);
            out = new FileOutputStream(outFile);

            copyStream(in, out);

            // Closing this writer also closes out, which flushes the appended text to the file.
            OutputStreamWriter myOutWriter = new OutputStreamWriter(out);
            if (!definition.isEmpty()) {
                myOutWriter.append(definition);
            }
            myOutWriter.close();

            in.close();
            out.flush();
            out.close();

        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + filePath, e);
            return false;
        }

        Log.d("DEFINITION", "Created: " + keyWord);
        return true;
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[16384];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Deletes only the direct entries of the cache directory; File.delete leaves non-empty
     * subdirectories in place.
     */
    public static void clearCache(Context context) {
        File cacheDir = context.getCacheDir();
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Every root asset whose name contains "dict.db." is appended in sorted name order, so the
     * names must sort in the order the pieces belong. Any exception returns false.
     */
    public static boolean copyDatabase(Context context, File outputFile) {
        try {
            AssetManager assetManager = context.getAssets();

            InputStream in;
            OutputStream out = new FileOutputStream(outputFile);
            outputFile.createNewFile();

            byte[] buffer = new byte[16384];
            int read;

            String[] chunks = assetManager.list("");
            Arrays.sort(chunks);

            for (String chunk : chunks) {
                if (chunk.contains("dict.db.")) {
                    Log.d("CopyDatabase", chunk);
                    in = assetManager.open(chunk);
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }

                    in.close();
                }
            }
            out.close();

        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    public static boolean copyAssetIfStale(Context context, String fileName) {
        try {
            File outputFile = new File(context.getExternalFilesDir("german"), fileName);

            // Copies when the file is missing or older than UPDATED_AT_MILLIS; otherwise nothing
            // is written and true is still returned.
            if (!outputFile.exists() || outputFile.lastModified() < UPDATED_AT_MILLIS ) {
                AssetManager assetManager = context.getAssets();
                OutputStream out = new FileOutputStream(outputFile);
                outputFile.createNewFile();

                byte[] buffer = new byte[16384];
                int read;
                InputStream in = assetManager.open(fileName);
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }
}
