package com.zennolor.musiccontrol.ui.activity;

import R.UiUtil;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zennolor.musiccontrol.R;

import app.activity.PlaybackActivity;
import app.fragments.LicenseAgreementFragment;
import app.fragments.SignInFragment;
import app.fragments.SpeakerHeaderFragment;
import app.fragments.SpeakerInfoFragment;
import app.fragments.SpeakerInfoFragment2;
import app.loader.DeviceConnectLoader;

/**
 * A {@link PlaybackActivity} derivative that shows / manages the speaker registration UI.
 */
public final class RegisterSpeakerActivity
	extends PlaybackActivity
	implements LicenseAgreementFragment.LicenseListener, SignInFragment.CredentialsListener,
		SpeakerHeaderFragment.Listener, SpeakerInfoFragment.ActionListener,
		LoaderManager.LoaderCallbacks<Integer>
{

	public static final class Companion
	{

		private Companion()
		{
		}

	}

	public static final RegisterSpeakerActivity.Companion Companion = new RegisterSpeakerActivity.Companion();

	/**
	 * Used to post fragment changes to the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Id of the speaker being registered, taken from the launching intent.
	 */
	private String speakerId;

	/**
	 * Shows the sign in {@link androidx.fragment.app.Fragment} - e.g. when the loader result == -2.
	 */
	private static void showCredentialsFragment(
		final RegisterSpeakerActivity activity
	) {
		// Passes true here. The privacy policy path passes false for the same fragment.
		activity.getSupportFragmentManager().beginTransaction()
			.setCustomAnimations(
				R.anim.fragment_slide_in_right,
				R.anim.fragment_slide_out_left,
				R.anim.fragment_slide_in_left,
				R.anim.fragment_slide_out_right
			)
			.replace(
				R.id.container,
				SignInFragment.COMPANION.newInstance(true, activity.speakerId),
				null
			)
			.commitNowAllowingStateLoss();
	}

	/**
	 * Posts {@link #onLoaderResult} to the main thread.
	 */
	private static void postLoaderResult(
		final RegisterSpeakerActivity activity,
		final Integer result
	) {
		activity.handler.post(() -> onLoaderResult(activity, result));
	}

	/**
	 * Shows the speaker info {@link androidx.fragment.app.Fragment} for a {@link DeviceConnectLoader}
	 * result that is neither a success nor a request for credentials.
	 */
	private static void onLoaderResult(
		final RegisterSpeakerActivity activity,
		final Integer result
	) {
		// This runs from a posted callback that may come after state is saved, so state loss is
		// allowed. A null result is passed on as -1.
		activity.getSupportFragmentManager().beginTransaction()
			.setCustomAnimations(
				R.anim.fragment_slide_in_right,
				R.anim.fragment_slide_out_left,
				R.anim.fragment_slide_in_left,
				R.anim.fragment_slide_out_right
			)
			.replace(
				R.id.container,
				SpeakerInfoFragment.factory.create(
					activity.speakerId,
					result == null ? -1 : result
				),
				null
			)
			.commitNowAllowingStateLoss();
	}

	@Override
	protected boolean isVolumeControlEnabled()
	{
		return true;
	}

	@Override
	public void onCredentialsSubmitted(final String user, final String password)
	{
		if (speakerId == null) {
			finish();
		}

		// Launch the Loader using the passed parameters.
		final Bundle args = new Bundle();

		// This key must match the intent extra read in onCreate and the one read in
		// onCreateLoader.
		args.putString("com.zennolor.musiccontrol.ui.activity.RegisterSpeakerActivity.TARGET_SPEAKER_ID", speakerId);
		// restartLoader drops any previous loader with id 0 and builds a new one through
		// onCreateLoader with these args.
		final Loader<Integer> loader = LoaderManager.getInstance(this)
			.restartLoader(0, args, this);
		final DeviceConnectLoader loader2;
		// Credentials are set and a load is forced only on a DeviceConnectLoader. The connecting
		// fragment is shown either way.
		if (loader instanceof DeviceConnectLoader) {
			loader2 = (DeviceConnectLoader) loader;
		} else {
			loader2 = null;
		}
		if (loader2 != null) {
			loader2.setSessionName(user);
			loader2.setSessionKey(password);
			loader2.forceLoad();
		}

		// Show connecting indicator fragment.
		getSupportFragmentManager().beginTransaction()
			.setCustomAnimations(
				R.anim.fragment_slide_in_right,
				R.anim.fragment_slide_out_left,
				R.anim.fragment_slide_in_left,
				R.anim.fragment_slide_out_right
			)
			.replace(
				R.id.container,
				SpeakerInfoFragment2.companion.newInstance(speakerId),
				null
			)
			.commitNow();
	}

	@Override
	public void onLicenseConfirmed()
	{
		finish();
	}

	@Override
	public void finish()
	{
		super.finish();
		// Every finish path, including onAction and onLicenseConfirmed, plays this exit
		// transition.
		overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_slide_down);
	}

	/**
	 * Moves from the terms and conditions to the privacy policy, and from the privacy policy to
	 * the sign in fragment.
	 *
	 * @param type the license type that was shown
	 */
	@Override
	public void onLicenseSelected(final String type)
	{
		// A null type throws NullPointerException from the String switch. Any other unknown type
		// throws IllegalStateException.
		switch (type) {

		case "TermsAndConditions":
			// Show the privacy policy next.
			getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(
					R.anim.fragment_slide_in_right,
					R.anim.fragment_slide_out_left,
					R.anim.fragment_slide_in_left,
					R.anim.fragment_slide_out_right
				)
				.replace(
					R.id.container,
					LicenseAgreementFragment.companion.newInstance(
						"PrivacyPolicy",
						speakerId
					),
					null
				)
				.commitNow();
			break;

		case "PrivacyPolicy":
			// Show sign in fragment.
			getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(
					R.anim.fragment_slide_in_right,
					R.anim.fragment_slide_out_left,
					R.anim.fragment_slide_in_left,
					R.anim.fragment_slide_out_right
				)
				.replace(
					R.id.container,
					SignInFragment.COMPANION.newInstance(false, speakerId),
					null
				)
				.commitNow();
			break;

		default:
			throw new IllegalStateException("Unknown license type [" + type + "]");

		}
	}

	@Override
	public void onAction()
	{
		finish();
	}

	@Override
	public void onBackPressed()
	{
		// While connecting, the back key does nothing.
		if (!(getSupportFragmentManager().findFragmentById(R.id.container) instanceof SpeakerInfoFragment2)) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		setRequestedOrientation(
			UiUtil.isLargeScreen(this)
				? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		);
		setContentView(2131492900);

		// Get the id of the selected speaker.
		speakerId = getIntent() != null
			? getIntent().getStringExtra("com.zennolor.musiccontrol.ui.activity.RegisterSpeakerActivity.TARGET_SPEAKER_ID")
			: null;

		// If we were able to get the id then immediately start the Loader.
		if (speakerId != null) {
			final Bundle args = new Bundle();
			args.putString("com.zennolor.musiccontrol.ui.activity.RegisterSpeakerActivity.TARGET_SPEAKER_ID", speakerId);
			// initLoader reuses an existing loader after recreation and reattaches these
			// callbacks, instead of building a new one.
			LoaderManager.getInstance(this).initLoader(0, args, this);
		} else {
			finish();
		}

		// Show the terms and conditions.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
				.add(
					R.id.container,
					LicenseAgreementFragment.companion.newInstance(
						"TermsAndConditions",
						speakerId
					),
					null
				)
				.commitNow();
		}
	}

	@Override
	public Loader<Integer> onCreateLoader(
		final int id,
		final Bundle args
	) {
		final String targetSpeakerId = args == null
			? null
			: args.getString("com.zennolor.musiccontrol.ui.activity.RegisterSpeakerActivity.TARGET_SPEAKER_ID");
		// Both callers put the id into args, so a missing id means the loader was requested some
		// other way.
		if (targetSpeakerId == null) {
			throw new IllegalArgumentException();
		}
		return new DeviceConnectLoader(this, targetSpeakerId);
	}

	/**
	 * Picks the next {@link androidx.fragment.app.Fragment} for the loader result, but only while
	 * the connecting fragment is shown.
	 */
	@Override
	public void onLoadFinished(
		@NonNull final Loader<Integer> loader,
		final Integer result
	) {
		// Results that arrive while another fragment is shown, such as the license pages after
		// onCreate starts the loader, are dropped.
		if (
			getSupportFragmentManager().findFragmentById(R.id.container)
				instanceof SpeakerInfoFragment2
		) {
			// -2 asks for credentials, 0 means success, and anything else, including null, shows
			// the info fragment.
			if (result == null || result != -2) {
				if (result == null || result != 0) {
					// The result reaches onLoaderResult only after two posts to the main looper,
					// because postLoaderResult posts again.
					handler.post(() -> postLoaderResult(this, result));
				} else {
					// Success - show speaker header fragment.
					getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(
							R.anim.fragment_slide_in_right,
							R.anim.fragment_slide_out_left,
							R.anim.fragment_slide_in_left,
							R.anim.fragment_slide_out_right
						)
						.replace(
							R.id.container,
							SpeakerHeaderFragment.companion.newInstance(speakerId),
							null
						)
						.commitNowAllowingStateLoss();
				}
			} else {
				// Need credentials - show sign in fragment.
				handler.post(() -> showCredentialsFragment(this));
			}
		}
	}

	@Override
	public void onLoaderReset(@NonNull final Loader<Integer> loader)
	{
	}

}
