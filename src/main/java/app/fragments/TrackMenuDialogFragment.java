/*
 * Shows a menu for one content item: its title, a thumbnail and action buttons. Each click is
 * forwarded with the clicked view to the target fragment's MenuActionListener, and the dialog is
 * then dismissed. newInstance keeps the item in a static field and puts its display name into the
 * arguments; onCreateView reads both and dismisses at once when the static item is null. The
 * thumbnail first gets a placeholder icon, then the list cache is asked to load the item's image
 * into it.
 */
package app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.cache.BitmapLoader;
import app.cache.CacheManager;
import app.image.ContentItem;

import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.widget.MarqueeTextView;

import java.util.EventListener;

public class TrackMenuDialogFragment extends BaseDialogFragment implements View.OnClickListener {
	
	/**
	 * Receives the clicked view, so the target can tell the actions apart by its id.
	 */
	public interface MenuActionListener extends EventListener {
		void onItemSelected(View anchor);
	}		

	/**
	 * Static: it holds the item from the latest newInstance call, and every instance reads it in
	 * onCreateView.
	 */
	private static ContentItem currentItem;
	private static String songTitleKey = "SongTitle";	
	
	public static TrackMenuDialogFragment newInstance(Fragment target, ContentItem contentItemInfo) {
		currentItem = contentItemInfo;
		String titleContent = contentItemInfo.getDisplayName();
		TrackMenuDialogFragment trackMenu = new TrackMenuDialogFragment();
		
		// A null display name is replaced, so the arguments always hold a string under
		// songTitleKey.
		if (titleContent == null) {
			titleContent = "";
		}
		Bundle args = new Bundle();
		args.putString(songTitleKey, titleContent);
		trackMenu.setArguments(args);
		trackMenu.setCancelable(true);
		trackMenu.setTargetFragment(target, 0);
		
		return trackMenu;
	}
	
	
	@Override
	public void onClick(View view) {
		MenuActionListener menuActionListener;
		// If the target does not implement the interface, the cast throws and the click is ignored
		// without dismissing.
		try {
			menuActionListener = (MenuActionListener) 
					getTargetFragment();
		}
		catch (ClassCastException cl) {
			return;
		}	
		menuActionListener.onItemSelected(view);
		dismiss();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Applies the alert_dialog theme with a normal frame.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.alert_dialog);		
	}
	
	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog d = super.onCreateDialog(savedInstanceState);
		
		// Requested before any content is set on the dialog, as window features must be.
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		return d;
	}
	
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Restored by the system without newInstance (after the process ended): no item to show.
		if (currentItem == null) {
			dismissAllowingStateLoss();
			return null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater popupInflater = getActivity().getLayoutInflater();
		View measureLayout = popupInflater.inflate(R.layout.layout_track_menu_item, container);
		// The title is read from the arguments, which are kept across recreation.
		Bundle current = getArguments();
		
		// The add, play, play-next, info and cancel buttons all share this fragment's onClick; the
		// listener tells them apart by the view it receives.
		View addButton = measureLayout.findViewById(R.id.addButton);
		addButton.setOnClickListener(this);

		View play = measureLayout.findViewById(R.id.playButton);
		play.setOnClickListener(this);
		
		View playNext = measureLayout.findViewById(R.id.playNextButton);
		playNext.setOnClickListener(this);
		
		View info = measureLayout.findViewById(R.id.infoButton);
		info.setOnClickListener(this);
		
		measureLayout.findViewById(2131296811).setOnClickListener(this);
		
		View cancel = measureLayout.findViewById(R.id.cancel_button);
		cancel.setOnClickListener(this);
		
		String songTitle = current.getString(songTitleKey);
		
		// The title view is only filled when the arguments contain a title.
		if (songTitle != null) {
			MarqueeTextView title = measureLayout.findViewById(R.id.track_menu_title);
			
			title.setText(songTitle);
		}
		
		ImageView thumbnail = measureLayout.findViewById(R.id.leftImage);
		int thumbnailSize = (int) getResources().getDimension(R.dimen.list_thumbnail_size);
		
		thumbnail.setTag(currentItem);
		
		// Placeholder choice: a container with children and a non-container both get ic_dirlist2,
		// and an empty container gets ic_dirlist1.
		if (currentItem.isContainer()) {
			if (currentItem.hasChildren()) {
				thumbnail.setImageResource(R.drawable.ic_dirlist2);
			} else {
				thumbnail.setImageResource(R.drawable.ic_dirlist1);
			}
		} else {
			thumbnail.setImageResource(R.drawable.ic_dirlist2);
		}
		
		// When there is no store or no list cache, the placeholder icon stays.
		BitmapLoader listCacheConfig = getListCache();
		
		if (listCacheConfig != null) {
			// Requests a square image with the list_thumbnail_size dimension as both width and
			// height.
			listCacheConfig.displayImage(thumbnail, currentItem, thumbnailSize, thumbnailSize, null);
		}
		
		builder.setView(measureLayout);
		
		AlertDialog dialog = builder.create();
		
		dialog.setCanceledOnTouchOutside(true);		
		
		return measureLayout;
	}
	
	/**
	 * Returns null when getSettingsStore returns null; otherwise returns the LIST_CACHE config.
	 */
	private BitmapLoader getListCache() {
		CacheManager store = getSettingsStore();
		
		if (store == null) {
			return null;
		}
		return store.getConfig(CacheManager.CacheType.LIST_CACHE);
	}
	
}
