/*
 * Play result codes; getOrdinal returns declaration position, from SUCCESS 0 through CANNOT_PLAY
 * 5.
 */
package app.player;

public enum PlayStatus2 {
   SUCCESS,
   FAIL,
   INVALID_SELECTOR,
   INVALID_CONTENT,
   NO_MEMORY,
   CANNOT_PLAY;

   public final int getOrdinal() {
      return this.ordinal();
   }
}
