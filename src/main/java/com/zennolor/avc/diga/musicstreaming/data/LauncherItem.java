/*
 * Serializable entry for one music service in a launcher list, holding name, app id, package name
 * and a checked flag that can be toggled. The icon resource id comes from the app id at
 * construction, while the drawable itself is set separately and is not serialized.
 */
package com.zennolor.avc.diga.musicstreaming.data;

import app.torlenia.DrawableIds;

import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class LauncherItem implements Serializable {

  private static final long serialVersionUID = 3902401666344292762L;

  // Icon per music service, indexed by app id
  private static final int[] MUSIC_SERVICE_DRAWABLE_ID = {
      DrawableIds.icMusicService0,
      DrawableIds.icMusicService1,
      DrawableIds.icMusicService2,
      DrawableIds.icMusicService3,
      DrawableIds.icMusicService4,
      DrawableIds.icMusicService5,
      DrawableIds.icMusicService6
  };

  private boolean mIsChecked;
  private String mName;
  private int mAppId;
  private String mPackageName;

  /**
   * Transient: after deserialization this is null until setIcon runs again, while mIconId
   * survives.
   */
  private transient Drawable mIcon;
  private int mIconId;

  public LauncherItem(boolean isChecked, String name, int id, String packageName) {
    mIsChecked = isChecked;
    mName = name;
    mAppId = id;
    mPackageName = packageName;

    // Ids at or beyond the table size leave mIconId at 0; for example id 7 gets no icon, while id
    // 3 gets icMusicService3.
    if (id < MUSIC_SERVICE_DRAWABLE_ID.length) {
      mIconId = MUSIC_SERVICE_DRAWABLE_ID[id];
    }
  }

  public Drawable getIcon() {
    return mIcon;
  }

  public int getIconId() {
    return mIconId;
  }

  public int getId() {
    return mAppId;
  }

  public String getName() {
    return mName;
  }

  public String getPackageName() {
    return mPackageName;
  }

  public boolean isChecked() {
    return mIsChecked;
  }

  public void setChecked(boolean checked) {
    mIsChecked = checked;
  }

  public void setIcon(Drawable icon) {
    mIcon = icon;
  }

}
