/*
 * Connects MainMenuActivity's views by id to its package-private fields and gives its four menu
 * buttons debounced click listeners that call the activity's handlers. If any required id is
 * missing, the constructor fails through Utils with a message naming the field and method. unbind
 * reverses every binding and may run only once: it clears the stored activity and throws when
 * called again.
 */
package com.alrero.eachword.presentation.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrero.eachword.R;

public class MainMenuActivity_ViewBinding implements Unbinder
{
    /**
     * Cleared by unbind and checked there to detect a second call.
     */
    private MainMenuActivity activity;

    /**
     * The clickable views are kept so unbind can detach their listeners.
     */
    private View new_game;
    private View history;
    private View awards;
    private View wordListButton;

    public MainMenuActivity_ViewBinding( MainMenuActivity activity, View view )
    {
        this.activity = activity;

        // The description string names both the field and the handler for the error raised when
        // the id is absent.
        View newGameView = Utils.findRequiredView( view, R.id.new_game, "field 'mNewGameButton' and method 'onNewGameClick'" );
        activity.mNewGameButton = Utils.castView( newGameView, R.id.new_game, "field 'mNewGameButton'", Button.class );
        new_game = newGameView;
        // The debouncing listener filters out rapid repeat taps before doClick calls the activity.
        new_game.setOnClickListener( new DebouncingOnClickListener()
        {
            @Override
            public void doClick( View v )
            {
                activity.onNewGameClick();
            }
        } );

        View historyView = Utils.findRequiredView( view, R.id.history, "field 'mHistoryButton' and method 'openHistoryListDialog'" );
        activity.mHistoryButton = Utils.castView( historyView, R.id.history, "field 'mHistoryButton'", Button.class );
        history = historyView;
        history.setOnClickListener( new DebouncingOnClickListener()
        {
            @Override
            public void doClick( View v )
            {
                activity.openHistoryListDialog();
            }
        } );

        View awardsView = Utils.findRequiredView( view, R.id.awards, "field 'mAwardsButton' and method 'openAwardsListDialog'" );
        activity.mAwardsButton = Utils.castView( awardsView, R.id.awards, "field 'mAwardsButton'", Button.class );
        awards = awardsView;
        awards.setOnClickListener( new DebouncingOnClickListener()
        {
            @Override
            public void doClick( View v )
            {
                activity.openAwardsListDialog();
            }
        } );

        View wordListView = Utils.findRequiredView( view, R.id.wordListButton, "field 'mWordListButton' and method 'openDictionary'" );
        activity.mWordListButton = Utils.castView( wordListView, R.id.wordListButton, "field 'mWordListButton'", Button.class );
        wordListButton = wordListView;
        wordListButton.setOnClickListener( new DebouncingOnClickListener()
        {
            @Override
            public void doClick( View v )
            {
                activity.openDictionary();
            }
        } );

        // These views have no click handler, so each is found and cast in one step.
        activity.mResumeButton = Utils.findRequiredViewAsType( view, R.id.resume_game, "field 'mResumeButton'", Button.class );
        activity.mNewGameProgress = Utils.findRequiredView( view, R.id.new_game_loading_layout, "field 'mNewGameProgress'" );
        activity.mNewGameContent = Utils.findRequiredView( view, R.id.new_game_content_layout, "field 'mNewGameContent'" );
        activity.mDrawerLayout = Utils.findRequiredViewAsType( view, R.id.drawerLayout, "field 'mDrawerLayout'", DrawerLayout.class );
        activity.mOptionsPanel = Utils.findRequiredViewAsType( view, R.id.optionsPanel, "field 'mOptionsPanel'", LinearLayout.class );
        activity.goProButton = Utils.findRequiredViewAsType( view, R.id.goProButton, "field 'goProButton'", ImageButton.class );
        activity.mAudioButton = Utils.findRequiredViewAsType( view, R.id.audioOnOffButton, "field 'mAudioButton'", ImageButton.class );
        activity.mVoiceButton = Utils.findRequiredViewAsType( view, R.id.ttsOnOffButton, "field 'mVoiceButton'", ImageButton.class );
    }

    @Override
    public void unbind()
    {
        MainMenuActivity activity = this.activity;
        if ( activity == null )
        {
            throw new IllegalStateException( "Bindings already cleared." );
        }

        // The reference is cleared before the fields, so any later unbind fails on the check
        // above.
        this.activity = null;

        activity.mNewGameButton = null;
        activity.mHistoryButton = null;
        activity.mAwardsButton = null;
        activity.mWordListButton = null;
        activity.mResumeButton = null;
        activity.mNewGameProgress = null;
        activity.mNewGameContent = null;
        activity.mDrawerLayout = null;
        activity.mOptionsPanel = null;
        activity.goProButton = null;
        activity.mAudioButton = null;
        activity.mVoiceButton = null;

        // Removing the listeners means the views no longer hold the inner classes that reference
        // the activity.
        new_game.setOnClickListener( null );
        new_game = null;

        history.setOnClickListener( null );
        history = null;

        awards.setOnClickListener( null );
        awards = null;

        wordListButton.setOnClickListener( null );
        wordListButton = null;
    }
}
