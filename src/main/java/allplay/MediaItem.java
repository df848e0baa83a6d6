/*
 * One speaker's identity and volume: ids, model and codec, a volume with its range from
 * getMinVolume to getMaxVolume, and the mute state.
 */
package allplay;

/**
 * A player: one speaker of a zone.
 */
public interface MediaItem extends Comparable<MediaItem> {
    String getId();

    String getName();

    String getDeviceId();

    String getModelName();

    String getCodec();

    int getPosition();

    int getVolume();

    AdvanceResult setVolume(int volume);

    int getMaxVolume();

    int getMinVolume();

    boolean isMuted();
}
