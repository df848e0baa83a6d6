package app.playback;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.player.MediaType;
import app.player.Selector;

import android.content.res.Resources;

import com.zennolor.avc.diga.musicstreaming.device.Device;

/**
 * Source entry for inputs such as CD, USB and memory, whose text comes only from the localized
 * name of the selector or media type; it never fast-forwards and always has empty detail text.
 */
public class SourceItem extends MediaItem {
   public static final SourceItem.Companion Companion = new SourceItem.Companion((DefaultConstructorMarker)null);

   public SourceItem(Device device, Selector selector, MediaType media, int index) {
      super(device, selector, media, index);
      Intrinsics.checkNotNullParameter(selector, "selector");
      Intrinsics.checkNotNullParameter(media, "media");
   }

   @Override
   public boolean fastForward() {
      return false;
   }

   @Override
   public boolean isStreamable() {
      // Only an I_POD media on the USB selector is streamable; every other selector and media pair
      // returns false.
      return this.getSelector() == Selector.USB && this.getMedia() == MediaType.I_POD;
   }

   @Override
   public String getTitle(Resources res) {
      Intrinsics.checkNotNullParameter(res, "res");
      String var2;
      // CD, USB and MEMORY show the media name, DUMMY shows nothing, and any other selector shows
      // its own name.
      if (this.getSelector() != Selector.CD && this.getSelector() != Selector.USB && this.getSelector() != Selector.MEMORY) {
         if (this.getSelector() != Selector.DUMMY) {
            var2 = this.getSelector().getName(res);
         } else {
            var2 = "";
         }
      } else {
         var2 = this.getMedia().getName(res);
      }

      return var2;
   }

   @Override
   public String getSubtitle(Resources res) {
      Intrinsics.checkNotNullParameter(res, "res");
      String var2;
      // CD and MEMORY use the media name as subtitle, and so does USB unless the media is I_POD.
      // An iPod on USB and every other selector give "".
      if (this.getSelector() != Selector.CD && this.getSelector() != Selector.MEMORY) {
         if (this.getSelector() == Selector.USB && this.getMedia() != MediaType.I_POD) {
            var2 = this.getMedia().getName(res);
         } else {
            var2 = "";
         }
      } else {
         var2 = this.getMedia().getName(res);
      }

      return var2;
   }

   @Override
   public String getDetail(Resources res) {
      Intrinsics.checkNotNullParameter(res, "res");
      return "";
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
