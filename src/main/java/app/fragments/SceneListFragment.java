/*
 * Browses a media server's items as a list and lets the user pick one track as a scene. Each
 * instance is created for one media server and one browse key. onActivityCreated gets a
 * BrowseViewModel scoped to this fragment for those values and a LinkStyleLedViewModel shared
 * through the activity, then feeds the items and the device image cache into the adapter. Choosing
 * a browsable item pushes a nested instance onto the back stack under the name browse. Choosing
 * playable content stores its title and duration in the shared model and pops the back stack by
 * that name.
 */
package app.fragments;

import app.adapter.MusicListAdapter;
import app.cache.CacheManager;
import kotlin.collections.CollectionsKt;
import kotlin.TuplesKt;
import kotlin.Unit;
import app.devices.BrowseViewModel;
import app.devices.LinkStyleLedViewModel;
import app.devices.MediaItem;
import app.devices.SelectedNameViewModel;
import kotlin.jvm.functions.Function1;
import app.image.AudioResource;
import app.image.ContentItem;
import app.di.ViewModelFactories;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

public final class SceneListFragment extends Fragment {
   public static final Companion Companion = new Companion();
   /**
    * Created in the constructor with the selection handler, so it exists before any view and is
    * attached to the recycler in onActivityCreated.
    */
   private final MusicListAdapter adapter;
   /**
    * Activity-scoped and set in onActivityCreated; a scene chosen here is written into it.
    */
   private LinkStyleLedViewModel viewModel;

   private static final void updateList(SceneListFragment fragment, List list) {
      fragment.adapter.submitList(list);
   }

   private static final void onDeviceImageCache(SceneListFragment fragment, CacheManager cache) {
      // A null cache clears the adapter's device setting; otherwise only the DEVICE_IMAGE_CACHE
      // config is passed on.
      fragment.adapter.setDevice(cache == null ? null : cache.getConfig(CacheManager.CacheType.DEVICE_IMAGE_CACHE));
   }

   public SceneListFragment() {
      super();
      // Browsable items open a nested list; playable content becomes the scene and closes the browser
      final class SelectionHandler implements Function1 {
         @Override
         public Object invoke(Object item) {
            this.handleSelection((MediaItem)item);
            return Unit.INSTANCE;
         }

         public final void handleSelection(MediaItem item) {
            if (item.isBrowsable()) {
               Bundle args = SceneListFragment.this.getArguments();
               if (args == null) {
                  throw new IllegalArgumentException("Required value was null.");
               }

               String mediaServer = args.getString("MediaServer", "");
               // The nested list keeps the same media server and uses the item's media id as its
               // key, so each level browses one step deeper.
               SceneListFragment nested = SceneListFragment.Companion.newInstance(mediaServer, item.getMediaId());
               FragmentManager manager = SceneListFragment.this.getFragmentManager();
               if (manager != null) {
                  FragmentTransaction transaction = manager.beginTransaction();
                  if (transaction != null) {
                     FragmentTransaction replaced = transaction.replace(2131296630, (Fragment)nested);
                     if (replaced != null) {
                        // Every level is recorded under the same browse name, which the content
                        // branch below pops by.
                        replaced = replaced.addToBackStack("browse");
                        if (replaced != null) {
                           replaced.commit();
                        }
                     }
                  }
               }
            } else if (item.getDeviceOrContent() instanceof ContentItem) {
               List<AudioResource> res = ((ContentItem)item.getDeviceOrContent()).getResources();
               // Only the first audio resource is used. A null resource list throws
               // IllegalStateException here, and an empty one throws inside first.
               AudioResource audElement = res != null ? CollectionsKt.first(res) : null;
               if (audElement == null) {
                  throw new IllegalStateException();
               }

               LinkStyleLedViewModel sceneEditViewModel = SceneListFragment.this.viewModel;

               String title = item.getTitle();
               String duration = audElement.getDuration();
               Objects.requireNonNull(duration);
               // The scene is stored in the shared model before the back stack is popped.
               sceneEditViewModel.setScene(TuplesKt.to(title, duration));
               FragmentManager manager = SceneListFragment.this.getFragmentManager();
               if (manager != null) {
                  manager.popBackStackImmediate("browse", 1);
               }
            } else {
               // Items that are neither browsable nor a ContentItem are rejected.
               throw new IllegalStateException();
            }

         }
      }

      this.adapter = new MusicListAdapter(new SelectionHandler());
   }

   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      FragmentActivity activity = this.requireActivity();
      Context context = this.requireContext();
      Bundle args = this.getArguments();
      // The arguments are required; without them this throws before any view model or list is set
      // up.
      if (args == null) {
         throw new IllegalArgumentException("Required value was null.");
      } else {
         ViewModel model = ViewModelProviders.of(activity).get(SelectedNameViewModel.class);
         SelectedNameViewModel name = (SelectedNameViewModel)model;
         ViewModelFactories factories = ViewModelFactories.INSTANCE;
         // The LED model is stored on the activity, so an instance already created there, for
         // example by the settings screen, is returned and the factory is not used again.
         model = ViewModelProviders.of(activity, factories.createLinkStyleLedFactory(name.getSelectedName())).get(LinkStyleLedViewModel.class);
         this.viewModel = (LinkStyleLedViewModel)model;
         String mediaServer = args.getString("MediaServer", "");
         String key = args.getString("key", "");
         // Scoped to this fragment, so each nested browse level keeps its own items for its media
         // server and key.
         model = ViewModelProviders.of(
               (Fragment)this, factories.createBrowseFactory(context, mediaServer, key)
            )
            .get(BrowseViewModel.class);
         BrowseViewModel browseModel = (BrowseViewModel)model;
         // The observers use the view lifecycle, so updates stop while the view is destroyed and
         // the fragment sits on the back stack.
         browseModel.getItems().observe(this.getViewLifecycleOwner(), list -> updateList(this, list));
         browseModel.getMediaServerInfo().observe(this.getViewLifecycleOwner(), cache -> onDeviceImageCache(this, cache));
         View root = this.getView();
         if (root != null) {
            RecyclerView recycler = (RecyclerView)root.findViewById(2131296849);
            recycler.setLayoutManager(new LinearLayoutManager(context));
            recycler.setAdapter(this.adapter);
         }
      }
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(2131493021, container, false);
      return view;
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * A null media server or key is read back as an empty string, because both reads pass an
       * empty default.
       */
      public final SceneListFragment newInstance(String mediaServer, String key) {
         SceneListFragment fragment = new SceneListFragment();
         Bundle args = new Bundle();
         fragment.setArguments(args);
         args.putString("MediaServer", mediaServer);
         args.putString("key", key);
         return fragment;
      }
   }
}
