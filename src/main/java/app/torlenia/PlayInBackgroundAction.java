package app.torlenia;

import functions.Callable0;

import runtime.FunctionBase;

import app.media.Player;

import lang.Unit;

/**
 * Calls startInBackground on whichever thread invokes it. isPrepared runs it on a new thread.
 */
final class PlayInBackgroundAction extends FunctionBase implements Callable0 {
   final Player player;

   PlayInBackgroundAction(Player player) {
      super(0);
      this.player = player;
   }

   public final void run() {
      this.player.startInBackground();
   }

   @Override
   public Object invoke() {
      this.run();
      return Unit.INSTANCE;
   }
}
