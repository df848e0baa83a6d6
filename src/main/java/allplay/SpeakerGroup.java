/*
 * Controls one zone as a unit. Transport calls (play, pause, stop, next, previous, rewind, seek),
 * loadPlaylist and setVolume each return an AdvanceResult. The can* and supportsSeekTime queries
 * tell the caller which of these apply. Volume, mute and position are read at zone level, and
 * getPlayers, getMembers and getLeadPlayer expose the speakers behind the zone. Zones are
 * Comparable, so lists of them can be sorted.
 */
package allplay;

import java.util.List;

/**
 * A zone: a group of players that play the same playlist. The lead player carries the group's
 * volume and playback; the members are the other players.
 */
public interface SpeakerGroup extends Comparable<SpeakerGroup> {
    String getId();

    String getName();

    List<MediaItem> getPlayers();

    List<MediaItem> getMembers();

    MediaItem getLeadPlayer();

    Playlist getPlaylist();

    ContentInfo getPlayStatus();

    AdvanceResult play();

    AdvanceResult pause();

    AdvanceResult stop();

    AdvanceResult next();

    AdvanceResult previous();

    AdvanceResult rewind();

    AdvanceResult seek(int position);

    AdvanceResult loadPlaylist(List<ContentRequest> items, int position, boolean paused, String title);

    int getPosition();

    boolean isGrouped();

    boolean canSeek();

    boolean supportsSeekTime();

    boolean canSkipNext();

    boolean canSkipPrevious();

    int getVolume();

    int getMaxVolume();

    int getMinVolume();

    AdvanceResult setVolume(int volume);

    boolean isMuted();
}
