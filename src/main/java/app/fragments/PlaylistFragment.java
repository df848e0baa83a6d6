/*
 * Lists playlists in a ListView and hands the tapped one to a PlayerActionListener as a PLAYLIST
 * play request; the listener is the target fragment or else the activity. onViewCreated and
 * onReady each call setupAdapter and then fetchPlaylists. setupAdapter builds the TrackListAdapter
 * once per view when both the ListView and the PlaybackService exist. fetchPlaylists shows a
 * WaitDialog while PlaylistUtil loads, and its callback replaces the list content. The wizard
 * observer here can only switch the wizard look off.
 */
package app.fragments;

import app.adapter.TrackListAdapter;
import app.cache.BitmapLoader;
import app.cache.CacheManager;
import app.image.BrowserWorker;
import app.image.ContentItem;
import app.state.ObservableState;
import R.PlaylistUtil;
import R.UiUtil;
import ui.gesture.SwipeToBrowseListener;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;
import com.zennolor.avc.diga.musicstreaming.wizard.WizardFrameLayout;
import com.zennolor.musiccontrol.PmsApplication;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.widget.WaitDialog;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PlaylistFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Set in onAttach and cleared in onDetach.
	 */
	private PlayerActionListener callback3;
	private ListView listView;
	private TrackListAdapter adapter;
	/**
	 * Read from the arguments in onCreate, then replaced in onViewCreated by the
	 * list_header_padding dimension before setupAdapter uses it.
	 */
	private int headerPadding;
	private TextView emptyView;

	private WizardFrameLayout wizardLayout;
	private boolean wizardState = false;
	private final Observer wizardObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			if (observable instanceof ObservableState) {
				// Acts only while wizardState is true, and then sets it to false.
				if (wizardState) {
					wizardState = false;
					wizardLayout.setWizardState(wizardState);
				}
			}
		}
	};

	public static PlaylistFragment newInstance(Fragment fragment, int height) {
		PlaylistFragment instance = new PlaylistFragment();
		// Add this fragment's arguments
		Bundle args = new Bundle();
		// The header height stored here is what onCreate reads back.
		args.putInt("list_header_padding", height);
		instance.setTargetFragment(fragment, 0);
		instance.setArguments(args);
		return instance;
	}

	public void fetchPlaylists() {
		// Display the progress dialog and fetch playlists
		final WaitDialog dialog = WaitDialog.newInstance(false, 30000L, this);
		// The dialog is dismissed in the callback on every path through it.
		dialog.show(getFragmentManager(), null);
		PlaylistUtil.loadPlaylists(getActivity(), new PlaylistUtil.PlaylistsCallback() {
			@Override
			public void onResult(List<ContentItem> list) {
				// The view was destroyed before the result arrived, so the dialog is only closed.
				if (adapter == null) {
					dialog.dismiss();
					return;
				}
				adapter.clear();
				// A null result leaves the list cleared and the empty text's visibility as it was.
				if (list != null) {
					adapter.addAll(list);
					if (list.isEmpty()) {
						emptyView.setVisibility(View.VISIBLE);	// Show empty text
					} else {
						emptyView.setVisibility(View.GONE);
					}
				}
				adapter.notifyDataSetChanged();
				// Dismiss the dialog
				dialog.dismiss();
			}
		});
	}

	private void setupAdapter() {
		// Builds the adapter once per view. It needs the ListView from onViewCreated and the service, and
		// returns early without either so a later call can retry.
		if (adapter == null && listView != null) {
			//PlaybackServiceを取得
			PlaybackService service = getPlaybackService();
			if (service == null) {
				return;
			}

			BitmapLoader cacheLoader = service.getImageCacheProvider().getConfig(CacheManager.CacheType.LIST_CACHE);
			// Add size dummy header to set the top position
			TextView header = new TextView(getActivity());
			// The header is added before setAdapter, so row positions in onItemClick are shifted
			// by one.
			header.setHeight(headerPadding);
			listView.setOnItemClickListener(this);
			listView.setOnTouchListener(new SwipeToBrowseListener(this));
			listView.addHeaderView(header);
			// The current screen orientation is handed to the adapter as it is at build time.
			adapter = new TrackListAdapter(
					getActivity(),
					service,
					cacheLoader,
					TrackListAdapter.ViewMode.BROWSE,
					getResources().getConfiguration().orientation
			);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onReady() {
		// Retries the adapter setup that may have stopped for lack of a service, then reloads the
		// playlists.
		setupAdapter();
		fetchPlaylists();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Fragment fragment = getTargetFragment();
		try {
			if (fragment != null) { //ターゲットFragmentがある場合
				callback3 = (PlayerActionListener) fragment;
			} else { //ない場合はActivity
				callback3 = (PlayerActionListener) activity;
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// Unlike the other lists, missing arguments are tolerated and leave the padding at 0.
		if (bundle != null) {
			int padding = bundle.getInt("list_header_padding", 0);
			headerPadding = padding;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_playlist, container, false);
		wizardLayout = (WizardFrameLayout) view.findViewById(R.id.layout_wizard);

		// 画面迷子用の画面切り替えの感知のObserber。
		wizardObserver.update(PmsApplication.getActivityObservable(), PmsApplication.getBaseCounter());
		PmsApplication.addActivityObserver(wizardObserver);//状態の変更を監視できる。
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		PmsApplication.removeActivityObserver(wizardObserver);
		// Nulling the adapter lets the next view build a new one bound to its own ListView, and
		// tells a pending load callback to skip the list.
		adapter = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callback3 = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Avoid calling callback multiple times
		if (!UiUtil.isIntervalElapsed(500L))
			return;

		// The padding header at position 0 has no data, so tapping it returns here.
		ContentItem item = (ContentItem) parent.getItemAtPosition(position);
		if (item == null)
			return;
		callback3.onPlayRequested(BrowserWorker.SearchType.PLAYLIST, item);    //選択された子プレイリストインスタンスを引数に渡す。
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Overrides the argument value with the resource dimension.
		headerPadding = getResources().getDimensionPixelSize(R.dimen.list_header_padding);
		emptyView = (TextView) view.findViewById(R.id.empty);
		listView = (ListView) view.findViewById(R.id.lv_playlist);
		// If the service is missing, the adapter stays null, fetchPlaylists only closes its
		// dialog, and onReady retries later.
		setupAdapter();
		fetchPlaylists();
	}
}
