/*
 * Shows the definition page for the word passed in the intent and reads the word aloud on tap.
 * onCreate starts a CacheWordTask; when it reports the word as cached, the WebView loads the
 * stored HTML file from the app's external "temp" folder, otherwise it loads the online dictionary
 * address or a bundled offline page depending on network access, and the progress bar hides once
 * the page finishes. Speech needs both the voice-data check passed back to onActivityResult and
 * the TextToSpeech engine built in initTts, whose onInit sets the language.
 */
package com.alrero.eachword.presentation.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.eltaria.widgets.web.CustomWebView;
import com.eltaria.widgets.web.PageFinishedClient;
import com.alrero.eachword.R;
import com.alrero.eachword.db.CacheWordTask;
import com.alrero.eachword.util.AssetUtils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class DefinitionActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    /**
     * Static, so it is shared by every instance of this activity; onDestroy clears it and the next
     * onCreate builds a new engine.
     */
    private static TextToSpeech tts;
    /**
     * Set only by a passing voice-data check in onActivityResult and reset in each onCreate; speak
     * does nothing while it is false.
     */
    private static boolean ttsReady = false;
    private String word;
    private CustomWebView webView;
    private SmoothProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // The bundle is used without a null check, so the starting intent must carry a "word"
        // extra.
        word = bundle.getString("word");
        setContentView(R.layout.definition_dialog_html);

        LinearLayout layout = findViewById(R.id.dialogNameView);
        Button closeBtn = findViewById(R.id.closeButton);
        TextView textView = findViewById(R.id.dialogName);
        textView.setText(word);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        ScrollView scrollView = findViewById(R.id.scrollWebView);
        webView = findViewById(R.id.webview);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        scrollView.requestFocus();
        // The task runs against WordListActivity's shared database, and its Boolean result picks
        // between the cached file and the online or offline page.
        CacheWordTask task = new CacheWordTask(this, WordListActivity.database) {

            @Override
            public void onPostExecute(Object result) {
                onWordCached((Boolean) result);
            }

            public void onWordCached(Boolean result) {

                if (result) {
                    File defs = getExternalFilesDir("temp");
                    // The path is the "temp" folder plus the word and ".html", so a word "Haus"
                    // loads temp/Haus.html; unlike the online address, the file name keeps the
                    // word's case.
                    webView.loadUrl("file:///" + defs + File.separator + word + ".html");
                    webView.setWebViewClient(new PageFinishedClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            progressBar.setVisibility(View.GONE);
                            webView.requestFocus();
                        }
                    });

                } else {
                    if (AssetUtils.isNetworkAvailable(DefinitionActivity.this)) {
                        webView.loadUrl(getString(R.string.online_dict_url) + word.toLowerCase());
                    } else {
                        webView.loadUrl("file:///android_asset" + File.separator + "network.html");
                    }
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            progressBar.setVisibility(View.GONE);
                            webView.requestFocus();
                        }
                    });
                }
            }
        };
        task.execute(word);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the layout that shows the word speaks it in lower case; nothing is heard
                // until ttsReady is true.
                speak(word.toLowerCase(), true);
            }
        });

        // watch for button clicks.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               onBackPressed();
            }
        });
        // The check result arrives later through onActivityResult, so resetting ttsReady right
        // after the request does not undo a pass.
        checkTtsData();
        ttsReady = false;
        initTts();

    }

    @Override
    protected void onDestroy() {
        // The engine is shut down and let go, so neither its service binding nor this activity
        // outlives the screen.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        if (tts == null) {
            tts = new TextToSpeech(this, this);
        }
        int result;
        // The language is set only on a successful start; a missing or unsupported language is
        // just logged, and speak still runs once ttsReady is true.
        if (status == TextToSpeech.SUCCESS) {
            switch ("german") {
                case "german":
                    result = tts.setLanguage(Locale.GERMAN);
                    break;
                case "english":
                    result = tts.setLanguage(Locale.ENGLISH);
                    break;
                case "french":
                    result = tts.setLanguage(Locale.FRENCH);
                    break;
                case "spanish":
                    result = tts.setLanguage(new Locale("es", "ES"));
                    break;
                case "italian":
                    result = tts.setLanguage(Locale.ITALIAN);
                    break;
                default:
                    result = tts.setLanguage(Locale.getDefault());
                    break;
            }
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("error", "This Language is not supported");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one checkTtsData uses.
        if (requestCode == 0) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                ttsReady = true;
            }
        }
    }

    private void checkTtsData() {
        Intent intent = new Intent();
        intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // Asks the platform's voice-data checker to verify the installed voices; the answer comes
        // back with request code 0.
        startActivityForResult(intent, 0);
    }

    private void initTts() {
        // Passing this as listener makes the engine call onInit once its start finishes.
        tts = new TextToSpeech(this, this);
        tts.setSpeechRate(1.0f);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change switches the voice to the device's default locale, replacing the
        // language chosen in onInit.
        tts.setLanguage(Locale.getDefault());
    }

    public void speak(String message, boolean enableSpeaking) {
        if (ttsReady && enableSpeaking) {
            // API 21 and later use the speak overload that takes an utterance id string; older
            // versions pass the id in a parameter map.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                speakUtterance(message);
            } else {
                speakLegacy(message);
            }
        }
    }

    private void speakLegacy(String message) {
        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        // QUEUE_FLUSH drops anything still queued, so a quick second tap cuts off the first.
        tts.speak(message, TextToSpeech.QUEUE_FLUSH, map);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void speakUtterance(String message) {
        // The activity's hash code serves as utterance id, so all utterances from one activity
        // instance share the same id.
        String utteranceId = this.hashCode() + "";
        tts.speak(message, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }
}
