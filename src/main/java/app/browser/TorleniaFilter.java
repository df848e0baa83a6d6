/*
 * Predicate over (index, row) pairs that is true when the row's icon names a service that the held
 * NumericLimits reports as unsupported. Passed to removeAll, it drops those rows from the pending
 * list.
 */
package app.browser;

import com.valnovia.remotebrowser.ItemIcon;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.radio.status.NumericLimits;

final class TorleniaFilter extends Lambda implements Function1 {
    /**
     * Device limits captured at construction and consulted for every row tested.
     */
    final NumericLimits limits;

    TorleniaFilter(NumericLimits numericLimits) {
        super(1);
        this.limits = numericLimits;
    }

    @Override
    public Object invoke(Object item) {
        return invoke((Pair) item);
    }

    public final Boolean invoke(Pair<Integer, ? extends BrowserRow> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // Example: a row with eItemIconDeezer is removed only when supportsDeezer() is false; a
        // row whose icon is outside the six checked icons always yields false and is kept.
        return Boolean.valueOf((it.getSecond().get_itemIcon() == ItemIcon.eItemIconTorleniaRadios && !this.limits.supportsTorleniaRadios()) || (it.getSecond().get_itemIcon() == ItemIcon.eItemIconTorleniaFeeds && !this.limits.supportsTorleniaFeeds()) || ((it.getSecond().get_itemIcon() == ItemIcon.eItemIconTidal && !this.limits.supportsTidal()) || ((it.getSecond().get_itemIcon() == ItemIcon.eItemIconDeezer && !this.limits.supportsDeezer()) || ((it.getSecond().get_itemIcon() == ItemIcon.eItemIconAmazonMusic && !this.limits.supportsAmazonMusic()) || (it.getSecond().get_itemIcon() == ItemIcon.eItemIconQoboz && !this.limits.supportsQobuz())))));
    }
}
