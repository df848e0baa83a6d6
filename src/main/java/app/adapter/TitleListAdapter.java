/*
 * Adapter for a single header row, seeded with one empty item, that shows a title, an optional
 * subtitle, an optional icon and an optional check icon taken from adapter fields rather than from
 * the item. Each getView measures the title and subtitle text and hides the content row. Once
 * layout gives the row's width, it sets a left padding that centres the text and then shows the
 * row. Rows are rebuilt when their highlight state differs from the adapter's, because tinting is
 * applied only at inflation. Only setHighlighted refreshes the list; the other setters take effect
 * at the next getView.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zennolor.musiccontrol.PmsApplication;
import com.zennolor.musiccontrol.R;

public class TitleListAdapter extends ArrayAdapter<String> {
    private boolean highlighted;
    private int iconResId;
    private boolean indented;
    private boolean showIcon;
    private String subtitle;
    private String title;
    /**
     * When true, a check_size gap is reserved on the right in the centring math and added to the
     * left padding.
     */
    private final boolean trailingSpace;

    private static class RowHolder {
        ImageView checkIcon;
        RelativeLayout contentRow;
        ImageView icon;
        boolean indentedFlag;
        boolean highlightedFlag;
        RelativeLayout paddingRow;
        TextView subtitleView;
        TextView titleView;
    }

    public TitleListAdapter(Context context, boolean trailingSpace) {
        super(context, 0);
        this.subtitle = "";
        this.iconResId = -1;
        this.title = "";
        this.indented = false;
        this.trailingSpace = trailingSpace;
        // The single placeholder item gives the list one row; its string is never shown.
        add("");
    }

    private View inflateRow(RowHolder rowHolder) {
        View inflate = View.inflate(getContext(), R.layout.browse_title_item, null);
        rowHolder.icon = (ImageView) inflate.findViewById(R.id.icon);
        rowHolder.titleView = (TextView) inflate.findViewById(R.id.title);
        rowHolder.subtitleView = (TextView) inflate.findViewById(R.id.subtitle);
        rowHolder.checkIcon = (ImageView) inflate.findViewById(R.id.check);
        rowHolder.contentRow = (RelativeLayout) inflate.findViewById(R.id.content_row);
        rowHolder.paddingRow = (RelativeLayout) inflate.findViewById(R.id.padding_row);
        rowHolder.indentedFlag = this.indented;
        if (this.highlighted) {
            rowHolder.icon.setColorFilter(PmsApplication.getMatrixColorFilter());
            // Tinting is set once at inflation and no later getView resets these colours, which is
            // why getView discards holders that carry the other flag.
            rowHolder.titleView.setTextColor(PmsApplication.tintColor(rowHolder.titleView.getCurrentTextColor()));
            rowHolder.subtitleView.setTextColor(PmsApplication.tintColor(rowHolder.subtitleView.getCurrentTextColor()));
            rowHolder.checkIcon.setColorFilter(PmsApplication.getMatrixColorFilter());
        }
        rowHolder.highlightedFlag = this.highlighted;
        inflate.setTag(-2, rowHolder);
        return inflate;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        notifyDataSetChanged();
    }

    public void setIconResource(int iconResId) {
        this.iconResId = iconResId;
    }

    @Override
    @NonNull
    public View getView(int i, View view, @NonNull ViewGroup viewGroup) {
        RowHolder rowHolder = view != null ? (RowHolder) view.getTag(-2) : null;
        // A row inflated for the other highlight state cannot be reused.
        if (rowHolder != null && rowHolder.highlightedFlag != this.highlighted) {
            rowHolder = null;
        }
        if (rowHolder == null) {
            rowHolder = new RowHolder();
            view = inflateRow(rowHolder);
        }
        // Visibility 0 is VISIBLE, 8 GONE and 4 INVISIBLE; INVISIBLE keeps the content row's size
        // so layout can run while the text is hidden.
        if (this.showIcon) {
            rowHolder.checkIcon.setVisibility(0);
        } else {
            rowHolder.checkIcon.setVisibility(8);
        }
        rowHolder.contentRow.setVisibility(4);
        rowHolder.indentedFlag = this.indented;
        int i2 = this.iconResId;
        if (i2 != -1) {
            rowHolder.icon.setImageResource(i2);
            rowHolder.icon.setVisibility(0);
        } else {
            rowHolder.icon.setImageResource(0);
            rowHolder.icon.setVisibility(8);
        }
        String str = this.title;
        if (!TextUtils.isEmpty(this.subtitle)) {
            // A trailing space separates title from subtitle only when there is a subtitle, and
            // the measured width below includes it.
            str = str + " ";
        }
        rowHolder.titleView.setText(str);
        rowHolder.subtitleView.setText(this.subtitle);
        Paint paint = new Paint();
        // Both strings are measured at the subtitle text size, so the centring assumes the title
        // is drawn at that size too.
        paint.setTextSize((float) getContext().getResources().getDimensionPixelSize(R.dimen.text_size_subtitle));
        final int measureText = (int) (paint.measureText(this.subtitle) + paint.measureText(str));
        final RelativeLayout relativeLayout = rowHolder.paddingRow;
        final RelativeLayout relativeLayout2 = rowHolder.contentRow;
        // Centers the title text once the row width is known.
        relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                relativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = relativeLayout.getWidth();
                int dimensionPixelSize = TitleListAdapter.this.indented ? TitleListAdapter.this.getContext().getResources().getDimensionPixelSize(R.dimen.check_size) * 2 : 0;
                int dimensionPixelSize2 = TitleListAdapter.this.iconResId != -1 ? TitleListAdapter.this.getContext().getResources().getDimensionPixelSize(R.dimen.check_size) : 0;
                int dimensionPixelSize3 = TitleListAdapter.this.trailingSpace ? TitleListAdapter.this.getContext().getResources().getDimensionPixelSize(R.dimen.check_size) : 0;
                // Padding is (row width − text width − indent − icon − trailing gap) / 2 +
                // trailing gap. With width 600, text 200, no indent, and both an icon and
                // trailingSpace at check_size 40: (600−200−0−40−40)/2+40 = 200. A negative result,
                // from text wider than the row, becomes 0.
                int i = ((((width - measureText) - dimensionPixelSize) - dimensionPixelSize2) - dimensionPixelSize3) / 2 + dimensionPixelSize3;
                if (i < 0) {
                    i = 0;
                }
                relativeLayout2.setPadding(i, 0, 0, 0);
                relativeLayout2.setVisibility(0);
            }
        });
        // Returning false cancels the next draw pass; the listener removes itself first so only
        // that one draw is skipped.
        relativeLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                relativeLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
        view.setTag(-1);
        return view;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIndented(boolean indented) {
        this.indented = indented;
    }

    @Override
    public boolean isEnabled(int i) {
        // Rows are clickable only while the check icon is shown.
        if (!this.showIcon) {
            return false;
        }
        return super.isEnabled(i);
    }

    public void setIconVisible(boolean showIcon) {
        this.showIcon = showIcon;
    }
}
