/*
 * Decodes a two-byte selector reply, a protocol version then a selector value, into an immutable
 * pair, optionally remapping the selector through a caller-supplied function. parse forwards to
 * the shared SelectorStatusParser, which reads both bytes unsigned and falls back to -1 for any
 * byte missing. format exposes only the selector for logging.
 */
package app.radio.status;

import R.LogMessageFormatter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SelectorStatus implements LogMessageFormatter {
    private final int protocolVersion;
    private final int selector;

    public SelectorStatus() {
        // Mask 3 sets both bits, so both fields take the default -1.
        this(0, 0, 3, null);
    }

    public SelectorStatus(int protocolVersion, int selector) {
        this.protocolVersion = protocolVersion;
        this.selector = selector;
    }

    // each bit set in mask selects the default value of the matching parameter
    public SelectorStatus(int protocolVersion, int selector, int mask, DefaultConstructorMarker marker) {
        // -1 matches the parser's fallback for a byte the reply did not supply.
        this((mask & 1) != 0 ? -1 : protocolVersion, (mask & 2) != 0 ? -1 : selector);
    }

    public static final SelectorStatus parse(byte[] dataBytes, Function1<? super Integer, Integer> transform) {
        return parser.parseBytes(dataBytes, transform);
    }

    // overrides
    @Override
    public String[] format() {
        // Intrinsics.stringPlus appends the number to the label, so selector 10 gives
        // "SelectorStatus.selector:10"; protocolVersion is left out.
        return new String[]{
                Intrinsics.stringPlus("SelectorStatus.selector:", this.selector)
        };
    }

    @Override
    public String toString() {
        return "SelectorStatus(protocolVersion=" + this.protocolVersion + ", selector=" + this.selector + ")";
    }

    @Override
    public int hashCode() {
        // Integer.hashCode is the value itself, so (1, 10) hashes to 1 * 31 + 10 = 41.
        return (Integer.hashCode(this.protocolVersion) * 31) + Integer.hashCode(this.selector);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SelectorStatus)) {
            return false;
        }
        SelectorStatus selectorStatus = (SelectorStatus) obj;
        return this.protocolVersion == selectorStatus.protocolVersion && this.selector == selectorStatus.selector;
    }

    public final SelectorStatus copy(int protocolVersion, int selector) {
        return new SelectorStatus(protocolVersion, selector);
    }

    // getters
    public final int getSelector() {
        return this.selector;
    }

    public static final class SelectorStatusParser {
        // Endian.BIG
        public final SelectorStatus parseBytes(byte[] array, Function1<? super Integer, Integer> transform) {
            ByteBuffer byteBufferWrap = ByteBuffer.wrap(array);
            byteBufferWrap.order(ByteOrder.BIG_ENDIAN);
            // A masked byte is always 0 to 255, so -1 can only mean the value was absent from the
            // reply.
            int selector = -1;
            int protocolVersion = -1;
            try {
                protocolVersion = byteBufferWrap.get() & 255;
                // A one-byte array sets only protocolVersion; the second get throws and the catch
                // leaves selector at -1.
                selector = byteBufferWrap.get() & 255;
            } catch (Exception e) {
                // short payload: the bytes not read keep their defaults
            }
            // The transform also runs when selector is -1. A null transform or a null result keeps
            // the raw value, so bytes 0x01, 0x0A with no transform give (1, 10).
            if (transform != null) {
                Integer transformed = transform.invoke(selector);
                if (transformed != null) {
                    selector = transformed;
                }
            }
            return new SelectorStatus(protocolVersion, selector);
        }

        private SelectorStatusParser() {
        }

        public SelectorStatusParser(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Single shared instance; it keeps no state between calls.
     */
    public static final SelectorStatusParser parser = new SelectorStatusParser(null);
}
