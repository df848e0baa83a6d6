/*
 * Builds the top-level menu of media sources, keeps one toggle row in step with the AllPlay
 * devices the DeviceManager reports, and checks through a MediaStore query whether any local audio
 * exists. Attaching fills the menu and starts device listening, and the listener refreshes the
 * toggle on the UI thread. Destroying the view stops listening. Menu clicks and the extra button
 * go to the host's TopScreenCallback. The host must implement both ServiceProvider, for
 * BaseFragment, and TopScreenCallback.
 */
package app.fragments;

import allplay.MediaItem;
import allplay.SpeakerGroup;

import R.PrefUtil;
import R.MediaUtils;
import R.UiUtil;

import app.adapter.MenuListAdapter;
import app.browser.PlaybackUtils;
import app.device.DeviceEventListener;
import app.device.DeviceManager;
import app.speaker.ResourceListItem;
import app.speaker.ToastListItem;
import app.speaker.ToggleListItem;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.avc.diga.musicstreaming.device.AllPlayDevice;
import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.musiccontrol.ui.widget.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reading local audio needs a storage or media permission first; the loader only starts once it is
 * granted, either in onActivityCreated or after the permission result.
 */
public class MediaSourceFragment extends BaseFragment
        implements MenuListAdapter.MenuItemClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    private final List<MenuListAdapter.MenuItem> items = new ArrayList<>();
    private MenuListAdapter listAdapter;

    private TopScreenCallback topScreenCallback;

    private ToggleListItem toggleItem;
    /**
     * Only set to true by onLoadFinished; nothing shown here resets it to false.
     */
    private boolean hasMedia = false;
    private CheckBox checkBox;
    /**
     * listening records whether deviceListener is registered; initialized blocks registration
     * until attachCallback has run.
     */
    private boolean listening;
    private boolean initialized;

    /**
     * Runs after super.onAttach in onAttach, so BaseFragment already holds the ServiceProvider and
     * getDeviceManager can succeed here.
     */
    private void attachCallback(Context context) {
        if (context instanceof TopScreenCallback) {
            topScreenCallback = (TopScreenCallback) context;
        } else {
            throw new IllegalStateException("The context must implements TopScreenFragmentCallback");
        }

        initialized = true;
        startListening();

        // Each attach rebuilds the list, so reattaching does not duplicate rows.
        items.clear();

        final int icon = UiUtil.isLargeScreen(context) ? 2131492930 :
                2131492929;
        items.add(new ResourceListItem(context,
                2131297124,
                icon,
                0, 2131690251));
        // The toggle row is only added, and toggleItem only assigned, when
        // MediaUtils.isPlaybackBlocked() is false; otherwise refreshToggle does nothing.
        if (!MediaUtils.isPlaybackBlocked()) {
            toggleItem = new ToggleListItem(context, hasAllPlayDevices());
            items.add(toggleItem);
        }
        final int icon2 = UiUtil.isLargeScreen(context) ? 2131492934 :
                2131492933;
        items.add(new ResourceListItem(context,
                2131297126, icon2, 0, 2131690255));
        items.add(new ToastListItem(context));

        listAdapter = new MenuListAdapter(context, items, this);
    }

    private final DeviceEventListener deviceListener = new DeviceEventListener() {
        @Override
        public void onDeviceTypeChanged(final Device.DeviceType deviceType) {
            // Only ALLPLAY changes affect the toggle; refreshToggle is posted to the UI thread
            // because it notifies the adapter, and it is skipped while no activity is attached.
            if (deviceType == Device.DeviceType.ALLPLAY) {
                final Activity a = getActivity();
                if (a != null) {
                    a.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshToggle();
                        }
                    });
                }
            }
        }
    };

    private void stopListening() {
        // If no DeviceManager is available the flag stays true and the listener stays registered.
        if (listening) {
            DeviceManager deviceManager = getDeviceManager();
            if (deviceManager != null) {
                listening = false;
                deviceManager.removeDeviceListener(deviceListener);
            }
        }
    }

    private boolean hasAllPlayDevices() {
        DeviceManager deviceManager = getDeviceManager();
        if (deviceManager == null) {
            return false;
        }
        // count is not reset per device, so playable players add up across all AllPlay devices;
        // one device with one playable player plus a second with one more gives 2 and returns
        // true.
        int count = 0;
        for (Device device : deviceManager.getDevices(Device.DeviceType.ALLPLAY)) {
            if (device instanceof AllPlayDevice) {
                SpeakerGroup speakerGroup = ((AllPlayDevice) device).getSpeakerGroup();
                if (speakerGroup != null) {
                    List<MediaItem> mediaItemList = speakerGroup.getPlayers();
                    if (mediaItemList != null) {
                        for (MediaItem mediaItem : mediaItemList) {
                            // A null entry is passed on as a null model name for
                            // PlaybackUtils.canPlayOnDevice to judge.
                            if (PlaybackUtils.canPlayOnDevice(mediaItem != null ? mediaItem.getModelName() : null)) {
                                count++;
                            }
                        }
                        // The threshold is tested only after a device whose player list is
                        // non-null has been counted.
                        if (count >= 2) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static MediaSourceFragment newInstance() {
        return new MediaSourceFragment();
    }

    private void refreshToggle() {
        // A local copy is used so the null check and the calls work on the same reference.
        ToggleListItem toggleItem = this.toggleItem;
        if (toggleItem != null) {
            // The adapter is only notified when setSelected returns true.
            if (toggleItem.setSelected(hasAllPlayDevices())) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    private void startListening() {
        // Returns without setting listening when no DeviceManager exists yet, so a later onReady
        // call can register the listener.
        if (initialized && !listening) {
            DeviceManager deviceManager = getDeviceManager();
            if (deviceManager == null) {
                return;
            }
            listening = true;
            deviceManager.addDeviceListener(deviceListener);
        }
    }

    @Override
    public void onReady() {
        super.onReady();
        startListening();
        refreshToggle();
    }

    @Override
    public void onMenuItemClick(MenuListAdapter.MenuItem item) {
        FragmentActivity activity = getActivity();
        if (item != null && activity != null) {
            if (item.isAvailable(activity)) {
                // An item with this icon id shows a long toast instead of being forwarded while
                // the media query has found no audio.
                if (item.getIconId() == 2131297124 && !hasMedia) {
                    Toast.makeText(activity, 2131689987, Toast.LENGTH_LONG).show();
                } else if (topScreenCallback != null) {
                    topScreenCallback.onItemSelected(item);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            String permission_name;
            int sdk_ver = Build.VERSION.SDK_INT;
            // API 33 and above use READ_MEDIA_AUDIO; older releases use READ_EXTERNAL_STORAGE. The
            // request below repeats the same choice and uses request code 0.
            if (sdk_ver >= 33)
                permission_name = Manifest.permission.READ_MEDIA_AUDIO;
            else
                permission_name = Manifest.permission.READ_EXTERNAL_STORAGE;

            if (ContextCompat.checkSelfPermission(activity, permission_name) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(sdk_ver >= 33 ? new String[]{Manifest.permission.READ_MEDIA_AUDIO} : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            } else {
                getLoaderManager().initLoader(0, null, this);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachCallback(context);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException();
        }
        // Queries every column of external audio, sorted by title; only the row count is used.
        return new CursorLoader(activity, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(UiUtil.isLargeScreen(getActivity()) ?
                2131493076 : 2131493073,
                container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopListening();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        topScreenCallback = null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // An empty or null cursor leaves hasMedia as it was.
        if (cursor != null && cursor.getCount() > 0) {
            hasMedia = true;
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentActivity activity = getActivity();
        // Only an unchecked box is saved, as false; a checked box writes nothing.
        if (checkBox != null && activity != null && !checkBox.isChecked()) {
            PrefUtil.putBooleanPref(activity, "ShowTopScreen", false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // grantResults[0] == 0 is PackageManager.PERMISSION_GRANTED. The loader is destroyed and
        // then created again so the query runs under the new permission.
        if ((requestCode == 0) && (grantResults.length > 0) && (grantResults[0] == 0)) {
            getLoaderManager().destroyLoader(0);
            getLoaderManager().initLoader(0, null, this);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView recyclerView = view.findViewById(2131296330);
        // listAdapter was built in attachCallback, which runs in onAttach before this view exists.
        recyclerView.setAdapter(listAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // some extra buttons
        view.findViewById(2131296933).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topScreenCallback != null) {
                    // Passing null to onItemSelected marks the extra button rather than a menu
                    // row.
                    topScreenCallback.onItemSelected(null);
                }
            }
        });

        checkBox = view.findViewById(2131296927);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only unchecking shows a toast; the preference itself is written in onPause.
                if (!isChecked) {
                    ToastHelper.getInstance().showToast(getActivity(), 2131690321, 1);
                }
            }
        });
    }
}
