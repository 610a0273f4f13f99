package com.alrero.eachword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrero.eachword.helper.GameTimer;
import com.alrero.eachword.helper.TimeFormatter;
import com.alrero.eachword.model.round.GameRound;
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

    private static List<String> words(int count) {
        return new ArrayList<>(Collections.nCopies(count, "WORT"));
    }

    @Test
    public void scoreIsHundredTimesLengthSquaredPlusTheBonusOfANonEmptyList() {
        assertEquals(1600 + 900 + 50, AssetUtils.scoreWords(Arrays.asList("HAUS", "TOR"), 50));
        assertEquals(0, AssetUtils.scoreWords(new ArrayList<String>(), 50));
    }

    @Test
    public void wordCountLabelHidesLargeTotalsUntilTheRoundIsFinished() {
        GameRound round = new GameRound(1, "ABCDEFG", words(120));
        round.setUserWords(words(10));
        assertEquals("50+", round.getWordCountLabel());
        round.setUserWords(words(60));
        assertEquals("100+", round.getWordCountLabel());
        round.setFinished(1);
        assertEquals("120", round.getWordCountLabel());

        GameRound smaller = new GameRound(2, "ABCDEFG", words(80));
        smaller.setUserWords(words(60));
        assertEquals("80", smaller.getWordCountLabel());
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
        Thread.sleep(500);
        TestApp.idle();
        assertTrue(ticks.isEmpty());
        Thread.sleep(800);
        TestApp.idle();
        assertEquals(1, ticks.size());

        timer.stop();
        Thread.sleep(1200);
        TestApp.idle();
        assertEquals(1, ticks.size());
        assertEquals("62:05", TimeFormatter.format(3725));
        assertEquals("00:00", TimeFormatter.format(-1));
    }
}
