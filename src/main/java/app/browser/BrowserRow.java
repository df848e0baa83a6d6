/*
 * Copies a remote-browser RowEntry through assign and adds attribute tests plus a local marked
 * flag. Each is... test ANDs get_attrMask with one RowEntryAttributes bit and reports true when
 * the result is positive.
 */
package app.browser;

import com.valnovia.remotebrowser.RowEntry;
import com.valnovia.remotebrowser.RowEntryAttributes;

public class BrowserRow extends RowEntry {
    /**
     * Local mark kept apart from the row's attributes; it starts false in both constructors and is
     * read and written through isMarked and setMarked.
     */
    private boolean selected;

    public BrowserRow() {
        this.selected = false;
    }

    public BrowserRow(RowEntry rowEntry) {
        this.selected = false;
        assign(rowEntry);
    }

    public boolean isBrowsable() {
        // Example: when the mask includes the eAttrBrowsable bit, the AND leaves that bit and the
        // row counts as browsable; other bits in the mask don't affect the result.
        return ((int) get_attrMask() & RowEntryAttributes.eAttrBrowsable.swigValue()) > 0;
    }

    public boolean isContextMenu() {
        return ((int) get_attrMask() & RowEntryAttributes.eAttrCtxMenu.swigValue()) > 0;
    }

    public boolean isDisabled() {
        return ((int) get_attrMask() & RowEntryAttributes.eAttrDisabled.swigValue()) > 0;
    }

    public boolean isEditable() {
        return ((int) get_attrMask() & RowEntryAttributes.eAttrEditable.swigValue()) > 0;
    }

    public boolean isHeader() {
        return ((int) get_attrMask() & RowEntryAttributes.eAttrHeader.swigValue()) > 0;
    }

    public boolean isInvokable() {
        return ((int) get_attrMask() & RowEntryAttributes.eAttrInvokable.swigValue()) > 0;
    }

    public boolean isMarked() {
        return this.selected;
    }

    public boolean isOAuth() {
        return ((int) get_attrMask() & RowEntryAttributes.eAttrOAuth.swigValue()) > 0;
    }

    public boolean isPlayable() {
        return ((int) get_attrMask() & RowEntryAttributes.eAttrPlayable.swigValue()) > 0;
    }

    public boolean isQuery() {
        return ((int) get_attrMask() & RowEntryAttributes.eAttrQuery.swigValue()) > 0;
    }

    public void setMarked(boolean mark) {
        this.selected = mark;
    }
}
