/*
 * Tests the URIs, actions, flags and extras of the intents built by AppIntentBuilder. The social
 * and store intents switch from a web URL to an app URI once the shadow package manager holds a
 * matching package or a handler for the scheme. Each test starts with nothing installed, so the
 * web URLs are checked first.
 */
package com.eltaria.apputils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppIntentBuilderTest {

    /**
     * JUnit makes a new instance for each test, so these fields never carry state from one test to
     * another.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppIntentBuilder builder = new AppIntentBuilder(app);

    /**
     * Registers only a package name, which is enough for the builder to count the social app as
     * installed.
     */
    private void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void viewShareAndEmailIntents() {
        Intent view = builder.createViewIntent("https://example.com/a");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The flags must equal exactly new task, reset-task-if-needed and clear-top.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_CLEAR_TOP, view.getFlags());

        Intent share = builder.createShareIntent("Betreff", "Text");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Text", share.getStringExtra(Intent.EXTRA_TEXT));

        Intent mail = builder.createEmailIntent("a@example.com", "Betreff", "Hallo");
        // The email intent carries a bare "mailto:" URI; the address goes in the EXTRA_EMAIL
        // array.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"a@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Betreff", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The listener starts the intent it was given and ignores the clicked view, so null is
        // accepted.
        builder.createClickListener(view).onClick(null);
        assertEquals(view, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void socialIntentsUseTheAppWhenInstalledElseTheWebsite() {
        assertEquals("https://www.facebook.com/page", builder.createFacebookIntent("page").getDataString());
        assertEquals("https://twitter.com/user", builder.createTwitterIntent("user").getDataString());
        installPackage("com.facebook.katana");
        installPackage("com.twitter.android");
        // With the Facebook and Twitter apps installed, their own URI schemes replace the web
        // pages; YouTube stays on the web.
        assertEquals("fb://page/page", builder.createFacebookIntent("page").getDataString());
        assertEquals("twitter://user?screen_name=user", builder.createTwitterIntent("user").getDataString());
        assertEquals("https://www.youtube.com/channel/chan", builder.createYoutubeIntent("chan").getDataString());
    }

    @Test
    public void storeIntentsFallBackToTheWebWithoutAStoreApp() throws Exception {
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game",
                builder.createPlayStoreIntent("com.example.game").getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=Alrero",
                builder.createPlayStoreAppsListIntent("Alrero").getDataString());
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.example.game",
                builder.createAmazonAppIntent("com.example.game").getDataString());
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=Alrero&showAll=1",
                builder.createAmazonAppsListIntent("Alrero").getDataString());

        // Once a handler for a scheme exists, the builder switches to that store's app URI;
        // without one, it keeps the web URL.
        AppUtilsTest.installHandler("market");
        AppUtilsTest.installHandler("amzn");
        assertEquals("market://details?id=com.example.game", builder.createPlayStoreIntent("com.example.game").getDataString());
        assertEquals("market://search?q=pub:Alrero", builder.createPlayStoreAppsListIntent("Alrero").getDataString());
        assertEquals("amzn://apps/android?p=com.example.game", builder.createAmazonAppIntent("com.example.game").getDataString());
        assertEquals("amzn://apps/android?p=Alrero&showAll=1", builder.createAmazonAppsListIntent("Alrero").getDataString());
    }
}
