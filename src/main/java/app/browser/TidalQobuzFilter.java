/*
 * Single shared predicate that is true for an (index, row) pair whose row icon is eItemIconTidal
 * or eItemIconQoboz; passed to removeAll, it drops those rows from the pending list.
 */
package app.browser;

import com.valnovia.remotebrowser.ItemIcon;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class TidalQobuzFilter extends Lambda implements Function1 {

    public static final TidalQobuzFilter INSTANCE = new TidalQobuzFilter();

    TidalQobuzFilter() {
        super(1);
    }

    @Override
    public Object invoke(Object item) {
        // Untyped entry point for the Function1 interface: casts the argument to Pair and
        // delegates to the typed overload.
        return invoke((Pair) item);
    }

    public final Boolean invoke(Pair<Integer, ? extends BrowserRow> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Boolean.valueOf(it.getSecond().get_itemIcon() == ItemIcon.eItemIconTidal || it.getSecond().get_itemIcon() == ItemIcon.eItemIconQoboz);
    }
}
