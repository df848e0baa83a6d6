/*
 * Represents one code entry made of number, rank and year strings, and builds an id-keyed map of
 * them from a JSON object with three sub-objects, codeNum, rank and year, that share keys.
 * Parser.parseMap, reached via the static parser, collects the union of the three key sets. It
 * then builds one DeviceCode per key by looking that key up in each sub-object. Only num has a
 * getter.
 */
package app.ir;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

public final class DeviceCode {
    public static final Parser parser = new Parser();

    private final String num;
    private final String rank;
    private final String year;

    public DeviceCode(String num, String rank, String year) {
        this.num = num;
        this.rank = rank;
        this.year = year;
    }

    public final String getNum() {
        return num;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceCode)) return false;
        DeviceCode other = (DeviceCode) o;
        return Objects.equals(num, other.num)
                && Objects.equals(rank, other.rank)
                && Objects.equals(year, other.year);
    }

    @Override
    public int hashCode() {
        // num is hashed directly and must be non-null, which parseMap guarantees with its ""
        // default. rank and year may be null and contribute 0.
        int result = num.hashCode();
        result = result * 31 + (rank == null ? 0 : rank.hashCode());
        result = result * 31 + (year == null ? 0 : year.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "Code(num=" + num + ", rank=" + rank + ", year=" + year + ")";
    }

    public static final class Parser {
        private Parser() {}

        public final java.util.Map<String, DeviceCode> parseMap(JSONObject obj) {
            // A null object yields an empty immutable map.
            if (obj == null) return MapsKt.emptyMap();
            JSONObject codeNumObj = obj.optJSONObject("codeNum");
            JSONObject rankObj = obj.optJSONObject("rank");
            JSONObject yearObj = obj.optJSONObject("year");

            // Union of the keys of all three objects, in first-seen order
            java.util.LinkedHashSet<String> keys = new java.util.LinkedHashSet<String>();
            if (codeNumObj != null) {
                Iterator<String> it = codeNumObj.keys();
                // The null check covers a keys() iterator that returns null. Because LinkedHashSet
                // drops duplicates, a key present in several sub-objects is added once, at its
                // first position.
                if (it != null) while (it.hasNext()) keys.add(it.next());
            }
            if (rankObj != null) {
                Iterator<String> it = rankObj.keys();
                if (it != null) while (it.hasNext()) keys.add(it.next());
            }
            if (yearObj != null) {
                Iterator<String> it = yearObj.keys();
                if (it != null) while (it.hasNext()) keys.add(it.next());
            }

            // collectionSizeOrDefault returns keys.size() for a collection. mapCapacity then
            // converts the size to a load-factor-aware capacity, with a floor of 16. Example: 5
            // keys give 7, which is raised to 16, while 20 keys give (int)(20 / 0.75 + 1) = 27.
            int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(keys, 10)), 16);
            Map<String, DeviceCode> result = new LinkedHashMap<String, DeviceCode>(capacity);
            for (String k : keys) {
                // A key found only in rank or year still gets an entry, with num set to "".
                result.put(k, new DeviceCode(
                        codeNumObj != null ? codeNumObj.optString(k, "") : "",
                        rankObj != null ? rankObj.optString(k) : null,
                        yearObj != null ? yearObj.optString(k) : null
                ));
            }
            return result;
        }
    }
}
