/*
 * Abstract playable-source entry that extends ContentItem with a Selector, a MediaType, a list
 * index, a position, an integer flag word, a folder flag and a loading state. Both constructors
 * reject a null selector or media through Kotlin's parameter checks. Both also start the state at
 * NO_DATA, so a fresh item reports that no info has been fetched yet. Subclasses turn these fields
 * into display text by implementing getTitle, getSubtitle and getDetail against Android Resources,
 * and they answer fastForward and isStreamable. The other fields are plain setter and getter pairs
 * with no validation.
 */
package app.playback;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.res.Resources;

import com.zennolor.avc.diga.musicstreaming.device.Device;

import app.image.ContentItem;
import app.player.MediaType;
import app.player.Selector;

public abstract class MediaItem extends ContentItem {
   public static final MediaItem.Companion Companion = new MediaItem.Companion((DefaultConstructorMarker)null);
   /**
    * Backs both isContainer and setFolder; it stays false until setFolder(true) is called.
    */
   private boolean enabled;
   private int flags;
   private int position;
   private Selector selector;
   private MediaType media;
   /**
    * Never null: it starts at NO_DATA and setState rejects null.
    */
   private MediaItem.InfoState state;
   private int index;

   public MediaItem(Device.DeviceType type, String name, Selector selector, MediaType media, int index) {
      super(type, name);
      Intrinsics.checkNotNullParameter(selector, "selector");
      Intrinsics.checkNotNullParameter(media, "media");
      this.selector = selector;
      this.media = media;
      this.state = MediaItem.InfoState.NO_DATA;
      this.index = index;
   }

   public MediaItem(Device device, Selector selector, MediaType media, int index) {
      super(device);
      Intrinsics.checkNotNullParameter(selector, "selector");
      Intrinsics.checkNotNullParameter(media, "media");
      this.selector = selector;
      this.media = media;
      this.state = MediaItem.InfoState.NO_DATA;
      this.index = index;
   }

   public abstract boolean fastForward();

   public abstract String getDetail(Resources res);

   public final MediaType getMedia() {
      return this.media;
   }

   public final int getIndex() {
      return this.index;
   }

   public final Selector getSelector() {
      return this.selector;
   }

   /**
    * Returns the InfoState last passed to setState, or NO_DATA if setState was never called.
    */
   public final MediaItem.InfoState syncItemIndex() {
      return this.state;
   }

   /**
    * Returns the raw value given to setFlags, 0 by default; no bits are interpreted here.
    */
   public final int rewind() {
      return this.flags;
   }

   public final void setPosition(int position) {
      this.position = position;
   }

   public final void setIndex(int index) {
      this.index = index;
   }

   public abstract boolean isStreamable();

   public final void setState(MediaItem.InfoState state) {
      Intrinsics.checkNotNullParameter(state, "<set-?>");
      this.state = state;
   }

   public abstract String getTitle(Resources res);

   public final void setFlags(int flags) {
      this.flags = flags;
   }

   @Override
   public boolean isContainer() {
      return this.enabled;
   }

   public abstract String getSubtitle(Resources res);

   @Override
   public void setFolder(boolean folder) {
      this.enabled = folder;
   }

   /**
    * Returns the value stored by setPosition, 0 by default.
    */
   public final int postReset() {
      return this.position;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }

   /**
    * Loading progress of this item's info, moved only by setState.
    */
   public static enum InfoState {
      NO_DATA,
      GETTING,
      GOT;
   }
}
