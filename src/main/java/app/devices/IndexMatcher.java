/*
 * Predicate that accepts a track whose total equals the zero-based index plus one, so index 0
 * matches a total of 1.
 */
package app.devices;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.media.Player;

final class IndexMatcher extends Lambda<Boolean> implements Function1<Player.TrackItem, Boolean> {
   final int index;

   IndexMatcher(int index) {
      super(1);
      this.index = index;
   }

   @Override
   public final Boolean invoke(Player.TrackItem track) {
      return track.total == this.index + 1;
   }
}
