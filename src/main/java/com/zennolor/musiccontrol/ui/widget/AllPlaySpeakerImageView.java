/*
 * Plain ImageView version of the layered player icon. setPlayerId looks up the player's model flag
 * and next speaker icon in SpeakerManager and shows them as a two-layer drawable, with the speaker
 * below and the model icon above. The lint suppression allows extending ImageView directly rather
 * than the AppCompat class.
 */
package com.zennolor.musiccontrol.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.device.SpeakerManager;

@SuppressLint("AppCompatCustomView")
public class AllPlaySpeakerImageView extends ImageView {

	/**
	 * The one-argument constructor allows creation from code with no XML attributes.
	 */
	public AllPlaySpeakerImageView(Context context) {
		this(context, null);
	}

	public AllPlaySpeakerImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AllPlaySpeakerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPlayerId(String playerId) {
		int modelIcon = SpeakerManager.getInstance().getModel(playerId).getFlag();
		int speakerIcon = SpeakerManager.getInstance().nextSpeakerIcon(playerId);
		Drawable icon = ContextCompat.getDrawable(getContext(), modelIcon);
		Drawable speaker = ContextCompat.getDrawable(getContext(), speakerIcon);
		LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { speaker, icon });
		setImageDrawable(layerDrawable);
	}

}
