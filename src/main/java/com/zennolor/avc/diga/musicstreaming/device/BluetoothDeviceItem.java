/*
 * Bluetooth device entry that matches other Bluetooth entries by identifier and carries an address
 * and a linked device id, both null until their setters run.
 */
package com.zennolor.avc.diga.musicstreaming.device;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.torlenia.DrawableIds;

public final class BluetoothDeviceItem extends Device {

  public static final Companion Companion = new Companion(null);
  private String address;
  private String linkedDeviceId;

  public BluetoothDeviceItem(String name, String identifier) {
    super(name, identifier, DeviceType.BLUETOOTH);
  }

  @Override
  public boolean isSameDevice(Device checkDevice) {
    if (checkDevice == null) {
      return false;
    }
    // Only BLUETOOTH devices can match; Intrinsics.areEqual then treats two null identifiers as
    // equal, unlike the AllPlay and MCU checks.
    if (checkDevice.getDeviceType() != DeviceType.BLUETOOTH) {
      return false;
    }
    return Intrinsics.areEqual(getIdentifier(), checkDevice.getIdentifier());
  }

  @Override
  public int getIconResId(boolean isMain) {
    // Same icon whether shown as main or secondary.
    return DrawableIds.icBluetoothDevice;
  }

  public final String getAddress() {
    return address;
  }

  public final void setAddress(String address) {
    this.address = address;
  }

  public final String getLinkedDeviceId() {
    return linkedDeviceId;
  }

  public final void setLinkedDeviceId(String linkedDeviceId) {
    this.linkedDeviceId = linkedDeviceId;
  }

  public static final class Companion {
    private Companion() {
    }

    /**
     * The marker parameter only distinguishes this constructor; the static field passes null.
     */
    public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
      this();
    }
  }
}
