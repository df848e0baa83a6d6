/*
 * Supplies the rows of the music source list, one ListEntry per row, with a layout chosen by the
 * entry's ItemType and colors tinted by a display mode. The mode comes from an observer on the
 * application's activity state. registerObserver primes it with the current state and subscribes,
 * unregisterObserver stops updates, and each change of mode calls notifyDataSetChanged. getView
 * keeps a recycled row only when its holder was built for the same type and mode; otherwise
 * inflateItemView builds a new row and applies that mode's tints. getView then binds the entry's
 * text, icon, colors and listeners, and device rows load their icons through the BitmapLoader.
 */
package app.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.cache.BitmapLoader;
import app.player.Selector;
import app.speaker.ListEntry;
import app.state.ObservableState;

import com.zennolor.avc.diga.musicstreaming.data.LauncherItem;
import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.device.SelfDevice;
import com.zennolor.avc.diga.musicstreaming.device.UpnpDevice;
import com.zennolor.avc.diga.musicstreaming.wizard.WizardDividerView;
import com.zennolor.musiccontrol.PmsApplication;
import com.zennolor.musiccontrol.R;
import com.valnovia.remotebrowser.ItemIcon;

import java.util.Observable;
import java.util.Observer;

public class SourceListAdapter extends ArrayAdapter<ListEntry> {

    private Context context = null;
    /**
     * May be null. In that case loadDeviceIcon shows only the placeholder for devices that have an
     * icon URL.
     */
    private BitmapLoader imageLoader = null;

    /**
     * Pixel size read from R.dimen.player_icon_size and used as both width and height when device
     * icons are requested.
     */
    private int iconSize = 0;

    /**
     * When true, loadDeviceIcon still shows cached icons but starts no load for uncached ones. It
     * is set through setIconsHidden.
     */
    private boolean iconsHidden = false;

    // Holds value indicating special display mode
    private int displayMode = 0;

    /**
     * Title colors for enabled and disabled SERVICE and OTHER_MUSIC_APP rows. They are resolved
     * from the theme attributes textLightMain and textMain and fall back to black.
     */
    private final int highlightColor;
    private final int normalColor;

    /**
     * Receives the LauncherItem when the action icon of a SERVICE row is tapped in display mode 0.
     */
    final private LauncherItemListener itemListener;

    /**
     * Takes displayMode from the ObservableState category, except that player states 1, 2, 7 and 9
     * force mode 0. For example, category 2 with state 3 gives mode 2, while category 2 with state
     * 7 gives mode 0. The data argument is ignored. notifyDataSetChanged runs only when the mode
     * actually changes, and it makes getView rebuild every row whose holder was made for the old
     * mode.
     */
    private final Observer playerObserver = new Observer() {

        @Override
        public void update(Observable observable, Object data) {
            if (observable instanceof ObservableState) {
                final ObservableState state = (ObservableState) observable;
                int mode = state.getCategory();
                int playerState = state.getState();
                // These player states fall back to the normal display mode
                if (playerState == 1 || playerState == 2
                        || playerState == 7 || playerState == 9) {
                    mode = 0;
                }
                if (displayMode != mode) {
                    displayMode = mode;
                    notifyDataSetChanged();
                }
            }
        }
    };

    public SourceListAdapter(final Context context, final BitmapLoader imageLoader,
            LauncherItemListener launcherItemListener) {
        // No list is passed to the superclass, so the adapter starts empty and entries have to be
        // added through ArrayAdapter's add methods. getView inflates its own layouts instead of
        // using the resource given here.
        super(context, R.layout.item_source);

        this.context = context;
        this.imageLoader = imageLoader;

        iconSize = (int) context.getResources().getDimension(R.dimen.player_icon_size);
        // Retrieve the colors used for highlighting the active items
        TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.textLightMain, R.attr.textMain});
        // Indexes 0 and 1 follow the order of the attribute array above. recycle releases the
        // TypedArray, so it has to come after both reads.
        highlightColor = a.getColor(0, Color.BLACK);
        normalColor = a.getColor(1, Color.BLACK);
        a.recycle();

        itemListener = launcherItemListener;

    }

    /**
     * Builds a fresh row for the entry's type and records that type and the current displayMode in
     * the holder. getView later compares both to decide whether a recycled row can be kept. In
     * modes 1 to 3 the tints are applied here, once at inflation, not on each bind; mode 0 adds no
     * filters. The holder is stored as the view's tag.
     */
    private View inflateItemView(SourceViewHolder holder, final ListEntry item) {
        View view = null;
        holder.itemType = item.type;
        holder.mode = displayMode;

        // Inflate item and apply multiroom colors if needed
        switch (item.type) {
            case SELF: // intentional fall through
            case DMS: // intentional fall through
            case MCU: // intentional fall through
            case PLAYLIST: // intentional fall through
            case RECENTLY_PLAYED: // intentional fall through
            case TORLENIA: {
                view = View.inflate(context, R.layout.item_source, null);
                holder.icon = (ImageView) view.findViewById(R.id.items_list_icon);
                holder.title = (TextView) view.findViewById(R.id.items_list_text);
                holder.trailingIcon = (ImageView) view.findViewById(R.id.items_list_icon_action);
                holder.actionIcon = null;

                // Apply tint filters where needed
                switch (displayMode) {
                    // Mode 1 highlights only the SELF row, with the overlay color and the
                    // porter-duff icon filter. Every other row of these types gets the matrix
                    // filter and a tinted copy of its layout text color.
                    case 1:
                        if (item.type == ItemType.SELF) {
                            holder.icon.setColorFilter(PmsApplication.getPorterDuffFilter());
                            holder.title.setTextColor(PmsApplication.getOverlayColor());
                            holder.trailingIcon.setColorFilter(PmsApplication.getMatrixColorFilter());
                        } else {
                            holder.icon.setColorFilter(PmsApplication.getMatrixColorFilter());
                            holder.title.setTextColor(PmsApplication.tintColor(holder.title.getCurrentTextColor()));
                            holder.trailingIcon.setColorFilter(PmsApplication.getMatrixColorFilter());
                        }
                        break;
                    // Mode 2 highlights MCU rows instead and leaves the icon unfiltered when the
                    // MCU's player type is BLUETOOTH.
                    case 2:
                        if (item.type == ItemType.MCU) {
                            // set the filter only if type is not BLUETOOTH
                            if (item.playerType != Selector.BLUETOOTH) {
                                holder.icon.setColorFilter(PmsApplication.getPorterDuffFilter());
                            }
                            holder.title.setTextColor(PmsApplication.getOverlayColor());
                            holder.trailingIcon.setColorFilter(PmsApplication.getMatrixColorFilter());
                        } else {
                            holder.icon.setColorFilter(PmsApplication.getMatrixColorFilter());
                            holder.title.setTextColor(PmsApplication.tintColor(holder.title.getCurrentTextColor()));
                            holder.trailingIcon.setColorFilter(PmsApplication.getMatrixColorFilter());
                        }
                        break;
                    // Mode 3 tints every row of these types in the same way.
                    case 3:
                        holder.icon.setColorFilter(PmsApplication.getMatrixColorFilter());
                        holder.title.setTextColor(PmsApplication.tintColor(holder.title.getCurrentTextColor()));
                        holder.trailingIcon.setColorFilter(PmsApplication.getMatrixColorFilter());
                        break;
                }
            }
            break;

            // The action container is made visible here and also serves as holder.actionIcon. That
            // is the view getView gives a click listener in mode 0.
            case SERVICE: {
                view = View.inflate(context, R.layout.item_source_service, null);
                View actionIconParent = view.findViewById(R.id.items_list_icon_action_parent);
                actionIconParent.setVisibility(View.VISIBLE);
                holder.icon = (ImageView) view.findViewById(R.id.items_list_icon);
                holder.title = (TextView) view.findViewById(R.id.items_list_text);
                holder.trailingIcon = null;
                holder.actionIcon = (ImageView) view.findViewById(R.id.items_list_icon_action_parent);

                // Apply tint filters where needed
                switch (displayMode) {
                    case 1:
                        // intentional fall through
                    case 2:
                        holder.icon.setColorFilter(PmsApplication.getMatrixColorFilter());
                        holder.title.setTextColor(PmsApplication.tintColor(holder.title.getCurrentTextColor()));
                        holder.actionIcon.setColorFilter(PmsApplication.getMatrixColorFilter());
                        break;
                    // In mode 3 the icon keeps its colors and the title takes the overlay color.
                    // getView still sets the final title color of SERVICE rows on each bind.
                    case 3:
                        holder.title.setTextColor(PmsApplication.getOverlayColor());
                        holder.actionIcon.setColorFilter(PmsApplication.getMatrixColorFilter());
                        break;
                }
            }

            break;

            // The title starts in the theme's textColorTransparent color, falling back to black.
            // In modes 1 to 3 that starting color is passed through tintColor.
            case ADD_SERVICE: {
                // Resolve attributes
                final TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.textColorTransparent});
                final int color = a.getColor(0, Color.BLACK);
                a.recycle();

                view = View.inflate(context, R.layout.item_source_service, null);
                holder.icon = (ImageView) view.findViewById(R.id.items_list_icon);
                holder.title = (TextView) view.findViewById(R.id.items_list_text);
                holder.title.setTextColor(color);
                holder.trailingIcon = null;
                holder.actionIcon = null;

                // Apply tint filters where needed
                switch (displayMode) {
                    case 1:
                        // intentional fall through
                    case 2:
                        // intentional fall through
                    case 3:
                        holder.icon.setColorFilter(PmsApplication.getMatrixColorFilter());
                        holder.title.setTextColor(PmsApplication.tintColor(holder.title.getCurrentTextColor()));
                        break;
                }
            }
            break;

            // Section headers have no icon. In any non-zero mode the divider is switched to its
            // wizard state and the title color is tinted.
            case SECTION: {
                view = View.inflate(context, R.layout.item_section, null);
                holder.icon = null;
                holder.title = (TextView) view.findViewById(R.id.items_list_text);
                holder.trailingIcon = null;
                holder.actionIcon = null;

                // Switch the divider to its wizard state
                switch (displayMode) {
                    case 1:
                        // intentional fall through
                    case 2:
                        // intentional fall through
                    case 3:
                        WizardDividerView wizardDivider = (WizardDividerView)
                                view.findViewById(R.id.divider);
                        wizardDivider.setWizardState(true);
                        holder.title.setTextColor(PmsApplication.tintColor(holder.title.getCurrentTextColor()));
                        break;
                }

            }
            break;

            case OTHER_MUSIC_APP:
                view = View.inflate(context, R.layout.item_source_other_music_app, null);
                holder.icon = (ImageView) view.findViewById(R.id.items_list_icon);
                holder.title = (TextView) view.findViewById(R.id.items_list_text);
                holder.trailingIcon = null;
                holder.actionIcon = null;

                // Apply tint filters where needed
                switch (displayMode) {
                    case 1:
                        // intentional fall through
                    case 2:
                        // intentional fall through
                    case 3:
                        holder.icon.setColorFilter(PmsApplication.getMatrixColorFilter());
                        holder.title.setTextColor(PmsApplication.tintColor(holder.title.getCurrentTextColor()));
                        break;
                }

                break;

            // LOADING and PADDING rows only inflate a layout. Their holder keeps no views, and
            // getView binds nothing for them.
            case LOADING:
                view = View.inflate(context, R.layout.item_progressbar, null);
                holder.icon = null;
                holder.title = null;
                holder.trailingIcon = null;
                break;

            case PADDING:
                view = View.inflate(context, R.layout.item_padding, null);
                holder.icon = null;
                holder.title = null;
                holder.trailingIcon = null;
                break;

            // Any other type falls back to a plain platform list row, and its holder gets no
            // views.
            default:
                view = View.inflate(context, android.R.layout.simple_list_item_1, null);
                break;
        }

        // This tag is how getView finds the holder, with its recorded type and mode, on a recycled
        // row.
        view.setTag(holder);

        return view;
    }

    /**
     * Tags the ImageView with the device, then chooses what to show. With no icon URL it shows the
     * placeholder. When the loader has the image cached, it shows the cached image. Otherwise it
     * shows the placeholder, which is replaced by a loaded image unless icons are hidden or there
     * is no loader.
     */
    private void loadDeviceIcon(final ImageView imageView, Device device) {
        // tag view item with associated device
        imageView.setTag(device);

        if (((UpnpDevice) device).getIconUrl() == null) {
            imageView.setImageResource(R.drawable.image_place_holder);
        } else if (imageLoader != null && imageLoader.isDeviceCached(device)) {
            // if image is cached set it directly
            imageLoader.displayDevice(imageView, device, iconSize, iconSize, null);
        } else {
            // set place holder
            imageView.setImageResource(R.drawable.image_place_holder);
            if (!iconsHidden) {
                // only load image if icons are not hidden in multiroom overlay
                if (imageLoader != null) {
                    // load image into view
                    imageLoader.displayDevice(imageView, device,
                            iconSize, iconSize, null);
                }
            }
        }
    }

    /**
     * Runs the observer once against the current activity state before subscribing, so displayMode
     * matches that state before any rows are drawn. Pair this call with unregisterObserver.
     */
    public final void registerObserver() {
        playerObserver.update(PmsApplication.getActivityObservable(), PmsApplication.getBaseCounter());
        PmsApplication.addActivityObserver(playerObserver);
    }

    /**
     * Applies to icons requested after the call; rows already bound are not reloaded.
     */
    public void setIconsHidden(boolean iconsHidden) {
        this.iconsHidden = iconsHidden;
    }

    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        final ListEntry item = getItem(position);
        SourceViewHolder holder = null;

        // If the convert view is valid, reuse it
        if (convertView != null) {
            // Recycled rows carry the SourceViewHolder that inflateItemView stored as their tag.
            holder = (SourceViewHolder) convertView.getTag();
        }

        // Check if we need a new view or if we need to convert the old one
        if (holder == null || holder.itemType != item.type || holder.mode != displayMode) {

            // Inflate view according to its type
            if (holder != null) {
                // Clears the color filters that inflateItemView left on the old row's icon views.
                if (holder.icon != null) {
                    holder.icon.clearColorFilter();
                }
                if (holder.trailingIcon != null) {
                    holder.trailingIcon.clearColorFilter();
                }

                if (holder.actionIcon != null) {
                    holder.actionIcon.clearColorFilter();
                }
            }

            // A row is rebuilt whenever the recycled one was made for another type or display
            // mode. For example, every row is rebuilt after the mode changes from 0 to 1, because
            // tints are applied only at inflation.
            holder = new SourceViewHolder();
            convertView = inflateItemView(holder, item);
        }

        // Fill item views with content and apply style changes dependent on the
        // items state.
        switch (item.type) {
            // Binding runs for new and recycled rows alike. Text and icons are set on every call,
            // and title colors too for some types.
            case SELF:
                // Own device
                holder.title.setText(SelfDevice.getPrimaryNameId());
                holder.icon.setImageResource(R.drawable.ic_phone);
                break;
            case DMS:
                // External Device
                holder.title.setText(item.device.getName());
                // DMS rows crop the device image to fill the icon. A row is rebuilt whenever its
                // type changes, so this scale type stays within DMS rows.
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                loadDeviceIcon(holder.icon, item.device);
                break;
            case SERVICE:
                // Streaming Service
                holder.title.setText(item.launcherItem.getName());
                holder.icon.setImageResource(item.launcherItem.getIconId());
                // Fill item with normal content
                if (displayMode == 0) {
                    // The title color depends on the mode. Mode 0 uses highlightColor when the
                    // entry is enabled and normalColor when it is not. Mode 3 uses the overlay
                    // color when enabled and a tinted normalColor when not. Modes 1 and 2 use
                    // tinted versions of both colors.
                    if (item.enabled) {
                        holder.title.setTextColor(highlightColor);
                    } else {
                        holder.title.setTextColor(normalColor);
                    }
                } else if (displayMode == 3 && item.type == ItemType.SERVICE) {
                    if (item.enabled) {
                        holder.title.setTextColor(PmsApplication.getOverlayColor());
                    } else {
                        holder.title.setTextColor(PmsApplication.tintColor(normalColor));
                    }
                } else {
                    if (item.enabled) {
                        holder.title.setTextColor(PmsApplication.tintColor(highlightColor));
                    } else {
                        holder.title.setTextColor(PmsApplication.tintColor(normalColor));
                    }
                }

                // If available, attach an click listener
                if (item.type == ItemType.SERVICE && (displayMode == 0)) {
                    // The action icon gets a listener only in mode 0. A mode change rebuilds the
                    // row, so rows in other modes carry no listener from earlier binds. The
                    // listener captures this position's entry, and a recycled mode 0 row has its
                    // listener replaced on the next bind.
                    FragmentManager frgManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
                    frgManager.findFragmentByTag("SourceFragment");
                    holder.actionIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Allow the item listener to handle
                            itemListener.onLauncherItemSelected(item.launcherItem);
                        }
                    });
                }
                break;
            case ADD_SERVICE:
                holder.title.setText(getContext().getResources().getString(R.string.source_add_music_service));
                holder.icon.setImageResource(R.drawable.ic_source_add_service);
                break;
            case MCU:
                // MCU rows take both their name and their icon from the entry's player type.
                holder.title.setText(item.playerType.getName(context.getResources()));
                holder.icon.setImageResource(item.playerType.getIconId());
                break;
            // Section headers use the entry's playerId field as their title text.
            case SECTION:
                // Header
                holder.title.setText(item.playerId);
                break;
            case PLAYLIST:
                // Playlist
                holder.title.setText(getContext().getResources().getString(R.string.source_playlists));
                holder.icon.setImageResource(R.drawable.ic_playlist);
                break;
            case OTHER_MUSIC_APP:
                holder.title.setText(context.getString(R.string.source_other_music_app));

                holder.icon.setImageResource(R.drawable.ic_source_other_music_app);

                // Uses the same enabled and disabled colors as SERVICE rows in mode 0. In every
                // other mode both colors pass through tintColor, and there is no overlay case.
                if (displayMode == 0) {
                    if (item.enabled) {
                        holder.title.setTextColor(highlightColor);
                    } else {
                        holder.title.setTextColor(normalColor);
                    }
                } else {
                    if (item.enabled) {
                        holder.title.setTextColor(PmsApplication.tintColor(highlightColor));
                    } else {
                        holder.title.setTextColor(PmsApplication.tintColor(normalColor));
                    }
                }

                break;
            case RECENTLY_PLAYED:
                // Recently played
                holder.title.setText(getContext().getResources().getString(R.string.source_recently_played));
                holder.icon.setImageResource(R.drawable.ic_recently_played);
                break;

            case TORLENIA:
                // A missing icon is treated as a folder, which falls into the default Torlenia logo
                // below.
                ItemIcon serviceId = item.icon;
                if (serviceId == null) {
                    serviceId = ItemIcon.eItemIconFolder;
                }

                // Torlenia rows also use playerId as their title.
                holder.title.setText(item.playerId);

                // Only the Deezer and Tidal icon values have logos of their own.
                switch (serviceId) {
                    case eItemIconDeezer: holder.icon.setImageResource(R.drawable.ic_source_service_logo_deezer); break;
                    case eItemIconTidal: holder.icon.setImageResource(R.drawable.ic_source_service_logo_tidal); break;
                    default: holder.icon.setImageResource(R.drawable.ic_source_torlenia); break;
                }

            // TORLENIA has no break and ends up here, which only leaves the switch. LOADING and
            // PADDING rows carry no content to bind.
            default:
            case LOADING:
            case PADDING:
                break;
        }

        return convertView;
    }

    /**
     * Stops the mode updates started by registerObserver. displayMode keeps its last value.
     */
    public final void unregisterObserver() {
        PmsApplication.removeActivityObserver(playerObserver);
    }

    /**
     * A row must pass both the type check below and ArrayAdapter's own isEnabled to be clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        // Header and loading indicators are never clickable
        return ((ListEntry) getItem(position)).type != ItemType.SECTION
                && ((ListEntry) getItem(position)).type != ItemType.LOADING
                && ((ListEntry) getItem(position)).type != ItemType.PADDING && super.isEnabled(position);

    }

    /**
     * Caches a row's views together with the type and display mode the row was inflated for. Views
     * that a layout lacks stay null.
     */
    private static class SourceViewHolder {
        ImageView icon;
        ImageView actionIcon;
        ImageView trailingIcon;
        TextView title;
        ItemType itemType;
        int mode;
    }

    /**
     * inflateItemView and getView switch on these values to choose each row's layout, tints and
     * bound content.
     */
    public enum ItemType {
        SELF,
        DMS,
        SERVICE,
        ADD_SERVICE,
        MCU,
        SECTION,
        PLAYLIST,
        OTHER_MUSIC_APP,
        LOADING,
        RECENTLY_PLAYED,
        PADDING,
        TORLENIA
    }

    /*
    Launcher Item Listener
    */
    public interface LauncherItemListener {

        /**
         * Called from a SERVICE row's action icon with that entry's LauncherItem.
         */
        void onLauncherItemSelected(LauncherItem item);
    }
}
