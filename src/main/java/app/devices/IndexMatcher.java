package app.devices;

import D0.l_2;

import app.media.Player;

final class IndexMatcher extends l_2 implements C0.l_2<Player.TrackItem, Boolean> {
   final int index;

   IndexMatcher(int index) {
      super(1);
      this.index = index;
   }

   @Override
   public final Boolean c(Player.TrackItem track) {
      // True when total equals index plus one; for example, index 2 matches total 3.
      return track.total == this.index + 1;
   }
}
