/*
 * Shows the speaker list on the speaker settings screen and drives the speaker software update
 * flow. The list is rebuilt from the DeviceManager under itemsLock. Each row is then sent a
 * channel-mode request. Replies to those requests, and LR changes pushed through the MCU listener,
 * update the matching row. The update flow runs a manifest download on an AsyncTask, then a worker
 * thread that collects eligible players, then a chain of dialogs held in fields so each step can
 * dismiss the one before. The resumed and pendingSelection flags hold back listener registration
 * and list building until a DeviceManager is available.
 */
package app.fragments;

import kotlin.jvm.functions.Function3;

import allplay.AdvanceResult;
import allplay.ContentEntry;
import allplay.ContentInfo;
import allplay.ContentListener;
import allplay.ContentRequest;
import allplay.ContentRequestFactory;
import allplay.ContentState;
import allplay.DeviceRegistry;
import allplay.LoopMode;
import allplay.MediaItem;
import allplay.PlayOrder;
import allplay.Playlist;
import allplay.SpeakerGroup;

import R.DebugLog;
import R.ManagerActionsKt;
import R.PlaybackUtils;
import R.PrefUtil;

import app.adapter.SpeakerSettingsAdapter;

import app.dialog.DeviceListDialog;
import app.dialog.MessageDialog2;
import app.dialog.SpeakerUpdateDialog;
import app.dialog.TimeoutDialog;
import app.dialog.UpdateCheckDialog;
import app.dialog.UpdateFailDialog;
import app.dialog.UpdateStartDialog;
import app.dialog.UpdateTutorialDialog;

import app.device.DeviceEventListener;
import app.device.DeviceManager;
import app.device.SpeakerManager;

import app.mcu.listener.McuCommandApi;
import app.mcu.listener.McuEventListenerStub;

import app.media.Player;

import app.speaker.LrSetting;
import app.speaker.SpeakerSettingData;

import kotlin.Unit;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zennolor.avc.diga.musicstreaming.controlpoint.BrowseData;
import com.zennolor.avc.diga.musicstreaming.controlpoint.BrowseResData;
import com.zennolor.avc.diga.musicstreaming.controlpoint.ControlPoint;
import com.zennolor.avc.diga.musicstreaming.controlpoint.DmsContentDetail;
import com.zennolor.avc.diga.musicstreaming.device.AllPlayDevice;
import com.zennolor.avc.diga.musicstreaming.device.Device;
import com.zennolor.avc.diga.musicstreaming.player.PlaybackService;
import com.zennolor.musiccontrol.PmsApplication;
import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.activity.SpeakerSettingsActivity;
import com.zennolor.musiccontrol.ui.activity.WiFiSettingActivity;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * スピーカー設定画面
 */
public class SpeakerSettingFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private final static String TAG = "SpeakerSettingFragment";
	/**
	 * Player state from the application, or null when loading it raised UnsatisfiedLinkError or
	 * after onDestroy; refreshSpeakers and the update worker thread stop early while it is null.
	 */
	private DeviceRegistry playbackController;
	/**
	 * Set while the onResume refresh thread runs and cleared by that thread when it ends, so at
	 * most one refresh runs at a time.
	 */
	private Thread checkThread = null;
	private SpeakerSelectionListener listener;
	private SpeakerSettingsAdapter speakerAdapter = null;
	/**
	 * Backing list shared with speakerAdapter; every read and write happens under itemsLock
	 * because callbacks from other threads also touch it.
	 */
	private final ArrayList<SpeakerSettingData> speakerItems = new ArrayList<SpeakerSettingData>();
	private final Object itemsLock = new Object();
	private ListView speakerListView;
	private Handler mainHandler;
	/**
	 * Guards against adding controlListener twice or removing it when it was never added.
	 */
	private boolean listenerRegistered;
	private boolean resumed;
	private app.mcu.listener.SpeakerManager deviceManager;

	private ContentListener deviceListener = new ContentListener() {
		@Override
		public void onNameChanged(MediaItem device, String status) {
			// Posted through mainHandler, which is created in onCreate and so bound to the main
			// looper, because the adapter may only be notified on the UI thread.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (SpeakerSettingFragment.this.speakerAdapter != null) {
						SpeakerSettingFragment.this.speakerAdapter.notifyDataSetChanged();
					}
				}
			});
		}

		@Override
		public void onGroupAdded(SpeakerGroup group) {
		}

		@Override
		public void onGroupRemoved(SpeakerGroup group) {
		}

		@Override
		public void onGroupUpdated(SpeakerGroup group, String newName) {
		}

		@Override
		public void onVolumeChanged(MediaItem device, int changedFlags) {
		}

		@Override
		public void onPositionChanged(MediaItem device, int progressStatus) {
		}

		@Override
		public void onMuteChanged(MediaItem device, boolean isEnabled) {
		}

		@Override
		public void onPlaybackStateChanged(SpeakerGroup group, ContentInfo newContentInfo) {
		}

		@Override
		public void onStatusReported(SpeakerGroup group, int advanceReason, AdvanceResult result, String status) {
		}

		@Override
		public void onGroupChanged(SpeakerGroup group) {
		}

		@Override
		public void onEntryAdded(ContentEntry entry) {
		}

		@Override
		public void onEntryRemoved(ContentEntry entry) {
		}

		@Override
		public void onQueueChanged(Playlist playlist) {
		}

		@Override
		public void onLoopModeChanged(Playlist playlist, LoopMode loopMode) {
		}

		@Override
		public void onShuffleModeChanged(Playlist playlist, PlayOrder playOrder) {
		}
	};
	private DeviceEventListener controlListener = new DeviceEventListener() {
		@Override
		public void onDeviceTypeChanged(@NonNull Device.DeviceType deviceType) {
			DeviceManager managerRef = SpeakerSettingFragment.this.getDeviceManager();
			// Only changes to this one device type rebuild the list; all other types are ignored.
			if (managerRef != null && deviceType == Device.DeviceType.ALLPLAY) {
				buildSpeakerList(managerRef);
			}
		}
	};
	private McuCommandApi commandListener = new McuEventListenerStub() {
		@Override
		public void setPlayerLrMode(@NonNull String address, @NonNull Player.ChannelMode mode) {
			refreshSpeakerState(address, mode);
		}
	};

	private Function3<String, app.mcu.listener.SpeakerManager.ResultCode, Player.ChannelMode, Unit> commandCallback = new Function3<String, app.mcu.listener.SpeakerManager.ResultCode, Player.ChannelMode, Unit>() {
		@Override
		public Unit invoke(@Nullable String identifier, @NonNull app.mcu.listener.SpeakerManager.ResultCode error, @Nullable Player.ChannelMode data) {
			DebugLog.logVerbose(false, TAG, "onCommandListener id = " + identifier + " error =  " + error + " mode = " + data);
			// Any result other than NONE is logged and dropped, so the row keeps its previous LR
			// state.
			if (error == app.mcu.listener.SpeakerManager.ResultCode.NONE) {
				refreshSpeakerState(identifier, data);
			}
			return Unit.INSTANCE;
		}
	};

	/**
	 * Called from both onActivityCreated and onReady. The flag is cleared only once a
	 * DeviceManager is available, so a first attempt made too early is retried on the next call.
	 */
	private void applyPendingSelection() {
		if (pendingSelection) {
			DeviceManager deviceManagerRef = getDeviceManager();
			if (deviceManagerRef != null) {
				refreshSpeakers(deviceManagerRef);
				pendingSelection = false;
			}
		}
	}

	/**
	 * Takes itemsLock again even when called from buildSpeakerList, which is allowed because Java
	 * monitors are reentrant. One request is sent per row, and all replies go to commandCallback.
	 */
	private void registerSpeakerListeners(ArrayList<SpeakerSettingData> items) {
		synchronized (itemsLock) {
			for (SpeakerSettingData item : items) {
				ManagerActionsKt.sendToSpeaker(deviceManager, item.getSection(), commandCallback);
			}
		}
	}

	private void onSpeakerItemClicked(int index) {
		listener.onSpeakerSelected(index);
	}

	private void registerDeviceListener() {
		// Registers only while resumed, so an onReady that arrives after onPause cannot leave the
		// listener attached.
		if (resumed && !listenerRegistered) {
			DeviceManager managerRef = getDeviceManager();
			if (managerRef != null) {
				managerRef.addDeviceListener(controlListener);
				listenerRegistered = true;
			}
		}
	}

	private void unregisterDeviceListener() {
		if (listenerRegistered) {
			DeviceManager managerRef = getDeviceManager();
			if (managerRef != null) {
				managerRef.removeDeviceListener(controlListener);
				listenerRegistered = false;
			}
		}
	}

	/**
	 * リソースデータ追加
	 */
	private void fillResourceData(List<BrowseData> browseDataList, int i) {
		// The path value is kept in a variable named genre and is later passed to addContentDMS as
		// its first argument.
		String title = browseDataList.get(i).getName();
		String artist = browseDataList.get(i).getArtist();
		String albumTitle = browseDataList.get(i).getAlbum();
		String genre = browseDataList.get(i).getPath();
		long duration = 0;
		ArrayList<BrowseResData> tempResDatas = browseDataList.get(i).getResData();
		if (tempResDatas != null) {
			// When the res list is non-null, its first entry must exist, because get(0) is not
			// guarded.
			String tempDuration = browseDataList.get(i).getResData().get(0).getDuration();
			// Duration becomes whole seconds. For example, "0:03:25.500" parses to 205500 ms,
			// which gives 205. A value with no colons parses to 0 and is tried as a plain
			// millisecond count instead, so "205500" also gives 205.
			duration = parseDuration(tempDuration) / 1000;
			if (duration == 0) {
				try {
					duration = Long.parseLong(tempDuration) / 1000;
				} catch (Exception e) {
				}
			}
		}
		ArrayList<BrowseResData> resDatas = new ArrayList<BrowseResData>();
		DmsContentDetail dmsContentDetail = new DmsContentDetail();
		dmsContentDetail.setTitle(title);
		dmsContentDetail.setArtist(artist);
		dmsContentDetail.setAlbum(albumTitle);
		dmsContentDetail.setDuration(duration);
		// A fresh empty list is handed to addContentDMS and replaces the entry's res data only
		// when the call returns a non-negative value; on a negative return the original res data
		// stays.
		if (ControlPoint.getInstance().addContentDMS(genre, null, null, dmsContentDetail, resDatas) >= 0) {
			browseDataList.get(i).setResData(resDatas);
		}
	}


	private Thread manifestThread;

	/**
	 * Starts a new worker and stores it in manifestThread so onDetach can interrupt it; a later
	 * call replaces the stored reference.
	 */
	private synchronized void checkUpdateInBackground() {
		final List<MediaItem> updateDevices = new ArrayList<MediaItem>();
		manifestThread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (null == playbackController) {
					return;
				}
				List<MediaItem> devices = playbackController.getPlayers();
				if (null != devices && !devices.isEmpty()) {
					// Each player must be known to SpeakerManager, be refreshed, not already be
					// collected, be online, not be updating, and have a model other than None
					// before it is offered for update.
					for (MediaItem device : devices) {
						ContentEntry speaker = SpeakerManager.getInstance().findDevice(device.getDeviceId());
						if (null == speaker) {
							continue;
						}
						SpeakerManager.SpeakerModel speakerModel = SpeakerManager.getInstance().getModel(device.getDeviceId());
						speaker.refresh();
						if (updateDevices.contains(device)) {
							continue;
						}
						if (!speaker.isOnline()) {
							continue;
						}
						if (speaker.getState() == ContentState.UPDATING) {
							continue;
						}
						if (speakerModel != SpeakerManager.SpeakerModel.None) {
							updateDevices.add(device);
						}
					}
					// With no activity (fragment detached) the worker shows nothing and the
					// progress dialog is left as it is.
					if (getActivity() != null) {
						if (!updateDevices.isEmpty()) {
							//アップデート機器リスト表示
							if (progressDialog != null) {
								progressDialog.dismissAllowingStateLoss();
							}
							showUpdateSelect(updateDevices);
						} else {
							if (progressDialog != null) {
								progressDialog.dismissAllowingStateLoss();
							}
							MessageDialog2.newInstance(SpeakerSettingFragment.this, getString(R.string.speaker_update_none), false).show(getFragmentManager(), null);
						}
					}
				} else if (getActivity() != null) {
					if (progressDialog != null) {
						progressDialog.dismissAllowingStateLoss();
					}
					MessageDialog2.newInstance(SpeakerSettingFragment.this, getString(R.string.speaker_update_none), false).show(getFragmentManager(), null);
				}
			}
		});
		manifestThread.start();
	}

	/**
	 * The download, the update check and every result dialog are driven from doInBackground;
	 * onPostExecute does nothing.
	 */
	private void checkManifestAsync() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				downloadManifest("http://firmware.example/audio/all8/speaker-manifest.mft");
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
			}
		}.execute(new Void[0]);
	}

	private TimeoutDialog progressDialog;

	/**
	 * MFT ファイルを取得しに行くスターター
	 * MFT ファイルの取得を完了してから、スピーカーの最新チェックを行う
	 */
	private void downloadManifest(String mftUrlString) {
		final int FINISH_DL = 1;
		final int ERROR_DL = 0;
		// Show progress dialog
		if (progressDialog != null) {
			progressDialog.dismissAllowingStateLoss();
		}
		// Any earlier progress dialog is dismissed first so only one is tagged "ProgressDialog" at
		// a time; onCreate finds the dialog again by that tag after recreation.
		progressDialog = TimeoutDialog.newInstance(60*1000);
		progressDialog.show(getChildFragmentManager(), "ProgressDialog");
		HttpURLConnection con = null;
		try {
			URL url = new URL(mftUrlString);
			con = (HttpURLConnection) url.openConnection();
			con.setReadTimeout(20 * 1000);// 20 seconds
			con.setConnectTimeout(30 * 1000);
			int status = con.getResponseCode();
			// Stays ERROR_DL unless a 200 response starts with the expected signature, so an empty
			// body or a different status counts as failure.
			int msg = ERROR_DL;
			if (status == HttpURLConnection.HTTP_OK) {
				InputStream in = con.getInputStream();
				// Open BufferedReader
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				// Read data
				String line, f = "";
				while ((line = reader.readLine()) != null) {
					// Lines are joined with no separator until at least six characters are
					// buffered. Only then is the signature test run once, and the loop always
					// stops after it. For example, "con" then "fig x" builds "config x", which
					// matches.
					f += line;
					if (f.length() < 6) {
						continue;// Min "config" is configuration file signature
					}
					// The buffer matches when its first word, after optional leading whitespace,
					// is exactly config followed by more whitespace.
					if (f.matches("^\\s*config\\s+.*")) {
						msg = FINISH_DL;
					}
					break;
				}
				// Close stream
				in.close();
			}
			final int error = msg;
			if (error == FINISH_DL) {
				// On success the progress dialog stays up; checkUpdateInBackground dismisses it
				// once its scan finishes.
				checkUpdateInBackground();
			} else {
				// Dismiss progress dialog
				if (progressDialog != null) {
					progressDialog.dismissAllowingStateLoss();
				}
				MessageDialog2.newInstance(this, getString(R.string.speaker_update_fail), false).show(getFragmentManager(), null);
			}
		} catch (IOException e) {
			if (progressDialog != null) {
				progressDialog.dismissAllowingStateLoss();
			}
			MessageDialog2.newInstance(this, getString(R.string.speaker_update_fail), false).show(getFragmentManager(), null);
		} catch (Exception e) {
			if (progressDialog != null) {
				progressDialog.dismissAllowingStateLoss();
			}
			MessageDialog2.newInstance(this, getString(R.string.speaker_update_fail), false).show(getFragmentManager(), null);
		} finally {
			// Runs on every path, including failures, so the connection is always released.
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * InputStream をファイルに書き込みします。
	 */
	private static void copyStreamToFile(InputStream is, String file) throws IOException {
		OutputStream os = null;
		try {
			// Open output stream
			os = new BufferedOutputStream(new FileOutputStream(file));
			// Read data
			byte[] buffer = new byte[8192];
			int readLen = 0;
			while ((readLen = is.read(buffer)) != -1) {
				os.write(buffer, 0, readLen);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				is.close();
			}
			if (os != null) {
				os.close();
			}
		}
	}

/*  CONTENTS UPDATE 関連
/***************************************/

	private boolean pendingSelection;
	private UpdateTutorialDialog updateTutorialDialog;
	private UpdateCheckDialog updateCheckDialog;
	private UpdateStartDialog updateStartDialog;
	private SpeakerUpdateDialog updatingDialog;
	private UpdateFailDialog updateFailDialog;


	/**
	 * アップデートチェックダイアログを非表示にします。
	 */
	public void dismissUpdateCheck() {
		// Each dismiss method dereferences its dialog field without a null check, so the matching
		// show method must have run first.
		updateCheckDialog.dismiss();
	}

	/**
	 * スピーカー選択ダイアログを非表示にします。
	 */
	public void dismissUpdateSelect() {
		updateSelectDialog.dismiss();
	}

	/**
	 * アップデート失敗ダイアログを非表示にします。
	 */
	public void dismissUpdateFail() {
		updateFailDialog.dismiss();
	}

	/**
	 * アップデートスタートダイアログを非表示にします。
	 */
	public void dismissUpdateStart() {
		updateStartDialog.dismiss();
	}

	/**
	 * アップデート中ダイアログを非表示にします。
	 */
	public void dismissUpdating() {
		updatingDialog.dismiss();
	}


	/*============================
	 * 引数用クラス

	 ******************************/
	public static class UpdateArgs extends DialogFragment implements Serializable {

		public void setAddress(String address) {
			this.address = address;
		}

		private String address;

		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}

		private String deviceId;

		/**
		 * アップデートの種類
		 */
		private int updateType;

		public int getUpdateType() {
			return updateType;
		}

		public String getAddress() {
			return address;
		}



		/*============================
		 * ゲッター
		 ******************************/

		public String getDeviceId() {
			return deviceId;
		}


		/*============================
		 * セッター
		 ******************************/

		public void setUpdateType(int updateType) {
			this.updateType = updateType;
		}
	}



	/**
	 * "時:分:秒[.ミリ秒]" 形式の文字列をミリ秒に変換します。
	 */
	public long parseDuration(String durationString) {
		// Null, or any string without exactly three colon-separated parts, yields 0. A part that
		// is not a number throws NumberFormatException to the caller. A fraction is added as raw
		// milliseconds, so ".5" adds 5, not 500.
		if (durationString == null) {
			return 0;
		}
		String[] strings1 = durationString.split(":");
		if (strings1.length != 3) {
			return 0;
		}
		String[] strings2 = strings1[2].split("\\.");
		long ret = 0;
		ret += Integer.parseInt(strings1[0]) * 60 * 60 * 1000;
		ret += Integer.parseInt(strings1[1]) * 60 * 1000;
		ret += Integer.parseInt(strings2[0]) * 1000;
		if (strings2.length == 2) {
			ret += Integer.parseInt(strings2[1]);
		}
		return ret;
	}

	/**
	 * アイテムのリソースデータを追加します。
	 *
	 * @param browseDataList 引数データ
	 */
	public void addResources(List<BrowseData> browseDataList) {
		// Only entries whose item flag is set get resource data; other entries are left unchanged.
		for (int i = 0; i < browseDataList.size(); i++) {
			boolean itemFlag = browseDataList.get(i).getItemFlag();
			if (itemFlag) {
				//ローカルファイル追加
				fillResourceData(browseDataList, i);
			}

		}
	}

	private DeviceListDialog updateSelectDialog;


	/**
	 * アップデート中ダイアログを表示します。
	 */
	public void showUpdating(String deviceId, int updateType) {

		// The check and fail dialogs are dismissed only when their fields were ever set, unlike
		// showUpdateCheck and showUpdateFail, which call dismissUpdating unconditionally.
		if (updateCheckDialog != null) {
			dismissUpdateCheck();
		}
		if (updateFailDialog != null) {
			dismissUpdateFail();
		}

		UpdateArgs data = new UpdateArgs();
		data.setDeviceId(deviceId);
		data.setUpdateType(updateType);

		Bundle args = new Bundle();
		args.putSerializable("SHOW_UPDATING", data);

		SpeakerUpdateDialog dialog = new SpeakerUpdateDialog();
		dialog.setArguments(args);
		updatingDialog = dialog.newInstance(this);

		updatingDialog.show(getActivity().getSupportFragmentManager(), null);
	}

	public void refreshSpeakers(DeviceManager manager) {
		// Does nothing before onCreate and onActivityCreated have set up the controller and
		// adapter, or after onDestroy has cleared the controller.
		if (this.speakerAdapter == null || this.playbackController == null) {
			return;
		}
		buildSpeakerList(manager);
		ListView listView = this.speakerListView;
		if (listView != null) {
			// Setting the adapter again makes the list view bind to the rebuilt data.
			listView.setAdapter(this.speakerAdapter);
		}
	}

	@Override
	public void onReady() {
		super.onReady();
		registerDeviceListener();
		applyPendingSelection();
	}

	/**
	 * アップデートチェックダイアログ表示
	 *
	 * @param deviceId   デバイスID
	 * @param updateType アップデートタイプ
	 */
	public void showUpdateCheck(String deviceId, int updateType) {
		// updatingDialog must already be set, because dismissUpdating has no null check.
		dismissUpdating();

		UpdateArgs data = new UpdateArgs();
		data.setDeviceId(deviceId);
		data.setUpdateType(updateType);
		Bundle args = new Bundle();
		args.putSerializable("UPDATE_CHECK", data);

		UpdateCheckDialog dialog = new UpdateCheckDialog();
		dialog.setArguments(args);
		updateCheckDialog = dialog.newInstance(this);

		updateCheckDialog.show(getActivity().getSupportFragmentManager(), null);
	}

	/**
	 * スピーカー選択ダイアログ表示
	 */
	public void showUpdateSelect(List<MediaItem> result) {
		updateSelectDialog = DeviceListDialog.newInstance(this, result);

		// The null check covers a factory that returns no dialog, for example for an empty list.
		if (updateSelectDialog != null) {
			updateSelectDialog.show(getActivity().getSupportFragmentManager(), null);
		}
	}

	/**
	 * アップデート失敗ダイアログを表示します。
	 */
	public void showUpdateFail(String deviceId, int updateType) {
		dismissUpdating();

		UpdateArgs data = new UpdateArgs();
		data.setDeviceId(deviceId);
		data.setUpdateType(updateType);

		Bundle args = new Bundle();
		args.putSerializable("UPDATE_FAIL", data);

		UpdateFailDialog dialog = new UpdateFailDialog();
		dialog.setArguments(args);
		updateFailDialog = dialog.newInstance(this);

		updateFailDialog.show(getActivity().getSupportFragmentManager(), null);
	}

	/**
	 * 各Devicesに応じたスタートダイアログを表示します。
	 *
	 * @param mediaItem 指定されたメディアアイテム
	 */
	public void showUpdateForDevice(MediaItem mediaItem) {
		// The select dialog is dismissed before the model lookup, so when an unlisted model hits
		// the default branch, no dialog remains on screen.
		dismissUpdateSelect();//Device選択ダイアログ
		selectedDevice = mediaItem;
		SpeakerManager.SpeakerModel speakerModel = SpeakerManager.getInstance().getModel(mediaItem.getDeviceId());
		int updateType;
		// The model decides the update type passed down to the dialogs, and several models share a
		// value. For example, HC2000, HC2020 and HC2040 all map to 8.
		switch (speakerModel) {
			case C30:
				updateType = 11;
				break;
			case C50:
				updateType = 10;
				break;
			case GA10:
				updateType = 5;
				break;
			case G700:
				updateType = 9;
				break;
			case HC2000:
			case HC2020:
			case HC2040:
				updateType = 8;
				break;
			case PMX800:
			case PMX802M:
			case PMX802:
			case PMX900:
				updateType = 14;
				break;
			default:
				return;
		}
		showUpdateStart(updateType);//スタートダイアログ
	}

	/**
	 * 選択中デバイスのアップデートスタートダイアログ表示
	 *
	 * @param updateType アップデートタイプ
	 */
	private void showUpdateStart(int updateType) {
		// Relies on selectedDevice having been set by showUpdateForDevice. The device ID is stored
		// as both the device ID and the address.
		String deviceId = selectedDevice.getDeviceId();

		UpdateArgs data = new UpdateArgs();
		data.setDeviceId(deviceId);
		data.setAddress(selectedDevice.getDeviceId());
		data.setUpdateType(updateType);

		Bundle args = new Bundle();
		args.putSerializable("UPDATE_START_SET_DEVICE", data);

		UpdateStartDialog dialog = new UpdateStartDialog();
		dialog.setArguments(args);
		updateStartDialog = dialog.newInstance(this);

		updateStartDialog.show(getActivity().getSupportFragmentManager(), null);
	}

	/**
	 * アップデートチュートリアルダイアログ表示
	 *
	 * @param deviceId      デバイスID
	 * @param updateType アップデートタイプ
	 */
	public void showUpdateTutorial(String deviceId, int updateType) {
		// updateCheckDialog must already be set, because dismissUpdateCheck has no null check.
		dismissUpdateCheck();

		UpdateArgs data = new UpdateArgs();
		data.setDeviceId(deviceId);
		data.setUpdateType(updateType);
		Bundle args = new Bundle();
		args.putSerializable("UPDATE_TUTORIAL", data);

		UpdateTutorialDialog dialog = new UpdateTutorialDialog();
		dialog.setArguments(args);
		updateTutorialDialog = dialog.newInstance(this);

		updateTutorialDialog.show(getActivity().getSupportFragmentManager(), null);
	}

	private MediaItem selectedDevice;//アップデート対象デバイス保持用

	public static interface SpeakerSelectionListener {
		void onSpeakerSelected(int index);
	}

	public void playEffectAndShowUpdating(PlaybackService service, MediaItem mediaItem, int updateType) {
		File file;
		file = new File(getActivity().getFilesDir(), "effect.mp3");
		// The bundled effect asset is copied into app storage only once; later calls reuse the
		// file. A copy failure is printed, and the code carries on with a path that may not exist.
		if (!file.exists()) {
			// Copy from assets to file
			try {
				copyStreamToFile(getResources().getAssets().open("effect.mp3"), file.getPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		//effect.mp3
		ArrayList<BrowseResData> tempResDatas = new ArrayList<BrowseResData>();
		tempResDatas.add(new BrowseResData("0", "", "", "", "", ""));
		BrowseData browseData1 = new BrowseData("", "", "", true, "", "", "", "", file.getPath(), tempResDatas);
		List<BrowseData> browseDatas = new ArrayList<BrowseData>();
		browseDatas.add(browseData1);

		// Add resources
		addResources(browseDatas);
		SpeakerGroup group = PlaybackUtils.findGroupContainingDevice(mediaItem);
		if (null != group) {
			List<ContentRequest> tracks = new ArrayList<ContentRequest>();

			int duration = 0;
			// If the first res entry's duration is not a plain integer, the track is queued with a
			// duration of 0.
			try {
				duration = Integer.valueOf(browseDatas.get(0).getResData().get(0).getDuration());
			} catch (Exception e) {
			}

			tracks.add(ContentRequestFactory.create("", browseDatas.get(0).getResData().get(0).getUrl())
					.setDuration(duration));
			// The effect plays once, in order, on the group containing the chosen speaker. A
			// speaker outside any group gets no playback, but the updating dialog is still shown.
			group.getPlaylist().playItems(tracks, 0, LoopMode.NONE, PlayOrder.LINEAR, "");
		}
		dismissUpdateStart();

		String deviceId = mediaItem.getDeviceId();

		UpdateArgs data = new UpdateArgs();
		data.setDeviceId(deviceId);
		data.setUpdateType(updateType);

		Bundle args = new Bundle();
		args.putSerializable("SHOW_UPDATING", data);

		SpeakerUpdateDialog dialog = new SpeakerUpdateDialog();
		dialog.setArguments(args);
		updatingDialog = dialog.newInstance(this);

		updatingDialog.show(getActivity().getSupportFragmentManager(), null);

		// Runs after the updating dialog is shown, and moves output away from the speaker being
		// updated when that speaker is the current target.
		switchPlaybackDevice(service, mediaItem);
		SpeakerManager.getInstance().requestPlayerInfo(mediaItem, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		speakerAdapter = new SpeakerSettingsAdapter(getActivity(), speakerItems);
		speakerListView.setOnItemClickListener(this);
		// The view and adapter now exist, so the first list build is requested here. If no
		// DeviceManager is available yet, onReady completes it.
		pendingSelection = true;
		applyPendingSelection();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement SpeakerSelectionListener; otherwise this cast throws
		// ClassCastException.
		listener = (SpeakerSelectionListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			playbackController = PmsApplication.getPlayerState();
		} catch (UnsatisfiedLinkError error) {
			playbackController = null;
		}

		mainHandler = new Handler();
		deviceManager = app.mcu.listener.SpeakerManager.getShared();
		// After recreation, an already showing progress dialog is picked up again so later steps
		// can dismiss it.
		Fragment existing = getChildFragmentManager().findFragmentByTag("ProgressDialog");
		if (existing instanceof TimeoutDialog) {
			progressDialog = (TimeoutDialog) existing;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_speaker_setting, container, false);

		view.setFocusableInTouchMode(true);

		speakerListView = (ListView) view.findViewById(R.id.listspeaker);

		// 選択ボタン
		// 表示中の画面がこの画面であれば、アクティビティを終了する。
		Button buttonSelect = (Button) view.findViewById(R.id.button_select);
		buttonSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes the activity only when the fragment in the contents frame is this
				// class.
				Fragment fragment = getFragmentManager().findFragmentById(R.id.frame_contents);
				if (fragment instanceof SpeakerSettingFragment) {
					getActivity().finish();
				}
			}
		});

		// 検索ボタン
		// タップすると、Wi-Fi設定画面へ遷移する。
		LinearLayout searchSpeaker = (LinearLayout) view.findViewById(R.id.search_speaker);
		searchSpeaker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openWiFiSettings();
			}
		});

		// スピーカーソフトウェアアップデート確認ボタン
		// タップすると、ソフトウェアアップデート確認処理を行う。
		TextView updateSpeaker = (TextView) view.findViewById(R.id.update_speaker);
		updateSpeaker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkManifestAsync();
			}
		});

		return view;
	}

	private void openWiFiSettings() {
		Activity activity = getActivity();
		// Started through the activity, so the result is delivered to the activity's
		// onActivityResult, not to this fragment.
		activity.startActivityForResult(new Intent(activity, WiFiSettingActivity.class), 12);
	}

	@Override
	public void onDestroy() {
		DebugLog.logInfo(false, TAG, "onDestroy start");
		super.onDestroy();
		if (speakerListView != null) {
			speakerListView.setAdapter(null);
			speakerListView.setOnItemClickListener(null);
			speakerListView = null;
		}
		if (null != deviceListener) {
			deviceListener = null;
		}
		// Clearing the controller makes a still-running refresh or update worker stop at its null
		// check.
		playbackController = null;
		DebugLog.logInfo(false, TAG, "onDestroy end");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (progressDialog != null) {
			progressDialog.dismissAllowingStateLoss();
		}

		// Interrupts the update worker when the fragment detaches. The worker itself never tests
		// the interrupt flag, so it only ends on its own.
		if (manifestThread != null)    {// Interrupt thread, if active
			manifestThread.interrupt();
			manifestThread = null;
		}
		manifestThread = null;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		onSpeakerItemClicked(position);
	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
		unregisterDeviceListener();
		// onPause hands commandListener to submitRequest, and onResume passes the same listener to
		// cancelRequest, so the two calls pair up across the pause and resume cycle.
		ManagerActionsKt.submitRequest(deviceManager, commandListener);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Controller refresh runs off the main thread, and a new thread starts only when none is
		// still running.
		if (null == checkThread) {
			checkThread = new Thread(new Runnable() {
				@Override
				public void run() {
					if (null != playbackController) {
						playbackController.refresh();
					}
					checkThread = null;
				}
			});
			checkThread.start();
		}
		resumed = true;
		registerDeviceListener();

		ManagerActionsKt.cancelRequest(deviceManager, commandListener);
	}

	/**
	 * リストデータ作成
	 */
	private void buildSpeakerList(DeviceManager manager) {
		synchronized (itemsLock) {
			if (speakerAdapter != null) {
				speakerItems.clear();
				// The list is cleared first and then refilled from devices of one type. Devices
				// that fail isAllPlay or have no speaker group add no rows.
				List<Device> devices = manager.getDevices(Device.DeviceType.ALLPLAY);
				ArrayList<SpeakerSettingData> tempList = new ArrayList<SpeakerSettingData>();
				for (Device device : devices) {
					if (!device.isAllPlay())
						continue;//NG device

					SpeakerGroup leaderDevice = ((AllPlayDevice) device).getSpeakerGroup();
					if (leaderDevice == null)
						continue;

					/* if the group has member devices, the leader speaker is placed at the TOP */
					MediaItem leadSpeaker = leaderDevice.getLeadPlayer();
					List<MediaItem> memberDevices = leaderDevice.getMembers();
					// Positions are set only for groups with members. A leader on its own, or a
					// lone member without a leader, keeps the default position.
					boolean isSetPosition = (memberDevices != null && !memberDevices.isEmpty());
					if (leadSpeaker != null) {
						SpeakerSettingData speakerData = new SpeakerSettingData(leadSpeaker);

						if (isSetPosition) {
							speakerData.setPosition(SpeakerSettingData.ItemPosition.TOP);
						}
						tempList.add(speakerData);
					}

					//generate speaker list
					if (isSetPosition) {
						int index = 0;
						// Rows for a group are placed as follows. With a leader and members m1 to
						// m3, the leader gets TOP, m1 and m2 get MIDDLE, and m3 gets BOTTOM. With
						// no leader, m1 gets TOP, m2 MIDDLE and m3 BOTTOM. With a leader and one
						// member, the leader gets TOP and the member gets BOTTOM.
						while (index < memberDevices.size()) {
							MediaItem memberDevice = memberDevices.get(index);
							SpeakerSettingData speakerData = new SpeakerSettingData(memberDevice);
							index++;

							if (index == memberDevices.size()) {
								/* last device in member list: BOTTOM if a leader speaker exists
								 * or if there is more than one member
								 */
								if (leadSpeaker != null) {
									speakerData.setPosition(SpeakerSettingData.ItemPosition.BOTTOM);
								} else {
									if (memberDevices.size() > 1)
										speakerData.setPosition(SpeakerSettingData.ItemPosition.BOTTOM);
								}
							} else {
								if (index == 1) {
									if (leadSpeaker == null) {
										speakerData.setPosition(SpeakerSettingData.ItemPosition.TOP);
									} else {
										speakerData.setPosition(SpeakerSettingData.ItemPosition.MIDDLE);
									}
								} else {
									speakerData.setPosition(SpeakerSettingData.ItemPosition.MIDDLE);
								}
							}
							tempList.add(speakerData);
						}
					}
				}
				speakerItems.addAll(tempList);
				// Each rebuild sends a fresh channel-mode request for every row, including rows
				// that were already present.
				registerSpeakerListeners(speakerItems);
				((SpeakerSettingsActivity) getActivity()).setSpeakerNum(speakerItems.size());
				speakerAdapter.notifyDataSetChanged();
			}
		}
	}

	private void refreshSpeakerState(String identifier, Player.ChannelMode data) {
		synchronized (itemsLock) {
			Iterator<SpeakerSettingData> iterator = speakerItems.iterator();
			while (iterator.hasNext()) {
				// Stops at the first row that accepts the setting for this identifier. The adapter
				// is invalidated even when no row matched.
				if (iterator.next().applyLrSetting(identifier, LrSetting.fromMode(data))) {
					break;
				}
			}
			speakerAdapter.notifyDataSetInvalidated();
		}
	}
	/*============================
	 * private method
	 ******************************/
	private void switchOutputDevice(PlaybackService service, Device currentDevice, Device targetDevice) {
		if (targetDevice.getDeviceType() != Device.DeviceType.ALLPLAY) {
			// Only a target of another type has its identifier saved under "OtherDevice"; the
			// queue is moved in every case.
			PrefUtil.putStringPref(getActivity(), "OtherDevice", targetDevice.getIdentifier());
		}
		service.changeQueue(currentDevice, targetDevice);
	}

	private void switchPlaybackDevice(PlaybackService service, MediaItem mediaItem) {
		String currentTargetDeviceMac = service.getTargetDevice().getIdentifier();
		String changingDeviceMac = mediaItem.getDeviceId();

		// Output is moved only when the speaker being updated is the service's current target. If
		// another AllPlay device exists, the queue moves from that speaker to the default device;
		// otherwise the default device is simply selected.
		if (currentTargetDeviceMac.equals(changingDeviceMac)) {
			Device otherDevice = service.getOtherAllPlayDevice();
			if (otherDevice != null) {
				Device defaultDevice = service.getDeviceRegistry().getSelfDevice();
				switchOutputDevice(service, service.getTargetDevice(), defaultDevice);
			} else {
				Device defaultDevice = service.getDeviceRegistry().getSelfDevice();
				service.selectDevice(defaultDevice);
			}
		}
	}

}
