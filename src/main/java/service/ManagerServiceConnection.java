/*
 * Acts as its own ServiceConnection: the constructor starts the bind, the callbacks keep the local
 * service reference and the LiveData flag in step, and observers of the flag learn when
 * getPlaybackService can be used.
 */
package service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;

/**
 * The view models' link to the playback service. It binds the service with the application
 * context when it is made, and its connection state is true from the bind until the service goes
 * away.
 */
public final class ManagerServiceConnection implements ServiceConnection {
    private final MutableLiveData<Boolean> connectionState = new MutableLiveData<>(Boolean.FALSE);
    @Nullable
    private PlaybackService playbackService;

    public ManagerServiceConnection(Context context) {
        // Binding through the application context keeps the binding from being tied to the calling
        // activity's lifetime.
        Context appContext = context.getApplicationContext();
        appContext.bindService(new Intent(appContext, PlaybackService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast holds only for a binder handed out in the same process by PlaybackService's
        // LocalBinder.
        playbackService = ((PlaybackService.LocalBinder) binder).getService();
        // setValue is allowed here because Android delivers ServiceConnection callbacks on the
        // main thread.
        connectionState.setValue(Boolean.TRUE);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        playbackService = null;
        connectionState.setValue(Boolean.FALSE);
    }

    public LiveData<Boolean> getConnectionState() {
        return connectionState;
    }

    /**
     * Null while the connection state is false.
     */
    @Nullable
    public PlaybackService getPlaybackService() {
        return playbackService;
    }
}
