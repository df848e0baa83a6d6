package app.playback;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.player.MediaType;
import app.player.Selector;

import android.content.res.Resources;

import com.zennolor.avc.diga.musicstreaming.device.Device;

/**
 * Track entry holding a display name, an object id, a parent id, an artist, track and disc numbers
 * and a restriction flag, from which it derives title, subtitle and detail text. Each string
 * setter strips characters with codes up to 32 from both ends. setDisplayName, setObjectId and
 * setParentId store "" for null, while setMArtist2 keeps null. The parent id lives in the
 * albumArtist field and is read back by getParentId. A MEMORY selector with NO_MEMORY media
 * overrides both subtitle and detail.
 */
public final class TrackItem extends MediaItem {
   public static final TrackItem.Companion Companion = new TrackItem.Companion((DefaultConstructorMarker)null);
   private int mDiscNumber;
   private String mArtist2;
   private String objectId;
   private String title2;
   private String albumArtist;
   private int trackNumber2;
   /**
    * When true, fastForward returns false; false by default.
    */
   private boolean restricted2;

   public TrackItem(Device device, Selector selector, MediaType media, int index) {
      super(device, selector, media, index);
      Intrinsics.checkNotNullParameter(selector, "selector");
      Intrinsics.checkNotNullParameter(media, "media");
   }

   public final int getMDiscNumber() {
      return this.mDiscNumber;
   }

   @Override
   public String getDisplayName() {
      // Null until setDisplayName runs; after that it is never null, because that setter maps null
      // to "".
      return this.title2;
   }

   /**
    * Trims blanks from both ends, so "  Band " becomes "Band" and an all-blank string becomes "".
    * Null stays null, which getSubtitle treats as no artist.
    */
   public final void setMArtist2(String artist) {
      String value;
      if (artist != null) {
         int end = artist.length() - 1;
         int start = 0;
         boolean startFound = false;
         // trim characters <= ' ' from both ends
         while (start <= end) {
            boolean blank = Intrinsics.compare(artist.charAt(!startFound ? start : end), 32) <= 0;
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

         value = artist.subSequence(start, end + 1).toString();
      } else {
         value = null;
      }

      this.mArtist2 = value;
   }

   public final void setTrackNumber2(int num) {
      this.trackNumber2 = num;
   }

   public final void setMDiscNumber(int discNumber) {
      this.mDiscNumber = discNumber;
   }

   public final void setRestricted2(boolean restricted2) {
      this.restricted2 = restricted2;
   }

   @Override
   public void setParentId(String parentId) {
      // Null input stores "", so getParentId returns null only before this setter is first called.
      String value = "";
      if (parentId != null) {
         int end = parentId.length() - 1;
         int start = 0;
         boolean startFound = false;
         while (start <= end) {
            boolean blank = Intrinsics.compare(parentId.charAt(!startFound ? start : end), 32) <= 0;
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

         value = parentId.subSequence(start, end + 1).toString();
      }

      // The parent id is kept in albumArtist, the field getParentId reads.
      this.albumArtist = value;
   }

   @Override
   public void setObjectId(String objectId) {
      // As with the parent id, null becomes "" and the value is trimmed; once this has run,
      // getSubtitle switches from the artist to the display name.
      String value = "";
      if (objectId != null) {
         int end = objectId.length() - 1;
         int start = 0;
         boolean startFound = false;
         while (start <= end) {
            boolean blank = Intrinsics.compare(objectId.charAt(!startFound ? start : end), 32) <= 0;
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

         value = objectId.subSequence(start, end + 1).toString();
      }

      this.objectId = value;
   }

   @Override
   public String getParentId() {
      return this.albumArtist;
   }

   @Override
   public String getObjectId() {
      return this.objectId;
   }

   @Override
   public void setDisplayName(String displayName) {
      String value = "";
      if (displayName != null) {
         int end = displayName.length() - 1;
         int start = 0;
         boolean startFound = false;
         while (start <= end) {
            boolean blank = Intrinsics.compare(displayName.charAt(!startFound ? start : end), 32) <= 0;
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

         value = displayName.subSequence(start, end + 1).toString();
      }

      this.title2 = value;
   }

   @Override
   public boolean fastForward() {
      return !this.restricted2;
   }

   @Override
   public boolean isStreamable() {
      return true;
   }

   @Override
   public String getTitle(Resources res) {
      Intrinsics.checkNotNullParameter(res, "res");
      String var3;
      // Only the MEMORY selector has a title, its media name; other selectors get "".
      if (this.getSelector() == Selector.MEMORY) {
         var3 = this.getMedia().getName(res);
      } else {
         var3 = "";
      }

      return var3;
   }

   @Override
   public String getSubtitle(Resources res) {
      Intrinsics.checkNotNullParameter(res, "res");
      String sub = "";
      // MEMORY with NO_MEMORY media has no subtitle.
      if (this.getSelector() == Selector.MEMORY && this.getMedia() == MediaType.NO_MEMORY) {
         return sub;
      } else {
         // Until setObjectId has run, the subtitle is the artist; afterwards it is the display
         // name, even when that is "". A null source yields "".
         if (this.getObjectId() == null) {
            if (this.mArtist2 == null) {
               return sub;
            }

            sub = this.mArtist2;
         } else {
            if (this.getDisplayName() == null) {
               return sub;
            }

            sub = this.getDisplayName();
         }

         return sub;
      }
   }

   @Override
   public String getDetail(Resources res) {
      Intrinsics.checkNotNullParameter(res, "res");
      String sub = "";
      // MEMORY with NO_MEMORY media shows the selector name instead of the ids.
      if (this.getSelector() == Selector.MEMORY && this.getMedia() == MediaType.NO_MEMORY) {
         sub = this.getSelector().getName(res);
      } else {
         // Non-empty parts join as parent, then object id. Parent "A" and object "B" give "A / B";
         // a parent alone gives "A / " with the separator kept; neither gives "".
         if (this.getParentId() != null && this.getParentId().length() != 0) {
            sub = sub + this.getParentId() + " / ";
         }

         if (this.getObjectId() != null && this.getObjectId().length() != 0) {
            sub = sub + this.getObjectId();
         }
      }

      return sub;
   }

   /**
    * Returns the number stored by setTrackNumber2, 0 by default.
    */
   public final int getUno() {
      return this.trackNumber2;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
