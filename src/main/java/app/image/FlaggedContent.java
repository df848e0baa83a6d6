/*
 * Extends a content item, built from an existing one through the superclass constructor, with a
 * fixed boolean flag read through getFlagged. The companion holds no state; its public constructor
 * takes a Kotlin default-constructor marker and delegates to the private one.
 */
package app.image;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FlaggedContent extends ContentItem {
   public static final Companion COMPANION = new Companion((DefaultConstructorMarker)null);
   private final boolean flagged;

   public FlaggedContent(ContentItem content, boolean flagged) {
      super(content);
      this.flagged = flagged;
   }

   public final boolean getFlagged() {
      return this.flagged;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
