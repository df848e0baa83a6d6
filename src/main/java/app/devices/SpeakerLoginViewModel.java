/*
 * Manages one speaker's home control account and the appliances registered on it, kept as JSON in
 * the app's private "AogInfo" file. The constructor reads that file to show stored credentials and
 * appliances, or raises the login-required flag. login posts the credentials from a single-thread
 * executor and writes a fresh account on success. registerDevice and removeDevice rebuild the
 * appliance list, publish it at once, then write it and request a Home Graph sync on that
 * executor. Because there is only one worker thread, writes run in the order they were queued.
 */
package app.devices;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import R.PlaybackUtils;
import allplay.MediaItem;
import app.device.SpeakerManager;
import app.settings2.Device2;
import app.settings2.DeviceType;
import app.settings2.LoginInfo;
import homegraph.RequestSyncTask;
import http.GenericResult;
import http.JsonPostTask;
import http.LoginCommand;

/**
 * Home control account of one speaker, shared by the screens of the home control activity. The
 * account (user, password, key) and the appliances registered on it are kept in the app's
 * "AogInfo" file; without that file a login is required. The one-shot flags are cleared by the
 * screen that shows them.
 */
public final class SpeakerLoginViewModel extends ViewModel {
    /**
     * A single shared instance, used both for a new appliance's sync request and for the request
     * sent after each change.
     */
    public static final SyncHelper helper = new SyncHelper();
    /**
     * The same file PlayerViewModel checks to decide whether the user is logged in.
     */
    private static final String FILE_NAME = "AogInfo";

    private final Context context;
    private final String speakerId;
    /**
     * Chosen from the speaker model in the constructor and sent with every login.
     */
    private final http.DeviceType accountType;
    /**
     * One worker thread keeps login and file writes from running at the same time. onCleared's
     * shutdown lets queued tasks finish but accepts no new ones.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final MutableLiveData<SpeakerManager.SpeakerModel> speakerView = new MutableLiveData<>();
    private final MutableLiveData<String> speakerName = new MutableLiveData<>();
    private final MutableLiveData<String> userView = new MutableLiveData<>();
    private final MutableLiveData<String> passwordView = new MutableLiveData<>();
    private final MutableLiveData<String> paKeyView = new MutableLiveData<>();
    private final MutableLiveData<Boolean> inProgress = new MutableLiveData<>();
    /**
     * The one-shot flags stay null until raised, and go back to null through their clear methods
     * once the screen has handled them.
     */
    private final MutableLiveData<Boolean> loginRequiredView = new MutableLiveData<>();
    private final MutableLiveData<Boolean> credentialInvalidView = new MutableLiveData<>();
    private final MutableLiveData<Boolean> needGoogleHomeLinkView = new MutableLiveData<>();
    private final MutableLiveData<Boolean> readyView = new MutableLiveData<>();
    private final MutableLiveData<Boolean> registeredView = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showCastAppDialogView = new MutableLiveData<>();
    private final MutableLiveData<List<Device2>> registeredDevicesView = new MutableLiveData<>();
    private final MutableLiveData<Integer> errorCodeView = new MutableLiveData<>();

    /**
     * Starts empty; registerDevice reads its Name, Category, ModelName and OldGuid keys.
     */
    private JSONObject deviceParam = new JSONObject();
    private Device2.RemoteDevice selectedDevice;
    private boolean deviceSetupDone;
    private boolean connected;

    /**
     * The Home Graph sync request names the account by its agent user id.
     */
    public static final class SyncHelper {
        private SyncHelper() {
        }

        /**
         * The request carries the user name unchanged.
         */
        public final String createSyncRequest(String user) {
            return user;
        }
    }

    public SpeakerLoginViewModel(Context context, String speakerId) {
        // Keeps the application context, which outlives the activity that created this view model.
        this.context = context.getApplicationContext();
        this.speakerId = speakerId;
        SpeakerManager.SpeakerModel model = SpeakerManager.SpeakerModel.fromCode(app.browser.PlaybackUtils.getDeviceModelId(speakerId));
        // Any model other than HC2020 or HC2040 logs in as HC2000.
        switch (model) {
            case HC2020:
                accountType = http.DeviceType.HC2020;
                break;
            case HC2040:
                accountType = http.DeviceType.HC2040;
                break;
            default:
                accountType = http.DeviceType.HC2000;
                break;
        }
        speakerView.setValue(model);
        MediaItem speaker = PlaybackUtils.findDeviceByName(speakerId);
        // Falls back to the raw id when the speaker is not in the local records.
        speakerName.setValue(speaker == null ? speakerId : speaker.getName());

        JSONObject stored = readAccount();
        // A missing or unreadable file counts as no account, so the login screen is requested.
        if (stored == null) {
            loginRequiredView.setValue(true);
        } else {
            // optString returns an empty string for an absent key, so the views never hold null
            // here.
            userView.setValue(stored.optString("user"));
            passwordView.setValue(stored.optString("password"));
            paKeyView.setValue(stored.optString("paKey"));
            registeredDevicesView.setValue(readDevices(stored));
        }
    }

    /**
     * Signs in on the account server. On success the account is stored, the speaker counts as
     * registered and the Google Home link is asked for; rejected credentials raise the credential
     * flag, other failures the error code.
     */
    public final void login(String user, String password) {
        // Set on the calling main thread; everything inside the task uses postValue, because
        // setValue works only on the main thread.
        inProgress.setValue(true);
        executor.execute(() -> {
            try {
                GenericResult result = new JsonPostTask(new LoginCommand(accountType, user, password)).call();
                // A null result means the request itself failed, reported as error code 1 rather
                // than as bad credentials.
                if (result == null) {
                    errorCodeView.postValue(1);
                } else if (!result.getResult()) {
                    credentialInvalidView.postValue(true);
                } else {
                    // A successful login starts with an empty appliance list, so any appliances in
                    // an earlier file are replaced when it is written.
                    List<Device2> devices = new ArrayList<>();
                    writeAccount(user, password, result.getAccessToken(), devices);
                    userView.postValue(user);
                    passwordView.postValue(password);
                    paKeyView.postValue(result.getAccessToken());
                    registeredView.postValue(true);
                    needGoogleHomeLinkView.postValue(true);
                }
            } finally {
                // Runs even when the request throws, so progress never stays on.
                inProgress.postValue(false);
            }
        });
    }

    /**
     * Adds the appliance described by the device param (Name, Category, ModelName, and OldGuid
     * when it replaces one) with its remote code, stores the list and asks Google Home to sync.
     */
    public final void registerDevice(String region, int deviceId, int codeNumber) {
        String user = userView.getValue();
        String password = passwordView.getValue();
        String paKey = paKeyView.getValue();
        // Reusing OldGuid makes the new entry replace the one with that guid; otherwise a random
        // guid adds a new entry.
        String guid = deviceParam.optString("OldGuid", UUID.randomUUID().toString());
        LoginInfo remoteData = new LoginInfo(user, password, region, String.valueOf(deviceId), String.valueOf(codeNumber), paKey, 0);
        Device2 device = new Device2.RemoteDevice(guid, deviceParam.optString("Name"), helper.createSyncRequest(user),
                DeviceType.valueOf(deviceParam.optString("Category")), remoteData, speakerId,
                deviceParam.optString("ModelName"), String.valueOf(System.currentTimeMillis()));
        // For example, current [A, B] with guid B gives [A, new B]; with a fresh guid it gives [A,
        // B, new].
        List<Device2> devices = new ArrayList<>();
        List<Device2> current = registeredDevicesView.getValue();
        if (current != null) {
            for (Device2 item : current) {
                if (!item.getGuid().equals(guid)) {
                    devices.add(item);
                }
            }
        }
        devices.add(device);
        updateDevices(devices);
    }

    /**
     * Removes the appliances of this model and asks Google Home to sync.
     */
    public final void removeDevice(String modelName) {
        // Every appliance with this model name is removed, so for example [X1, Y, X1] with "X1"
        // leaves [Y]. Entries without a model stay.
        List<Device2> devices = new ArrayList<>();
        List<Device2> current = registeredDevicesView.getValue();
        if (current != null) {
            for (Device2 item : current) {
                if (!modelName.equals(item.getDeviceModel())) {
                    devices.add(item);
                }
            }
        }
        updateDevices(devices);
    }

    /**
     * The list is shown at once, and the user is captured on the calling thread. The write and
     * sync run later on the executor.
     */
    private void updateDevices(List<Device2> devices) {
        String user = userView.getValue();
        registeredDevicesView.setValue(devices);
        executor.execute(() -> {
            writeAccount(user, passwordView.getValue(), paKeyView.getValue(), devices);
            // The sync runs after the write in the same task, so Google Home is asked to sync only
            // once the file holds the new list.
            new RequestSyncTask(helper.createSyncRequest(user)).call();
        });
    }

    private JSONObject readAccount() {
        // Reads the whole file in one read of its available size. Any failure, including a missing
        // file or bad JSON, returns null.
        try (FileInputStream in = context.openFileInput(FILE_NAME)) {
            byte[] data = new byte[in.available()];
            int read = in.read(data);
            // For an empty file read is 0, the text is empty and JSONObject throws, so the result
            // is null.
            return new JSONObject(new String(data, 0, Math.max(read, 0), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns an empty list when the "devices" array is missing.
     */
    private static List<Device2> readDevices(JSONObject stored) {
        List<Device2> devices = new ArrayList<>();
        JSONArray array = stored.optJSONArray("devices");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    devices.add(Device2.companion.parseDevice(array.getJSONObject(i)));
                } catch (JSONException e) {
                    // An entry that cannot be read is left out.
                }
            }
        }
        return devices;
    }

    private void writeAccount(String user, String password, String paKey, List<Device2> devices) {
        // MODE_PRIVATE replaces the previous contents, so each write stores the full account.
        try (FileOutputStream out = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE)) {
            JSONArray array = new JSONArray();
            for (Device2 device : devices) {
                JSONObject obj = new JSONObject();
                device.populateJson(obj);
                array.put(obj);
            }
            JSONObject account = new JSONObject();
            account.put("user", user);
            account.put("password", password);
            account.put("paKey", paKey);
            account.put("devices", array);
            out.write(account.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Uses postValue because this runs on the executor thread.
            errorCodeView.postValue(1);
        }
    }

    public final LiveData<SpeakerManager.SpeakerModel> getSpeakerView() {
        return speakerView;
    }

    public final LiveData<String> getSpeakerName() {
        return speakerName;
    }

    public final LiveData<String> getUserView() {
        return userView;
    }

    public final LiveData<String> getPasswordView() {
        return passwordView;
    }

    public final LiveData<String> getPaKeyView() {
        return paKeyView;
    }

    public final LiveData<Boolean> getInProgress() {
        return inProgress;
    }

    public final LiveData<Boolean> getLoginRequiredView() {
        return loginRequiredView;
    }

    public final void clearLoginRequired() {
        // Resetting to null keeps the flag from being delivered again when an observer
        // re-attaches; the other clear methods do the same.
        loginRequiredView.setValue(null);
    }

    public final LiveData<Boolean> getCredentialInvalidView() {
        return credentialInvalidView;
    }

    public final void clearCredentialInvalid() {
        credentialInvalidView.setValue(null);
    }

    public final LiveData<Boolean> getNeedGoogleHomeLinkView() {
        return needGoogleHomeLinkView;
    }

    public final void clearNeedGoogleHomeLink() {
        needGoogleHomeLinkView.setValue(null);
    }

    public final LiveData<Boolean> getReadyView() {
        return readyView;
    }

    public final void clearReady() {
        readyView.setValue(null);
    }

    public final LiveData<Boolean> getRegisteredView() {
        return registeredView;
    }

    public final LiveData<Boolean> getShowCastAppDialogView() {
        return showCastAppDialogView;
    }

    public final void clearShowCastAppDialog() {
        showCastAppDialogView.setValue(null);
    }

    public final LiveData<List<Device2>> getRegisteredDevicesView() {
        return registeredDevicesView;
    }

    public final LiveData<Integer> getErrorCodeView() {
        return errorCodeView;
    }

    /**
     * Uses postValue, so it may be called from any thread.
     */
    public final void postErrorCode(int code) {
        errorCodeView.postValue(code);
    }

    public final JSONObject getDeviceParam() {
        return deviceParam;
    }

    public final void setDeviceParam(JSONObject deviceParam) {
        this.deviceParam = deviceParam;
    }

    public final Device2.RemoteDevice getSelectedDevice() {
        return selectedDevice;
    }

    public final void setSelectedDevice(Device2.RemoteDevice selectedDevice) {
        this.selectedDevice = selectedDevice;
    }

    public final boolean getDeviceSetupDone() {
        return deviceSetupDone;
    }

    public final void setDeviceSetupDone(boolean deviceSetupDone) {
        this.deviceSetupDone = deviceSetupDone;
    }

    public final void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    protected void onCleared() {
        executor.shutdown();
    }

    /**
     * Supplies the context and speaker id through the (Context, String) constructor.
     */
    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        private final Context context;
        private final String speakerId;

        public Factory(Context context, String speakerId) {
            this.context = context;
            this.speakerId = speakerId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            if (SpeakerLoginViewModel.class.isAssignableFrom(modelClass)) {
                try {
                    // Looks up the public (Context, String) constructor by reflection and passes
                    // the stored context and id.
                    return modelClass.getConstructor(Context.class, String.class).newInstance(context, speakerId);
                } catch (Exception e) {
                    throw new RuntimeException("Cannot create an instance of " + modelClass, e);
                }
            }
            // Other classes go to the default factory, which needs a no-argument constructor.
            return super.create(modelClass);
        }
    }
}
