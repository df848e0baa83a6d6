/*
 * Callback interface with one method for each kind of change. The changes are zone membership and
 * state, status reports with a position, an AdvanceResult and text, and devices coming and going.
 * They also cover each player's volume, position, name and mute, and a playlist's queue, repeat
 * and shuffle modes. Each method is passed the affected SpeakerGroup, MediaItem, ContentEntry or
 * Playlist, with the new value where there is one.
 */
package allplay;

/**
 * Receives the changes that the zone service reports: zones, players, devices and playlists.
 */
public interface ContentListener {
    void onGroupAdded(SpeakerGroup group);

    void onGroupRemoved(SpeakerGroup group);

    void onGroupChanged(SpeakerGroup group);

    void onGroupUpdated(SpeakerGroup group, String id);

    void onPlaybackStateChanged(SpeakerGroup group, ContentInfo state);

    void onStatusReported(SpeakerGroup group, int position, AdvanceResult result, String description);

    void onEntryAdded(ContentEntry entry);

    void onEntryRemoved(ContentEntry entry);

    void onVolumeChanged(MediaItem player, int volume);

    void onPositionChanged(MediaItem player, int position);

    void onNameChanged(MediaItem player, String name);

    void onMuteChanged(MediaItem player, boolean muted);

    void onQueueChanged(Playlist playlist);

    void onLoopModeChanged(Playlist playlist, LoopMode loopMode);

    void onShuffleModeChanged(Playlist playlist, PlayOrder playOrder);
}
