/*
 * Callback that reports a boolean status change under a name.
 */
package app.browser;

import androidx.annotation.NonNull;

public interface ValueListener {
    void onStatusChanged(@NonNull String name, boolean value);
}
