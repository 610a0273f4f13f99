/*
 * Shows saved game rounds in a list, one row per GameRound held by the ArrayAdapter. getView
 * inflates the constructor's layout only for rows that are not recycled and keeps a Holder in each
 * row's tag. bindView then fills the holder with the round number, a resume or finished icon,
 * duration, score, word count and the first seven letters of the round's name. Each holder keeps
 * one DeleteClickListener whose round is replaced on reuse. A click hands that round to the
 * listener set through setOnDeleteListener and may clear the stored last unfinished game id.
 */
package com.alrero.eachword.presentation.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrero.eachword.R;
import com.alrero.eachword.helper.DeviceUtils;
import com.alrero.eachword.helper.TimeFormatter;
import com.alrero.eachword.manager.AppPreferences;
import com.alrero.eachword.model.round.GameRound;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Adapter class for displaying instances of GameRound
 */
public class EachWordGameRoundInfoAdapter extends ArrayAdapter<GameRound> {

    private final Context context;
    private final int itemLayoutId;
    /**
     * Null until setOnDeleteListener is called; while it is null, delete clicks do nothing at all.
     */
    private OnDeleteListener listener;
    AppPreferences preferences;
    /**
     * Read in Holder's constructor, so it sets the delete control's visibility once per inflated
     * row.
     */
    private final boolean hideDelete;

    public EachWordGameRoundInfoAdapter(Context context, int itemLayoutId, boolean hideDelete) {
        // Only a layout id is passed, so the list starts empty and rounds must be added through
        // ArrayAdapter's add methods.
        super(context, itemLayoutId);
        this.context = context;
        this.itemLayoutId = itemLayoutId;
        this.hideDelete = hideDelete;
        // The preferences are used only to clear the last unfinished game id when a round is
        // deleted.
        preferences = new AppPreferences(context, context.getSharedPreferences(AppPreferences.prefsName, Context.MODE_PRIVATE));
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
    }
    /**
     * Called when the delete button of a round's list item is clicked.
     */
    public interface OnDeleteListener {
        void onDelete(GameRound gameRound);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;
        Holder holder;

        if (row == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // Passing parent with false applies the parent's layout params without attaching the
            // row; the list attaches it itself.
            row = layoutInflater.inflate(itemLayoutId, parent, false);
            holder = new Holder(row);
            // The tag carries the holder, so a recycled row skips the view lookups in the else
            // branch.
            row.setTag(holder);
        } else {
            holder = (Holder) row.getTag();
        }

        GameRound gameRound = getItem(position);
        // If getItem returns null, the row keeps whatever it showed before.
        if (gameRound != null) {
            bindView(holder, gameRound);
        }

        return row;
    }

    private void bindView(Holder holder, GameRound gameRound) {
        // Round ids count from 0, so a round with id 0 is shown as "1. ".
        holder.textName.setText(Integer.toString(gameRound.getRoundId() + 1) + ". ");
        // A finished value of 0 shows the resume icon; any other value shows the finished icon.
        if (gameRound.getFinished() == 0) {
            holder.viewGameStatusItem.setImageResource(R.drawable.ic_resume_game);
        } else {
            holder.viewGameStatusItem.setImageResource(R.drawable.ic_finished_game);
        }
        holder.textDuration.setText(TimeFormatter.format(gameRound.getDuration()));
        holder.textScore.setText(String.valueOf(gameRound.computeScore()));
        holder.textWordCount.setText(String.valueOf(gameRound.getUserWords().size()) + "/"
                + gameRound.getWordCountLabel());

        // The name must have at least seven characters, since indexes 0 to 6 are read; any further
        // characters are not shown.
        char [] myLetters = gameRound.getName().toCharArray();

        // On these devices the letters go into one text view separated by spaces, so "ABCDEFG"
        // becomes "A B C D E F G", and the seven letter buttons are hidden.
        if (DeviceUtils.isAmazonDevice() || DeviceUtils.isTv(context)) {
            holder.gameTiles.setText(myLetters[0] + " " + myLetters[1] + " " + myLetters[2] + " " + myLetters[3] + " " + myLetters[4]+ " " + myLetters[5] + " " + myLetters[6]);
            holder.mInputText0.setVisibility(View.GONE);
            holder.mInputText1.setVisibility(View.GONE);
            holder.mInputText2.setVisibility(View.GONE);
            holder.mInputText3.setVisibility(View.GONE);
            holder.mInputText4.setVisibility(View.GONE);
            holder.mInputText5.setVisibility(View.GONE);
            holder.mInputText6.setVisibility(View.GONE);
        } else {
            holder.mInputText0.setText(Character.toString(myLetters[0]));
            holder.mInputText1.setText(Character.toString(myLetters[1]));
            holder.mInputText2.setText(Character.toString(myLetters[2]));
            holder.mInputText3.setText(Character.toString(myLetters[3]));
            holder.mInputText4.setText(Character.toString(myLetters[4]));
            holder.mInputText5.setText(Character.toString(myLetters[5]));
            holder.mInputText6.setText(Character.toString(myLetters[6]));

        }
        // The listener is created once per holder and only its round is replaced on reuse. A
        // recycled row's delete click therefore acts on the round it now shows, not the one it
        // first showed.
        if (holder.deleteListener == null) {
            holder.deleteListener = new DeleteClickListener(gameRound);
            holder.viewDeleteItem.setOnClickListener(holder.deleteListener);
        } else {
            holder.deleteListener.round = gameRound;
        }
    }

    class Holder {
        @BindView(R.id.game_tiles)
        TextView gameTiles;
        @BindView(R.id.text_name) TextView textName;

        @BindView(R.id.game_duration) FancyButton textDuration;
        @BindView(R.id.game_score)
        FancyButton textScore;
        @BindView(R.id.word_count) FancyButton textWordCount;
        @BindView(R.id.delete_list_item) View viewDeleteItem;
        @BindView(R.id.game_status_icon)
        ImageView viewGameStatusItem;
        DeleteClickListener deleteListener;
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

        Holder(View itemView) {
            ButterKnife.bind(this, itemView);
            // Both branches set visibility explicitly, so the layout's default for the delete
            // control does not matter.
            if (hideDelete) viewDeleteItem.setVisibility(View.GONE);
            else viewDeleteItem.setVisibility(View.VISIBLE);
        }
    }

    private class DeleteClickListener implements View.OnClickListener {

        /**
         * Not final, so bindView can point a reused listener at the row's current round.
         */
        GameRound round;

        DeleteClickListener(GameRound round) {
            this.round = round;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, the click changes nothing, including the preferences.
            if (listener != null) {
                listener.onDelete(round);
                // When the deleted round is the stored last unfinished game, the stored id is
                // replaced with -1.
                if (round.getRoundId() == preferences.getLastUnfinishedGameId()) {
                    preferences.setLastUnfinishedGameId(-1);
                }
            }
        }
    }
}
