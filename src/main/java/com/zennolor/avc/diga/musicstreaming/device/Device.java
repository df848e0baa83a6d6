/*
 * Base for every device kind the app lists: it holds a display name, a fixed identifier, a fixed
 * DeviceType and an IP address, and answers type queries by comparing deviceType. Subclasses
 * supply matching through isSameDevice and the icon through getIconResId, and may override
 * getName. getModelCategory combines the type test with a model id read from the identifier.
 * DeviceType maps each kind to a numeric code and back.
 */
package com.zennolor.avc.diga.musicstreaming.device;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.browser.PlaybackUtils;

import androidx.annotation.Keep;

import java.io.Serializable;

public abstract class Device implements Cloneable, Serializable {

  public static final Companion Companion = new Companion(null);
  private String name;
  private final String identifier;
  private final DeviceType deviceType;
  private String ipAddress;

  public Device(String name, String identifier, DeviceType deviceType) {
    // Only deviceType is required; name and identifier may be null, which the subclasses'
    // isSameDevice checks have to account for.
    Intrinsics.checkNotNullParameter(deviceType, "deviceType");
    this.name = name;
    this.identifier = identifier;
    this.deviceType = deviceType;
  }

  @Override
  public Device clone() {
    try {
      // Shallow copy: fields are shared, not copied. Because the class implements Cloneable,
      // super.clone does not throw here and the catch exists only for the checked exception.
      return (Device) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }

  public final DeviceType getDeviceType() {
    return deviceType;
  }

  public final String getIdentifier() {
    return identifier;
  }

  public String getName() {
    return name;
  }

  /**
   * Every type other than AllPlay or MCU is category 1, and isTorlenia is always false.
   * AllPlay and MCU devices are category 2 unless their model number is listed below.
   */
  public final int getModelCategory() {
    if (!isAllPlay() && !isMcu() && !isTorlenia()) {
      return 1;
    }
    // These model numbers stay in category 1
    int model = PlaybackUtils.getDeviceModelId(identifier);
    if (model != 23 && model != 24 && model != 35 && model != 37 && model != 39 && model != 41
        && model != 45 && model != 128 && model != 130 && model != 131) {
      return 2;
    }
    return 1;
  }

  public final boolean isTorlenia() {
    return false;
  }

  public final boolean isAllPlay() {
    return deviceType == DeviceType.ALLPLAY;
  }

  public final boolean isBluetooth() {
    return deviceType == DeviceType.BLUETOOTH;
  }

  public final boolean isDms() {
    return deviceType == DeviceType.DMS;
  }

  public final boolean isDmr() {
    return deviceType == DeviceType.DMR;
  }

  public final boolean isMcu() {
    return deviceType == DeviceType.MCU;
  }

  public final boolean isSelf() {
    return deviceType == DeviceType.SELF;
  }

  public final boolean isUpnp() {
    return deviceType == DeviceType.DMS || deviceType == DeviceType.DMR;
  }

  public final String getIpAddress() {
    return ipAddress;
  }

  public final void setIpAddress(String ipAddress) {
    this.ipAddress = ipAddress;
  }

  public final void setName(String name) {
    // Unlike the constructor, null is rejected here, so a name can start null but can never be set
    // back to null.
    Intrinsics.checkNotNullParameter(name, "name");
    this.name = name;
  }

  public abstract boolean isSameDevice(Device checkDevice);

  public abstract int getIconResId(boolean isMain);

  @Keep
  public enum DeviceType {
    SELF(0),
    DMS(1),
    DMR(2),
    BLUETOOTH(4),
    ALLPLAY(5),
    MCU(6);

    public static final Companion Companion = new Companion(null);
    private final int num;

    DeviceType(int num) {
      this.num = num;
    }

    public final int getNum() {
      return this.num;
    }

    public static final DeviceType getDeviceType(int num) {
      return Companion.findByNum(num);
    }

    public static final class Companion {
      private Companion() {
      }

      public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
        this();
      }

      public final DeviceType findByNum(int num) {
        // Linear scan of the six constants; codes with no match, such as 3 or 7, return null, so
        // callers of getDeviceType must handle null.
        for (DeviceType type : DeviceType.values()) {
          if (type.getNum() == num) {
            return type;
          }
        }
        return null;
      }
    }
  }

  public static final class Companion {
    private Companion() {
    }

    public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
      this();
    }
  }
}
