package app.browser;

import app.player.AdvanceResult;
import app.player.ContentInfo;
import app.player.ContentRequest;
import app.player.MediaItem;
import app.player.Playlist;
import app.player.SpeakerGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.PersistentGroupQuery;
import com.valnovia.remotebrowser.AvailableControls;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompositePlayer implements SpeakerGroup
{

    private final List<PlaybackController> sessions;

    CompositePlayer(PlaybackController...speakerPlayers)
    {
        this.sessions = new ArrayList<>(Arrays.asList(speakerPlayers));
    }

    @Nullable
    private PlaybackController findActiveSession()
    {
        for (PlaybackController s : sessions)
        {
            if (s.getConfig().getSubtitle().equals(s.getConfig().getServiceId()))
            {
                return s;
            }
        }

        return null;
    }

    @Override public Playlist getPlaylist()
    {
        PlaybackController p = findActiveSession();

        if(p != null)
        {
            return p.getQueue();
        }
        else
            if(sessions.isEmpty())
            {
                return null;
            }

        return sessions.get(0).getQueue();
    }

    public boolean hasNoSessions()
    {
        return sessions.isEmpty();
    }

    @Override public boolean canSeek()
    {
        return true;
    }

    public void removeSession(PlaybackController controllableOpt)
    {
        sessions.remove(controllableOpt);
    }

    @Override
    public boolean hasQueueItems() {
        final PlaybackController activeSession = findActiveSession();
        if(activeSession == null)
            return false;

        final DeviceEntry deviceEntry = activeSession.getConfig();

        try {
            final PersistentGroupQuery persistentGroupQuery = new PersistentGroupQuery(deviceEntry.getId(), deviceEntry.getIndex());
            return !(persistentGroupQuery.getGroupMembers().isEmpty());
        } catch (IOException e) {
            return false;
        }
    }

    @Override public AdvanceResult getRepeatResult()
    {
        PlaybackController p = findActiveSession();

        if(p != null)
        {
            return p.previousTrack();
        }
        return AdvanceResult.INVALID_OBJECT;
    }

    @Override public AdvanceResult setVolume(int volume)
    {
        PlaybackController p = findActiveSession();

        if(p != null)
        {
            return p.seek(volume);
        }
        return AdvanceResult.INVALID_OBJECT;
    }

    @Override public String getSource()
    {
        return sessions.get(0).getConfig().getSubtitle();
    }

    @Override public String getTitles()
    {
        StringBuilder sb = new StringBuilder();

        for(PlaybackController p: sessions)
        {
            sb.append(p.getConfig().getName());
            sb.append(" ");
        }

        return sb.toString().trim();
    }

    @Override public boolean isMuted()
    {
        MediaItem ic = getVolumeControl();
        if(ic != null)
        {
            return ic.isMuted();
        }

        return false;
    }

    @Override public int getMaxVolume()
    {
        MediaItem ic = getVolumeControl();
        if(ic != null)
        {
            return ic.getMaxVolume();
        }

        return 100;
    }

    @Override public int getMinVolume()
    {
        MediaItem ic = getVolumeControl();
        if(ic != null)
        {
            return ic.getMinVolume();
        }

        return 0;
    }

    @Override public AdvanceResult setVolumeLevel(int volumeLevel)
    {
        MediaItem ic = getVolumeControl();
        if(ic != null)
        {
            return ic.setVolumeLevel(volumeLevel);
        }

        return AdvanceResult.INVALID_OBJECT;
    }

    @Override public boolean supportsSeekTime()
    {
        PlaybackController p = findActiveSession();

        if(p == null)
        {
            return true;
        }

        return (p.getAvailableControls() & AvailableControls.eControlSeekTime.swigValue()) != 0;
    }

    public void addSession(PlaybackController controllableOpt)
    {
        sessions.add(controllableOpt);
    }

    @Override public int compareTo(@NonNull SpeakerGroup o)
    {
        return getTitles().compareTo(o.getTitles());
    }

    @Override public AdvanceResult next()
    {
        PlaybackController p = findActiveSession();

        if(p != null)
        {
            return p.nextTrack();
        }

        return AdvanceResult.INVALID_OBJECT;
    }

    @Override public AdvanceResult pause()
    {
        PlaybackController p = findActiveSession();

        if(p != null)
        {
            return p.pause2();
        }

        return AdvanceResult.INVALID_OBJECT;
    }

    @Override public AdvanceResult play()
    {
        PlaybackController p = findActiveSession();
        if(p != null)
        {
            return p.play();
        }

        return AdvanceResult.INVALID_OBJECT;
    }

    @Override public AdvanceResult previous()
    {
        PlaybackController p = findActiveSession();

        return p != null ? p.restartOrPrevious() : AdvanceResult.INVALID_OBJECT;
    }

    @Override public List<MediaItem> getAllVolumeControls()
    {
        List<MediaItem> result = new ArrayList<>();
        for (PlaybackController c : sessions)
        {
            result.add(c.getOutputDevice());
        }

        return result;
    }

    @Override
    public AdvanceResult playItems(List<ContentRequest> items, int position, boolean repeat, String title) {
        final PlaybackController p = findActiveSession();

        return p != null ? p.setPlaylist(items, position, repeat, title) : AdvanceResult.INVALID_OBJECT;
    }

    @Override public ContentInfo getPlaybackState()
    {
        PlaybackController p = findActiveSession();
        if(p != null)
        {
            return p.getTransportState();
        }

        return ContentInfo.STOPPED;
    }

    @Override
    public AdvanceResult stop() {
        final PlaybackController playbackController = findActiveSession();
        return playbackController != null ? playbackController.stop2() : AdvanceResult.INVALID_OBJECT;
    }

    @Override public boolean canSkipPrevious()
    {
        PlaybackController p = findActiveSession();

        if(p == null)
        {
            return true;
        }

        return (p.getAvailableControls() & AvailableControls.eControlPrevious.swigValue()) != 0;
    }

    @Override public List<MediaItem> getQueueItems()
    {
        List<MediaItem> result = new ArrayList<>();

        for(PlaybackController session : sessions)
        {
            if(!session.getConfig().getSubtitle().equals(session.getConfig().getServiceId()))
            {
                result.add(session.getOutputDevice());
            }
        }
        return result;
    }

    @Override public MediaItem getVolumeControl()
    {
        PlaybackController p = findActiveSession();

        if(p != null)
        {
            return p.getOutputDevice();
        }
        return null;
    }

    @Override public boolean canSkipNext()
    {
        PlaybackController p = findActiveSession();

        if(p == null)
        {
            return true;
        }

        return (p.getAvailableControls() & AvailableControls.eControlNext.swigValue()) != 0;
    }

    @Override public int getQueueIndex()
    {
        PlaybackController p = findActiveSession();

        if(p != null)
        {
            return p.getPosition();
        }

        return 0;
    }
}
