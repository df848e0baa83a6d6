/*
 * Holds constant attribute arrays; positions in each array are the indexes used when reading
 * styled values, and the private constructor prevents instances.
 */
package app.res;

import com.zennolor.musiccontrol.R;

/**
 * Attribute sets that custom views read from their layout XML.
 */
public final class StyleableIds {

    /** DraggableLayout: 0 draggableType (a DraggableType ordinal). */
    public static final int[] draggableLayout = { R.attr.draggableType };

    private StyleableIds() {
    }
}
