package com.eltaria.apputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Installs an app that opens VIEW intents of the given scheme. */
    static void installHandler(String scheme) throws Exception {
        // The package name includes the scheme, so each scheme gets its own handler app.
        ComponentName handler = new ComponentName("com.handler." + scheme, "com.handler.Main");
        // The activity must be registered before its intent filter, because the shadow rejects a
        // filter for an unknown activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // The default category is needed for an implicit VIEW intent to resolve to this activity.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    private void installedFromAmazon() {
        // AppUtils reads the installer package to decide which store the app came from.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.amazon.venezia");
    }

    private String nextStartedUrl() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Each opened page must carry FLAG_ACTIVITY_NEW_TASK; getNextStartedActivity also takes
        // the intent off the queue.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent.getDataString();
    }

    @Test
    public void storeLinkNamesTheStoreThatInstalledTheApp() {
        // The link is labelled with the installing store; the Amazon link follows the saved
        // country, so "DE" gives the .de domain.
        assertEquals("Google Play Store: https://play.google.com/store/apps/details?id=com.example.game",
                AppUtils.getStoreLink(app, "com.example.game"));
        installedFromAmazon();
        AppUtils.setSavedCountry(app, "DE");
        assertEquals("Amazon Appstore: https://www.amazon.de/gp/mas/dl/android?p=com.example.game",
                AppUtils.getStoreLink(app, "com.example.game"));
    }

    @Test
    public void amazonDomainFollowsTheSavedCountry() {
        // With no saved country the domain is the http .com form; any country set explicitly gives
        // an https domain.
        assertEquals("http://www.amazon.com/gp/mas/dl/android?", AppUtils.getAmazonDomain(app));
        // Lowercase "gb" still maps to .co.uk, "AT" shares the .de domain, and an unknown "ZZ"
        // falls back to .com.
        AppUtils.setSavedCountry(app, "gb");
        assertEquals("https://www.amazon.co.uk/gp/mas/dl/android?", AppUtils.getAmazonDomain(app));
        AppUtils.setSavedCountry(app, "AT");
        assertEquals("https://www.amazon.de/gp/mas/dl/android?s=", AppUtils.getAmazonSearchPrefix(app));
        AppUtils.setSavedCountry(app, "ZZ");
        assertEquals("https://www.amazon.com/gp/mas/dl/android?p=", AppUtils.getAmazonProductPrefix(app));
    }

    @Test
    public void euCheckAndSavedLocationUseTheStoredValues() {
        // Defaults are an empty city and the country "US".
        assertEquals("", AppUtils.getSavedCity(app));
        assertEquals("US", AppUtils.getSavedCountry(app));
        assertFalse(AppUtils.isEuCountry(app));
        AppUtils.setSavedCountry(app, "de");
        // The EU check matches case-sensitively: "de" fails where "DE" passes.
        assertFalse(AppUtils.isEuCountry(app));
        AppUtils.setSavedCountry(app, "DE");
        AppUtils.setSavedCity(app, "Berlin");
        assertTrue(AppUtils.isEuCountry(app));

        // Both stored: detection makes no request and keeps them.
        AppUtils.detectLocation(app);
        assertEquals("Berlin", AppUtils.getSavedCity(app));
        assertEquals("DE", AppUtils.getSavedCountry(app));
    }

    @Test
    public void appPageOpensTheStoreAppOrFallsBackToItsWebsite() throws Exception {
        AppUtils.openAppPage(app, "com.example.game");
        // Without a market handler the page opens on the web; with one it opens the market URI.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", nextStartedUrl());
        installHandler("market");
        AppUtils.openAppPage(app, "com.example.game");
        assertEquals("market://details?id=com.example.game", nextStartedUrl());

        installedFromAmazon();
        // Once installed from Amazon, the same switch applies with the amzn scheme.
        AppUtils.openAppPage(app, "com.example.game");
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.example.game", nextStartedUrl());
        installHandler("amzn");
        AppUtils.openAppPage(app, "com.example.game");
        assertEquals("amzn://apps/android?p=com.example.game", nextStartedUrl());
    }

    @Test
    public void moreFromDeveloperOpensTheDevelopersPageWithFallbacks() throws Exception {
        AppUtils.openMoreFromDeveloper(app, "com.example.game", "", null);
        // An empty developer name falls back to "SampleStudio", which does not come from the
        // call's arguments.
        assertEquals("https://play.google.com/store/apps/developer?id=SampleStudio", nextStartedUrl());
        installHandler("market");
        AppUtils.openMoreFromDeveloper(app, "com.example.game", "Alrero", null);
        assertEquals("market://search?q=pub:Alrero", nextStartedUrl());

        installedFromAmazon();
        AppUtils.openMoreFromDeveloper(app, "com.example.game", "Alrero", null);
        // For Amazon without an http handler the app's own product page opens; with one the search
        // URL opens, using "SampleStudio" and not the "Alrero" passed in.
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.example.game", nextStartedUrl());
        installHandler("http");
        AppUtils.openMoreFromDeveloper(app, "com.example.game", "Alrero", null);
        assertEquals("http://www.amazon.com/gp/mas/dl/android?s=SampleStudio", nextStartedUrl());
    }
}
