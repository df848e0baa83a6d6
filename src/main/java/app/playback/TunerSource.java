/*
 * Represents a DAB or network tuner entry and builds its display strings from a preset number,
 * station names and two index lookups. The setters store values, trimming names and turning null
 * or empty names into "". getTitle, getSubtitle and getDetail branch on the selector and on the
 * configuration provider's detailed-DAB flag. In detailed mode the subtitle combines a localized
 * channel label and a frequency string, chosen by labelIndex and frequencyIndex from the two
 * static tables. An index outside a table is skipped.
 */
package app.playback;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.torlenia.StringIds;

import R.ServiceLocator;

import kotlin.collections.ArraysKt;

import app.player.MediaType;
import app.player.Selector;

import android.content.res.Resources;

import com.zennolor.avc.diga.musicstreaming.device.Device;

import java.util.Arrays;
import java.util.Locale;

public class TunerSource extends MediaItem {

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);

    static {
        // index 0 has no label
        channelLabelResIds = new Integer[]{null, Integer.valueOf(StringIds.stringIdUpperC), Integer.valueOf(StringIds.stringIdLowerq), Integer.valueOf(StringIds.stringIdLowery), Integer.valueOf(StringIds.stringIdUpperK), Integer.valueOf(StringIds.stringIdLoweru), Integer.valueOf(StringIds.stringIdLowers), Integer.valueOf(StringIds.stringIdLowerl), Integer.valueOf(StringIds.stringIdUpperJ), Integer.valueOf(StringIds.stringIdUpperL), Integer.valueOf(StringIds.stringIdUpperG), Integer.valueOf(StringIds.stringIdUpperI), Integer.valueOf(StringIds.stringIdLowert), Integer.valueOf(StringIds.stringIdLowern), Integer.valueOf(StringIds.stringIdLowero), Integer.valueOf(StringIds.stringIdUpperE), Integer.valueOf(StringIds.stringIdUpperN), Integer.valueOf(StringIds.stringIdLowerw), Integer.valueOf(StringIds.stringIdLowerm), Integer.valueOf(StringIds.stringIdLowerv), Integer.valueOf(StringIds.stringIdUpperH), Integer.valueOf(StringIds.stringIdUpperF), Integer.valueOf(StringIds.stringIdUpperM), Integer.valueOf(StringIds.stringIdUpperA), Integer.valueOf(StringIds.stringIdLowerz), Integer.valueOf(StringIds.stringIdLowerp), Integer.valueOf(StringIds.stringIdUpperB), Integer.valueOf(StringIds.stringIdUpperD), Integer.valueOf(StringIds.stringIdLowerx), Integer.valueOf(StringIds.stringIdLowerr), Integer.valueOf(StringIds.stringIdLowerk), Integer.valueOf(StringIds.stringIdLowerj)};
        // The frequency table has 41 entries, so frequencyIndex 0 to 40 selects one. The label
        // table has 32 entries, with null at 0, so only labelIndex 1 to 31 yields a label.
        channelFrequencies = new String[]{"5A - 174.928MHz", "5B - 176.640MHz", "5C - 178.352MHz", "5D - 180.064MHz", "6A - 181.936MHz", "6B - 183.648MHz", "6C - 185.360MHz", "6D - 187.072MHz", "7A - 188.928MHz", "7B - 190.640MHz", "7C - 192.352MHz", "7D - 194.064MHz", "8A - 195.936MHz", "8B - 197.648MHz", "8C - 199.360MHz", "8D - 201.072MHz", "9A - 202.928MHz", "9B - 204.640MHz", "9C - 206.352MHz", "9D - 208.064MHz", "10A- 209.936MHz", "10N- 210.096MHz", "10B- 211.648MHz", "10C- 213.360MHz", "10D- 215.072MHz", "11A- 216.928MHz", "11N- 217.088MHz", "11B- 218.640MHz", "11C- 220.352MHz", "11D- 222.064MHz", "12A- 223.936MHz", "12N- 224.096MHz", "12B- 225.648MHz", "12C- 227.360MHz", "12D- 229.072MHz", "13A- 230.784MHz", "13B- 232.496MHz", "13C- 234.208MHz", "13D- 235.776MHz", "13E- 237.488MHz", "13F- 239.200MHz"};
    }

    private static final Integer[] channelLabelResIds;
    private static final String[] channelFrequencies;
    /**
     * -1 means unset. DAB title and detail treat any value at or below 0 as no preset, while
     * NETWORK shows the raw number.
     */
    private int presetNumber = -1;
    /**
     * fastForward returns the negation of this flag.
     */
    private boolean hidden;
    private String alternateName;

    /**
     * The superclass constructor receives selector and media before the null checks here run.
     */
    public TunerSource(Device device, Selector selector, MediaType media, int position) {
        super(device, selector, media, position);
        Intrinsics.checkNotNullParameter(selector, "selector");
        Intrinsics.checkNotNullParameter(media, "media");
    }
    private String stationName;
    /**
     * Both indexes start at -1, which getOrNull turns into null, so nothing is shown until they
     * are set.
     */
    private int labelIndex = -1;
    private int frequencyIndex = -1;

    public final int getPresetNumber() {
        return this.presetNumber;
    }

    /**
     * Null or empty input becomes "", so the field is never null after this call; other values are
     * trimmed, so "  Jazz  " becomes "Jazz".
     */
    public final void setStationName(String value) {
        String trimmed;
        if (value == null || value.length() == 0) {
            trimmed = "";
        } else {
            // strip characters <= ' ' from both ends
            int end = value.length() - 1;
            int start = 0;
            boolean startedFound = false;
            while (start <= end) {
                boolean isSpace = Intrinsics.compare(value.charAt(!startedFound ? start : end), 32) <= 0;
                if (!startedFound) {
                    if (!isSpace) {
                        startedFound = true;
                    } else {
                        start++;
                    }
                } else if (!isSpace) {
                    break;
                } else {
                    end--;
                }
            }
            trimmed = value.subSequence(start, end + 1).toString();
        }
        this.stationName = trimmed;
    }

    /**
     * Uses the same rules as setStationName; getDetail shows this value only outside detailed DAB
     * mode.
     */
    public final void setAlternateName(String value) {
        String trimmed;
        if (value == null || value.length() == 0) {
            trimmed = "";
        } else {
            // strip characters <= ' ' from both ends
            int end = value.length() - 1;
            int start = 0;
            boolean startedFound = false;
            while (start <= end) {
                boolean isSpace = Intrinsics.compare(value.charAt(!startedFound ? start : end), 32) <= 0;
                if (!startedFound) {
                    if (!isSpace) {
                        startedFound = true;
                    } else {
                        start++;
                    }
                } else if (!isSpace) {
                    break;
                } else {
                    end--;
                }
            }
            trimmed = value.subSequence(start, end + 1).toString();
        }
        this.alternateName = trimmed;
    }

    /**
     * No bounds check here; getSubtitle drops an index outside the frequency table.
     */
    public final void setFrequencyIndex(int value) {
        this.frequencyIndex = value;
    }

    public final void setPresetNumber(int value) {
        this.presetNumber = value;
    }

    /**
     * No bounds check here; 0 and values outside 1 to 31 produce no label in getSubtitle.
     */
    public final void setLabelIndex(int value) {
        this.labelIndex = value;
    }

    public final void setHidden(boolean value) {
        this.hidden = value;
    }

    @Override
    public boolean isStreamable() {
        return true;
    }

    /**
     * Only DAB and NETWORK produce text; other selectors return "".
     */
    @Override
    public String getTitle(Resources res) {
        Intrinsics.checkNotNullParameter(res, "res");
        String title = "";
        if (getSelector() == Selector.DAB) {
            String station = this.stationName;
            if (!(station == null || station.length() == 0)) {
                title = station;
            }
            // With preset 3 and station "Jazz" this gives "P3  Jazz" in detailed mode and "3
            // Jazz" otherwise; without a preset it is just the station name.
            if (this.presetNumber <= 0) {
                title = String.valueOf(title);
            } else if (ServiceLocator.getConfigurationProvider().isDetailedDabDisplay()) {
                title = "P" + this.presetNumber + "  " + title;
            } else {
                title = this.presetNumber + "  " + title;
            }
        } else if (getSelector() == Selector.NETWORK) {
            // The preset number as text, which is "-1" when it was never set.
            title = Intrinsics.stringPlus("", Integer.valueOf(this.presetNumber));
        }
        return title;
    }

    @Override
    public String getSubtitle(Resources res) {
        Intrinsics.checkNotNullParameter(res, "res");
        String subtitle = "";
        if (getSelector() == Selector.DAB) {
            if (ServiceLocator.getConfigurationProvider().isDetailedDabDisplay()) {
                StringBuilder builder = new StringBuilder();
                // getOrNull returns null for negative or too-large indexes instead of throwing.
                Integer labelResId = ArraysKt.getOrNull(channelLabelResIds, this.labelIndex);
                String frequency = ArraysKt.getOrNull(channelFrequencies, this.frequencyIndex);
                boolean hasLabel = false;
                if (labelResId != null) {
                    builder.append(res.getString(StringIds.stringIdUpperS0));
                    builder.append(": ");
                    String resourceString = res.getString(labelResId.intValue());
                    builder.append(resourceString);
                    hasLabel = true;
                }
                if (frequency != null) {
                    // The separator is added only between a label and a frequency, so a lone
                    // frequency such as index 2 gives "5C - 178.352MHz".
                    if (hasLabel) {
                        builder.append(" / ");
                    }
                    builder.append(frequency);
                }
                String builderString = builder.toString();
                Intrinsics.checkNotNullExpressionValue(builderString, "builder.toString()");
                subtitle = builderString;
            } else {
                int pn = this.presetNumber;
                // Only presets 1 to 20 get a prefix, so preset 5 with "Jazz" gives "P5: Jazz".
                // Other presets show just the station name, or "" when it is null.
                if (pn <= 0 || pn > 20) {
                    String str2 = this.stationName;
                    if (str2 != null) {
                        subtitle = str2;
                    }
                } else {
                    Object[] objArr = new Object[2];
                    objArr[0] = Integer.valueOf(pn);
                    String str3 = this.stationName;
                    if (str3 != null) {
                        subtitle = str3;
                    }
                    objArr[1] = subtitle;
                    // Formatting is done with Locale.US, so the digits do not depend on the device
                    // locale.
                    subtitle = String.format(Locale.US, "P%d: %s", Arrays.copyOf(objArr, objArr.length));
                    Intrinsics.checkNotNullExpressionValue(subtitle, "format(locale, format, *args)");
                }
            }
        } else if (getSelector() == Selector.NETWORK) {
            subtitle = Intrinsics.stringPlus("", Integer.valueOf(this.presetNumber));
        }
        return subtitle;
    }

    /**
     * Only DAB produces text. Detailed mode shows the station name, prefixed as "4: Jazz" when the
     * preset is positive. Otherwise it shows the alternate name, or "" when that is null.
     */
    @Override
    public String getDetail(Resources res) {
        Intrinsics.checkNotNullParameter(res, "res");
        String detail = "";
        if (getSelector() == Selector.DAB) {
            if (ServiceLocator.getConfigurationProvider().isDetailedDabDisplay()) {
                detail = this.presetNumber <= 0 ? String.valueOf(this.stationName) : this.presetNumber + ": " + this.stationName;
            } else {
                String str = this.alternateName;
                if (str != null) {
                    detail = str;
                }
            }
        }
        return detail;
    }

    /**
     * Returns true unless the item was marked hidden with setHidden(true).
     */
    @Override
    public boolean fastForward() {
        return !this.hidden;
    }

    public final String getStationName() {
        return this.stationName;
    }
}
