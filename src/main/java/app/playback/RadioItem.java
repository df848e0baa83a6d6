/*
 * Radio preset entry whose display strings come from a preset number, a frequency string, a
 * station name and a programme-type code. The code indexes a 32-entry table of string resource
 * ids, and the lookup falls back to an empty string when it fails. getTitle, getSubtitle and
 * getDetail each pick a format from the configuration provider's isSupported flag, the preset
 * range or whether the selector is FM. They trim control and space characters off the stored
 * strings first. Preset number, frequency, station name and code are set after construction and
 * are not range-checked.
 */
package app.playback;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.player.MediaType;
import app.player.Selector;
import app.torlenia.StringIds;
import R.ServiceLocator;

import android.content.res.Resources;

import com.zennolor.avc.diga.musicstreaming.device.Device;

import java.util.Arrays;
import java.util.Locale;

public final class RadioItem extends MediaItem {
   /**
    * Resource ids of programme-type names, indexed by the code from setPtyCode; the valid indexes
    * are 0 to 31.
    */
   private static final int[] PTY_NAMES;
   public static final RadioItem.Companion Companion = new RadioItem.Companion((DefaultConstructorMarker)null);
   private String frequency;
   private int mPty;
   private String stationName;
   private int presetNumber;

   static {
      PTY_NAMES = new int[]{StringIds.ptyName0, StringIds.ptyName1, StringIds.ptyName2, StringIds.ptyName3, StringIds.ptyName4, StringIds.ptyName5, StringIds.ptyName6, StringIds.ptyName7, StringIds.ptyName8, StringIds.ptyName9, StringIds.ptyName10, StringIds.ptyName11, StringIds.ptyName12, StringIds.ptyName13, StringIds.ptyName14, StringIds.ptyName15, StringIds.ptyName16, StringIds.ptyName17, StringIds.ptyName18, StringIds.ptyName19, StringIds.ptyName20, StringIds.ptyName21, StringIds.ptyName22, StringIds.ptyName23, StringIds.ptyName24, StringIds.ptyName25, StringIds.ptyName26, StringIds.ptyName27, StringIds.ptyName28, StringIds.ptyName29, StringIds.ptyName30, StringIds.ptyName31};
   }

   public RadioItem(Device device, Selector selector, MediaType media, int index) {
      super(device, selector, media, index);
      Intrinsics.checkNotNullParameter(selector, "selector");
      Intrinsics.checkNotNullParameter(media, "media");
      // A code of -1 means no programme type: loadPtyName hits an out-of-range index and returns
      // "" until setPtyCode supplies a code from 0 to 31.
      this.mPty = -1;
   }

   @Override
   public boolean fastForward() {
      return false;
   }

   private final String loadPtyName(Resources res) {
      String name;
      // Any exception here becomes "", including the out-of-range index for -1 or codes above 31
      // and a failed resource lookup. getDetail then treats that "" as no programme type.
      try {
         name = res.getString(PTY_NAMES[this.mPty]);
         Intrinsics.checkNotNullExpressionValue(name, "{\n            res.getStr\u2026ESOURCES[mPty])\n        }");
      } catch (Exception e) {
         name = "";
      }
      return name;
   }

   private final String stationNameOrEmpty() {
      String name = this.getStationName();
      if (name == null) {
         name = "";
      }

      return name;
   }

   public final String getFrequency() {
      String value = this.frequency;
      // Null and empty both read as "", so callers never get null.
      return value == null || value.length() == 0 ? "" : value;
   }

   public final void setFrequency(String frequency) {
      // Throws on a null argument, so unlike setStationName this setter never stores null.
      Intrinsics.checkNotNullParameter(frequency, "mFrequency");
      this.frequency = frequency;
   }

   public final void setPtyCode(int code) {
      this.mPty = code;
   }

   @Override
   public boolean isStreamable() {
      return true;
   }

   @Override
   public String getTitle(Resources res) {
      Intrinsics.checkNotNullParameter(res, "res");
      // Reads the field directly rather than through getFrequency, with the same null-or-empty to
      // "" rule and no trimming.
      CharSequence text = this.frequency;
      if (text == null || text.length() == 0) {
         text = "";
      }

      // With preset 3 and frequency "87.50" this yields "P3  87.50" when the provider reports
      // support and "3  87.50" otherwise; an unset preset shows as 0.
      return ServiceLocator.getConfigurationProvider().isSupported() ? "P" + this.presetNumber + "  " + text : this.presetNumber + "  " + text;
   }

   @Override
   public String getSubtitle(Resources res) {
      Intrinsics.checkNotNullParameter(res, "res");
      int preset = this.presetNumber;
      // Only presets 1 to 30 get the "P" prefix; 0, negatives and values above 30 fall through to
      // the bare trimmed frequency.
      if (preset > 0 && preset <= 30) {
         Locale locale = Locale.US;
         CharSequence s = this.getFrequency();
         int end = s.length() - 1;
         int start = 0;
         boolean startFound = false;
         // trim characters <= ' ' from both ends
         while (start <= end) {
            // A character counts as blank when its code is at most 32, the same rule as
            // String.trim. The loop first advances start past leading blanks, then pulls end back
            // over trailing ones; an all-blank string ends with start past end, giving an empty
            // substring.
            boolean blank = Intrinsics.compare(s.charAt(!startFound ? start : end), 32) <= 0;
            if (!startFound) {
               if (!blank) {
                  startFound = true;
               } else {
                  ++start;
               }
            } else {
               if (!blank) {
                  break;
               }
               --end;
            }
         }

         // Locale.US keeps the digits ASCII; for preset 5 and frequency " 98.1 " this returns "P5:
         // 98.1".
         String text = String.format(locale, "P%d: %s", Arrays.copyOf(new Object[]{preset, s.subSequence(start, end + 1).toString()}, 2));
         Intrinsics.checkNotNullExpressionValue(text, "format(locale, format, *args)");
         return text;
      }

      CharSequence s = this.getFrequency();
      int end = s.length() - 1;
      int start = 0;
      boolean startFound = false;
      while (start <= end) {
         boolean blank = Intrinsics.compare(s.charAt(!startFound ? start : end), 32) <= 0;
         if (!startFound) {
            if (!blank) {
               startFound = true;
            } else {
               ++start;
            }
         } else {
            if (!blank) {
               break;
            }
            --end;
         }
      }

      return s.subSequence(start, end + 1).toString();
   }

   @Override
   public String getDetail(Resources res) {
      Intrinsics.checkNotNullParameter(res, "res");
      boolean supported = ServiceLocator.getConfigurationProvider().isSupported();
      String detail = "";
      // Text is built only when support is reported and the selector is FM; a supported item on
      // any other selector returns "".
      if (supported) {
         if (this.getSelector() == Selector.FM) {
            StringBuilder builder = new StringBuilder();
            CharSequence station = this.stationNameOrEmpty();
            int end = station.length() - 1;
            int start = 0;
            boolean startFound = false;
            while (start <= end) {
               boolean blank = Intrinsics.compare(station.charAt(!startFound ? start : end), 32) <= 0;
               if (!startFound) {
                  if (!blank) {
                     startFound = true;
                  } else {
                     ++start;
                  }
               } else {
                  if (!blank) {
                     break;
                  }
                  --end;
               }
            }

            String name = station.subSequence(start, end + 1).toString();
            String pty = this.loadPtyName(res);
            // Tracks whether the station part was written, so " / " appears only between two
            // parts. A station "ABC" plus a programme-type name gives "<station label>: ABC /
            // <type label>: <name>", and a blank station gives only the type part.
            boolean empty = true;
            if (name.length() > 0) {
               builder.append(res.getString(StringIds.stationLabel));
               builder.append(": ");
               builder.append(name);
               empty = false;
            }

            if (pty.length() > 0) {
               if (!empty) {
                  builder.append(" / ");
               }

               builder.append(res.getString(StringIds.ptyLabel));
               builder.append(": ");
               builder.append(pty);
            }

            detail = builder.toString();
         }

         Intrinsics.checkNotNullExpressionValue(detail, "{\n            if (select\u2026\"\n            }\n        }");
      } else if (this.getSelector() == Selector.FM) {
         detail = this.stationNameOrEmpty();
      }

      return detail;
   }

   public final String getStationName() {
      String name = this.stationName;
      // Null and empty names both become "", so stationNameOrEmpty never receives null from here.
      return name == null || name.length() == 0 ? "" : name;
   }

   public final void setStationName(String name) {
      // Accepts null, which getStationName reports as "".
      this.stationName = name;
   }

   public final int getPresetNumber() {
      return this.presetNumber;
   }

   public final void setPresetNumber(int presetNumber) {
      this.presetNumber = presetNumber;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
