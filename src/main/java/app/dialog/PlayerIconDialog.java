/*
 * Shows a dialog where the user picks one of ten speaker icons by touching around a rotary knob,
 * then stores the choice for the player and tells the target fragment. onCreateDialog inflates the
 * view and finds the icon key that matches the player's current drawable. It defers placement to a
 * one-shot global-layout listener, which positions the indicator and builds a screen-space hit
 * rectangle for each icon. onTouch maps raw touch points to those rectangles and calls
 * moveIndicatorTo, which updates the preview and rotates the knob. selectedResId is the shared
 * state that savePreset turns into an index of iconIds; onTouch relies on hitAreas, which exists
 * only after that first layout pass.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.device.SpeakerManager;

public class PlayerIconDialog extends DialogFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * The order of these icon view ids defines the index that savePreset stores; position 0 is
     * also the fallback when no id matches.
     */
    private final static int iconIds[] = {
            2131297001,
            2131297002,
            2131297003,
            2131297004,
            2131296996,
            2131296995,
            2131296997,
            2131296998,
            2131296999,
            2131297000
    };

    /**
     * Maps each icon view id to the drawable shown in the preview image. The keys are the same ten
     * ids as iconIds and all values are distinct, so onCreateDialog can search it in reverse to
     * recover the current selection.
     */
    private final static Map<Integer, Integer> iconDrawables = new HashMap<Integer, Integer>() {
        {
            put(2131296995, 2131231073);
            put(2131296997, 2131231074);
            put(2131296998, 2131231075);
            put(2131296999, 2131231076);
            put(2131297000, 2131231077);
            put(2131297001, 2131231068);
            put(2131297002, 2131231069);
            put(2131297003, 2131231070);
            put(2131297004, 2131231071);
            put(2131296996, 2131231072);
        }
    };

    /**
     * The player id goes into the arguments so it survives fragment recreation. The target
     * fragment set here is later cast to PresetSelectionListener by savePreset.
     */
    public static PlayerIconDialog newInstance(Fragment target, String playerId) {
        PlayerIconDialog dialog = new PlayerIconDialog();
        dialog.setCancelable(true);
        Bundle args = new Bundle();
        args.putString("PlayerID", playerId);
        dialog.setArguments(args);
        dialog.setTargetFragment(target, 0);
        return dialog;
    }

    /**
     * Gives each icon view id a knob position in steps of 36 degrees, ten steps to a full turn.
     * The order differs from iconIds, so a step is not the same as the saved index.
     */
    private final Map<Integer, Integer> angleByResId = new HashMap<Integer, Integer>() {
        {
            put(2131296995, 4);
            put(2131296997, 2);
            put(2131296998, 0);
            put(2131296999, 8);
            put(2131297000, 6);
            put(2131297001, 5);
            put(2131297002, 3);
            put(2131297003, 1);
            put(2131297004, 9);
            put(2131296996, 7);
        }
    };

    private String playerId;
    private ImageView presetImage;
    private RelativeLayout knobLayout;
    private ImageView knobImage;
    private ImageView indicator;
    /**
     * The step the knob currently shows; because it starts at 0, the first moveIndicatorTo rotates
     * from 0 degrees.
     */
    private int currentAngleStep = 0;
    /**
     * View id of the chosen icon; this default is kept when the player's drawable matches no entry
     * in iconDrawables.
     */
    private int selectedResId = 2131296995;
    private View dialogView;
    /**
     * Holds one rectangle per iconIds entry, in the same order and in screen coordinates.
     */
    private Rect[] hitAreas;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * If the target fragment is not a PresetSelectionListener, the method returns without saving.
     * Otherwise it stores the position of selectedResId in iconIds, or 0 if absent, through
     * SpeakerManager before notifying the listener, so the listener can already read the new
     * value.
     */
    private void savePreset() {
        PresetSelectionListener listener = null;
        try {
            listener = (PresetSelectionListener) this.getTargetFragment();
        } catch (ClassCastException ex) {
            return;
        }

        int index = 0;
        for (int cnt = 0; cnt < iconIds.length; cnt++) {
            if (iconIds[cnt] == selectedResId) {
                index = cnt;
                break;
            }
        }

        SpeakerManager.getInstance().setPlayerIndex(playerId, index);
        listener.onPresetSelected();
    }

    private void moveIndicatorTo(int destResId, int duration) {
        // destResId must be a key of iconDrawables, since the mapped value is unboxed here.
        presetImage.setImageResource(iconDrawables.get(destResId));

        int marginPx = getResources().getDimensionPixelSize(2131165363);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_TOP, destResId);
        params.addRule(RelativeLayout.ALIGN_LEFT, destResId);
        params.setMargins(marginPx, marginPx, 0, 0);
        // Removing and re-adding with fresh params moves the indicator onto the destination icon's
        // top-left corner, offset by the margin; removing first keeps the view from having two
        // parents.
        knobLayout.removeView(indicator);
        knobLayout.addView(indicator, params);

        int fromDegree = currentAngleStep * 36;
        int toDegree = angleByResId.get(destResId) * 36;

        currentAngleStep = angleByResId.get(destResId);
        // These two checks take the shorter way round. Example: going from step 1 (36) to step 9
        // (324) gives a gap of 288, so from becomes 396 and the knob turns 72 degrees backward.
        if (toDegree - fromDegree > 180) fromDegree += 360;
        if (fromDegree - toDegree > 180) toDegree += 360;

        int animationDuration = duration;
        // A zero duration gives an instant jump for the initial placement. Any other value is
        // replaced by 3 ms per degree turned, so a 72-degree turn takes 216 ms whatever duration
        // was passed.
        if (duration != 0) {
            animationDuration = Math.abs(fromDegree - toDegree) * 3;
        }

        // The rotation pivots on the knob's centre. fillAfter holds the end pose, because the
        // animation does not change the view's own rotation.
        Animation animation = new RotateAnimation(fromDegree, toDegree, knobImage.getWidth() / 2, knobImage.getHeight() / 2);
        animation.setDuration(animationDuration);
        animation.setFillAfter(true);
        knobImage.startAnimation(animation);
    }

    @NonNull
    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Bundle args = getArguments();

        @SuppressLint("InflateParams") LayoutInflater inflater = getActivity().getLayoutInflater();
        dialogView = inflater.inflate(2131492992, null);

        String device_selection = getString(2131689721);
        TextView deviceSelectionTextView = dialogView.findViewById(2131297105);
        deviceSelectionTextView.setText(device_selection);

        playerId = args.getString("PlayerID");
        presetImage = dialogView.findViewById(2131296258);

        // The preview starts from the icon SpeakerManager currently gives this player.
        presetImage.setImageResource(SpeakerManager.getInstance().nextSpeakerIcon(playerId));

        // Tapping the preview saves and closes, like the button wired at 179; the button at 172
        // only closes.
        presetImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                savePreset();
                dismiss();
            }
        });

        View button = dialogView.findViewById(2131296443);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        button = dialogView.findViewById(2131296789);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                savePreset();
                dismiss();
            }
        });

        SpeakerManager.SpeakerModel model = SpeakerManager.getInstance().getModel(playerId);
        ImageView iv = dialogView.findViewById(2131296259);
        iv.setImageResource(model.getFlag());

        View area = dialogView.findViewById(2131296740);
        area.setOnTouchListener(this);

        knobLayout = dialogView.findViewById(2131296912);
        indicator = new ImageView(getActivity());
        indicator.setImageResource(2131231145);
        knobImage = dialogView.findViewById(2131296725);

        int resourceId = SpeakerManager.getInstance().nextSpeakerIcon(playerId);

        // This reverse lookup finds the icon view id whose drawable equals the player's current
        // one. HashMap order does not matter because the drawables are distinct.
        for (Iterator<Integer> it = iconDrawables.keySet().iterator(); it.hasNext(); ) {
            Integer key = it.next();
            if (resourceId == iconDrawables.get(key)) {
                selectedResId = key;
                break;
            }
        }

        // This runs once the views have sizes and screen positions, which both the knob pivot and
        // the hit rectangles need.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                moveIndicatorTo(selectedResId, 0);

                int[] location = new int[2];

                hitAreas = new Rect[iconIds.length];
                for (int cnt = 0; cnt < iconIds.length; cnt++) {
                    ImageView icon = dialogView.findViewById(iconIds[cnt]);
                    icon.getLocationOnScreen(location);
                    // Each rectangle is twice the icon's size and centred on it. Example: an icon
                    // at (100,200) sized 40x40 gives Rect(80,180,160,260).
                    int left = location[0] - (int) ((double) icon.getWidth() * 0.5);
                    int top = location[1] - (int) ((double) icon.getHeight() * 0.5);
                    int right = left + icon.getWidth() * 2;
                    int bottom = top + icon.getHeight() * 2;
                    hitAreas[cnt] = new Rect(left, top, right, bottom);
                }

                // Removing itself makes the listener one-shot. Later layout passes would otherwise
                // snap the indicator back and rebuild the rectangles.
                dialogView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        };

        dialogView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        builder.setView(dialogView);
        return builder.create();
    }

    //--------------------------------------------------------------------------
    // リターン値:true
    // 機能: スピーカアイコン選択処理
    //--------------------------------------------------------------------------
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The enlarged rectangles can overlap; where they do, the first match in iconIds order
        // wins.
        int matchIndex = -1;
        for (int cnt = 0; cnt < hitAreas.length; cnt++) {
            if (hitAreas[cnt].contains((int) event.getRawX(), (int) event.getRawY())) {
                matchIndex = cnt;
                break;
            }
        }

        // Returning true even on a miss consumes the whole gesture, so move events keep arriving
        // and a drag can sweep across icons.
        if (matchIndex == -1) return true;

        // The indicator animates only on a change, so repeated move events over the same icon
        // don't restart the rotation.
        if (selectedResId != iconIds[matchIndex]) {
            selectedResId = iconIds[matchIndex];
            moveIndicatorTo(selectedResId, 500);
        }

        return true;
    }

    /**
     * This method does nothing; the clicks that matter use anonymous listeners set in
     * onCreateDialog.
     */
    @Override
    public void onClick(View v) {
    }

    public interface PresetSelectionListener extends EventListener {
        void onPresetSelected();
    }
}
