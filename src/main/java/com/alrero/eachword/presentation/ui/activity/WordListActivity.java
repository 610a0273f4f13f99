/*
 * Shows a searchable list of dictionary words and, on tap, a dialog that renders the word's
 * definition in a web view and can speak the word aloud. onCreate wires the list adapter, whose
 * filter runs on every change to the search box. It opens a readable database kept in a static
 * field, starts a voice-data check, creates a text-to-speech engine, and loads a banner ad unless
 * the device is Android TV or licensed as pro. The dialog runs a CacheWordTask on that database
 * and, from its Boolean result, loads a cached local HTML file or an online or offline page.
 */
package com.alrero.eachword.presentation.ui.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.eltaria.ads.BannerAd;
import com.eltaria.adnetwork.AdNetworkManager;
import com.eltaria.adnetwork.listener.AdNetworkListener;
import com.eltaria.widgets.web.CustomWebView;
import com.eltaria.widgets.web.PageFinishedClient;
import com.billing.LicenseChecker;
import com.alrero.eachword.R;
import com.alrero.eachword.helper.DeviceUtils;
import com.alrero.eachword.db.CacheWordTask;
import com.alrero.eachword.db.DictionaryHelper;
import com.alrero.eachword.util.AssetUtils;
import com.alrero.eachword.presentation.ui.adapter.WordListAdapter;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class WordListActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
  /**
   * Static, so one engine serves every instance; onDestroy shuts it down and nulls it, and onInit
   * recreates it when it is null.
   */
  private static TextToSpeech tts;
  /**
   * Set only by onActivityResult when the voice-data check passes; it gates speakWord and decides
   * whether a dialog shows its speak button.
   */
  private static boolean ttsAvailable;
  private BannerAd adBanner;
  private boolean isTv = false;
  private int dialogCount = 0;
  LinearLayout bannerView;
  RelativeLayout adContainer;
  DictionaryHelper dbHelper;
  Context context;
  EditText searchInput;

  /**
   * Opened in onCreate and handed to each CacheWordTask; static, so a newer instance replaces the
   * reference.
   */
  public static SQLiteDatabase database = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.setContentView(R.layout.activity_word_list);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) actionBar.hide();

    context = this;

    isTv = DeviceUtils.isTv(context);

    Button backButton = this.findViewById(R.id.closeButton);
    backButton.setText(isTv ? R.string.close_tv : R.string.close);

    searchInput = this.findViewById(R.id.inputSearch);
    Button clearSearch = this.findViewById(R.id.clearSearchButton);
    ListView wordList = this.findViewById(R.id.wordItemList);

    final WordListAdapter adapter = new WordListAdapter(AssetUtils.readDictionary(this));
    wordList.setAdapter(adapter);
    wordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes adapter.words, and any exception from building the dialog is logged
        // rather than crashing the list.
        String word = adapter.words.get(position);
        try {
          showDefinition(word);
        } catch (Exception e) {
          Log.d("DEFINITION_ERROR", e.getLocalizedMessage());
        }

      }
    });

    // The check result arrives later in onActivityResult, so clearing the flag right after
    // launching it still leaves it false until the check passes.
    startTtsCheck();
    ttsAvailable = false;

    // initTts creates the static engine with this as listener, so onInit runs once the engine is
    // ready.
    initTts();

    searchInput.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        adapter.getFilter().filter(s.toString());
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    backButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        onBackPressed();
      }
    });

    clearSearch.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        // Setting empty text fires onTextChanged, so the list refilters with an empty query.
        searchInput.setText("");
        searchInput.requestFocus();
      }
    });

    // Keeps the soft keyboard hidden even though the search box takes focus at the end of
    // onCreate.
    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    adContainer = this.findViewById(R.id.adViewContainer);
    bannerView = this.findViewById(R.id.eltaria_bannerFocusView);
    dbHelper = new DictionaryHelper(this);
    database = dbHelper.getReadableDatabase();

    //check for tv
    if(DeviceUtils.isAndroidTv(this) || LicenseChecker.isPro(context, LicenseChecker.getSku(context))) {
      // No banner object is created on this path, so adBanner stays null and the lifecycle methods
      // skip it.
      adContainer.setVisibility(View.GONE);
    } else {
      adContainer.setVisibility(View.VISIBLE);
      adBanner = new BannerAd(this, adContainer, bannerView, com.alrero.eachword.util.AppPreferences.getBannerAdIds(this));
      adBanner.load();
    }

    searchInput.requestFocus();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The banner paused in onStop refreshes again.
    if (adBanner != null) {
      adBanner.resume();
    }

    // loadAds runs unless the device is both Android TV and pro.
    if(!DeviceUtils.isAndroidTv(this) || !LicenseChecker.isPro(this, LicenseChecker.getSku(this))) {
      this.loadAds();
    }
  }

  @Override
  protected void onStop() {
    if (adBanner != null) {
      adBanner.pause();
    }
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    // Cleanup runs before super.onDestroy; because tts is static, shutting it down here ends the
    // engine shared by all instances, and clearing it lets this activity go.
    AssetUtils.clearCache(this);
    dbHelper.close();
    if (adBanner != null) {
      adBanner.destroy();
    }
    if (tts != null) {
      tts.stop();
      tts.shutdown();
      tts = null;
    }
    super.onDestroy();
  }

  @Override
  public void onBackPressed(){
    // Shuts down the shared engine before leaving; the field itself is cleared only in onDestroy.
    if (tts != null) {
      tts.stop();
      tts.shutdown();
    }

    // With no activity beneath this one in its task, the main menu is started and this activity
    // finished instead of a plain back.
    if(isTaskRoot()) {
      Intent mainMenuActivity = new Intent(this, MainMenuActivity.class);
      startActivity(mainMenuActivity);
      finish();
    } else {
      super.onBackPressed();
    }
  }

  public void openNavWonderApps(View view) {
    DeviceUtils.openStorePage(this);
  }

  @Override
  public void onInit(int status) {
    // A cleared engine is recreated with this as listener; that engine's own init calls onInit
    // again.
    if(tts == null) {
      tts = new TextToSpeech(this, this);
    }

    int result;

    if (status == TextToSpeech.SUCCESS) {

      // The selector is the literal "german", so the German case always runs and no other case or
      // the default is reached.
      switch ("german") {
        case "italian":
          result = tts.setLanguage(Locale.ITALIAN);
          break;
        case "spanish":
          result = tts.setLanguage(new Locale("es", "ES"));
          break;
        case "french":
          result = tts.setLanguage(Locale.FRENCH);
          break;
        case "english":
          result = tts.setLanguage(Locale.ENGLISH);
          break;
        case "german":
          result = tts.setLanguage(Locale.GERMAN);
          break;
        default:
          result = tts.setLanguage(Locale.getDefault());
      }

      // Either failure code is only logged; speaking is not disabled by it.
      if (result == TextToSpeech.LANG_MISSING_DATA
              || result == TextToSpeech.LANG_NOT_SUPPORTED) {
        Log.e("error", "This Language is not supported");
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 0 matches startTtsCheck; any other result code leaves speech off.
    if (requestCode == 0) {
      if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
        ttsAvailable = true;
      }
    }
  }

  private void startTtsCheck() {
    Intent checkIntent = new Intent();
    checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
    this.startActivityForResult(checkIntent, 0);
  }

  private void initTts() {
    tts = new TextToSpeech(this, this);
    tts.setSpeechRate(1f);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Any configuration change resets the voice to the device's default locale, replacing the
    // German set in onInit.
    tts.setLanguage(Locale.getDefault());
  }

  public void speakWord(String message, boolean speak) {
    if (ttsAvailable && speak) {
      // API 21 and later use the speak overload with a String utterance id; older versions use the
      // deprecated map-based one.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        this.speakModern(message);
      } else {
        this.speakLegacy(message);
      }
    }
  }

  @SuppressWarnings({"deprecation"})
  private void speakLegacy(String data) {
    HashMap<String, String> params = new HashMap<>();
    params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
    // QUEUE_FLUSH drops anything still queued, so a repeated request restarts the word instead of
    // queuing it.
    tts.speak(data, TextToSpeech.QUEUE_FLUSH, params);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void speakModern(String data) {
    // The activity's hash code serves as the utterance id, so every utterance from one instance
    // shares it.
    String id = this.hashCode() + "";
    tts.speak(data, TextToSpeech.QUEUE_FLUSH, null, id);
  }

  public void showDefinition(String value) {
    View layout = View.inflate(this, R.layout.definition_dialog_html, null);
    LinearLayout label = layout.findViewById(R.id.dialogNameView);

    Button close = layout.findViewById(R.id.closeButton);
    close.setText(isTv ? R.string.close_tv : R.string.close);

    Button speak = layout.findViewById(R.id.speakerButton);
    speak.setText(isTv ? R.string.listen_tv : R.string.listen);

    TextView dialogName = layout.findViewById(R.id.dialogName);
    TextView info = layout.findViewById(R.id.infoTextView);
    info.setVisibility(isTv ? View.VISIBLE : View.GONE);
    dialogName.setText(value);

    final SmoothProgressBar progressBar = layout.findViewById(R.id.progressBar);
    progressBar.setVisibility(View.VISIBLE);

    final ScrollView scrollView = layout.findViewById(R.id.scrollWebView);
    final CustomWebView webView = layout.findViewById(R.id.webview);
    webView.getSettings().setLoadsImagesAutomatically(true);
    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

    CacheWordTask task = new CacheWordTask(this, database) {
      @Override
      public void onPostExecute(Object result) {
        // A null result casts to a null Boolean; unboxing it in handleResult throws, and the catch
        // then hides the progress bar.
        handleResult((Boolean) result);
      }

      public void handleResult(Boolean cached) {
        try {
          if(cached) {
            //show definition from SQLITE
            info.setText(R.string.scroll_info_local);

            // A cached word is read from a file named after the word in the app's external "temp"
            // directory; e.g. "House" loads House.html with its case kept.
            webView.loadUrl("file:///" + getExternalFilesDir("temp") + File.separator + value + ".html");
            webView.setWebViewClient(new PageFinishedClient(){
              @Override
              public void onPageFinished(WebView view, String url) {
                webView.requestFocus();
                // Both page clients end the same way: once loading finishes, focus moves to the
                // web view and the progress bar hides.
                progressBar.setVisibility(View.GONE);
              }
            });

          } else {
            // download from the internet if new word OR show local load screen
            info.setText(R.string.scroll_info_web);

            if(AssetUtils.isNetworkAvailable(context)) {
              // Online lookups append the lower-cased word to the dictionary URL; with no network,
              // a bundled notice page is shown.
              webView.loadUrl(getString(R.string.online_dict_url) + value.toLowerCase());
            } else {
              webView.loadUrl("file:///android_asset" + File.separator + "network.html");
            }

            webView.setWebViewClient(new WebViewClient(){
              @Override
              public void onPageFinished(WebView view, String url) {
                webView.requestFocus();
                progressBar.setVisibility(View.GONE);
              }
            });
          }
        } catch (Exception ex) {
          progressBar.setVisibility(View.GONE);
        }
      }
    };

    // Runs on the shared thread pool so the lookup does not wait behind other AsyncTasks; the word
    // is its only argument.
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{value});

    final Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    dialog.setContentView(layout);

    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.cancel();
      }
    });

    scrollView.requestFocus();

    // Read once when the dialog is built, so a voice check that passes later does not reveal the
    // button in an open dialog.
    if(!ttsAvailable) {
      speak.setVisibility(View.GONE);
    }

    label.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        speakWord(value.toLowerCase(), true);
      }
    });

    speak.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        speakWord(value.toLowerCase(), true);
      }
    });

    dialog.setOnKeyListener(new Dialog.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Play/pause speaks the word; returning false still lets the dialog handle every key,
        // including back.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE){
          speakWord(value.toLowerCase(), true);
        }
        return false;
      }
    });

    dialog.show();

    int height;
    DisplayMetrics displaymetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    // The dialog takes 90% of screen height and 95% of width, truncated; e.g. a 1920x1080
    // landscape screen gives 1824 by 972 pixels.
    height = (int) (displaymetrics.heightPixels * 0.9);
    int width = (int) (displaymetrics.widthPixels * 0.95);
    dialog.getWindow().setLayout(width, height);
    dialogCount++;
  }

  private void loadAds() {
    // Configured for banners only; its listener shows the banner view on load and hides it on
    // failure, and the other callbacks do nothing.
    AdNetworkManager manager = new AdNetworkManager(this);
    boolean hasBanner = true;
    boolean hasInterstitial = false;

    manager.configure(hasBanner, hasInterstitial);

    manager.setListener(new AdNetworkListener() {
      @Override
      public void onAdLoaded() {
        bannerView.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAdOpened(String error) {

      }

      @Override
      public void onAdClosed() {

      }

      @Override
      public void onAdFailedToLoad(String error) {
        bannerView.setVisibility(View.GONE);
      }

      @Override
      public void onAdLeftApplication() {

      }

      @Override
      public void onAdClicked() {

      }
    });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;
    // Menu and play/pause only focus the search box; rewind, fast-forward and the L1 and R1
    // buttons also clear it.
    switch (keyCode) {
      case KeyEvent.KEYCODE_MENU: {
        searchInput.requestFocus();
        handled = true;
        break;
      }
      case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
        searchInput.requestFocus();
        handled = true;
        break;
      }
      case KeyEvent.KEYCODE_MEDIA_REWIND: {
        searchInput.setText("");
        searchInput.requestFocus();
        handled = true;
        break;
      }
      case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
        searchInput.setText("");
        searchInput.requestFocus();
        handled = true;
        break;
      }
      case KeyEvent.KEYCODE_BUTTON_L1: {
        searchInput.setText("");
        searchInput.requestFocus();
        handled = true;
        break;
      }
      case KeyEvent.KEYCODE_BUTTON_R1: {
        searchInput.setText("");
        searchInput.requestFocus();
        handled = true;
        break;
      }
    }
    // Handled keys return true without reaching the superclass; every other key goes to
    // AppCompatActivity.
    return handled || super.onKeyDown(keyCode, event);
  }
}
