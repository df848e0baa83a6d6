/*
 * Shared function object that turns a Player.TrackItem into a Device2.LinkStyleDevice. The track's
 * name becomes the device name, and its enabled, selected, first, last and total values go into a
 * ModeSettings, while the other string fields stay empty.
 */
package app.devices;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.media.Player;
import app.settings2.Device2;
import app.settings2.ModeSettings;

final class EntryMapper extends Lambda<Device2.LinkStyleDevice> implements Function1<Player.TrackItem, Device2.LinkStyleDevice> {
   public static final EntryMapper INSTANCE = new EntryMapper();

   EntryMapper() {
      super(1);
   }

   @Override
   public final Device2.LinkStyleDevice invoke(Player.TrackItem entry) {
      String name = entry.name;
      boolean enabled = entry.enabled;
      boolean selected = entry.selected;
      int first = entry.first;
      int last = entry.last;
      Integer total = entry.total;
      ModeSettings settings = new ModeSettings(enabled, selected, first, last, total);
      return new Device2.LinkStyleDevice("", name, "", settings, "", null, 32, null);
   }
}
