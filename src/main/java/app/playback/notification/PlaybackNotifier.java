/*
 * Builds and posts one media-style notification, always under id 1, for a playback Service, with
 * buttons that send broadcasts to NotificationActionReceiver. The constructor prepares the tap
 * intent into the main activity and one PendingIntent per button action. show, showNotification
 * and updateIcon store title, texts, icon, state and flags in fields, then postNotification makes
 * sure the "Playback" channel exists on API 26+ and posts. startForeground and updateIcon rebuild
 * from those stored fields, so calling show first gives them real content. cancel puts back the
 * default large icon and cancels the notifications.
 */
package app.playback.notification;

import R.ServiceLocator;
import app.torlenia.DrawableIds;
import app.torlenia.StringIds;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import com.zennolor.avc.diga.musicstreaming.receiver.NotificationActionReceiver;

public class PlaybackNotifier
{
	// Bits of the action flags that select the notification buttons
	private static final int ACTION_PLAY = 0x01;
	private static final int ACTION_PAUSE = 0x02;
	private static final int ACTION_NEXT = 0x04;
	private static final int ACTION_PREV = 0x08;
	/**
	 * The two 15-second seek bits come only from explicit flags or from playback states 7 and 8.
	 */
	private static final int ACTION_FORWARD_15SECS = 0x10;
	private static final int ACTION_REVERSE_15SECS = 0x20;

	private final NotificationManagerCompat notificationManager;
	private Service service;
	
	/**
	 * These start empty, so startForeground before any show posts a notification with blank text.
	 */
	private String title = "";
	private String text = "";
	private String subText = "";
	
	// Intents
	private PendingIntent contentIntent; 	/// トランジション用
	private PendingIntent prevIntent;		/// 前へ用
	private PendingIntent pauseIntent; 		/// 一時停止用
	private PendingIntent nextIntent; 		/// 次へ用
	private PendingIntent reverse15Intent;
	private PendingIntent forward15Intent;
	
	/// Bitmaps
	private Bitmap largeIcon = null;
	private Bitmap defaultLargeIcon;
	/**
	 * Interpreted only by the switch in buildNotification; unknown values give no buttons.
	 */
	private int playbackState = 0;
	/**
	 * Zero means the buttons are derived from playbackState; updateIcon and startForeground reuse
	 * the last value.
	 */
	private int actionFlags = 0;
	
	public PlaybackNotifier(Service serv) {
		notificationManager = NotificationManagerCompat.from(serv);
		this.service = serv;
		
		/// プレゼンテーション画面のIntent
		Intent actionIntent = new Intent(serv, ServiceLocator.getConfigurationProvider().getMainActivityClass());

		// Single-top makes the tap reuse the activity already on top of the task instead of
		// stacking a new one.
		if (ServiceLocator.getConfigurationProvider().useSingleTop()) {
			actionIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);	/// タスクのトップアクティビティを参照するために必要。
		}
		
		/// Intentに引数を設定する。
		actionIntent.putExtra("ShowNowPlaying", 1);

		/// アクティビティを呼び出す。

		contentIntent = PendingIntent.getActivity(serv, 0, actionIntent, PendingIntent.FLAG_IMMUTABLE);

		// Kept so cancel can put it back after album art was shown.
		defaultLargeIcon = BitmapFactory.decodeResource(serv.getResources(), DrawableIds.defaultLargeIcon);		/// デフォルトのアルバムアート
		
		// All five share request code 0, but their actions differ, so the system keeps them as
		// separate PendingIntents.
		prevIntent = createActionIntent("com.zennolor.avc.diga.musicstreaming.PREV");
		pauseIntent = createActionIntent("com.zennolor.avc.diga.musicstreaming.PAUSE");
		nextIntent = createActionIntent("com.zennolor.avc.diga.musicstreaming.NEXT");
		reverse15Intent = createActionIntent("com.zennolor.avc.diga.musicstreaming.REVERSE_15SECS");
		forward15Intent = createActionIntent("com.zennolor.avc.diga.musicstreaming.FORWARD_15SECS");
		
		// Shown until a call passes a non-null icon.
		largeIcon = BitmapFactory.decodeResource(serv.getResources(), DrawableIds.initialLargeIcon);		/// アルバムアート
	}

	/**
	 * Sets the metadata and post the metadata notification.
	 * @param title
	 * @param description
	 * @param largeIcon
	 */
	@TargetApi(21)
	@RequiresApi(21)
	private void postNotification(String subtext, String title, String description, Bitmap largeIcon, int playbackState, int actionFlags)
	{
		// Repeating this on every post does not reset an existing channel; the system only
		// refreshes its name.
		if (android.os.Build.VERSION.SDK_INT >= 26) {
			Object systemService = this.service.getSystemService(Service.NOTIFICATION_SERVICE);
			// The instanceof check also skips creation when the service returns null.
			if (systemService instanceof NotificationManager) {
				NotificationChannel mChannel = NotificationChannelFactory.create("Playback",this.service.getText(StringIds.playbackChannelName),NotificationManager.IMPORTANCE_LOW);
				((NotificationManager) systemService).createNotificationChannel(mChannel);
			}
		}

		// A null icon keeps the previous one, so updateIcon(null) reposts with the last album art.
		if (largeIcon != null) {
			this.largeIcon = largeIcon;
		}
		
		this.title = title;
		this.text = description;
		this.subText = subtext;
		// This must be stored before buildNotification, which reads the field rather than a
		// parameter to derive the buttons.
		this.playbackState = playbackState;
		
		Notification notification = buildNotification(subtext, title, description, actionFlags);

		// The same id as in startForeground, so both update one notification instead of showing
		// two.
		notificationManager.notify(1, notification);
	}
	
	private PendingIntent createActionIntent(String action)
	{
		Intent intent = new Intent(this.service, NotificationActionReceiver.class);
        intent.setAction(action);
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.service, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        
        return pendingIntent;
	}
	
	public void cancel()
	{
		if (this.service != null) {
			// Reset so a later show with a null icon displays the default art, not the cancelled
			// track's art.
			largeIcon = defaultLargeIcon; // アルバムアートを削除
			notificationManager.cancelAll();
		}
	}
	
	public void updateIcon(Bitmap newIcon)
	{
		// Reposts with every stored value; only the icon can change.
		showNotification(subText, title, text, newIcon, playbackState, actionFlags);
	}
	
	/**
	 * Shows the notification with the buttons derived from the playback state.
	 */
	public void show(String subtext, String title, String description, Bitmap icon, int playbackState)
	{
		// Flags of 0 make buildNotification choose the buttons from playbackState.
		showNotification(subtext, title, description, icon, playbackState, 0);
	}
	
	public void showNotification(String subtext, String title, String description, Bitmap icon, int playbackState, int actionFlags)
	{
		// Remembered so updateIcon and startForeground rebuild with the same buttons.
		this.actionFlags = actionFlags;
		postNotification(subtext, title, description, icon, playbackState, actionFlags);
	}
	
	public void startForeground()
	{
		// From Android Q on, the foreground call declares the media playback service type.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			service.startForeground(1, buildNotification(subText, title, text, actionFlags),ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
		} else {
			service.startForeground(1, buildNotification(subText, title, text, actionFlags));
		}
	}
	
	public void stopForeground()
	{
		// Passing false leaves the notification visible after the service leaves the foreground.
		service.stopForeground(false);
	}
	
	@TargetApi(21)
	@RequiresApi(21)
	private Notification buildNotification(String subText, String title, String description, int actionFlags)
	{
		Notification.Builder b;
		// The channel id must match the one created in postNotification, or the notification is
		// not shown on API 26+.
		if (android.os.Build.VERSION.SDK_INT >= 26) {
			b = new Notification.Builder(this.service, "Playback");
		} else {
			b = new Notification.Builder(this.service);
		}
		
		b.setContentTitle(title)
			.setContentText(description)
			.setSubText(subText)
			.setContentIntent(contentIntent)
			.setSmallIcon(DrawableIds.notificationSmallIcon)
			.setLargeIcon(largeIcon)
			.setOngoing(true)
			.setWhen(0)
			.setVisibility(Notification.VISIBILITY_PUBLIC);	/// ロック画面にも表示したい。

		// Without explicit flags, the buttons follow the playback state
		if (actionFlags == 0) {
			// Example: state 1 gives PAUSE|NEXT|PREV = 0x0E, so the Prev, Pause and Next buttons
			// appear; a state outside the listed cases leaves 0 and no buttons.
			switch (this.playbackState) {
			case 1:
				actionFlags = ACTION_PAUSE | ACTION_NEXT | ACTION_PREV;
				break;
			case 2:
				actionFlags = ACTION_PLAY | ACTION_NEXT | ACTION_PREV;
				break;
			case 4:
				actionFlags = ACTION_PAUSE;
				break;
			case 5:
				actionFlags = ACTION_PLAY;
				break;
			case 6:
				actionFlags = ACTION_NEXT | ACTION_PREV;
				break;
			case 7:
				actionFlags = ACTION_PAUSE | ACTION_NEXT | ACTION_PREV
						| ACTION_FORWARD_15SECS | ACTION_REVERSE_15SECS;
				break;
			case 8:
				actionFlags = ACTION_PLAY | ACTION_NEXT | ACTION_PREV
						| ACTION_FORWARD_15SECS | ACTION_REVERSE_15SECS;
				break;
			case 9:
				actionFlags = ACTION_PAUSE | ACTION_NEXT;
				break;
			case 10:
				actionFlags = ACTION_PLAY | ACTION_NEXT;
				break;
			default:
				break;
			}
		}
		
		/// アクションにアイコンとそれがクリックされた場合に送信されるintentを追加する.
		int count = 0;
		if ((actionFlags & ACTION_REVERSE_15SECS) != 0) {
			int drawable = DrawableIds.actionReverse15;
			String label2fix = "Prev 15secs";
			b.addAction(drawable, label2fix, reverse15Intent);
			count++;
		}
		if ((actionFlags & ACTION_PREV) != 0) {
            int drawable = DrawableIds.actionPrev;
            String label2fix = "Prev";
            b.addAction(drawable, label2fix, prevIntent);
            count++;
        }
        if ((actionFlags & ACTION_PAUSE) != 0) {
            int drawable = DrawableIds.actionPause;
            String label2fix = "Pause";
            b.addAction(drawable, label2fix, pauseIntent);
            count++;
        }
        if ((actionFlags & ACTION_PLAY) != 0) {
            int drawable = DrawableIds.actionPlay;
            String label2fix = "Play";
            b.addAction(drawable, label2fix, pauseIntent);
            count++;
        }
		if ((actionFlags & ACTION_NEXT) != 0) {
            int drawable = DrawableIds.actionNext;
            String label2fix = "Next";
            b.addAction(drawable, label2fix, nextIntent);
            count++;
        }
		if ((actionFlags & ACTION_FORWARD_15SECS) != 0) {
            int drawable = DrawableIds.actionForward15;
            String label2fix = "Next 15secs";
            b.addAction(drawable, label2fix, forward15Intent);
            count++;
        }

		android.app.Notification.MediaStyle mediaStyle = new android.app.Notification.MediaStyle();
		// MediaSession を設定しない
		if (count > 0) {
			int[] actionPositions;		//array that holds actions to show in Compact View
			// Example: state 7 adds five actions (reverse 15, prev, pause, next, forward 15), and
			// indices 0, 2, 4 show reverse 15, pause and forward 15 in the compact view.
			if (count > 3) {
				actionPositions = new int[]{0, 2, 4};	/// 3つしか出さない場合
			}
			else {
				// With one to three actions, every action appears in the compact view in the order
				// added.
				actionPositions = new int[count];
				for (int i = 0; i < count; i++) {
					actionPositions[i] = i;
				}
			}
			mediaStyle.setShowActionsInCompactView(actionPositions);
		}
		b.setStyle(mediaStyle);
		
		return b.build();
	}

}
