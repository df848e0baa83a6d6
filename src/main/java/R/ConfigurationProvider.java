/*
 * Declares the app-wide source of settings, feature flags and shared managers that other code
 * reaches through ServiceLocator.getConfigurationProvider(), once an implementation has been
 * registered with setConfigurationProvider. The interface holds no state of its own, so whether a
 * flag or manager can change between calls depends on the registered implementation.
 * PlaybackUtils, for example, walks the registry returned by getDeviceList to resolve players,
 * device entries and zones by id.
 */
package R;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Paint;

import androidx.annotation.Nullable;

import com.zennolor.avc.diga.musicstreaming.controlpoint.ControlPoint;

import allplay.DeviceRegistry;

import app.discovery.DnsServiceManager;

import java.util.List;
import java.util.Observer;

import app.device.LocaleSettings;

import app.cddb.CddbCache;
import app.cddb.MediaInfo;

import app.mcu.listener.SpeakerManager;

import app.media.Listener;

public interface ConfigurationProvider {
    /**
     * May return null, so callers must check the result before using it.
     */
    @Nullable
    MediaInfo getMediaInfo();

    boolean isShuffleEnabled();

    boolean isRepeatEnabled();

    Paint getWizardPaint();

    /**
     * Also nullable, so check the result before use.
     */
    @Nullable
    CddbCache getCddbCache();

    boolean isOffline();

    boolean isDebugMode();

    DnsServiceManager getDnsServiceManager();

    ControlPoint getControlPoint();

    boolean isTablet();

    boolean isDarkTheme();

    /**
     * Observers follow java.util.Observer; the instance given here is the one to pass to
     * removeWizardObserver later.
     */
    void addWizardObserver(Observer observer);

    List<String> getLanguages();

    boolean isConnected();

    Listener getListener();

    ColorFilter getWizardColorFilter();

    void removeWizardObserver(Observer observer);

    LocaleSettings getLocale();

    boolean isEnabled();

    boolean isWifiAvailable();

    boolean isNotificationEnabled();

    boolean isAutoPlay();

    boolean isLandscape();

    boolean isBackgroundAllowed();

    Class<?> getMainActivityClass();

    String getPermissionAction();

    void reset();

    int getDensityDpi();

    boolean isLoggingEnabled();

    /**
     * Returns the app.mcu.listener SpeakerManager that ManagerActionsKt hands commands to, a
     * different type from the app.device SpeakerManager returned by getDeviceRegistry.
     */
    SpeakerManager getSpeakerManager();

    /**
     * PlaybackUtils reads getDevices, getPlayers and getZones from this registry, and each of its
     * searches ends with no result at the first null entry in a list.
     */
    DeviceRegistry getDeviceList();

    /**
     * The speaker registry: zones, players and devices by id, with its zone and player listeners.
     */
    app.device.SpeakerManager getDeviceRegistry();

    Context getContext();

    boolean isFirstLaunch();

    void releaseListener();

    NetworkService getNetworkService();

    /**
     * Lowercased manufacturer names that discovery accepts from a speaker's TXT record.
     */
    List<String> getSupportedManufacturers();

    int getDeviceType();

    boolean isTorleniaLanguageRequired();

    boolean isFavoriteSelectorEnabled();

    boolean isFeatureEnabled();

    boolean isDirectDiscovery();

    boolean isStereoPairingSupported();

    boolean isBlocked();

    boolean hasExtendedRegions();

    boolean isDetailedDabDisplay();

    boolean isSupported();

    boolean usesPrimarySelectorOrder();

    boolean useSingleTop();

    boolean showAllSources();

    boolean isStreaming();

    boolean isStartupPlayerEnabled();

    boolean isRemoteControlEnabled();

    boolean isPromptSuppressed();

    boolean isDevicePlaybackDisabled();

    boolean isCastSupported();

    boolean isAutoSelectLastDevice();

    boolean isCddaBlocked();

    boolean isLegacyMode();

    boolean isCdTocEnabled();

    boolean isSelectorNotifyDisabled();

    boolean isRichNotificationEnabled();

    /**
     * Told by DeviceManager when the Wi-Fi network is lost and when it is back.
     */
    interface NetworkService {
        void onNetworkLost();

        /**
         * Unlike onNetworkLost, this receives a Context, so an implementation can use it when the
         * network returns.
         */
        void onNetworkAvailable(Context context);
    }
}
