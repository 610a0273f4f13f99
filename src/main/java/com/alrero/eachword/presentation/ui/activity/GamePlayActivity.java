/*
 * Runs one round of a seven-letter word game: the player taps letter tiles to build a word, and
 * Done checks it against the presenter's word list, saves found words to the round database and
 * adds them as chips to the flow layout. The selection string, gameFinished (which turns Done into
 * a "new game" button) and goalReached (finish versus give-up wording) are shared by the tap,
 * submit, give-up and completion paths. onCreate opens the round, word-list and dictionary
 * databases before startNewGame or loadProgress use them, and onDestroy closes them. Tapping a
 * word chip opens a definition dialog that shows cached HTML or an online page and can speak the
 * word through the shared TextToSpeech engine. Banner and interstitial ads are skipped for
 * licensed users and otherwise wait until the saved-game count reaches adThreshold.
 */
package com.alrero.eachword.presentation.ui.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.eltaria.ads.BannerAd;
import com.eltaria.ads.InterstitialAd;
import com.eltaria.adnetwork.AdNetworkManager;
import com.eltaria.adnetwork.listener.AdNetworkListener;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.amplitude.api.Amplitude;
import com.eltaria.widgets.web.CustomWebView;
import com.eltaria.widgets.web.PageFinishedClient;
import com.billing.LicenseChecker;
import com.alrero.eachword.EachWordApp;
import com.alrero.eachword.R;
import com.alrero.eachword.helper.DeviceUtils;
import com.alrero.eachword.helper.TimeFormatter;
import com.alrero.eachword.database.GameRoundDatabase;
import com.alrero.eachword.database.WordListDatabase;
import com.alrero.eachword.db.CacheWordTask;
import com.alrero.eachword.db.DictionaryHelper;
import com.alrero.eachword.db.SaveDefinitionsTask;
import com.alrero.eachword.manager.AppPreferences;
import com.alrero.eachword.manager.SoundPlayer;
import com.alrero.eachword.presentation.custom.layout.FlowLayout;
import com.alrero.eachword.presentation.gameplay.GamePlayPresenter;
import com.alrero.eachword.presentation.gameplay.SessionPresenter;
import com.alrero.eachword.presentation.view.GameView;
import com.alrero.eachword.util.AssetUtils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.inject.Inject;

import mehdi.sakout.fancybuttons.FancyButton;

public class GamePlayActivity extends InjectableActivity implements TextToSpeech.OnInitListener, GameView {


    @BindView(R.id.flow_layout)
    FlowLayout mFlowLayout;
    @BindView(R.id.text_selection)
    TextView mTextSelection;

    @BindView(R.id.it0)
    FancyButton mInputText0;

    @BindView(R.id.it1)
    FancyButton mInputText1;

    @BindView(R.id.it2)
    FancyButton mInputText2;

    @BindView(R.id.it3)
    FancyButton mInputText3;

    @BindView(R.id.it4)
    FancyButton mInputText4;

    @BindView(R.id.it5)
    FancyButton mInputText5;

    @BindView(R.id.it6)
    FancyButton mInputText6;


    @BindColor(R.color.gray)
    int mGrayColor;
    @BindView(R.id.text_duration)
    TextView mTextDuration;

    @BindView(R.id.info_view)
    TextView mInfoView;

    @BindView(R.id.words_scroll_view)
    ScrollView mScrollView;

    @BindView(R.id.content_layout)
    View mContentLayout;

    @BindView(R.id.loading)
    View mLoading;
    @BindView(R.id.shuffle_button)
    FancyButton mShuffleButton;
    @BindView(R.id.clear_button)
    FancyButton mClearButton;
    @BindView(R.id.done_button)
    FancyButton mDoneButton;
    @BindView(R.id.giveup_button)
    FancyButton mGiveUpButton;
    @BindView(R.id.input_letter_panel_row_1)
    TableRow mInputLettersRow;
    @BindView(R.id.finished_text)
    TextSwitcher mFinishedText;
    @BindView(R.id.answered_text_count)
    TextView mAnsweredTextCount;
    @BindView(R.id.words_count)
    TextView mWordsCount;


    @Inject GamePlayPresenter gamePresenter;
    @Inject AppPreferences prefs;
    @Inject SoundPlayer soundPlayer;
    @Inject SessionPresenter sessionPresenter;
    RelativeLayout adContainer;
    LinearLayout bannerFocusView;
    /**
     * Letters tapped so far, in tap order; each submit, clear or shuffle resets it to empty.
     */
    private String selection = "";
    /**
     * Shown in the selection line after a submit: a rejection reason, or empty after an accepted
     * word.
     */
    private String statusMessage = "";
    /**
     * Last score passed to showScore; checkGoal and showCompleted read it, so it must be set
     * before they run.
     */
    private int score = 0;
    /**
     * True while the Done button reads "new game"; submitWord then starts a new round instead of
     * checking the selection.
     */
    private boolean gameFinished = false;
    /**
     * Once true it stays true for this activity instance; it picks the dialog title and decides
     * whether a finished game is counted.
     */
    private boolean goalReached = false;
    private Context context;
    private boolean isTv = false;
    private static String userKey;
    /**
     * Static, so one engine is shared by every instance of this activity. Each instance's
     * onDestroy shuts it down and clears it.
     */
    private static TextToSpeech tts;
    private static boolean ttsReady;
    private GameRoundDatabase roundDbHelper;
    private SQLiteDatabase roundDb;
    /**
     * Static and set in onCreate from the license check; when true, no banner or interstitial is
     * loaded or shown.
     */
    private static boolean adsDisabled;
    private DictionaryHelper dictDbHelper;
    private SQLiteDatabase dictDb;
    private WordListDatabase wordListDbHelper;
    private SQLiteDatabase wordListDb;
    private ArrayList<String> keys;
    /**
     * Saved-game count at which ads start; setupAds and the definition dialog compare with >=,
     * maybeShowInterstitial with >.
     */
    private int adThreshold = 2;
    /**
     * Definition dialogs opened by this instance; the dismiss handler shows an interstitial only
     * when it equals exactly 2.
     */
    private int definitionOpens = 0;
    /**
     * False from startNewGame until SaveDefinitionsTask finishes; onDestroy closes the dictionary
     * and round databases only while it is true.
     */
    private boolean wordsLoaded = true;
    private InterstitialAd interstitialAd;
    /**
     * Set when an interstitial is shown; maybeShowInterstitial flips it back, so eligible calls
     * alternate between showing and skipping.
     */
    private boolean interstitialShown;
    private BannerAd bannerAd;
    /**
     * Tile colours: focusBackgroundColor and normalTextColor mark a tapped tile, enabledTextColor
     * and disabledBackgroundColor are applied by setButtonEnabled.
     */
    private int focusBackgroundColor = Color.parseColor("#f6f7f9");
    private int normalTextColor = Color.parseColor("#bec2c9");
    private int enabledTextColor = Color.parseColor("#6ab04c");
    private int disabledBackgroundColor = Color.parseColor("#badc58");

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_play);
        DeviceUtils.setOrientationByRotation(this);
        context = getApplicationContext();
        isTv = DeviceUtils.isTv(context);
        interstitialShown = false;
        ButterKnife.bind(this);
        ((EachWordApp) getApplication()).getComponent().inject(this);
        // A fresh instance has no keys yet, so the key list is read from assets here; startNewGame
        // needs it to be non-empty.
        if(keys == null || keys.size() == 0) keys = AssetUtils.readKeys(this);
        userKey = LicenseChecker.getSku(context);
        adsDisabled = LicenseChecker.isPro(context, userKey);
        // Created even for licensed users so later null checks and destroy() calls work, but it is
        // loaded only when ads are enabled.
        interstitialAd = new InterstitialAd(this, com.alrero.eachword.util.AppPreferences.getInterstitialAdIds(this));
        if (!adsDisabled) interstitialAd.load();
        roundDbHelper = new GameRoundDatabase(context);
        roundDb = roundDbHelper.getWritableDatabase();
        wordListDbHelper = new WordListDatabase(context);
        wordListDb = wordListDbHelper.getWritableDatabase();
        dictDbHelper = new DictionaryHelper(this);
        dictDb = dictDbHelper.getReadableDatabase();
        checkTtsData();
        // Reset after the check is started. Only a later onActivityResult with request code 0 and
        // CHECK_VOICE_DATA_PASS sets it to true.
        ttsReady = false;
        initTts();
        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        mFinishedText.setInAnimation(in);
        mFinishedText.setOutAnimation(out);
        mFinishedText.setFactory(new ViewSwitcher.ViewFactory() {
            @Override public View makeView() {
                TextView t = new TextView(GamePlayActivity.this);
                t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                t.setTextSize(24);
                t.setTextColor(Color.WHITE);
                t.setCompoundDrawablesWithIntrinsicBounds(R.drawable.coins, 0, 0, 0);
                t.setCompoundDrawablePadding(20);
                return t;
            }
        });
        gamePresenter.setView(this);
        // No extras gives -1 and starts a new game; extras without "gameId" give 0 from getInt,
        // which opens round 0.
        int gameId = getIntent().getExtras() == null ? -1 : getIntent().getExtras().getInt("gameId");
        // As the task root (for example, opened directly) a new round is always dealt, and the id
        // it stored in preferences is the one loaded.
        if(gameId < 0 || isTaskRoot()){
            startNewGame();
            gameId = prefs.getLastGameId();
        }else{
            setupAds();
        }
        // Runs after the databases are open and setView has been called, so the presenter can draw
        // the board through this activity's GameView methods.
        gamePresenter.loadProgress(gameId, roundDb);
        setupButtonListeners();
        // Checked after loading, so a round that was already finished opens with Done set to start
        // a new game.
        if(gameFinished) showNewGameLabel();
    }

    private void setupAds() {
        adContainer = findViewById(R.id.adViewContainer);
        bannerFocusView = findViewById(R.id.eltaria_bannerFocusView);
        if (!adsDisabled) {
            adContainer.setVisibility(View.VISIBLE);
            // setupAds runs for every new round, so the previous banner is destroyed before it is
            // replaced.
            if (bannerAd != null) bannerAd.destroy();
            bannerAd = new BannerAd(this, adContainer, bannerFocusView, com.alrero.eachword.util.AppPreferences.getBannerAdIds(this));
            // On Android TV the banner area and its focus view stay hidden and only the
            // interstitial may be loaded.
            if (DeviceUtils.isAndroidTv(this)){
                adContainer.setVisibility(View.GONE);
                bannerFocusView.setVisibility(View.GONE);
                // Example with adThreshold 2: a saved-game count of 1 loads nothing; a count of 2
                // or more loads the interstitial.
                if (prefs.getSaveGameCount() >= adThreshold) interstitialAd.load();
            }else{
                setupAdNetwork();
                // Below the threshold the banner container is hidden instead of left as an empty
                // box.
                if (prefs.getSaveGameCount() >= adThreshold) bannerAd.load();
                else adContainer.setVisibility(View.GONE);
                if (prefs.getSaveGameCount() >= adThreshold) interstitialAd.load();
            }
        }else{
            adContainer.setVisibility(View.GONE);
        }
    }

    public void startNewGame() {
        wordsLoaded = false;
        setInfoVisible(true);
        // The new round takes the next id; generateRoundWords, the unfinished-game marker and
        // restartGame's loadProgress all use this incremented value.
        prefs.setLastGameId(prefs.getLastGameId() + 1);
        Random random = new Random();
        // Any key of the list can be dealt: with 100 keys the index falls in 0..99.
        String key = keys.get(random.nextInt(keys.size()));
        // Builds the round from the picked key, using the word list and writing into the round
        // database under the new id.
        ArrayList<String> roundWords = AssetUtils.generateRoundWords(prefs.getLastGameId(), key, wordListDb, roundDb);
        // Reopens the dictionary if it has been closed, since SaveDefinitionsTask and the
        // definition dialog query dictDb.
        if(!dictDb.isOpen()){
            dictDbHelper = new DictionaryHelper(GamePlayActivity.this);
            dictDb = dictDbHelper.getReadableDatabase();
        }
        // Runs before incrementSaveGameCount, so ads are judged on the count before this round:
        // with a count of 1 no banner appears now and the count becomes 2.
        setupAds();
        // Saves definitions for the round's words on the thread-pool executor; onPostExecute runs
        // on the UI thread and marks the words as loaded for onDestroy.
        new SaveDefinitionsTask(context, dictDb) {
            @Override protected void onPostExecute(Object result) {
                onSaved((Boolean) result);
            }
            protected void onSaved(Boolean result) {
                wordsLoaded = true;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, roundWords);
        // Counting the round as saved feeds the ad thresholds; marking it unfinished lets the menu
        // resume it until showCompleted stores -1.
        prefs.incrementSaveGameCount();
        prefs.setLastUnfinishedGameId(prefs.getLastGameId());
    }

    @Override protected void onStart() {
        super.onStart();
        // The banner paused in onStop refreshes again.
        if (bannerAd != null) bannerAd.resume();
        gamePresenter.resumeTimer();
    }

    @Override protected void onStop() {
        // The banner is paused before the activity stops; onStart resumes it.
        if (bannerAd != null) bannerAd.pause();
        super.onStop();
        // The round timer does not run while the screen is not visible; onStart resumes it.
        gamePresenter.pauseTimer();
    }

    @Override public void onBackPressed() {
        if(tts != null){
            tts.stop();
            tts.shutdown();
        }
        // As the task root there is no screen to return to, so the main menu is started before
        // this one finishes.
        if(isTaskRoot()){
            startActivity(new Intent(this, MainMenuActivity.class));
            finish();
        }else{
            super.onBackPressed();
        }
        // Set right after finish() or the back navigation so the slide animation applies to this
        // transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override protected void onDestroy() {
        // The dictionary and round databases are closed only once definition saving has finished;
        // the word-list database is closed in all cases.
        if(wordsLoaded){
            dictDb.close();
            dictDbHelper.close();
            roundDb.close();
            roundDbHelper.close();
        }
        wordListDb.close();
        wordListDbHelper.close();
        if(bannerAd != null) bannerAd.destroy();
        if(interstitialAd != null) interstitialAd.destroy();
        if (tts != null){
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        super.onDestroy();
    }

    @Override public void setLoading(boolean b) {
        if (b) {
            mLoading.setVisibility(View.VISIBLE);
            mContentLayout.setVisibility(View.GONE);
        } else {
            mLoading.setVisibility(View.GONE);
            mContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override public void setDuration(int seconds) {
        mTextDuration.setText(TimeFormatter.format(seconds));
    }

    @Override public void showAnsweredWords(List<String> words) {
        // An empty list leaves the info view showing; any answered word switches to the word list.
        if (words.size() > 0) {
            setInfoVisible(false);
            for (String word : words) {
                mFlowLayout.addView(createWordView(word, true));
            }
        }
    }

    @Override public void showWord(String word, boolean isCorrect) {
        mFlowLayout.addView(createWordView(word, isCorrect));
    }

    @Override public void setInfoVisible(boolean visible) {
        if (visible) {
            mInfoView.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
        } else {
            mInfoView.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
        }
    }

    @Override public void showTiles(String letters) {
        // Needs at least seven characters: a shorter string throws ArrayIndexOutOfBoundsException
        // and characters after the seventh are ignored.
        char chars[] = letters.toCharArray();
        mInputText0.setText(Character.toString(chars[0]));
        mInputText1.setText(Character.toString(chars[1]));
        mInputText2.setText(Character.toString(chars[2]));
        mInputText3.setText(Character.toString(chars[3]));
        mInputText4.setText(Character.toString(chars[4]));
        mInputText5.setText(Character.toString(chars[5]));
        mInputText6.setText(Character.toString(chars[6]));
    }

    @Override public void setSelection(String text) {
        mTextSelection.setText(text);
    }

    private TextView createWordView(final String word, boolean isCorrect) {
        final TextView wordView = new TextView(this);
        wordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // Focusable so a D-pad can reach each word chip; the focus listener shows which chip is
        // selected.
        wordView.setFocusable(true);
        wordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    wordView.setTextColor(Color.BLUE);
                } else {
                    wordView.setTextColor(Color.BLACK);
                }
            }
        });
        // Speaks with priority false, so a tapped chip is spoken only when voice is enabled in
        // preferences.
        wordView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showDefinition(word);
                speakWord(word.toLowerCase(), false);
            }
        });
        wordView.setPadding(10, 5, 10, 5);
        // Found words get a random background colour; words shown after giving up keep the plain
        // background.
        if (isCorrect) {
            wordView.setBackgroundColor(DeviceUtils.randomColor(170));
        }
        wordView.setText(word);
        return wordView;
    }

    @Override public void setAnsweredCount(int count) {
        mAnsweredTextCount.setText(String.valueOf(count));
    }

    @Override public void setSubtitle(String subtitle) {
        mWordsCount.setText(subtitle);
    }

    public void onGameComplete() {
        showCompleted();
        showCongratsDialog();
    }

    @Override public void showCompleted() {
        // The timer stops first so the duration shown in the congratulations dialog is the final
        // one.
        gamePresenter.getTimer().stop();
        setSubtitle(Integer.toString(gamePresenter.getWords().size()));
        setInputButtonsEnabled(false);
        mShuffleButton.setEnabled(false);
        mClearButton.setEnabled(false);
        mGiveUpButton.setEnabled(false);
        mTextSelection.setText(getString(R.string.finished));
        showNewGameLabel();
        // -1 clears the resume marker set by startNewGame, so a finished round is no longer
        // offered as unfinished.
        prefs.setLastUnfinishedGameId(-1);
        // Finished games are counted only when goalReached is true.
        if(goalReached) prefs.incrementGamesFinished();
        prefs.addPointsScored(score);
        prefs.updateMaxScore(score);
    }

    /**
     * Undoes showCompleted and restarts the timer. goalReached is left unchanged.
     */
    public void resetBoard() {
        gamePresenter.getTimer().start();
        setSubtitle(Integer.toString(gamePresenter.getWords().size()));
        setInputButtonsEnabled(true);
        mDoneButton.setText(getString(R.string.done_button));
        mShuffleButton.setEnabled(true);
        mClearButton.setEnabled(true);
        mGiveUpButton.setEnabled(true);
        mFlowLayout.removeAllViews();
        mTextSelection.setText("");
        gameFinished = false;
    }

    private void maybeShowInterstitial() {
        // Example with adThreshold 2: a saved-game count of 3 shows the ad on the first eligible
        // call, skips the next one, shows the one after, and so on.
        if (prefs.getSaveGameCount() > adThreshold && !adsDisabled && !interstitialShown) {
            interstitialAd.show();
            interstitialShown = true;
        }else interstitialShown = false;
    }

    @Override public void showScore(int score) {
        this.score = score;
        // Updating the switcher plays the slide-out and slide-in animations set in onCreate.
        mFinishedText.setText("" + score);
    }

    public void onMenuTipsClick(View v){
        showCongratsDialog();
    }

    void setupButtonListeners() {
        mInputText0.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                selectLetter(mInputText0);
            }
        });
        mInputText1.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                selectLetter(mInputText1);
            }
        });
        mInputText2.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                selectLetter(mInputText2);
            }
        });
        mInputText3.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                selectLetter(mInputText3);
            }
        });
        mInputText4.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                selectLetter(mInputText4);
            }
        });
        mInputText5.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                selectLetter(mInputText5);
            }
        });
        mInputText6.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                selectLetter(mInputText6);
            }
        });
        mShuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                shuffleLetters();
            }
        });
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                clearSelection();
            }
        });
        mGiveUpButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                confirmGiveUp();
            }
        });
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                submitWord();
            }
        });
    }

    /**
     * Appends the button's letter to the selection, then locks the tile so each tile is used at
     * most once per word.
     */
    private void selectLetter(FancyButton b) {
        selection += b.getText();
        mTextSelection.setText(selection);
        // Focus is requested before the listener is attached, so gaining focus here does not
        // disable the tile; the next focus change (moving away) does.
        b.requestFocus();
        b.setClickable(false);
        b.setTextColor(normalTextColor);
        b.setFocusBackgroundColor(focusBackgroundColor);
        // On a D-pad device the tapped tile keeps focus until the user moves away, and only then
        // becomes disabled.
        b.setOnFocusChangeListener(createDisableListener());
    }

    private View.OnFocusChangeListener createDisableListener() {
        return new View.OnFocusChangeListener() {
            // Fires on the first focus change in either direction, disables the view, then removes
            // itself so later focus changes do nothing.
            @Override public void onFocusChange(View v, boolean hasFocus) {
                v.setEnabled(false);
                v.setOnFocusChangeListener(null);
            }
        };
    }

    private void shuffleLetters() {
        // Reorders the presenter's tiles and redraws them; the selection is cleared because its
        // letters no longer match tile positions.
        gamePresenter.getRound().setTiles(shuffleString(gamePresenter.getRound().getTiles()));
        showTiles(gamePresenter.getRound().getTiles());
        selection = "";
        mTextSelection.setText(selection);
        setInputButtonsEnabled(true);
        // The shuffled tile order is passed with the round's id so a reload keeps the new
        // order.
        GameRoundDatabase.updateTiles(gamePresenter.getRoundId(), gamePresenter.getRound().getTiles(), roundDb);
    }

    private void clearSelection() {
        selection = "";
        mTextSelection.setText(selection);
        setInputButtonsEnabled(true);
    }

    private void confirmGiveUp() {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.confirm_finish_title))
                .setContentText(getString(R.string.confirm_finish_message))
                .setConfirmText(getString(R.string.finish))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        gamePresenter.getTimer().stop();
                        setInfoVisible(false);
                        // Copies, so the loops below do not read the presenter's lists while it is
                        // being updated.
                        List<String> words = new ArrayList<>(gamePresenter.getWords());
                        List<String> answered = new ArrayList<>(gamePresenter.getAnswered());
                        for (String word : words) {
                            // Only missed words are added, shown without a background colour,
                            // after the words already found.
                            if (!answered.contains(word)) {
                                showWord(word, false);
                            }
                        }
                        // Marks the round completed in the presenter and saves only the words
                        // actually found before the completion screens run.
                        gamePresenter.setCompleted(true);
                        GameRoundDatabase.finishRound(gamePresenter.getRoundId(), answered, roundDb);
                        onGameComplete();
                    }
                })
                .setCancelText(getString(R.string.cancel))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * Validation order: fewer than three letters, then not in the round's words, then already
     * found; only a new valid word is saved and scored.
     */
    private void submitWord() {
        if (gameFinished) restartGame();
        else {
            // Example: "AB" is rejected here before any list lookup, with the error sound.
            if (selection.length() < 3) {
                statusMessage = getString(R.string.status_3_letters);
                soundPlayer.playSound(1);
            } else if (gamePresenter.getWords().contains(selection)) {
                if (gamePresenter.getAnswered().contains(selection)) {
                    statusMessage = getString(R.string.status_already_found);
                    soundPlayer.playSound(1);
                } else {
                    // Works on a copy; the presenter and the round database get the new list only
                    // after the word is added.
                    List<String> answer = new ArrayList<>(gamePresenter.getAnswered());
                    answer.add(selection);
                    setInfoVisible(false);
                    gamePresenter.setAnswered(answer);
                    // Saved after each word so a reload of this round id restores the words found
                    // so far.
                    GameRoundDatabase.updateUserWords(gamePresenter.getRoundId(), answer, roundDb);
                    showWord(selection, true);
                    setAnsweredCount(answer.size());
                    // The score is recomputed from the full answered list and stored by showScore
                    // before checkGoal reads it.
                    showScore(AssetUtils.scoreWords(answer, 0));
                    // Example: a round of 5 words with 4 already found; the fifth brings the size
                    // to 5, so the round is finished and gameFinished becomes true through
                    // showCompleted.
                    if (answer.size() >= gamePresenter.getWords().size()) {
                        GameRoundDatabase.finishRound(gamePresenter.getRoundId(), answer, roundDb);
                        gamePresenter.setAnswered(answer);
                        onGameComplete();
                    } else {
                        soundPlayer.playSound(0);
                    }
                    statusMessage = "";
                    // goalReached is only re-evaluated while it is still false.
                    if(!goalReached) checkGoal(answer);
                    cacheDefinition(selection);
                }
            } else {
                statusMessage = getString(R.string.status_not_found);
                soundPlayer.playSound(1);
            }
            // Every submission clears the selection and re-enables all letters, unless it finished
            // the round. The status line replaces the selected text and is empty after a correct
            // word.
            selection = "";
            setInputButtonsEnabled(!gameFinished);
            mTextSelection.setText(statusMessage);
        }
    }

    private void setInputButtonsEnabled(boolean enabled) {
        setButtonEnabled(mInputText0, enabled);
        setButtonEnabled(mInputText1, enabled);
        setButtonEnabled(mInputText2, enabled);
        setButtonEnabled(mInputText3, enabled);
        setButtonEnabled(mInputText4, enabled);
        setButtonEnabled(mInputText5, enabled);
        setButtonEnabled(mInputText6, enabled);
    }

    /**
     * Enabled tiles get the enabled text colour; disabled tiles keep their current colour, so
     * tapped tiles still look used.
     */
    private void setButtonEnabled(FancyButton b, boolean enabled) {
        if (enabled) {
            b.setTextColor(enabledTextColor);
        }
        // Any pending disable listener from selectLetter is removed, so re-enabled tiles are not
        // disabled on their next focus change.
        b.setFocusBackgroundColor(disabledBackgroundColor);
        b.setClickable(enabled);
        b.setOnFocusChangeListener(null);
        b.setEnabled(enabled);
    }

    /**
     * Swaps each position with a random index, so the result has the same letters and length; for
     * example "abc" can become "cab" or stay "abc".
     */
    public static String shuffleString(String input) {
        Random rand = new Random();
        char chars[] = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int randomPosition = rand.nextInt(chars.length);
            char temp = chars[i];
            chars[i] = chars[randomPosition];
            chars[randomPosition] = temp;
        }
        return new String(chars);
    }

    private void showCongratsDialog() {
        soundPlayer.playSound(2);
        String title = getString(R.string.congratulations);
        // The congratulations title is used only when goalReached is true; otherwise the gave_up
        // string is shown.
        if (!goalReached) title = getString(R.string.gave_up);
        // The message is filled with the number of words found, the formatted round duration and
        // the last shown score.
        String message = getString(R.string.each_word_congrats, gamePresenter.getAnswered().size(), TimeFormatter.format(gamePresenter.getDuration()), score);
        String confirmText = getString(R.string.new_game);
        new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(title)
                .setContentText(message)
                .setCancelText(confirmText)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        Amplitude.getInstance().logEvent("OnCongratsGameReplay");
                        restartGame();
                    }
                })
                .setConfirmText(getString(R.string.close))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        // Focus goes back to Done, which now reads "new game", so a D-pad user can
                        // start the next round at once.
                        @Override public void onClick(SweetAlertDialog sweetAlertDialog) {
                            mDoneButton.requestFocus();
                            sweetAlertDialog.dismissWithAnimation();
                        }
                }).show();
    }

    private void showNewGameLabel() {
        mDoneButton.setText(getString(R.string.new_game));
        gameFinished = true;
    }

    public void restartGame() {
        // Only on Android TV can an interstitial appear between rounds here.
        if(DeviceUtils.isAndroidTv(context)) maybeShowInterstitial();
        startNewGame();
        // Loads the id that startNewGame has just stored, so the new round is shown.
        gamePresenter.loadProgress(prefs.getLastGameId(), roundDb);
        // Runs after loading; it restarts the timer, clears the word chips and gameFinished, and
        // re-enables the controls.
        resetBoard();
    }

    @Override public void checkGoal(List<String> words) {
        // goalReached becomes true with ten or more answers, a score of at least 10000, or any
        // answer of six or more letters. Nothing in this class sets it back to false.
        if (words.size() >= 10 || score >= 10000) goalReached = true;
        for (String word : words) {
            if (word.length() >= 6) {
                goalReached = true;
            }
        }
        // Once the goal is met the give-up button reads "finish", though it still opens the same
        // confirmation.
        if(goalReached) mGiveUpButton.setText(getString(R.string.finish));
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override @SuppressWarnings("deprecation")
    public void onInit(int status) {
        if (tts == null) tts = new TextToSpeech(this, this);
        if (status == TextToSpeech.SUCCESS) {
            switch ("german") {
                case "english":
                    tts.setLanguage(Locale.ENGLISH);
                    break;
                case "spanish":
                    tts.setLanguage(new Locale("es", "ES"));
                    break;
                case "german":
                    tts.setLanguage(Locale.GERMAN);
                    break;
                case "french":
                    tts.setLanguage(Locale.FRENCH);
                    break;
                case "italian":
                    tts.setLanguage(Locale.ITALIAN);
                    break;
                default:
                    tts.setLanguage(Locale.getDefault());
            }
            tts.setLanguage(Locale.getDefault());
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the voice-data check started in checkTtsData.
        if (requestCode == 0 && resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) ttsReady = true;
    }

    private void checkTtsData() {
        Intent ttsData = new Intent();
        ttsData.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // Request code 0 is the one onActivityResult checks to set ttsReady.
        startActivityForResult(ttsData, 0);
    }

    private void initTts() {
        tts = new TextToSpeech(this, this);
        tts.setSpeechRate(1.0f);
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the device default locale to the speech engine after a configuration change.
        tts.setLanguage(Locale.getDefault());
    }

    /**
     * Nothing is spoken until the voice-data check passes; priority true (speaker button, name
     * tap, play/pause) ignores the voice preference.
     */
    public void speakWord(String word, boolean priority) {
        if (ttsReady && (priority || prefs.isVoiceEnabled())) {
            // The four-argument speak exists from Lollipop on; older releases take the utterance
            // id in a parameter map.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) speakWithUtteranceId(word);
            else speakWithMap(word);
        }
    }

    @SuppressWarnings("deprecation") private void speakWithMap(String word) {
        HashMap<String, String> map = new HashMap<>();
        // QUEUE_FLUSH drops any speech in progress, so quick taps speak only the latest word.
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        tts.speak(word, TextToSpeech.QUEUE_FLUSH, map);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP) private void speakWithUtteranceId(String word) {
        // Uses the activity's hash code as the utterance id, so every utterance from this instance
        // shares one id.
        String utteranceId = hashCode() + "";
        tts.speak(word, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }

    public void showDefinition(final String word) {
        // Counted before the dialog is built; the dismiss handler uses the count to choose when an
        // interstitial may appear.
        definitionOpens += 1;
        View view = View.inflate(this, R.layout.definition_dialog_html, null);
        LinearLayout dialogNameView = view.findViewById(R.id.dialogNameView);
        final Button closeButton = view.findViewById(R.id.closeButton);
        closeButton.setText(isTv ? R.string.close_tv : R.string.close);
        final Button speakerButton = view.findViewById(R.id.speakerButton);
        speakerButton.setText(isTv ? R.string.listen_tv : R.string.listen);
        final TextView dialogName = view.findViewById(R.id.dialogName);
        final TextView infoView = view.findViewById(R.id.infoTextView);
        // The extra scroll hint is shown only on TV, where the page is scrolled with a D-pad.
        infoView.setVisibility(isTv ? View.VISIBLE : View.GONE);
        dialogName.setText(word);
        final SmoothProgressBar progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        final ScrollView scrollView = view.findViewById(R.id.scrollWebView);
        final CustomWebView webView = view.findViewById(R.id.webview);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Checks or builds the cached entry for the word off the UI thread; the page is chosen in
        // onPostExecute.
        new CacheWordTask(this, dictDb) {
            @Override protected void onPostExecute(Object result) {
                onCached((Boolean) result);
            }
            public void onCached(Boolean result) {
                try{
                    if (result) {
                        infoView.setText(R.string.scroll_info_local);
                        // A cached definition is read from "<word>.html" in the app's external
                        // "temp" files directory.
                        webView.loadUrl("file:///" + getExternalFilesDir("temp") + File.separator + word + ".html");
                        webView.setWebViewClient(new PageFinishedClient() {
                            @Override public void onPageFinished(WebView view, String url) {
                                webView.requestFocus();
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        infoView.setText(R.string.scroll_info_web);
                        // Without a cached file the online dictionary is opened with the
                        // lowercased word appended, or the bundled network page when offline.
                        if(AssetUtils.isNetworkAvailable(GamePlayActivity.this.context)) webView.loadUrl(getString(R.string.online_dict_url) + word.toLowerCase());
                        else webView.loadUrl("file:///android_asset"+ File.separator +"network.html");
                        webView.setWebViewClient(new WebViewClient() {
                            @Override public void onPageFinished(WebView view, String url) {
                                webView.requestFocus();
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }catch (Exception e){
                    // If loading fails the progress bar is hidden so the dialog does not keep
                    // spinning.
                    progressBar.setVisibility(View.GONE);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, word);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.cancel();
            }
        });
        scrollView.requestFocus();
        // Without checked voice data the speaker button is hidden; tapping the name still calls
        // speakWord, which then does nothing.
        if(!ttsReady) speakerButton.setVisibility(View.GONE);
        dialogNameView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                speakWord(word.toLowerCase(), true);
            }
        });
        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                speakWord(word.toLowerCase(), true);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialogInterface) {
                // Example with adThreshold 2: an interstitial appears only when the second
                // definition dialog of this instance is dismissed, with a saved-game count of at
                // least 2, and none shown yet.
                if(!adsDisabled && interstitialAd != null && !interstitialShown && definitionOpens == 2 && prefs.getSaveGameCount() >= adThreshold ){
                    com.alrero.eachword.util.AppPreferences.recordAdDisplayTime(GamePlayActivity.this.context);
                    interstitialAd.show();
                    interstitialShown = true;
                    // A new interstitial is loaded right after showing, so one can be ready later.
                    interstitialAd.load();
                }
            }
        });
        // Play/pause speaks the word; returning false leaves the key to the dialog's normal
        // handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) speakWord(word.toLowerCase(), true);
                return false;
            }
        });
        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Sized after show(); for example, a 1080 x 1920 screen gives a 1026 x 1728 dialog (95%
        // and 90%).
        int height = (int) (metrics.heightPixels * 0.90);
        int width = (int) (metrics.widthPixels * 0.95);
        dialog.getWindow().setLayout(width, height);
    }

    /**
     * Builds the cached definition for a newly found word in the background so a later tap can
     * load it locally.
     */
    private void cacheDefinition(final String word){
        new CacheWordTask(GamePlayActivity.this, dictDb) {
            @Override protected void onPostExecute(Object result) {
                onCached((Boolean) result);
            }
            public void onCached(Boolean result) {
                wordsLoaded = true;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, word);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Maps remote and gamepad keys to the game's buttons so it can be played on TV without
        // touch.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                submitWord();
                consumed = true;
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_BUTTON_R1:
                clearSelection();
                consumed = true;
                break;
            case KeyEvent.KEYCODE_MENU:
                shuffleLetters();
                consumed = true;
                break;
            // Rewind and L1 are matched but not consumed, so they fall through to the default
            // handling.
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_BUTTON_L1:
                break;
        }
        // Unhandled keys go to the default implementation, so back and D-pad navigation still
        // work.
        return consumed || super.onKeyDown(keyCode, event);
    }

    public void openNavWonderApps(View view){
        DeviceUtils.openStorePage(context);
    }

    private void setupAdNetwork(){
        AdNetworkManager adNetworkManager = new AdNetworkManager(this);
        adNetworkManager.configure(true, false);
        // The banner focus view is shown only after an ad has loaded and is hidden again if
        // loading fails.
        adNetworkManager.setListener(new AdNetworkListener() {
            @Override public void onAdLoaded() {
                bannerFocusView.setVisibility(View.VISIBLE);
            }
            @Override public void onAdFailedToLoad(String error) {
                bannerFocusView.setVisibility(View.GONE);
            }
            @Override public void onAdOpened(String error) {}
            @Override public void onAdClosed() {}
            @Override public void onAdLeftApplication() {}
            @Override public void onAdClicked() {
            }
        });
    }
}
