package app.mcu.listener;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetBTMeshMusicList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import app.media.Favorite;
import app.media.Player;
import app.radio.status.LatestStatus;
import app.radio.status.PlaybackStatus;
import app.radio.status.TechnicsExtendedMenuCapability;
import app.radio.status.TimerInfo;

/**
 * Every method takes a non-null name first and returns void, so the caller gets no result back
 * from these calls.
 */
public interface McuCommandApi {
    public void setInt1(@NotNull String name, int value);
    public void setBool1(@NotNull String name, boolean value);
    public void setBool2(@NotNull String name, boolean value);
    public void setInt2(@NotNull String name, int value);
    public void setBool3(@NotNull String name, boolean value);
    public void setInt3(@NotNull String name, int value);
    public void setBoolInt1(@NotNull String name, boolean value1, int value2);
    public void setBool4(@NotNull String name, boolean value);
    public void setInt4(@NotNull String name, int value);
    public void setCapability1(@NotNull String name, TechnicsExtendedMenuCapability value);
    public void setInt5(@NotNull String name, int value);
    public void setDigitalFilter1(@NotNull String name, TechnicsExtendedMenuCapability.DigitalFilter value);
    public void setInt6(@NotNull String name, int value);
    public void setInt7(@NotNull String name, int value);
    public void setBool5(@NotNull String name, boolean value);
    public void setInt8(@NotNull String name, int value);
    public void setBool6(@NotNull String name, boolean value);
    public void setInt9(@NotNull String name, int value);
    public void setInt10(@NotNull String name, int value);
    public void setBool7(@NotNull String name, boolean value);
    public void setBool8(@NotNull String name, boolean value);
    public void setFavorite1(@NotNull String name, int value1, Favorite value2);
    /**
     * value2 is a boxed Integer, so unlike the plain int parameters here it can be passed as null.
     */
    public void setIntObject1(@NotNull String name, int value1, Integer value2);
    public void setInt11(@NotNull String name, int value);
    public void setInt12(@NotNull String name, int value);
    public void setInt13(@NotNull String name, int value);
    /**
     * setText1 and setText2 are the only methods whose value is marked nullable.
     */
    public void setText1(@NotNull String name, @Nullable String value);
    public void setInt14(@NotNull String name, int value);
    public void setBool9(@NotNull String name, boolean value);
    public void setBool10(@NotNull String name, boolean value);
    /**
     * metadataList is annotated non-null, while setMetadata1 leaves its single metadata parameter
     * unannotated.
     */
    public void setMetadataList1(
            @NotNull String name, @NotNull List<Player.Metadata> metadataList);
    public void setChannelMode1(@NotNull String name, @NotNull Player.ChannelMode mode);
    public void setBool11(@NotNull String name, boolean value);
    public void setInt15(@NotNull String name, int value);
    public void setBool12(@NotNull String name, boolean value);
    public void setInt16(@NotNull String name, int value);
    public void setBool13(@NotNull String name, boolean value);
    public void setBool14(@NotNull String name, boolean value);
    public void setInt17(@NotNull String name, int value);
    public void setBool15(@NotNull String name, boolean value);
    public void setInt18(@NotNull String name, int value);
    public void setInt19(@NotNull String name, int value);
    public void setBool16(@NotNull String name, boolean value);
    public void setInt20(@NotNull String name, int value);
    public void setBool17(@NotNull String name, boolean value);
    public void setInt21(@NotNull String name, int value);
    public void setBoolPair1(@NotNull String name, boolean first, boolean second);
    public void setBool18(@NotNull String name, boolean value);
    public void setInt22(@NotNull String name, int value);
    public void setInt23(@NotNull String name, int value);
    public void setBool19(@NotNull String name, boolean value);
    public void setInt24(@NotNull String name, int value);
    public void setInt25(@NotNull String name, int value);
    public void setBool20(@NotNull String name, boolean value);
    public void setInt26(@NotNull String name, int value);
    public void setBool21(@NotNull String name, boolean value);
    public void setBool22(@NotNull String name, boolean value);
    public void setMetadata1(@NotNull String name, Player.Metadata metadata);
    public void setInt27(@NotNull String name, int value);
    public void setBool23(@NotNull String name, boolean value);
    public void setBool24(@NotNull String name, boolean value);
    public void setBool25(@NotNull String name, boolean value);
    public void setBool26(@NotNull String name, boolean value);
    public void setBool27(@NotNull String name, boolean value);
    public void setInt28(@NotNull String name, int value);
    public void setLatestStatus1(@NotNull String name, @NotNull LatestStatus status);
    public void setBool28(@NotNull String name, boolean value);
    public void setInt29(@NotNull String name, int value);
    public void setIntPair1(@NotNull String name, int a, int b);
    public void setBool29(@NotNull String name, boolean value);
    public void setBool30(@NotNull String name, boolean value);
    public void setBool31(@NotNull String name, boolean value);
    public void setText2(@NotNull String name, @Nullable String value);
    public void setBool32(@NotNull String name, boolean value);
    public void setPlaybackStatus1(@NotNull String name, @NotNull PlaybackStatus status);
    public void setBool33(@NotNull String name, boolean value);
    public void setInt30(@NotNull String name, int value);
    public void setBool34(@NotNull String name, boolean value);
    public void setInt31(@NotNull String name, int value);
    public void setBool35(@NotNull String name, boolean value);
    public void setInt32(@NotNull String name, int value);
    public void setIntTriple1(@NotNull String name, int a, int b, int c);
    public void setBTMeshResult1(@NotNull String name, @NotNull GetBTMeshMusicList.Result result);
    public void setBool36(@NotNull String name, boolean value);
    public void setInt33(@NotNull String name, int value);
    public void setBool37(@NotNull String name, boolean value);
    public void setInt34(@NotNull String name, int value);
    public void setBool38(@NotNull String name, boolean value);
    public void setBool39(@NotNull String name, boolean value);
    public void setInt35(@NotNull String name, int value);
    public void setBool40(@NotNull String name, boolean value);
    public void setTimerItemAt1(@NotNull String name, int value, @NotNull TimerInfo timerItem);
    public void setSourceInfo1(
            @NotNull String name, int value1, int value2, @NotNull Player.SourceInfo sourceInfo);
    public void setBool41(@NotNull String name, boolean value);
    /**
     * clear1 takes only the name, unlike every other method here.
     */
    public void clear1(@NotNull final String name);
    public void setBool42(@NotNull final String name, boolean value);
    public void setInt36(@NotNull final String name, int value);
    public void setInt37(@NotNull final String name, int value);
    public void setInt38(@NotNull final String name, int value);
    public void setBool43(@NotNull final String name, boolean value);
    public void setBool44(@NotNull final String name, boolean value);
}
