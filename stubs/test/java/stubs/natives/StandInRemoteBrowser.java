/*
 * Stand-in, test scope: what the stand-in of libc++_shared + libStreamSDKConLib (the remote
 * browser) lists and answers. A run adds the rows of the browse tree under home() and the values
 * that RemoteBrowser.get reads (put); nothing is listed before that.
 */
package stubs.natives;

import com.valnovia.remotebrowser.ItemIcon;
import com.valnovia.remotebrowser.RowEntryAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInRemoteBrowser {

    /** One row of the browse tree. */
    public static final class Row {
        final Row parent;
        final String name;
        final String description;
        final ItemIcon icon;
        final long attrMask;
        final int durationS;
        final List<Row> children = new ArrayList<>();

        Row(Row parent, String name, String description, ItemIcon icon, long attrMask, int durationS) {
            this.parent = parent;
            this.name = name;
            this.description = description;
            this.icon = icon;
            this.attrMask = attrMask;
            this.durationS = durationS;
        }

        /** Adds a row that can be browsed into. */
        public synchronized Row addFolder(String name, ItemIcon icon) {
            return add(new Row(this, name, "", icon, RowEntryAttributes.eAttrBrowsable.swigValue(), 0));
        }

        /** Adds a row that plays, as a track of durationS seconds. */
        public synchronized Row addTrack(String name, String description, int durationS) {
            return add(new Row(this, name, description, ItemIcon.eItemIconAudio,
                    RowEntryAttributes.eAttrPlayable.swigValue(), durationS));
        }

        private Row add(Row row) {
            children.add(row);
            return row;
        }

        public synchronized List<Row> getChildren() {
            return new ArrayList<>(children);
        }

        /** The top-level row this one is under: the source it plays from. */
        String source() {
            Row row = this;
            while (row.parent != null && row.parent.parent != null) {
                row = row.parent;
            }
            return row.name;
        }
    }

    private static final StandInRemoteBrowser INSTANCE = new StandInRemoteBrowser();

    private Row home = new Row(null, "Home", "", ItemIcon.eItemIconHome, RowEntryAttributes.eAttrBrowsable.swigValue(), 0);
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static StandInRemoteBrowser get() {
        return INSTANCE;
    }

    public synchronized Row home() {
        return home;
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    String value(String key) {
        return values.get(key);
    }

    /** Empties the tree and the values. */
    public synchronized void clear() {
        home = new Row(null, "Home", "", ItemIcon.eItemIconHome, RowEntryAttributes.eAttrBrowsable.swigValue(), 0);
        values.clear();
    }
}
