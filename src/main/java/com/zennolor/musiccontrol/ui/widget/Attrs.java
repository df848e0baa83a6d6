/*
 * Holds the attribute id arrays that the drawer layouts hand to obtainStyledAttributes; the index
 * noted for each attribute is where its value sits in the returned TypedArray.
 */
package com.zennolor.musiccontrol.ui.widget;

import com.zennolor.musiccontrol.R;

/**
 * Attribute sets that the drawer layouts read from their layout XML (each sorted by id, as
 * obtainStyledAttributes needs).
 */
final class Attrs {

    private Attrs() {
    }

    static final class DrawerLayoutStyleable {
        /** DrawerLayout2: 0 minDrawerMargin. */
        static final int[] drawerLayoutAttrs = { R.attr.minDrawerMargin };
        /** DrawerLayout2 children: 0 layout_gravity, 1 layout_dragHandle (a view id). */
        static final int[] drawerLayoutParamsAttrs = { android.R.attr.layout_gravity, R.attr.layout_dragHandle };

        private DrawerLayoutStyleable() {
        }
    }
}
