/*
 * Exposes every static sequence helper by inheriting the whole helper chain.
 */
package app.util.sequences;

public final class SequenceBuilders extends SequenceExtensionsKt {
}
