/*
 * Turns the playback service's device list into a LiveData list of MediaItem rows, and exposes the
 * service's image cache provider while connected. The mediator first listens to the connection
 * state. On the first true value it swaps that source for the device registry's getDmsDevices
 * list. From then on, each list emission is rebuilt into MediaItem objects and set as the new
 * value. The cache provider LiveData is a separate mapping of the same connection state. The
 * nested Factory is how callers pass the connection into the constructor.
 */
package app.devices;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.device.UpnpDevice;
import com.zennolor.musiccontrol.R;

import java.util.ArrayList;
import java.util.List;

import app.cache.CacheManager;

import service.ManagerServiceConnection;

import kotlin.collections.CollectionsKt;

public final class DeviceListViewModel extends ViewModel {
    private final ManagerServiceConnection connection;
    /**
     * Nothing is set here until the connection is true and a device list has been delivered, so
     * observers get no value before that.
     */
    private final MediatorLiveData<List<MediaItem>> devices;
    private final LiveData<CacheManager> selectedItem;
    /**
     * Same object as devices, exposed as a read-only LiveData.
     */
    private final LiveData<List<MediaItem>> devicesData;

    public DeviceListViewModel(ManagerServiceConnection managerServiceConnection) {
        Intrinsics.checkNotNullParameter(managerServiceConnection, "managerServiceConnection");
        this.connection = managerServiceConnection;
        MediatorLiveData<List<MediaItem>> mediatorLiveData = new MediatorLiveData<>();
        // The connection-state source only triggers the swap; its Boolean values are never stored
        // in the mediator.
        mediatorLiveData.addSource(managerServiceConnection.getConnectionState(), (Observer<Boolean>) (Boolean connected) -> {
            onConnectionChanged(mediatorLiveData, this, connected);
        });
        this.devices = mediatorLiveData;
        this.devicesData = mediatorLiveData;
        // Transformations.map recomputes only while the result is observed; a false or null state
        // maps to null.
        LiveData<CacheManager> liveDataMap = Transformations.map(managerServiceConnection.getConnectionState(), (Boolean connected) -> {
            return resolveSelected(this, connected);
        });
        Intrinsics.checkNotNullExpressionValue(liveDataMap, "map(managerServiceConnec\u2026     null\n        }\n    }");
        this.selectedItem = liveDataMap;
    }

    private static final void onConnectionChanged(MediatorLiveData merged, DeviceListViewModel viewModel, Boolean connected) {
        Intrinsics.checkNotNullParameter(merged, "$this_apply");
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        if (Intrinsics.areEqual(connected, Boolean.TRUE)) {
            // Once connected, follow the device list instead of the connection state
            merged.removeSource(viewModel.connection.getConnectionState());
            merged.addSource(viewModel.connection.getPlaybackService().getDeviceRegistry().getDmsDevices(), (Observer<List>) (list) -> {
                updateDevices(merged, list);
            });
            return;
        }
        if (Intrinsics.areEqual(connected, Boolean.FALSE)) {
        }
    }

    /**
     * Called from a mediator source callback on the main thread, where setValue is allowed.
     */
    private static final void updateDevices(MediatorLiveData merged, List devicesInput) {
        ArrayList arrayList;
        Intrinsics.checkNotNullParameter(merged, "$this_apply");
        // A null registry list is passed on as a null value rather than an empty list.
        if (devicesInput == null) {
            arrayList = null;
        } else {
            // For a Collection, collectionSizeOrDefault returns its size, so a list of 4 devices
            // presizes to 4; the 10 applies only to non-collection iterables.
            arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(devicesInput, 10));
            for (Object obj : devicesInput) {
                // Each element must be an UpnpDevice; any other type throws ClassCastException
                // here.
                Device device = (UpnpDevice) obj;
                String name = device.getName();
                String model = null;
                // The identifier becomes the item id, a null name becomes "", and the model text
                // is always "".
                MediaItem browseItem = new MediaItem(device.getIdentifier(), name == null ? "" : name, model == null ? "" : model, R.drawable.ic_music, 0L, true, device);
                arrayList.add(browseItem);
            }
        }
        merged.setValue(arrayList);
    }

    private static final CacheManager resolveSelected(DeviceListViewModel viewModel, Boolean connected) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        // Evaluated for each connection emission, so the provider is read afresh from the service
        // each time the state is true.
        return Intrinsics.areEqual(connected, Boolean.TRUE) ? viewModel.connection.getPlaybackService().getImageCacheProvider() : null;
    }

    public final LiveData<CacheManager> getSelectedItem() {
        return this.selectedItem;
    }

    public final LiveData<List<MediaItem>> getDevices() {
        return this.devicesData;
    }

    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        private final ManagerServiceConnection connection;

        public Factory(ManagerServiceConnection managerServiceConnection) {
            Intrinsics.checkNotNullParameter(managerServiceConnection, "managerServiceConnection");
            this.connection = managerServiceConnection;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            // Accepts DeviceListViewModel or a subclass, which must have a public constructor
            // taking a ManagerServiceConnection.
            if (DeviceListViewModel.class.isAssignableFrom(modelClass)) {
                try {
                    return (T) modelClass.getConstructor(ManagerServiceConnection.class).newInstance(this.connection);
                } catch (Exception e) {
                    // Any reflection or constructor failure is wrapped with the class in the
                    // message, e.g. "Cannot create an instance of class
                    // app.devices.DeviceListViewModel".
                    throw new RuntimeException(Intrinsics.stringPlus("Cannot create an instance of ", modelClass), e);
                }
            }
            // Other classes fall back to NewInstanceFactory, which needs a no-argument
            // constructor.
            return (T) super.create(modelClass);
        }
    }
}
