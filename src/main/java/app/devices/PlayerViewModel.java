/*
 * Keeps the speaker menu's state as LiveData that the menu and its dialogs observe. The shared
 * SpeakerManager feeds it along two paths. loadSpeakerInfo reads the local device and group
 * records and queues read commands whose callbacks fill the fields. The listener, registered in
 * the constructor and removed in onCleared, copies change notifications for the selected speaker
 * into the same fields. selectSpeaker must run before the commands that send to the speaker,
 * because setSpeakerMode, setSoundMode and the listener filter all use the stored speakerId. The
 * plain setters only republish a dialog's choice and send nothing.
 */
package app.devices;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.mcu.listener.GetCountCommand;
import app.mcu.listener.GetInfoCommand;
import app.mcu.listener.GetIntByIndexCommand;
import app.mcu.listener.GetModeCommand;
import app.mcu.listener.GetModeDefaultCommand;
import app.mcu.listener.GetStatusCommand;
import app.mcu.listener.McuCommand;
import app.mcu.listener.McuCommandApi;
import app.mcu.listener.McuEventListenerStub;
import app.mcu.listener.SpeakerManager;
import app.media.Player;
import app.radio.status.FunctionStatus;
import app.radio.status.FunctionStatus2;
import app.radio.status.TechnicsExtendedMenuCapability;

import allplay.ConnectionType;
import allplay.ContentEntry;
import allplay.MediaItem;

import R.PlaybackUtils;

import kotlin.Pair;
import kotlin.Unit;

/**
 * State of the speaker menu for one speaker, shared by the menu and its dialogs through the
 * activity. Values the speaker has not reported stay null, which hides their rows. The function
 * status, channel mode and network details are read when the speaker is loaded; the speaker's
 * change notifications and the user's choices update the values afterwards.
 */
public final class PlayerViewModel extends AndroidViewModel {

    /**
     * A label and its value, shown as the first info row.
     */
    public static final class InfoItem {
        /**
         * Immutable pair; loadSpeakerInfo fills it with the speaker's name as title and its model
         * name as value.
         */
        private final String title;
        private final String value;

        public InfoItem(String title, String value) {
            this.title = title;
            this.value = value;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Null until selectSpeaker runs. Every notification is dropped until then, because equals
     * against null is false.
     */
    private String speakerId;

    /**
     * Becomes true only when the status read answers ERROR, and false again through clearError.
     */
    private final MutableLiveData<Boolean> errorState = new MutableLiveData<>();
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    /**
     * True while the function status read is outstanding; only the GetStatusCommand callback turns
     * it off.
     */
    private final MutableLiveData<Boolean> progressState = new MutableLiveData<>();
    private final MutableLiveData<FunctionStatus> functionStatus = new MutableLiveData<>();
    private final MutableLiveData<FunctionStatus2> functionStatus2 = new MutableLiveData<>();
    /**
     * Published only once both statuses are non-null, so an observer always gets a complete pair.
     */
    private final MutableLiveData<Pair<FunctionStatus2, FunctionStatus>> statusPair = new MutableLiveData<>();
    private final MutableLiveData<TechnicsExtendedMenuCapability> capabilities = new MutableLiveData<>();
    private final MutableLiveData<InfoItem> speakerNamePair = new MutableLiveData<>();
    private final MutableLiveData<Integer> modelCode = new MutableLiveData<>();
    /**
     * Null rather than false when the speaker is unknown, so observers can tell "not found" apart
     * from a real value.
     */
    private final MutableLiveData<Boolean> registerState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> logoutLayoutVisibility = new MutableLiveData<>();
    private final MutableLiveData<Boolean> logoutViewVisibility = new MutableLiveData<>();

    private final MutableLiveData<ConnectionType> connectionType = new MutableLiveData<>();
    /**
     * Holds the Ethernet or the wireless MAC, whichever matches the group's connection type.
     */
    private final MutableLiveData<String> secondInfo = new MutableLiveData<>();
    private final MutableLiveData<String> networkInfo = new MutableLiveData<>();
    private final MutableLiveData<String> wifiIpAddress = new MutableLiveData<>();
    /**
     * The group's signal level as text, for example 3 becomes "3".
     */
    private final MutableLiveData<String> signalStatus = new MutableLiveData<>();

    private final MutableLiveData<Player.ChannelMode> channelMode = new MutableLiveData<>();
    private final MutableLiveData<Integer> presetEqIndex = new MutableLiveData<>();
    /**
     * Ids of the presets the speaker offers, filled by the anonymous command in loadSpeakerInfo.
     */
    private final MutableLiveData<int[]> presetEqValues = new MutableLiveData<>();
    /**
     * First is the current position, second is kept by setBassPosition; trebleState follows the
     * same rule.
     */
    private final MutableLiveData<Pair<Integer, Integer>> bassState = new MutableLiveData<>();
    private final MutableLiveData<Pair<Integer, Integer>> trebleState = new MutableLiveData<>();
    private final MutableLiveData<Integer> dimmerMode = new MutableLiveData<>();
    private final MutableLiveData<Integer> soundModeState = new MutableLiveData<>();
    private final MutableLiveData<Integer> dialogLevelState = new MutableLiveData<>();
    private final MutableLiveData<Integer> subwooferLevel = new MutableLiveData<>();
    private final MutableLiveData<Integer> dynamicRangeState = new MutableLiveData<>();
    private final MutableLiveData<Integer> dtsXDialogState = new MutableLiveData<>();
    /**
     * First is the dual audio type, second is the selected entry; setInputSelect replaces only the
     * second.
     */
    private final MutableLiveData<Pair<Integer, Integer>> dualAudioState = new MutableLiveData<>();
    private final MutableLiveData<Integer> modeValue = new MutableLiveData<>();
    private final MutableLiveData<Integer> speakerModeValue = new MutableLiveData<>();
    private final MutableLiveData<Integer> balanceValue = new MutableLiveData<>();
    private final MutableLiveData<Integer> wallMountSettingState = new MutableLiveData<>();
    private final MutableLiveData<Integer> wallMountMode = new MutableLiveData<>();
    private final MutableLiveData<Integer> auxGainValue = new MutableLiveData<>();
    private final MutableLiveData<Integer> bluetoothLinkMode = new MutableLiveData<>();
    private final MutableLiveData<Integer> inputLevel = new MutableLiveData<>();

    private final MutableLiveData<Boolean> bluetoothEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> balanceLr = new MutableLiveData<>();
    private final MutableLiveData<Boolean> dualMonoState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> speakerModeEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> surroundState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> lfeState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> outputMuteState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> speakerEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> subwooferLinkState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> masterMuteState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loudnessState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> balanceValueState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> powerState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> powerAllowed = new MutableLiveData<>();
    private final MutableLiveData<Boolean> voiceState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> inputMuteState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> speakerState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> directState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> amplifierPower = new MutableLiveData<>();

    /**
     * Takes the selected speaker's change notifications; those of other speakers are ignored.
     */
    private final McuCommandApi speakerListener = new McuEventListenerStub() {
        @Override
        public void setPlayerLrMode(String hostName, Player.ChannelMode mode) {
            // Only exact string matches with the selected id pass. LiveData.setValue must run on
            // the main thread, so these callbacks have to arrive there.
            if (hostName.equals(speakerId)) {
                channelMode.setValue(mode);
            }
        }

        @Override
        public void setPlayerCapability(String hostName, TechnicsExtendedMenuCapability capability) {
            if (hostName.equals(speakerId)) {
                capabilities.setValue(capability);
            }
        }

        @Override
        public void setPlayerInput(String hostName, int value) {
            if (hostName.equals(speakerId)) {
                presetEqIndex.setValue(value);
            }
        }

        @Override
        public void setPlayerSpeed(String hostName, int value) {
            if (hostName.equals(speakerId)) {
                dimmerMode.setValue(value);
            }
        }

        @Override
        public void setHostGain(String hostName, int value) {
            if (hostName.equals(speakerId)) {
                auxGainValue.setValue(value);
            }
        }

        @Override
        public void notifyPlayerMode(String hostName, int value) {
            if (hostName.equals(speakerId)) {
                bluetoothLinkMode.setValue(value);
            }
        }

        @Override
        public void notifyPlayerConnected(String hostName, boolean value) {
            if (hostName.equals(speakerId)) {
                bluetoothEnabled.setValue(value);
            }
        }

        @Override
        public void setPlayerSubtitle(String hostName, boolean value) {
            if (hostName.equals(speakerId)) {
                directState.setValue(value);
            }
        }
    };

    /**
     * Registers the listener for the whole life of the view model, so notifications can arrive
     * before any speaker is selected; they are ignored until then.
     */
    public PlayerViewModel(@NonNull Application application) {
        super(application);
        SpeakerManager.getShared().addListener(speakerListener);
    }

    @Override
    protected void onCleared() {
        // Unregistering here stops the shared manager from keeping a reference to a cleared view
        // model and calling into it.
        SpeakerManager.getShared().removeListener(speakerListener);
    }

    /**
     * Stores the id that the listener filter and the send commands use, and publishes the model
     * code derived from that id.
     */
    public void selectSpeaker(String id) {
        speakerId = id;
        modelCode.setValue(app.browser.PlaybackUtils.getDeviceModelId(id));
    }

    /**
     * Reads the function status, channel mode and equalizer preset (and the presets it offers)
     * from the speaker and the network details from its group. The progress state is true until
     * the function status has arrived; a failed read sets the error state.
     */
    public void loadSpeakerInfo(String id) {
        // Looked up by name in the local device records; null when the speaker is not known there.
        MediaItem speaker = PlaybackUtils.findDeviceByName(id);
        if (speaker != null) {
            speakerNamePair.setValue(new InfoItem(speaker.getName(), speaker.getModelName()));
        }
        // Null rather than false when the speaker is missing, matching the field's rule.
        registerState.setValue(speaker == null ? null : Boolean.TRUE);
        // The app counts as logged in when the "AogInfo" file exists in its private files;
        // SpeakerLoginViewModel writes that file.
        boolean loggedIn = getApplication().getFileStreamPath("AogInfo").exists();
        logoutLayoutVisibility.setValue(speaker != null);
        logoutViewVisibility.setValue(loggedIn);

        // Network details come from the group record; when there is none they keep their earlier
        // values.
        ContentEntry entry = PlaybackUtils.findGroupByName(id);
        if (entry != null) {
            ConnectionType type = entry.getConnectionType();
            networkInfo.setValue(entry.getSsid());
            // For example, an ETHERNET group shows its Ethernet MAC; every other connection type
            // shows the wireless MAC.
            secondInfo.setValue(type == ConnectionType.ETHERNET ? entry.getEthernetMac() : entry.getWirelessMac());
            wifiIpAddress.setValue(entry.getIpAddress());
            signalStatus.setValue(String.valueOf(entry.getSignalLevel()));
            connectionType.setValue(type);
        }

        // Set before the commands are queued, so a fast callback cannot turn it off before it has
        // been turned on.
        progressState.setValue(true);
        // Accepts only a NONE code with a non-null status; any other answer leaves functionStatus2
        // as it was.
        SpeakerManager.getShared().execute(new GetInfoCommand(id, (name, code, status) -> {
            if (code == SpeakerManager.ResultCode.NONE && status != null) {
                functionStatus2.setValue(status);
                updateStatusPair();
            }
            return Unit.INSTANCE;
        }));
        // The two status reads may answer in either order. Each calls updateStatusPair, so the
        // pair is published by whichever answer comes second.
        SpeakerManager.getShared().execute(new GetStatusCommand(id, (name, code, status) -> {
            // Turned off whatever the result, so a failed read does not leave the progress shown.
            progressState.setValue(false);
            // On ERROR the earlier status is kept. Any other non-NONE code still stores a non-null
            // status.
            if (code == SpeakerManager.ResultCode.ERROR) {
                errorState.setValue(true);
            } else if (status != null) {
                functionStatus.setValue(status);
                updateStatusPair();
            }
            return Unit.INSTANCE;
        }));
        SpeakerManager.getShared().execute(new GetModeDefaultCommand(id, (name, code, mode) -> {
            if (code == SpeakerManager.ResultCode.NONE) {
                // Only a NONE result replaces the mode; a listener notification can change it
                // again later.
                channelMode.setValue(mode);
            }
            return Unit.INSTANCE;
        }));
        SpeakerManager.getShared().execute(new GetCountCommand(id, (name, code, index) -> {
            if (code == SpeakerManager.ResultCode.NONE) {
                // Fills the preset index with the same field the preset dialog and the listener's
                // setPlayerInput write.
                presetEqIndex.setValue(index);
            }
            return Unit.INSTANCE;
        }));
        // The presets the speaker offers, which the preset dialog shows.
        SpeakerManager.getShared().execute(new McuCommand<int[]>(id, (name, code, ids) -> {
            // Stored whatever the result code, so a failed read can publish null.
            presetEqValues.setValue(ids);
            return Unit.INSTANCE;
        }) {
            @Override
            protected void execute(@NonNull Player mcuInterface) {
                // Runs against the speaker's Player; setResult hands the id array to the callback
                // above.
                setResult(mcuInterface.getPresetEqualizerIds());
            }
        });
    }

    /**
     * For example, when functionStatus is already set and functionStatus2 then arrives, this
     * second call publishes the pair; the first call, made with one side still null, published
     * nothing.
     */
    private void updateStatusPair() {
        FunctionStatus2 status2 = functionStatus2.getValue();
        FunctionStatus status = functionStatus.getValue();
        if (status2 != null && status != null) {
            statusPair.setValue(new Pair<>(status2, status));
        }
    }

    /**
     * Puts the error flag back to false after the screen has shown it, so a re-attached observer
     * does not show it again.
     */
    public void clearError() {
        errorState.setValue(false);
    }

    /**
     * Shows the chosen mode at once and sends it; the speaker's answer replaces it (STEREO when
     * the speaker refused).
     */
    public void setSpeakerMode(Player.ChannelMode mode) {
        // The choice is shown before the speaker answers; the callback then overwrites it with the
        // speaker's result.
        channelMode.setValue(mode);
        SpeakerManager.getShared().execute(new GetModeCommand(speakerId, mode, (name, code, result) -> {
            channelMode.setValue(result);
            return Unit.INSTANCE;
        }));
    }

    /**
     * For example, with (3, 10) stored, position 5 gives (5, 10). With nothing stored it gives (5,
     * 5).
     */
    public void setBassPosition(int position) {
        Pair<Integer, Integer> range = bassState.getValue();
        bassState.setValue(new Pair<>(position, range == null ? position : range.getSecond()));
    }

    public void setTreblePosition(int position) {
        Pair<Integer, Integer> range = trebleState.getValue();
        trebleState.setValue(new Pair<>(position, range == null ? position : range.getSecond()));
    }

    /**
     * The dual audio type (first) is kept; the choice becomes the selected entry (second).
     */
    public void setInputSelect(int index) {
        Pair<Integer, Integer> state = dualAudioState.getValue();
        // For example, with (2, 1) stored, index 4 gives (2, 4). With nothing stored the type
        // becomes 0, giving (0, 4).
        dualAudioState.setValue(new Pair<>(state == null ? 0 : state.getFirst(), index));
    }

    /**
     * The equalizer preset chosen in the preset dialog: shown at once and sent to the speaker,
     * whose change notification then confirms it.
     */
    public void setSoundMode(int preset) {
        presetEqIndex.setValue(preset);
        // The callback ignores the result, so the value shown stays until a notification changes
        // it.
        SpeakerManager.getShared().execute(new GetIntByIndexCommand(speakerId, preset, (name, code, result) -> Unit.INSTANCE));
    }

    /**
     * This and the setters below only republish the chosen value to observers; none of them sends
     * anything to the speaker.
     */
    public void setSoundModeState(int mode) {
        soundModeState.setValue(mode);
    }

    public void setDelay(int mode) {
        dimmerMode.setValue(mode);
    }

    public void setMasterLevel(int level) {
        dialogLevelState.setValue(level);
    }

    public void setStereoLevel(int level) {
        subwooferLevel.setValue(level);
    }

    public void setChannelVolume(int level) {
        dynamicRangeState.setValue(level);
    }

    public void setBassLevel(int level) {
        dtsXDialogState.setValue(level);
    }

    public void setInputLevel(int level) {
        inputLevel.setValue(level);
    }

    public void setTrebleLevel(int level) {
        wallMountSettingState.setValue(level);
    }

    public void setActionMode(int mode) {
        wallMountMode.setValue(mode);
    }

    public void setLoudnessLevel(int mode) {
        bluetoothLinkMode.setValue(mode);
    }

    public void setOptionIndex(int index) {
        auxGainValue.setValue(index);
    }

    public void setBalanceLr(Boolean value) {
        balanceLr.setValue(value);
    }

    public void setDualMonoEnabled(Boolean value) {
        dualMonoState.setValue(value);
    }

    public void setSpeakerModeEnabled(Boolean value) {
        speakerModeEnabled.setValue(value);
    }

    public void setMuteState(Boolean value) {
        surroundState.setValue(value);
    }

    public void setSurroundState(Boolean value) {
        lfeState.setValue(value);
    }

    public void setOutputMute(Boolean value) {
        outputMuteState.setValue(value);
    }

    public void setSpeakerEnabled(Boolean value) {
        speakerEnabled.setValue(value);
    }

    public void setSubwooferLink(Boolean value) {
        subwooferLinkState.setValue(value);
    }

    public void setMasterMute(Boolean value) {
        masterMuteState.setValue(value);
    }

    public void setLoudnessState(Boolean value) {
        loudnessState.setValue(value);
    }

    public void setBalanceState(Boolean value) {
        balanceValueState.setValue(value);
    }

    public void setPowerState(Boolean value) {
        powerState.setValue(value);
    }

    public void setVoiceState(Boolean value) {
        voiceState.setValue(value);
    }

    public void setInputMute(Boolean value) {
        inputMuteState.setValue(value);
    }

    public void setSpeakerState(Boolean value) {
        speakerState.setValue(value);
    }

    public void setDirectState(Boolean value) {
        directState.setValue(value);
    }

    public void setAmplifierPower(Boolean value) {
        amplifierPower.setValue(value);
    }

    /**
     * The getters hand out the fields as read-only LiveData, so only this class can change the
     * values.
     */
    public LiveData<Boolean> getErrorState() {
        return errorState;
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public LiveData<Boolean> getProgressState() {
        return progressState;
    }

    public LiveData<FunctionStatus> getFunctionStatus() {
        return functionStatus;
    }

    public LiveData<FunctionStatus2> getFunctionStatus2() {
        return functionStatus2;
    }

    public LiveData<Pair<FunctionStatus2, FunctionStatus>> getStatusPair() {
        return statusPair;
    }

    public LiveData<TechnicsExtendedMenuCapability> getCapabilities() {
        return capabilities;
    }

    public LiveData<InfoItem> getSpeakerNamePair() {
        return speakerNamePair;
    }

    public LiveData<Integer> getModelCode() {
        return modelCode;
    }

    public LiveData<Boolean> getRegisterState() {
        return registerState;
    }

    public LiveData<Boolean> getLogoutLayoutVisibility() {
        return logoutLayoutVisibility;
    }

    public LiveData<Boolean> getLogoutViewVisibility() {
        return logoutViewVisibility;
    }

    public LiveData<ConnectionType> getConnectionType() {
        return connectionType;
    }

    public LiveData<String> getSecondInfo() {
        return secondInfo;
    }

    public LiveData<String> getNetworkInfo() {
        return networkInfo;
    }

    public LiveData<String> getWifiIpAddress() {
        return wifiIpAddress;
    }

    public LiveData<String> getSignalStatus() {
        return signalStatus;
    }

    public LiveData<Player.ChannelMode> getChannelMode() {
        return channelMode;
    }

    public LiveData<Integer> getPresetEqIndex() {
        return presetEqIndex;
    }

    public LiveData<int[]> getPresetEqValues() {
        return presetEqValues;
    }

    public LiveData<Pair<Integer, Integer>> getBassState() {
        return bassState;
    }

    public LiveData<Pair<Integer, Integer>> getTrebleState() {
        return trebleState;
    }

    public LiveData<Integer> getDimmerMode() {
        return dimmerMode;
    }

    public LiveData<Integer> getSoundModeState() {
        return soundModeState;
    }

    public LiveData<Integer> getDialogLevelState() {
        return dialogLevelState;
    }

    public LiveData<Integer> getSubwooferLevel() {
        return subwooferLevel;
    }

    public LiveData<Integer> getDynamicRangeState() {
        return dynamicRangeState;
    }

    public LiveData<Integer> getDtsXDialogState() {
        return dtsXDialogState;
    }

    public LiveData<Pair<Integer, Integer>> getDualAudioState() {
        return dualAudioState;
    }

    public LiveData<Integer> getModeValue() {
        return modeValue;
    }

    public LiveData<Integer> getSpeakerModeValue() {
        return speakerModeValue;
    }

    public LiveData<Integer> getBalanceValue() {
        return balanceValue;
    }

    public LiveData<Integer> getWallMountSettingState() {
        return wallMountSettingState;
    }

    public LiveData<Integer> getWallMountMode() {
        return wallMountMode;
    }

    public LiveData<Integer> getAuxGainValue() {
        return auxGainValue;
    }

    public LiveData<Integer> getBluetoothLinkMode() {
        return bluetoothLinkMode;
    }

    public LiveData<Boolean> getBluetoothEnabled() {
        return bluetoothEnabled;
    }

    public LiveData<Boolean> getBalanceLr() {
        return balanceLr;
    }

    public LiveData<Boolean> getDualMonoState() {
        return dualMonoState;
    }

    public LiveData<Boolean> getSpeakerModeEnabled() {
        return speakerModeEnabled;
    }

    public LiveData<Boolean> getSurroundState() {
        return surroundState;
    }

    public LiveData<Boolean> getLfeState() {
        return lfeState;
    }

    public LiveData<Boolean> getOutputMuteState() {
        return outputMuteState;
    }

    public LiveData<Boolean> getSpeakerEnabled() {
        return speakerEnabled;
    }

    public LiveData<Boolean> getSubwooferLinkState() {
        return subwooferLinkState;
    }

    public LiveData<Boolean> getMasterMuteState() {
        return masterMuteState;
    }

    public LiveData<Boolean> getLoudnessState() {
        return loudnessState;
    }

    public LiveData<Boolean> getBalanceValueState() {
        return balanceValueState;
    }

    public LiveData<Boolean> getPowerState() {
        return powerState;
    }

    public LiveData<Boolean> getPowerAllowed() {
        return powerAllowed;
    }

    public LiveData<Boolean> getVoiceState() {
        return voiceState;
    }

    public LiveData<Boolean> getInputMuteState() {
        return inputMuteState;
    }

    public LiveData<Boolean> getSpeakerState() {
        return speakerState;
    }

    public LiveData<Boolean> getDirectState() {
        return directState;
    }

    public LiveData<Boolean> getAmplifierPower() {
        return amplifierPower;
    }
}
