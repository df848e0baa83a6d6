/*
 * Turns player events into android.os.Message objects for one Handler. Each of the 25 send methods
 * uses its own fixed what code, packs small ints into arg1 and arg2 and anything larger into obj,
 * then sends the message. Every send is a silent no-op while no handler is set, so
 * setHandler(null) switches the whole messenger off. Flags mostly travel as 1 or 0 in arg1, but
 * shuffle is sent as a Boolean in obj, so the receiver must read each code the way its sender
 * packed it.
 */
package com.zennolor.avc.diga.musicstreaming.player;

import app.torlenia.ForegroundStateSource;

import android.os.Handler;
import android.os.Message;

import app.image.ContentItem;

import com.zennolor.avc.diga.musicstreaming.device.Device;

import java.util.List;

public class PlayerMessenger {

    /*
     * Variables
     */

    private Handler handler = null;

    /*
     * Methods
     */

    // refresh
    public void sendRefresh() {
        if (handler != null) {
            Message message = handler.obtainMessage(27);
            handler.sendMessage(message);
        }
    }

    // next
    public void sendNext() {
        if (handler != null) {
            Message message = handler.obtainMessage(19);
            handler.sendMessage(message);
        }
    }

    // repeat
    void sendRepeatMode(boolean repeatMode) {
        if (handler != null) {
            int mode = repeatMode ? 1 : 0;
            // sendToTarget delivers to the handler the message was obtained from, the same effect
            // as the sendMessage calls elsewhere; true gives arg1 1, false gives 0.
            Message message = handler.obtainMessage(26, mode, 0);
            message.sendToTarget();
        }
    }

    // skip
    public void sendSkip(int offset) {
        if (handler != null) {
            Message message = handler.obtainMessage(18, offset, 0);
            handler.sendMessage(message);
        }
    }

    // index
    public void sendIndex(int index) {
        if (handler != null) {
            Message message = handler.obtainMessage(17, index, 0);
            handler.sendMessage(message);
        }
    }

    // prepare
    public void sendPrepare() {
        if (handler != null) {
            Message message = handler.obtainMessage(0);
            handler.sendMessage(message);
        }
    }

    // playstate
    public void sendPlayState(boolean isPlay, String deviceId) {
        if (handler != null) {
            Message message;
            if (isPlay) {
                // Example: sendPlayState(true, id) yields what 6, arg1 1, arg2 0, obj id; false
                // changes only arg1 to 0.
                message = handler.obtainMessage(6, 1, 0, deviceId);
                handler.sendMessage(message);
            } else {
                message = handler.obtainMessage(6, 0, 0, deviceId);
                handler.sendMessage(message);
            }
        }
    }

    // progress
    public void sendProgress(int position, int total) {
        if (handler != null) {
            // Position goes in arg1 and total in arg2, so both must fit in an int.
            Message message = handler.obtainMessage(7, position, total);
            handler.sendMessage(message);
        }
    }

    // shuffle
    public void sendShuffle(boolean isShuffle) {
        if (handler != null) {
            // Unlike the other flags, shuffle rides in obj as a Boolean, with both args left at 0.
            Message message = handler.obtainMessage(25, Boolean.valueOf(isShuffle));
            handler.sendMessage(message);
        }
    }

    // clear
    public void sendClear() {
        if (handler != null) {
            Message message = handler.obtainMessage(24);
            handler.sendMessage(message);
        }
    }

    // cancel
    public void sendCancel() {
        if (handler != null) {
            Message message = handler.obtainMessage(11);
            handler.sendMessage(message);
        }
    }

    // volume
    public void sendVolume(int volume) {
        if (handler != null) {
            Message message = handler.obtainMessage(2, volume, 0);
            handler.sendMessage(message);
        }
    }

    // position
    public void sendPosition(int index, long position) {
        if (handler != null) {
            // A long does not fit the int arg fields, so position is boxed into obj while index
            // takes arg1.
            Message message = handler.obtainMessage(3, index, 0, Long.valueOf(position));
            handler.sendMessage(message);
        }
    }

    // queue
    public void sendQueue(Object source, List<? extends ContentItem> contentItemList) {
        if (handler != null) {
            int i = 23;
            // Source and list share obj as a two-element array; the receiver must read element 0
            // as the source and element 1 as the list.
            Object[] objects = {source, contentItemList};
            Message message = handler.obtainMessage(i, objects);
            handler.sendMessage(message);
        }
    }

    // skip back
    public void sendSkipBack() {
        if (handler != null) {
            Message message = handler.obtainMessage(22);
            handler.sendMessage(message);
        }
    }

    // resume
    public void sendResume() {
        if (handler != null) {
            Message message = handler.obtainMessage(28);
            handler.sendMessage(message);
        }
    }

    // mode
    public void sendMode(int mode) {
        if (handler != null) {
            Message message = handler.obtainMessage(15, mode, 0);
            handler.sendMessage(message);
        }
    }

    // start
    public void sendStart() {
        if (handler != null) {
            Message message = handler.obtainMessage(20);
            handler.sendMessage(message);
        }
    }

    // mute
    public void sendMute(boolean isMute) {
        if (handler != null) {
            if (isMute) {
                Message message = handler.obtainMessage(31, 1, 0);
                handler.sendMessage(message);
            } else {
                Message message = handler.obtainMessage(31, 0, 0);
                handler.sendMessage(message);
            }
        }
    }

    // device result
    public void sendDeviceResult(int resultCode, int DeviceResult, Device device) {
        if (handler != null) {
            // resultCode goes in arg1, the second int in arg2 and the device in obj;
            // BasePlayer.notifyResult is one caller.
            Message message = handler.obtainMessage(14, resultCode, DeviceResult, device);
            handler.sendMessage(message);
        }
    }

    // device change
    public void sendDeviceChange(int deviceType, Device device) {
        if (handler != null) {
            Message message = handler.obtainMessage(16, deviceType, 0, device);
            handler.sendMessage(message);
        }
    }

    // finish
    public void sendFinish() {
        if (handler != null) {
            Message message = handler.obtainMessage(10);
            handler.sendMessage(message);
        }
    }

    // enable
    public void sendEnable(boolean isEnable) {
        if (handler != null) {
            if (isEnable) {
                Message message = handler.obtainMessage(21, 1, 0);
                handler.sendMessage(message);
            } else {
                Message message = handler.obtainMessage(21, 0, 0);
                handler.sendMessage(message);
            }
        }
    }

    // state
    public void sendState(int state) {
        if (handler != null) {
            Message message = handler.obtainMessage(1, state, 0);
            handler.sendMessage(message);
        }
    }

    // option
    public void sendOptions(int mode, boolean option1, int option2, int option3, int option4) {
        if (handler != null) {
            // A message has only two int args, so the four options are bundled into a new
            // ForegroundStateSource on each call, with mode in arg1.
            ForegroundStateSource option = new ForegroundStateSource();
            option.setEnabled(option1);
            option.setPrimary(option2);
            option.setSecondary(option3);
            option.setTertiary(option4);
            Message message = handler.obtainMessage(4, mode, 0, option);
            handler.sendMessage(message);
        }
    }

    // setter
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
