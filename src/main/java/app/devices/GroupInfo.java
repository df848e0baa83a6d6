/*
 * Immutable value holder for a named group with its scene list and light device list. It gives
 * value equality, hashing, copy and toString over all three fields. A shared static table of group
 * name strings is reachable both directly and through the Companion. The lists are stored as
 * given, not copied, so changes made through the caller's references show in this object.
 */
package app.devices;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.settings2.Device2;

import java.util.List;

public final class GroupInfo {
    public static final Companion Companion = new Companion(null);
    /**
     * Nineteen fixed names, indexed 0 to 18; both getters return this same array instance, not a
     * copy.
     */
    private static final String[] groupNames = {"所属なし", "グループ１", "グループ２", "グループ３", "グループ４", "リビング", "ダイニング", "キッチン", "子供部屋", "寝室", "ホール", "トイレ", "勉強部屋", "倉庫", "ラウンジ", "階段", "客間", "廊下", "エントランス"};
    private final String name;
    private final List<SceneInfo> scenes;
    private final List<Device2.LinkStyleDevice> lights;

    public GroupInfo(String name, List<SceneInfo> scenes, List<Device2.LinkStyleDevice> lights) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(scenes, "scenes");
        Intrinsics.checkNotNullParameter(lights, "lights");
        this.name = name;
        this.scenes = scenes;
        this.lights = lights;
    }

    public static final String[] getGroupNames() {
        return groupNames;
    }

    /**
     * Each set bit in i keeps this object's value for that field instead of the argument. For
     * example, i = 5 (bits 1 and 4) keeps name and lights and takes scenes from the list argument.
     */
    public static GroupInfo copy$default(GroupInfo groupInfo, String str, List list, List list2, int i, Object obj) {
        if ((i & 1) != 0) {
            str = groupInfo.name;
        }
        if ((i & 2) != 0) {
            list = groupInfo.scenes;
        }
        if ((i & 4) != 0) {
            list2 = groupInfo.lights;
        }
        return groupInfo.copy(str, list, list2);
    }

    public final GroupInfo copy(String name, List<SceneInfo> scenes, List<Device2.LinkStyleDevice> lights) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(scenes, "scenes");
        Intrinsics.checkNotNullParameter(lights, "lights");
        return new GroupInfo(name, scenes, lights);
    }

    public final List<Device2.LinkStyleDevice> getLights() {
        return this.lights;
    }

    public final String getName() {
        return this.name;
    }

    public final List<SceneInfo> getScenes() {
        return this.scenes;
    }

    /**
     * Fields are compared with Intrinsics.areEqual, so the lists match by List.equals, element by
     * element in order.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GroupInfo)) {
            return false;
        }
        GroupInfo groupInfo = (GroupInfo) other;
        if (!Intrinsics.areEqual(this.name, groupInfo.name) || !Intrinsics.areEqual(this.scenes, groupInfo.scenes) || !Intrinsics.areEqual(this.lights, groupInfo.lights)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Combines the three hashes as (name * 31 + scenes) * 31 + lights, which stays consistent
        // with equals.
        return (((this.name.hashCode() * 31) + this.scenes.hashCode()) * 31) + this.lights.hashCode();
    }

    public String toString() {
        return "GroupInfo(name=" + this.name + ", scenes=" + this.scenes + ", lights=" + this.lights + ')';
    }

    public static final class Companion {
        private Companion() {
        }

        public final String[] getGroupNames() {
            return GroupInfo.getGroupNames();
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
