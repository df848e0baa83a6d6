/*
 * UPnP device entry, either a media server or a renderer, that adds a location, port and icon URL
 * to the base fields; port starts at 0 and the strings at null until set.
 */
package com.zennolor.avc.diga.musicstreaming.device;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.torlenia.DrawableIds;

public final class UpnpDevice extends Device {

  public static final Companion Companion = new Companion(null);
  private String location;
  private int port;
  private String iconUrl;

  public UpnpDevice(String name, String identifier, DeviceType deviceType) {
    super(name, identifier, deviceType);
    Intrinsics.checkNotNullParameter(deviceType, "deviceType");
  }

  @Override
  public boolean isSameDevice(Device checkDevice) {
    if (checkDevice == null) {
      return false;
    } else if ((checkDevice.getDeviceType() != DeviceType.DMS
        && checkDevice.getDeviceType() != DeviceType.DMR)
        || port != ((UpnpDevice) checkDevice).port) {
      return false;
    }
    return Intrinsics.areEqual(getIdentifier(), checkDevice.getIdentifier());
  }

  @Override
  public int getIconResId(boolean isMain) {
    // Only renderers get an icon id; servers return 0.
    return getDeviceType() == DeviceType.DMR ? DrawableIds.icRendererDevice : 0;
  }

  public final String getLocation() {
    return location;
  }

  public final int getPort() {
    return port;
  }

  public final void setLocation(String location) {
    this.location = location;
  }

  public final void setPort(int port) {
    this.port = port;
  }

  public final String getIconUrl() {
    return iconUrl;
  }

  public final void setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
  }

  public static final class Companion {
    private Companion() {
    }

    public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
      this();
    }

  }
}
