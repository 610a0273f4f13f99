/*
 * Tests the word list screen, reached from the main menu, and the definition screen. They cover
 * search filtering, clearing, remote-key handling, opening a definition and the speech engine's
 * lifecycle. Filtering finishes off the main thread, so awaitCount polls and idles until the list
 * settles. A definition page loads either from a local HTML file in the external "temp" folder or
 * from the online dictionary URL.
 */
package com.alrero.eachword.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.alrero.eachword.R;
import com.alrero.eachword.TestApp;
import com.eltaria.widgets.web.CustomWebView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WordListTest {

    /**
     * Opens the screen with the main menu's word list button; TestApp.next returns the activity
     * that click started.
     */
    private static WordListActivity wordList() {
        MainMenuActivity menu = TestApp.mainMenu();
        TestApp.click(menu.mWordListButton);
        return TestApp.next(menu, WordListActivity.class);
    }

    /** The filter runs on its own thread: waits until the list shows {@code count} words. */
    private static void awaitCount(ListView list, int count) throws InterruptedException {
        // Tries up to 50 times, 20 ms apart, about one second in all, idling the main looper so
        // posted filter results reach the adapter.
        for (int i = 0; i < 50 && list.getAdapter().getCount() != count; i++) {
            Thread.sleep(20);
            TestApp.idle();
        }
        // Fails with both counts if the list never reached the expected size.
        assertEquals(count, list.getAdapter().getCount());
    }

    @Test
    public void searchFiltersTheDictionaryAndAWordOpensItsDefinition() throws Exception {
        WordListActivity screen = wordList();
        ListView list = screen.findViewById(R.id.wordItemList);
        EditText search = screen.findViewById(R.id.inputSearch);
        // The dictionary used in tests holds 11 words.
        int all = 11;
        assertEquals(all, list.getAdapter().getCount());

        // Matching ignores case: "SPI" finds three words, from "Spiel" at the top to "spielen" at
        // the end.
        search.setText("SPI");
        awaitCount(list, 3);
        assertEquals("Spiel", list.getAdapter().getItem(0));
        assertEquals("spielen", list.getAdapter().getItem(2));

        // The clear button empties the field, and the list grows back to all words.
        TestApp.click(screen.findViewById(R.id.clearSearchButton));
        assertEquals("", search.getText().toString());
        awaitCount(list, all);

        search.setText("pinsel");
        awaitCount(list, 1);
        // Clicking the single match opens a dialog whose web view loads that word's HTML file from
        // the "temp" folder.
        list.performItemClick(null, 0, 0);
        TestApp.idle();
        CustomWebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        assertEquals("file:///" + new File(screen.getExternalFilesDir("temp"), "Pinsel.html"),
                shadowOf(page).getLastLoadedUrl());

        TestApp.click(screen.findViewById(R.id.closeButton));
        // The close button finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void remoteKeysFocusOrClearTheSearch() {
        WordListActivity screen = wordList();
        EditText search = screen.findViewById(R.id.inputSearch);
        for (int key : new int[]{KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE}) {
            search.setText("Ufer");
            // Focus is moved away first, so a key that moves focus back to the search field can be
            // seen.
            screen.findViewById(R.id.clearSearchButton).requestFocus();
            // The menu and play/pause keys are consumed, focus the search field and keep its text.
            assertTrue(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
            assertTrue(search.hasFocus());
            assertEquals("Ufer", search.getText().toString());
        }
        for (int key : new int[]{KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
                KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_R1}) {
            search.setText("Ufer");
            // Rewind, fast-forward, L1 and R1 are consumed and clear the search text.
            assertTrue(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
            assertEquals("", search.getText().toString());
        }
    }

    @Test
    public void definitionScreenShowsTheWordOfItsExtra() {
        WordListActivity screen = wordList();
        ActivityController<DefinitionActivity> cachedScreen = Robolectric.buildActivity(DefinitionActivity.class,
                new Intent(screen, DefinitionActivity.class).putExtra("word", "Feuer")).setup();
        DefinitionActivity cached = cachedScreen.get();
        TestApp.idle();
        CustomWebView page = cached.findViewById(R.id.webview);
        // For "Feuer" the page loads a local file named after the word.
        assertEquals("file:///" + new File(cached.getExternalFilesDir("temp"), "Feuer.html"),
                shadowOf(page).getLastLoadedUrl());

        // Leaving the screen shuts its speech engine down and lets go of it.
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        cachedScreen.pause().stop().destroy();
        // Destroying the screen shuts the engine down and clears the static tts field, so no later
        // screen reuses it.
        assertTrue(shadowOf(engine).isShutdown());
        assertNull(ReflectionHelpers.getStaticField(DefinitionActivity.class, "tts"));

        DefinitionActivity online = Robolectric.buildActivity(DefinitionActivity.class,
                new Intent(screen, DefinitionActivity.class).putExtra("word", "Leise")).setup().get();
        TestApp.idle();
        page = online.findViewById(R.id.webview);
        // For "Leise" the online dictionary URL is loaded, with the word lowercased.
        assertEquals(online.getString(R.string.online_dict_url) + "leise", shadowOf(page).getLastLoadedUrl());
    }
}
