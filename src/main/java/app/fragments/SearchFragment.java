/*
 * A search screen with a WizardSearchView for free text above a list of three fixed categories:
 * artist, album and music. Submitting a query or tapping a category sends a
 * BrowserWorker.SearchType and a folder ContentItem to a PlayerActionListener, which is the target
 * fragment or else the activity. setupAdapter builds the list once per view when a PlaybackService
 * exists, and onReady retries it. The wizard observer, registered in onViewCreated and removed in
 * onDestroyView, sets the wizard look of the layout, search view and adapter from whether the
 * observed category equals 1.
 */
package app.fragments;

import app.adapter.TrackListAdapter;
import app.cache.BitmapLoader;
import app.cache.CacheManager;
import app.device.DeviceManager;
import app.image.BrowserWorker;
import app.image.ContentItem;
import app.state.ObservableState;
import R.UiUtil;
import ui.gesture.SwipeToBrowseListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.device.SelfDevice;
import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;
import com.zennolor.avc.diga.musicstreaming.wizard.WizardLinearLayout;
import com.zennolor.avc.diga.musicstreaming.wizard.WizardSearchView;
import com.zennolor.musiccontrol.PmsApplication;
import com.zennolor.musiccontrol.R;

import java.util.Observable;
import java.util.Observer;

public class SearchFragment extends BaseFragment implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {

	private PlayerActionListener callback4;
	private WizardSearchView searchView;
	private ListView listView;
	private TrackListAdapter adapter;

	private WizardLinearLayout wizardLayout;
	private boolean wizardState = false;
	private final Observer wizardObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			if (observable instanceof ObservableState) {
				// Compares the observed category with 1 and updates the views only when the result
				// differs from the applied state.
				boolean state = (((ObservableState) observable).getCategory() == 1);
				if (wizardState != state) {
					wizardState = state;
					wizardLayout.setWizardState(wizardState);
					searchView.setWizardState(wizardState);
					// The adapter is null when setupAdapter stopped for lack of a service;
					// setupAdapter copies wizardState once it succeeds.
					if (adapter != null) {
						adapter.setHighlightEnabled(wizardState);
					}
				}
			}
		}
	};

	/**
	 * No arguments are needed; only the target fragment is recorded for onAttach.
	 */
	public static SearchFragment newInstance(Fragment fragment) {
		SearchFragment instance = new SearchFragment();
		instance.setTargetFragment(fragment, 0);
		return instance;
	}

	private void setSearchTextSize(float pixels) {
		// Walks the search view's children by fixed indexes: child 0, its child 2, that view's
		// child 1, and finally child 0, which must be an AutoCompleteTextView. Each step casts, so
		// the view tree must match this shape.
		LinearLayout searchPlate = (LinearLayout) searchView.getChildAt(0);
		LinearLayout searchPlate2 = (LinearLayout) searchPlate.getChildAt(2);
		LinearLayout searchPlate3 = (LinearLayout) searchPlate2.getChildAt(1);
		AutoCompleteTextView search = (AutoCompleteTextView) searchPlate3.getChildAt(0);
		// Pixel units fit the value of getDimension, which returns pixels.
		search.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);
	}

	private void setupAdapter() {
		if (adapter == null && listView != null) {

			//PlaybackServiceを取得
			PlaybackService service = getPlaybackService();
			if (service == null) {
				return;
			}

			BitmapLoader cacheLoader = service.getImageCacheProvider().getConfig(CacheManager.CacheType.LIST_CACHE);
			listView.setOnItemClickListener(this);
			listView.setOnTouchListener(new SwipeToBrowseListener(this));
			adapter = new TrackListAdapter(
					getActivity(),
					service,
					cacheLoader,
					TrackListAdapter.ViewMode.BROWSE,
					getResources().getConfiguration().orientation
			);
			// Add category header
			SelfDevice device = service.getDeviceRegistry().getSelfDevice();
			adapter.add(createCategoryItem(R.string.search_category_artist, device));
			adapter.add(createCategoryItem(R.string.search_category_album, device));
			adapter.add(createCategoryItem(R.string.search_category_music, device));
			// Applies any wizard state already set by the observer before the list is shown.
			adapter.setHighlightEnabled(wizardState);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Builds a folder item whose display name is the category text; onItemClick later matches that
	 * text to choose the search type.
	 */
	private ContentItem createCategoryItem(int resId, Device device) {
		ContentItem category = new ContentItem(device);
		category.setDisplayName(getString(resId));
		category.setGenre("");
		category.setFolder(true);
		return category;
	}

	@Override
	public void onReady() {
		setupAdapter();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Fragment fragment = getTargetFragment();
		try {
			if (fragment != null) { //ターゲットFragmentがある場合
				callback4 = (PlayerActionListener) fragment;
			} else { //ない場合はActivity
				callback4 = (PlayerActionListener) activity;
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search, container, false);
		searchView = (WizardSearchView) view.findViewById(R.id.searchview);
		searchView.setOnQueryTextListener(this);
		searchView.setSubmitButtonEnabled(false);
		//入力フィールドにヒントを入れる。
		searchView.setQueryHint(getString(R.string.search_hint));
		//タッチイベントを消費する。
		searchView.setOnTouchListener(new View.OnTouchListener() {
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning true marks touches that reach the search view itself as
						// handled, so they go no further.
						return true;
					}
				}
		);
		//検索テキストサイズ指定。
		setSearchTextSize(getResources().getDimension(R.dimen.search_textsize));

		wizardLayout = (WizardLinearLayout) view.findViewById(R.id.layout_wizard);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onViewCreated; the adapter and wizard state are reset so
		// the next view starts from false.
		PmsApplication.removeActivityObserver(wizardObserver);
		adapter = null;
		wizardState = false;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the listener is not referenced after detach.
		callback4 = null;
	}

	// Called when a list item is selected
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Avoid calling callback multiple times
		if (!UiUtil.isIntervalElapsed(500L))
			return;

		searchView.clearFocus();
		ContentItem category = (ContentItem) parent.getItemAtPosition(position);
		// TRACK is the default. The display name is compared with the three category strings, so a
		// tap on the album entry gives ALBUM.
		BrowserWorker.SearchType type = BrowserWorker.SearchType.TRACK;
		String name = category.getDisplayName();
		if (name.equals(getString(R.string.search_category_artist))) {
			type = BrowserWorker.SearchType.ARTIST;
		} else if (name.equals(getString(R.string.search_category_album))) {
			type = BrowserWorker.SearchType.ALBUM;
		} else if (name.equals(getString(R.string.search_category_music))) {
			type = BrowserWorker.SearchType.TRACK;
		}
		callback4.onPlayRequested(type, category);
	}

	// ユーザが文字入力した際の処理をオーバライド。
	// Override for SearchView.OnQueryTextListener
	@Override
	public boolean onQueryTextChange(String text) {
		// Returning false leaves text changes to the search view's default handling, and nothing
		// is searched while typing.
		return false;
	}

	/**
	 * 入力された文字列で検索を実行する。
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		searchView.clearFocus();

		DeviceManager deviceManager = getDeviceManager();
		// With no device manager the query is reported as unhandled.
		if (deviceManager == null) {
			return false;
		}

		SelfDevice device = deviceManager.getSelfDevice();
		ContentItem category = new ContentItem(device);
		// The item names the self device via its secondary name resource and carries the query
		// text in its url field.
		category.setDisplayName(getString(SelfDevice.getSecondaryNameId()));
		category.setGenre("");
		category.setFolder(true);
		category.setUrl(query);
		callback4.onPlayRequested(BrowserWorker.SearchType.SEARCH_ALL, category);
		// Returning true marks the submit as handled after the SEARCH_ALL request is sent.
		return true;
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listView = (ListView) view.findViewById(R.id.lv_search);
		setupAdapter();
		// The first update applies the current state to the new views; then the observer
		// subscribes for changes.
		wizardObserver.update(PmsApplication.getActivityObservable(), PmsApplication.getBaseCounter());
		PmsApplication.addActivityObserver(wizardObserver);//状態の変更を監視できる。
	}
}
