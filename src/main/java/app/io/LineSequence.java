/*
 * Exposes a BufferedReader as a lazy sequence of lines: hasNext reads one line ahead and next
 * hands it out. The iterator keeps the pending line and an end-of-input flag, and every iterator
 * returned reads from the same shared reader.
 */
package app.io;

import kotlin.jvm.internal.Intrinsics;

import app.util.sequences.Sequence;

import java.io.BufferedReader;
import java.util.Iterator;
import java.util.NoSuchElementException;

final class LineSequence implements Sequence<String> {
    private final BufferedReader reader;

    public LineSequence(BufferedReader reader) {
        Intrinsics.checkNotNullParameter(reader, "reader");
        this.reader = reader;
    }

    /**
     * Static accessor the anonymous iterator uses to reach the reader.
     */
    public static final BufferedReader getReader(LineSequence sequence) {
        return sequence.reader;
    }

    @Override
    public Iterator<String> iterator() {
        return new Iterator<String>() {
            private String nextLine;
            private boolean done;

            @Override
            public String next() {
                if (!this.hasNext()) {
                    throw new NoSuchElementException();
                }
                // Clearing the cached line makes the following hasNext read a fresh line instead
                // of repeating this one.
                String line = this.nextLine;
                this.nextLine = null;
                Intrinsics.checkNotNull(line);
                return line;
            }

            @Override
            public boolean hasNext() {
                try {
                    String line;
                    // A line is read only when none is cached and input has not ended. Once
                    // readLine returns null, done blocks any further reads, so repeated hasNext
                    // calls after the end never touch the reader again.
                    if (this.nextLine == null && !this.done && (this.nextLine = LineSequence.getReader(LineSequence.this).readLine()) == null) {
                        this.done = true;
                    }
                    line = this.nextLine;
                    return line != null;
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }

            // Rethrows checked exceptions without declaring them.
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        };
    }
}
