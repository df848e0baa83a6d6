package app.torlenia;

import functions.Callable0;

import runtime.FunctionBase;

import app.media.Player;

import lang.Unit;

/**
 * Calls resumeInBackground on whichever thread invokes it. isPrepared runs it on a new thread.
 */
final class ResumeInBackgroundAction extends FunctionBase implements Callable0 {
   final Player player;

   ResumeInBackgroundAction(Player player) {
      super(0);
      this.player = player;
   }

   public final void run() {
      this.player.resumeInBackground();
   }

   @Override
   public Object invoke() {
      this.run();
      return Unit.INSTANCE;
   }
}
