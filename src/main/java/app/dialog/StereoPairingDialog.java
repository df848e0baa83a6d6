/*
 * Runs a step-by-step dialog that pairs two speakers as a stereo left/right set. onCreateDialog
 * first checks that at least two LR-capable devices share a model, then stacks one stage view per
 * step in a container, so the number of stacked views decides the current StereoStage:
 * showStageView pushes a view, popStage removes one, and updateStage fills whichever view is on
 * top. Picking a speaker in a stage can mute the rest of its group and play a short local sound
 * through it, which prepareSound and registerContent publish on the local media server. A zone
 * listener reacts to playback, volume and topology changes, and the confirm stage regroups the
 * pair, sends left and right channel modes, and dismisses after a delay, restoring muted volumes
 * on the way out.
 */
package app.dialog;

import allplay.ContentEntry;
import allplay.AdvanceResult;
import allplay.LoopMode;
import allplay.ContentRequest;
import allplay.ContentRequestFactory;
import allplay.MediaItem;
import allplay.ContentInfo;
import allplay.Playlist;
import allplay.PlayOrder;
import allplay.SpeakerGroup;

import R.MediaUtils;
import R.PrefUtil;
import R.PlaybackUtils;
import R.UiUtil;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.speaker.SpeakerSettingData;

import com.zennolor.avc.diga.musicstreaming.controlpoint.BrowseData;
import com.zennolor.avc.diga.musicstreaming.controlpoint.BrowseResData;
import com.zennolor.avc.diga.musicstreaming.controlpoint.ControlPoint;
import com.zennolor.avc.diga.musicstreaming.controlpoint.DmsContentDetail;
import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.device.McuDevice;
import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;
import com.zennolor.musiccontrol.PmsApplication;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.widget.AllPlaySpeakerImageView;
import com.zennolor.musiccontrol.ui.widget.Arc;
import com.zennolor.musiccontrol.ui.widget.ArcAngleAnimation;
import com.zennolor.musiccontrol.ui.widget.WaitDialog;
import com.zennolor.musiccontrol.ui.widget.ToastHelper;

import app.fragments.SelectionListener;
import app.fragments.BaseDialogFragment;
import app.adapter.ListHighlightAdapter;
import app.mcu.listener.GetModeCommand;
import app.media.Player;
import app.radio.status.FunctionStatus2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.device.SpeakerManager;

/**
 * onCreateDialog reads MODE from the arguments without a null check, so instances come from the
 * two factory methods below. Several values here (the handler, the stage container, the shared
 * enum state) are only set once onCreateDialog has run.
 */
public class StereoPairingDialog extends BaseDialogFragment {

	/**
	 * Each constant's ordinal equals the stacked view count minus one, which currentStage relies
	 * on, so the order must not change. selectedPosition and speaker are fields of enum constants,
	 * so every dialog instance in the process shares them; onCreateDialog resets them for that
	 * reason. STAGE1 and UNKNOWN hold 0 resource ids, and updateStage never applies titles for
	 * stage 1.
	 */
	private enum StereoStage {
		STAGE1_NOTIFICATION(0, 0, 0),
		STAGE2_SET_LEFT(R.string.stereo_speaker_two_set_left_title, R.drawable.img_pictogram_speaker_left_blue, R.drawable.stereo_left),
		STAGE3_SET_RIGHT(R.string.stereo_speaker_two_set_right_title, R.drawable.img_pictogram_speaker_right_blue, R.drawable.stereo_right),
		STAGE4_CONFIRM(R.string.stereo_speaker_two_comfirm_title, R.drawable.img_pictogram_complete_green, R.drawable.bu_check),
		UNKNOWN(0, 0, 0);
		
		public final int titleResId;
		public final int iconResId;
		public final int buttonIconResId;
		/**
		 * Index into rows of the speaker chosen for this stage, or -1 when none is chosen;
		 * rebuildSpeakerList moves it when the list is rebuilt.
		 */
		public int selectedPosition;
		/**
		 * Speaker picked for this side, or null; the confirm stage reads STAGE2 as left and STAGE3
		 * as right.
		 */
		public MediaItem speaker;

		StereoStage(final int titleResId, final int iconResId, final int buttonIconResId) {
			this.titleResId = titleResId;
			this.iconResId = iconResId;
			this.selectedPosition = -1;
			this.buttonIconResId = buttonIconResId;
		}
	}
	
	/**
	 * Player id mapped to the volume it had before muteOtherSpeakers set it to 0; restoreVolumes
	 * writes these back and empties the map.
	 */
	private final HashMap<String, Integer> savedVolumes = new HashMap<String, Integer>();

	/**
	 * Group whose other players are currently muted for a test sound; null when nothing is muted.
	 */
	private SpeakerGroup activeGroup;
	/**
	 * Last settled play state of activeGroup; BUFFERING and TRANSITIONING are never stored, so a
	 * PLAYING to STOPPED or PAUSED change can still be seen across them.
	 */
	private ContentInfo lastPlayState;
	/**
	 * URLs returned by prepareSound, compared with the current track URI in onPlayerStateChanged
	 * to tell which sound is starting.
	 */
	private String buttonSoundUrl;
	private String effectSoundUrl;
	/**
	 * Pending task from scheduleHideIndicator; cancelTimeout removes it from the handler.
	 */
	private Runnable timeoutTask;
	/**
	 * Ids of speakers that already got the effect sound in this dialog; later picks of the same
	 * speaker go straight to the button sound.
	 */
	private List<String> handledIds;
	/**
	 * Created in onCreateDialog on the thread that runs it; every delayed task here is posted to
	 * it, and dismiss clears all of them.
	 */
	private Handler handler;
	/**
	 * Delayed restore queued when the chosen speaker's group is already playing; a new playSpeaker
	 * call cancels it.
	 */
	private Runnable pendingStopTask;
	private ListView speakerList;
	private ListHighlightAdapter speakerAdapter;
	private PairingMode mode;
	/**
	 * Backing list for speakerAdapter; rebuildSpeakerList refills it in place so the adapter keeps
	 * using the same list.
	 */
	private final ArrayList<SpeakerSettingData> rows = new ArrayList<SpeakerSettingData>();
	/**
	 * Only set through newInstanceWithPlayers; both stay null otherwise, and only Grouped mode
	 * filters rows by them.
	 */
	private String player1Id;
	private String player2Id;
	/**
	 * Set to player2Id when that player is listed in Grouped mode; the confirm step makes the
	 * speaker with this id the group master.
	 */
	private String defaultSpeakerId;
	private SeekBar volumeBar;
	/**
	 * Last state of the link checkbox, carried over because each stage inflates a fresh checkbox.
	 */
	private boolean autoLinkEnabled = true;
	private CheckBox linkCheckBox;

	/**
	 * The mode is stored by ordinal and turned back with PairingMode.values() in onCreateDialog;
	 * the dialog is not cancelable, so leaving goes through the close, back and key handlers.
	 */
	public static StereoPairingDialog newInstance(final Fragment targetFragment, final PairingMode mode) {
		final StereoPairingDialog dialog = new StereoPairingDialog();
		dialog.setTargetFragment(targetFragment, 0);
		dialog.setCancelable(false);
		Bundle args = new Bundle();
		args.putInt("MODE", mode.ordinal());
		dialog.setArguments(args);

		return dialog;
	}

	/**
	 * Same as newInstance but also passes the two player ids that Grouped mode limits the list to.
	 */
	public static StereoPairingDialog newInstanceWithPlayers(final Fragment targetFragment, final PairingMode mode, final String player1, final String player2) {
		final StereoPairingDialog dialog = new StereoPairingDialog();
		dialog.setTargetFragment(targetFragment, 0);
		dialog.setCancelable(false);
		Bundle args = new Bundle();
		args.putInt("MODE", mode.ordinal());
		args.putString("PLAYER1", player1);
		args.putString("PLAYER2", player2);
		dialog.setArguments(args);

		return dialog;
	}

	/**
	 * Builds the stage dialog when two LR-capable devices of one model exist, otherwise a
	 * not-enough-devices dialog with only a back button. In the first case stageContainer is set
	 * and the zone listener is registered; in the second both stay unset, which the back key
	 * handler and dismiss rely on.
	 */
	@Override
	@SuppressLint("InflateParams")
	@NonNull
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final List<SpeakerManager.SpeakerModel> models = new ArrayList<SpeakerManager.SpeakerModel>();
		mode = PairingMode.values()[getArguments().getInt("MODE")];

		player1Id = getArguments().getString("PLAYER1");
		player2Id = getArguments().getString("PLAYER2");

		// The enum constants outlive any one dialog, so a choice from an earlier pairing would
		// otherwise show up preselected.
		StereoStage.STAGE2_SET_LEFT.selectedPosition = -1;
		StereoStage.STAGE2_SET_LEFT.speaker = null;
		StereoStage.STAGE3_SET_RIGHT.selectedPosition = -1;
		StereoStage.STAGE3_SET_RIGHT.speaker = null;
		handledIds = new ArrayList<String>();
		handler = new Handler();

		boolean multipleFound = false;
		final List<McuDevice> allPlayers = SpeakerManager.getInstance().getMcuDevices();

		// Collects the model of each device that reports an LR or LR-mono function; seeing a model
		// a second time means a matching pair exists and ends the scan. For example, devices with
		// models X, Y, X stop at the third with multipleFound true; X, Y alone leave it false.
		if (allPlayers != null) {
			for (final McuDevice player : allPlayers) {

				if (multipleFound) {
					break;
				}

				final FunctionStatus2 device = SpeakerManager.getInstance().getDeviceByName(player.getIdentifier());

				if (device != null && (device.getIsFunctionLrMonoSetting() || device.getIsFunctionLrSetting())) {

					final SpeakerManager.SpeakerModel model = SpeakerManager.getInstance().getModel(player.getName());

					if (models.contains(model)) {
						multipleFound = true;
					} else {
						models.add(model);
					}
				}
			}
		}

		final LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		final View top;

		if (multipleFound) {
			// Fills rows before any stage view needs the adapter; in Grouped mode this may already
			// dismiss the dialog if the pair is not a two-speaker group.
			rebuildSpeakerList();
			top = layoutInflater.inflate(R.layout.dialog_stereo_pairing, null);
			top.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					dismiss();
				}
			});
			stageContainer = (FrameLayout) top.findViewById(R.id.container);
			top.findViewById(R.id.setup).setOnClickListener(stageClickListener);
			top.findViewById(R.id.back).setVisibility(View.INVISIBLE);

			((CheckBox) top.findViewById(R.id.checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
					// The preference written depends on the mode; StartStereoPairing writes
					// nothing, and unchecking always shows the cancel toast.
					switch (mode) {
						case FoundSpeakers:
							PrefUtil.setStereoPairing(getActivity(), isChecked);
							break;
						case Grouped:
							PrefUtil.setStereoPairingGrouped(getActivity(), isChecked);
							break;
						default:
							break;
					}

					if (!isChecked) {
						ToastHelper.getInstance().showToast(getActivity(), R.string.cancel_stereo_pairing, Toast.LENGTH_LONG);
					}
				}
			});

			// Registered only in this branch; dismiss and onDestroy remove it on both paths.
			SpeakerManager.getInstance().addZoneListener(playerListener);

			// StartStereoPairing hides the positive button and pushes the left-speaker stage right
			// away instead of waiting for the setup button.
			if (mode == PairingMode.StartStereoPairing) {
				top.findViewById(R.id.positive).setVisibility(View.INVISIBLE);
				showStageView();
			} else if (mode == PairingMode.Grouped) {
				((TextView) top.findViewById(R.id.message)).setText(R.string.stereo_speaker_two_select_stereo_set_description);
			}

		} else {
			// Not-enough-devices layout: stageContainer stays null and no listener is registered.
			top = layoutInflater.inflate(R.layout.dialog_stereo_pairing_not_enough_device, null);
			top.findViewById(R.id.close).setVisibility(View.GONE);
			top.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					dismiss();
				}
			});
			top.findViewById(R.id.start_button).setVisibility(View.GONE);
		}

		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(top);
		UiUtil.setDialogSize(dialog, top);

		// Only BACK key-up is acted on, and the listener always returns false. Stages 1 and 2
		// close the dialog; stages 3 and 4 step back one stage, so back never skips past the
		// left-speaker choice.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
					
					// A null container means the not-enough-devices layout is showing, which has
					// no stages to step back through.
					if (stageContainer == null) {
						dismiss();
					} else {
						switch (currentStage()) {
							case STAGE1_NOTIFICATION:
							case STAGE2_SET_LEFT:
								dismiss();
								break;
								
							case STAGE3_SET_RIGHT:
							case STAGE4_CONFIRM:
								popStage();
								break;
							
							case UNKNOWN:
							default:
								break;
						}
					}
				}
				
				return false;
			}
		});

		return dialog;
	}

	/**
	 * Holds the stacked stage views; its child count is the stage number used by currentStage.
	 */
	private FrameLayout stageContainer;
	
	/**
	 * Shared by the setup button and by nothing else; each click pushes one more stage view.
	 */
	private final View.OnClickListener stageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			showStageView();
		}
	};

	/**
	 * Undoes side effects before closing: listener removal, volume restore and cancelling every
	 * delayed task, including the 5-second regroup finish and the effect-sound retry.
	 * dismissAllowingStateLoss lets this run from listener callbacks after state is saved.
	 */
	@Override
	public void dismiss() {
		SpeakerManager.getInstance().removeZoneListener(playerListener);
		restoreVolumes(activeGroup);
		handler.removeCallbacksAndMessages(null);

		dismissAllowingStateLoss();
	}

	/**
	 * Repeats the cleanup for destruction without dismiss; restoreVolumes is a no-op the second
	 * time because it nulls activeGroup.
	 */
	@Override
	public void onDestroy() {
		SpeakerManager.getInstance().removeZoneListener(playerListener);
		restoreVolumes(activeGroup);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * Reports closing to the target fragment under the tag "StereoPairingDialogFrag"; a target of
	 * another type is skipped through the ClassCastException.
	 */
	@Override
	public void onDismiss(final DialogInterface dialog) {
		super.onDismiss(dialog);
		ToastHelper.getInstance().cancelToast();

		SelectionListener caller = null;

		try {
			caller = (SelectionListener) getTargetFragment();
		} catch (ClassCastException cce) {
			return;
		}

		caller.onSelected("StereoPairingDialogFrag");
	}

	/**
	 * Commits with state loss allowed, so showing works even after the host activity saved its
	 * state.
	 */
	@Override
	public void show(final FragmentManager manager, final String tag) {
		final FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(this, tag);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Only stages 2 and 3 react to volume and playback changes; topology changes rebuild the list
	 * and refresh the top stage in any stage.
	 */
	private final SpeakerManager.ZoneListener playerListener = new SpeakerManager.ZoneListener() {

		@Override
		public void onPlayerLevelChanged(final MediaItem player, final int volume) {
			final StereoStage stage = currentStage();

			switch (stage) {
				case STAGE2_SET_LEFT:
				case STAGE3_SET_RIGHT:
					if (player != null && player.equals(stage.speaker) && volumeBar != null) {
						// Clearing the flag makes the next onProgressChanged skip writing the
						// volume back to the speaker that just reported it.
						suppressSeekCallback = false;
						volumeBar.setProgress(volume);
					}
					break;
				case STAGE1_NOTIFICATION:
				case STAGE4_CONFIRM:
				default:
					break;
			}
		}

		@Override
		public void onZoneError(final SpeakerGroup group, final int trackNum, final AdvanceResult result, final String error) {
		}

		@Override
		public void onPlayerStateChanged(final SpeakerGroup group, final ContentInfo state) {

			final StereoStage stage = currentStage();

			switch (stage) {
				case STAGE2_SET_LEFT:
				case STAGE3_SET_RIGHT:

					// A drop from PLAYING to STOPPED or PAUSED in the group under test ends the
					// test: muted players get their volumes back and the hide timer is cancelled.
					if (activeGroup != null && activeGroup.equals(group)) {
						if (lastPlayState == ContentInfo.PLAYING && (state == ContentInfo.STOPPED || state == ContentInfo.PAUSED)) {
							restoreVolumes(group);
							cancelTimeout();
						}

						if (state != ContentInfo.BUFFERING && state != ContentInfo.TRANSITIONING) {
							lastPlayState = state;
						}
					}

					if (group != null) {
						final ContentRequest item = group.getPlaylist().getCurrentTrack();

						// TRANSITIONING with a current track marks one of this dialog's sounds
						// starting. For each player in the group, the matching row is found by id:
						// the button sound hides its spinner and plays the arc on the selected
						// row, and the effect sound shows the spinner on the selected row.
						if (item != null && state == ContentInfo.TRANSITIONING) {
							for (final MediaItem speaker : group.getPlayers()) {
								if (speaker != null) {
									for (int iRow = 0; iRow < rows.size(); iRow++) {
										final SpeakerSettingData row = rows.get(iRow);

										if (row != null && speaker.getId().equals(row.getTitle())) {
											// Child index equals row index because fitListHeight
											// makes the list tall enough to lay out every row.
											final View view = speakerList.getChildAt(iRow);

											if (view != null) {
												if (buttonSoundUrl != null && buttonSoundUrl.equals(item.getUri())) {
													view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
													
													if (iRow == currentStage().selectedPosition) {
														animateArc(view);
													}
												}

												if (effectSoundUrl != null && effectSoundUrl.equals(item.getUri()) && iRow == currentStage().selectedPosition) {
													view.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
												}
											}

											break;
										}
									}
								}
							}
						}
					}

					break;
				case STAGE1_NOTIFICATION:
				case STAGE4_CONFIRM:
				default:
					break;
			}
		}

		@Override
		public void onZoneAdded() {
			rebuildSpeakerList();
			updateStage();
		}

		@Override
		public void onZoneMoved() {
			rebuildSpeakerList();
			updateStage();
		}
		
		@Override
		public void onPlayerRemoved() {
			rebuildSpeakerList();
			updateStage();
		}
		
		@Override
		public void onShuffleChanged() {
		}

		// Clears the side whose speaker changed and steps back to where it must be chosen again.
		// If the left speaker changed in stage 4, two pops return to stage 2; the stage 3 check
		// comes first so a single pop from stage 3 does not fall into the stage 4 check.
		@Override
		public void onDeviceChanged(final ContentEntry e) {
			if (e != null) {
				if (StereoStage.STAGE2_SET_LEFT.speaker != null && e.getId().equals(StereoStage.STAGE2_SET_LEFT.speaker.getId())) {
					StereoStage.STAGE2_SET_LEFT.speaker = null;
					StereoStage.STAGE2_SET_LEFT.selectedPosition = -1;

					if (currentStage() == StereoStage.STAGE3_SET_RIGHT) {
						popStage();
					}
					if (currentStage() == StereoStage.STAGE4_CONFIRM) {
						popStage();
						popStage();
					}

				} else if (StereoStage.STAGE3_SET_RIGHT.speaker != null && e.getId().equals(StereoStage.STAGE3_SET_RIGHT.speaker.getId())) {
					StereoStage.STAGE3_SET_RIGHT.speaker = null;
					StereoStage.STAGE3_SET_RIGHT.selectedPosition = -1;

					if (currentStage() == StereoStage.STAGE4_CONFIRM) {
						popStage();
					}
				}
			}

			// Runs for any change, even a null entry, so positions and the top stage always match
			// the current zones.
			rebuildSpeakerList();
			updateStage();
		}
		
		@Override
		public void onPlaylistChanged(final SpeakerGroup group, final Playlist playlist) {
		}

		@Override
		public void onShuffleModeChanged(final SpeakerGroup group, final PlayOrder shuffle) {
		}

		@Override
		public void onPlayerPosition(final MediaItem item, final int index) {
		}

		@Override
		public void onLoopModeChanged(final SpeakerGroup group, final LoopMode loop) {
		}

		@Override
		public void onPlayerActiveChanged(@NonNull final MediaItem mediaItem, final boolean isMuted) {

		}
	};

	// The current stage is given by how many stage views are stacked in the container.
	private StereoStage currentStage() {
		final int numChildren = stageContainer.getChildCount();

		// Example: two stacked views give values()[1], STAGE2_SET_LEFT; six or more give UNKNOWN.
		if (numChildren - 1 < StereoStage.values().length) {
			return StereoStage.values()[numChildren - 1];
		}

		return StereoStage.UNKNOWN;
	}

	/**
	 * Pushes the next stage view; since the stage comes from the child count, adding the view is
	 * what moves the dialog forward one stage.
	 */
	private void showStageView() {
		if (currentStage() != null) {
			ToastHelper.getInstance().cancelToast();
			
			final LayoutInflater layoutInflater = getActivity().getLayoutInflater();
			// Inflated with the container for layout params but not attached, then added by hand
			// so the child count grows by exactly one.
			final View inflate = layoutInflater.inflate(R.layout.dialog_stereo_pairing_1, stageContainer, false);
			stageContainer.addView(inflate);
			inflate.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					StereoPairingDialog.this.dismiss();
				}
			});
			inflate.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					popStage();
				}
			});

			// Must follow addView: updateStage reads the new top view and derives the stage from
			// the new count.
			updateStage();

			// Slides the new view in from the right edge of the parent over 300 ms.
			final TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f);
			anim.setDuration(300);
			anim.setFillAfter(true);

			inflate.startAnimation(anim);

			final ScrollView scrollView = (ScrollView) inflate.findViewById(R.id.speaker_list_container);

			// Posted so the scroll runs after layout; before layout the ScrollView has no content
			// height to scroll.
			scrollView.post(new Runnable() {

				@Override
				public void run() {
					scrollView.fullScroll(View.FOCUS_UP);
				}
			});
		}
	}

	/**
	 * Fills the top stage view from the enum and wires its list, volume and buttons; popStage also
	 * calls it so the revealed view is refreshed.
	 */
	private void updateStage() {
		final View view = stageContainer.getChildAt(stageContainer.getChildCount() - 1);
		final StereoStage stage = currentStage();

		if (stage != null) {
			if (stage != StereoStage.STAGE1_NOTIFICATION) {
				((ImageView) view.findViewById(R.id.title_image)).setImageResource(stage.iconResId);
				((TextView) view.findViewById(R.id.title_text)).setText(stage.titleResId);
				((ImageView) view.findViewById(R.id.title_speaker_icon)).setImageResource(stage.buttonIconResId);
			}

			switch (stage) {
				case STAGE2_SET_LEFT:
					((TextView) view.findViewById(R.id.stage_message)).setText(R.string.stereo_speaker_two_set_left_notice);
					view.findViewById(R.id.back).setVisibility(View.INVISIBLE);
					setupStage(view, stage);
					break;

				case STAGE3_SET_RIGHT:
					((TextView) view.findViewById(R.id.stage_message)).setText(R.string.stereo_speaker_two_set_right_notice);
					setupStage(view, stage);

					// With exactly two rows the right side is picked for the user: if row 0 is the
					// left speaker, row 1 is chosen, otherwise row 0. A null left speaker throws
					// inside the try and also falls back to row 0.
					if (speakerAdapter.getCount() == 2) {
						try {
							if (((SpeakerSettingData) speakerAdapter.getItem(0)).getTitle().equals(StereoStage.STAGE2_SET_LEFT.speaker.getId())) {
								StereoStage.STAGE3_SET_RIGHT.selectedPosition = 1;
							} else {
								StereoStage.STAGE3_SET_RIGHT.selectedPosition = 0;
							}
						} catch (final Exception e) {
							StereoStage.STAGE3_SET_RIGHT.selectedPosition = 0;
						}

						// If the name no longer resolves to a device, the selection is cleared
						// instead of keeping a stale row.
						stage.speaker = PlaybackUtils.findDeviceByNameIgnoreCase(((SpeakerSettingData) speakerAdapter.getItem(stage.selectedPosition)).getTitle());

						if (stage.speaker == null) {
							stage.selectedPosition = -1;
							speakerList.setItemChecked(-1, true);
							speakerAdapter.setSecondaryKey(null);
						} else {
							speakerList.setItemChecked(stage.selectedPosition, true);
							speakerAdapter.setSecondaryKey(stage.speaker.getId());
							suppressSeekCallback = false;
							volumeBar.setProgress(stage.speaker.getVolume());
						}
					}

					break;

				// Shows both chosen speakers and turns the forward button into the commit action;
				// it does nothing unless both sides are set.
				case STAGE4_CONFIRM:
					final MediaItem leftSpeaker = StereoStage.STAGE2_SET_LEFT.speaker;
					final MediaItem rightSpeaker = StereoStage.STAGE3_SET_RIGHT.speaker;

					if (leftSpeaker != null && rightSpeaker != null) {
						((TextView) view.findViewById(R.id.stage_message)).setText(getResources().getString(R.string.stereo_speaker_two_comfirm_notice, leftSpeaker.getName(), rightSpeaker.getName()));
						
						final View itemViewLeft = view.findViewById(R.id.list_item_left);
						((AllPlaySpeakerImageView)itemViewLeft.findViewById(R.id.allplay_speaker_image)).setPlayerId(leftSpeaker.getId());
						((TextView)itemViewLeft.findViewById(R.id.speaker_name)).setText(leftSpeaker.getName());
						((ImageView)itemViewLeft.findViewById(R.id.speaker_icon)).setImageResource(R.drawable.stereo_speaker_left);
						itemViewLeft.findViewById(R.id.up).setBackgroundResource(SpeakerSettingData.ItemPosition.TOP.iconRes);
						itemViewLeft.setVisibility(View.VISIBLE);
						
						if (MediaUtils.isPlaybackBlocked()) {
							itemViewLeft.findViewById(R.id.disable).setVisibility(View.VISIBLE);
						}
						
						final View itemViewRight = view.findViewById(R.id.list_item_right);
						((AllPlaySpeakerImageView)itemViewRight.findViewById(R.id.allplay_speaker_image)).setPlayerId(rightSpeaker.getId());
						((TextView)itemViewRight.findViewById(R.id.speaker_name)).setText(rightSpeaker.getName());
						((ImageView)itemViewRight.findViewById(R.id.speaker_icon)).setImageResource(R.drawable.stereo_speaker_right);
						itemViewRight.findViewById(R.id.up).setBackgroundResource(SpeakerSettingData.ItemPosition.BOTTOM.iconRes);
						itemViewRight.setVisibility(View.VISIBLE);
						
						view.findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View v) {
								// Left is master by default, but when defaultSpeakerId names the
								// right speaker the roles swap, so that speaker stays master.
								MediaItem master = leftSpeaker;
								MediaItem slave = rightSpeaker;
										
								if (StereoPairingDialog.this.defaultSpeakerId != null && StereoPairingDialog.this.defaultSpeakerId.equals(slave.getId())) {
									master = rightSpeaker;
									slave = leftSpeaker;
								}
									
								final ArrayList<MediaItem> slaveSpeakers = new ArrayList<MediaItem>(); 
								slaveSpeakers.add(slave);
								PmsApplication.getPlayerState().regroup(master, slaveSpeakers);

								// Channel assignment follows the stage choice, not the
								// master/slave order: left gets MODE_L and right gets MODE_R.
								app.mcu.listener.SpeakerManager.getShared().execute(new GetModeCommand(leftSpeaker.getId(), Player.ChannelMode.MODE_L, null));
								app.mcu.listener.SpeakerManager.getShared().execute(new GetModeCommand(rightSpeaker.getId(), Player.ChannelMode.MODE_R, null));

								if (MediaUtils.isPlaybackBlocked()) {
									rightSpeaker.setVolume(leftSpeaker.getVolume());
								}

								// The wait dialog and the delayed task both use 5000 ms, so the
								// wait message covers the time until the master is selected and
								// this dialog closes.
								WaitDialog.newInstanceWithMessage(false, 5000, getTargetFragment(), getString(R.string.stereo_speaker_two_select_stereo_set), false).show(getFragmentManager(), "");
								
								final MediaItem groupMaster = master;

								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										// After the delay the group master becomes the playback
										// service's selected device, if the service and a matching
										// ALLPLAY device are found; dismiss runs either way.
										final PlaybackService service = getPlaybackService();

										if (service != null) {
											final Device device = service.getDeviceRegistry().findDevice(Device.DeviceType.ALLPLAY, groupMaster.getId());

											if (device != null) {
												service.selectDevice(device);
											}
										}

										dismiss();
									}
								}, 5000);
							}
						});
						
						// The confirm layout reuses the stage layout, so the previous-track button
						// and the link checkbox are hidden here.
						view.findViewById(R.id.btn_prev_track).setVisibility(View.GONE);
						view.findViewById(R.id.enable_loop).setVisibility(View.GONE);
					}

					break;

				default:
					break;
			}
		}
	}
	
	/**
	 * Binds a stage view's list, forward button, link checkbox and volume controls to one stage.
	 * The adapter is shared by both stages; mode 0 highlights the left pick through the selected
	 * key, mode 1 adds the right pick as the secondary key.
	 */
	private void setupStage(final View view, final StereoStage stage) {
		speakerList = (ListView) view.findViewById(R.id.list_view);

		// Created once and reused, so stage 3 sees the same rows and the left selection set in
		// stage 2.
		if (speakerAdapter == null) {
			speakerAdapter = new ListHighlightAdapter(getActivity(), R.layout.row_speaker_stereo_pairing, rows, 0);
		}
		
		// In stage 3 the left speaker stays marked through the selected key while the right pick
		// uses the secondary key.
		if (stage == StereoStage.STAGE3_SET_RIGHT) {
			final MediaItem leftSelectedSpeaker = StereoStage.STAGE2_SET_LEFT.speaker;
			
			if (leftSelectedSpeaker != null) {
				speakerAdapter.setSelectedKey(leftSelectedSpeaker.getId());
			}
		}

		speakerList.setAdapter(speakerAdapter);
		speakerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		speakerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// Position is stored before any check, so it is kept even when the row is refused
				// below.
				stage.selectedPosition = position;

				ToastHelper.getInstance().cancelToast();
				
				final SpeakerSettingData row = (SpeakerSettingData) parent.getItemAtPosition(position);

				// A row is accepted only if its device reports an LR or LR-mono function, the same
				// test onCreateDialog uses; others clear the stage speaker and show a note.
				if (isPlayerConnected(row.getTitle())) {
					final MediaItem speakerItem = PlaybackUtils.findDeviceByNameIgnoreCase(row.getTitle());

					// The icon pops only when the choice actually changes to a different item.
					if (stage.speaker != speakerItem) {
						animatePop(view.findViewById(R.id.speaker_icon));
					}

					stage.speaker = speakerItem;

					if (speakerItem != null) {
						volumeBar.setProgress(speakerItem.getVolume());
						
						// With linking on, the pick also plays a test sound through the speaker
						// and starts the 10-second spinner timeout for that row.
						if (linkCheckBox.isChecked()) {
							scheduleHideIndicator(position);
							playSpeaker(speakerItem);
						}
					}
				} else {
					stage.speaker = null;
					ToastHelper.getInstance().showToast(getActivity(),
							R.string.stereo_speaker_checkbox_note, Toast.LENGTH_LONG);
				}

				// Stage 2 writes the selected key and stage 3 the secondary key, matching the keys
				// setupStage prepared for each stage.
				if (stage == StereoStage.STAGE2_SET_LEFT) {
					speakerAdapter.setSelectedKey(stage.speaker != null ? stage.speaker.getId() : null);
				} else {
					speakerAdapter.setSecondaryKey(stage.speaker != null ? stage.speaker.getId() : null);
				}

				speakerAdapter.notifyDataSetChanged();
				
			}
		});

		// Sizes the list to hold every row before the view lays out.
		fitListHeight(view);

		((Button) view.findViewById(R.id.forward)).setText(R.string.fragment_next);
		// The forward button only advances once a speaker is chosen for this stage; otherwise a
		// toast asks for a choice.
		view.findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (stage.speaker != null) {
					showStageView();
				} else {
					ToastHelper.getInstance().showToast(getActivity(),
							R.string.stereo_speaker_please_select_descrp, Toast.LENGTH_LONG);
				}
			}
		});

		speakerAdapter.notifyDataSetChanged();

		// Each stage inflates its own checkbox, so its state is restored from autoLinkEnabled.
		linkCheckBox = (CheckBox) view.findViewById(R.id.enable_loop);
		linkCheckBox.setChecked(autoLinkEnabled);
		
		linkCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				autoLinkEnabled = isChecked;

				// Turning linking on plays the test sound right away for a speaker already chosen.
				if (isChecked) {
					final MediaItem speaker = stage.speaker;

					if (speaker != null) {
						scheduleHideIndicator(stage.selectedPosition);
						volumeBar.setProgress(speaker.getVolume());
						playSpeaker(speaker);
					}
				}
			}
		});

		volumeBar = (SeekBar) view.findViewById(R.id.volume_seek_bar);
		// Only a touch that starts on the thumb may move the volume bar.
		volumeBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(final View view, final MotionEvent event) {
				view.getId();

				// The flag is read before UP or CANCEL clears it, so the UP that ends a thumb drag
				// still reaches the SeekBar.
				final boolean touchingBar = touchingSeekBar;

				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					touchingSeekBar = false;
				}

				final AbsSeekBar seekBar = volumeBar;

				// While no drag is active, a DOWN inside the thumb bounds starts one and is passed
				// on by returning false; any other event is consumed.
				if (!touchingBar) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (seekBar.getThumb().getBounds().contains((int) event.getX(), (int) event.getY())) {
							touchingSeekBar = true;
							
							return false;
						} else {
							return true;
						}
					}

					return true;
				}

				return false;
			}
		});

		volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
				final MediaItem speaker = stage.speaker;

				if (speaker != null) {
					// Writes the volume to the speaker only while the flag is true, then sets it
					// back to true; code that clears the flag before setProgress gets exactly one
					// move that is not sent back.
					if (suppressSeekCallback) {
						speaker.setVolume(progress);
					}
				}

				suppressSeekCallback = true;
			}

			@Override
			public void onStartTrackingTouch(final SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(final SeekBar seekBar) {
			}
		});

		// Steps by the device's getModelCategory value when the ALLPLAY device is found, else by
		// 1; setProgress clamps to the bar's range, and the change goes to the speaker through
		// onProgressChanged.
		view.findViewById(R.id.btn_volume_up).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final PlaybackService service = getPlaybackService();
				int volumeStep = 1;

				if (service != null) {
					if (stage.speaker != null) {
						final Device device = service.getDeviceRegistry().findDevice(Device.DeviceType.ALLPLAY, stage.speaker.getId());

						if (device != null) {
							volumeStep = device.getModelCategory();
						}
					}
				}

				volumeBar.setProgress(volumeBar.getProgress() + volumeStep);
			}
		});

		view.findViewById(R.id.btn_volume_down).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final PlaybackService service = getPlaybackService();
				int volumeStep = 1;

				if (service != null) {
					if (stage.speaker != null) {
						final Device device = service.getDeviceRegistry().findDevice(Device.DeviceType.ALLPLAY, stage.speaker.getId());

						if (device != null) {
							volumeStep = device.getModelCategory();
						}
					}
				}

				volumeBar.setProgress(volumeBar.getProgress() - volumeStep);
			}
		});

		// Restores the stored checked row and shows the speaker's volume without sending it back.
		speakerList.setItemChecked(stage.selectedPosition, true);
		
		final MediaItem canonicalSpeaker = stage.speaker;

		if (canonicalSpeaker != null) {
			suppressSeekCallback = false;
			volumeBar.setProgress(canonicalSpeaker.getVolume());
		}

		// Returning to stage 2 drops any right-side choice, so stage 3 starts fresh after the left
		// speaker may have changed.
		if (stage == StereoStage.STAGE2_SET_LEFT) {
			speakerAdapter.setMode(0);
			StereoStage.STAGE3_SET_RIGHT.speaker = null;
			speakerAdapter.setSecondaryKey(null);
		} else {
			speakerAdapter.setMode(1);
		}
	}

	/**
	 * Sweeps the ring from 0 to 360 degrees over 2500 ms after a 200 ms delay, then fades it from
	 * 2700 ms on; the ring is shown when the set starts and hidden when it ends.
	 */
	private void animateArc(final View view) {
		if (view != null) {
			final Arc ring = (Arc) view.findViewById(R.id.progress_arc);
			// false lets each animation keep its own interpolator.
			final AnimationSet aSet = new AnimationSet(false);
			final ArcAngleAnimation arcAnimation = new ArcAngleAnimation(ring, 0, 360);
			arcAnimation.setStartOffset(200);
			arcAnimation.setDuration(2500);
			arcAnimation.setFillAfter(false);
			final Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_out);
			fadeOut.setStartOffset(2700);
			aSet.addAnimation(arcAnimation);
			aSet.addAnimation(fadeOut);
			aSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(final Animation animation) {
					ring.setAlpha(1f);
					ring.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(final Animation animation) {

				}

				@Override
				public void onAnimationEnd(final Animation animation) {
					ring.setVisibility(View.GONE);
				}
			});

			ring.startAnimation(aSet);
		}
	}

	/**
	 * True means volume bar changes are written to the speaker; set to false right before
	 * programmatic updates.
	 */
	private boolean suppressSeekCallback = true;
	private boolean touchingSeekBar = false;

	/**
	 * Plays a test sound through the chosen speaker's group. Not playing: a speaker's first pick
	 * plays the effect sound and retries after 3000 ms, later picks play the button sound.
	 * Playing: a current track with empty title, artist and album gets the button sound, anything
	 * else shows a toast and schedules a volume restore after 3000 ms.
	 */
	private void playSpeaker(final MediaItem speaker) {
		final SpeakerGroup group = PlaybackUtils.findGroupContainingDevice(speaker);

		if (group != null) {
			// The previous group's muted players are restored before switching, so savedVolumes
			// never mixes two groups and never saves the 0 from an earlier mute.
			restoreVolumes(activeGroup);
			activeGroup = group;

			if (pendingStopTask != null) {
				handler.removeCallbacks(pendingStopTask);
				pendingStopTask = null;
			}

			// Only a group with more than one player is muted, leaving the chosen speaker as the
			// one heard.
			if (group.getPlayers() != null && group.getPlayers().size() > 1) {
				muteOtherSpeakers(group, speaker);
			}

			final ContentInfo status = group.getPlayStatus();

			switch (status) {
				case BUFFERING:
				case PAUSED:
				case TRANSITIONING:
				case STOPPED:
					if (handledIds.contains(speaker.getId())) {
						buttonSoundUrl = prepareSound(group, "button81.mp3");
					} else {
						effectSoundUrl = prepareSound(group, "effect.mp3");

						handledIds.add(speaker.getId());

						// Example: first pick of speaker A while stopped plays the effect sound
						// and records A; 3000 ms later the call repeats, and A now takes the
						// handled path.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								playSpeaker(speaker);
							}
						}, 3000);
					}

					break;

				case PLAYING:

					if (!handledIds.contains(speaker.getId())) {
						handledIds.add(speaker.getId());
					}

					final ContentRequest song = group.getPlaylist().getCurrentTrack();

					if (song != null && song.getTitle().equals("") && song.getArtist().equals("") && song.getAlbum().equals("")) {
						buttonSoundUrl = prepareSound(group, "button81.mp3");
					} else {
						final String message;

						if (group.getPlayers().size() == 1) {
							message = getString(R.string.cannot_pairing_playing, song != null ? song.getTitle() : "");
						} else {
							message = getString(R.string.speaker_group_playing, speaker.getName());
						}

						ToastHelper.getInstance().showToast(getActivity(), message, Toast.LENGTH_LONG);

						for (final MediaItem item : group.getPlayers()) {
							if (item != null) {
								for (int iRow = 0; iRow < rows.size(); iRow++) {
									final SpeakerSettingData row = rows.get(iRow);

									if (row != null && item.getId().equals(row.getTitle())) {
										final View view = speakerList.getChildAt(iRow);

										if (view != null) {
											view.findViewById(R.id.progress_bar).setVisibility(View.GONE);

											if (iRow == currentStage().selectedPosition) {
												animateArc(view);
											}
										}

										break;
									}
								}
							}
						}

						// Held in pendingStopTask so a new pick can cancel it before it restores
						// the group.
						pendingStopTask = new Runnable() {
							@Override
							public void run() {
								restoreVolumes(group);
								cancelTimeout();
							}
						};

						handler.postDelayed(pendingStopTask, 3000);
					}

					break;

				default:
					break;
			}
		}
	}

	/**
	 * Takes the first row's unbounded height times the row count, e.g. 120 px times 4 rows gives a
	 * 480 px list layout, so every row has a view.
	 */
	private void fitListHeight(final View view) {
		final View listItem = speakerAdapter.getView(0, null, speakerList);
		listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		final int height = listItem.getMeasuredHeight() * speakerList.getCount();
		final LinearLayout layout = (LinearLayout) view.findViewById(R.id.list_layout);
		layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}

	/**
	 * Copies the asset into the app's files directory on first use, publishes it through
	 * registerContent and, with a group, starts it as a one-track playlist with no loop in linear
	 * order. Returns the URL of the first resource entry, which is later matched against the
	 * current track URI.
	 */
	private String prepareSound(final SpeakerGroup group, final String filename) {
		final File file = new File(getActivity().getFilesDir(), filename);

		// An existing file is reused as is; copy failures are printed and the rest still runs with
		// the path.
		if (!file.exists()) {
			try {
				final AssetManager mngr = getResources().getAssets();
				final InputStream in = mngr.open(filename);
				copyStreamToFile(in, file.getPath());
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}

		final ArrayList<BrowseResData> resList = new ArrayList<BrowseResData>();
		// Placeholder resource entry; registerContent replaces the list with server data only when
		// adding the content succeeds.
		resList.add(new BrowseResData("0", "", "", "", "", ""));
		final BrowseData item = new BrowseData("", "", "", Boolean.TRUE, "", "", "", "", file.getPath(), resList);

		registerContent(item);

		if (group != null) {
			final List<ContentRequest> contents = new ArrayList<ContentRequest>();
			int duration = 0;

			try {
				// A duration that does not parse as an integer leaves 0.
				duration = Integer.valueOf(item.getResData().get(0).getDuration());
			} catch (final Exception e) {
			}

			ContentRequest entry = ContentRequestFactory.create("", item.getResData().get(0).getUrl());
			entry = entry.setDuration(duration);

			contents.add(entry);

			group.getPlaylist().playItems(contents, 0, LoopMode.NONE, PlayOrder.LINEAR, "");
		}

		return item.getResData().get(0).getUrl();
	}

	/**
	 * Does not clear timeoutTask; removing an already-run task has no effect.
	 */
	private void cancelTimeout() {
		if (timeoutTask != null) {
			handler.removeCallbacks(timeoutTask);
		}
	}

	/**
	 * Removing the top view lowers the child count, and so the current stage, by one before
	 * updateStage refreshes the view beneath.
	 */
	private void popStage() {
		final View view = stageContainer.getChildAt(stageContainer.getChildCount() - 1);
		final TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		anim.setDuration(300);
		anim.setFillAfter(true);

		// The slide-out starts on the view just before it leaves the container.
		view.startAnimation(anim);
		stageContainer.removeView(view);
		ToastHelper.getInstance().cancelToast();
		updateStage();
	}

	/**
	 * A null group does nothing and keeps the map; otherwise players with saved entries get their
	 * old volume, then the map and activeGroup are cleared.
	 */
	private void restoreVolumes(final SpeakerGroup group) {
		if (group != null) {
			for (final MediaItem s : group.getPlayers()) {
				if (savedVolumes.containsKey(s.getId())) {
					s.setVolume(savedVolumes.get(s.getId()));
				}
			}

			savedVolumes.clear();
			activeGroup = null;
		}
	}

	/**
	 * True when a device is found for the name and it reports an LR or LR-mono function.
	 */
	private boolean isPlayerConnected(final String playerName) {
		final FunctionStatus2 device = SpeakerManager.getInstance().getDeviceByName(playerName);

		return device != null && (device.getIsFunctionLrMonoSetting() || device.getIsFunctionLrSetting());
	}

	/**
	 * Saves each other player's volume and sets it to 0; the chosen speaker keeps its volume.
	 */
	private void muteOtherSpeakers(final SpeakerGroup group, final MediaItem speaker) {
		for (final MediaItem s : group.getPlayers()) {
			if (s != null && !s.equals(speaker)) {
				savedVolumes.put(s.getId(), s.getVolume());
				s.setVolume(0);
			}
		}
	}

	/**
	 * Copies in 8 KB blocks and closes both streams in finally. IOExceptions are printed and
	 * rethrown; any other exception is printed and swallowed.
	 */
	private void copyStreamToFile(final InputStream in, final String outFile) throws IOException {
		OutputStream out = null;
		BufferedOutputStream bout = null;

		try {
			bout = new BufferedOutputStream( new FileOutputStream(outFile));
			out = bout;

			final byte buff[] = new byte[8192];
			while (true) {
				final int len = in.read(buff);

				if (len == -1) {
					break;
				}

				bout.write(buff, 0, len);
			}
		} catch (final IOException e) {
			e.printStackTrace();
			throw e;
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Publishes a local file on the control point's media server, starting the server first if
	 * needed. The duration in seconds comes from an H:MM:SS value, else from a plain millisecond
	 * number, else 0.
	 */
	private void registerContent(final BrowseData item) {
		final String title = item.getName();
		final String artist = item.getArtist();
		final String album = item.getAlbum();
		final String url = item.getPath();
		long duration = 0;

		if (item.getResData() != null) {
			final String str = item.getResData().get(0).getDuration();
			duration = parseDuration(str) / 1000;

			if (duration == 0) {
				try {
					duration = Long.parseLong(str) / 1000;
				} catch (final Exception ignored) {
				}
			}
		}

		final DmsContentDetail uEntry = new DmsContentDetail();
		uEntry.setTitle(title);
		uEntry.setArtist(artist);
		uEntry.setAlbum(album);
		uEntry.setDuration(duration);

		// Init and start happen only once per process; later calls see both flags set and go
		// straight to adding content.
		if (!ControlPoint.getInstance().isInitDMS()) {
			ControlPoint.getInstance().initDMS(null, null, null);
		}

		if (!ControlPoint.getInstance().isStartServerDMS()) {
			ControlPoint.getInstance().startServerDMS(Build.MODEL + " MusicStreaming Server", null, null, null, null);
		}

		final ArrayList<BrowseResData> detail = new ArrayList<BrowseResData>();
		
		// A negative return keeps the item's old resource list.
		if (ControlPoint.getInstance().addContentDMS(url, null, null, uEntry, detail) >= 0) {
			item.setResData(detail);
		}
	}

	/**
	 * Parses H:MM:SS or H:MM:SS.fff into milliseconds; null or any other count of colon parts
	 * gives 0.
	 */
	private long parseDuration(final String text) {
		if (text == null) {
			return 0;
		}

		final String[] tokens = text.split(":");

		if (tokens.length != 3) {
			return 0;
		}

		final String[] secondTokens = tokens[2].split("\\.");
		// Example: "0:03:25.500" gives 0 + 180000 + 25000, plus 500 from the fraction, so 205500.
		long duration = Integer.parseInt(tokens[0]) * 60 * 60 * 1000 + Integer.parseInt(tokens[1]) * 60 * 1000 + Integer.parseInt(secondTokens[0]) * 1000;

		if (secondTokens.length == 2) {
			duration += Integer.parseInt(secondTokens[1]);
		}

		return duration;
	}

	/**
	 * Replaces any earlier timeout; after 10 s the spinner on the given row is hidden if that
	 * row's view exists.
	 */
	private void scheduleHideIndicator(final int speakerPosition) {
		cancelTimeout();
		handler.postDelayed(timeoutTask = new Runnable() {
			@Override
			public void run() {
				final View view = speakerList.getChildAt(speakerPosition);

				if (view != null) {
					view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
				}
			}
		}, 10000);
	}

	/**
	 * Passed by ordinal in the arguments, so its order must stay the same between the factory and
	 * onCreateDialog within one run.
	 */
	public enum PairingMode {
		FoundSpeakers,
		Grouped,
		StartStereoPairing,
	}

	/**
	 * Scales and fades the view in from nothing over 500 ms, with overshoot giving a short bounce
	 * past full size.
	 */
	private void animatePop(final View view) {
		final ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, 
				PropertyValuesHolder.ofFloat("scaleX", 0.0F, 1.0F), 
				PropertyValuesHolder.ofFloat("scaleY", 0.0F, 1.0F), 
				PropertyValuesHolder.ofFloat("alpha", 0.0F, 1.0F));
		anim.setInterpolator(new OvershootInterpolator());
		anim.setDuration(500);
		anim.start();
	}

	/**
	 * Rebuilds rows from every zone, lead first and then its members, and moves the stage
	 * selections to the new row indices. In Grouped mode it closes the dialog when either given
	 * player leads a group without exactly one member, then keeps only rows for the two given
	 * players.
	 */
	private void rebuildSpeakerList() {
		this.rows.clear();
		int outerIndex = 0;

		for (final SpeakerGroup group : PmsApplication.getPlayerState().getZones()) {
			final MediaItem master = group.getLeadPlayer();
			final List<MediaItem> slaves = group.getMembers();

			// Grouped mode expects the given pair to be one group of a lead plus one member; any
			// other shape ends the dialog before the rest of the list is built.
			if (mode == PairingMode.Grouped && master != null 
					&& (TextUtils.equals(player1Id, master.getId()) || TextUtils.equals(player2Id, master.getId()))
					&& (slaves == null || slaves.size() != 1)) {

				dismiss();

				return;
			}

			if (master != null) {
				final SpeakerSettingData masterMember = new SpeakerSettingData(master);

				// A lead with members starts a bracket with TOP; a lone lead stands alone with
				// NONE.
				if (slaves != null && slaves.size() != 0) {
					masterMember.setPosition(SpeakerSettingData.ItemPosition.TOP);
				} else {
					masterMember.setPosition(SpeakerSettingData.ItemPosition.NONE);
				}

				this.rows.add(masterMember);

				if (master.equals(StereoStage.STAGE2_SET_LEFT.speaker)) {
					StereoStage.STAGE2_SET_LEFT.selectedPosition = outerIndex;
				} else if (master.equals(StereoStage.STAGE3_SET_RIGHT.speaker)) {
					StereoStage.STAGE3_SET_RIGHT.selectedPosition = outerIndex;
				}

				outerIndex++;
			}

			if (slaves != null) {
				int innerIndex = 0;

				for (final MediaItem member : slaves) {
					if (member != null) {
						final SpeakerSettingData item = new SpeakerSettingData(member);
						innerIndex++;

						// Example: lead A with members B and C gives A TOP, B MIDDLE, C BOTTOM,
						// and indices 0, 1, 2.
						if (innerIndex < slaves.size()) {
							item.setPosition(SpeakerSettingData.ItemPosition.MIDDLE);
						} else {
							item.setPosition(SpeakerSettingData.ItemPosition.BOTTOM);
						}

						this.rows.add(item);

						if (member.equals(StereoStage.STAGE2_SET_LEFT.speaker)) {
							StereoStage.STAGE2_SET_LEFT.selectedPosition = outerIndex;
						} else if (member.equals(StereoStage.STAGE3_SET_RIGHT.speaker)) {
							StereoStage.STAGE3_SET_RIGHT.selectedPosition = outerIndex;
						}

						outerIndex++;
					}
				}
			}
		}

		// Filtering runs after selectedPosition was assigned, using unfiltered indices; the
		// player2 row also sets defaultSpeakerId, which the confirm step uses to pick the master.
		if (this.mode == PairingMode.Grouped) {
			for (final Iterator<SpeakerSettingData> iter = this.rows.iterator(); iter.hasNext();) {
				final String title = iter.next().getTitle();

				if (!title.equals(this.player1Id) && !title.equals(this.player2Id)) {
					iter.remove();
				}

				if (title.equals(this.player2Id)) {
					this.defaultSpeakerId = this.player2Id;
				}
			}
		}
	}
}
