/*
 * Shows the current scene settings for the selected device, lets the user toggle link style, and
 * opens the track or item screens. onActivityCreated gets two activity-scoped view models built
 * for the name in SelectedNameViewModel. LinkStyleLedViewModel supplies the scene info and an
 * activity value, and SpeakerLoginViewModel receives that value as an error code. Each new scene
 * info rebinds the title, subtitle and switch. Both cards replace this fragment in the same
 * container under the browse back stack name that SceneListFragment also uses.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import kotlin.Pair;
import app.devices.LinkStyleLedViewModel;
import app.devices.SceneInfo;
import app.devices.SelectedNameViewModel;
import app.devices.SpeakerLoginViewModel;
import app.di.ViewModelFactories;

public final class SettingsFragment extends Fragment {
   public static final SettingsFragment.Companion Companion = new SettingsFragment.Companion();
   /**
    * Shared with SceneListFragment through the activity; it drives the scene views and receives
    * the link style switch.
    */
   private LinkStyleLedViewModel viewModel;
   private SpeakerLoginViewModel activityViewModel;

   /**
    * A null sceneInfo leaves the views as they were. The scene must be an index of getGroupIcons();
    * otherwise the lookup throws.
    */
   private static final void bindSceneInfo(TextView title, TextView subtitle, Switch toggle, SettingsFragment fragment, SceneInfo sceneInfo) {
      if (sceneInfo != null) {
         // The title shown is the first element of the pair found at the scene's index.
         title.setText((CharSequence)((Pair)SceneInfo.Companion.getGroupIcons()
               .get(sceneInfo.getScene()))
            .getFirst());
         subtitle.setText((CharSequence)sceneInfo.getSongTitle());
         // Detach the listener so restoring the state does not write back to the view model
         toggle.setOnCheckedChangeListener(null);
         toggle.setChecked(sceneInfo.getSongIsAvailable());
         // The subtitle's enabled state follows the switch; for example, a scene with no available
         // song shows a disabled subtitle.
         subtitle.setEnabled(toggle.isChecked());
         // Attached again only after the state is restored, so only later user changes reach
         // onLinkStyleChecked.
         toggle.setOnCheckedChangeListener((button, isChecked) -> onLinkStyleChecked(fragment, subtitle, button, isChecked));
      }

   }

   /**
    * Writes the new state to the shared model and updates the subtitle at once, without waiting
    * for new scene info.
    */
   private static final void onLinkStyleChecked(SettingsFragment fragment, TextView subtitle, CompoundButton view, boolean isChecked) {
      LinkStyleLedViewModel model = fragment.viewModel;
      model.setLinkStyle(isChecked);
      subtitle.setEnabled(isChecked);
   }

   /**
    * Null values are dropped; each non-null value is forwarded to the login model as an error
    * code.
    */
   private static final void onActivityValueChanged(SettingsFragment fragment, Integer value) {
      if (value != null) {
         SpeakerLoginViewModel model = fragment.activityViewModel;
         model.postErrorCode(value);
      }

   }

   /**
    * Puts a new TrackPickerFragment into the shared container under the browse name; a missing
    * fragment manager makes the click do nothing.
    */
   private static final void openTrackPicker(SettingsFragment fragment, View it) {
      FragmentManager manager = fragment.getFragmentManager();
      if (manager != null) {
         FragmentTransaction transaction = manager.beginTransaction();
         if (transaction != null) {
            FragmentTransaction replaced = transaction.replace(2131296630, (Fragment)(new TrackPickerFragment()));
            if (replaced != null) {
               replaced = replaced.addToBackStack("browse");
               if (replaced != null) {
                  replaced.commit();
               }
            }
         }
      }

   }

   /**
    * Same transaction as openTrackPicker but with an ItemGridFragment.
    */
   private static final void openItemGrid(SettingsFragment fragment, View it) {
      FragmentManager manager = fragment.getFragmentManager();
      if (manager != null) {
         FragmentTransaction transaction = manager.beginTransaction();
         if (transaction != null) {
            FragmentTransaction replaced = transaction.replace(2131296630, (Fragment)(new ItemGridFragment()));
            if (replaced != null) {
               replaced = replaced.addToBackStack("browse");
               if (replaced != null) {
                  replaced.commit();
               }
            }
         }
      }

   }

   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      FragmentActivity activity = this.requireActivity();
      Context context = this.requireContext();
      ViewModel model = ViewModelProviders.of(activity).get(SelectedNameViewModel.class);
      SelectedNameViewModel name = (SelectedNameViewModel)model;
      ViewModelFactories factories = ViewModelFactories.INSTANCE;
      // Both models are requested from the activity with factories keyed by the selected name; an
      // instance already stored on the activity is returned as it is.
      model = ViewModelProviders.of(
            activity, factories.createSpeakerLoginFactory(context, name.getSelectedName())
         )
         .get(SpeakerLoginViewModel.class);
      this.activityViewModel = (SpeakerLoginViewModel)model;
      model = ViewModelProviders.of(activity, factories.createLinkStyleLedFactory(name.getSelectedName()))
         .get(LinkStyleLedViewModel.class);
      this.viewModel = (LinkStyleLedViewModel)model;
      View root = this.getView();
      if (root != null) {
         TextView title = (TextView)root.findViewById(2131297105);
         Switch toggle = (Switch)root.findViewById(2131296765);
         TextView subtitle = (TextView)root.findViewById(2131296948);
         CardView trackCard = (CardView)root.findViewById(2131296439);
         CardView gridCard = (CardView)root.findViewById(2131296437);
         // Starting state before any scene info arrives: both cards are clickable, and the
         // subtitle stays disabled until bindSceneInfo sets it from the switch.
         trackCard.setEnabled(true);
         gridCard.setEnabled(true);
         subtitle.setEnabled(false);
         LinkStyleLedViewModel sceneModel = this.viewModel;

         // Both observers follow the view lifecycle, so they are removed along with the view.
         sceneModel.getSceneInfo().observe(this.getViewLifecycleOwner(), sceneInfo -> bindSceneInfo(title, subtitle, toggle, this, sceneInfo));
         sceneModel = this.viewModel;

         sceneModel.getActivityValue().observe(this.getViewLifecycleOwner(), value -> onActivityValueChanged(this, value));
         trackCard.setOnClickListener(it -> openTrackPicker(this, it));
         gridCard.setOnClickListener(it -> openItemGrid(this, it));
      }
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(2131493019, container, false);
      return view;
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * Takes no arguments; all state comes from the activity-scoped view models.
       */
      public final SettingsFragment newInstance() {
         return new SettingsFragment();
      }
   }
}
