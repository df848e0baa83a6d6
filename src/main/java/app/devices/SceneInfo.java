/*
 * Describes one scene choice as a group index, a scene index and a scene value, plus an attached
 * song given by URL, title and an availability flag. Instances never change, so callers change a
 * value by making a new instance with copy. copy$default uses a bitmask to fill the unchosen
 * fields from the source before calling copy. A static table pairs group names with icon ints, and
 * both the static getGroupIcons and Companion.getGroupIcons return it.
 */
package app.devices;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.CollectionsKt;

public final class SceneInfo {
    /**
     * A single shared Companion instance gives a second way to reach the static table. It is
     * created through the marker constructor with a null argument.
     */
    public static final Companion Companion = new Companion(null);
    // Group names paired with their drawable resource ids
    private static final List<Pair<String,Integer>> groupIcons = CollectionsKt.listOf(TuplesKt.to("だんらん", Integer.valueOf(2131231277)), TuplesKt.to("くつろぎ", Integer.valueOf(2131231278)), TuplesKt.to("食事", Integer.valueOf(2131231279)), TuplesKt.to("勉強", Integer.valueOf(2131231280)), TuplesKt.to("常夜灯", Integer.valueOf(2131231281)), TuplesKt.to("シアター", Integer.valueOf(2131231282)), TuplesKt.to("エクササイズ", Integer.valueOf(2131231283)), TuplesKt.to("パーティ", Integer.valueOf(2131231284)), TuplesKt.to("バータイム", Integer.valueOf(2131231285)), TuplesKt.to("おやすみ", Integer.valueOf(2131231286)), TuplesKt.to("お目覚め", Integer.valueOf(2131231287)), TuplesKt.to("ゲーム", Integer.valueOf(2131231288)), TuplesKt.to("仮01", Integer.valueOf(2131230954)), TuplesKt.to("仮02", Integer.valueOf(2131230955)), TuplesKt.to("仮03", Integer.valueOf(2131230956)), TuplesKt.to("消灯", Integer.valueOf(2131230957)));
    private final int groupIndex;
    private final int sceneIndex;
    private final int scene;
    private final String songUrl;
    private final boolean songIsAvailable;
    private final String songTitle;

    /**
     * Only songUrl and songTitle are checked for null. The three ints are stored as given, with no
     * range check against the group table or anything else.
     */
    public SceneInfo(int groupIndex, int sceneIndex, int scene, String songUrl, boolean songIsAvailable, String songTitle) {
        Intrinsics.checkNotNullParameter(songUrl, "songUrl");
        Intrinsics.checkNotNullParameter(songTitle, "songTitle");
        this.groupIndex = groupIndex;
        this.sceneIndex = sceneIndex;
        this.scene = scene;
        this.songUrl = songUrl;
        this.songIsAvailable = songIsAvailable;
        this.songTitle = songTitle;
    }

    /**
     * Returns the same list object on every call. The list is built once, when the class is first
     * initialised.
     */
    public static final List<Pair<String,Integer>> getGroupIcons() {
        return groupIcons;
    }

    /**
     * Each mask bit keeps one source field instead of the passed argument: 1 groupIndex, 2
     * sceneIndex, 4 scene, 8 songUrl, 16 songIsAvailable, 32 songTitle. With mask 59
     * (1+2+8+16+32), only i3 is used, so the result differs from the source only in scene. The
     * final copy call re-checks the two strings for null.
     */
    public static SceneInfo copy$default(SceneInfo sceneInfo, int i, int i2, int i3, String str, boolean z, String str2, int i4, Object obj) {
        if ((i4 & 1) != 0) {
            i = sceneInfo.groupIndex;
        }
        if ((i4 & 2) != 0) {
            i2 = sceneInfo.sceneIndex;
        }
        int i5 = i2;
        if ((i4 & 4) != 0) {
            i3 = sceneInfo.scene;
        }
        int i6 = i3;
        if ((i4 & 8) != 0) {
            str = sceneInfo.songUrl;
        }
        String str3 = str;
        if ((i4 & 16) != 0) {
            z = sceneInfo.songIsAvailable;
        }
        boolean z2 = z;
        if ((i4 & 32) != 0) {
            str2 = sceneInfo.songTitle;
        }
        return sceneInfo.copy(i, i5, i6, str3, z2, str2);
    }

    /**
     * Builds the result through the constructor, so the same null checks apply. The receiver is
     * left unchanged.
     */
    public final SceneInfo copy(int groupIndex, int sceneIndex, int scene, String songUrl, boolean songIsAvailable, String songTitle) {
        Intrinsics.checkNotNullParameter(songUrl, "songUrl");
        Intrinsics.checkNotNullParameter(songTitle, "songTitle");
        return new SceneInfo(groupIndex, sceneIndex, scene, songUrl, songIsAvailable, songTitle);
    }

    public final int getGroupIndex() {
        return this.groupIndex;
    }

    public final int getScene() {
        return this.scene;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SceneInfo)) {
            return false;
        }
        SceneInfo sceneInfo = (SceneInfo) o;
        if (this.groupIndex != sceneInfo.groupIndex) {
            return false;
        }
        if (this.sceneIndex != sceneInfo.sceneIndex) {
            return false;
        }
        if (this.scene != sceneInfo.scene) {
            return false;
        }
        if (!Intrinsics.areEqual(this.songUrl, sceneInfo.songUrl)) {
            return false;
        }
        if (this.songIsAvailable != sceneInfo.songIsAvailable) {
            return false;
        }
        if (!Intrinsics.areEqual(this.songTitle, sceneInfo.songTitle)) {
            return false;
        }
        return true;
    }

    public final int getSceneIndex() {
        return this.sceneIndex;
    }

    public final boolean getSongIsAvailable() {
        return this.songIsAvailable;
    }

    public final String getSongTitle() {
        return this.songTitle;
    }

    /**
     * Combines the fields in the same order as equals, multiplying by 31 at each step, so equal
     * instances always hash alike. songIsAvailable adds 1 when true and 0 when false.
     */
    public int hashCode() {
        int iHashCode = ((((((Integer.hashCode(this.groupIndex) * 31) + Integer.hashCode(this.sceneIndex)) * 31) + Integer.hashCode(this.scene)) * 31) + this.songUrl.hashCode()) * 31;
        boolean z = this.songIsAvailable;
        int i = z ? 1 : 0;
        if (i != 0) {
            i = 1;
        }
        return ((iHashCode + i) * 31) + this.songTitle.hashCode();
    }

    public final String getSongUrl() {
        return this.songUrl;
    }

    public String toString() {
        return "SceneInfo(groupIndex=" + this.groupIndex + ", sceneIndex=" + this.sceneIndex + ", scene=" + this.scene + ", songUrl=" + this.songUrl + ", songIsAvailable=" + this.songIsAvailable + ", songTitle=" + this.songTitle + ")";
    }

    public static final class Companion {
        /**
         * Only delegates to the private constructor. The marker argument is ignored, so passing
         * null, as the static field does, is fine.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Forwards to the outer static getter, so both ways of reaching the table return the same
         * list object.
         */
        public final List<Pair<String,Integer>> getGroupIcons() {
            return SceneInfo.getGroupIcons();
        }

        private Companion() {
        }
    }
}
