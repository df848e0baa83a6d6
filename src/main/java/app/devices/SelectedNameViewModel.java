/*
 * Holds one selected name string for the UI. It starts as "" and is never null, since the setter
 * rejects null with an exception.
 */
package app.devices;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.ViewModel;

public final class SelectedNameViewModel extends ViewModel {
    private String selectedName = "";

    public final String getSelectedName() {
        return this.selectedName;
    }

    public final void setSelectedName(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.selectedName = str;
    }
}
