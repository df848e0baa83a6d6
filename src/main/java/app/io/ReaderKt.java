/*
 * Reads text line by line. forEachLine wraps the reader in a BufferedReader when needed, passes
 * each line to action and closes the reader whether the loop ends normally or throws; lineSequence
 * builds the lazy line sequence it iterates.
 */
package app.io;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import app.util.sequences.Sequence;
import app.util.sequences.SequenceBuilders;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.Iterator;

import kotlin.Unit;

public final class ReaderKt {
    public static final void forEachLine(Reader reader, Function1<? super String, Unit> action) {
        BufferedReader bufferedReader;
        Intrinsics.checkNotNullParameter(reader, "<this>");
        Intrinsics.checkNotNullParameter(action, "action");
        // A BufferedReader is used as is; any other reader gets an 8192-character buffer, and
        // closing that wrapper also closes the wrapped reader.
        if (reader instanceof BufferedReader) {
            bufferedReader = (BufferedReader) reader;
        } else {
            bufferedReader = new BufferedReader(reader, 8192);
        }
        try {
            Iterator<String> iterator = lineSequence(bufferedReader).iterator();
            while (iterator.hasNext()) {
                String line = iterator.next();
                action.invoke(line);
            }
        }
        catch (Throwable throwable) {
            // The exception is rethrown after the reader is closed with it as the cause, so a
            // close failure is suppressed on it rather than replacing it.
            try {
                throw throwable;
            }
            finally {
                CloseableKt.closeFinally(bufferedReader, throwable);
            }
        }
        // On normal completion the reader is closed with no cause, so a close failure propagates
        // to the caller.
        CloseableKt.closeFinally(bufferedReader, null);
    }

    public static final Sequence<String> lineSequence(BufferedReader reader) {
        Intrinsics.checkNotNullParameter(reader, "<this>");
        return SequenceBuilders.constrainOnce(new LineSequence(reader));
    }
}
