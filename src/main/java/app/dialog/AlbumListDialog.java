/*
 * Shows a list of album items in a dialog and forwards the picked row to whichever player object
 * was passed in. newInstance stores the player and the item list in static fields, so they are
 * shared by every instance. onAttach takes the hosting context as a ServiceProvider, and
 * onCreateDialog then builds the list adapter from that provider's album-list image cache.
 * Scrolling toggles the adapter's fallback mode. A row click or a cancel calls into the player,
 * depending on whether it is an McuPlayer or a MemoryPlayer.
 */
package app.dialog;

import app.adapter.ContentItemAdapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zennolor.avc.diga.musicstreaming.player.McuPlayer;

import app.fragments.ServiceProvider;

import app.image.ContentItem;

import java.util.ArrayList;
import java.util.List;

import app.cache.BitmapLoader;
import app.cache.CacheManager;

import app.player2.MemoryPlayer;

public class AlbumListDialog extends AlertButtonDialog implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnKeyListener, DialogInterface.OnCancelListener {
    /**
     * Static, so each newInstance call replaces the target for every AlbumListDialog; the click
     * and cancel handlers act on whichever target was set last.
     */
    private static Object m_target = null;
    /**
     * Handed to the adapter as is; newInstance fills it from objs[1] with an unchecked cast, which
     * at runtime checks only that the object is a List.
     */
    private static List<ContentItem> m_AlbumItems = new ArrayList<>();
    private ListView m_ListView;
    private ContentItemAdapter m_adapter;
    private ServiceProvider m_callBack;

    /**
     * Called from onAttach: the attaching context must implement ServiceProvider or attaching
     * throws IllegalStateException, and this callback is the dialog's only route to the image
     * cache.
     */
    private void setInstanceStateForM_Callback(Context context) {
        ServiceProvider obj = null;
        if (context instanceof ServiceProvider) {
            obj = (ServiceProvider) context;
        }
        if (obj == null) {
            throw new IllegalStateException("Must implement GetManagerServiceCallback");
        }
        this.m_callBack = obj;
    }

    public static AlbumListDialog newInstance(final Fragment targetFragment, Object[] objs) {
        AlbumListDialog messageSampleDialog = new AlbumListDialog();
        messageSampleDialog.setCancelable(true);
        // objs must hold at least two entries: the player target first, then the item list.
        m_target = objs[0];
        m_AlbumItems = (List<ContentItem>) objs[1];
        messageSampleDialog.setArguments(new Bundle());
        messageSampleDialog.setTargetFragment(targetFragment, 0);
        return messageSampleDialog;
    }

    /**
     * Lets the owner retry adapter setup after the cache becomes available; once an adapter exists
     * this does nothing.
     */
    public void refresh() {
        updatelistview();
    }

    private void updatelistview() {
        BitmapLoader cache;
        // All three must hold: the list view exists (set in onCreateDialog), no adapter was made
        // yet, and a cache is found; so the adapter is built at most once and later changes to the
        // shared list are not re-bound here.
        if (this.m_ListView != null && this.m_adapter == null && (cache = getAlbumListCache()) != null) {
            this.m_adapter = new ContentItemAdapter(getActivity(), cache, m_AlbumItems);
            this.m_ListView.setAdapter(this.m_adapter);
        }
    }

    /**
     * Returns null while detached or when the provider has no store, which updatelistview treats
     * as "not yet".
     */
    private BitmapLoader getAlbumListCache() {
        if (this.m_callBack == null) {
            return null;
        }
        CacheManager cm = this.m_callBack.getPlaylistStore();
        if (cm == null) {
            return null;
        }
        return cm.getConfig(CacheManager.CacheType.GN_ALBUM_LIST_CACHE);
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        setInstanceStateForM_Callback(context);
    }

    public void onDetach() {
        super.onDetach();
        // With the callback cleared, getAlbumListCache returns null until the next attach.
        this.m_callBack = null;
    }

    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        String tag = getTag();
        // Player caches are cleared only when the dialog was shown with a tag; a target of any
        // other type is ignored.
        if (tag != null) {
            if (m_target instanceof McuPlayer) {
                ((McuPlayer) m_target).clearPlaylistCache();
            } else if (m_target instanceof MemoryPlayer) {
                ((MemoryPlayer) m_target).clearMemoryCache();
            }
        }
    }

    @SuppressLint("InflateParams")
	@NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view = layoutInflater.inflate(2131492982, null);
        this.m_ListView = (ListView) view.findViewById(2131296731);
        // Runs after m_ListView is set; onAttach has stored the callback by now, so the adapter is
        // built here unless the cache is missing.
        updatelistview();
        this.m_ListView.setOnScrollListener(this);
        this.m_ListView.setOnItemClickListener(this);
        this.m_ListView.setOnKeyListener(this);
        builder.setView(view);
        ((Button) view.findViewById(2131296430)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlbumListDialog.this.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * The clicked position goes straight to the player as its index, and the dialog closes after
     * any click, even when the target is neither player type.
     */
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (m_target instanceof McuPlayer) {
            ((McuPlayer) m_target).loadPage(position);
        } else if (m_target instanceof MemoryPlayer) {
            ((MemoryPlayer) m_target).refreshMemoryContent(position);
        }
        dismiss();
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onScrollStateChanged(AbsListView adapter, int scrollState) {
        ListView listView = (ListView) adapter;
        if (this.m_adapter != null) {
            // 0, 1 and 2 are AbsListView's idle, touch-scroll and fling states: while moving the
            // adapter uses its fallback, and on idle it is switched off and every visible row is
            // redrawn so rows rebind without it.
            switch (scrollState) {
                case 0:
                    this.m_adapter.setFallbackEnabled(false);
                    listView.invalidateViews();
                    return;
                case 1:
                case 2:
                    this.m_adapter.setFallbackEnabled(true);
                    return;
                default:
                    return;
            }
        }
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK; returning true marks back and search as handled by the list,
        // and every other key goes on to normal handling.
        if (keyCode == 4 || keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }
}
