/*
 * Holds one game round: its tiles, the sorted list of every word the tiles allow, the words the
 * player has found, and counters for duration, finish state and bonus. Exposed fields map to JSON
 * keys through Gson annotations, while score carries no @Expose. The score is computed from the
 * found words by AssetUtils.scoreWords.
 */
package com.alrero.eachword.model.round;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.alrero.eachword.util.AssetUtils;

import java.util.ArrayList;
import java.util.List;

public class GameRound {

    @Expose
    @SerializedName("id")
    private Integer roundId;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("tiles")
    private String tiles;

    @Expose
    @SerializedName("duration")
    private Integer duration;

    @Expose
    @SerializedName("isFinished")
    private Integer finished;

    @Expose
    @SerializedName("bonus")
    private Integer bonus;

    private Integer score = 0;

    @Expose
    @SerializedName("allWords")
    private List<String> allWords = null;

    @Expose
    @SerializedName("userWords")
    private List<String> userWords = null;

    public GameRound() {

    }

    /**
     * The name starts as the tiles string, the found-word list starts empty and every counter
     * starts at zero.
     */
    public GameRound(int id, String tiles, List<String> allWords) {
        this.tiles = tiles;
        this.allWords = allWords;
        userWords = new ArrayList<>();
        roundId = id;
        name = tiles;
        duration = 0;
        finished = 0;
        bonus = 0;
        score = 0;
    }

    public int getRoundId() {
        return roundId;
    }

    public void setRoundId(int roundId) {
        this.roundId = roundId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTiles() {
        return tiles;
    }

    public void setTiles(String tiles) {
        this.tiles = tiles;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getFinished() {
        return finished;
    }

    public void setFinished(Integer finished) {
        this.finished = finished;
    }

    public Integer getBonus() {
        return bonus;
    }

    public void setBonus(Integer bonus) {
        this.bonus = bonus;
    }

    /**
     * A list holding just one empty string is reported as an empty list.
     */
    public List<String> getAllWords() {
        if (allWords.size() == 1 && allWords.get(0).isEmpty()) {
            return new ArrayList<>();
        }
        return allWords;
    }

    /**
     * A finished round shows the full count; otherwise large totals are masked: 120 words with 30
     * found gives "50+", 120 with 60 found gives "100+", and 80 with 60 found falls through to
     * "80".
     */
    public String getWordCountLabel() {
        if (finished == 1) {
            return Integer.toString(getAllWords().size());
        }
        if (allWords.size() > 50 && userWords.size() <= 50) {
            return "50+";
        } else if (allWords.size() > 100 && userWords.size() >  50) {
            return "100+";
        }
        return Integer.toString(getAllWords().size());
    }

    public void setAllWords(List<String> allWords) {
        this.allWords = allWords;
    }

    public List<String> getUserWords() {
        if (userWords.size() == 1 && userWords.get(0).isEmpty()) {
            return new ArrayList<>();
        }
        return userWords;
    }

    public void setUserWords(List<String> userWords) {
        this.userWords = userWords;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    /**
     * Uses the stored userWords list directly rather than getUserWords, and adds bonus as extra
     * points.
     */
    public int computeScore() {
        return AssetUtils.scoreWords(userWords, bonus);
    }

    @Override
    public String toString() {
        return "EachWordGameRound{" +
                "id=" + roundId +
                ", name='" + name + '\'' +
                ", tiles='" + tiles + '\'' +
                ", duration=" + duration +
                ", isFinished=" + finished +
                ", bonus=" + bonus +
                ", score=" + score +
                ", allWords=" + allWords +
                ", userWords=" + userWords +
                '}';
    }
}
