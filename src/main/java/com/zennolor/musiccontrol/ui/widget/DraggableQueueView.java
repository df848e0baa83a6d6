/*
 * DraggableLayout for the queue that uses the widget_draggable_queue layout and adds a player icon
 * overlay, whose image and visibility callers set by player id.
 */
package com.zennolor.musiccontrol.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zennolor.musiccontrol.R;

public class DraggableQueueView extends DraggableLayout {

  private AllPlaySpeakerImageView playerIcon;

  public DraggableQueueView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected View inflateLayout() {
    View v = super.inflateLayout();
    // This is set only once inflateLayout has run, and both setters below depend on it.
    playerIcon = (AllPlaySpeakerImageView) v.findViewById(R.id.icon_queue_mcu);
    return v;
  }

  public ImageView getQueueImageView() {
    return iconView;
  }

  public void setMcuDeviceIconResource(String playerId) {
    playerIcon.setPlayerId(playerId);
  }

  public void setMcuDeviceIconVisibility(boolean visible) {
    playerIcon.setVisibility(visible ? VISIBLE : GONE);
  }

  @Override protected int getLayoutId() {
    return R.layout.widget_draggable_queue;
  }
}
