/*
 * Binds the views of one saved-round list row to the fields of an
 * EachWordGameRoundInfoAdapter.Holder and later releases them. The constructor looks up each view
 * by id under the given source view and stores it in the matching holder field. ButterKnife.bind
 * in the Holder constructor creates this binding. The target reference is the only state kept:
 * unbind clears it together with every field, so unbind works once per binding.
 */
package com.alrero.eachword.presentation.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrero.eachword.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class EachWordGameRoundInfoAdapter$Holder_ViewBinding implements Unbinder {
  private EachWordGameRoundInfoAdapter.Holder target;

  public EachWordGameRoundInfoAdapter$Holder_ViewBinding(EachWordGameRoundInfoAdapter.Holder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing under source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.gameTiles = Utils.findRequiredViewAsType(source, R.id.game_tiles, "field 'gameTiles'", TextView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    target.textDuration = Utils.findRequiredViewAsType(source, R.id.game_duration, "field 'textDuration'", FancyButton.class);
    target.textScore = Utils.findRequiredViewAsType(source, R.id.game_score, "field 'textScore'", FancyButton.class);
    target.textWordCount = Utils.findRequiredViewAsType(source, R.id.word_count, "field 'textWordCount'", FancyButton.class);
    // Only a plain View is required here, so any kind of view can serve as the delete control.
    target.viewDeleteItem = Utils.findRequiredView(source, R.id.delete_list_item, "field 'viewDeleteItem'");
    target.viewGameStatusItem = Utils.findRequiredViewAsType(source, R.id.game_status_icon, "field 'viewGameStatusItem'", ImageView.class);
    // The seven buttons it0 to it6 each hold one letter of the round's name, in order.
    target.mInputText0 = Utils.findRequiredViewAsType(source, R.id.it0, "field 'mInputText0'", FancyButton.class);
    target.mInputText1 = Utils.findRequiredViewAsType(source, R.id.it1, "field 'mInputText1'", FancyButton.class);
    target.mInputText2 = Utils.findRequiredViewAsType(source, R.id.it2, "field 'mInputText2'", FancyButton.class);
    target.mInputText3 = Utils.findRequiredViewAsType(source, R.id.it3, "field 'mInputText3'", FancyButton.class);
    target.mInputText4 = Utils.findRequiredViewAsType(source, R.id.it4, "field 'mInputText4'", FancyButton.class);
    target.mInputText5 = Utils.findRequiredViewAsType(source, R.id.it5, "field 'mInputText5'", FancyButton.class);
    target.mInputText6 = Utils.findRequiredViewAsType(source, R.id.it6, "field 'mInputText6'", FancyButton.class);
  }

  @Override
  public void unbind() {
    EachWordGameRoundInfoAdapter.Holder target = this.target;
    // A second unbind finds target already null and throws rather than clearing the bindings
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row's views once the binding is no
    // longer used.
    target.gameTiles = null;
    target.textName = null;
    target.textDuration = null;
    target.textScore = null;
    target.textWordCount = null;
    target.viewDeleteItem = null;
    target.viewGameStatusItem = null;
    target.mInputText0 = null;
    target.mInputText1 = null;
    target.mInputText2 = null;
    target.mInputText3 = null;
    target.mInputText4 = null;
    target.mInputText5 = null;
    target.mInputText6 = null;
  }
}
