/*
 * Gives list adapters one shared DiffUtil.ItemCallback base; the holder class has only a private
 * constructor.
 */
package com.zennolor.musiccontrol.ui.widget;

import androidx.recyclerview.widget.DiffUtil;

/**
 * Holds the item callback base that the list adapters diff with.
 */
public final class DiffItemCallbacks {

    private DiffItemCallbacks() {
    }

    public abstract static class ItemCallback<T> extends DiffUtil.ItemCallback<T> {
    }
}
