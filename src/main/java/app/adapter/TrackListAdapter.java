/*
 * Adapts ContentItem lists for browse and queue screens: createRowView picks a row layout from the
 * item's type, the selector of MediaItem rows and the ViewMode, and getView fills it in. A
 * RowHolder kept under tag key -2 caches each row's views together with the highlight flag,
 * selected index, placeholder and container flag in force when the row was built, and getView
 * rebuilds the row whenever any of these differ. Search text is highlighted in titles and some
 * subtitles, and buildSectionIndex prepares first-letter sections for SectionIndexer. insert,
 * remove and setPlayingPosition together decide which queue row shows the wave animation.
 */
package app.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;
import com.zennolor.musiccontrol.PmsApplication;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.widget.ToastHelper;
import com.zennolor.musiccontrol.ui.widget.WaveAnimationLineView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.cache.BitmapLoader;
import app.image.ContentItem;
import app.image.FlaggedContent;
import app.image.AudioResource;
import app.playback.MediaItem;
import app.player.Selector;
import app.playback.TunerSource;
import R.UiUtil;

/**
 * An array adapter suitable for showing track (song) information in a list.
 */

public class TrackListAdapter extends ArrayAdapter<ContentItem> implements SectionIndexer {
    /**
     * Preset icons for the first six rows; rows at position 6 or later keep whatever icon their
     * layout or an earlier binding left.
     */
    private static final int[] iconResIds = {R.drawable.preset_01, R.drawable.preset_02, R.drawable.preset_03,
            R.drawable.preset_04, R.drawable.preset_05, R.drawable.preset_06};
    private final ViewMode mode;
    private final BitmapLoader imageLoader;
    private final int artworkSize;
    private final int primaryColor;
    private final int secondaryColor;
    /**
     * Copied into each RowHolder so that a change makes getView rebuild rows, though
     * setSelectedIndex itself does not refresh the list.
     */
    private int selectedIndex;
    /**
     * Shown in the action view of BROWSE and QUEUE rows when non-null; getView compares it by
     * reference, so rows built with an older drawable are rebuilt.
     */
    private Drawable placeholderDrawable;
    /**
     * Maps a section key (upper-cased first letter, or the empty string for null items) to the
     * first position of that section after adjusting for null items; it stays null until
     * buildSectionIndex runs.
     */
    private HashMap<String, Integer> sectionIndex;
    private String[] sectionTitles;
    /**
     * Section number recorded by buildSectionIndex for each adapter position.
     */
    private int[] sectionPositions;
    private boolean highlightEnabled;
    /**
     * -1 means no playing row; compared with row positions only in QUEUE mode.
     */
    private int playingPosition = -1;
    /**
     * Position at which the last FlaggedContent was inserted; -1 before any such insert and after
     * one is removed.
     */
    private int queuePosition = -1;
    private boolean hideArtwork;
    private String searchText;
    private final PlaybackService playbackService;
    /**
     * Click handler for the action button of network preset rows; it replaces any toast on screen
     * with a long toast of the unavailable_while_parental string.
     */
    View.OnClickListener presetClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastHelper.getInstance().cancelToast();
                    ToastHelper.getInstance().showToast(getContext(), R.string.unavailable_while_parental, Toast.LENGTH_LONG);
                }
            };
    /**
     * Identifies the display format for a row.
     */
    public enum ViewMode {
        BROWSE,
        QUEUE,
        BROWSE_SELF_ALBUM,
    }

    /**
     * Constructs a new instance.
     *
     * @param context  the associated context object
     * @param viewMode display format to use
     * @param selIndex set selected index
     */
    public TrackListAdapter(Context context, PlaybackService playbackService, BitmapLoader imageLoader, ViewMode viewMode,
                            int selIndex) {
        // Resource id 0 is passed because getView inflates its own layouts and never lets
        // ArrayAdapter create rows.
        super(context, 0);
        this.mode = viewMode;
        // Colors are resolved once per adapter, so a mode's text colors do not change afterwards.
        this.primaryColor = resolveTextColor(context, mode, true);
        this.secondaryColor = resolveTextColor(context, mode, false);
        this.imageLoader = imageLoader;
        this.artworkSize =
                (int)context.getResources().getDimension(R.dimen.list_artwork_size);
        this.selectedIndex = selIndex;
        this.playbackService = playbackService;
    }

    /**
     * Builds a subtitle for a content item from two optional text fields, separated by " / " when
     * both are present.
     *
     * @param item the associated item
     * @return text representing the subtitle
     */
    private String formatSubtitle(ContentItem item) {
        String parent = item.getObjectId();
        String root = item.getParentId();
        // A missing part becomes an empty string, and the separator appears only when both parts
        // exist: ("X", "Y") gives "X / Y", ("X", null) gives "X", and (null, null) gives an empty
        // string.
        return (parent != null ? parent : "") + ((parent != null) && (root != null) ? " / " : "") +
                (root != null ? root : "");
    }

    /**
     * Creates a view to display a list row for a particular content item.
     *
     * @param holder row view holder to create a new row view around
     * @param item   the associated content item
     * @return new view
     */
    private View createRowView(RowHolder holder, ContentItem item) {
        // The holder records the state the row is built under, so getView can later tell whether
        // the row still matches.
        holder.highlightState = highlightEnabled;
        holder.isContainer = item.isContainer();
        holder.selectedIndex = selectedIndex;
        View rowView;
        // Containers get the browse-item layout, non-container MediaItem rows a layout chosen by
        // selector, and all other items a layout chosen by mode. Views a layout lacks stay null in
        // the holder, which is why the highlight pass below checks each one.
        if (item.isContainer()) {
            rowView = View.inflate(getContext(), R.layout.list_browse_item, null);
            holder.artworkView = (ImageView)rowView.findViewById(R.id.img_artwork);
            holder.subtitleView = (TextView)rowView.findViewById(R.id.subtitle);
            holder.titleView = (TextView)rowView.findViewById(R.id.title);
            holder.titleView.setTextColor(primaryColor);
            holder.badgeView = rowView.findViewById(R.id.img_badge);
        } else if (item instanceof MediaItem) {
            MediaItem mediaItem = (MediaItem)item;
            Selector selector = mediaItem.getSelector();
            // CD and USB rows carry artwork and a subtitle, NETWORK rows a preset icon and an
            // action button, and any other selector only a title.
            if ((selector == Selector.CD) || (selector == Selector.USB)) {
                rowView = View.inflate(getContext(), R.layout.list_track_item, null);
                holder.artworkView = (ImageView)rowView.findViewById(R.id.img_artwork);
                holder.subtitleView = (TextView)rowView.findViewById(R.id.subtitle);
            } else if (selector == Selector.NETWORK) {
                rowView = View.inflate(getContext(), R.layout.list_network_item, null);
                holder.subtitleView = (TextView)rowView.findViewById(R.id.subtitle);
                holder.presetIconView = rowView.findViewById(R.id.iv_preset_icon);
                holder.actionView = rowView.findViewById(R.id.btn_action);
            } else {
                rowView = View.inflate(getContext(), R.layout.list_player_item, null);
            }
            holder.titleView = (TextView)rowView.findViewById(R.id.title);
        } else if (mode == ViewMode.BROWSE) {
            rowView = View.inflate(getContext(), R.layout.list_track_item_theme, null);
            holder.artworkView = (ImageView)rowView.findViewById(R.id.img_artwork);
            holder.titleView = (TextView)rowView.findViewById(R.id.title);
            holder.titleView.setTextColor(primaryColor);
            holder.subtitleView = (TextView)rowView.findViewById(R.id.subtitle);
            holder.subtitleView.setTextColor(secondaryColor);
            holder.durationView = (TextView)rowView.findViewById(R.id.txt_duration);
            holder.actionView = rowView.findViewById(R.id.img_context_menu);
            if (placeholderDrawable != null) {
                holder.actionView.setImageDrawable(placeholderDrawable);
            }
            // Once a section index exists, the action view gets an extra right margin from
            // sectionIndexMargin; rows built before buildSectionIndex keep the default margin for
            // as long as they are reused.
            if (sectionIndex != null) {
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams)holder.actionView.getLayoutParams();
                params.rightMargin = rowView.getResources().
                        getDimensionPixelSize(R.dimen.sectionIndexMargin);
                params.setMargins(params.leftMargin, params.topMargin,
                        params.rightMargin, params.bottomMargin);
                holder.actionView.setLayoutParams(params);
            }
        } else if (mode == ViewMode.QUEUE) {
            rowView = View.inflate(getContext(), R.layout.list_queue_item, null);
            holder.artworkView = (ImageView)rowView.findViewById(R.id.img_artwork);
            holder.titleView = (TextView)rowView.findViewById(R.id.title);
            holder.titleView.setTextColor(primaryColor);
            holder.subtitleView = (TextView)rowView.findViewById(R.id.subtitle);
            holder.subtitleView.setTextColor(secondaryColor);
            holder.waveView = (WaveAnimationLineView)rowView.findViewById(R.id.img_wave);
            holder.actionView = rowView.findViewById(R.id.img_context_menu);
            if (placeholderDrawable != null) {
                holder.actionView.setImageDrawable(placeholderDrawable);
            }
        } else {
            rowView = View.inflate(getContext(), R.layout.list_track_item, null);
            holder.artworkView = (ImageView)rowView.findViewById(R.id.img_artwork);
            holder.subtitleView = (TextView)rowView.findViewById(R.id.subtitle);
            holder.titleView = (TextView)rowView.findViewById(R.id.title);
        }
        // In highlight mode every view the layout provides is tinted with the application's
        // overlay color or color filters; getView clears these filters before it discards a
        // holder.
        if (highlightEnabled) {
            if (holder.artworkView != null) {
                holder.artworkView.setColorFilter(PmsApplication.getPorterDuffFilter());
            }
            if (holder.subtitleView != null) {
                holder.subtitleView.setTextColor(PmsApplication.getOverlayColor());
            }
            if (holder.titleView != null) {
                holder.titleView.setTextColor(PmsApplication.getOverlayColor());
            }
            if (holder.badgeView != null) {
                holder.badgeView.setColorFilter(PmsApplication.getMatrixColorFilter());
            }
            if (holder.durationView != null) {
                holder.durationView.setTextColor(PmsApplication.getOverlayColor());
            }
            if (holder.actionView != null) {
                holder.actionView.setColorFilter(PmsApplication.getMatrixColorFilter());
            }
        }
        holder.placeholder = placeholderDrawable;
        // The row holder is stored under tag key -2.
        rowView.setTag(-2, holder);
        return rowView;
    }

    /**
     * Creates the formatted duration string from the first entry of a track's resource list.
     *
     * @param item the associated item
     * @return formatted duration string
     */
    private String formatDuration(ContentItem item) {
        // The first resource's getSize value goes to formatTime as milliseconds; an item with no
        // resources shows "--:--".
        long duration = 0;
        if ((item.getResources() != null) && !item.getResources().isEmpty()) {
            duration = ((AudioResource)item.getResources().get(0)).getSize();
        }
        return formatTime(duration);
    }

    /**
     * Obtains a theme color suitable for the primary or secondary text in a particular view
     * display mode.
     *
     * @param context     the associated context object
     * @param displayMode the list view display mode to consider
     * @param isPrimary   use primary text color when true, else secondary text color
     * @return resolved color
     */
    private int resolveTextColor(Context context, ViewMode displayMode, boolean isPrimary) {
        // Attribute indices follow array order: 0 and 1 are the browse primary and secondary
        // colors, 2 and 3 the queue active and inactive colors; any unset attribute yields black.
        TypedArray typedArray = context.obtainStyledAttributes(
                new int[]{R.attr.browsePrimaryTextColor, R.attr.browseSecondaryTextColor,
                        R.attr.textQueueActive, R.attr.textQueueInactive});
        int color;
        // QUEUE uses the queue colors; BROWSE, BROWSE_SELF_ALBUM and any other mode use the browse
        // colors.
        switch (displayMode) {
            case BROWSE:
                color = isPrimary ? typedArray.getColor(0, Color.BLACK) :
                        typedArray.getColor(1, Color.BLACK);
                break;
            case QUEUE:
                if (UiUtil.isLargeScreen(getContext())) {
                    color = isPrimary ? typedArray.getColor(2, Color.BLACK) :
                            typedArray.getColor(3, Color.BLACK);
                } else {
                    color = isPrimary ? typedArray.getColor(2, Color.BLACK) :
                            typedArray.getColor(3, Color.BLACK);
                }
                break;
            default:
                color = isPrimary ? typedArray.getColor(0, Color.BLACK) :
                        typedArray.getColor(1, Color.BLACK);
        }
        typedArray.recycle();
        return color;
    }

    /**
     * Loads per-item artwork into a list row thumbnail.  Cached artwork is shown when available;
     * otherwise the placeholder resource is shown and, unless artwork is hidden, artwork is loaded.
     *
     * @param targetView   image view to show artwork in
     * @param item         the associated item
     * @param placeholder  fallback drawable resource
     */
    private void loadArtwork(ImageView targetView, ContentItem item, int placeholder) {
        // The item is attached to the image view as its tag and any earlier tint is cleared,
        // because the view may come from a recycled row that showed another item in highlight
        // mode.
        targetView.setTag(item);
        targetView.clearColorFilter();
        // Cached artwork is displayed even when hideArtwork is set; hideArtwork only stops
        // uncached images from being loaded.
        if (imageLoader != null && imageLoader.isItemCached(item)) {
            imageLoader.displayImage(targetView, item, artworkSize, artworkSize, null);
        } else {
            targetView.setImageResource(placeholder);
            // The highlight tint applies only to placeholders other than the music drawable, so
            // the music placeholder stays untinted.
            if (highlightEnabled && (placeholder != R.drawable.music)) {
                targetView.setColorFilter(PmsApplication.getPorterDuffFilter());
            }
            if (!hideArtwork && imageLoader != null) {
                imageLoader.displayImage(targetView, item, artworkSize, artworkSize, null);
            }
        }
    }

    /**
     * Highlights portions of text in a text view (title or subtitle) to indicate where there is
     * matching search text, using the color #E65C5C.
     *
     * @param textView   text view to format with highlight text
     * @param text       plain text to output
     * @param findString search keyword to highlight in the plain text
     */
    private void setHighlightedText(TextView textView, String text, String findString) {
        // An empty or null keyword, or one not found case-insensitively, leaves the text plain and
        // skips HTML parsing.
        if (TextUtils.isEmpty(findString)) {
            textView.setText(text);
            return;
        }
        Pattern pattern = Pattern.compile(Pattern.quote(findString), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        if (!matcher.find()) {
            textView.setText(text);
            return;
        }
        // Perform an HTML escape on both text and search keyword
        findString = findString.replaceAll("<", "&lt;");
        findString = findString.replaceAll(">", "&gt;");
        findString = findString.replaceAll("\"", "&quot;");
        findString = findString.replaceAll("'", "&#39;");
        text = new String(text).replaceAll("<", "&lt;");
        text = text.replaceAll(">", "&gt;");
        text = text.replaceAll("\"", "&quot;");
        text = text.replaceAll("'", "&#39;");
        // The pattern is rebuilt from the escaped keyword so that it matches the escaped text. For
        // example, text Don't Stop and keyword 't s both escape to contain &#39;t, and the match
        // &#39;t S is wrapped in a font tag through $0, which keeps its original case.
        pattern = Pattern.compile(Pattern.quote(findString), Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(text);
        text = matcher.replaceAll("<font color=\"#E65C5C\">$0</font>");
        // Html.fromHtml turns the escapes back into characters and the font tags into colored
        // spans.
        textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
    }

    /**
     * Used to hold references to views present in the list row.
     */
    private static class RowHolder {
        ImageView artworkView;
        TextView titleView;
        TextView subtitleView;
        ImageView badgeView;
        TextView durationView;
        ImageView actionView;
        WaveAnimationLineView waveView;
        ImageView  presetIconView;
        boolean highlightState;
        int selectedIndex;
        Drawable placeholder;
        boolean isContainer;

    }

    /**
     * Formats the time in milli-seconds to string format.
     *
     * @param time time in milliseconds
     * @return the time as minutes and seconds, or "--:--" for zero
     */
    private String formatTime(long time) {
        // Zero means unknown and shows "--:--". Minutes are not split into hours: 3,725,000 ms is
        // 3725 seconds, which is 62 minutes and 5 seconds, giving "62:05". Values of 1000 minutes
        // or more are capped at "999:59".
        if (time == 0) return "--:--";
        long totalSeconds = time / 1000;
        int seconds = (int)(totalSeconds % 60);
        int minutes = (int)((totalSeconds / 60));
        if (minutes >= 1000)
            return "999:59";
        Formatter fmt = new Formatter();
        String displayTime = fmt.format("%d:%02d", minutes, seconds).toString();
        fmt.close();
        return displayTime;
    }

    @Override
    public void clear() {
        // Resetting searchText to an empty string turns off highlighting for rows bound after the
        // clear.
        super.clear();
        searchText = "";
    }

    @Override
    public void insert(ContentItem item, int pos) {
        // Only FlaggedContent updates queuePosition, so a later FlaggedContent insert overwrites
        // the earlier position.
        super.insert(item, pos);
        if (item instanceof FlaggedContent) {
            queuePosition = pos;
        }
    }

    public void buildSectionIndex() {
        // Rebuilds all three section structures from the current items; insert, remove and clear
        // do not touch them, so this has to run again after the items change.
        sectionIndex = new HashMap<>();
        int len = this.getCount();
        sectionPositions = new int[len];
        int count = 1, adjust = 0;
        // Null items map key "" to position 0 and increase adjust, so later section starts are
        // shifted back by the number of nulls before them: for null, "apple", "Bob" the index
        // becomes "" to 0, "A" to 0 and "B" to 1.
        for (int i = 0; i < len; i++) {
            if (this.getItem(i) == null) {
                sectionIndex.put("", 0);
                adjust++;
                sectionPositions[i] = 0;
            } else {
                String str = this.getItem(i) != null ? this.getItem(i).getDisplayName() : "";
                try {
                    // An empty or null display name throws here; the exception is swallowed, so
                    // that item adds no section and records the current section count.
                    String section = str.substring(0, 1).toUpperCase(Locale.getDefault());
                    if (!sectionIndex.containsKey(section)) {
                        sectionIndex.put(section, i - adjust);
                        count++;
                    }
                } catch (Exception e){}

                // count starts at 1 and grows with each new first letter, so each position stores
                // the number of distinct letters seen so far: "Apple", "avocado", "Banana" get 1,
                // 1 and 2.
                sectionPositions[i] = count - 1;
            }
        }

        Set < String > sectionLetters = sectionIndex.keySet();
        ArrayList < String > sectionList = new ArrayList < String > (sectionLetters);
        // Titles are sorted in String order, so the empty key for null items comes first.
        Collections.sort(sectionList);
        sectionTitles = new String[sectionList.size()];
        sectionList.toArray(sectionTitles);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // While highlight is enabled, or before buildSectionIndex, every section maps to position
        // 0; an index past the last title maps to the last item.
        if (this.sectionIndex != null && this.sectionTitles != null &&
                !highlightEnabled) {
            if (sectionIndex >= sectionTitles.length) {
                return this.getCount() - 1;
            }
            return this.sectionIndex.get(sectionTitles[sectionIndex]);
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns 0 before buildSectionIndex; after it, the position must be below the item count
        // at build time.
        if (sectionPositions == null) return 0;
        return sectionPositions[position];
    }

    @Override
    public Object[] getSections() {
        if (sectionTitles != null) {
            // A copy is returned, so callers cannot reorder the adapter's titles.
            return sectionTitles.clone();
        }
        return null;
    }

    /**
     * Provides a view which displays data for a particular content item in a list.
     *
     * @param position    position of the associated item within this adapter
     * @param convertView an existing view used for recycling, else <code>null</code>
     * @param parent      parent view group
     * @return a configured view for scrolling list
     */
    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View rowView;
        ContentItem item = getItem(position);
        // Null items get a fresh empty-row view with no RowHolder, so such a view is never reused
        // as a content row.
        if (item == null) {
            return View.inflate(getContext(), R.layout.list_empty_item, null);
        }
        RowHolder holder = convertView != null ? (RowHolder)convertView.getTag(-2) : null;
        // Use this instance's cached row view if supported and available.
        if ((holder == null) || (holder.isContainer != item.isContainer()) ||
                (holder.selectedIndex != selectedIndex) ||
                (holder.highlightState != highlightEnabled) ||
                holder.placeholder != placeholderDrawable) {
            // Before a mismatched row is replaced, the color filters that createRowView may have
            // applied to its image views are cleared.
            if (holder != null) {
                if (holder.badgeView != null) {
                    holder.badgeView.clearColorFilter();
                }
                if (holder.artworkView != null) {
                    holder.artworkView.clearColorFilter();
                }
                if (holder.actionView != null) {
                    holder.actionView.clearColorFilter();
                }
            }
            holder = new RowHolder();
            rowView = createRowView(holder, item);
        } else {
            rowView = convertView;
        }
        // Forcing the title visible undoes the GONE set for an unavailable preset in a recycled
        // row; the tuner branch below may hide it again.
        holder.titleView.setVisibility(View.GONE);
        holder.titleView.setVisibility(View.VISIBLE);
        setHighlightedText(holder.titleView, item.getDisplayName(), searchText);
        // Only MediaItem rows in BROWSE mode are filled further here; FlaggedContent rows and
        // MediaItem rows in other modes keep just the highlighted title set above.
        if (item instanceof MediaItem || item instanceof FlaggedContent) {
            if ((mode == ViewMode.BROWSE) && item instanceof MediaItem) {
                Selector selector = ((MediaItem) item).getSelector();
                if (selector == Selector.CD || selector == Selector.USB) {
                    // A CD or USB track with no artist text hides its subtitle and loads no
                    // artwork.
                    if (item.getArtist() != null && !item.getArtist().equals("")) {
                        holder.subtitleView.setText(formatSubtitle(item));
                        loadArtwork(holder.artworkView, item, R.drawable.music);
                        if (holder.subtitleView != null) {
                            holder.subtitleView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (holder.subtitleView != null) {
                            holder.subtitleView.setVisibility(View.GONE);
                        }
                    }
                }
                if ((selector == Selector.NETWORK) && (item instanceof TunerSource)) {
                    TunerSource tunerSource =  (TunerSource) item;
                    if (position >= 0 && position < iconResIds.length) {
                        holder.presetIconView.setImageResource(iconResIds[position]);
                    }
                    String presetTitle = "";
                    String presetSubtitle = "";
                    // When fastForward() returns true, the row shows only a dimmed icon and a
                    // three-line not-available message, with the title and action hidden.
                    if (tunerSource.fastForward()) {
                        holder.titleView.setVisibility(View.GONE);
                        holder.presetIconView.setAlpha(0.3f);
                        holder.subtitleView.setText(R.string.station_not_available);
                        holder.subtitleView.setLines(3);
                        holder.actionView.setVisibility(View.GONE);
                    } else {
                        presetTitle = (tunerSource.getDisplayName() != null)?(tunerSource.getDisplayName()).trim():"";
                        presetSubtitle = (tunerSource.getObjectId() != null)?(tunerSource.getObjectId()).trim():"";
                        if (!TextUtils.isEmpty(presetTitle)) {
                            holder.titleView.setText(presetTitle);
                        } else {
                            // A blank station name falls back to a numbered label, so position 2
                            // gives "Preset3", and the subtitle then shows a three-line
                            // not-available message.
                            holder.titleView.setText("Preset"+(position+1));
                        }
                        if (TextUtils.isEmpty(presetSubtitle)) {
                            presetSubtitle = "";
                        }
                        if (!TextUtils.isEmpty(presetTitle)) {
                            holder.subtitleView.setText(presetSubtitle);
                            holder.subtitleView.setLines(1);
                        } else {
                            holder.subtitleView.setText(R.string.actual_station_not_available);
                            holder.subtitleView.setLines(3);
                        }
                        holder.presetIconView.setAlpha(1.0f);
                        int backgroundColor = ContextCompat.getColor(getContext(), R.color.background_default);
                        ContentItem currentContent = playbackService.getCurrentContent();
                        int btnVisible = View.VISIBLE;
                        // The station whose preset number equals position + 1 is the one now
                        // playing. Its row gets the playing background and no action button, as
                        // does any row without a title; all other rows reset to the default
                        // background.
                        if ((currentContent instanceof TunerSource) && (
                                ((TunerSource) currentContent).getPresetNumber() == position + 1)) {
                            backgroundColor = ContextCompat
                                    .getColor(getContext(), R.color.background_box_current_playing_station);
                            btnVisible = View.GONE;
                        }
                        if (TextUtils.isEmpty(presetTitle)) {
                            btnVisible = View.GONE;
                        }
                        holder.actionView.setVisibility(btnVisible);
                        rowView.setBackgroundColor(backgroundColor);
                        holder.actionView.setOnClickListener(presetClickListener);
                    }
                }
            }
        } else if (item.isContainer()) {
            // Containers with children use the music placeholder and no subtitle. Childless
            // containers use the album placeholder and show getObjectId as the subtitle only in
            // BROWSE_SELF_ALBUM.
            if (item.hasChildren()) {
                loadArtwork(holder.artworkView, item, R.drawable.music);
                holder.subtitleView.setVisibility(View.GONE);
            } else {
                loadArtwork(holder.artworkView, item, R.drawable.album);
                if (mode == ViewMode.BROWSE_SELF_ALBUM) {
                    holder.subtitleView.setText(item.getObjectId());
                    holder.subtitleView.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitleView.setVisibility(View.GONE);
                }
            }
        } else {
            loadArtwork(holder.artworkView, item, R.drawable.music);
            setHighlightedText(holder.subtitleView, formatSubtitle(item), searchText);
            // In BROWSE the title color is set on every bind because rows are recycled: the
            // overlay color in highlight mode, the secondary color when UiUtil.isEligibleForPrompt
            // returns true, and the primary color otherwise.
            if ((mode == ViewMode.BROWSE)) {
                if(highlightEnabled) {
                    holder.titleView.setTextColor(PmsApplication.getOverlayColor());
                } else if (UiUtil.isEligibleForPrompt(playbackService, item)) {
                    holder.titleView.setTextColor(secondaryColor);
                } else {
                    holder.titleView.setTextColor(primaryColor);
                }
                holder.durationView.setVisibility(View.VISIBLE);
                holder.durationView.setText(formatDuration(item));
            } else if ((mode == ViewMode.QUEUE)) {
                holder.subtitleView.setVisibility(View.VISIBLE);
            }
        }
        if (mode == ViewMode.QUEUE) {
            // Rows after an inserted flagged entry shift the playing position by one.
            int playPosition = playingPosition;
            // With playingPosition 3 and a flagged entry inserted at 1, row 4 compares against 4
            // and shows the wave, while row 3 also compares against 4 and does not.
            if (playingPosition != -1 && queuePosition != -1 && queuePosition < position) {
                playPosition = playingPosition + 1;
            }
            if (position == playPosition) {
                holder.waveView.setVisibility(View.VISIBLE);
            } else {
                holder.waveView.setVisibility(View.INVISIBLE);
            }
            if (holder.titleView != null) {
                // Rows whose item reports isPlayable() true are drawn at 30% opacity and all
                // others fully opaque; both cases are set because rows are recycled.
                if (item.isPlayable()) {
                    holder.titleView.setAlpha(0.3f);
                    holder.subtitleView.setAlpha(0.3f);
                    holder.artworkView.setAlpha(0.3f);
                    holder.actionView.setAlpha(0.3f);
                } else {
                    holder.titleView.setAlpha(1.0f);
                    holder.subtitleView.setAlpha(1.0f);
                    holder.artworkView.setAlpha(1.0f);
                    holder.actionView.setAlpha(1.0f);
                }
            }
        }
        // The plain tag holds the row position while the RowHolder stays under key -2, so the two
        // tags do not clash.
        rowView.setTag(position);
        return rowView;
    }

    @Override
    public void remove(ContentItem item) {
        super.remove(item);
        // Removing any FlaggedContent clears queuePosition, which ends the queue-row shift in
        // getView.
        if (item instanceof FlaggedContent)
            queuePosition = -1;
    }

    public void setDragHandleDrawable(@Nullable Drawable placeholderDrawable) {
        // The refresh makes getView run again, where the changed drawable reference forces rows
        // built with the previous drawable to be rebuilt.
        this.placeholderDrawable = placeholderDrawable;
        notifyDataSetChanged();
    }

    public void setHighlightEnabled(boolean enabled) {
        // Only a real change triggers a refresh, which rebuilds rows because their holder's
        // highlight flag no longer matches.
        if (highlightEnabled != enabled) {
            highlightEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    /**
     * Takes effect on the next loadArtwork call; no refresh is triggered.
     */
    public void setHideArtwork(boolean hideArtwork) {
        this.hideArtwork = hideArtwork;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Does not refresh the list; visible rows change only after the caller notifies the adapter.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    /**
     * Applies to rows bound afterwards; visible rows keep their highlighting until the list is
     * refreshed.
     */
    public void setSearchText(String value) {
        searchText = value;
    }
}
