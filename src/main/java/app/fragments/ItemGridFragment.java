/*
 * Shows the media items published by DeviceListViewModel in a RecyclerView and opens a
 * SceneListFragment for the tapped item. The constructor builds the adapter with its click action.
 * onActivityCreated then obtains the view model through the app's factory and feeds each devices
 * list and each device image cache config into the adapter. Last, it attaches the adapter to the
 * view inflated in onCreateView.
 */
package app.fragments;

import app.adapter.MusicListAdapter;
import app.cache.CacheManager;
import app.devices.DeviceListViewModel;
import app.devices.MediaItem;
import app.di.ViewModelFactories;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.musiccontrol.R;

import java.util.List;

public final class ItemGridFragment extends Fragment {
    private final MusicListAdapter adapter;

    public ItemGridFragment() {
        // Opens the clicked item in the browse container
        class OpenItemAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
            public OpenItemAction() {
                // Passing 1 declares the function's arity of one argument.
                super(1);
            }

            @Override
            public Object invoke(Object p1) {
                openItem((MediaItem) p1); return kotlin.Unit.INSTANCE;
            }

            public final void openItem(MediaItem mediaItem) {
                Fragment sceneListFragment = SceneListFragment.Companion.newInstance(mediaItem.getMediaId(), "0");
                FragmentManager fragmentManager = ItemGridFragment.this.getFragmentManager();
                // When the fragment has no manager, there is no transaction and the tap does
                // nothing.
                FragmentTransaction fragmentTransaction = fragmentManager == null ? null : fragmentManager.beginTransaction();
                if (fragmentTransaction == null)
                    return;
                fragmentTransaction =
                        fragmentTransaction.replace(R.id.browse_container, sceneListFragment);
                if (fragmentTransaction != null) {
                    fragmentTransaction = fragmentTransaction.addToBackStack("browse");
                    if (fragmentTransaction != null) fragmentTransaction.commit();
                }
            }
        }
        adapter = new MusicListAdapter(new OpenItemAction());
    }
    private static final void updateItems(ItemGridFragment this$0, List list) {
        // submitList hands the whole new list to the adapter.
        this$0.adapter.submitList(list);
    }
    private static final void updateImageCache(ItemGridFragment this$0, CacheManager cacheManager) {
        // A null cache manager clears the device image config given to the adapter.
        this$0.adapter.setDevice(cacheManager == null ? null :
                cacheManager.getConfig(CacheManager.CacheType.DEVICE_IMAGE_CACHE));
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Context context = requireContext();
        // The view model is scoped to this fragment and built by the app's factory for this
        // context.
        ViewModel of = ViewModelProviders.of(this, ViewModelFactories.INSTANCE.getFactory(context)).
                get(DeviceListViewModel.class);
        DeviceListViewModel viewModel = (DeviceListViewModel)of;
        // Both observers use this fragment as lifecycle owner, so they stop with it.
        viewModel.getDevices().observe(this, items -> updateItems(ItemGridFragment.this, items));
        viewModel.getSelectedItem().observe(this, cache -> updateImageCache(ItemGridFragment.this, cache));
        View view = getView();
        // Without a view the observers stay registered, but no RecyclerView receives the adapter.
        if (view == null)
            return;
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grid_list, container, false);
    }
}
