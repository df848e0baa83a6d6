/*
 * Dialog that applies a fixed theme and content layout when constructed.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

public class StyledDialog extends Dialog {

    public StyledDialog(Context context) {
        super(context, 2131755585);
        setContentView(2131492963);
    }
}
