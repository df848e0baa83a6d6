/*
 * Queue control for one zone: size, current index and track, playAt and clear. playItems replaces
 * the queue and sets the start index, repeat and shuffle modes and a context URI in one call.
 * getZone leads back to the SpeakerGroup that owns the queue.
 */
package allplay;

import java.util.List;

/**
 * A zone's play queue: its tracks, the current track and the repeat and shuffle modes.
 */
public interface Playlist {
    int size();

    int getCurrentIndex();

    ContentRequest getCurrentTrack();

    AdvanceResult playAt(int index);

    AdvanceResult clear();

    LoopMode getRepeatMode();

    AdvanceResult setRepeatMode(LoopMode loopMode);

    PlayOrder getShuffleMode();

    AdvanceResult setShuffleMode(PlayOrder playOrder);

    AdvanceResult playItems(List<ContentRequest> tracks, int index, LoopMode loopMode, PlayOrder playOrder, String contextUri);

    boolean isPlayable();

    SpeakerGroup getZone();
}
