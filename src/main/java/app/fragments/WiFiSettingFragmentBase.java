/*
 * Base class for the wizard steps. It binds the shared views (container, title, icon, image and
 * the previous, next and finish buttons), routes clicks to previous, next or finish, and hands
 * navigation to a WiFiSettingHost found in the target fragment or the context. While resumed it
 * registers a receiver for package broadcasts that calls onResumeUpdate, which subclasses override
 * to refresh. Subclasses supply title and icon resources and must call bindViews before
 * setPrevVisible or setNextVisible, because those use the views it stores.
 */
package app.fragments;

import R.DebugLog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.activity.WiFiSettingActivity;

import java.util.List;

public class WiFiSettingFragmentBase extends Fragment implements View.OnClickListener {
	/**
	 * Built once and shared by every instance, because the actions never change.
	 */
	private static final IntentFilter packageFilter = buildPackageFilter();

	/**
	 * One receiver per fragment, registered in onResume and unregistered in onPause so the two
	 * calls always pair up.
	 */
	private final PackageChangeReceiver packageReceiver = new PackageChangeReceiver();
	
	private View rootView = null;
	private TextView prevButton = null;
	private TextView finishButton = null;
	
	/**
	 * Set by attachHost during onAttach; getCurrentStep, getSteps and the navigation methods
	 * dereference it directly.
	 */
	protected WiFiSettingHost callback = null;
	
	private class PackageChangeReceiver extends BroadcastReceiver {
		/* (non-Javadoc)
		 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			onResumeUpdate();
		}
	}
	
	public interface WiFiSettingHost {
		@NonNull
		List<WiFiSettingActivity.WifiApItem> getStepList();
		int getStep();
		void navigate(boolean forward);
		void onWizardFinished();
	}
	
	private static IntentFilter buildPackageFilter() {
		final IntentFilter localFilter = new IntentFilter();
		
		localFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
		localFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		localFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
		localFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		localFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		localFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		localFilter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
		// Package broadcasts carry package: URIs, and a filter without this data scheme would not
		// match them.
		localFilter.addDataScheme("package");
		
		return localFilter;
	}
	
	/**
	 * Returns true when getPackageInfo finds the hard-coded package and false on
	 * NameNotFoundException; it needs an attached activity.
	 */
	protected final boolean isChromecastInstalled() {
		boolean result = false;
		
		final Activity activity = getActivity();
		
		final PackageManager pm = activity.getPackageManager();
		
		try {
			if (pm.getPackageInfo("com.google.android.apps.chromecast.app", 0) != null) {
				result = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			result = false;
		}
		return result;
	}
	
	private void showRootView() {
		setRootVisible(true);
	}
	
	private void goPrevious() {
		goPrevFragment();
	}
	
	protected int getCurrentStep() {
		return callback.getStep();
	}
	
	/* (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onAttach(android.content.Context)
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		attachHost(context);
	}
	
	/**
	 * The target fragment wins over the context; when neither implements the host interface,
	 * attaching fails immediately with ClassCastException.
	 */
	protected void attachHost(Context context) {
		final Fragment target = getTargetFragment();
		
		if (target instanceof WiFiSettingHost) {
			callback = (WiFiSettingHost) target;
		} else if (context instanceof WiFiSettingHost) {
			callback = (WiFiSettingHost) context;
		} else {
			throw new ClassCastException("Callback interface not found");
		}
	}
	
	/**
	 * Back always goes to the previous step and reports the event as handled.
	 */
	public boolean onBackKeyEvent() {
		DebugLog.logDebug(false, "WiFiSettingFragmentBase", "onBackKeyEvent:");
		
		goPrevious();
		
		return true;
	}
	
	@Override
	public void onClick(View v) {
		DebugLog.logDebug(false, "WiFiSettingFragmentBase", "onClick: id=" + v.getId());
		
		// Clicks from any other view id are ignored; next is wired in bindViews, and previous and
		// finish are wired in setButtonVisible.
		switch (v.getId()) {
		case R.id.wifi_button_prev:
			goPrevious();
			break;
		case R.id.wifi_button_next:
			goNextFragment();
			break;
		case R.id.wifi_button_finish:
			finishWizard();
			break;
		}
	}
	
	/* (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		showRootView();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		final Context activity = getActivity();
		
		if (activity != null) {
			activity.unregisterReceiver(packageReceiver);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Refreshes before registering, so the view reflects the current state even if no
		// broadcast arrives.
		onResumeUpdate();
		
		final Context activity = getActivity();
		
		if (activity != null) {
			activity.registerReceiver(packageReceiver, packageFilter);
		}
	}
	
	private void setRootVisible(boolean value) {
		if (rootView == null) {
			return;
		}
		
		// Hiding uses INVISIBLE, so the container keeps its space in the layout.
		if (value) {
			rootView.setVisibility(View.VISIBLE);
		} else {
			rootView.setVisibility(View.INVISIBLE);
		}
	}
	
	protected int getIconRes() {
		return 0;
	}
	
	@NonNull
	protected List<WiFiSettingActivity.WifiApItem> getSteps() {
		return callback.getStepList();
	}
	
	/**
	 * A step outside the list yields null; for example, step 3 with a three-item list, or a
	 * negative step, throws IndexOutOfBoundsException and returns null.
	 */
	@Nullable
	protected WiFiSettingActivity.WifiApItem getCurrentStepItem() {
		final List<WiFiSettingActivity.WifiApItem> steps = getSteps();
		final int step = getCurrentStep();
		
		try {
			return steps.get(step);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}
	
	protected int getTitleRes() {
		return 0;
	}

	/**
	 * Call this method in {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
	 * 
	 * @param root the inflated layout of the fragment
	 */
	protected void bindViews(View root) {
		if (root == null) {
			return;
		}
		final View rootView = root.findViewById(R.id.wifi_container);
		final TextView prevButton = (TextView) root.findViewById(R.id.wifi_button_prev);
		final TextView finishButton = (TextView) root.findViewById(R.id.wifi_button_finish);
		final TextView titleView = (TextView) root.findViewById(R.id.wifi_title);
		final ImageView iconView = (ImageView) root.findViewById(R.id.wifi_title_icon);
		final ImageView imageView = (ImageView) root.findViewById(R.id.wifi_image);
		final View imageViewParent = root.findViewById(R.id.wifi_image_top);
		final View hostConnectionHint = root.findViewById(R.id.wifi_host_connection_hint);
		final View nextButton = root.findViewById(R.id.wifi_button_next);
		
		this.rootView = rootView;
		this.prevButton = prevButton;
		this.finishButton = finishButton;
		
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}
		
		final WiFiSettingActivity.WifiApItem item = getCurrentStepItem();
		
		// True only when there is no step item and the hint view exists; in that case the hint
		// keeps its layout visibility and the title and icon are skipped. Without a hint view, the
		// title is applied even when there is no item.
		final boolean noConnectionAvailable = (item == null && hostConnectionHint != null);
				
		if (!noConnectionAvailable && hostConnectionHint != null) {
			hostConnectionHint.setVisibility(View.GONE);
		}
		
		int titleRes = 0;
		
		// The icon is only applied when the subclass returns a nonzero title resource.
		if (!noConnectionAvailable) {
			titleRes = getTitleRes();
			
			if (titleRes != 0) {
				if (titleView != null) {
					titleView.setText(titleRes);
				}
				final int iconRes = getIconRes();
				
				if (iconRes != 0) {
					if (iconView != null) {
						iconView.setImageResource(iconRes);
					}
				}
			}
		}
		
		Drawable d = null;
		
		if (item != null) {
			d = item.getIcon();
		}
		
		if (imageViewParent != null) {
			// The image shows only when the step item has an icon and a title was applied;
			// otherwise the whole image area is GONE.
			if (d != null && (titleRes != 0)) {
				imageView.setImageDrawable(d);
				imageViewParent.setVisibility(View.VISIBLE);
			} else {
				imageViewParent.setVisibility(View.GONE);
			}
		}
	}
	
	protected void onResumeUpdate() {
		// Derived classes can implement.
	}
	
	protected void goNextFragment() {
		DebugLog.logDebug(false, "WiFiSettingFragmentBase", "goNextFragment:");
		
		showRootView();
		
		callback.navigate(true);
	}
	
	protected void goPrevFragment() {
		DebugLog.logDebug(false, "WiFiSettingFragmentBase", "goPrevFragment:");
		
		showRootView();
		
		callback.navigate(false);
	}
	
	protected void finishWizard() {
		DebugLog.logDebug(false, "WiFiSettingFragmentBase", "finishActivity:");
		
		showRootView();
		
		// Posted to the main looper, so finishing runs after the current click handling; it is
		// skipped if the fragment is detached by then.
		final Handler handler = new Handler(Looper.getMainLooper());
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				final Activity activity = getActivity();
				
				if (activity != null) {
					callback.onWizardFinished();
					activity.finish();
				}
			}
		});
	}
	
	protected void setPrevVisible(boolean value) {
		if (prevButton == null) {
			return;
		}
		setButtonVisible(prevButton, value);
	}
	
	/**
	 * Toggles the finish button, not the next button.
	 */
	protected void setNextVisible(boolean value) {
		if (finishButton == null) {
			return;
		}
		setButtonVisible(finishButton, value);
	}
	
	/**
	 * A hidden button loses its click listener and becomes INVISIBLE, so it keeps its space but
	 * cannot fire clicks.
	 */
	private void setButtonVisible(View button, boolean value) {
		if (button == null) {
			return;
		}
		if (value) {
			button.setOnClickListener(this);
			button.setVisibility(View.VISIBLE);
		} else {
			button.setOnClickListener(null);
			button.setVisibility(View.INVISIBLE);
		}
	}
}
