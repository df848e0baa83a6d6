package app.dialog;

import android.text.Html;
import android.text.Spanned;

public final class HtmlKt {
   /**
    * Turns HTML source into styled text for a TextView.
    */
   public static final Spanned fromHtml2(String source) {
      return toSpanned(source);
   }

   // parses the text in legacy HTML mode
   private static final Spanned toSpanned(String source) {
      Spanned spanned = Html.fromHtml(source, 0);
      return spanned;
   }
}
