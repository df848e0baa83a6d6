/*
 * Maps numeric option codes to named constants. fromCode scans the constants in declaration order
 * and returns the first whose code matches, falling back to Unknown, so fromCode(3) gives NSID and
 * fromCode(9) gives Unknown. toString prints the constant name and its code.
 */
package app.label;

public enum DnsOptionCode {
   Unknown("Unknown", 65535),
   LLQ("LLQ", 1),
   UL("UL", 2),
   NSID("NSID", 3),
   Owner("Owner", 4);

   private final String label;
   private final int code;

   private DnsOptionCode(String label, int code) {
      this.label = label;
      this.code = code;
   }

   public static DnsOptionCode fromCode(int code) {
      for (DnsOptionCode option : values()) {
         if (option.code == code) {
            return option;
         }
      }

      return Unknown;
   }

   public int getCode() {
      return this.code;
   }

   @Override
   public String toString() {
      return this.name() + " index " + this.getCode();
   }
}
