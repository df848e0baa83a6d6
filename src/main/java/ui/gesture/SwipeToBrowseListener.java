/*
 * Watches touches for a rightward swipe. The x position is recorded when a finger goes down. On up
 * or cancel, a move of more than 450 px to the right calls handleBack on the activity's fragment
 * tagged "BrowseFragment".
 */
package ui.gesture;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.fragments.BrowseFragment;

public class SwipeToBrowseListener implements View.OnTouchListener {
    private final Fragment fragment;
    /**
     * Holds the x coordinate of the latest down event, in the touched view's coordinates.
     */
    private float lastX;

    public SwipeToBrowseListener(Fragment fragment) {
        this.fragment = fragment;
    }

    private void recordStartX(MotionEvent event) {
        this.lastX = event.getX();
    }

    private boolean isSwipeFarEnough(MotionEvent event) {
        // Only rightward moves count. For example, a down at 100 and an up at 600 gives 500 > 450
        // and triggers, while any leftward move gives a negative difference.
        if (event.getX() - this.lastX > 450.0f) {
            openBrowseFragment();
            return true;
        }
        return false;
    }

    private void openBrowseFragment() {
        Fragment findFragmentByTag;
        FragmentActivity activity = this.fragment.getActivity();
        // Nothing happens when there is no activity or no fragment with that tag, or when the
        // tagged fragment is not a BrowseFragment.
        if (activity == null || (findFragmentByTag = activity.getSupportFragmentManager().findFragmentByTag("BrowseFragment")) == null || !(findFragmentByTag instanceof BrowseFragment)) {
            return;
        }
        ((BrowseFragment) findFragmentByTag).handleBack();
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouch(View view, MotionEvent event) {
        // Events whose action index is above 1 are consumed without any swipe handling.
        if (event.getActionIndex() > 1) {
            return true;
        }
        // Masking with 255 strips the pointer-index bits. Code 0 is ACTION_DOWN, 1 is ACTION_UP
        // and 3 is ACTION_CANCEL; every other action returns false.
        int actionCode = event.getAction() & 255;
        if (actionCode != 0) {
            if (actionCode != 1 && actionCode != 3) {
                return false;
            }
            // The up or cancel is consumed only when it triggered the swipe; otherwise it passes
            // on.
            if (isSwipeFarEnough(event)) {
                return true;
            }
        } else {
            recordStartX(event);
        }
        return false;
    }
}
