/*
 * MCU device entry that keeps a primary, second and third selector plus a list of available
 * selectors, and takes its display name from the device registry's player entry when one exists.
 * Selectors are plain state set by callers; the class only stores and returns them.
 */
package com.zennolor.avc.diga.musicstreaming.device;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import allplay.MediaItem;

import app.torlenia.DrawableIds;

import R.ServiceLocator;

import java.util.List;

import app.player.Selector;

public final class McuDevice extends Device {

  public static final Companion Companion = new Companion(null);
  private Selector selector;
  private List<? extends Selector> items;
  private Selector secondSelector;
  private Selector thirdSelector;

  /**
   * The three selectors start as Selector.DUMMY rather than null. The items list stays null until
   * setSelectorList.
   */
  public McuDevice(String name, String identifier) {
    super(name, identifier, DeviceType.MCU);
    this.selector = Selector.DUMMY;
    this.secondSelector = Selector.DUMMY;
    this.thirdSelector = Selector.DUMMY;
  }

  @Override
  public boolean isSameDevice(Device checkDevice) {
    if (checkDevice == null) {
      return false;
    }
    String mine = this.getIdentifier();
    // Only this side's identifier is checked for emptiness, and the other device's type is not
    // checked, so any device with an equal identifier matches.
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
    String name = super.getName();
    // Looked up on every call, so a registry entry overrides the stored name; when none is found
    // the constructor's name is used.
    final MediaItem item =
        ServiceLocator.getConfigurationProvider().getDeviceRegistry().findPlayer(getIdentifier());
    return item != null ? item.getName() : name;
  }

  public final Selector getSelector() {
    return selector;
  }

  /**
   * Returns the same list passed to setSelectorList, not a copy, or null before it is set. The
   * cast only drops the wildcard.
   */
  public final List<Selector> getSelectors() {
    return (List<Selector>) items;
  }

  public final Selector getThirdSelector() {
    return this.thirdSelector;
  }

  public final Selector getSecondSelector() {
    return this.secondSelector;
  }

  public final void setSelector(Selector selector) {
    // Rejects null, so getSelector never returns null.
    Intrinsics.checkNotNullParameter(selector, "<set-?>");
    this.selector = selector;
  }

  public final void setSelectorList(List<? extends Selector> selector) {
    // Stores the caller's list itself, so later changes to it show through getSelectors.
    this.items = selector;
  }

  public final void setThirdSelector(Selector selector) {
    Intrinsics.checkNotNullParameter(selector, "<set-?>");
    this.thirdSelector = selector;
  }

  public final void setSecondSelector(Selector selector) {
    this.secondSelector = selector;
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
