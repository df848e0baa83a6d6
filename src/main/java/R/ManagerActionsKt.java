/*
 * Thin static helpers that hand MCU commands to a SpeakerManager. The send methods build one
 * GetModeDefaultCommand per speaker id and pass it to execute, and a group fans out to each of its
 * players. The remaining two pass a command straight through to the manager's listener methods.
 */
package R;

import kotlin.jvm.functions.Function3;

import allplay.MediaItem;
import allplay.SpeakerGroup;

import java.util.List;

import app.mcu.listener.GetModeDefaultCommand;
import app.mcu.listener.McuCommandApi;
import app.mcu.listener.SpeakerManager;

import app.media.Player;

import kotlin.Unit;

public final class ManagerActionsKt {
    public static void cancelRequest(SpeakerManager speakerManager, McuCommandApi command) {
        speakerManager.addListener(command);
    }

    /**
     * Returns without sending when the group or its player list is null; an empty list sends
     * nothing. The same callback object goes into every command, e.g. a group of three players
     * produces three commands sharing one callback.
     */
    public static void sendToGroup(SpeakerManager speakerManager, SpeakerGroup group, Function3<String, SpeakerManager.ResultCode, Player.ChannelMode, Unit> resultCallback) {
        if (group == null)
            return;
        List<MediaItem> list = group.getPlayers();
        if (list == null)
            return;

        for (int i = 0; i < list.size(); i++)
            sendToSpeakerId(speakerManager, list.get(i).getId(), resultCallback);
    }

    /**
     * A null speaker is ignored; otherwise its id is used.
     */
    public static void sendToSpeaker(SpeakerManager speakerManager, MediaItem speaker, Function3<String, SpeakerManager.ResultCode, Player.ChannelMode, Unit> resultCallback) {
        if (speaker == null)
            return;
        sendToSpeakerId(speakerManager, speaker.getId(), resultCallback);
    }

    public static void sendToSpeakerId(SpeakerManager speakerManager, String speakerId, Function3<String, SpeakerManager.ResultCode, Player.ChannelMode, Unit> resultCallback) {
        speakerManager.execute(new GetModeDefaultCommand(speakerId, resultCallback));
    }

    /**
     * Passes the command to removeListener, while cancelRequest passes it to addListener.
     */
    public static void submitRequest(SpeakerManager speakerManager, McuCommandApi command) {
        speakerManager.removeListener(command);
    }
}
