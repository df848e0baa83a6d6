/*
 * Names the media present on a source. Each constant pairs a per-source number with the Selector
 * it belongs to and a string resource for its display name. fromPlayerId delegates to
 * Companion.find, which first checks the device model derived from the player id and can return
 * OTHERS outright. Otherwise it matches the number and selector against the constants in
 * declaration order. getName resolves the display name through the given Resources.
 */
package app.player;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.torlenia.StringIds;
import app.browser.PlaybackUtils;

import android.content.res.Resources;

public enum MediaType {
   NO_DISC(0, Selector.CD, StringIds.no_disc),
   CDDA(1, Selector.CD, StringIds.cd),
   DATA_DISC(2, Selector.CD, StringIds.cd),
   NO_PLAY(3, Selector.CD, StringIds.no_play),
   SACD(4, Selector.CD, StringIds.cd),
   SACD_LONG_NAME(5, Selector.CD, StringIds.cd),
   NO_USB(0, Selector.USB, StringIds.no_usb),
   USB(1, Selector.USB, StringIds.usb),
   I_POD(2, Selector.USB, StringIds.ipod),
   NOT_SUPPORTED(3, Selector.USB, StringIds.not_supported),
   NO_MEMORY(0, Selector.MEMORY, StringIds.no_play),
   MEMORY(1, Selector.MEMORY, StringIds.memory),
   /**
    * OTHERS also has number 0 under USB, but NO_USB is declared earlier, so a lookup of 0 on USB
    * finds NO_USB. OTHERS therefore comes back only from the explicit returns in find.
    */
   OTHERS(0, Selector.USB, StringIds.no_disc);

   public static final MediaType.Companion companion = new MediaType.Companion((DefaultConstructorMarker)null);
   private final int number;
   private final Selector source;
   private final int nameId;

   private MediaType(int number, Selector source, int nameId) {
      this.number = number;
      this.source = source;
      this.nameId = nameId;
   }

   public static final MediaType fromPlayerId(String playerId, int number, Selector selector) {
      return companion.find(playerId, number, selector);
   }

   public final int getNumber() {
      return this.number;
   }

   public final String getName(Resources res) {
      Intrinsics.checkNotNullParameter(res, "res");
      String name = res.getString(this.nameId);
      Intrinsics.checkNotNullExpressionValue(name, "res.getString(mId)");
      return name;
   }

   public final Selector getSource() {
      return this.source;
   }

   public static final class Companion {
      public final MediaType find(String playerId, int number, Selector selector) {
         Intrinsics.checkNotNullParameter(playerId, "playerId");
         Intrinsics.checkNotNullParameter(selector, "selector");
         // Models 23, 128 and 131 always give OTHERS. Models 24, 35, 37, 39, 41 and 45 give OTHERS
         // only for the four USB selectors checked below, and every other case goes on to the
         // table lookup.
         switch(PlaybackUtils.getDeviceModelId(playerId)) {
         case 23:
            return MediaType.OTHERS;
         case 24:
         case 35:
         case 37:
         case 39:
         case 41:
         case 45:
            if (selector == Selector.USB || selector == Selector.USB_A || selector == Selector.FRONT_USB_A || selector == Selector.REAR_USB_A) {
               return MediaType.OTHERS;
            }
            break;
         case 128:
         case 131:
            return MediaType.OTHERS;
         }

         // Only CD, USB and MEMORY have constants in this enum, so any other selector, such as FM,
         // ends at OTHERS.
         if (selector == Selector.CD || selector == Selector.USB || selector == Selector.MEMORY) {
            MediaType[] types = MediaType.values();
            int length = types.length;

            for(int i = 0; i < length; ++i) {
               MediaType type = types[i];
               // Numbers repeat across sources, so both must match: number 2 gives DATA_DISC for
               // CD and I_POD for USB.
               if (type.getNumber() == number && type.getSource() == selector) {
                  return type;
               }
            }
         }

         return MediaType.OTHERS;
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
