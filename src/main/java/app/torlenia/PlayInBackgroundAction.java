package app.torlenia;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import app.media.Player;

import kotlin.Unit;

/**
 * Calls start on whichever thread invokes it. play runs it on a new thread.
 */
final class PlayInBackgroundAction extends Lambda implements Function0 {
   final Player player;

   PlayInBackgroundAction(Player player) {
      super(0);
      this.player = player;
   }

   public final void run() {
      this.player.start();
   }

   @Override
   public Object invoke() {
      this.run();
      return Unit.INSTANCE;
   }
}
