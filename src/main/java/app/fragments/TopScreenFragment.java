/*
 * Builds the top-screen menu of two or three ResourceListItem rows and passes each available
 * selection to the host's TopScreenCallback. onAttach checks the host type, fills the items and
 * reads a highlight color from the theme. onViewCreated then shows a tutorial text with colored
 * inserts and wires the list and two buttons. The host must implement TopScreenCallback, or
 * attaching throws.
 */
package app.fragments;

import com.zennolor.musiccontrol.R;

import R.MediaUtils;
import R.UiUtil;

import app.adapter.MenuListAdapter;
import app.speaker.ResourceListItem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment respond to {@link MenuListAdapter.MenuItemClickListener#onMenuItemClick(MenuListAdapter.MenuItem)}
 * by notifying {@link TopScreenCallback}, which the Activity that uses this fragment must implement.
 */
public class TopScreenFragment extends Fragment
        implements MenuListAdapter.MenuItemClickListener {

    private final List<MenuListAdapter.MenuItem> items = new ArrayList<>();
    private MenuListAdapter listAdapter;

    private TopScreenCallback callback;

    // variable to cache theme color
    @ColorInt private int highlightColor;

    public static TopScreenFragment newInstance() {
        return new TopScreenFragment();
    }

    private void setupItems(Context context) {
        if (context instanceof TopScreenCallback) {
            callback = (TopScreenCallback) context;
        } else {
            throw new IllegalStateException("The context must implements TopScreenFragmentCallback");
        }

        // Cleared first so a second attach does not duplicate rows.
        items.clear();

        final int iconId = UiUtil.isLargeScreen(context) ?
                2131492930 : 2131492929;

        // The row before the fixed two only appears when MediaUtils.isCastAvailable() is true, so
        // the list has three rows or two.
        if (MediaUtils.isCastAvailable()) {
            items.add(new ResourceListItem(context,
                    2131297127,
                    iconId,
                    0, 2131690245));
        }

        items.add(new ResourceListItem(context,
                2131297121,
                iconId,
                0, 2131690246));

        items.add(new ResourceListItem(context,
                2131297125,
                iconId,
                0, 2131690247));

        listAdapter = new MenuListAdapter(context, items, this);

        // obtain the highlight text color from the style
        final TypedArray arr = context.obtainStyledAttributes(new int[]{R.attr.menuHighlightColor});
        // Falls back to black when the theme does not define the attribute; the TypedArray is
        // recycled right after the read.
        highlightColor = arr.getColor(0, Color.BLACK);
        arr.recycle();
    }

    @Override
    public void onMenuItemClick(MenuListAdapter.MenuItem item) {
        if (item != null) {
            // Items that report themselves unavailable are dropped without any feedback.
            if (item.isAvailable(getActivity())) {
                if (callback != null) {
                    callback.onItemSelected(item);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setupItems(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(UiUtil.isLargeScreen(getActivity()) ?
                2131493075 : 2131493074,
                container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // replace each %MODEL% placeholder with the model name in the highlight color
        final String[] splits = getActivity().getString(2131690250).split("%MODEL%", -1);
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < splits.length; i++) {
            if (i != 0) {
                int start = builder.length();
                // The literal GA10 goes in front of every piece except the first, and only these
                // characters get the span.
                builder.append("GA10");
                builder.setSpan(new ForegroundColorSpan(highlightColor), start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Empty pieces, such as those from adjacent placeholders, add no text but still got
            // their insert above.
            if (!TextUtils.isEmpty(splits[i])) {
                builder.append(splits[i]);
            }
        }

        final TextView tutor = view.findViewById(2131296752);
        tutor.setText(builder);

        final RecyclerView recyclerView = view.findViewById(2131296330);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // some extra buttons
        view.findViewById(2131296933).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // A null item tells the host the extra button was pressed rather than a menu
                    // row.
                    callback.onItemSelected(null);
                }
            }
        });

        view.findViewById(2131296383).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the host to show settings; unlike the other button, this listener has no
                // null check on callback.
                callback.onSettingsRequested();
            }
        });
    }

}
