/*
 * Drives the top overlay bar: a title placed either at the right edge or centered, a queue-size
 * text, an icon and a highlight background. The views are looked up in onActivityCreated, so
 * moveToEnd, moveToCenter, showCountText and getAnchorBounds rely on that having run;
 * setHighlighted checks for a missing view itself. The count text follows the queue-size LiveData
 * of the activity-scoped PlaybackViewModel. showCountText briefly swaps the title for the count
 * while the icon plays a grow-and-fade animation.
 */
package app.fragments;

import android.animation.LayoutTransition;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.activity.MainActivity;

import app.devices.PlaybackViewModel;

import java.util.Locale;

public class MainOverlayFragment extends Fragment {
	private TextView titleView;
	private ViewGroup container;
	private TextView countView;
	private ImageView iconView;
	/**
	 * True means right-aligned, false means centered; it starts true, so the first layout puts the
	 * title at the right edge.
	 */
	private boolean alignRight = true;
	/**
	 * Last applied highlight state; setHighlighted returns early when it is unchanged, so a first
	 * call with false does nothing.
	 */
	private boolean isHighlighted = false;
	private PlaybackViewModel viewModel;

	/**
	 * Built from the title's width and height only, so the previous alignment rule is not carried
	 * over and exactly one positioning rule ends up set.
	 */
	private RelativeLayout.LayoutParams buildLayoutParams() {
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(titleView.getLayoutParams());
		
		if (alignRight) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else {
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		
		return params;
	}
	
	public static MainOverlayFragment newInstance() {
		MainOverlayFragment fragment = new MainOverlayFragment();
		
		return fragment;
	}

	private void animateIcon() {
		iconView.setVisibility(View.VISIBLE);
		// Doubles the icon's size over 150 ms around a pivot in absolute pixels, at half its width
		// and 70 down; fillAfter keeps the enlarged end state.
		Animation increase = new ScaleAnimation(1f, 2f, 1f, 2f, iconView.getWidth() / 2, 70f);
		increase.setDuration(150);
		increase.setFillAfter(true);

		// The 300 ms fade starts together with the scale, because both run inside the same set.
		Animation decaying = new AlphaAnimation(1.0f, 0.0f);
		decaying.setDuration(300);
		decaying.setFillAfter(true);

		// Create AnimationSet with both icons animations
		AnimationSet animSet = new AnimationSet(false);
		animSet.addAnimation(increase);
		animSet.addAnimation(decaying);
		// Leaves the icon enlarged and transparent after the run, even though its visibility stays
		// VISIBLE.
		animSet.setFillAfter(true);
		// run the set on an ImageView
		iconView.startAnimation(animSet);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Not attached here; the child views are looked up later in onActivityCreated.
		final View rootView = inflater.inflate(R.layout.fragment_main_overlay, container, false);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Taken from the activity's ViewModel store, so the instance lives as long as the activity
		// rather than this fragment.
		viewModel = ViewModelProviders.of(getActivity()).get(PlaybackViewModel.class);
		
		View rootView = getView();
		
		if (rootView == null) {
			return;
		}
		
		// Only CHANGING transitions animate, so a title repositioned through setLayoutParams
		// slides over 300 ms while views that appear or disappear switch at once.
		LayoutTransition transition = new LayoutTransition();
		
		transition.enableTransitionType(LayoutTransition.CHANGING);
		transition.disableTransitionType(LayoutTransition.APPEARING);
		transition.disableTransitionType(LayoutTransition.DISAPPEARING);
		transition.setDuration(300);
		
		((ViewGroup) rootView.findViewById(R.id.top_layout)).setLayoutTransition(transition);
		
		container = rootView.findViewById(R.id.main_container);
		titleView = rootView.findViewById(R.id.title_view);
		countView = rootView.findViewById(R.id.count_view);
		iconView = rootView.findViewById(R.id.main_playback_icon_2);


		// The observer is tied to this fragment's lifecycle; a null count is shown as 0, and 5
		// becomes "5" followed by the song string. Locale.ENGLISH keeps the digits ASCII.
		viewModel.getQueueSize().observe(this, new Observer<Integer>() {
			@Override
			public void onChanged(@Nullable Integer count) {
				if (count == null) {
					count = 0;
				}
				countView.setText(String.format(Locale.ENGLISH, "%d %s", count, getString(R.string.song)));
			}
		});
		
		Button settingsButton = rootView.findViewById(R.id.settings_button);
		
		settingsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentActivity activity = getActivity();
				
				// Only a MainActivity host can reset drawers; the tap does nothing in any other
				// host.
				if (activity instanceof MainActivity) {
					((MainActivity) activity).resetDrawers();
				}
			}
		});
		
		// Applies the initial alignment, which is right-aligned by default.
		RelativeLayout.LayoutParams params = buildLayoutParams();
		
		titleView.setLayoutParams(params);
	}
	
	/**
	 * getLocationOnScreen fills the array as the container's top-left x and y in screen
	 * coordinates; width and height read 0 before the first layout.
	 */
	public AnchorBounds getAnchorBounds() {
		int[] location = new int[2];
		
		container.getLocationOnScreen(location);
		
		return new AnchorBounds(container.getWidth(), container.getHeight(), location);
	}
	
	/**
	 * Does nothing when the title is already right-aligned, which avoids a needless layout pass
	 * and transition.
	 */
	public void moveToEnd() {
		if (alignRight) {
			return;
		}
		
		alignRight = true;
		RelativeLayout.LayoutParams params = buildLayoutParams();
		
		titleView.setLayoutParams(params);
	}
	
	public void moveToCenter() {
		if (!alignRight) {
			return;
		}
		
		alignRight = false;
		RelativeLayout.LayoutParams params = buildLayoutParams();
		
		titleView.setLayoutParams(params);
	}
	
	/**
	 * The count shows and the title is GONE during a 1000 ms fade from full to half alpha. The
	 * icon animation starts with it. At the end the title returns and the count becomes INVISIBLE,
	 * so it keeps its space.
	 */
	public void showCountText() {
		countView.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.GONE);
		
		Animation anim = new AlphaAnimation(1.0f, 0.5f);

		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				animateIcon();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// This will clear the animation
				countView.setAnimation(null);
				titleView.setVisibility(View.VISIBLE);
				countView.setVisibility(View.INVISIBLE);
			}
		});
		anim.setDuration(1000);
		countView.startAnimation(anim);
	}
	
	public void setHighlighted(boolean highlight) {
		if (isHighlighted == highlight) {
			return;
		}
		
		isHighlighted = highlight;
		
		View v = getView();
		
		if (v == null) {
			return;
		}
		
		// Reads two theme attributes with black as the fallback; the TypedArray is recycled once
		// both colors are extracted.
		TypedArray resources = getActivity().obtainStyledAttributes(
				new int[] { R.attr.appBackground, R.attr.appHighlightColor });
		int foldBackgroundColor = resources.getColor(0, Color.BLACK);
		int foldHighlightColor = resources.getColor(1, Color.BLACK);
		
		resources.recycle();
		
		if (highlight) {
			v.findViewById(R.id.top_layout).setBackgroundColor(foldHighlightColor);
		} else {
			v.findViewById(R.id.top_layout).setBackgroundColor(foldBackgroundColor);
		}
	}
	
	/**
	 * Snapshot of the container's size and screen position; location is the same array that
	 * getAnchorBounds filled.
	 */
	public class AnchorBounds {
		public final int width;
		public final int height;
		public final int[] location;
		
		AnchorBounds(int width, int height, int[] location) {
			this.width = width;
			this.height = height;
			this.location = location;
		}
	}
}
