/*
 * Describes the input sources a player can select, each with an id, two sort keys, a display
 * string and three icon sizes. fromId maps an id back to a constant through Companion.findById,
 * defaulting to DUMMY, and getName turns the string resource into text. sortSelectors reorders a
 * caller's list in place by either the primary or the secondary key. It reads that choice from the
 * configuration provider on every call. The comparators read the keys only through primarySortOf
 * and secondarySortOf.
 */
package app.player;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import R.ServiceLocator;

import app.torlenia.DrawableIds;
import app.torlenia.StringIds;

import android.content.res.Resources;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public enum Selector {
   /**
    * The arguments are the id, primary sort key, secondary sort key, name string, and the normal,
    * small and large icons. Ids are all distinct. Apart from 99, no two constants share a primary
    * key or a secondary key, and 99 is the largest key used, so it places an entry after all
    * others.
    */
   CD(0, 2, 2, StringIds.cd, DrawableIds.ic_cd, DrawableIds.ic_cd_small, DrawableIds.ic_cd_large),
   USB(1, 8, 5, StringIds.usb, DrawableIds.ic_usb, DrawableIds.ic_usb_small, DrawableIds.ic_usb_large),
   USB_A(111, 99, 99, StringIds.usb_a, DrawableIds.ic_usb, DrawableIds.ic_usb_small, DrawableIds.ic_usb_large),
   BLUETOOTH(2, 4, 9, StringIds.bluetooth, DrawableIds.ic_bluetooth, DrawableIds.ic_bluetooth_small, DrawableIds.ic_bluetooth_large),
   AUX(3, 9, 6, StringIds.aux, DrawableIds.ic_aux, DrawableIds.ic_aux_small, DrawableIds.ic_aux_large),
   FM(5, 6, 13, StringIds.fm, DrawableIds.ic_fm, DrawableIds.ic_fm_small, DrawableIds.ic_fm_large),
   AM(6, 7, 14, StringIds.am, DrawableIds.ic_am, DrawableIds.ic_am_small, DrawableIds.ic_am_large),
   DAB(7, 5, 12, StringIds.dab, DrawableIds.ic_dab, DrawableIds.ic_dab_small, DrawableIds.ic_dab_large),
   NETWORK(8, 10, 11, StringIds.network, DrawableIds.ic_network, DrawableIds.ic_network_small, DrawableIds.ic_network_large),
   /**
    * PRESET reuses the network string, so it shows the same name as NETWORK.
    */
   PRESET(11, 99, 99, StringIds.network, DrawableIds.ic_preset, DrawableIds.ic_preset_small, DrawableIds.ic_preset_large),
   MEMORY(12, 3, 10, StringIds.memory, DrawableIds.ic_memory, DrawableIds.ic_memory_small, DrawableIds.ic_memory_large),
   /**
    * A name id of 0 makes getName return an empty string for CAST.
    */
   CAST(14, 99, 99, 0, DrawableIds.ic_cast, DrawableIds.ic_cast_small, DrawableIds.ic_cast_large),
   /**
    * FAVORITE has key 1 in both orders, so it sorts first under either comparator.
    */
   FAVORITE(112, 1, 1, StringIds.favorite, DrawableIds.ic_favorite, DrawableIds.ic_favorite_small, DrawableIds.ic_favorite_large),
   FRONT_USB(127, 99, 3, StringIds.front_usb, DrawableIds.ic_front_usb, DrawableIds.ic_front_usb_small, DrawableIds.ic_front_usb_large),
   REAR_USB(35, 99, 4, StringIds.rear_usb, DrawableIds.ic_rear_usb, DrawableIds.ic_rear_usb_small, DrawableIds.ic_rear_usb_large),
   FRONT_USB_A(107, 99, 99, StringIds.front_usb_a, DrawableIds.ic_front_usb, DrawableIds.ic_front_usb_small, DrawableIds.ic_front_usb_large),
   REAR_USB_A(106, 99, 99, StringIds.rear_usb_a, DrawableIds.ic_rear_usb, DrawableIds.ic_rear_usb_small, DrawableIds.ic_rear_usb_large),
   COAX(31, 99, 7, StringIds.coax, DrawableIds.ic_coax, DrawableIds.ic_coax_small, DrawableIds.ic_coax_large),
   OPT(18, 15, 8, StringIds.optical, DrawableIds.ic_optical, DrawableIds.ic_optical_small, DrawableIds.ic_optical_large),
   OPT1(110, 99, 99, StringIds.optical1, DrawableIds.ic_optical, DrawableIds.ic_optical_small, DrawableIds.ic_optical_large),
   OPT2(36, 99, 99, StringIds.optical2, DrawableIds.ic_optical, DrawableIds.ic_optical_small, DrawableIds.ic_optical_large),
   TV(4, 11, 99, StringIds.tv, DrawableIds.ic_tv, DrawableIds.ic_tv_small, DrawableIds.ic_tv_large),
   HDMI_ARC(108, 99, 99, StringIds.hdmi_arc, DrawableIds.ic_hdmi, DrawableIds.ic_hdmi_small, DrawableIds.ic_hdmi_large),
   TV_OPT2(38, 99, 99, StringIds.tv, DrawableIds.ic_optical, DrawableIds.ic_optical_small, DrawableIds.ic_optical_large),
   HDMI1(16, 12, 99, StringIds.hdmi1, DrawableIds.ic_hdmi, DrawableIds.ic_hdmi_small, DrawableIds.ic_hdmi_large),
   HDMI2(17, 13, 99, StringIds.hdmi2, DrawableIds.ic_hdmi, DrawableIds.ic_hdmi_small, DrawableIds.ic_hdmi_large),
   AUDIO_IN(30, 14, 99, StringIds.audio_in, DrawableIds.ic_audio_in, DrawableIds.ic_audio_in_small, DrawableIds.ic_audio_in_large),
   PC(9, 16, 99, StringIds.pc, DrawableIds.ic_pc, DrawableIds.ic_pc_small, DrawableIds.ic_pc_large),
   USB_B(29, 99, 99, StringIds.usb_b, DrawableIds.ic_pc, DrawableIds.ic_pc_small, DrawableIds.ic_pc_large),
   LINE(32, 99, 99, StringIds.line, DrawableIds.ic_line, DrawableIds.ic_line_small, DrawableIds.ic_line_large),
   LINE1(109, 99, 99, StringIds.line1, DrawableIds.ic_line, DrawableIds.ic_line_small, DrawableIds.ic_line_large),
   LINE2(37, 99, 99, StringIds.line2, DrawableIds.ic_line, DrawableIds.ic_line_small, DrawableIds.ic_line_large),
   PHONO(33, 99, 99, StringIds.phono, DrawableIds.ic_phono, DrawableIds.ic_phono_small, DrawableIds.ic_phono_large),
   /**
    * DUMMY is the fallback for unknown ids and has no name or icons; its id of 99 also makes
    * getName return empty early.
    */
   DUMMY(99, 99, 99, 0, 0, 0, 0);

   public static final Selector.Companion companion = new Selector.Companion((DefaultConstructorMarker)null);
   /**
    * Matched by findById; no two constants share a value.
    */
   private final int id;
   private final int primarySort;
   private final int secondarySort;
   @StringRes
   private final int nameId;
   @DrawableRes
   private final int iconId;
   @DrawableRes
   private final int smallIconId;
   @DrawableRes
   private final int largeIconId;

   private Selector(int id, int primarySort, int secondarySort, @StringRes int nameId, @DrawableRes int iconId, @DrawableRes int smallIconId, @DrawableRes int largeIconId) {
      this.id = id;
      this.primarySort = primarySort;
      this.secondarySort = secondarySort;
      this.nameId = nameId;
      this.iconId = iconId;
      this.smallIconId = smallIconId;
      this.largeIconId = largeIconId;
   }

   /**
    * Never returns null, because unknown ids give DUMMY.
    */
   public static final Selector fromId(int id) {
      return companion.findById(id);
   }

   /**
    * The list is sorted in place, so a read-only list makes Collections.sort throw
    * UnsupportedOperationException.
    */
   public static final void sortSelectors(List<? extends Selector> list) {
      companion.sortSelectors(list);
   }

   /**
    * Read by SelectorIdComparator to order by the primary key.
    */
   public static final int primarySortOf(Selector selector) {
      return selector.primarySort;
   }

   /**
    * Read by PriorityComparator to order by the secondary key.
    */
   public static final int secondarySortOf(Selector selector) {
      return selector.secondarySort;
   }

   public final int getSmallIconId() {
      return this.smallIconId;
   }

   public final int getIconId() {
      return this.iconId;
   }

   // Id 99 marks the placeholder selector, which has no name.
   public final String getName(Resources res) {
      Intrinsics.checkNotNullParameter(res, "res");
      String name = "";
      if (this.id == 99) {
         return "";
      }

      int nameId = this.nameId;
      // CAST reaches this check with a name id of 0 and so gets an empty string without a resource
      // lookup.
      if (nameId != 0) {
         name = res.getString(nameId);
         Intrinsics.checkNotNullExpressionValue(name, "res.getString(mNameId)");
      }

      return name;
   }

   public final int getLargeIconId() {
      return this.largeIconId;
   }

   public final int getId() {
      return this.id;
   }

   /**
    * Orders by the primary sort key, not by id, in ascending order: CD (2) comes before USB (8),
    * and any two keys of 99 compare equal.
    */
   private static final class SelectorIdComparator implements Comparator<Selector>, Serializable {
      public static final Selector.SelectorIdComparator.Companion Companion = new Selector.SelectorIdComparator.Companion((DefaultConstructorMarker)null);

      @Override
      public int compare(Selector firstSelector, Selector secondSelector) {
         Intrinsics.checkNotNullParameter(firstSelector, "firstSelector");
         Intrinsics.checkNotNullParameter(secondSelector, "secondSelector");
         // Compares the keys directly and returns -1, 0 or 1, without computing a difference.
         return Selector.primarySortOf(firstSelector) == Selector.primarySortOf(secondSelector) ? 0 : (Selector.primarySortOf(firstSelector) < Selector.primarySortOf(secondSelector) ? -1 : 1);
      }

      public static final class Companion {
         private Companion() {
         }

         public Companion(DefaultConstructorMarker marker) {
            this();
         }
      }
   }

   /**
    * Orders by the secondary sort key in ascending order: FRONT_USB (3) comes before USB (5), and
    * entries with 99 tie at the end.
    */
   private static final class PriorityComparator implements Comparator<Selector> {
      @Override
      public int compare(Selector o1, Selector o2) {
         Intrinsics.checkNotNullParameter(o1, "o1");
         Intrinsics.checkNotNullParameter(o2, "o2");
         return Selector.secondarySortOf(o1) == Selector.secondarySortOf(o2) ? 0 : (Selector.secondarySortOf(o1) < Selector.secondarySortOf(o2) ? -1 : 1);
      }
   }

   public static final class Companion {
      // Id 15 is also accepted as the network selector.
      public final Selector findById(int id) {
         Selector[] selectors = Selector.values();
         int length = selectors.length;

         for(int i = 0; i < length; ++i) {
            Selector selector = selectors[i];
            // No constant has id 15, so no earlier constant can match it, and this case returns
            // once the loop reaches NETWORK.
            if (selector == Selector.NETWORK && id == 15) {
               return Selector.NETWORK;
            }

            if (selector.getId() == id) {
               return selector;
            }
         }

         // Any unmatched id, such as 200, gives DUMMY; id 99 finds DUMMY through its own id.
         return Selector.DUMMY;
      }

      public final void sortSelectors(List<? extends Selector> list) {
         // Checked on every call, so a change in configuration takes effect at the next sort.
         if (ServiceLocator.getConfigurationProvider().usesPrimarySelectorOrder()) {
            // Collections.sort is stable, so selectors with equal keys, such as the many with 99,
            // keep their input order.
            Collections.sort(list, new Selector.SelectorIdComparator());
         } else {
            Collections.sort(list, new Selector.PriorityComparator());
         }

      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
