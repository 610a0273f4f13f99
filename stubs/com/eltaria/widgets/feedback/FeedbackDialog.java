package com.eltaria.widgets.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

/**
 * Small replacement for the maker's feedback prompt. Every show() counts one launch; from
 * minLaunches on, until it has been answered, it asks for a rating and a text. A rating below
 * minRating hands the typed text to the listener.
 */
public class FeedbackDialog {

    private static final String PREFS_NAME = "feedback_dialog";
    private static final String LAUNCHES_KEY = "launches";
    private static final String ANSWERED_KEY = "answered";

    private final Activity activity;
    private final float minRating;
    private final int minLaunches;
    private final int buttonColor;
    private final FeedbackListener listener;

    public interface FeedbackListener {
        void onFeedback(String feedback);
    }

    private FeedbackDialog(Builder builder) {
        activity = builder.activity;
        minRating = builder.minRating;
        minLaunches = builder.minLaunches;
        buttonColor = builder.buttonColor;
        listener = builder.listener;
    }

    public void show() {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        int launches = prefs.getInt(LAUNCHES_KEY, 0) + 1;
        prefs.edit().putInt(LAUNCHES_KEY, launches).apply();
        if (launches < minLaunches || prefs.getBoolean(ANSWERED_KEY, false)) {
            return;
        }

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        final EditText feedbackText = new EditText(activity);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(feedbackText);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Wie gefällt dir das Spiel?")
                .setView(layout)
                .setPositiveButton("Senden", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        prefs.edit().putBoolean(ANSWERED_KEY, true).apply();
                        String text = feedbackText.getText().toString();
                        if (ratingBar.getRating() < minRating && !text.isEmpty() && listener != null) {
                            listener.onFeedback(text);
                        }
                    }
                })
                .setNegativeButton("Später", null)
                .show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(buttonColor));
    }

    public static class Builder {
        private final Activity activity;
        private float minRating;
        private int minLaunches;
        private int buttonColor = android.R.color.black;
        private FeedbackListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMinRating(float minRating) {
            this.minRating = minRating;
            return this;
        }

        public Builder setMinLaunches(int minLaunches) {
            this.minLaunches = minLaunches;
            return this;
        }

        public Builder setButtonColor(int colorResId) {
            this.buttonColor = colorResId;
            return this;
        }

        public Builder setListener(FeedbackListener listener) {
            this.listener = listener;
            return this;
        }

        public FeedbackDialog build() {
            return new FeedbackDialog(this);
        }
    }
}
