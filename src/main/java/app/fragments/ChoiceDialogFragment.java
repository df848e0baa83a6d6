/*
 * Shows a three-button dialog and reports the choice to a listener taken from the target fragment
 * or, failing that, from the host context. Yes calls onConfirm, no calls onSkip and cancel calls
 * nothing. Each button dismisses the dialog after its callback runs. The listener is resolved in
 * onAttach and looked up again in onCreateDialog if it is still null.
 */
package app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zennolor.musiccontrol.R;

import java.util.EventListener;

public class ChoiceDialogFragment extends DialogFragment {
	
	/**
	 * Implemented by the target fragment or the host activity to receive the yes or no answer; the
	 * cancel button reports nothing.
	 */
	interface ChoiceListener extends EventListener {
		void onSkip();
		void onConfirm();
	}
	
	private ChoiceListener listener;
	
	/**
	 * The target is stored with request code 0 so that onAttach can find the listener; cancelable
	 * lets back or an outside touch close the dialog without any callback.
	 */
	public static ChoiceDialogFragment newInstance(Fragment target) {
		final ChoiceDialogFragment f = new ChoiceDialogFragment();
		
		f.setCancelable(true);
		f.setTargetFragment(target, 0);
		
		return f;
	}
	
	/* (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onAttach(android.content.Context)
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		final Fragment target = getTargetFragment();
		
		// The target fragment takes precedence over the context; if neither implements the
		// interface, the listener stays null and the buttons only dismiss.
		if (target instanceof ChoiceListener) {
			listener = (ChoiceListener) target;
		} else if (context instanceof ChoiceListener) {
			listener = (ChoiceListener) context;
		}
	}
	
	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated with a null parent because the AlertDialog hosts it through setView.
		final View messageLayout = inflater.inflate(R.layout.fragment_dialog_choice, null);
		
		builder.setView(messageLayout);
		
		final AlertDialog dialog = builder.create();
		final Fragment target = getTargetFragment();
		
		// Repeats only the target check when onAttach found no listener; the context is not tried
		// again here.
		if (listener == null) {
			if (target instanceof ChoiceListener) {
				listener = (ChoiceListener) target;
			}
		}
		
		messageLayout.findViewById(R.id.button_yes).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onConfirm();
				}
				dismiss();
			}
		});
		
		messageLayout.findViewById(R.id.button_no).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onSkip();
				}
				dismiss();
			}
		});
		
		messageLayout.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return dialog;
	}
}
