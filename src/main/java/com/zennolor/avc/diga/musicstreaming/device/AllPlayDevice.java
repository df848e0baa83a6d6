/*
 * Device for an AllPlay speaker whose displayed name comes from a speaker group looked up in the
 * device registry by identifier, falling back to the stored name when no group is found.
 */
package com.zennolor.avc.diga.musicstreaming.device;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import allplay.SpeakerGroup;

import app.torlenia.DrawableIds;

import R.PlaybackUtils;
import R.ServiceLocator;

public final class AllPlayDevice extends Device {

  public static final Companion Companion = new Companion(null);

  public AllPlayDevice(String name, String identifier) {
    super(name, identifier, DeviceType.ALLPLAY);
  }

  @Override
  public boolean isSameDevice(Device checkDevice) {
    if (checkDevice == null) {
      return false;
    }
    if (!checkDevice.isAllPlay()) {
      return false;
    }

    String mine = getIdentifier();
    String other = checkDevice.getIdentifier();
    // Empty or null identifiers on either side never match, not even each other.
    if (other == null || other.length() == 0) {
      return false;
    }
    if (mine == null || mine.length() == 0) {
      return false;
    }
    return Intrinsics.areEqual(getIdentifier(), checkDevice.getIdentifier());
  }

  @Override
  public int getIconResId(boolean isMain) {
    return DrawableIds.icSpeakerDevice;
  }

  @Override
  public String getName() {
    final String name = super.getName();
    // The group is looked up on every call, so the name follows registry changes without this
    // object being updated.
    final SpeakerGroup group = getSpeakerGroup();
    return group != null ? PlaybackUtils.describeGroup(group) : name;
  }

  public final SpeakerGroup getSpeakerGroup() {
    return ServiceLocator.getConfigurationProvider().getDeviceRegistry().findZone(getIdentifier());
  }

  public static final class Companion {
    private Companion() {
    }

    /**
     * The marker parameter only separates this constructor from the private one; the static field
     * passes null.
     */
    public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
      this();
    }
  }
}
