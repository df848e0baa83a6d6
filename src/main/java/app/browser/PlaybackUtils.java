/*
 * Static helpers that translate remote-browser playback types (PlayStatus, PlayState, RepeatMode,
 * RandomMode) into BrowseItem and the allplay types LoopMode, PlayOrder and ContentInfo, and back
 * where needed. It maps the default locale to a language name or index, and maps model-name
 * strings to numeric model ids. Per-model switches then use those ids to decide support, playback
 * and skipping. It also encrypts and decrypts strings with Blowfish in CBC mode and exchanges the
 * ciphertext as Base64 with no line wrapping. The single INSTANCE exists only so that the static
 * encrypt and decrypt can reach the private instance method createCipher.
 */
package app.browser;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.LocaleListCompat;

import com.valnovia.remotebrowser.PlayState;
import com.valnovia.remotebrowser.PlayStatus;
import com.valnovia.remotebrowser.RandomMode;
import com.valnovia.remotebrowser.RepeatMode;

import allplay.ContentInfo;
import allplay.LoopMode;
import allplay.PlayOrder;
import R.ServiceLocator;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class PlaybackUtils
{
    /**
     * Created eagerly, and the private constructor stops any other instance being made.
     */
    public static final PlaybackUtils INSTANCE = new PlaybackUtils();

    /**
     * Numeric ids returned by getDeviceModelId; they are compile-time constants so the switches
     * below can use them as case labels.
     */
    private static final int modelIdGa10 = 19;
    private static final int modelIdHc2020 = 20;
    private static final int modelIdHc2000 = 21;
    private static final int modelIdHc2040 = 22;
    private static final int modelIdSlG700 = 23;
    private static final int modelIdScC70Mk2 = 24;
    private static final int modelIdPmx900 = 28;
    private static final int modelIdPmx802 = 29;
    private static final int modelIdPmx802M = 30;
    private static final int modelIdPmx800 = 31;
    private static final int modelIdSaC600 = 35;
    private static final int modelIdSaC100 = 37;
    private static final int modelIdScC65 = 39;
    private static final int modelIdSlG700M2 = 41;
    private static final int modelIdSuGx70 = 45;
    private static final int modelIdScC50 = 128;
    private static final int modelIdGa1 = 129;
    private static final int modelIdHtb900 = 130;
    /**
     * Returned for a null name or when no prefix matches.
     */
    private static final int modelIdUnmatched = 255;

    private PlaybackUtils()
    {
    }

    /**
     * Copies the status fields into a new BrowseItem as mapped here: source becomes parentFolder,
     * performer becomes genre and album-art URL becomes folder, while url and path are left blank.
     */
    public static BrowseItem toTrackInfo(@NonNull PlayStatus status)
    {
        BrowseItem ti = new BrowseItem();
        ti.parentFolder = status.get_source();
        ti.title = status.get_title();
        ti.album = status.get_metaAlbum();
        ti.url = "";
        ti.artist = status.get_metaArtist();
        ti.genre = status.get_metaPerformer();
        ti.path = "";
        // The track time is multiplied by 1000, so 42 is stored as 42000; the int product
        // overflows for values above about 2.1 million.
        ti.index = status.get_trackTime() * 1000;
        ti.folder = status.get_metaAlbumartUrl();
        ti.setCodec(status.get_codec());

        return ti;
    }

    /**
     * The default branch catches any other constant; a null argument makes the switch throw
     * NullPointerException.
     */
    public static LoopMode toLoopMode(@NonNull RepeatMode repeatMode)
    {
        switch (repeatMode)
        {
            case eRepeatNone:
                return LoopMode.NONE;
            case eRepeatAll:
                return LoopMode.ALL;
            case eRepeatOne:
                return LoopMode.ONE;
            default:
                return LoopMode.NONE;
        }
    }

    /**
     * A null status or a null play state yields STOPPED instead of throwing, and both stop states
     * as well as any unlisted state also map to STOPPED.
     */
    @NonNull public static ContentInfo toPlaybackState(PlayStatus status)
    {
        if (status == null)
        {
            return ContentInfo.STOPPED;
        }

        PlayState playState = status.get_playState();
        if (playState == null)
        {
            return ContentInfo.STOPPED;
        }

        switch (playState)
        {
            case ePlayStatePlay:
                return ContentInfo.PLAYING;
            case ePlayStateStop:
            case ePlayStateTrackStopped:
                return ContentInfo.STOPPED;
            case ePlayStatePause:
                return ContentInfo.PAUSED;
            case ePlayStateTransition:
                return ContentInfo.TRANSITIONING;
            default:
                return ContentInfo.STOPPED;
        }
    }

    /**
     * Only eRandomEnabled means shuffle; toRandomMode is its exact inverse, so a round trip keeps
     * the value.
     */
    @NonNull public static PlayOrder toShuffleMode(@NonNull RandomMode randomMode)
    {
        switch (randomMode)
        {
            case eRandomEnabled:
                return PlayOrder.SHUFFLE;
            case eRandomDisabled:
            default:
                return PlayOrder.LINEAR;
        }
    }

    @NonNull public static RandomMode toRandomMode(@NonNull PlayOrder shuffleMode)
    {
        switch (shuffleMode)
        {
            case SHUFFLE:
                return RandomMode.eRandomEnabled;
            case LINEAR:
            default:
                return RandomMode.eRandomDisabled;
        }
    }

    /**
     * Inverse of toLoopMode for all three loop modes.
     */
    @NonNull public static RepeatMode toRepeatMode(@NonNull LoopMode loopMode)
    {
        switch (loopMode)
        {
            case ALL:
                return RepeatMode.eRepeatAll;
            case ONE:
                return RepeatMode.eRepeatOne;
            case NONE:
            default:
                return RepeatMode.eRepeatNone;
        }
    }

    /**
     * Builds a transformation such as "Blowfish/CBC/PKCS5Padding" and initialises it for the
     * chosen direction; any failure in lookup or init yields null, which both callers turn into
     * "".
     */
    private Cipher createCipher(boolean encrypt, String cipherName, String cipherMode, String cipherPadding)
    {
        Cipher cipher;
        try
        {
            SecretKeySpec key = new SecretKeySpec(new byte[]{}, cipherName);
            cipher = Cipher.getInstance(cipherName + "/" + cipherMode + "/" + cipherPadding);
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[]{}));
        }
        catch (Exception e)
        {
            return null;
        }

        return cipher;
    }

    /**
     * Base64 decoding happens outside the try, so malformed input throws IllegalArgumentException
     * to the caller instead of returning "".
     */
    public static String decrypt(@NonNull String secret)
    {

        Cipher cipher;
        byte[] data = Base64.decode(secret, Base64.NO_WRAP);

        try
        {
            cipher = PlaybackUtils.INSTANCE.createCipher(false, "Blowfish", "CBC", "PKCS5Padding");

            if (cipher == null)
            {
                return "";
            }

            // The decrypted bytes are read as UTF-8.
            byte[] dataArray = cipher.doFinal(data);

            return new String(dataArray, StandardCharsets.UTF_8);
        }
        catch (BadPaddingException e)
        {
            
            // A padding failure triggers a second attempt without padding; any trailing pad bytes
            // are then kept in the returned string.
            try
            {
                cipher = PlaybackUtils.INSTANCE.createCipher(false, "Blowfish", "CBC", "NoPadding");

                if (cipher == null)
                {
                    return "";
                }

                byte[] dataArray = cipher.doFinal(data);

                return new String(dataArray, StandardCharsets.UTF_8);
            }
            catch (Exception e1)
            {
                // errors of the fallback are passed on to the caller
                throw sneakyThrow(e1);
            }
        }
        catch (Exception e1)
        {
             // Other failures, such as input whose length is not a multiple of the block size,
             // give "". This catch must follow the BadPaddingException one, since Java rejects a
             // general catch before a more specific one.
             return "";
        }
    }

    /**
     * Encodes the string as UTF-8, pads and encrypts it, and returns Base64 without line breaks,
     * the form decrypt expects; any failure returns "".
     */
    public static String encrypt(@NonNull String secret)
    {
        Cipher cipher;

        try
        {
            cipher = PlaybackUtils.INSTANCE.createCipher(true, "Blowfish", "CBC", "PKCS5Padding");

            if (cipher == null)
            {
                return "";
            }

            return Base64.encodeToString(cipher.doFinal(secret.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        }
        catch (Exception e1)
        {
            return "";
        }
    }

    @NonNull public static String getSystemLanguageName()
    {
        // Only the first entry of the default locale list is used, and languages are compared by
        // their language codes.
        LocaleListCompat localeList =  LocaleListCompat.getDefault();
        Locale currentLocale =  localeList.get(0);
        String language = currentLocale.getLanguage();
        // English is the fallback for any unlisted language, and German is reported as "Deutsch";
        // for example a French locale returns "French".
        String supportedLanguage = "English";
        if (language.equals(Locale.ENGLISH.getLanguage())) {
            supportedLanguage = "English";
        } else if (language.equals(Locale.FRENCH.getLanguage())) {
            supportedLanguage = "French";
        } else if (language.equals(Locale.JAPANESE.getLanguage())) {
            supportedLanguage = "Japanese";
        } else if (language.equals(Locale.GERMAN.getLanguage())) {
            supportedLanguage = "Deutsch";
        } else if (language.equals(swedishLocale.getLanguage())) {
            supportedLanguage = "Swedish";
        } else if (language.equals(spanishLocale.getLanguage())) {
            supportedLanguage = "Spanish";
        } else if (language.equals(italianLocale.getLanguage())) {
            supportedLanguage = "Italian";
        } else if (language.equals(polishLocale.getLanguage())) {
            supportedLanguage = "Polish";
        } else if (language.equals(danishLocale.getLanguage())) {
            supportedLanguage = "Danish";
        } else if (language.equals(finnishLocale.getLanguage())) {
            supportedLanguage = "Finnish";
        } else if (language.equals(czechLocale.getLanguage())) {
            supportedLanguage = "Czech";
        }

        return supportedLanguage;
    }

    public static int getLanguageIndex() {
        LocaleListCompat localeList =  LocaleListCompat.getDefault();
        Locale currentLocale =  localeList.get(0);

        String language = currentLocale.getLanguage();
        // Indices run from 0 to 10 with Japanese first; English and any unlisted language give 1,
        // and a German locale gives 2.
        int index = 1;

        if (language.equals(Locale.JAPANESE.getLanguage())) {
            index = 0;
        } else if (language.equals(Locale.ENGLISH.getLanguage())) {
            index = 1;
        } else if (language.equals(Locale.GERMAN.getLanguage())) {
            index = 2;
        } else if (language.equals(Locale.FRENCH.getLanguage())) {
            index = 3;
        } else if (language.equals(swedishLocale.getLanguage())) {
            index = 4;
        } else if (language.equals(spanishLocale.getLanguage())) {
            index = 5;
        } else if (language.equals(italianLocale.getLanguage())) {
            index = 6;
        } else if (language.equals(polishLocale.getLanguage())) {
            index = 7;
        } else if (language.equals(danishLocale.getLanguage())) {
            index = 8;
        } else if (language.equals(finnishLocale.getLanguage())) {
            index = 9;
        } else if (language.equals(czechLocale.getLanguage())) {
            index = 10;
        }

        return index;
    }

    /**
     * Sources that isStreamingSource matches case-insensitively.
     */
    private static final String[] sourceNames = {"torleniaRadios", "torleniaPodcasts", "tidal", "deezer"};
    private static final Locale swedishLocale = new Locale("");
    private static final Locale spanishLocale = new Locale("");
    private static final Locale italianLocale = new Locale("");
    private static final Locale polishLocale = new Locale("");
    private static final Locale danishLocale = new Locale("");
    private static final Locale finnishLocale = new Locale("");
    private static final Locale czechLocale = new Locale("");

    /**
     * Get device Id from 'modelName'.
     */
    public static int getDeviceModelId(@Nullable String modelName)
    {
        // A null name maps straight to the unmatched id.
        if (modelName == null)
        {
            return modelIdUnmatched;
        }

        int c = modelIdUnmatched;

        // Upper-casing makes the prefix tests below case-insensitive.
        String upModelName = modelName.toUpperCase();

        // Branches are tested in order and the first match sets the id. The trailing dash in each
        // prefix keeps "PMX802-" from matching "PMX802M-" names and "SL-G700-" from matching
        // "SL-G700M2-" names.
        if(upModelName.startsWith("") || upModelName.startsWith("PANASONIC-GA10-")) {
            c = 19;
        } else if(upModelName.startsWith("") || upModelName.startsWith("PANASONIC-HC2000-")) {
            c = 21;
        } else if(upModelName.startsWith("") || upModelName.startsWith("PANASONIC-HC2020-")) {
            c = 20;
        } else if(upModelName.startsWith("") || upModelName.startsWith("PANASONIC-HC2040-")) {
            c = 22;
        } else if(upModelName.startsWith("") || upModelName.startsWith("TECHNICS-SL-G700-")) {
            c = 23;
        } else if(upModelName.startsWith("") || upModelName.startsWith("TECHNICS-SC-C50-")) {
            c = 128;
        } else if(upModelName.startsWith("") || upModelName.startsWith("PANASONIC-GA1-")) {
            c = 129;
        } else if(upModelName.startsWith("") || upModelName.startsWith("PANASONIC-HTB900-")) {
            c = 130;
        } else if(upModelName.startsWith("") || upModelName.startsWith("TECHNICS-SC-C30-")) {
            // Id 131 has no named constant, so the switches below reach their default branches for
            // it.
            c = 131;
        } else if(upModelName.startsWith("TECHNICS-SC-C70MK2-")) {
            c = 24;
        } else if(upModelName.startsWith("PANASONIC-PMX900-")) {
            c = 28;
        } else if(upModelName.startsWith("PANASONIC-PMX802-")) {
            c = 29;
        } else if(upModelName.startsWith("PANASONIC-PMX802M-")) {
            c = 30;
        } else if(upModelName.startsWith("PANASONIC-PMX800-")) {
            c = 31;
        } else if(upModelName.startsWith("TECHNICS-SA-C600-")) {
            c = 35;
        } else if(upModelName.startsWith("TECHNICS-SC-C65-")) {
            c = 39;
        } else if(upModelName.startsWith("TECHNICS-SA-C100-")) {
            c = 37;
        } else if(upModelName.startsWith("TECHNICS-SU-GX70-")) {
            c = 45;
        } else if(upModelName.startsWith("TECHNICS-SL-G700M2-")) {
            c = 41;
        }

        return c;
    }

    public static boolean isStreamingSource(PlayStatus status)
    {
        if (status == null)
        {
            return false;
        }

        // A null status or a null source counts as not streaming.
        String source = status.get_source();
        if (source == null)
        {
            return false;
        }

        for (String name : sourceNames)
        {
            if (name.equalsIgnoreCase(source))
            {
                return true;
            }
        }

        return false;
    }

    public static boolean isPmxModel(int modelId)
    {
        // True only for ids 28 to 31.
        return 
            modelId == modelIdPmx900 ||
            modelId == modelIdPmx802 ||
            modelId == modelIdPmx802M ||
            modelId == modelIdPmx800;
    }

    public static boolean isSupportedModel(String modelName)
    {
        // A null name reaches the unmatched id and so returns false, as does any id not listed
        // here, including 131.
        switch (getDeviceModelId(modelName))
        {
            case modelIdGa1:
            case modelIdHtb900:
            case modelIdPmx900:
            case modelIdPmx802:
            case modelIdPmx802M:
            case modelIdPmx800:
            case modelIdHc2020:
            case modelIdHc2040:
            case modelIdHc2000:
            case modelIdGa10:
                return true;
            default:
                return false;
        }
    }

    public static boolean canPlayOnDevice(String modelName)
    {
        // The global configuration flag is checked first and overrides the per-model table.
        if (ServiceLocator.getConfigurationProvider().isDevicePlaybackDisabled())
        {
            return false;
        }

        // Only SL-G700 and HTB900 are refused; the listed ids and the default branch both return
        // true, so unmatched names and id 131 can play.
        switch (modelName == null ? modelIdUnmatched : getDeviceModelId(modelName)) {
            case modelIdUnmatched:
            case modelIdScC70Mk2:
            case modelIdSuGx70:
            case modelIdScC65:
            case modelIdSlG700M2:
            case modelIdSaC100:
            case modelIdSaC600:
            case modelIdPmx900:
            case modelIdPmx802:
            case modelIdPmx802M:
            case modelIdPmx800:
            case modelIdHc2020:
            case modelIdHc2040:
            case modelIdGa10:
            case modelIdHc2000:
            case modelIdScC50:
            case modelIdGa1:
                return true;

            case modelIdSlG700:
            case modelIdHtb900:
                return false;

            default:
                return true;
        }
    }

    public static boolean canSkipOnDevice(String modelName)
    {
        // if first canPlayOnDevice fails the following will also fail returning false
        if (PlaybackUtils.canPlayOnDevice(modelName))
        {
            // Skipping adds GA10 and GA1 to the ids refused by canPlayOnDevice, and everything
            // else, including the default branch, may skip.
            switch (modelName == null ? modelIdUnmatched : getDeviceModelId(modelName)) {
                case modelIdUnmatched:
                case modelIdScC70Mk2:
                case modelIdSuGx70:
                case modelIdScC65:
                case modelIdSlG700M2:
                case modelIdSaC100:
                case modelIdSaC600:
                case modelIdPmx900:
                case modelIdPmx802:
                case modelIdPmx802M:
                case modelIdPmx800:
                case modelIdScC50:
                case modelIdHc2020:
                case modelIdHc2040:
                case modelIdHc2000:
                    return true;

                case modelIdSlG700:
                case modelIdGa10:
                case modelIdGa1:
                case modelIdHtb900:
                    return false;
                default:
                    return true;
            }
        }
        return false;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, and T is inferred as RuntimeException at the call
        // site, so a checked exception is thrown as it is. It never returns, and the return type
        // only lets callers write "throw sneakyThrow(e)" so the compiler treats the branch as
        // ended.
        throw (T) thrown;
    }
}
