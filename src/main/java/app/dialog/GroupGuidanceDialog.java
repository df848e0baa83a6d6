/*
 * Shows a looping guidance animation for grouping and lets the user turn off future display
 * through a checkbox. onCreateDialog inflates the layout, wires the close button and checkbox,
 * creates the Handler, and posts the first step. Each step animates the image and card views, then
 * posts the next step with a fixed delay: first step, slide up, card fade, second step, card
 * reset, pulse, slide right, third step, layout reset, and back to the first step.
 * mHandlerRunnable tracks the latest posted step so onDismiss can remove it. Dismissing also
 * cancels the toast and tells the target fragment.
 */
package app.dialog;

import R.PrefUtil;
import R.UiUtil;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennolor.musiccontrol.PmsApplication;
import com.zennolor.musiccontrol.ui.widget.ToastHelper;

import app.fragments.SelectionListener;

import java.util.ArrayList;
import java.util.List;

public class GroupGuidanceDialog extends DialogFragment {
    private ImageView moveImage;
    private LinearLayout moveLayout;
    /**
     * Created in onCreateDialog; every step method posts through it, so none may run before the
     * dialog is built.
     */
    private Handler mHandler;
    /**
     * Reassigned by each step to the runnable it posts, so onDismiss can remove the pending step.
     */
    private Runnable mHandlerRunnable;

    /**
     * Second half of the cycle: image and card slide right together over 1000 ms, then at 1500 ms
     * the image fades out and 800 ms after that the third step appears.
     */
    private void slideOutRight(final View view) {
        List<Animator> items = new ArrayList<>();

        // Both views move by the same dimension so the image and card travel as one piece.
        ObjectAnimator imgAnimation = ObjectAnimator.ofFloat(this.moveImage, "translationX", 0f, (float) view.getResources().getDimensionPixelSize(2131165341));
        imgAnimation.setDuration(1000L);
        items.add(imgAnimation);

        ObjectAnimator layoutAnimation = ObjectAnimator.ofFloat(this.moveLayout, "translationX", 0f, (float) view.getResources().getDimensionPixelSize(2131165341));
        layoutAnimation.setDuration(1000L);
        layoutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        layoutAnimation.start();
        items.add(layoutAnimation);

        final AnimatorSet set = new AnimatorSet();
        set.playTogether(items);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
        mHandlerRunnable = new Runnable() {
            @Override
            public void run() {
                pulseOut();
                // Reassigned inside the running step so the third step, not the finished one, is
                // what onDismiss removes.
                mHandlerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        showThirdStep(view);
                    }
                };
                mHandler.postDelayed(mHandlerRunnable, 800L);
            }
        };
        mHandler.postDelayed(mHandlerRunnable, 1500L);
    }

    /**
     * Shows the step view while the card fades, then after 1500 ms hides the step view again and
     * resets the layout for the next cycle.
     */
    private void showThirdStep(final View view) {
        View step2 = view.findViewById(2131296833);
        step2.setVisibility(View.VISIBLE);
        moveLayout.animate().alpha(0.0f);
        mHandlerRunnable = new Runnable() {
            @Override
            public void run() {
                view.findViewById(2131296833).setVisibility(View.GONE);
                resetLayout(view);
            }
        };
        mHandler.postDelayed(mHandlerRunnable, 1500L);
    }

    /**
     * Undoes slideOutRight: 1 ms animators from 0 to 0 snap translationX back, the card becomes
     * visible and opaque again, backgrounds set by resetCard are cleared, and view visibility
     * returns to what the first step expects.
     */
    private void resetLayout(final View view) {
        List<Animator> items = new ArrayList<>();

        ObjectAnimator layoutAnimation = ObjectAnimator.ofFloat(this.moveLayout, "translationX", 0f, 0f);
        layoutAnimation.setDuration(1L);
        items.add(layoutAnimation);

        ObjectAnimator imgAnimation = ObjectAnimator.ofFloat(this.moveImage, "translationX", 0f, 0f);
        imgAnimation.setDuration(1L);
        items.add(imgAnimation);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(items);
        animatorSet.start();
        moveLayout.setVisibility(View.VISIBLE);
        moveLayout.setAlpha(1.0f);
        view.findViewById(2131296705).setBackground(null);
        view.findViewById(2131296934).setBackground(null);
        view.findViewById(2131296935).setVisibility(View.VISIBLE);
        view.findViewById(2131296787).setVisibility(View.GONE);
        view.findViewById(2131296745).setVisibility(View.GONE);

        // Start the guidance animation over again
        mHandlerRunnable = new Runnable() {
            @Override
            public void run() {
                showFirstStep(view);
            }
        };
        mHandler.postDelayed(mHandlerRunnable, 3000L);
    }

    /**
     * Fades the image back in, then starts the rightward slide 800 ms later, after the 300 ms
     * pulse has finished.
     */
    private void pulseStep(final View view) {
        pulseImage();
        mHandlerRunnable = new Runnable() {
            @Override
            public void run() {
                slideOutRight(view);
            }
        };
        mHandler.postDelayed(mHandlerRunnable, 800L);
    }

    /**
     * Reverse of pulseImage: over 300 ms the image fades to transparent while growing to 1.2 times
     * its size.
     */
    private void pulseOut() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this.moveImage, PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f), PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.2f), PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f));
        objectAnimator.setDuration(300L);
        objectAnimator.start();
    }

    /**
     * Over 300 ms the image fades in from transparent while shrinking from 1.2 times to normal
     * size; showFirstStep first sets alpha to 0 so the start matches.
     */
    private void pulseImage() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this.moveImage, PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f), PropertyValuesHolder.ofFloat("scaleX", 1.2f, 1.0f), PropertyValuesHolder.ofFloat("scaleY", 1.2f, 1.0f));
        objectAnimator.setDuration(300L);
        objectAnimator.start();
    }

    /**
     * First half of the cycle: image and card rise together over 1000 ms, the sensor image fades
     * in at 500 ms, and the card fades out at 1500 ms.
     */
    private void slideUp(final View view) {

        List<Animator> items = new ArrayList<>();

        // Integer math truncates: a 100 px dimension gives 200 / 3 = 66 px, and both views move up
        // by that amount.
        int margin = view.getResources().getDimensionPixelSize(2131165340) * 2 / 3;

        ObjectAnimator layoutAnimation = ObjectAnimator.ofFloat(this.moveImage, "translationY", 0f, -1 * margin);
        layoutAnimation.setDuration(1000L);
        items.add(layoutAnimation);

        ObjectAnimator imgAnimation = ObjectAnimator.ofFloat(this.moveLayout, "translationY", 0f, -1 * margin);
        imgAnimation.setDuration(1000L);
        items.add(imgAnimation);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(items);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
        mHandlerRunnable = new Runnable() {
            @Override
            public void run() {
                ImageView senser = (ImageView) view.findViewById(2131296992);
                senser.setBackgroundResource(2131231347);
                senser.setVisibility(View.VISIBLE);
                senser.setAlpha(0.0f);
                senser.animate().alpha(1.0f);
            }
        };
        mHandler.postDelayed(mHandlerRunnable, 500L);
        // This assignment replaces the 500 ms runnable before it runs, so mHandlerRunnable refers
        // to the 1500 ms fade step.
        mHandlerRunnable = new Runnable() {
            @Override
            public void run() {
                fadeOutCard(view);
            }
        };
        mHandler.postDelayed(mHandlerRunnable, 1500L);
    }

    /**
     * Fades the image, then the card, then after 800 ms swaps in the second step.
     */
    private void fadeOutCard(final View view) {
        pulseOut();

        // Waits for pulseOut's 300 ms animation before fading the card; this runnable is posted
        // without being stored in mHandlerRunnable.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GroupGuidanceDialog.this.moveLayout.animate().alpha(0.0f);
            }
        }, 300L);

        mHandlerRunnable = new Runnable() {
            @Override
            public void run() {
                showSecondStep(view);
            }
        };
        mHandler.postDelayed(mHandlerRunnable, 800L);
    }

    /**
     * Hides the card, the image and their surrounding views, shows the step view, and resets the
     * card 1500 ms later.
     */
    private void showSecondStep(final View view) {
        view.findViewById(2131296934).setVisibility(View.GONE);
        view.findViewById(2131296935).setVisibility(View.GONE);
        moveLayout.setVisibility(View.GONE);
        ((ImageView) view.findViewById(2131296992)).setVisibility(View.GONE);
        view.findViewById(2131296833).setVisibility(View.VISIBLE);
        mHandlerRunnable = new Runnable() {
            @Override
            public void run() {
                resetCard(view);
            }
        };
        mHandler.postDelayed(mHandlerRunnable, 1500L);
    }

    /**
     * Undoes slideUp: 1 ms animators snap translationY back to 0, the card becomes opaque and
     * visible, its backgrounds are set for the rightward half, and after 3000 ms the pulse step
     * begins.
     */
    private void resetCard(View view) {
        List<Animator> items = new ArrayList<>();

        ObjectAnimator layoutAnimation = ObjectAnimator.ofFloat(this.moveLayout, "translationY", 0f, 0f);
        layoutAnimation.setDuration(1L);
        items.add(layoutAnimation);

        ObjectAnimator imgAnimation = ObjectAnimator.ofFloat(this.moveImage, "translationY", 0f, 0f);
        imgAnimation.setDuration(1L);
        items.add(imgAnimation);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(items);
        set.start();

        moveLayout.setAlpha(1.0f);
        moveLayout.setVisibility(View.VISIBLE);

        view.findViewById(2131296705).setBackgroundResource(2131231107);
        view.findViewById(2131296934).setBackgroundResource(2131231109);
        view.findViewById(2131296934).setVisibility(View.VISIBLE);
        view.findViewById(2131296833).setVisibility(View.GONE);
        view.findViewById(2131296787).setVisibility(View.VISIBLE);
        // This view appears only when the application-wide guidance option is on; showFirstStep
        // hides it again at the start of each cycle.
        if (PmsApplication.isGuidanceOptionEnabled()) {
            view.findViewById(2131296745).setVisibility(View.VISIBLE);
        }
        mHandlerRunnable = new Runnable() {
            @Override
            public void run() {
                pulseStep(view);
            }
        };
        mHandler.postDelayed(mHandlerRunnable, 3000L);
    }

    /**
     * Starts a cycle with the image made transparent and then faded in, followed 800 ms later by
     * the upward slide.
     */
    private void showFirstStep(View view) {
        this.moveImage.setAlpha(0.0f);
        this.moveImage.setVisibility(View.VISIBLE);
        view.findViewById(2131296745).setVisibility(View.GONE);
        pulseImage();
        final View view2 = view;
        Runnable slideUpRunnable = new Runnable() {
            @Override
            public void run() {
                slideUp(view2);
            }
        };
        this.mHandlerRunnable = slideUpRunnable;
        this.mHandler.postDelayed(slideUpRunnable, 800L);
    }

    /**
     * The flag is stored in the arguments so it survives fragment re-creation; onCreateDialog
     * hides the checkbox when it is false.
     */
    public static GroupGuidanceDialog newInstance(Fragment targetFragment, boolean isShowCheckbox) {
        GroupGuidanceDialog messageSampleDialog = new GroupGuidanceDialog();
        messageSampleDialog.setTargetFragment(targetFragment, 0);
        messageSampleDialog.setCancelable(true);
        Bundle arg = new Bundle();
        arg.putBoolean("ArgumentsShowCheckBox", isShowCheckbox);
        messageSampleDialog.setArguments(arg);
        return messageSampleDialog;
    }

    public void dismiss() {
        // Allowing state loss lets this run from onPause, after the state may already be saved.
        dismissAllowingStateLoss();
    }

    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        // Committed allowing state loss so showing does not throw once the host's state has been
        // saved.
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @SuppressLint("InflateParams")
	@NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(2131492983, null);
        if (view == null) {
            // The lint suppression covers inflating with no parent; the view becomes the dialog's
            // content below.
            return null;
        }
        final View innerView = view;
        view.findViewById(2131296579).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupGuidanceDialog.this.dismiss();
            }
        });
        CheckBox checkBox = (CheckBox) view.findViewById(2131296645);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox state is written straight to preferences on every change, and a
                // toast is shown when it is unchecked.
                PrefUtil.setGroupingGuidance(GroupGuidanceDialog.this.getActivity(), isChecked);
                if (!isChecked) {
                    ToastHelper.getInstance().showToast(GroupGuidanceDialog.this.getActivity(), 2131690321, 1);
                }
            }
        });
        Bundle arguments = getArguments();
        // Missing arguments leave the checkbox visible; only an explicit false hides it.
        if (arguments != null && !arguments.getBoolean("ArgumentsShowCheckBox")) {
            view.findViewById(2131296645).setVisibility(View.GONE);
        }
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        UiUtil.setDialogSize(dialog, view);
        this.moveImage = (ImageView) view.findViewById(2131296624);
        this.moveLayout = (LinearLayout) view.findViewById(2131296936);
        // Created on the thread running onCreateDialog, so every posted step runs on that thread's
        // looper.
        this.mHandler = new Handler();
        Runnable firstStepRunnable = new Runnable() {
            @Override
            public void run() {
                showFirstStep(innerView);
            }
        };
        this.mHandlerRunnable = firstStepRunnable;
        // The first cycle starts 3000 ms after the dialog is built.
        this.mHandler.postDelayed(firstStepRunnable, 3000L);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ToastHelper.getInstance().cancelToast();
        if (this.mHandlerRunnable != null) {
            // Removes only the step currently held in mHandlerRunnable.
            this.mHandler.removeCallbacks(this.mHandlerRunnable);
        }
        // Reports the dismissal to the target fragment by tag; a target that does not implement
        // SelectionListener is skipped through the ignored ClassCastException.
        try {
            ((SelectionListener) getTargetFragment()).onSelected("GroupGuidanceDialogFrag");
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onPause() {
        // Dismissing on pause stops the loop and notifies the target whenever the host leaves the
        // foreground.
        dismiss();
        super.onPause();
    }
}
