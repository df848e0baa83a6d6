/*
 * AppCompat image view that shows a player's icon as two stacked layers: a speaker drawable from
 * SpeakerManager's nextSpeakerIcon underneath, and the player model's flag drawable on top.
 */
package com.zennolor.musiccontrol.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import app.device.SpeakerManager;

public class AllPlaySpeakerCompatImageView extends AppCompatImageView {
  public AllPlaySpeakerCompatImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AllPlaySpeakerCompatImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setPlayerId(String playerId) {
    // Both values are drawable resource ids looked up by player id in the shared SpeakerManager
    // instance.
    int modelIcon = SpeakerManager.getInstance().getModel(playerId).getFlag();
    int speakerIcon = SpeakerManager.getInstance().nextSpeakerIcon(playerId);
    Drawable icon = ContextCompat.getDrawable(getContext(), modelIcon);
    Drawable speaker = ContextCompat.getDrawable(getContext(), speakerIcon);
    // LayerDrawable draws its array in order, so the first element (speaker) is the bottom layer
    // and the model icon sits over it.
    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{speaker, icon});
    setImageDrawable(layerDrawable);
  }
}
