/*
 * Stores game rounds in a local SQLite table through static helpers that each take an already open
 * SQLiteDatabase, while the helper instance only names the file and creates the schema. Each round
 * is one row, and its two word lists are joined with pipes into TEXT columns on write and split
 * back into lists on read. Rows are keyed by the integer _id, which insertRound copies back into
 * the GameRound so that later update, finish and delete calls reach the same row.
 */
package com.alrero.eachword.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alrero.eachword.model.round.GameRound;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameRoundDatabase extends SQLiteOpenHelper {
    public GameRoundDatabase(Context context) {
        // Names the file eachword.db at schema version 1; onCreate runs only when that file does
        // not exist yet, on the first call that opens the database.
        super(context, "eachword.db", null, 1);
    }

    /**
     * Never returns null: if no row has this id the cursor is empty and the caller gets a
     * GameRound on which no setter was called.
     */
    public static GameRound getRound(int roundId, SQLiteDatabase database) {
        // The id is bound as a string to the ? in ROUND_ID_SELECTION, and at most one row can
        // match because _id is the primary key.
        Cursor cursor = database.query("each_word_game_round",
                ROUND_DATA_COLUMNS, ROUND_ID_SELECTION, new String[]{String.valueOf(roundId)}, null, null, null);

        GameRound round = new GameRound();
        if (cursor.moveToFirst()) {
            round.setRoundId(cursor.getInt(cursor.getColumnIndex(KEY_ROUND_ID)));
            round.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
            round.setTiles(cursor.getString(cursor.getColumnIndex(KEY_TILES)));
            round.setDuration(cursor.getInt(cursor.getColumnIndex(KEY_DURATION)));
            round.setFinished(cursor.getInt(cursor.getColumnIndex(KEY_IS_FINISHED)));
            round.setBonus(cursor.getInt(cursor.getColumnIndex(KEY_BONUS)));
            round.setScore(cursor.getInt(cursor.getColumnIndex(KEY_SCORE)));
            // Arrays.asList returns a fixed-size list backed by the split array, so the round's
            // lists reject add and remove; with no limit, split drops trailing empties, e.g.
            // "cat|dog|" reads back as [cat, dog], while the user words below keep them.
            round.setAllWords(Arrays.asList(cursor.getString(cursor.getColumnIndex(KEY_ALL_WORDS)).split("\\|")));
            // Limit -1 keeps trailing empty entries
            round.setUserWords(Arrays.asList(cursor.getString(cursor.getColumnIndex(KEY_USER_WORDS)).split("\\|", -1)));
        }

        cursor.close();
        return round;
    }

    /**
     * Writes every field, including the round's current id, then replaces that id with the row id
     * returned by insert, which is -1 when the insert fails.
     */
    public static void insertRound(GameRound round, SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put(KEY_ROUND_ID, round.getRoundId());
        values.put(KEY_NAME, round.getName());
        values.put(KEY_TILES, round.getTiles());
        values.put(KEY_DURATION, round.getDuration());
        values.put(KEY_IS_FINISHED, round.getFinished());
        values.put(KEY_BONUS, round.getBonus());
        values.put(KEY_SCORE, round.getScore());
        // Words are joined with |, so a word that itself contains | comes back as two entries on
        // read.
        values.put(KEY_ALL_WORDS, TextUtils.join("|", round.getAllWords()));
        values.put(KEY_USER_WORDS, TextUtils.join("|", round.getUserWords()));

        int roundId = (int) database.insert(TABLE_ROUND_DATA, "null", values);
        round.setRoundId(roundId);
    }

    public static void finishRound(int roundId, List<String> userWords, SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        // The Boolean is stored as integer 1, which getRound and getAllRounds read back with
        // getInt.
        values.put(KEY_IS_FINISHED, true);
        values.put(KEY_USER_WORDS, TextUtils.join("|", userWords));
        // Only the finished flag and user words change; an id with no matching row updates nothing
        // and raises no error.
        database.update(TABLE_ROUND_DATA, values, ROUND_ID_SELECTION, new String[]{String.valueOf(roundId)});
    }

    public static void updateUserWords(int roundId, List<String> userWords, SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put(KEY_USER_WORDS, TextUtils.join("|", userWords));
        database.update(TABLE_ROUND_DATA, values, ROUND_ID_SELECTION, new String[]{String.valueOf(roundId)});
    }

    public static void updateTiles(int roundId, String tiles, SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put(KEY_TILES, tiles);
        database.update(TABLE_ROUND_DATA, values, ROUND_ID_SELECTION, new String[]{String.valueOf(roundId)});
    }

    public static void deleteRound(int roundId, SQLiteDatabase database) {
        database.delete(TABLE_ROUND_DATA, ROUND_ID_SELECTION, new String[]{String.valueOf(roundId)});
    }

    /**
     * A null where clause deletes every row; with AUTOINCREMENT, SQLite still does not hand out
     * ids that were used before.
     */
    public static void deleteAllRounds(SQLiteDatabase database) {
        database.delete(TABLE_ROUND_DATA, null, null);
    }

    public static void updateDuration(int roundId, int duration, SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put(KEY_DURATION, duration);
        database.update(TABLE_ROUND_DATA, values, ROUND_ID_SELECTION, new String[]{String.valueOf(roundId)});
    }

    /**
     * Returns every stored round, or an empty list when the table has no rows.
     */
    public static List<GameRound> getAllRounds(SQLiteDatabase database) {
        List<GameRound> rounds = new ArrayList<>();

        Cursor cursor = database.rawQuery("select * from " + TABLE_ROUND_DATA, null);

        if (cursor != null && cursor.getCount() > 0) {
            // Walk backwards so the newest rounds come first
            cursor.moveToLast();
            // Ends once moveToPrevious steps off the first row, so each row is read exactly once.
            while (!cursor.isBeforeFirst()) {
                GameRound round = new GameRound();
                round.setRoundId(cursor.getInt(cursor.getColumnIndex(KEY_ROUND_ID)));
                round.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
                round.setTiles(cursor.getString(cursor.getColumnIndex(KEY_TILES)));
                round.setDuration(cursor.getInt(cursor.getColumnIndex(KEY_DURATION)));
                round.setFinished(cursor.getInt(cursor.getColumnIndex(KEY_IS_FINISHED)));
                round.setBonus(cursor.getInt(cursor.getColumnIndex(KEY_BONUS)));
                round.setScore(cursor.getInt(cursor.getColumnIndex(KEY_SCORE)));
                round.setAllWords(Arrays.asList(cursor.getString(cursor.getColumnIndex(KEY_ALL_WORDS)).split("\\|")));
                // Unlike getRound, user words are split without a limit here, so trailing empty
                // entries are dropped, e.g. "cat|" becomes [cat].
                round.setUserWords(Arrays.asList(cursor.getString(cursor.getColumnIndex(KEY_USER_WORDS)).split("\\|")));
                rounds.add(round);

                cursor.moveToPrevious();
            }
        }
        cursor.close();

        return rounds;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // INTEGER PRIMARY KEY AUTOINCREMENT makes _id the SQLite row id, which is the value insert
        // returns.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ROUND_DATA + " (" +
                KEY_ROUND_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                KEY_NAME + " TEXT," +
                KEY_TILES + " TEXT," +
                KEY_DURATION + " INTEGER," +
                KEY_IS_FINISHED + " INTEGER," +
                KEY_BONUS + " INTEGER," +
                KEY_SCORE + " INTEGER," +
                KEY_ALL_WORDS + " TEXT," +
                KEY_USER_WORDS + " TEXT" +
                ")");
        // A second table with its own auto-incrementing row id plus an integer id column and a
        // keys text column.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_KEYS + " (" +
                KEY_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id INTEGER," +
                "keys TEXT" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private static final String TABLE_ROUND_DATA = "each_word_game_round";
    private static final String KEY_ROUND_ID = "_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_TILES = "tiles";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_IS_FINISHED = "isFinished";
    private static final String KEY_BONUS = "bonus";
    private static final String KEY_SCORE = "score";
    private static final String KEY_ALL_WORDS = "allWords";
    private static final String KEY_USER_WORDS = "userWords";

    /**
     * Selection used by each per-round read, update and delete; its single ? receives the round
     * id.
     */
    private static final String ROUND_ID_SELECTION = KEY_ROUND_ID + "=?";
    private static final String[] ROUND_DATA_COLUMNS = { KEY_ROUND_ID, KEY_NAME,
            KEY_TILES, KEY_DURATION, KEY_IS_FINISHED, KEY_BONUS, KEY_SCORE, KEY_ALL_WORDS, KEY_USER_WORDS };

    private static final String TABLE_KEYS = "each_word_key";
    private static final String KEY_ROW_ID = "_id";
}
