/*
 * DraggableLayout for a speaker that inflates widget_draggable_speaker and adds three image views
 * beside the base icon: a left/right setting icon, a firmware badge and an extra icon. setPlayer
 * shows the player's model flag as the icon image and its next speaker icon as the background,
 * while setIconResource shows a plain icon with the background cleared.
 */
package com.zennolor.musiccontrol.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.speaker.LrSetting;

import com.zennolor.musiccontrol.PmsApplication;
import com.zennolor.musiccontrol.R;

public class DraggableSpeakerView extends DraggableLayout {

  private Context context;
  private ImageView lrSettingIcon;
  private ImageView firmwareBadge;
  private ImageView extraIcon;

  public DraggableSpeakerView(Context context) {
    super(context);
    this.context = context;
  }

  public DraggableSpeakerView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  @Override protected int getLayoutId() {
    return R.layout.widget_draggable_speaker;
  }

  @Override protected View inflateLayout() {
    View v = super.inflateLayout();
    lrSettingIcon = (ImageView) v.findViewById(R.id.icon_lr);
    // It starts in the SETTING_NONE state, whose enum value supplies both the image and the
    // visibility.
    lrSettingIcon.setImageResource(LrSetting.SETTING_NONE.iconRes);
    lrSettingIcon.setVisibility(LrSetting.SETTING_NONE.visibility);
    firmwareBadge = (ImageView) v.findViewById(R.id.icon_firmware_badge);
    extraIcon = (ImageView) v.findViewById(R.id.icon_extra);
    return v;
  }


  @Override public void setIconResource(int iconResource) {
    iconView.setImageResource(iconResource);
    // Clearing the background removes any speaker image left by setPlayer.
    iconView.setBackground(null);
  }

  public void setLrSettingState(LrSetting lrSetting) {
    lrSettingIcon.setImageResource(lrSetting.iconRes);
    lrSettingIcon.setVisibility(lrSetting.visibility);
  }

  public void setNewFirmwareAvailable(boolean isAvailable) {
    if (isAvailable) {
      firmwareBadge.setVisibility(VISIBLE);
    } else {
      // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift when it
      // toggles.
      firmwareBadge.setVisibility(INVISIBLE);
    }
  }

  public void setPlayer(String playerId) {
    int modelIcon = PmsApplication.getMusicSettings().getModel(playerId).getFlag();
    int speakerIcon = PmsApplication.getMusicSettings().nextSpeakerIcon(playerId);

    iconView.setImageResource(modelIcon);
    // A spare ImageView turns the resource id into a Drawable that can be used as the background.
    ImageView imageView = new ImageView(context);
    imageView.setImageResource(speakerIcon);
    iconView.setBackground(imageView.getDrawable());
  }

}
