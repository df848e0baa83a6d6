/*
 * Lists speaker devices whose players offer a given service, and reports the device the user taps
 * to a listener. The service name and header height come from the arguments written by
 * Companion.newInstance. onViewCreated builds the list with a blank header row, and
 * refreshDeviceList fills it then, again on onReady, and on every player change from the
 * SpeakerManager listener added in onCreate and removed in onDestroy. The tap listener is found in
 * onAttach from the target fragment or else the host context, and cleared in onDetach.
 */
package app.fragments;

import app.adapter.DeviceAdapter;
import app.browser.BrowserRow;
import app.browser.PlayerProvider;
import kotlin.Pair;
import app.device.DeviceManager;
import app.device.SpeakerManager;
import ui.gesture.SwipeToBrowseListener;
import allplay.ContentEntry;
import R.PlaybackUtils;
import R.UiUtil;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;

import java.util.ArrayList;
import java.util.List;

public final class DeviceListFragment extends BaseFragment {
   public static final Companion Companion = new Companion();
   /**
    * Height of the empty header row; it is zero when no arguments were given.
    */
   private int headerPadding;
   /**
    * Name that a player entry must carry for its device to be listed, also sent with the tapped
    * device; taps are not reported while it is null.
    */
   private String serviceName;
   private DeviceAdapter adapter;
   private PlayerActionListener listener;
   private SpeakerManager.PlayerListener playerListener;

   /**
    * The target fragment takes priority over the context; when neither implements
    * PlayerActionListener, the current listener is left unchanged.
    */
   private final void attachCallback(Context context) {
      Fragment target = this.getTargetFragment();
      if (target instanceof PlayerActionListener) {
         this.listener = (PlayerActionListener)target;
      } else if (context instanceof PlayerActionListener) {
         this.listener = (PlayerActionListener)context;
      }

   }

   /**
    * The position comes from the ListView and counts the header row, so the item is read with
    * getItemAtPosition rather than by indexing the adapter. The header carries no data and is
    * skipped by the Device check.
    */
   private static final void onDeviceClicked(DeviceListFragment fragment, AdapterView parent, View itemView, int position, long id) {
      if (UiUtil.isIntervalElapsed(500L)) {
         Object item;
         if (parent == null) {
            item = null;
         } else {
            item = parent.getItemAtPosition(position);
         }

         String providerName = fragment.serviceName;
         if (item instanceof Device && providerName != null) {
            PlayerActionListener listener = fragment.listener;
            if (listener != null) {
               listener.onDeviceNamed((Device)item, providerName);
            }

         }
      }
   }

   /**
    * Rebuilds the adapter contents from scratch: it is cleared first, and if the device manager or
    * playback service is missing the list stays empty.
    */
   private final void refreshDeviceList() {
      DeviceAdapter deviceAdapter = this.adapter;
      if (deviceAdapter != null) {
         deviceAdapter.clear();
         DeviceManager deviceManager = this.getDeviceManager();
         if (deviceManager != null) {
            PlaybackService service = this.getPlaybackService();
            if (service != null) {
               List<Device> devices = new ArrayList<>();
               Device selectedDevice = service.getTargetDevice();

               // For each MCU device, its identifier is used to find a group. Only groups that are
               // PlayerProviders are inspected, and their player entries are kept when the
               // BrowserRow name equals serviceName.
               for(Device device : deviceManager.getDevices(Device.DeviceType.MCU)) {
                  String deviceId = device.getIdentifier();
                  ContentEntry controller = PlaybackUtils.findGroupByName(deviceId);
                  if (controller instanceof PlayerProvider) {
                     Iterable entries = ((PlayerProvider)controller).getPlayer().getEntries();
                     List<Object> matching = new ArrayList<>();

                     for(Object element : entries) {
                        Pair entry = (Pair)element;
                        BrowserRow data = (BrowserRow)entry.getSecond();
                        String wanted = this.serviceName;
                        if (TextUtils.equals(data.get_name(), wanted)) {
                           matching.add(element);
                        }
                     }

                     // The currently selected device is listed first
                     for(Object element : matching) {
                        // The group's id is compared with the playback service's target device
                        // identifier; a null target sends every device to the end. A device whose
                        // player has no matching entry is not added. Example: A then B, each with
                        // one match and B as the target, gives [A], then [B, A].
                        if (TextUtils.equals(selectedDevice == null ? null : selectedDevice.getIdentifier(), controller.getId())) {
                           devices.add(0, device);
                        } else {
                           devices.add(device);
                        }
                     }
                  }
               }

               // The ordered list is handed to the adapter in one call after all devices have been
               // checked.
               ArrayAdapter arrayAdapter = (ArrayAdapter)deviceAdapter;
               arrayAdapter.addAll(devices);
            }
         }
      }
   }

   @Override
   public void onReady() {
      this.refreshDeviceList();
   }

   public void onAttach(Context context) {
      super.onAttach(context);
      this.attachCallback(context);
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle args = this.getArguments();
      if (args != null) {
         this.headerPadding = args.getInt("list_header_padding");
         this.serviceName = args.getString("service_name");
      }

      // Only onPlayerChanged triggers a refresh; the instance is kept in playerListener so
      // onDestroy removes the same object.
      SpeakerManager.COMPANION.getInstance().addPlayerListener(this.playerListener = new SpeakerManager.PlayerListener() {
         @Override
         public void onFunctionUpdated() {
         }

         @Override
         public void onPlayerChanged(String playerId, boolean active) {
            DeviceListFragment.this.refreshDeviceList();
         }

         @Override
         public void onFunctionChanged() {
         }

         @Override
         public void onFunctionRefresh() {
         }

         @Override
         public void onFunctionsNotified() {
         }
      });
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(2131493055, container, false);
      return view;
   }

   public void onDestroy() {
      super.onDestroy();
      SpeakerManager.COMPANION.getInstance().removePlayerListener(this.playerListener);
   }

   public void onDetach() {
      super.onDetach();
      this.listener = null;
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      FragmentActivity activity = this.getActivity();
      // Without an activity the adapter stays null, so later refreshDeviceList calls do nothing.
      if (activity == null) {
         return;
      }

      this.adapter = new DeviceAdapter(activity);
      TextView header = new TextView(activity);
      int padding = this.headerPadding;
      header.setHeight(padding);
      View found = view.findViewById(2131296747);
      if (found instanceof ListView) {
         ListView listView = (ListView)found;
         listView.setOnItemClickListener((parent, itemView, position, id) -> onDeviceClicked(this, parent, itemView, position, id));
         listView.setOnTouchListener(new SwipeToBrowseListener(this));
         listView.addHeaderView((View)header);
         listView.setAdapter(this.adapter);
      }

      // Fills the list at once rather than waiting for onReady or a player change.
      this.refreshDeviceList();
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * Both values go into the arguments bundle under the keys that onCreate reads back.
       */
      public final DeviceListFragment newInstance(String serviceName, int headerPadding) {
         DeviceListFragment fragment = new DeviceListFragment();
         Bundle args = new Bundle();
         args.putInt("list_header_padding", headerPadding);
         args.putString("service_name", serviceName);
         fragment.setArguments(args);
         return fragment;
      }
   }
}
