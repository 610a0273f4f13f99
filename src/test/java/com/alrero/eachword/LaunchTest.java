/*
 * Launches the app from its launcher intent through TestApp and checks the startup path: the
 * splash screen handing over to the main menu, the session count and push topics that follow the
 * device's language, the storage-permission request with its rationale dialog, and the first-run
 * install of the word and dictionary databases into external storage. TestApp.launch grants the
 * storage permission before starting, while launchAsIs leaves it as it stands, so only the
 * permission tests use the latter. Each hand-over is followed with TestApp.next, which asserts
 * which activity the previous one started.
 */
package com.alrero.eachword;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.alrero.eachword.presentation.ui.activity.MainMenuActivity;
import com.alrero.eachword.util.AppPreferences;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import notifications.PushNotifications;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Kept as an array so it compares directly with the permissions a request carries.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Reads the whole asset into memory so the installed files can be compared byte for byte;
     * try-with-resources closes the stream even if a read fails.
     */
    private static byte[] asset(String name) throws Exception {
        try (InputStream in = TestApp.app().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    @Test
    public void launcherOpensMainMenuAndSplashFinishes() {
        // With the permission granted, the splash starts the menu and finishes at once.
        SplashScreen splash = TestApp.launch();
        assertTrue(splash.isFinishing());
        MainMenuActivity menu = TestApp.next(splash, MainMenuActivity.class);
        assertNotNull(menu.findViewById(R.id.new_game));
        // Prints the menu's visible texts to the test output only; nothing is asserted on them.
        System.out.println(TestApp.describe(menu));
    }

    @Test
    public void launchCountsTheSessionAndRegistersTopicsInTheDevicesLanguage() {
        // One launch counts one session, and the topics carry the device language's code, "en"
        // here.
        TestApp.launch();
        assertEquals(1, AppPreferences.getSessionCount(TestApp.app()));
        assertEquals(Arrays.asList("all", "all_en", "german_en"), PushNotifications.getTopics());

        // The counter persists across launches in the same test, so the second one reads 2 and the
        // topics switch to "de"; finally restores the locale the first half expects, even if the
        // launch throws.
        Locale.setDefault(Locale.GERMANY);
        try {
            TestApp.launch();
        } finally {
            Locale.setDefault(Locale.US);
        }
        assertEquals(2, AppPreferences.getSessionCount(TestApp.app()));
        assertEquals(Arrays.asList("all", "all_de", "german_de"), PushNotifications.getTopics());
    }

    @Test
    public void withoutStoragePermissionItAsksAndGoesOnWhateverTheAnswer() {
        // Without the permission the splash asks for it and stays open; even a denial leads on to
        // the menu.
        SplashScreen splash = TestApp.launchAsIs();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertFalse(splash.isFinishing());
        splash.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        TestApp.next(splash, MainMenuActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void afterARefusalTheRationaleLeadsToTheRequestOrTheMenu() {
        // Reporting that a rationale should be shown makes the splash open a SweetAlertDialog
        // first: confirming it sends the permission request, cancelling it goes straight to the
        // menu.
        shadowOf(TestApp.app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        SplashScreen splash = TestApp.launchAsIs();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertArrayEquals(STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions);

        splash = TestApp.launchAsIs();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CANCEL).performClick();
        TestApp.next(splash, MainMenuActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstLaunchInstallsTheWordDatabaseAndAssemblesTheDictionaryOnce() throws Exception {
        // The dictionary is installed as the two asset chunks joined in order, and opening its
        // dictionary table proves the joined bytes form a readable SQLite database.
        MainMenuActivity menu = TestApp.mainMenu();
        File german = menu.getExternalFilesDir("german");
        File words = new File(german, "wordlist.db");
        File dict = new File(german, "dict.db");
        assertArrayEquals(asset("wordlist.db"), Files.readAllBytes(words.toPath()));
        ByteArrayOutputStream chunks = new ByteArrayOutputStream();
        chunks.write(asset("dict.db.1"));
        chunks.write(asset("dict.db.2"));
        assertArrayEquals(chunks.toByteArray(), Files.readAllBytes(dict.toPath()));
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(dict.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            assertTrue(DatabaseUtils.queryNumEntries(db, "dictionary") > 0);
        }

        // Overwrites both files with one-byte markers; after another launch the markers remain, so
        // existing files are not replaced.
        Files.write(words.toPath(), new byte[]{1});
        Files.write(dict.toPath(), new byte[]{2});
        TestApp.mainMenu();
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(words.toPath()));
        assertArrayEquals(new byte[]{2}, Files.readAllBytes(dict.toPath()));
    }
}
