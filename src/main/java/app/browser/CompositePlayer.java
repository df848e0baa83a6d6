/*
 * Presents several PlaybackController sessions as one SpeakerGroup. On each call a linear scan
 * picks the active session, the one whose config subtitle equals its service id. Transport,
 * playlist, seek and capability calls go to that session, and volume calls go to its output device
 * through getLeadPlayer. When no session qualifies, commands return AdvanceResult.INVALID_OBJECT
 * and queries fall back to fixed defaults. The output devices of the other sessions form
 * getMembers, and addSession and removeSession can change the session list at any time.
 */
package app.browser;

import allplay.AdvanceResult;
import allplay.ContentInfo;
import allplay.ContentRequest;
import allplay.MediaItem;
import allplay.Playlist;
import allplay.SpeakerGroup;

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

    /**
     * Ordered, changeable list that every call iterates; its first element supplies getId and the
     * fallback playlist, so list order matters even when another session is active.
     */
    private final List<PlaybackController> sessions;

    CompositePlayer(PlaybackController...speakerPlayers)
    {
        // Arrays.asList returns a fixed-size view, so the varargs are copied into an ArrayList to
        // let addSession and removeSession grow and shrink the list.
        this.sessions = new ArrayList<>(Arrays.asList(speakerPlayers));
    }

    @Nullable
    private PlaybackController findActiveSession()
    {
        // Returns the first matching session in list order; if several sessions match, the later
        // ones are never used as active.
        for (PlaybackController s : sessions)
        {
            // The subtitle must be non-null for every session scanned, or equals throws before
            // later sessions are checked.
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

    /**
     * Lets callers check for an empty list before getId, which reads the first session
     * unconditionally.
     */
    public boolean hasNoSessions()
    {
        return sessions.isEmpty();
    }

    @Override public boolean canSeek()
    {
        // Reports true whatever the sessions are; supportsSeekTime gives the per-session answer
        // from the active session's control flags.
        return true;
    }

    public void removeSession(PlaybackController controllableOpt)
    {
        // List.remove drops the first entry equal to the argument and does nothing if there is
        // none; removing the active session makes the next call pick another match or none.
        sessions.remove(controllableOpt);
    }

    @Override
    public boolean isGrouped() {
        final PlaybackController activeSession = findActiveSession();
        if(activeSession == null)
            return false;

        final DeviceEntry deviceEntry = activeSession.getConfig();

        try {
            // Membership is looked up from the active device's id and index, and a non-empty
            // member list means the group is persistent.
            final PersistentGroupQuery persistentGroupQuery = new PersistentGroupQuery(deviceEntry.getId(), deviceEntry.getIndex());
            return !(persistentGroupQuery.getGroupMembers().isEmpty());
        } catch (IOException e) {
            // An I/O failure is reported as not grouped instead of being passed to the caller.
            return false;
        }
    }

    @Override public AdvanceResult rewind()
    {
        PlaybackController p = findActiveSession();

        if(p != null)
        {
            // Goes straight to previousTrack, while previous uses restartOrPrevious instead.
            return p.previousTrack();
        }
        return AdvanceResult.INVALID_OBJECT;
    }

    @Override public AdvanceResult seek(int volume)
    {
        PlaybackController p = findActiveSession();

        if(p != null)
        {
            // The argument is passed on unchanged to the active session's seek.
            return p.seek(volume);
        }
        return AdvanceResult.INVALID_OBJECT;
    }

    @Override public String getId()
    {
        // Throws IndexOutOfBoundsException on an empty list, and identity follows list order
        // rather than the active session.
        return sessions.get(0).getConfig().getSubtitle();
    }

    @Override public String getName()
    {
        StringBuilder sb = new StringBuilder();

        // Joins every session's name with single spaces and trims the trailing one, for example
        // "Kitchen" and "Den" give "Kitchen Den"; an empty list gives "".
        for(PlaybackController p: sessions)
        {
            sb.append(p.getConfig().getName());
            sb.append(" ");
        }

        return sb.toString().trim();
    }

    @Override public boolean isMuted()
    {
        // With no active session the volume queries report unmuted, volume 0 and a range of 0 to
        // 100.
        MediaItem ic = getLeadPlayer();
        if(ic != null)
        {
            return ic.isMuted();
        }

        return false;
    }

    @Override public int getVolume()
    {
        MediaItem ic = getLeadPlayer();
        if(ic != null)
        {
            return ic.getVolume();
        }

        return 0;
    }

    @Override public int getMaxVolume()
    {
        MediaItem ic = getLeadPlayer();
        if(ic != null)
        {
            return ic.getMaxVolume();
        }

        return 100;
    }

    @Override public int getMinVolume()
    {
        MediaItem ic = getLeadPlayer();
        if(ic != null)
        {
            return ic.getMinVolume();
        }

        return 0;
    }

    @Override public AdvanceResult setVolume(int volumeLevel)
    {
        MediaItem ic = getLeadPlayer();
        if(ic != null)
        {
            // Only the lead player's device volume is set; the other members are not touched here.
            return ic.setVolume(volumeLevel);
        }

        return AdvanceResult.INVALID_OBJECT;
    }

    @Override public boolean supportsSeekTime()
    {
        PlaybackController p = findActiveSession();

        if(p == null)
        {
            // With no active session this capability and the skip capabilities report true.
            return true;
        }

        // Bit test on the control mask: if the mask has only the seek-time bit set this is true,
        // while canSkipNext and canSkipPrevious, which test their own bits, are false.
        return (p.getAvailableControls() & AvailableControls.eControlSeekTime.swigValue()) != 0;
    }

    public void addSession(PlaybackController controllableOpt)
    {
        // No duplicate check, so the same controller can be added twice and then appears twice in
        // getName and getPlayers.
        sessions.add(controllableOpt);
    }

    @Override public int compareTo(@NonNull SpeakerGroup o)
    {
        // Orders groups by their joined names with case-sensitive String.compareTo, so two groups
        // whose members have the same names in the same order compare equal.
        return getName().compareTo(o.getName());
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
            return p.pause();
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

    @Override public List<MediaItem> getPlayers()
    {
        List<MediaItem> result = new ArrayList<>();
        for (PlaybackController c : sessions)
        {
            // Unlike getMembers, this includes the active session's device; order follows the
            // session list.
            result.add(c.getOutputDevice());
        }

        return result;
    }

    @Override
    public AdvanceResult loadPlaylist(List<ContentRequest> items, int position, boolean repeat, String title) {
        final PlaybackController p = findActiveSession();

        return p != null ? p.setPlaylist(items, position, repeat, title) : AdvanceResult.INVALID_OBJECT;
    }

    @Override public ContentInfo getPlayStatus()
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
        return playbackController != null ? playbackController.stop() : AdvanceResult.INVALID_OBJECT;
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

    @Override public List<MediaItem> getMembers()
    {
        List<MediaItem> result = new ArrayList<>();

        for(PlaybackController session : sessions)
        {
            // Every session that meets the active test is left out, even though findActiveSession
            // uses only the first of them.
            if(!session.getConfig().getSubtitle().equals(session.getConfig().getServiceId()))
            {
                result.add(session.getOutputDevice());
            }
        }
        return result;
    }

    @Override public MediaItem getLeadPlayer()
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

    @Override public int getPosition()
    {
        PlaybackController p = findActiveSession();

        if(p != null)
        {
            // Reports 0 when no session is active.
            return p.getPosition();
        }

        return 0;
    }
}
