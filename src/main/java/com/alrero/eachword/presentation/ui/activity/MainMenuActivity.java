/*
 * Runs the app's main menu screen. It binds its views, chooses one of two billing flows
 * (subscription or one-off in-app) by license type, and decides whether to show the upgrade button
 * and start ads. It also opens the history, awards, help and about dialogs. Game-round history
 * lives in a SQLite database that is opened writable in onCreate and closed in onDestroy, and
 * refreshDisplay refills the shared history adapter from it. The last unfinished game id kept in
 * the injected preferences, negative meaning none, drives the resume button. New, resumed and
 * history games all start through startGame, which hands a round id to the gameplay screen.
 */
package com.alrero.eachword.presentation.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import com.amplitude.api.Amplitude;
import com.eltaria.ads.AdManager;
import com.eltaria.ads.display.AdDisplay;
import com.eltaria.apputils.AppUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.eltaria.widgets.about.AboutDialog;
import com.eltaria.widgets.feedback.FeedbackDialog;
import com.billing.BillingListener;
import com.billing.InAppBilling;
import com.billing.LicenseChecker;
import com.billing.Purchase;
import com.billing.SkuDetails;
import com.billing.SubscriptionBilling;
import com.alrero.eachword.EachWordApp;
import com.alrero.eachword.R;
import com.alrero.eachword.helper.DeviceUtils;
import com.alrero.eachword.manager.AppPreferences;
import com.alrero.eachword.database.GameRoundDatabase;
import com.alrero.eachword.model.round.GameRound;
import com.alrero.eachword.presentation.gameplay.SessionPresenter;
import com.alrero.eachword.presentation.ui.adapter.AwardAdapter;
import com.alrero.eachword.presentation.ui.adapter.EachWordGameRoundInfoAdapter;
import com.alrero.eachword.presentation.view.TimerView;
import com.alrero.eachword.util.AssetUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TimerView so the presenter handed this activity in onCreate can call back into
 * refreshDisplay.
 */
public class MainMenuActivity extends AppCompatActivity
        implements TimerView
{
    static
    {
        // Runs once when the class loads, before any layout is inflated, so AppCompat views can
        // load the vector drawables this screen sets with setImageResource.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled( true );
    }

    public static final String TAG = MainMenuActivity.class.getSimpleName();

    /**
     * Static flags outlive a single instance within the process. mIsSwash picks the subscription
     * path over the in-app path. mIsPro is set in onCreate and recomputed by the billing
     * callbacks.
     */
    private static boolean mIsPro = false;
    private static boolean mIsSwash = false;

    @BindView(R.id.new_game)
    Button mNewGameButton;
    @BindView(R.id.history)
    Button mHistoryButton;
    @BindView(R.id.awards)
    Button mAwardsButton;
    @BindView(R.id.wordListButton)
    Button mWordListButton;
    @BindView(R.id.drawerLayout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.new_game_loading_layout)
    View mNewGameProgress;
    @BindView(R.id.new_game_content_layout)
    View mNewGameContent;
    @BindView(R.id.resume_game)
    Button mResumeButton;
    @BindView(R.id.optionsPanel)
    LinearLayout mOptionsPanel;
    @BindView(R.id.goProButton)
    ImageButton goProButton;
    @BindView(R.id.audioOnOffButton)
    ImageButton mAudioButton;
    @BindView(R.id.ttsOnOffButton)
    ImageButton mVoiceButton;

    /**
     * One adapter serves every history dialog. It is refilled by refreshDisplay and trimmed by its
     * own delete listener.
     */
    EachWordGameRoundInfoAdapter mHistoryAdapter;

    @Inject
    AppPreferences mSettings;
    @Inject
    SessionPresenter mPresenter;
    /**
     * onCreate creates only one of these two, chosen by mIsSwash; the other stays null for the
     * life of the activity.
     */
    InAppBilling mInAppBilling;
    SubscriptionBilling mSubscriptionBilling;

    /**
     * Cached by showGoProButton and possibly null. While it is null, startPurchase falls back to
     * buying by SKU id, and createPurchaseClickListener returns no listener.
     */
    SkuDetails mSkuDetails;

    private SQLiteDatabase mDatabase;
    /**
     * Set from the ad manager's load result; once it is true, initAds does nothing.
     */
    private boolean mAdsInitialized = false;
    private AdManager mAdManager;
    private String mSku;
    private Context mContext;
    private Activity mActivity;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_main_menu );
        // Binding has to follow setContentView so the ids exist. Injection has to come before
        // anything reads mSettings or mPresenter.
        ButterKnife.bind( this );
        ( ( EachWordApp ) getApplication() ).getComponent().inject( this );
        mActivity = this;
        mContext = getApplicationContext();

        DeviceUtils.setOrientationByRotation( this );
        // The license type is read before any billing object is built, because it decides which
        // billing class is used and which SKU it gets.
        mIsSwash = LicenseChecker.isSwash( mContext );
        mSku = LicenseChecker.getSku( mContext );
        if ( mIsSwash )
        {
            mSubscriptionBilling = new SubscriptionBilling(
                    this,
                    Collections.singletonList( mSku ),
                    createBillingListener() );
            // The subscription client is connected explicitly here, while the in-app client is
            // only constructed. Both report through the same listener from createBillingListener.
            mSubscriptionBilling.connect();
        }
        else
        {
            mInAppBilling = new InAppBilling( this, mSku, createBillingListener() );
        }
        // Initial pro state comes from LicenseChecker. onServiceConnected and onPurchasesQueried
        // check again later and can hide the button.
        mIsPro = LicenseChecker.isPro( mContext, mSku );
        if ( mIsPro )
        {
            hideGoProButton();
        }
        else
        {
            goProButton.setVisibility( View.VISIBLE );
        }

        // This handle stays open for the whole screen. The delete listener, refreshDisplay and
        // clear-all all share it, and onDestroy closes it.
        mDatabase =
                new GameRoundDatabase( mContext )
                        .getWritableDatabase();

        // The analytics instance must be initialized before sendStartSessionEvent logs through it.
        Amplitude.getInstance().initialize( this, getString( R.string.amplitude_app_id ) )
                .enableForegroundTracking( getApplication() );
        sendStartSessionEvent();

        // Uses the same rule as updateResumeButton: any id of 0 or more counts as a game that can
        // be resumed.
        if ( mSettings.getLastUnfinishedGameId() >= 0 )
        {
            mResumeButton.setVisibility( View.VISIBLE );
        }
        else
        {
            mResumeButton.setVisibility( View.INVISIBLE );
        }

        if ( mSettings.isSoundEnabled() )
        {
            mAudioButton.setImageResource( R.drawable.ic_round_volume );
        }
        else
        {
            mAudioButton.setImageResource( R.drawable.ic_volume_off );
        }

        if ( mSettings.isVoiceEnabled() )
        {
            mVoiceButton.setImageResource( R.drawable.voice_over );
        }
        else
        {
            mVoiceButton.setImageResource( R.drawable.ic_voice_off );
        }

        // The last argument tells the adapter whether the device is a TV.
        mHistoryAdapter = new EachWordGameRoundInfoAdapter(
                this,
                R.layout.history_list_item,
                DeviceUtils.isTv( this ) );
        // A delete removes the row from the database first and then the adapter entry, so an open
        // history list updates without a full reload.
        mHistoryAdapter.setOnDeleteListener( new EachWordGameRoundInfoAdapter.OnDeleteListener()
        {
            @Override
            public void onDelete( GameRound round )
            {
                GameRoundDatabase.deleteRound( round.getRoundId(), mDatabase );
                removeHistoryEntry( round );
            }
        } );
        mResumeButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                startGame( mSettings.getLastUnfinishedGameId() );
            }
        } );

        // The presenter keeps this activity as its view, which is why onResume can route refreshes
        // through it.
        mPresenter.setView( this );

        // Ensures dict.db exists under the external "german" directory before any screen needs the
        // dictionary.
        prepareDictionary( "dict" );

        // Gives key and D-pad navigation a starting point on the new-game button.
        mNewGameButton.requestFocus();

        // The TTS setup hint and the rating prompt are both skipped on TV devices.
        if ( !DeviceUtils.isTv( this ) )
        {
            showTtsInfoDialog();
        }

        if ( !DeviceUtils.isTv( this ) )
        {
            // The builder decides from these thresholds whether to show the prompt at all. Any
            // feedback text entered is passed to DeviceUtils.sendFeedback.
            new FeedbackDialog.Builder( this )
                    .setMinRating( 4.0f )
                    .setMinLaunches( 4 )
                    .setButtonColor( R.color.actionButtonGreen )
                    .setListener( new FeedbackDialog.FeedbackListener()
                    {
                        @Override
                        public void onFeedback( String feedback )
                        {
                            DeviceUtils.sendFeedback( feedback );
                        }
                    } )
                    .build().show();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Only the subscription path refreshes on every start; the in-app path has no matching
        // call here.
        if ( mSubscriptionBilling != null )
        {
            mSubscriptionBilling.refresh();
        }
    }

    @Override
    protected void onResume()
    {
        // Hides the progress view before resuming, so the new-game button shows its normal content
        // again after returning from a game.
        setNewGameLoading( false );
        super.onResume();

        mPresenter.refreshDisplay();

        updateResumeButton();

        // On every resume of a non-pro user, showGoProButton runs again. That retries ad setup and
        // the SKU-details lookup.
        if ( !mIsPro )
        {
            showGoProButton();
        }
        else
        {
            hideGoProButton();
        }

    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // Only in-app billing is disconnected here; subscription billing has no matching call. The
        // history's database handle is closed with the screen.
        if ( mInAppBilling != null )
        {
            mInAppBilling.disconnect();
        }
        mDatabase.close();

        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
    }

    @OnClick( { R.id.new_game } )
    public void onNewGameClick()
    {
        // -1 is the no-round sentinel that GamePlayActivity receives for a fresh game.
        startGame( -1 );
    }

    /**
     * Swaps the progress view and the button content. INVISIBLE keeps both in the layout, so the
     * button does not change size.
     */
    public void setNewGameLoading( boolean loading )
    {
        if ( loading )
        {
            mNewGameProgress.setVisibility( View.VISIBLE );
            mNewGameContent.setVisibility( View.INVISIBLE );
        }
        else
        {
            mNewGameProgress.setVisibility( View.INVISIBLE );
            mNewGameContent.setVisibility( View.VISIBLE );
        }
    }

    /**
     * Clears before adding so the list matches the table exactly, with no duplicates from an
     * earlier fill.
     */
    @Override
    public void refreshDisplay()
    {
        updateResumeButton();
        mHistoryAdapter.clear();
        mHistoryAdapter.addAll( GameRoundDatabase.getAllRounds( mDatabase ) );
    }

    /**
     * The round id travels as the "gameId" extra. The resume button passes the stored unfinished
     * id, history rows pass their own id, and a new game passes -1.
     */
    public void startGame( int startRoundId )
    {
        Intent i = new Intent( this, GamePlayActivity.class );
        i.putExtra( "gameId", startRoundId );
        startActivity( i );
        overridePendingTransition( R.anim.slide_in, R.anim.slide_out );
    }

    public void removeHistoryEntry( GameRound round )
    {
        mHistoryAdapter.remove( round );
    }

    @OnClick( { R.id.history } )
    public void openHistoryListDialog()
    {
        // Reloads the shared adapter before it is attached, so the dialog shows the current table
        // contents.
        refreshDisplay();

        final View dialogView = View.inflate( this, R.layout.history_dialog, null );

        final Button clearAllButton = dialogView.findViewById( R.id.clearAllButton );
        final Button closeButton = dialogView.findViewById( R.id.closeButton );
        ListView historyListView = dialogView.findViewById( R.id.historyListView );
        historyListView.setAdapter( mHistoryAdapter );

        final Dialog historyDialog = new Dialog( this, android.R.style.Theme_Black_NoTitleBar );
        historyDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        historyDialog.setContentView( dialogView );
        closeButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                historyDialog.cancel();
            }
        } );
        historyListView.setOnItemClickListener( new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id )
            {
                // Tapping a row opens that round by its database id through the same path as
                // resume.
                startGame( mHistoryAdapter.getItem( position ).getRoundId() );
            }
        } );

        // The button is disabled only when the list is empty as the dialog opens. Each open builds
        // a fresh dialog, so the state is never carried over.
        if ( mHistoryAdapter.getCount() <= 0 )
        {
            clearAllButton.setEnabled( false );
        }

        clearAllButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( final View v )
            {
                new SweetAlertDialog( dialogView.getContext(), SweetAlertDialog.WARNING_TYPE )
                        .setTitleText( getString( R.string.clear_history ) )
                        .setContentText( getString( R.string.clear_history_warning ) )
                        .setConfirmText( getString( R.string.clear ) )
                        .setConfirmClickListener( new SweetAlertDialog.OnSweetClickListener()
                        {
                            @Override
                            public void onClick( SweetAlertDialog sweetAlertDialog )
                            {
                                sweetAlertDialog.dismissWithAnimation();

                                // The presenter is released before the rounds are wiped. After
                                // that the adapter and table are emptied, and the stored
                                // unfinished id is reset to -1 so resume cannot point at a deleted
                                // round.
                                mPresenter.release();

                                //remove all the existing history rounds
                                mHistoryAdapter.clear();
                                GameRoundDatabase.deleteAllRounds( mDatabase );

                                mSettings.setLastUnfinishedGameId( -1 );

                                if ( mSettings.getLastUnfinishedGameId() < 0 )
                                {
                                    mResumeButton.setVisibility( View.INVISIBLE );
                                }
                            }
                        } )
                        .setCancelText( getString( R.string.cancel ) )
                        .setCancelClickListener( new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick( SweetAlertDialog sDialog )
                            {
                                sDialog.dismissWithAnimation();
                            }
                        } )
                        .show();
            }
        } );

        // Any dismissal, including the close button's cancel, recomputes resume-button visibility
        // from the stored id.
        historyDialog.setOnDismissListener( new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss( DialogInterface dialog )
            {
                if ( mSettings.getLastUnfinishedGameId() >= 0 )
                {
                    mResumeButton.setVisibility( View.VISIBLE );
                }
                else
                {
                    mResumeButton.setVisibility( View.INVISIBLE );
                }
            }
        } );

        historyDialog.show();
    }

    @OnClick( { R.id.awards } )
    public void openAwardsListDialog()
    {
        View dialogView = View.inflate( this, R.layout.awards_dialog, null );

        final Button closeButton = dialogView.findViewById( R.id.closeButton );
        ListView awardsListView = dialogView.findViewById( R.id.awardsListView );
        // A new awards adapter is built on every open, using the application context.
        awardsListView.setAdapter( new AwardAdapter( mContext ) );

        final Dialog awardsDialog = new Dialog( this, android.R.style.Theme_Black_NoTitleBar );
        awardsDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        awardsDialog.setContentView( dialogView );
        closeButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                awardsDialog.cancel();
            }
        } );

        awardsDialog.show();
    }

    public void showHelpDialog()
    {
        View dialogView = View.inflate( this, R.layout.help_dialog, null );

        final Button closeButton = dialogView.findViewById( R.id.closeButton );
        // Each entry of the help string array becomes one row, shown in the rowTextView of
        // help_row.
        String[] helpArray = getResources().getStringArray( R.array.help_list );
        ListView helpListView = dialogView.findViewById( R.id.helpListView );
        helpListView.setAdapter( new ArrayAdapter<>( this, R.layout.help_row, R.id.rowTextView, helpArray ) );

        final Dialog helpDialog = new Dialog( this, android.R.style.Theme_Black_NoTitleBar );
        helpDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        helpDialog.setContentView( dialogView );
        closeButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                helpDialog.cancel();
            }
        } );

        helpDialog.show();
    }

    public void showAboutDialog()
    {
        // The same two labels, picked by mIsSwash, are also passed to the ad manager in initAds.
        String version = mIsSwash
                ? "Brightfern"
                : "Quillstone";

        // The purchase listener is null for pro users or when no SKU details are cached. The help
        // listener opens showHelpDialog.
        AboutDialog.show(
                this,
                getString( R.string.app_name ),
                version,
                "com.alrero.eachword.de",
                getString( R.string.privacy_policy_url ),
                R.drawable.logo1,
                mIsSwash,
                mIsPro,
                createPurchaseClickListener(),
                createAdClickListener(),
                createHelpClickListener()
        );
    }

    /**
     * If putting a property fails, the error is dropped and the event is still logged with
     * whatever properties were already set.
     */
    private void sendStartSessionEvent()
    {
        JSONObject eventProperties = new JSONObject();
        try
        {
            eventProperties.put( "flavor", "german" );
            eventProperties.put( "store", "release" );
        }
        catch ( JSONException e )
        {
        }
        Amplitude.getInstance().logEvent( "OnStartSession", eventProperties );
    }

    @OnClick( R.id.wordListButton )
    public void openDictionary()
    {
        Amplitude.getInstance().logEvent( "OnOpenDictionary" );
        Intent intent = new Intent( this, WordListActivity.class );
        startActivity( intent );
        overridePendingTransition( R.anim.slide_in, R.anim.slide_out );
    }

    private void updateResumeButton()
    {
        if ( mSettings.getLastUnfinishedGameId() >= 0 )
        {
            mResumeButton.setVisibility( View.VISIBLE );
        }
        else
        {
            mResumeButton.setVisibility( View.INVISIBLE );
        }
    }

    private void prepareDictionary( final String dbName )
    {
        // Resolves to german/dict.db under the app's external files directory. index.html is
        // copied into german/temp on every call.
        File databaseFile = new File( getExternalFilesDir( "german" ), dbName + ".db" );
        AssetUtils.copyAssetToExternal( this, "index.html", "index.html", "german" + File.separator + "temp", "" );
        // copy again when the stored database is missing or older than the bundled one
        if ( !databaseFile.exists()
                || databaseFile.lastModified() < AssetUtils.UPDATED_AT_MILLIS )
        {
            AssetUtils.copyDatabase( mContext, databaseFile );
        }
    }

    /**
     * Opens the app's store page from the application context.
     */
    public void openNavWonderApps( View v )
    {
        DeviceUtils.openStorePage( mContext );
    }

    private void showTtsInfoDialog()
    {
        // The flag is saved before the dialog appears, so the hint shows at most once even if the
        // user leaves without choosing. Here the confirm button only dismisses, and the cancel
        // button opens TTS settings.
        if ( !mSettings.isTtsInfoDisplayed() )
        {
            mSettings.setTtsInfoDisplayed( true );
            new SweetAlertDialog( this, SweetAlertDialog.WARNING_TYPE )
                .setTitleText( getString( R.string.tts_info_title ) )
                .setContentText( getString( R.string.tts_info_message ) )
                .setConfirmText( getString( R.string.cancel ) )
                .setConfirmClickListener( new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick( SweetAlertDialog sweetAlertDialog )
                    {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                } )
                .setCancelText( getString( R.string.tts_setup ) )
                .setCancelClickListener( new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick( SweetAlertDialog sDialog )
                    {
                        openTtsSettings();
                        sDialog.dismissWithAnimation();
                    }
                } )
                .show();
        }
    }

    public void openTtsSettings()
    {
        Intent intent = new Intent();
        // Uses the system TTS settings action. NEW_TASK is set on the intent before it is started.
        intent.setAction( "com.android.settings.TTS_SETTINGS" );
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        startActivity( intent );
    }

    public void onPurchaseButtonClicked( View v )
    {
        Log.d( "BILLING_TEST", "Purchase button clicked." );
        startPurchase();
    }

    public void onHandleVoiceOverClick( View v )
    {
        // Reads the stored value and flips it, so the preference and the icon always change
        // together.
        boolean ttsEnabled = mSettings.isVoiceEnabled();

        if ( ttsEnabled )
        {
            mSettings.setVoiceEnabled( false );
            mVoiceButton.setImageResource( R.drawable.ic_voice_off );
        }
        else
        {
            mSettings.setVoiceEnabled( true );
            mVoiceButton.setImageResource( R.drawable.voice_over );
        }
    }

    public void onHandleAudioClick( View v )
    {
        // Works like the voice toggle: flips the stored sound flag and shows the matching icon.
        boolean audioEnabled = mSettings.isSoundEnabled();

        if ( audioEnabled )
        {
            mSettings.setSoundEnabled( false );
            mAudioButton.setImageResource( R.drawable.ic_volume_off );
        }
        else
        {
            mSettings.setSoundEnabled( true );
            mAudioButton.setImageResource( R.drawable.ic_round_volume );
        }
    }

    /**
     * Opens the about dialog, the same one the menu key shows.
     */
    public void onHandleInstructionsButtonClick( View v )
    {
        showAboutDialog();
    }

    /**
     * When SKU details are cached, the purchase launches with them. Otherwise it buys by SKU id,
     * with "inapp" as the product type on the one-off path.
     */
    private void startPurchase()
    {
        Amplitude.getInstance().logEvent( "IAP_Started" );
        if ( mIsSwash )
        {
            if ( mSkuDetails != null )
            {
                mSubscriptionBilling.launchPurchase( this, mSkuDetails );
            }
            else
            {
                mSubscriptionBilling.purchase( mSku );
            }
        }
        else
        {
            if ( mSkuDetails != null )
            {
                mInAppBilling.launchPurchase( this, mSkuDetails );
            }
            else
            {
                mInAppBilling.purchaseProduct( "inapp", mSku );
            }
        }
    }

    /**
     * One listener serves both billing types. The connect and query callbacks recompute pro state
     * from LicenseChecker rather than reading the purchase list, and they only ever hide the
     * button.
     */
    public BillingListener createBillingListener()
    {
        return new BillingListener()
        {
            @Override
            public void onServiceConnected( int responseCode )
            {
                Log.d( TAG, "onServiceConnected: " + responseCode );
                mIsPro = LicenseChecker.isPro( mContext, mSku );
                if ( mIsPro )
                {
                    hideGoProButton();
                }
            }

            @Override
            public void onSkuQueryResponse( List<SkuDetails> skuDetails )
            {
                Log.d( TAG, "onSkuQueryResponse: " + skuDetails.toString() );
            }

            @Override
            public void onPurchasesQueried( List<Purchase> purchases )
            {
                mIsPro = LicenseChecker.isPro( mContext, mSku );
                if ( mIsPro )
                {
                    hideGoProButton();
                }
            }

            @Override
            public void onPurchasesUpdated( int responseCode, List<Purchase> purchases )
            {
                Log.d( TAG, "onPurchasesUpdated: " + responseCode );
                // A response code of 0 with a non-null purchase list counts as a completed
                // purchase. It is logged, and the button is hidden.
                if ( responseCode == 0
                        && purchases != null )
                {
                    Amplitude.getInstance().logEvent( "IAP_Purchased" );
                    hideGoProButton();
                }
            }
        };
    }

    public void hideGoProButton()
    {
        goProButton.setVisibility( View.GONE );
    }

    /**
     * Ads are set up first. The cached SKU details may come back null, and startPurchase and
     * createPurchaseClickListener both check for that.
     */
    public void showGoProButton()
    {
        initAds();

        if ( mIsSwash )
        {
            mSkuDetails = mSubscriptionBilling.findSkuDetails( mSku );
        }
        else
        {
            mSkuDetails = mInAppBilling.findSkuDetails( mSku );
        }
        goProButton.setVisibility( View.VISIBLE );
    }

    private void initAds()
    {
        // The first call creates the manager and records whether load succeeded. If load returned
        // false, later calls skip everything, because the manager is no longer null.
        if ( mAdsInitialized )
        {
            return;
        }

        if ( mAdManager == null )
        {
            mAdManager = new AdManager(
                    this,
                    buildAdIds() );
            mAdsInitialized = mAdManager.load(
                    false,
                    mIsSwash ? "Brightfern" : "Quillstone",
                    createPurchaseClickListener() );
        }
    }

    private View.OnClickListener createAdClickListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                AdDisplay.show(
                        mActivity,
                        createPurchaseClickListener() );
            }
        };
    }

    /**
     * Returns null for pro users or when no SKU details are cached. The about dialog, ad manager
     * and ad display then receive a null listener.
     */
    private View.OnClickListener createPurchaseClickListener()
    {
        if ( !mIsPro
                && mSkuDetails != null )
        {
            return new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    purchaseFromDialog();
                }
            };
        }
        return null;
    }

    private View.OnClickListener createHelpClickListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                showHelpDialog();
            }
        };
    }

    /**
     * Proceeds only when SKU details are cached, but buys by SKU id rather than through the
     * details.
     */
    private void purchaseFromDialog()
    {
        Amplitude.getInstance().logEvent( "IAP_Started" );

        if ( mSkuDetails != null )
        {
            if ( mIsSwash )
            {
                mSubscriptionBilling.purchase( mSku );
            }
            else
            {
                mInAppBilling.purchaseProduct( "inapp", mSku );
            }
        }
    }

    /**
     * Maps each ad network key to its id from string resources. The "eltaria" entry is a fixed
     * package string, and the "vungle" entry picks one of two resource ids depending on
     * AppUtils.isAmazonDevice().
     */
    private Map<String, String> buildAdIds()
    {
        Map<String, String> adIdsMap = new HashMap<>();

        adIdsMap.put( "admob_pub", getString( R.string.admob_pub_id ) );
        adIdsMap.put( "admob", getString( R.string.admob_app_id ) );

        adIdsMap.put( "mopub", getString( R.string.mopub_banner_ad_unit_id ) );

        adIdsMap.put( "startapp", getString( R.string.startapp_app_id ) );
        adIdsMap.put( "eltaria", "com.alrero.eachword.de" );

        adIdsMap.put( "amazon", getString( R.string.amazon_app_id ) );
        adIdsMap.put( "dorlebex", getString( R.string.dorlebex_security_token ) );

        adIdsMap.put(
                "vungle",
                getString( AppUtils.isAmazonDevice()
                        ? R.string.vungle_amzn_app_id
                        : R.string.vungle_play_app_id ) );

        return adIdsMap;
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        boolean handled = false;
        // The menu key opens the about dialog and consumes the event. Every other key goes to the
        // superclass.
        if ( keyCode == KeyEvent.KEYCODE_MENU )
        {
            handled = true;
            showAboutDialog();
        }
        if ( !handled )
        {
            handled = super.onKeyDown( keyCode, event );
        }
        return handled;
    }
}
