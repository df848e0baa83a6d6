/*
 * Hands out ViewModelProvider factories built from the arguments each view model needs. One shared
 * INSTANCE holds a ManagerServiceConnection that is made lazily, so the browse, device-list and
 * playback factories all receive the same connection object. The speaker, login, LED and setup
 * factories get only ids, a context or credentials, and never touch the connection. The Context
 * passed to a connection-using method matters only on the first such call, because later calls
 * reuse the connection it built.
 */
package app.di;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import app.devices.BrowseViewModel;
import app.devices.DeviceListViewModel;
import app.devices.DeviceSetupViewModel;
import app.devices.LinkStyleLedViewModel;
import app.devices.PlaybackViewModel;
import app.devices.SpeakerLoginViewModel;
import app.devices.SpeakerViewModel;

import service.ManagerServiceConnection;

/**
 * Makes the factories of the view models that take arguments. The view models that need the
 * playback service share one connection to it, made on first use.
 */
public final class ViewModelFactories {
    public static final ViewModelFactories INSTANCE = new ViewModelFactories();

    /**
     * Null until the first factory that needs it. It is never reset, so it lives as long as
     * INSTANCE.
     */
    private ManagerServiceConnection connection;

    private ViewModelFactories() {
    }

    /**
     * synchronized so that two threads asking at once cannot each build a connection. The first
     * caller's context is the one the connection keeps.
     */
    private synchronized ManagerServiceConnection getConnection(Context context) {
        if (connection == null) {
            connection = new ManagerServiceConnection(context);
        }
        return connection;
    }

    public final ViewModelProvider.Factory createSpeakerLoginFactory(Context context, String speakerId) {
        return new SpeakerLoginViewModel.Factory(context, speakerId);
    }

    public final ViewModelProvider.Factory createLinkStyleLedFactory(String speakerId) {
        return new LinkStyleLedViewModel.Factory(speakerId);
    }

    public final ViewModelProvider.Factory createSpeakerFactory(String speakerId) {
        return new SpeakerViewModel.Factory(speakerId);
    }

    /**
     * This takes the credentials and a key rather than a Context, so no connection is made for it.
     */
    public final ViewModelProvider.Factory deviceSetup(String user, String password, String paKey) {
        return new DeviceSetupViewModel.ViewModelFactory(user, password, paKey);
    }

    public final ViewModelProvider.Factory createBrowseFactory(Context context, String mediaServer, String key) {
        return new BrowseViewModel.Factory(getConnection(context), mediaServer, key);
    }

    public final ViewModelProvider.Factory getFactory(Context context) {
        return new DeviceListViewModel.Factory(getConnection(context));
    }

    public final ViewModelProvider.Factory provide(Context context) {
        return new PlaybackViewModel.Factory(getConnection(context));
    }
}
