/*
 * Connects a GamePlayActivity to the views of its inflated layout for ButterKnife. The constructor
 * looks up each view by id under source, casts it to the field's type and stores it on the target,
 * then reads the gray color from source's context; unbind sets every view field back to null and
 * drops the target. A binding can be unbound once, and a second call throws.
 */
package com.alrero.eachword.presentation.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrero.eachword.R;
import com.alrero.eachword.presentation.custom.layout.FlowLayout;

import mehdi.sakout.fancybuttons.FancyButton;

public class GamePlayActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind and null afterwards, which marks the binding as cleared.
     */
    private GamePlayActivity target;

    public GamePlayActivity_ViewBinding(GamePlayActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type; the
        // quoted field name goes into that error message.
        target.mTextDuration = Utils.findRequiredViewAsType(source, R.id.text_duration, "field 'mTextDuration'", TextView.class);
        target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout, "field 'mFlowLayout'", FlowLayout.class);
        target.mInputLettersRow = Utils.findRequiredViewAsType(source, R.id.input_letter_panel_row_1, "field 'mInputLettersRow'", TableRow.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.words_scroll_view, "field 'mScrollView'", ScrollView.class);
        target.mInfoView = Utils.findRequiredViewAsType(source, R.id.info_view, "field 'mInfoView'", TextView.class);
        target.mTextSelection = Utils.findRequiredViewAsType(source, R.id.text_selection, "field 'mTextSelection'", TextView.class);
        target.mAnsweredTextCount = Utils.findRequiredViewAsType(source, R.id.answered_text_count, "field 'mAnsweredTextCount'", TextView.class);
        target.mWordsCount = Utils.findRequiredViewAsType(source, R.id.words_count, "field 'mWordsCount'", TextView.class);
        target.mFinishedText = Utils.findRequiredViewAsType(source, R.id.finished_text, "field 'mFinishedText'", TextSwitcher.class);
        // mLoading and mContentLayout are looked up as plain View, so no type cast is checked for
        // them.
        target.mLoading = Utils.findRequiredView(source, R.id.loading, "field 'mLoading'");
        target.mContentLayout = Utils.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'");
        // it0 to it6 give seven letter buttons, one field each, in id order.
        target.mInputText0 = Utils.findRequiredViewAsType(source, R.id.it0, "field 'mInputText0'", FancyButton.class);
        target.mInputText1 = Utils.findRequiredViewAsType(source, R.id.it1, "field 'mInputText1'", FancyButton.class);
        target.mInputText2 = Utils.findRequiredViewAsType(source, R.id.it2, "field 'mInputText2'", FancyButton.class);
        target.mInputText3 = Utils.findRequiredViewAsType(source, R.id.it3, "field 'mInputText3'", FancyButton.class);
        target.mInputText4 = Utils.findRequiredViewAsType(source, R.id.it4, "field 'mInputText4'", FancyButton.class);
        target.mInputText5 = Utils.findRequiredViewAsType(source, R.id.it5, "field 'mInputText5'", FancyButton.class);
        target.mInputText6 = Utils.findRequiredViewAsType(source, R.id.it6, "field 'mInputText6'", FancyButton.class);
        target.mDoneButton = Utils.findRequiredViewAsType(source, R.id.done_button, "field 'mDoneButton'", FancyButton.class);
        target.mClearButton = Utils.findRequiredViewAsType(source, R.id.clear_button, "field 'mClearButton'", FancyButton.class);
        target.mShuffleButton = Utils.findRequiredViewAsType(source, R.id.shuffle_button, "field 'mShuffleButton'", FancyButton.class);
        target.mGiveUpButton = Utils.findRequiredViewAsType(source, R.id.giveup_button, "field 'mGiveUpButton'", FancyButton.class);
        Context context = source.getContext();
        // The color is resolved once here through ContextCompat, which also covers older API
        // levels, and unbind leaves it as is because it is a plain int.
        target.mGrayColor = ContextCompat.getColor(context, R.color.gray);
    }

    @Override
    public void unbind() {
        GamePlayActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before its fields are nulled, so the binding itself no longer
        // keeps the activity reachable.
        this.target = null;

        // Clears each view field set in the constructor, so the activity object no longer refers
        // to the old views.
        target.mTextDuration = null;
        target.mFlowLayout = null;
        target.mInputLettersRow = null;
        target.mScrollView = null;
        target.mInfoView = null;
        target.mTextSelection = null;
        target.mAnsweredTextCount = null;
        target.mWordsCount = null;
        target.mFinishedText = null;
        target.mLoading = null;
        target.mContentLayout = null;
        target.mInputText0 = null;
        target.mInputText1 = null;
        target.mInputText2 = null;
        target.mInputText3 = null;
        target.mInputText4 = null;
        target.mInputText5 = null;
        target.mInputText6 = null;
        target.mDoneButton = null;
        target.mClearButton = null;
        target.mShuffleButton = null;
        target.mGiveUpButton = null;
    }
}
