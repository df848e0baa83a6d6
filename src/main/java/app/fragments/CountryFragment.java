/*
 * Shows the launcher repository's country items in a list and stores the one the user taps as the
 * selected country. onCreateView sets up the list and its click listener. onActivityCreated then
 * fills the list from the shared repository and passes the current selection to the adapter, so it
 * relies on the view already existing. A tap writes the item's id to preferences, asks the
 * repository to update its launcher items, then pops this fragment from the settings activity.
 */
package app.fragments;

import app.adapter.MenuOptionAdapter;
import app.launcher.country.CountryItem;
import app.launcher.country.LauncherRepository;
import R.PrefUtil;
import R.UiUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zennolor.musiccontrol.PmsApplication;
import com.zennolor.musiccontrol.ui.activity.SettingActivity;

import java.util.ArrayList;

public class CountryFragment extends Fragment implements AdapterView.OnItemClickListener {
   private PmsApplication application;
   private LauncherRepository countryController;
   private ArrayList<CountryItem> countries = new ArrayList();
   private MenuOptionAdapter countryAdapter;
   private ListView listView;

   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.application = (PmsApplication)this.getActivity().getApplication();
      LauncherRepository repository = PmsApplication.getLauncherRepository();
      this.countryController = repository;
      this.countries = repository.getCountryItems();
      CountryItem selected = repository.getSelectedCountry();
      // The adapter wraps the same countries list that onItemClick indexes by position, so a
      // tapped row maps straight to its item.
      this.countryAdapter = new MenuOptionAdapter(this.getActivity(), this.countries, selected);
      this.listView.setAdapter(this.countryAdapter);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View rootView = inflater.inflate(2131493054, container, false);
      ListView list = (ListView)rootView.findViewById(2131296729);
      this.listView = list;
      list.setOnItemClickListener(this);
      return rootView;
   }

   /**
    * Each cleanup step is guarded by a null check, so destroying a fragment whose view or adapter
    * was never set up does nothing for that part.
    */
   public void onDestroy() {
      super.onDestroy();
      ListView list = this.listView;
      if (list != null) {
         list.setAdapter(null);
         this.listView.setOnItemClickListener(null);
         this.listView = null;
      }

      ArrayAdapter adapter = this.countryAdapter;
      if (adapter != null) {
         adapter.clear();
         this.countryAdapter = null;
      }

   }

   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if (UiUtil.isIntervalElapsed(500L)) {
         // The preference is written before updateLauncherItems is called, and the fragment is
         // popped only after both steps.
         PrefUtil.putIntPref(this.application, "SelectedCountry", this.countries.get(position).getId());
         this.countryController.updateLauncherItems();
         ((SettingActivity)this.getActivity()).popFragment();
      }
   }

   public void onResume() {
      super.onResume();
      // Forces the visible rows to redraw each time the fragment comes back to the front, using
      // the list bound in onCreateView.
      this.listView.invalidateViews();
   }
}
