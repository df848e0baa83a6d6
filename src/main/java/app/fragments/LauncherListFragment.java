/*
 * Lets the user check or uncheck launcher items kept by the LauncherRepository, and shows the
 * selected country's name on the done button. onActivityCreated builds the adapter over the shared
 * launcherItems list, and onResume refills that list from the repository and refreshes the views.
 * Each item click flips both the row's checkbox and the repository entry, and onDestroy saves the
 * selection before dropping listeners. On first creation onCreateView runs before the adapter
 * exists, so the list only gets its adapter in onActivityCreated.
 */
package app.fragments;

import com.zennolor.musiccontrol.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.adapter.LauncherAdapter;
import app.launcher.country.CountryItem;
import app.launcher.country.LauncherRepository;
import R.UiUtil;

import com.zennolor.avc.diga.musicstreaming.data.LauncherItem;
import com.zennolor.musiccontrol.PmsApplication;
import com.zennolor.musiccontrol.ui.activity.SettingActivity;

import java.util.ArrayList;

public class LauncherListFragment extends Fragment
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PmsApplication app;
    private LauncherRepository launcherRepository;
    private LauncherAdapter launcherAdapter;
    private ListView listView;
    private Button doneButton;
    /**
     * The adapter is given this same list instance, so it has to be changed in place with clear
     * and addAll, never replaced, or the adapter stops seeing the rows.
     */
    private final ArrayList<LauncherItem> launcherItems = new ArrayList<>();
    /**
     * A no-op listener that is handed to the adapter as its click listener.
     */
    private final View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // do nothing
        }
    };

    public static LauncherListFragment newInstance() {
        return new LauncherListFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = (PmsApplication) getActivity().getApplication();
        launcherRepository = PmsApplication.getLauncherRepository();
        launcherAdapter = new LauncherAdapter(getActivity(), launcherItems, emptyClickListener);
        launcherAdapter.setCheckListener(launcherRepository);
        // On first creation launcherAdapter is still null when onCreateView sets it, so this call
        // is the one that attaches the real adapter.
        listView.setAdapter(launcherAdapter);
    }

    @Override
    public void onClick(View v) {
        // Any click arriving while UiUtil.isIntervalElapsed(500L) returns false is dropped before
        // either id is checked.
        if (!UiUtil.isIntervalElapsed(500L)) {
            return;
        }
        // This is the id doneButton was looked up with, so the done button opens the settings
        // fragment through the host; the cast requires the host to be a SettingActivity.
        if (v.getId() == 2131296913) {
            ((SettingActivity) getActivity()).openSettingsFragment();
        }

        if (v.getId() == 2131296430) {
            getActivity().finish();
            // Called right after finish so this pair of animations is used for the closing
            // transition.
            getActivity().overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_slide_down);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131493031, container, false);
        listView = view.findViewById(2131296728);
        listView.setAdapter(launcherAdapter);
        listView.setOnItemClickListener(this);

        // done button changes it text depending on selected country in onResume
        doneButton = view.findViewById(2131296913);
        doneButton.setOnClickListener(this);
        view.findViewById(2131296430).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        // The selection is saved before super.onDestroy and before the adapter and list are
        // released.
        launcherRepository.saveSelectedItems();
        super.onDestroy();

        if (listView != null) {
            listView.setAdapter(null);
            listView.setOnItemClickListener(null);
            listView = null;
        }

        if (launcherAdapter != null) {
            launcherAdapter.setCheckListener(null);
            launcherAdapter.setClickListener(null);
            launcherAdapter = null;
        }

        if (doneButton != null) {
            doneButton.setOnClickListener(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CheckBox checkBox = view.findViewById(2131296260);
        checkBox.setChecked(!checkBox.isChecked());
        // Position indexes launcherItems directly, which lines up with the rows because the
        // adapter shares this list.
        LauncherItem launcherItem = launcherItems.get(position);
        // The item's own flag, not the checkbox, decides the repository change; an item that was
        // checked when clicked becomes unchecked and is removed.
        if (launcherItem.isChecked()) {
            launcherItem.setChecked(false);
            launcherRepository.removeItem(launcherItem);
        } else {
            launcherItem.setChecked(true);
            launcherRepository.addItem(launcherItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps repeated resumes from duplicating rows.
        launcherItems.clear();
        CountryItem countryItem = launcherRepository.getSelectedCountry();
        String doneString = app.getString(countryItem.getNameId());
        doneButton.setText(doneString);
        launcherItems.addAll(launcherRepository.getServiceItems());
        launcherAdapter.notifyDataSetChanged();
        // Returns to the first row and redraws the visible rows so checkboxes match the refreshed
        // items.
        listView.setSelection(0);
        listView.invalidateViews();
    }
}
