package app.torlenia;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import app.media.Player;

import kotlin.Unit;

/**
 * Calls playSpotify on whichever thread invokes it. play runs it on a new thread.
 */
final class ResumeInBackgroundAction extends Lambda implements Function0 {
   final Player player;

   ResumeInBackgroundAction(Player player) {
      super(0);
      this.player = player;
   }

   public final void run() {
      this.player.playSpotify();
   }

   @Override
   public Object invoke() {
      this.run();
      return Unit.INSTANCE;
   }
}
