/*
 * Checks that filter followed by map and collected by toList keeps the even numbers of 5, 2, 7, 4,
 * 6, 1 in their order and prefixes each one with "#".
 */
package app.util.sequences;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SequenceBuildersTest {

    @Test
    public void filterThenMapKeepsMatchingItemsInSourceOrder() {
        Sequence<Integer> source = () -> Arrays.asList(5, 2, 7, 4, 6, 1).iterator();

        List<String> result = SequenceBuilders.toList(
                SequenceBuilders.map(SequenceBuilders.filter(source, n -> n % 2 == 0), n -> "#" + n));

        assertEquals(Arrays.asList("#2", "#4", "#6"), result);
    }
}
