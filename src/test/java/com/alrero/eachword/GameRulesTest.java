/*
 * Checks the game's pure rules without launching any activity: how found words are scored, how a
 * round's word-count label reads before and after the round ends, how the timer ticks and how
 * seconds are formatted, and where FlowLayout measures and places its chips. The timer's ticks
 * reach the listener only after TestApp.idle runs the main looper, so each assertion on them comes
 * after a sleep and an idle.
 */
package com.alrero.eachword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.alrero.eachword.helper.GameTimer;
import com.alrero.eachword.helper.TimeFormatter;
import com.alrero.eachword.model.round.GameRound;
import com.alrero.eachword.presentation.custom.layout.FlowLayout;
import com.alrero.eachword.util.AssetUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    /**
     * Only the size of the list matters to the label rules, so every entry is the same word; the
     * ArrayList wrapper makes the list modifiable, unlike the one nCopies returns.
     */
    private static List<String> words(int count) {
        return new ArrayList<>(Collections.nCopies(count, "WORT"));
    }

    @Test
    public void scoreIsHundredTimesLengthSquaredPlusTheBonusOfANonEmptyList() {
        // Each word scores 100 times its length squared: HAUS gives 100*16 = 1600, TOR gives 100*9
        // = 900, and the bonus of 50 is added once for a non-empty list, 2550 in all; an empty
        // list scores 0 and gets no bonus.
        assertEquals(1600 + 900 + 50, AssetUtils.scoreWords(Arrays.asList("HAUS", "TOR"), 50));
        assertEquals(0, AssetUtils.scoreWords(new ArrayList<String>(), 50));
    }

    @Test
    public void wordCountLabelHidesLargeTotalsUntilTheRoundIsFinished() {
        // Of 120 words, 10 found reads "50+" and 60 found reads "100+"; once the round is finished
        // the exact total "120" is shown.
        GameRound round = new GameRound(1, "ABCDEFG", words(120));
        round.setUserWords(words(10));
        assertEquals("50+", round.getWordCountLabel());
        round.setUserWords(words(60));
        assertEquals("100+", round.getWordCountLabel());
        round.setFinished(1);
        assertEquals("120", round.getWordCountLabel());

        // With only 80 words in the round, finding 60 already shows the exact "80".
        GameRound smaller = new GameRound(2, "ABCDEFG", words(80));
        smaller.setUserWords(words(60));
        assertEquals("80", smaller.getWordCountLabel());
        // A list holding just an empty string counts as zero words, not one.
        smaller.setAllWords(Arrays.asList(""));
        assertEquals("0", smaller.getWordCountLabel());
    }

    @Test
    public void timerTicksOncePerIntervalUntilStopped() throws Exception {
        final List<Long> ticks = new ArrayList<>();
        GameTimer timer = new GameTimer(0);
        timer.addTickListener(new GameTimer.TickListener() {
            @Override
            public void onTick(long elapsed) {
                ticks.add(elapsed);
            }
        });
        timer.start();
        // After 0.5 s there is no tick yet; after 1.3 s in all there is exactly one, so the
        // interval is a second.
        Thread.sleep(500);
        TestApp.idle();
        assertTrue(ticks.isEmpty());
        Thread.sleep(800);
        TestApp.idle();
        assertEquals(1, ticks.size());

        // Another 1.2 s after stop brings no further tick.
        timer.stop();
        Thread.sleep(1200);
        TestApp.idle();
        assertEquals(1, ticks.size());
        // 3725 s is 62 min 5 s; minutes are not folded into hours, and a negative time shows as
        // zero.
        assertEquals("62:05", TimeFormatter.format(3725));
        assertEquals("00:00", TimeFormatter.format(-1));
    }

    /** Lays out three 40x20 chips and gives each one's left,top. */
    private static String layOut(FlowLayout flow, int widthSpec) {
        for (int i = 0; i < 3; i++) {
            flow.addView(new View(TestApp.app()), new ViewGroup.LayoutParams(40, 20));
        }
        // Height is left unspecified so the layout grows to fit its rows; only the width spec
        // changes between the two cases.
        flow.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());
        StringBuilder places = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            View chip = flow.getChildAt(i);
            assertEquals(40, chip.getWidth());
            places.append(chip.getLeft()).append(',').append(chip.getTop()).append(' ');
        }
        // trim drops the space left after the last chip.
        return places.toString().trim();
    }

    @Test
    public void flowLayoutMeasuresItsRowsAndLaysThemOutInsideItsPadding() {
        // Spacing 5: a chip takes 45, the row a gap of 5 on each side.
        FlowLayout wrapped = new FlowLayout(TestApp.app(), null);
        // 1000 at most is room for all three chips in one row, so the measured width shrinks to 30
        // + 5 + 135 + 5 = 175; the lefts are 30+5 = 35, then 80 and 125, with top 5.
        wrapped.setPadding(30, 0, 0, 0);
        assertEquals("35,5 80,5 125,5", layOut(wrapped, View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST)));
        assertEquals(30 + 5 + 3 * 45 + 5, wrapped.getMeasuredWidth());

        FlowLayout twoRows = new FlowLayout(TestApp.app(), null);
        // An exact width of 100 fits two chips (5..45 and 50..90); the third would end at 135, so
        // it wraps to left 5 and top 35 + 25 = 60, giving a height of 30 + 5 + 50 = 85.
        twoRows.setPadding(0, 30, 0, 0);
        assertEquals("5,35 50,35 5,60", layOut(twoRows, View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY)));
        assertEquals(30 + 5 + 2 * 25, twoRows.getMeasuredHeight());
    }
}
