/*
 * Hosts a sign-in flow driven by an activity-scoped LoginViewModel. On a fresh start it puts a
 * sign-in fragment in the main container and a speaker dialog fragment in the overlay container.
 * It then swaps the main fragment whenever the view model's login state changes. Back, whether
 * from the key or the on-screen button, is held while the progress value is non-null, and the
 * activity closes as soon as the logged-in value is emitted.
 */
package com.zennolor.musiccontrol.ui.activity;

import android.os.Bundle;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.zennolor.musiccontrol.R;

import app.fragments.ConfirmFragment2;
import app.fragments.SignInFragment2;
import app.fragments.SpeakerDialogFragment;
import app.devices.LoginViewModel;

/**
 * Activity that hosts the fragments used to reset actions on Google devices.
 */
public final class HomeControlResetActionsOnGoogleDevicesActivity
	extends AppCompatActivity
{

	/**
	 * Obtained in onCreate, so onBackPressed depends on onCreate having run first.
	 */
	private LoginViewModel viewModel;

	@Override
	public void onBackPressed() {
		// Any non-null progress value swallows the back press, and this also blocks the on-screen
		// button, which calls this method.
		if (viewModel.getProgress().getValue() == null) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		viewModel = ViewModelProviders.of(this)
			.get(LoginViewModel.class);

		setContentView(2131492901);

		// After recreation the fragment manager restores both fragments itself, so adding them
		// again would replace the restored ones.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
				.replace(2131296630, SignInFragment2.companion.newInstance(false))
				.replace(R.id.overlay_container, SpeakerDialogFragment.Companion.create())
				.commitNow();
		}

		viewModel.getLoginState().observe(this, state -> {

			// Swap the main fragment for the new state, then reset the state.
			if (state != null) {

				// Values other than 1 and 2 change no fragment, but they are still cleared below.
				switch (state) {

					case 1:
						getSupportFragmentManager().beginTransaction()
							.replace(2131296630, SignInFragment2.companion.newInstance(true))
							.commitNow();
						break;

					case 2:
						// Show the confirmation fragment.
						final ConfirmFragment2 fragment = ConfirmFragment2.companion.newInstance();
						getSupportFragmentManager().beginTransaction()
							.replace(2131296630, fragment)
							.commitNow();
						break;
				}

				// Go back to a default state.
				viewModel.clearLoginState();
			}

		});

		// The lambda ignores the emitted value, so any emission, true or false, closes the
		// activity.
		viewModel.getLoggedIn().observe(this, isLoggedIn -> finish());

		((ImageButton) findViewById(R.id.button)).setOnClickListener(view -> onBackPressed());
	}

}
