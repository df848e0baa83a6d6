/*
 * Wraps a HomeControlFragment as a no-argument function: invoking it calls onSupportRequested on
 * the fragment given to the constructor, which checks the support toggle. DeviceAdapter calls it
 * on empty-to-non-empty list changes.
 */
package app.fragments;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReference;
import kotlin.Unit;

final class SupportMessageAction
      extends FunctionReference
    implements Function0 {

    SupportMessageAction(Object this$0) {
        super(0, this$0, HomeControlFragment.class, "onShowKoeremoSupportMessage", "onShowKoeremoSupportMessage()V", 0);
    }

    public final void showSupportMessage() {
        HomeControlFragment.onSupportRequested((HomeControlFragment) this.receiver);
    }

    @Override
    public Object invoke() {
        showSupportMessage();
        return Unit.INSTANCE;
    }
}
