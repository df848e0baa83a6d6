/*
 * Classifies a value by its top two bits and extracts its low six bits. For 197, fromBits masks it
 * to 192 and returns Compressed, while getLowBits gives 5. Every masked result (0, 64, 128 or 192)
 * matches one constant, and 128 gives Unknown.
 */
package app.label;

public enum LabelType {
   Unknown("", 128),
   Standard("standard label", 0),
   Compressed("compressed label", 192),
   Extended("extended label", 64);

   private final String label;
   private final int index;

   private LabelType(String label, int index) {
      this.label = label;
      this.index = index;
   }

   // Only the top two bits select the type.
   public static LabelType fromBits(int value) {
      value &= 192;

      for (LabelType type : values()) {
         if (type.index == value) {
            return type;
         }
      }

      return Unknown;
   }

   public static int getLowBits(int value) {
      return value & 63;
   }

   public int getIndex() {
      return this.index;
   }

   @Override
   public String toString() {
      return this.name() + " index " + this.getIndex();
   }
}
