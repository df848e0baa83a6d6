/*
 * Builds a fixed list of help rows for a RecyclerView: link rows that open a web address when
 * tapped, and one checkbox row that mirrors a per-player crossfade flag held by the shared
 * SpeakerManager. Each row item reports its view type, onCreateViewHolder builds the matching
 * holder from that type, and binding is handed back to the item itself. The setting row registers
 * a listener and requests the current flag as soon as it is constructed, so the owner must call
 * dispose to detach it; finalize calls dispose as a fallback if that never happened.
 */
package app.adapter;

import kotlin.jvm.functions.Function3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.musiccontrol.R;

import app.mcu.listener.GetFlagCommand;
import app.mcu.listener.McuCommandApi;
import app.mcu.listener.McuEventListenerStub;
import app.mcu.listener.SetBooleanCommand;
import app.mcu.listener.SpeakerManager;
import kotlin.Unit;

public class HelpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Filled once in the constructor, so positions map straight to array indices and the item
     * count and view types never change afterwards.
     */
    private final Item[] items;
    private boolean disposed = false;

    /**
     * The key is the player id given to the setting row, which matches incoming crossfade events
     * against it and uses it for its get and set commands; passing this lets that row call
     * notifyDataSetChanged.
     */
    public HelpAdapter(String key) {
        this.items = new Item[]{
                new LinkItem(R.string.setup_wifi_speaker, "https://www.google.com/cast/learn/audio/"),
                new LinkItem(R.string.get_cast_apps, "https://www.google.com/cast/apps/"),
                new SettingItem(key, this, R.string.config_crossfade, R.string.config_crossfade_summary),
                new LinkItem(R.string.help, "https://support.google.com/googlecast/answer/6076570"),
                new LinkItem(R.string.feedback, "https://support.google.com/googlecast/answer/6121012"),
                new LinkItem(R.string.tos, "http://www.google.com/policies/terms/"),
                new LinkItem(R.string.privacy_policy, "http://www.google.com/policies/privacy/"),
        };
    }

    @Override
    public int getItemCount() {
        return this.items.length;
    }

    @Override
    public int getItemViewType(int position) {
        // The item supplies its own type, so the holder created for a position is the kind its
        // bind accepts; any other holder makes bind throw IllegalArgumentException.
        return this.items[position].getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        this.items[position].bind(holder);
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each case matches one item class's VIEW_TYPE constant: 0 header, 1 link, 2 check.
        switch (viewType) {
            case HeaderItem.VIEW_TYPE: return HeaderItem.createHolder(inflater, parent);
            case LinkItem.VIEW_TYPE: return LinkItem.createHolder(inflater, parent);
            case CheckItem.VIEW_TYPE: return CheckItem.createHolder(inflater, parent);
        }
        return null;
    }

    /**
     * Unregistering each setting row also ends its retry loop, because that loop checks the row's
     * own disposed flag before sending another request.
     */
    public void dispose() {
        this.disposed = true;
        for (Item item: this.items) {
            if (item instanceof SettingItem) {
                ((SettingItem)item).unregister();
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Runs dispose only when the owner has not already done so.
        if (!this.disposed) {
            this.dispose();
        }
        super.finalize();
    }

    /**
     * The view type is fixed by the subclass constructor; bind fills a holder created for that
     * type, and activate performs the row's tap action using the tapped view's context.
     */
    private static abstract class Item {
        private final int viewType;

        Item(int viewType) {
            this.viewType = viewType;
        }

        abstract void bind(RecyclerView.ViewHolder holder);
        abstract void activate(Context view);

        final int getViewType() {
            return this.viewType;
        }
    }

    private static class HeaderItem extends Item {

        protected HeaderItem() {
            super(HeaderItem.VIEW_TYPE);
        }

        static final int VIEW_TYPE = 0;

        static RecyclerView.ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.help_header, parent, false);
            return new HeaderHolder(view);
        }

        final static class HeaderHolder extends RecyclerView.ViewHolder {
            TextView title;
            HeaderHolder(View view) {
                super(view);
                title = view.findViewById(R.id.header_title);
            }
        }

        @Override
        protected void bind(RecyclerView.ViewHolder holder) {
            // Header rows have no bind or tap behaviour here, and both methods throw when called.
            throw new AbstractMethodError();
        }

        @Override
        protected void activate(Context context) {
            throw new AbstractMethodError();
        }
    }

    private static class LinkItem extends Item {
        private final @StringRes int titleRes;
        private final String url;

        LinkItem(@StringRes int titleRes, String url) {
            super(LinkItem.VIEW_TYPE);
            this.titleRes = titleRes;
            this.url = url;
        }

        private static final int VIEW_TYPE = 1;
        static RecyclerView.ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.help_link, parent, false);
            return new LinkHolder(view);
        }

        static final class LinkHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final ViewGroup row;
            LinkHolder(View view) {
                super(view);
                this.title = view.findViewById(R.id.title);
                this.row = view.findViewById(R.id.row);
            }
        }

        @Override
        void bind(RecyclerView.ViewHolder holder) {
            if (holder instanceof LinkHolder) {
                LinkHolder linkHolder = (LinkHolder)holder;
                linkHolder.title.setText(titleRes);
                // The listener is set again on every bind because holders are recycled between
                // rows; it refers to this item, so a reused holder opens this row's address.
                linkHolder.row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LinkItem.this.activate(view.getContext());
                    }
                });
            } else {
                throw new IllegalArgumentException("Invalid holder");
            }
        }

        @Override
        void activate(Context context) {
            // A null context is skipped. startActivity throws a RuntimeException
            // (ActivityNotFoundException) when no app handles the address, and that is swallowed
            // so a tap never crashes the screen.
            if (context != null) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.url)));
                } catch (RuntimeException e) {
                    // ignore
                }
            }
        }
    }

    private static abstract class CheckItem extends Item {
        private final @StringRes int titleRes;
        private final @StringRes int summaryRes;
        /**
         * Shared state between the UI and the setting callbacks: bind copies it into the checkbox,
         * and a row click copies the checkbox state back.
         */
        boolean checked;

        CheckItem(@StringRes int titleRes, @StringRes int summaryRes) {
            super(CheckItem.VIEW_TYPE);
            this.titleRes = titleRes;
            this.summaryRes = summaryRes;
        }

        private static final int VIEW_TYPE = 2;
        static RecyclerView.ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.help_check, parent, false);
            return new CheckHolder(view);
        }

        static final class CheckHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView summary;
            final CheckBox checkBox;
            final ViewGroup row;
            CheckHolder(View view) {
                super(view);
                this.title = view.findViewById(R.id.title);
                this.summary = view.findViewById(R.id.summary);
                this.checkBox = view.findViewById(R.id.check_box);
                this.row = view.findViewById(R.id.row);
            }
        }

        @Override
        void bind(RecyclerView.ViewHolder holder) {
            if (holder instanceof CheckHolder) {
                final CheckHolder checkHolder = (CheckHolder)holder;
                checkHolder.title.setText(titleRes);
                checkHolder.summary.setText(summaryRes);
                checkHolder.checkBox.setChecked(this.checked);
                checkHolder.row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The box is toggled first and then read, so checked holds the new state
                        // before activate sends it; for example checked false, box toggled to
                        // true, checked becomes true, and SetBooleanCommand(key, true) is sent.
                        checkHolder.checkBox.toggle();
                        CheckItem.this.checked = checkHolder.checkBox.isChecked();
                        CheckItem.this.activate(view.getContext());
                    }
                });
            } else {
                throw new IllegalArgumentException("Invalid holder");
            }
        }
    }

    private static class SettingItem extends CheckItem {
        private final String key;
        private final RecyclerView.Adapter adapter;
        /**
         * Fetched once per item from the shared instance; listener registration and every command
         * go through it.
         */
        private final SpeakerManager settings = SpeakerManager.getShared();

        private boolean disposed = false;

        /**
         * Events for other player ids are ignored, and notifyDataSetChanged runs only when the
         * value actually differs, so repeated identical events do not rebind the whole list.
         */
        private final McuCommandApi listener = new McuEventListenerStub() {
            @Override
            public void setPlayerCrossfade(@NonNull String playerId, boolean value) {
                if (SettingItem.this.key.equals(playerId)) {
                    if (SettingItem.this.checked != value) {
                        SettingItem.this.checked = value;
                        SettingItem.this.adapter.notifyDataSetChanged();
                    }
                }
            }
        };

        SettingItem(String key, RecyclerView.Adapter adapter, @StringRes int titleRes, @StringRes int summaryRes) {
            super(titleRes, summaryRes);
            this.key = key;
            this.adapter = adapter;

            // Registering before requesting the current value means crossfade events that arrive
            // while the request is outstanding still update the row.
            this.settings.addListener(this.listener);
            this.settings.execute(new GetFlagCommand(this.key, new Function3<String, SpeakerManager.ResultCode, Boolean, Unit>() {
                @Override
                public Unit invoke(@Nullable String id, @NonNull SpeakerManager.ResultCode resultCode, @Nullable Boolean boolResult) {
                    // A result counts only when resultCode is NONE and a value is present; for
                    // example NONE with null falls through to the retry branch.
                    if (resultCode == SpeakerManager.ResultCode.NONE && boolResult != null) {
                        if (SettingItem.this.checked != boolResult) {
                            SettingItem.this.checked = boolResult;
                            SettingItem.this.adapter.notifyDataSetChanged();
                        }
                    } else if (!SettingItem.this.disposed) {
                        // retry until a value arrives or the item is unregistered
                        SettingItem.this.settings.execute(new GetFlagCommand(SettingItem.this.key, this));
                    }
                    return Unit.INSTANCE;
                }
            }));
        }


        @Override
        void activate(Context context) {
            // The value sent is the one the click handler already stored. The callback ignores the
            // result, so the row keeps showing that state until a matching crossfade event or
            // query result changes it.
            this.settings.execute(new SetBooleanCommand(this.key, this.checked, new Function3<String, SpeakerManager.ResultCode, Boolean, Unit>() {
                @Override
                public Unit invoke(@Nullable String id, @NonNull SpeakerManager.ResultCode resultCode, @Nullable Boolean boolResult) {
                    return Unit.INSTANCE;
                }
            }));
        }

        @Override
        protected void finalize() throws Throwable {
            // Falls back to unregistering if the owning adapter was never disposed.
            if (!this.disposed) {
                this.unregister();
            }
            super.finalize();
        }

        /**
         * Sets disposed first, so a pending GetFlag callback stops retrying, then removes the
         * listener so later events no longer reach this item or notify its adapter.
         */
        void unregister() {
            this.disposed = true;
            this.settings.removeListener(this.listener);
        }
    }
}
