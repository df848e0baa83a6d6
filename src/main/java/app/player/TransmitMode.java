/*
 * Pairs each transmit mode with an int value: 0 for NORMAL and 1 for RE_TRANSMIT.
 */
package app.player;

public enum TransmitMode {
   NORMAL(0),
   RE_TRANSMIT(1);

   private final int value;

   private TransmitMode(int value) {
      this.value = value;
   }

   public final int getValue() {
      return this.value;
   }
}
