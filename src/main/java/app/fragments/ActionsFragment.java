/*
 * Turns three button clicks in its inflated layout into previous, next and finish callbacks on an
 * ActionListener. The listener is chosen in onAttach, cleared in onDetach, and read again at each
 * click, so a click with no listener does nothing.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class ActionsFragment extends Fragment {
   private ActionListener listener;

   /**
    * Each click handler reads the field at click time instead of capturing it, so a listener set
    * or cleared later is honoured; with null the click is dropped.
    */
   private static final void onPreviousClick(ActionsFragment fragment, View view) {
      ActionListener current = fragment.listener;
      if (current != null) {
         current.onPrevious();
      }

   }

   private static final void onNextClick(ActionsFragment fragment, View view) {
      ActionListener current = fragment.listener;
      if (current != null) {
         current.onNext();
      }

   }

   private static final void onFinishClick(ActionsFragment fragment, View view) {
      ActionListener current = fragment.listener;
      if (current != null) {
         current.onFinish();
      }

   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // Resolution order is target fragment first, then parent fragment, then the host context;
      // the first that implements ActionListener wins, and if none does the field stays null.
      Fragment targetFragment = this.getTargetFragment();
      ActionListener fromTarget = targetFragment instanceof ActionListener ? (ActionListener) targetFragment : null;
      Fragment parentFragment = this.getParentFragment();
      ActionListener fromParent = parentFragment instanceof ActionListener ? (ActionListener) parentFragment : null;
      ActionListener found = fromTarget;
      if (found == null) {
         found = fromParent;
         if (fromParent == null) {
            found = context instanceof ActionListener ? (ActionListener) context : null;
         }
      }

      this.listener = found;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(2131493020, container, false);
   }

   @Override
   public void onDetach() {
      super.onDetach();
      // Dropping the reference means clicks after detach reach no callback.
      this.listener = null;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Each button is optional; a layout without one of these ids simply leaves that action
      // unwired.
      View button = view.findViewById(2131296456);
      if (button != null) {
         button.setOnClickListener(v -> onPreviousClick(this, v));
      }

      button = view.findViewById(2131296447);
      if (button != null) {
         button.setOnClickListener(v -> onNextClick(this, v));
      }

      button = view.findViewById(2131296452);
      if (button != null) {
         button.setOnClickListener(v -> onFinishClick(this, v));
      }

   }

   public interface ActionListener {
      void onNext();

      void onPrevious();

      void onFinish();
   }
}
