/*
 * Shows the track list for one speaker and turns a tapped track into a confirmed choice.
 * onActivityCreated reads the speaker id from SelectedNameViewModel, builds LinkStyleLedViewModel
 * with a factory keyed by that id, gets a fragment-scoped MusicListViewModel and feeds its
 * getSongs LiveData into TrackAdapter. A tap stores the item as pending in LinkStyleLedViewModel
 * and as selected in MusicListViewModel, then shows a ConfirmDialog aimed at this fragment. A
 * positive answer clears the pending item, stores the selected title and url as the track and pops
 * the back stack; a negative one clears both.
 */
package app.fragments;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.adapter.MusicItemViewHolder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ConfirmDialog;

import app.devices.SelectedNameViewModel;
import app.devices.LinkStyleLedViewModel;
import app.devices.MusicListViewModel;

import app.di.ViewModelFactories;

import com.zennolor.avc.diga.musicstreaming.mcucontrol.valnovia.ralmevel.GetBTMeshMusicList;
import com.zennolor.musiccontrol.R;
import androidx.recyclerview.widget.DiffUtil;
import com.zennolor.musiccontrol.ui.widget.DiffListAdapter;

/**
 * Lists the tracks of the speaker selected in SelectedNameViewModel. Tapping a track opens a
 * ConfirmDialog that targets this fragment, and the user's answer comes back through the
 * ResultListener callbacks below.
 */
public final class TrackPickerFragment extends Fragment implements ConfirmDialog.ConfirmListener {

    public static final Companion Companion = new Companion(null);

    /**
     * Created with the fragment and reused for every view, so each click reaches this instance
     * through OnTrackClick.
     */
    private final TrackAdapter adapter = new TrackAdapter(new OnTrackClick());
    /**
     * Set in onActivityCreated; every later read in this class throws if it is still null.
     */
    private String targetSpeakerId;
    private MusicListViewModel viewModel;

    /**
     * Holds the pending item while the dialog is open and receives the final (title, url) track.
     */
    private LinkStyleLedViewModel sceneEditViewModel;

    /**
     * Click callback of shape (position, item) -> Unit handed to TrackAdapter; invoke unboxes the
     * position and casts the item before delegating.
     */
    private final class OnTrackClick extends Lambda implements Function2 {
        OnTrackClick() {
            super(2);
        }

        @Override
        public Object invoke(Object object, Object object2) {
            this.onItemSelected(((Number) object).intValue(), (GetBTMeshMusicList.MusicItem) object2);
            return Unit.INSTANCE;
        }

        public final void onItemSelected(int n, GetBTMeshMusicList.MusicItem musicItem) {
            Intrinsics.checkNotNullParameter((Object)musicItem, "item");
            LinkStyleLedViewModel linkStyleLedViewModel = TrackPickerFragment.this.sceneEditViewModel;
            // throwUninitializedPropertyAccessException always throws, so the null assignment
            // after it is never reached; the same guard sits before every view model read in this
            // class.
            if (linkStyleLedViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sceneEditViewModel");
                linkStyleLedViewModel = null;
            }
            // The pending item is set before the dialog appears, so it is in place by the time
            // either answer arrives.
            linkStyleLedViewModel.setPendingItem(musicItem);
            ConfirmDialog.Factory companion = ConfirmDialog.factory;
            String message = TrackPickerFragment.this.getString(R.string.home_settings_set_target_confirmation_dialog_message);
            Intrinsics.checkNotNullExpressionValue((Object)message, (String)"getString(R.string.home_\u2026firmation_dialog_message)");
            ConfirmDialog confirmDialog = ConfirmDialog.Factory.newInstance$default(companion, message, true, null, 4, null);
            confirmDialog.setTargetFragment((Fragment)TrackPickerFragment.this, 0);
            // show commits a fragment transaction that runs later, so the selected item set below
            // is stored before the dialog can report a result.
            confirmDialog.show(TrackPickerFragment.this.requireFragmentManager(), "ConfirmDialog");
            MusicListViewModel musicListViewModel = TrackPickerFragment.this.viewModel;
            if (musicListViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                musicListViewModel = null;
            }
            // onPositiveResult reads this item back; both answers reset it to null.
            musicListViewModel.setSelectedItem(musicItem);
        }
    }


    /**
     * Adapter over music items diffed by TrackDiffCallback; each row's click reports its position
     * and item through onItemClick.
     */
    private static final class TrackAdapter extends DiffListAdapter<GetBTMeshMusicList.MusicItem, MusicItemViewHolder> {
        private final Function2<Integer, GetBTMeshMusicList.MusicItem, Unit> onItemClick;

        public TrackAdapter(Function2<? super Integer, ? super GetBTMeshMusicList.MusicItem, Unit> function2) {
            super(TrackDiffCallback.INSTANCE);
            Intrinsics.checkNotNullParameter((Object)function2, (String)"onItemClick");
            this.onItemClick = (Function2<Integer, GetBTMeshMusicList.MusicItem, Unit>) function2;
        }

        @Override
        public void onBindViewHolder(MusicItemViewHolder vh, int position) {
            Intrinsics.checkNotNullParameter((Object)vh, "holder");
            // A fresh callback per bind; it calls getItem at click time with the position the view
            // holder passes, rather than keeping the item seen at bind.
            final class OnPositionClick extends Lambda implements Function1 {
                OnPositionClick() {
                    super(1);
                }

                @Override
                public Object invoke(Object object) {
                    this.notifyItemClicked(((Number)object).intValue());
                    return Unit.INSTANCE;
                }

                public final void notifyItemClicked(int n) {
                    TrackAdapter.this.onItemClick.invoke(n, TrackAdapter.this.getItem(n));
                }
            }
            vh.bindMusicItem((GetBTMeshMusicList.MusicItem)this.getItem(position), new OnPositionClick());
        }

        @Override
        public MusicItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
            Intrinsics.checkNotNullParameter((Object)viewGroup, "parent");
            // Inflated without attaching; RecyclerView adds the row view itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.floating_action_button_settings2_mesh_scene_track_item, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue((Object)view, (String)"inflater.inflate(\n      \u2026  false\n                )");
            return new MusicItemViewHolder(view);
        }
    }


    /**
     * Item identity uses equals while content sameness uses reference identity: an equal but newly
     * created item counts as the same row with changed content, so it is rebound in place rather
     * than removed and inserted.
     */
    private static final class TrackDiffCallback extends DiffUtil.ItemCallback<GetBTMeshMusicList.MusicItem> {
        public static final TrackDiffCallback INSTANCE = new TrackDiffCallback();

        private TrackDiffCallback() {
        }

        @Override
        public boolean areContentsTheSame(GetBTMeshMusicList.MusicItem musicItem, GetBTMeshMusicList.MusicItem musicItem2) {
            Intrinsics.checkNotNullParameter((Object)musicItem, "oldItem");
            Intrinsics.checkNotNullParameter((Object)musicItem2, "newItem");
            return musicItem == musicItem2;
        }

        @Override
        public boolean areItemsTheSame(GetBTMeshMusicList.MusicItem musicItem, GetBTMeshMusicList.MusicItem musicItem2) {
            Intrinsics.checkNotNullParameter((Object)musicItem, "oldItem");
            Intrinsics.checkNotNullParameter((Object)musicItem2, "newItem");
            // areEqual handles nulls and otherwise calls equals.
            return Intrinsics.areEqual((Object)musicItem, (Object)musicItem2);
        }
    }

    public TrackPickerFragment() {
    }

    /**
     * Observer body for getSongs; a null result submits a null list instead of skipping the
     * update.
     */
    private static final void onTracksLoaded(TrackPickerFragment trackPickerFragment, GetBTMeshMusicList.Result result) {
        Intrinsics.checkNotNullParameter((Object)trackPickerFragment, "this$0");
        trackPickerFragment.adapter.submitList(result == null ? null : result.tracks);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // requireActivity throws if the fragment is not attached, rather than returning null.
        FragmentActivity activity = this.requireActivity();
        Intrinsics.checkNotNullExpressionValue((Object)activity, (String)"requireActivity()");
        // SelectedNameViewModel and LinkStyleLedViewModel are scoped to the activity, so the
        // chosen speaker and the pending track are shared with other screens of that activity.
        // MusicListViewModel is scoped to this fragment only.
        ViewModel object = ViewModelProviders.of(activity).get(SelectedNameViewModel.class);
        Intrinsics.checkNotNullExpressionValue((Object)object, (String)"of(activity).get(HomeCon\u2026rIdViewModel::class.java)");
        String string2 = ((SelectedNameViewModel)object).getSelectedName();
        // Stored before the view models are built because the LinkStyleLedViewModel factory needs
        // it.
        this.targetSpeakerId = string2;
        ViewModelFactories factories = ViewModelFactories.INSTANCE;
        // A null selected name throws here, so neither view model below is created for a missing
        // speaker.
        if (string2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("targetSpeakerId");
            string2 = null;
        }
        // The factory takes the speaker id, but a later request from the same activity returns the
        // instance already held, whatever factory is passed.
        ViewModel object3 = ViewModelProviders.of(activity, factories.createLinkStyleLedFactory(string2)).get(LinkStyleLedViewModel.class);
        Intrinsics.checkNotNullExpressionValue((Object)object3, (String)"of(\n            activity\u2026del::class.java\n        )");
        this.sceneEditViewModel = (LinkStyleLedViewModel)object3;
        ViewModel object4 = ViewModelProviders.of(this).get(MusicListViewModel.class);
        Intrinsics.checkNotNullExpressionValue((Object)object4, (String)"of(this)\n            .ge\u2026sicViewModel::class.java)");
        this.viewModel = (MusicListViewModel)object4;
        // The view models are assigned before this check, so the dialog callbacks can use them
        // even when no view exists.
        View view = this.getView();
        if (view == null) {
            return;
        }
        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.music_list_view);
        recyclerView.setAdapter(this.adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        MusicListViewModel musicListViewModel = this.viewModel;
        if (musicListViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            musicListViewModel = null;
        }
        String speakerId = this.targetSpeakerId;
        if (speakerId == null) {
            Intrinsics.throwUninitializedPropertyAccessException("targetSpeakerId");
            speakerId = null;
        }
        // With the fragment as lifecycle owner, updates arrive only while it is started, and the
        // observer is removed when it is destroyed.
        musicListViewModel.getSongs(speakerId).observe(this, result -> TrackPickerFragment.onTracksLoaded(this, result));
    }

    @Override
    public void onNegativeResult(String string) {
        // The tag must be non-null but is otherwise unused.
        Intrinsics.checkNotNullParameter(string, "tag");
        LinkStyleLedViewModel linkStyleLedViewModel = this.sceneEditViewModel;
        if (linkStyleLedViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sceneEditViewModel");
            linkStyleLedViewModel = null;
        }
        linkStyleLedViewModel.clearPendingItem();
        MusicListViewModel musicListViewModel = this.viewModel;
        if (musicListViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            musicListViewModel = null;
        }
        // Leaves no selected item behind after a cancel.
        musicListViewModel.setSelectedItem(null);
    }

    @Override
    public void onPositiveResult(String string) {
        Intrinsics.checkNotNullParameter(string, "tag");
        LinkStyleLedViewModel linkStyleLedViewModel2 = this.sceneEditViewModel;
        if (linkStyleLedViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sceneEditViewModel");
            linkStyleLedViewModel2 = null;
        }
        // The pending item is cleared first, whether or not a selected item is found.
        linkStyleLedViewModel2.clearPendingItem();
        MusicListViewModel musicListViewModel = this.viewModel;
        if (musicListViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            musicListViewModel = null;
        }
        GetBTMeshMusicList.MusicItem musicItem = musicListViewModel.getSelectedItem();
        if (musicItem != null) {
            LinkStyleLedViewModel linkStyleLedViewModel = this.sceneEditViewModel;
            if (linkStyleLedViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sceneEditViewModel");
                linkStyleLedViewModel = null;
            }
            // Stored as a Kotlin Pair of (title, url); nothing is stored when no item is selected.
            linkStyleLedViewModel.setTrack(TuplesKt.to(musicItem.title, musicItem.url));
        }
        MusicListViewModel musicListViewModel2 = this.viewModel;
        if (musicListViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            musicListViewModel2 = null;
        }
        musicListViewModel2.setSelectedItem(null);
        FragmentManager fragmentManager = this.getFragmentManager();
        if (fragmentManager != null) {
            // Popped immediately so this screen closes before the method returns; without a
            // fragment manager the pop is skipped.
            fragmentManager.popBackStackImmediate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter((Object)layoutInflater, "inflater");
        // Inflated without attaching; onActivityCreated later looks up music_list_view in it.
        return layoutInflater.inflate(R.layout.floating_action_button_settings2_mesh_scene_track, viewGroup, false);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

    }

}
