package com.alrero.eachword;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrero.eachword.presentation.ui.activity.MainMenuActivity;
import com.amplitude.api.Amplitude;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

/**
 * Drives the app the way a device does: the launcher intent first, then every activity that the
 * previous one started.
 */
public final class TestApp {

    private TestApp() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts SplashScreen from the launcher intent, with storage permission granted. */
    public static SplashScreen launch() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return launchAsIs();
    }

    /** Starts SplashScreen from the launcher intent, with the permissions as they stand. */
    public static SplashScreen launchAsIs() {
        // Amplitude keeps its clients across tests: a fresh one for this test's application, offline.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(Amplitude.class, "instances")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(Amplitude.class.getClassLoader(), "com.amplitude.api.DatabaseHelper"),
                "instances")).clear();
        Amplitude.getInstance().setOffline(true);
        // Background tasks run at once; their results arrive through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
    }

    /** Launches the app and follows it to the main menu. */
    public static MainMenuActivity mainMenu() {
        return next(launch(), MainMenuActivity.class);
    }

    /** Starts the activity that {@code from} started last, which must be of the given class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // On a device an activity started from another one is not the root of its task.
        shadowOf(controller.get()).setIsTaskRoot(false);
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    /** The names and properties of the analytics events logged so far, waiting for Amplitude's thread. */
    public static String loggedEvents(String eventType) throws InterruptedException {
        StringBuilder events = new StringBuilder();
        for (int i = 0; i < 50 && events.length() == 0; i++) {
            Thread.sleep(100);
            File file = app().getDatabasePath("com.amplitude.api");
            if (!file.exists()) {
                continue;
            }
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor cursor = db.rawQuery("select event from events", null)) {
                while (cursor.moveToNext()) {
                    if (cursor.getString(0).contains("\"event_type\":\"" + eventType + "\"")) {
                        events.append(cursor.getString(0));
                    }
                }
            } catch (SQLiteException notYetCreated) {
                // the table appears with the first event
            }
        }
        return events.toString();
    }

    /** Clicks like a finger: the click, then what it posted to the main looper. */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity's name and the visible texts of its screen, one a line. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("Screen: " + activity.getClass().getSimpleName() + "\n");
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  [").append(view.getClass().getSimpleName()).append("] ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
