/*
 * Walks a speaker's remote browser down to one service and lists each level it reaches. onCreate
 * looks up the speaker's PlaybackController from the device id. On first entry, onResume registers
 * for the browser's callbacks, queues the row indices to open and sends the browser home. Each
 * onViewChanged then opens the next queued row, and once the queue is empty, showRows copies the
 * browser's items into rows and the adapter, keeping both in browser order so a click maps
 * straight back to a browser index. depth counts the opens sent, which lets decrementDepth tell
 * when going up has left the service.
 */
package app.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import app.browser.BrowserRow;
import app.browser.PlaybackController;
import app.browser.PlayerProvider;
import allplay.ContentEntry;
import R.PlaybackUtils;
import R.UiUtil;

import com.valnovia.remotebrowser.RowEntryVector;
import com.valnovia.remotebrowser.ViewType;
import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.musiccontrol.R;

import kotlin.Pair;

/**
 * Browses a service of a speaker's remote browser: from home it opens the "Torlenia" row and the
 * row named by the service id, each once the browser has shown the level before, and lists what
 * the browser shows there. A row click goes one level down or plays the row; BrowseFragment's back
 * goes one level up through decrementDepth until the service's top is reached.
 */
public final class SelectTorleniaContentFragment extends BaseFragment implements PlaybackController.ViewListener {
    /**
     * Stands in the place of a static factory: newInstance is how this fragment is built with its
     * arguments.
     */
    public static final Companion Companion = new Companion();
    private String deviceId;
    private String serviceId;
    private int startRow;
    private int headerPadding;
    private PlaybackController controller;
    /**
     * 0 before the service row is opened (-1 while the "Torlenia" row is being opened), then 1 for
     * its top level and one more per row opened.
     */
    private int depth = 0;
    private ArrayAdapter<String> adapter;
    private final List<BrowserRow> rows = new ArrayList<>();
    /**
     * Rows still to open on the way from home, each when the browser has shown the level before.
     */
    private final ArrayDeque<Integer> pendingRows = new ArrayDeque<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        deviceId = args.getString("device_id");
        serviceId = args.getString("service_id");
        // -1 means there is no start row, the same value newInstance writes for null.
        startRow = args.getInt("start_row", -1);
        headerPadding = args.getInt("list_header_padding");
        // The speaker's controller is found the same way as in DeviceListFragment.
        ContentEntry entry = PlaybackUtils.findGroupByName(deviceId);
        // Any other entry, or none, leaves controller null. onResume, decrementDepth and
        // reselectCurrent then do nothing.
        if (entry instanceof PlayerProvider) {
            controller = ((PlayerProvider) entry).getPlayer();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_devicelist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        // Holds display names only. The BrowserRow objects sit in rows at the same index.
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        TextView header = new TextView(activity);
        // An empty header view that serves as top padding. It shifts every list position by one.
        header.setHeight(headerPadding);
        ListView listView = view.findViewById(R.id.lv_devices);
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The position counts the header row, which opens nothing.
                int row = position - 1;
                // The bounds check keeps a click from indexing past a rows list that has just been
                // refilled. The click is also dropped unless UiUtil.isIntervalElapsed(500L)
                // passes.
                if (row >= 0 && row < rows.size() && UiUtil.isIntervalElapsed(500L)) {
                    if (rows.get(row).isBrowsable()) {
                        openRow(row);
                    } else if (rows.get(row).isPlayable()) {
                        // rows is filled from browser row 0 in order, so row is also the browser's
                        // index. A row that is neither browsable nor playable does nothing.
                        controller.getBrowserHolder().playItem(row);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controller == null) {
            return;
        }
        controller.addViewListener(this);
        // The path is queued only at depth 0. A resume partway down, or while the path is still
        // being opened at -1, does not restart it. If no entry matches serviceId, depth stays 0
        // and showRows simply lists what the browser shows.
        if (depth == 0) {
            // From home, opens the "Torlenia" row, the service row in it, and then the start row,
            // if any.
            for (Pair<Integer, BrowserRow> entry : controller.getEntries()) {
                if (TextUtils.equals(entry.getSecond().get_name(), serviceId)) {
                    pendingRows.add(controller.getPollInterval());
                    pendingRows.add(entry.getFirst());
                    if (startRow >= 0) {
                        pendingRows.add(startRow);
                    }
                    // Each queued open adds one to depth. With a start row, three opens take it
                    // from -1 to 2; without one, two opens take it to 1, the service's top.
                    depth = -1;
                    controller.getBrowserHolder().goHome();
                    break;
                }
            }
        }
        // Returns at once while rows are still queued, so home and the levels passed through are
        // never listed.
        showRows();
    }

    @Override
    public void onPause() {
        if (controller != null) {
            // Pairs with the add in onResume, so browser callbacks stop reaching a paused
            // fragment.
            controller.removeViewListener(this);
        }
        super.onPause();
    }

    private void openRow(int index) {
        controller.getBrowserHolder().browseItem(index);
        // depth counts requests sent; it does not wait for the browser to confirm the new level.
        depth++;
    }

    private void showRows() {
        // adapter is null until onViewCreated. The queue check keeps the levels on the way down
        // off the list.
        if (adapter == null || controller == null || !pendingRows.isEmpty()) {
            return;
        }
        // Reads every row from 0 up to getNumItems in a single call, rather than in fixed batches.
        RowEntryVector items = controller.getBrowser().getItems(0, controller.getBrowser().getNumItems());
        if (items == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        // rows and the adapter are rebuilt together, so a list position minus one is always the
        // matching rows index.
        rows.clear();
        for (int i = 0; i < items.size(); i++) {
            rows.add(new BrowserRow(items.get(i)));
            names.add(rows.get(i).get_name());
        }
        adapter.clear();
        adapter.addAll(names);
    }

    /**
     * Goes one level up. Returns false when that stayed inside the service, so the caller keeps
     * this screen; true when the service's top was left and the caller should close it.
     */
    public boolean decrementDepth() {
        // For example, a call at depth 2 browses to the parent and returns false at 1. The next
        // call returns true at 0. At depth 0, or with no controller, nothing is sent and the
        // result depends only on depth.
        if (controller != null && depth > 0) {
            controller.getBrowserHolder().browseParent();
            depth--;
        }
        return depth <= 0;
    }

    /**
     * Asks the browser to show the current level again.
     */
    public void reselectCurrent() {
        if (controller != null) {
            controller.getBrowserHolder().refreshView();
        }
    }

    @Override
    public void onNumItemsChanged(int numItems) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Posted to the UI thread because showRows touches the adapter. A fragment with no
            // activity skips it. numItems goes unused, since showRows asks the browser for the
            // count itself.
            activity.runOnUiThread(this::showRows);
        }
    }

    /**
     * Opens the next row on the way from home, or lists the level the browser shows.
     */
    @Override
    public void onViewChanged() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // Polling here and adding in onResume both run on the UI thread, so pendingRows is
                // only ever touched from that thread.
                Integer next = pendingRows.poll();
                if (next != null) {
                    openRow(next);
                } else {
                    showRows();
                }
            });
        }
    }

    @Override
    public void onViewTypeChanged(ViewType viewType) {
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * startRow is the row to open below the service's top level; null opens the top level.
         */
        public final SelectTorleniaContentFragment newInstance(@NonNull Device device, @Nullable Integer startRow,
                                                               @NonNull String serviceId, int headerPadding) {
            SelectTorleniaContentFragment fragment = new SelectTorleniaContentFragment();
            Bundle args = new Bundle();
            // Only the identifier is stored, and onCreate resolves it again, so the fragment can
            // be rebuilt from its arguments alone.
            args.putString("device_id", device.getIdentifier());
            args.putString("service_id", serviceId);
            // A null start row becomes -1, which onCreate reads back as no start row.
            args.putInt("start_row", startRow == null ? -1 : startRow);
            args.putInt("list_header_padding", headerPadding);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
