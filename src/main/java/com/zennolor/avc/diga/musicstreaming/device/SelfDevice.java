/*
 * Represents the phone running the app, named after Build.MODEL with the fixed identifier
 * "ThisDevice", and exposes the string ids for its primary and secondary labels through static
 * getters that delegate to the companion.
 */
package com.zennolor.avc.diga.musicstreaming.device;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.torlenia.DrawableIds;
import app.torlenia.StringIds;

import android.os.Build;

public final class SelfDevice extends Device {

  public static final Companion Companion = new Companion(null);

  public SelfDevice() {
    super(Build.MODEL, "ThisDevice", DeviceType.SELF);
  }

  public static final int getPrimaryNameId() {
    return Companion.getPrimaryNameId();
  }

  public static final int getSecondaryNameId() {
    return Companion.getSecondaryNameId();
  }

  @Override
  public boolean isSameDevice(Device checkDevice) {
    // Any SELF device matches, whatever its name or identifier.
    return checkDevice != null && checkDevice.getDeviceType() == DeviceType.SELF;
  }

  @Override
  public int getIconResId(boolean isMain) {
    // isMain chooses between the main and the secondary variant of the icon.
    return isMain ? DrawableIds.icThisDeviceMain : DrawableIds.icThisDeviceSub;
  }

  public static final class Companion {
    private Companion() {
    }

    public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
      this();
    }

    public final int getPrimaryNameId() {
      return StringIds.thisDevicePrimaryName;
    }

    public final int getSecondaryNameId() {
      return StringIds.thisDeviceSecondaryName;
    }
  }
}
