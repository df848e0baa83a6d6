/*
 * Pairs a device model number with a remote model number and builds an id-keyed map of such pairs
 * from a JSON object whose devModelNum and remoteModelNum sub-objects share keys. Parser.parseMap,
 * reached via the static parser, collects both key sets in first-seen order. It gives each key a
 * ModelNum, using "" wherever one side lacks that key, so both fields it produces are non-null.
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

public final class ModelNum {
    public static final Parser parser = new Parser();

    private final String dev;
    private final String remote;

    public ModelNum(String dev, String remote) {
        this.dev = dev;
        this.remote = remote;
    }

    public final String getDev() {
        return dev;
    }

    public final String getRemote() {
        return remote;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ModelNum)) return false;
        ModelNum other = (ModelNum) o;
        return Objects.equals(dev, other.dev)
                && Objects.equals(remote, other.remote);
    }

    @Override
    public int hashCode() {
        // Both fields are hashed directly, so direct constructor callers must pass non-null
        // strings, as parseMap does.
        return dev.hashCode() * 31 + remote.hashCode();
    }

    @Override
    public String toString() {
        return "ModelNum(dev=" + dev + ", remote=" + remote + ")";
    }

    public static final class Parser {
        private Parser() {}

        public final java.util.Map<String, ModelNum> parseMap(JSONObject obj) {
            // A null input gives an empty immutable map, and a missing sub-object simply
            // contributes no keys.
            if (obj == null) return MapsKt.emptyMap();
            JSONObject devObj = obj.optJSONObject("devModelNum");
            JSONObject remoteObj = obj.optJSONObject("remoteModelNum");
            // Union of the keys of both objects, in first-seen order
            java.util.LinkedHashSet<String> keys = new java.util.LinkedHashSet<String>();
            if (devObj != null) {
                Iterator<String> it = devObj.keys();
                // The iterator null check covers keys() returning null. The set keeps a key
                // appearing in both sub-objects only once, at its first position.
                if (it != null) while (it.hasNext()) keys.add(it.next());
            }
            if (remoteObj != null) {
                Iterator<String> it = remoteObj.keys();
                if (it != null) while (it.hasNext()) keys.add(it.next());
            }

            // The capacity rule is the same as in DeviceCode: for example, 3 keys give (int)(3 /
            // 0.75 + 1) = 5, which is raised to the floor of 16.
            int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(keys, 10)), 16);
            Map<String, ModelNum> result = new LinkedHashMap<String, ModelNum>(capacity);
            for (String k : keys) {
                // A key found only in remoteModelNum produces dev = "", and the reverse case
                // produces remote = "".
                result.put(k, new ModelNum(
                        devObj != null ? devObj.optString(k, "") : "",
                        remoteObj != null ? remoteObj.optString(k, "") : ""
                ));
            }
            return result;
        }
    }
}
