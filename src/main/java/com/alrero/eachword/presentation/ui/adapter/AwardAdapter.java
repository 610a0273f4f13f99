package com.alrero.eachword.presentation.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrero.eachword.R;
import com.alrero.eachword.manager.AppPreferences;

public class AwardAdapter extends BaseAdapter {

    private final Context context;
    /**
     * awardDetails is indexed with the same position as awardNames, so its array must be at least
     * as long.
     */
    private final String[] awardNames;
    private final String[] awardDetails;
    AppPreferences preferences;

    public AwardAdapter(Context context) {
        this.awardNames = context.getResources().getStringArray(R.array.award_names);
        this.awardDetails = context.getResources().getStringArray(R.array.award_details);
        this.context = context;
        preferences = new AppPreferences(context, context.getSharedPreferences(AppPreferences.prefsName, Context.MODE_PRIVATE));
    }
    /**
     * getCount() - returns the number of items in the Adapter
     */
    @Override
    public int getCount() {
        // The list length comes from the names array alone, not from the award rules in
        // isAwardEarned.
        return awardNames.length;
    }

    /**
     * getItem() - returns the item in the Adapter at a certain position in the list
     */
    @Override
    public Object getItem(int i) {
        return awardNames[i];
    }

    /**
     * getItemId() - item IDs are not used; always returns 0
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * getView() - populates each list item in the listview.  It is called for each item in the list
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View row = view;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so layout params from the item's root are not applied
            // against the list.
            row = inflater.inflate(R.layout.award_list_item, null);
        }

        TextView nameView = row.findViewById(R.id.award_name);
        TextView detailView = row.findViewById(R.id.award_detail);
        ImageView iconView = row.findViewById(R.id.game_award_icon);

        nameView.setText(awardNames[i]);
        // Details are rendered as HTML, so markup in the string resource is formatted rather than
        // shown literally.
        detailView.setText(Html.fromHtml(awardDetails[i]));

        // Preferences are read on every bind, so a redraw reflects the current totals.
        boolean awardEarned = isAwardEarned(i, preferences);
        if (awardEarned) {
            iconView.setImageResource(R.drawable.award_icon);
        } else {
            iconView.setImageResource(R.drawable.no_award_icon);
        }

        return row;
    }

    /**
     * Positions must match the order of R.array.award_names. Any position above 8 is never earned.
     * Thresholds are inclusive, so exactly 5 finished games earns position 1.
     */
    private static boolean isAwardEarned(final int position, AppPreferences preferences) {
        boolean result = false;
        if (position == 0) {
            // At least 1 finished game
            if (preferences.getTotalGamesFinished() > 0)
                result = true;
        } else if (position == 1) {
            // 5 finished games
            if (preferences.getTotalGamesFinished() >= 5)
                result = true;
        } else if (position == 2) {
            // 25K score in a game
            if (preferences.getMaxScoreInGame() >= 25000)
                result = true;
        } else if (position == 3) {
            // 50K score in a game
            if (preferences.getMaxScoreInGame() >= 50000)
                result = true;
        } else if (position == 4) {
            // 100K score in a game
            if (preferences.getMaxScoreInGame() >= 100000)
                result = true;
        } else if (position == 5) {
            // 50 finished games
            if (preferences.getTotalGamesFinished() >= 50)
                result = true;
        } else if (position == 6) {
            // 100 finished games
            if (preferences.getTotalGamesFinished() >= 100)
                result = true;
        } else if (position == 7) {
            // 1M total Score
            if (preferences.getTotalPointsScored() >= 1000000)
                result = true;
        } else if (position == 8) {
            // 10M total Score
            if (preferences.getTotalPointsScored() >= 10000000)
                result = true;
        }
        return result;
    }
}
