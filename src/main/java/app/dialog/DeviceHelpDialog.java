/*
 * Builds a Bluetooth help dialog whose layout and content depend on a device model passed in the
 * arguments. newInstance stores the model and the user's device name and sets the target fragment.
 * onCreateDialog picks one of two layouts from the model and wires a close button plus a button
 * that opens the system Bluetooth settings. It then fills icons and texts from a per-model
 * typed-array resource, and shows the result as an untitled dialog sized by UiUtil.setDialogSize.
 */
package app.dialog;

import R.UiUtil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennolor.avc.diga.musicstreaming.R;

public class DeviceHelpDialog 
	extends DialogFragment{

	public static DeviceHelpDialog newInstance(Fragment target, String target_model, String user_device_name){
		DeviceHelpDialog dialog = new DeviceHelpDialog();
		dialog.setTargetFragment(target, 0);
		Bundle arg = new Bundle();
		arg.putString("TargetModel", target_model);
		arg.putString("DeviceName", user_device_name);
		dialog.setArguments(arg);
		return dialog;
	}
	
	@Override
	public void dismiss() {
		dismissAllowingStateLoss();
	}

    @SuppressLint("InflateParams")
    @NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String target_model;
		String user_device_name;
		int target_layout_id;
		Bundle args;
		View view;
		Dialog dialog;
		
		target_model = null;
		user_device_name = null;
		target_layout_id = R.layout.dialog_bt_portrait;

		args = getArguments();
		if(args != null){			
			target_model = args.getString("TargetModel");
			if(target_model == null){
				target_layout_id = R.layout.dialog_bt_portrait;
			}
			else{
				// Three listed model strings use the sc layout, which has extra NFC views that are
				// filled below. Every other model, and a missing model, uses the default layout.
				switch(target_model){
                    case "SC-C30":
                    case "SC-C50":
                    case "SL-G700":
				        target_layout_id =  R.layout.dialog_bt_portrait_sc;
				        break;
				    default:
				        target_layout_id =  R.layout.dialog_bt_portrait;
				}
			}
		}

		view = getActivity().getLayoutInflater().inflate(target_layout_id, null);

		if(view == null){
			return null;
		}
		
		view.findViewById(R.id.BTManualButtonSymbol).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();	
			}
		});

		view.findViewById(R.id.BluetoothRepairButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the system Bluetooth settings screen, then closes the help dialog.
				Intent i = new Intent();
				i.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
				startActivity(i);
				dismiss();	
			}
		});

		if(args != null){			
			target_model = args.getString("TargetModel");
			user_device_name = args.getString("DeviceName");
			String[] device_model_name_array = this.getResources().getStringArray(R.array.sc_device_model_list);
			int target_item_index = 0;
			// Searches sc_device_model_list linearly for the model. With no match the loop ends at
			// the array length (for example 3 for a three-entry list), and the index is reset to 0
			// so the first model's resources are used.
			for(target_item_index = 0; target_item_index < device_model_name_array.length; target_item_index++){
				if(device_model_name_array[target_item_index].equals(target_model)){
					break;
				}
			}
			if(target_item_index >= device_model_name_array.length){
				target_item_index = 0;			
			}

			// sc_resource_id_list maps each model index to the id of another typed array that
			// holds that model's icons and strings. The outer array is recycled as soon as that id
			// has been read.
			TypedArray item_resource = this.getResources().obtainTypedArray(R.array.sc_resource_id_list);
			int target_array_id = item_resource.getResourceId(target_item_index, 0);
			item_resource.recycle();
			TypedArray param_array = this.getResources().obtainTypedArray(target_array_id);
			
			((ImageView)view.findViewById(R.id.BTStepIcon)).setImageDrawable(param_array.getDrawable(0));

			TextView tmp_text_view = view.findViewById(R.id.BTTitleText);
			if(tmp_text_view != null){
				// Entry 3 is the title template. Its "%1$s" placeholder is replaced literally with
				// the device name rather than passed through a formatter.
				tmp_text_view.setText(param_array.getString(3).replace("%1$s", user_device_name));
			}

			ImageView sub_icon_view = view.findViewById(R.id.BTStepSubIcon);
			// Entry 6 supplies the sub icon normally, and entry 7 supplies it when
			// UiUtil.isJapaneseLocale() is true.
			if(!UiUtil.isJapaneseLocale()){
				sub_icon_view.setImageDrawable(param_array.getDrawable(6));
			}
			else{
				sub_icon_view.setImageDrawable(param_array.getDrawable(7));
			}
			
			tmp_text_view = view.findViewById(R.id.BluetoothDisconnect_DialogContent1);
			if(tmp_text_view != null){
				tmp_text_view.setText(param_array.getString(4));
			}
			tmp_text_view = view.findViewById(R.id.BluetoothDisconnect_DialogContent2);
			if(tmp_text_view != null){
				tmp_text_view.setText(getResources().getString(R.string.bt_disconnection_pair_with_phone, user_device_name));
			}
			
			tmp_text_view = view.findViewById(R.id.BluetoothDisconnect_DialogContent3);
			if(tmp_text_view != null){
				tmp_text_view.setText(param_array.getString(5));
			}

			if(target_layout_id == R.layout.dialog_bt_portrait_sc){
				((TextView)view.findViewById(R.id.BTNFCSubTitle)).setText(param_array.getString(9));
				((ImageView)view.findViewById(R.id.BTNFCIcon)).setImageDrawable(param_array.getDrawable(10));

				// tmp_text_view still refers to the third content view here, so in the sc layout
				// that view is hidden after being filled.
				if(tmp_text_view != null) {
					tmp_text_view.setVisibility(View.GONE);
				}
			}

			TextView note_text_view = view.findViewById(R.id.BluetoothDisconnect_HelpText);
			String tmp_str_format = param_array.getString(8);
			if(tmp_str_format != null){
				// Entry 8, when present, is a format string given the device name as its only
				// argument.
				note_text_view.setText(String.format(tmp_str_format, user_device_name));
			}

			param_array.recycle();
		}
		
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		UiUtil.setDialogSize(dialog, view);
		
		return dialog;
	}
	
	@Override
	public void show(FragmentManager fragment_manager, String tag){
		FragmentTransaction fragment_transaction = fragment_manager.beginTransaction();
		fragment_transaction.add(this, tag);
		fragment_transaction.commitAllowingStateLoss();
	}
}
