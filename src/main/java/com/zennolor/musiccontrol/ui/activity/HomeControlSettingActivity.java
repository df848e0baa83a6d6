/*
 * Runs the setup flow for controlling home appliances through one target speaker, whose id comes
 * from the launching intent. onCreate builds three view models keyed by that id and shows a
 * license screen in R.id.base. It then watches one-shot flags on SpeakerLoginViewModel and swaps
 * screens in R.id.fragment when they fire. Fragment callbacks build up one shared deviceParam JSON
 * object (category, name, brand, model, optional old GUID and channel) and push screens under the
 * back-stack names "login", "warning" and "register", which later steps pop as a group.
 * Registration goes through registerDevice and is reported back with setResult. Search credentials
 * and position are saved to the instance bundle and restored on recreation.
 */
package com.zennolor.musiccontrol.ui.activity;

import app.dialog.CastAppDialog;
import app.dialog.ConfirmDialog;
import app.devices.SelectedNameViewModel;
import app.devices.SpeakerLoginViewModel;
import app.devices.SpeakerViewModel;
import app.di.ViewModelFactories;
import app.fragments.ActionFragment;
import app.fragments.ActionsFragment;
import app.fragments.ConfirmFragment;
import app.fragments.HomeControlFragment;
import app.fragments.HomeLicenseFragment;
import app.fragments.LicenseFragment2;
import app.fragments.LoginFragment;
import app.fragments.PrivacyWarningFragment;
import app.fragments.SearchFragment2;
import app.ir.Region;
import app.settings2.Device2;
import app.settings2.DeviceType;
import app.device.SpeakerManager;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.zennolor.musiccontrol.R;
import com.zennolor.musiccontrol.ui.widget.AllPlaySpeakerCompatImageView;

import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * スマートホーム家電のコントロール・セットアップを行う.
 */
public final class HomeControlSettingActivity extends AppCompatActivity
        implements ActionsFragment.ActionListener, ConfirmFragment.Listener, SearchFragment2.SearchCallback,
        LicenseFragment2.Listener, LoginFragment.LoginListener, HomeControlFragment.ControlListener,
        ConfirmDialog.ConfirmListener, ActionFragment.ActionListener, PrivacyWarningFragment.Listener {

    /**
     * Shared instance of the nested Companion class, built through its marker constructor; the
     * class declares no members besides its constructors.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Activity-scoped view model that receives the target speaker id once in onCreate; no other
     * method here reads it.
     */
    private SelectedNameViewModel targetSpeakerViewModel;
    /**
     * Central state for the flow: the credential LiveData (user, password, paKey), the deviceParam
     * JSON that the callbacks fill in, and the one-shot flags observed in onCreate. Each callback
     * that needs credentials throws IllegalStateException when any of the three has no value.
     */
    private SpeakerLoginViewModel viewModel;
    /**
     * Holds the interactive-search inputs (user, password, paKey, brand, region, offset);
     * onDeviceInfoEntered fills it and the instance bundle carries it across process death.
     */
    private SpeakerViewModel irInteractiveSearchViewModel;

    /**
     * Replaces whatever is in R.id.fragment, so at most one flow screen is shown there at a time.
     * A non-null backStack name records the transaction so a later popBackStack(name, 1) can undo
     * it; with null the replacement cannot be undone by back or by a named pop. commit() is
     * asynchronous and throws IllegalStateException if called after the activity state was saved.
     */
    private void showFragment(Fragment fragment, String backStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
        transaction.replace(R.id.fragment, fragment);
        // Callers pass null for screens that should become the new base of the flow, such as
        // HomeControlFragment, ActionFragment and the ready LoginFragment.
        if (backStack != null) {
            transaction.addToBackStack(backStack);
        }
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra becomes the empty string, so the factories, the selected-name holder and
        // the image observer always receive a non-null id.
        String targetSpeakerId = getIntent().getStringExtra("com.zennolor.musiccontrol.ui.activity.HomeControlSettingActivity.TargetSpeakerId");
        if (targetSpeakerId == null) {
            targetSpeakerId = "";
        }
        // ViewModelProviders returns the same instance for this activity across configuration
        // changes, so setSelectedName below overwrites the value on each recreation with the same
        // intent id.
        ViewModel viewModel2 = ViewModelProviders.of(this).get(SelectedNameViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel2, "of(this).get(HomeControl…rIdViewModel::class.java)");
        SelectedNameViewModel selectedNameViewModel = (SelectedNameViewModel) viewModel2;
        this.targetSpeakerViewModel = selectedNameViewModel;
        // Right after the assignment this cannot be null; the same guard pattern appears before
        // every field use and throws UninitializedPropertyAccessException naming the field when it
        // would be. It only matters if a field is read before onCreate assigns it.
        if (selectedNameViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("targetSpeakerViewModel");
            selectedNameViewModel = null;
        }
        selectedNameViewModel.setSelectedName(targetSpeakerId);
        ViewModelFactories injector = ViewModelFactories.INSTANCE;
        // The factory receives this activity and the speaker id, but ViewModelProvider only calls
        // it when no SpeakerLoginViewModel exists yet. On a configuration change the surviving
        // instance is returned unchanged.
        ViewModel viewModel3 = ViewModelProviders.of(this, injector.createSpeakerLoginFactory(this, targetSpeakerId)).get(SpeakerLoginViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel3, "of(this, Injector.provid…ingViewModel::class.java)");
        this.viewModel = (SpeakerLoginViewModel) viewModel3;
        // Same provider pattern for the search view model; its factory takes only the speaker id.
        ViewModel viewModel4 = ViewModelProviders.of(this, injector.createSpeakerFactory(targetSpeakerId)).get(SpeakerViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel4, "of(\n            this,\n  …rchViewModel::class.java)");
        this.irInteractiveSearchViewModel = (SpeakerViewModel) viewModel4;
        // Must precede every findViewById call and every transaction that targets R.id.base or
        // R.id.fragment.
        setContentView(R.layout.activity_home_control_setting);
        // On first launch only the license screen is added, with no back-stack entry. On
        // recreation the fragment manager restores fragments itself, so adding again would stack a
        // second copy; instead the view-model fields are refilled from the bundle for the case
        // where the process died and the view models were rebuilt empty.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.base, new HomeLicenseFragment()).commit();
        } else {
            // The JSON text written in onSaveInstanceState; getString returns null if the key is
            // absent.
            String deviceParamPayload = savedInstanceState.getString("DeviceParam");
            // Any failure, including a missing or malformed string, is swallowed, and deviceParam
            // keeps whatever the view model already held.
            try {
                SpeakerLoginViewModel speakerLoginViewModel = this.viewModel;
                if (speakerLoginViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    speakerLoginViewModel = null;
                }
                speakerLoginViewModel.setDeviceParam(new JSONObject(deviceParamPayload));
            } catch (Exception e) {
            }
            SpeakerViewModel speakerViewModel = this.irInteractiveSearchViewModel;
            if (speakerViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("irInteractiveSearchViewModel");
                speakerViewModel = null;
            }
            // Each read defaults to "" so the setters always get a non-null string, even from a
            // bundle saved before these keys were written.
            String string = savedInstanceState.getString("InteractiveSearchUser", "");
            Intrinsics.checkNotNullExpressionValue(string, "savedInstanceState.getSt…ERACTIVE_SEARCH_USER, \"\")");
            speakerViewModel.setUser(string);
            SpeakerViewModel speakerViewModel2 = this.irInteractiveSearchViewModel;
            if (speakerViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("irInteractiveSearchViewModel");
                speakerViewModel2 = null;
            }
            String string2 = savedInstanceState.getString("InteractiveSearchPassword", "");
            Intrinsics.checkNotNullExpressionValue(string2, "savedInstanceState.getSt…TIVE_SEARCH_PASSWORD, \"\")");
            speakerViewModel2.setPassword(string2);
            SpeakerViewModel speakerViewModel3 = this.irInteractiveSearchViewModel;
            if (speakerViewModel3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("irInteractiveSearchViewModel");
                speakerViewModel3 = null;
            }
            String string3 = savedInstanceState.getString("InteractiveSearchPaKey", "");
            Intrinsics.checkNotNullExpressionValue(string3, "savedInstanceState.getSt…ACTIVE_SEARCH_PA_KEY, \"\")");
            speakerViewModel3.setPaKey(string3);
            SpeakerViewModel speakerViewModel4 = this.irInteractiveSearchViewModel;
            if (speakerViewModel4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("irInteractiveSearchViewModel");
                speakerViewModel4 = null;
            }
            // Restarts an interrupted interactive search when its screen is restored.
            if (speakerViewModel4.getSearchResultView().getValue() == null && (getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof SearchFragment2)) {
                // Re-runs region selection with the values saved from the search view model. The
                // third argument comes from the key that onSaveInstanceState fills from
                // getOffset(), so the search resumes at the saved position.
                SpeakerViewModel speakerViewModel5 = this.irInteractiveSearchViewModel;
                if (speakerViewModel5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("irInteractiveSearchViewModel");
                    speakerViewModel5 = null;
                }
                // getInt yields 0 when the key is missing.
                int brand = savedInstanceState.getInt("InteractiveSearchBrand");
                String string4 = savedInstanceState.getString("InteractiveSearchRegion", "");
                Intrinsics.checkNotNullExpressionValue(string4, "savedInstanceState.getSt…ACTIVE_SEARCH_REGION, \"\")");
                speakerViewModel5.selectRegion(brand, string4, savedInstanceState.getInt("InteractiveSearchDeviceId"));
            }
        }
        // targetSpeakerId is reassigned above when the extra is null, so it is not effectively
        // final; this copy is what the lambda captures.
        final String speakerId = targetSpeakerId;
        SpeakerLoginViewModel speakerLoginViewModel2 = this.viewModel;
        if (speakerLoginViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            speakerLoginViewModel2 = null;
        }
        // Observers are tied to this activity's lifecycle and receive the current value again
        // after a recreation. For that reason each flag handler below clears its flag after
        // acting, so a screen or dialog is not shown twice.
        speakerLoginViewModel2.getSpeakerView().observe(this, speaker -> onSpeakerChanged(this, speakerId, speaker));
        SpeakerLoginViewModel speakerLoginViewModel3 = this.viewModel;
        if (speakerLoginViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            speakerLoginViewModel3 = null;
        }
        // Feeds the title text view with the speaker's name whenever the view model publishes one.
        speakerLoginViewModel3.getSpeakerName().observe(this, name -> onSpeakerNameChanged(this, name));
        // The close button goes through onBackPressed, so it follows the same back-stack rules as
        // the system back key.
        findViewById(R.id.close).setOnClickListener(view -> onCloseClicked(this, view));
        SpeakerLoginViewModel speakerLoginViewModel4 = this.viewModel;
        if (speakerLoginViewModel4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            speakerLoginViewModel4 = null;
        }
        // Starts the terms-then-privacy-then-login sequence when the view model reports that a
        // login is needed.
        speakerLoginViewModel4.getLoginRequiredView().observe(this, value -> onLoginRequiredChanged(this, value));
        SpeakerLoginViewModel speakerLoginViewModel5 = this.viewModel;
        if (speakerLoginViewModel5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            speakerLoginViewModel5 = null;
        }
        // Shows the login-failure dialog; its positive button closes the activity through
        // onPositiveResult.
        speakerLoginViewModel5.getCredentialInvalidView().observe(this, value -> onCredentialInvalidChanged(this, value));
        SpeakerLoginViewModel speakerLoginViewModel6 = this.viewModel;
        if (speakerLoginViewModel6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            speakerLoginViewModel6 = null;
        }
        // Shows the action screen as a new base when the view model asks for it.
        speakerLoginViewModel6.getNeedGoogleHomeLinkView().observe(this, value -> onNeedGoogleHomeLinkChanged(this, value));
        SpeakerLoginViewModel speakerLoginViewModel7 = this.viewModel;
        if (speakerLoginViewModel7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            speakerLoginViewModel7 = null;
        }
        // Shows the login screen with a true argument as a new base.
        speakerLoginViewModel7.getReadyView().observe(this, value -> onReadyChanged(this, value));
        SpeakerLoginViewModel speakerLoginViewModel8 = this.viewModel;
        if (speakerLoginViewModel8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            speakerLoginViewModel8 = null;
        }
        // Fills an empty container with the control screen once a device list arrives.
        speakerLoginViewModel8.getRegisteredDevicesView().observe(this, devices -> onRegisteredDevicesChanged(this, devices));
        SpeakerLoginViewModel speakerLoginViewModel9 = this.viewModel;
        if (speakerLoginViewModel9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            speakerLoginViewModel9 = null;
        }
        // Maps a reported error code to one of two dialogs.
        speakerLoginViewModel9.getErrorCodeView().observe(this, code -> onErrorCodeChanged(this, code));
        SpeakerLoginViewModel speakerLoginViewModel10 = this.viewModel;
        if (speakerLoginViewModel10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            speakerLoginViewModel10 = null;
        }
        // Records the registration outcome as the activity result.
        speakerLoginViewModel10.getRegisteredView().observe(this, value -> onRegisteredChanged(this, value));
        SpeakerLoginViewModel speakerLoginViewModel11 = this.viewModel;
        if (speakerLoginViewModel11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            speakerLoginViewModel11 = null;
        }
        // Shows the cast-app dialog on request.
        speakerLoginViewModel11.getShowCastAppDialogView().observe(this, value -> onShowCastAppDialogChanged(this, value));
    }

    /**
     * Reacts only to TRUE; FALSE and null leave the screen as it is. The dialog is shown with no
     * tag, so onPositiveResult does not match it, and the flag is cleared right after so a
     * redelivered value does not open a second dialog.
     */
    private static void onShowCastAppDialogChanged(HomeControlSettingActivity this$0, Boolean value) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (Intrinsics.areEqual(value, Boolean.TRUE)) {
            CastAppDialog dialog = CastAppDialog.COMPANION.create();
            FragmentManager supportFragmentManager = this$0.getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
            dialog.show(supportFragmentManager, null);
            SpeakerLoginViewModel speakerLoginViewModel = this$0.viewModel;
            if (speakerLoginViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                speakerLoginViewModel = null;
            }
            speakerLoginViewModel.clearShowCastAppDialog();
        }
    }

    /**
     * Writes deviceParam as JSON text plus six search fields under the keys that onCreate reads
     * back. Brand, region and device id are only read back when the search screen is being
     * restored with no result yet.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        SpeakerLoginViewModel speakerLoginViewModel = this.viewModel;
        SpeakerViewModel speakerViewModel = null;
        if (speakerLoginViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            speakerLoginViewModel = null;
        }
        // JSONObject.toString() serializes the whole object, so every key the callbacks have added
        // survives process death.
        outState.putString("DeviceParam", speakerLoginViewModel.getDeviceParam().toString());
        SpeakerViewModel speakerViewModel2 = this.irInteractiveSearchViewModel;
        if (speakerViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("irInteractiveSearchViewModel");
            speakerViewModel2 = null;
        }
        outState.putString("InteractiveSearchUser", speakerViewModel2.getUser());
        SpeakerViewModel speakerViewModel3 = this.irInteractiveSearchViewModel;
        if (speakerViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("irInteractiveSearchViewModel");
            speakerViewModel3 = null;
        }
        outState.putString("InteractiveSearchPassword", speakerViewModel3.getPassword());
        SpeakerViewModel speakerViewModel4 = this.irInteractiveSearchViewModel;
        if (speakerViewModel4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("irInteractiveSearchViewModel");
            speakerViewModel4 = null;
        }
        outState.putString("InteractiveSearchPaKey", speakerViewModel4.getPaKey());
        SpeakerViewModel speakerViewModel5 = this.irInteractiveSearchViewModel;
        if (speakerViewModel5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("irInteractiveSearchViewModel");
            speakerViewModel5 = null;
        }
        outState.putInt("InteractiveSearchBrand", speakerViewModel5.getBrand());
        SpeakerViewModel speakerViewModel6 = this.irInteractiveSearchViewModel;
        if (speakerViewModel6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("irInteractiveSearchViewModel");
            speakerViewModel6 = null;
        }
        outState.putString("InteractiveSearchRegion", speakerViewModel6.getRegion());
        SpeakerViewModel speakerViewModel7 = this.irInteractiveSearchViewModel;
        if (speakerViewModel7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("irInteractiveSearchViewModel");
        } else {
            speakerViewModel = speakerViewModel7;
        }
        // The offset is stored under the device-id key and comes back as the third argument to
        // selectRegion in onCreate.
        outState.putInt("InteractiveSearchDeviceId", speakerViewModel.getOffset());
    }

    /**
     * When state is already saved, popBackStackImmediate is never called, since the fragment
     * manager cannot change its back stack after that point. On API 25 and below such a press is
     * dropped; on newer releases it goes to the default handling. Otherwise one entry is popped:
     * if none was popped, or the pop left R.id.fragment empty (for example popping the only
     * "login" entry), the default handling runs too.
     */
    @Override
    public void onBackPressed() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
        boolean isStateSaved = supportFragmentManager.isStateSaved();
        if (!isStateSaved || Build.VERSION.SDK_INT > 25) {
            if (isStateSaved || !supportFragmentManager.popBackStackImmediate()) {
                super.onBackPressed();
            } else if (supportFragmentManager.findFragmentById(R.id.fragment) == null) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Applies the exit animation only when the activity is really finishing, not when it is merely
     * paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            // The first resource animates the screen coming in and the second this one leaving.
            overridePendingTransition(R.anim.hold, R.anim.base_out);
        }
    }

    /**
     * Starts editing an existing device. All three credential values must be present or
     * IllegalStateException is thrown. deviceParam is emptied in place, the selected device is
     * stored, Category is set from its type, and the confirm screen is pushed under "register".
     * JSONException from put is rethrown unchecked through sneakyThrow.
     */
    @Override
    public void onDeviceSelected(Device2.RemoteDevice device) {
        try {
            Intrinsics.checkNotNullParameter(device, "device");
            SpeakerLoginViewModel speakerLoginViewModel = this.viewModel;
            SpeakerLoginViewModel speakerLoginViewModel2 = null;
            if (speakerLoginViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                speakerLoginViewModel = null;
            }
            String user = speakerLoginViewModel.getUserView().getValue();
            if (user != null) {
                SpeakerLoginViewModel speakerLoginViewModel3 = this.viewModel;
                if (speakerLoginViewModel3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    speakerLoginViewModel3 = null;
                }
                String password = speakerLoginViewModel3.getPasswordView().getValue();
                if (password != null) {
                    SpeakerLoginViewModel speakerLoginViewModel4 = this.viewModel;
                    if (speakerLoginViewModel4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    } else {
                        speakerLoginViewModel2 = speakerLoginViewModel4;
                    }
                    String paKey = speakerLoginViewModel2.getPaKeyView().getValue();
                    if (paKey != null) {
                        try {
                            SpeakerLoginViewModel speakerLoginViewModel5 = this.viewModel;
                            if (speakerLoginViewModel5 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                speakerLoginViewModel5 = null;
                            }
                            // Clearing the old object removes keys such as OldGuid and Channel,
                            // which other callbacks write only when they have values, so nothing
                            // from an earlier device carries over.
                            Iterator<String> keys = speakerLoginViewModel5.getDeviceParam().keys();
                            Intrinsics.checkNotNullExpressionValue(keys, "viewModel.deviceParam.keys()");
                            // Removing through the iterator also removes the mapping from the object.
                            while (keys.hasNext()) {
                                keys.next();
                                keys.remove();
                            }
                        } catch (Exception e) {
                        }
                        SpeakerLoginViewModel speakerLoginViewModel7 = this.viewModel;
                        if (speakerLoginViewModel7 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            speakerLoginViewModel7 = null;
                        }
                        // The selected device is stored before Category is written from its type,
                        // which onDeviceRegisterRequested and onDeviceInfoEntered later read back.
                        speakerLoginViewModel7.setSelectedDevice(device);
                        SpeakerLoginViewModel speakerLoginViewModel8 = this.viewModel;
                        if (speakerLoginViewModel8 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        } else {
                            speakerLoginViewModel2 = speakerLoginViewModel8;
                        }
                        // The stored value must be a DeviceType constant name, because the later
                        // callbacks turn it back with DeviceType.valueOf.
                        speakerLoginViewModel2.getDeviceParam().put("Category", device.getDeviceType().name());
                        // The edit flow is pushed under "register", so later steps that pop the
                        // "register" entries also remove it.
                        showFragment(ConfirmFragment.companion.newInstance(user, password, paKey), "register");
                        return;
                    }
                    // Each of these throws is reached when one of paKey, password or user has no
                    // value.
                    throw new IllegalStateException();
                }
                throw new IllegalStateException();
            }
            throw new IllegalStateException();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Ends an interactive search. popBackStack with flag 1 (POP_BACK_STACK_INCLUSIVE) removes the
     * newest "register" entry and any "register" entries directly beneath it. For example, [login,
     * register, register] becomes [login]. The pop is queued first, so the confirm screen
     * committed below lands on top of the reduced stack.
     */
    @Override
    public void onSearchEnd() {
        getSupportFragmentManager().popBackStack("register", 1);
        SpeakerLoginViewModel speakerLoginViewModel = this.viewModel;
        SpeakerLoginViewModel speakerLoginViewModel2 = null;
        if (speakerLoginViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            speakerLoginViewModel = null;
        }
        String user = speakerLoginViewModel.getUserView().getValue();
        if (user != null) {
            SpeakerLoginViewModel speakerLoginViewModel3 = this.viewModel;
            if (speakerLoginViewModel3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                speakerLoginViewModel3 = null;
            }
            String password = speakerLoginViewModel3.getPasswordView().getValue();
            if (password != null) {
                SpeakerLoginViewModel speakerLoginViewModel4 = this.viewModel;
                if (speakerLoginViewModel4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    speakerLoginViewModel4 = null;
                }
                String paKey = speakerLoginViewModel4.getPaKeyView().getValue();
                if (paKey != null) {
                    SpeakerLoginViewModel speakerLoginViewModel5 = this.viewModel;
                    if (speakerLoginViewModel5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    } else {
                        speakerLoginViewModel2 = speakerLoginViewModel5;
                    }
                    // Marks setup as done before the confirm screen is rebuilt from the current
                    // credentials.
                    speakerLoginViewModel2.setDeviceSetupDone(true);
                    showFragment(ConfirmFragment.companion.newInstance(user, password, paKey), "register");
                    return;
                }
                throw new IllegalStateException();
            }
            throw new IllegalStateException();
        }
        throw new IllegalStateException();
    }

    /**
     * Starts adding a new device with a brand-new empty deviceParam, so fields from any earlier
     * device are dropped. The action choice screen is pushed as the first "register" entry.
     */
    @Override
    public void onAddDeviceRequested() {
        SpeakerLoginViewModel speakerLoginViewModel = this.viewModel;
        if (speakerLoginViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            speakerLoginViewModel = null;
        }
        speakerLoginViewModel.setDeviceParam(new JSONObject());
        showFragment(new ActionsFragment(), "register");
    }

    /**
     * A negative dialog answer only passes the null check on the tag; the flow stays where it was.
     */
    @Override
    public void onNegativeResult(String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
    }

    /**
     * Picks the air-conditioner category and shows the privacy warning under "warning". onAgreed
     * pops that entry before moving on to the confirm screen.
     */
    @Override
    public void onNext() {
        try {
            SpeakerLoginViewModel speakerLoginViewModel = this.viewModel;
            if (speakerLoginViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                speakerLoginViewModel = null;
            }
            // The enum name is what the later DeviceType.valueOf calls expect.
            speakerLoginViewModel.getDeviceParam().put("Category", DeviceType.AIR_CONDITIONER.name());
            showFragment(PrivacyWarningFragment.Companion.newInstance(), "warning");
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Picks the TV category and, with all three credentials present, goes straight to the confirm
     * screen under "register".
     */
    @Override
    public void onPrevious() {
        try {
            SpeakerLoginViewModel speakerLoginViewModel = this.viewModel;
            SpeakerLoginViewModel speakerLoginViewModel2 = null;
            if (speakerLoginViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                speakerLoginViewModel = null;
            }
            String user = speakerLoginViewModel.getUserView().getValue();
            if (user != null) {
                SpeakerLoginViewModel speakerLoginViewModel3 = this.viewModel;
                if (speakerLoginViewModel3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    speakerLoginViewModel3 = null;
                }
                String password = speakerLoginViewModel3.getPasswordView().getValue();
                if (password != null) {
                    SpeakerLoginViewModel speakerLoginViewModel4 = this.viewModel;
                    if (speakerLoginViewModel4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        speakerLoginViewModel4 = null;
                    }
                    String paKey = speakerLoginViewModel4.getPaKeyView().getValue();
                    if (paKey != null) {
                        SpeakerLoginViewModel speakerLoginViewModel5 = this.viewModel;
                        if (speakerLoginViewModel5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        } else {
                            speakerLoginViewModel2 = speakerLoginViewModel5;
                        }
                        speakerLoginViewModel2.getDeviceParam().put("Category", DeviceType.TV.name());
                        showFragment(ConfirmFragment.companion.newInstance(user, password, paKey), "register");
                        return;
                    }
                    throw new IllegalStateException();
                }
                throw new IllegalStateException();
            }
            throw new IllegalStateException();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Picks the light category and goes to the confirm screen in the same way as onPrevious.
     */
    @Override
    public void onFinish() {
        try {
            SpeakerLoginViewModel speakerLoginViewModel = this.viewModel;
            SpeakerLoginViewModel speakerLoginViewModel2 = null;
            if (speakerLoginViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                speakerLoginViewModel = null;
            }
            String user = speakerLoginViewModel.getUserView().getValue();
            if (user != null) {
                SpeakerLoginViewModel speakerLoginViewModel3 = this.viewModel;
                if (speakerLoginViewModel3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    speakerLoginViewModel3 = null;
                }
                String password = speakerLoginViewModel3.getPasswordView().getValue();
                if (password != null) {
                    SpeakerLoginViewModel speakerLoginViewModel4 = this.viewModel;
                    if (speakerLoginViewModel4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        speakerLoginViewModel4 = null;
                    }
                    String paKey = speakerLoginViewModel4.getPaKeyView().getValue();
                    if (paKey != null) {
                        SpeakerLoginViewModel speakerLoginViewModel5 = this.viewModel;
                        if (speakerLoginViewModel5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        } else {
                            speakerLoginViewModel2 = speakerLoginViewModel5;
                        }
                        speakerLoginViewModel2.getDeviceParam().put("Category", DeviceType.LIGHT.name());
                        showFragment(ConfirmFragment.companion.newInstance(user, password, paKey), "register");
                        return;
                    }
                    throw new IllegalStateException();
                }
                throw new IllegalStateException();
            }
            throw new IllegalStateException();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Finishes a manual registration. It writes Name, Brand and ModelName, plus OldGuid and
     * Channel only when given, then derives region and device id from Category: TV gives JP and 1,
     * LIGHT gives JP and 25, AIR_CONDITIONER gives GLOBAL and 0. For example, Category "LIGHT"
     * with devSequence 3 calls registerDevice(JP's name, 25, 3). Then every "register" screen is
     * popped.
     */
    @Override
    public void onDeviceRegisterRequested(String name, int brand, String devModelNum, int devSequence, Integer channel, String oldGuid) {
        try {
            Region region;
            int deviceId;
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(devModelNum, "devModelNum");
            SpeakerLoginViewModel speakerLoginViewModel = this.viewModel;
            if (speakerLoginViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                speakerLoginViewModel = null;
            }
            speakerLoginViewModel.getDeviceParam().put("Name", name);
            SpeakerLoginViewModel speakerLoginViewModel2 = this.viewModel;
            if (speakerLoginViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                speakerLoginViewModel2 = null;
            }
            speakerLoginViewModel2.getDeviceParam().put("Brand", brand);
            SpeakerLoginViewModel speakerLoginViewModel3 = this.viewModel;
            if (speakerLoginViewModel3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                speakerLoginViewModel3 = null;
            }
            speakerLoginViewModel3.getDeviceParam().put("ModelName", devModelNum);
            // A null oldGuid leaves the key unset, which after the clearing in onDeviceSelected or
            // onAddDeviceRequested means the key is absent.
            if (oldGuid != null) {
                SpeakerLoginViewModel speakerLoginViewModel4 = this.viewModel;
                if (speakerLoginViewModel4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    speakerLoginViewModel4 = null;
                }
                speakerLoginViewModel4.getDeviceParam().put("OldGuid", oldGuid);
            }
            if (channel != null) {
                SpeakerLoginViewModel speakerLoginViewModel5 = this.viewModel;
                if (speakerLoginViewModel5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    speakerLoginViewModel5 = null;
                }
                // Stored as a plain int so the JSON holds a number, not a boxed object.
                speakerLoginViewModel5.getDeviceParam().put("Channel", channel.intValue());
            }
            SpeakerLoginViewModel speakerLoginViewModel6 = this.viewModel;
            if (speakerLoginViewModel6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                speakerLoginViewModel6 = null;
            }
            // getString throws JSONException if no category was ever chosen; that exception
            // escapes unchecked through sneakyThrow.
            String string = speakerLoginViewModel6.getDeviceParam().getString("Category");
            Intrinsics.checkNotNullExpressionValue(string, "viewModel.deviceParam.ge…odel.KEY_DEVICE_CATEGORY)");
            // valueOf throws IllegalArgumentException for a name that is not a DeviceType
            // constant; the default branch covers any other constant the enum may declare.
            switch (DeviceType.valueOf(string)) {
                case TV:
                    region = Region.JP;
                    deviceId = 1;
                    break;
                case LIGHT:
                    region = Region.JP;
                    deviceId = 25;
                    break;
                case AIR_CONDITIONER:
                    region = Region.GLOBAL;
                    deviceId = 0;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            SpeakerLoginViewModel speakerLoginViewModel7 = this.viewModel;
            if (speakerLoginViewModel7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                speakerLoginViewModel7 = null;
            }
            speakerLoginViewModel7.registerDevice(region.getName(), deviceId, devSequence);
            // Flag 1 pops the "register" entries only after registerDevice has been called,
            // returning the user below the registration screens.
            getSupportFragmentManager().popBackStack("register", 1);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Prepares an interactive search instead of a manual registration. It stores Name, Brand and
     * an optional OldGuid in deviceParam and copies the three credentials into the search view
     * model. It then selects the region and device id from Category by the same mapping as
     * onDeviceRegisterRequested and pushes the search screen under "register". The model name is
     * written later, by onSearchSubmit.
     */
    @Override
    public void onDeviceInfoEntered(String name, int brand, String oldGuid) {
        try {
            // The starting value 1 is what the TV branch uses, because that branch leaves it
            // untouched.
            int deviceId = 1;
            String region;
            Intrinsics.checkNotNullParameter(name, "name");
            SpeakerLoginViewModel speakerLoginViewModel = this.viewModel;
            if (speakerLoginViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                speakerLoginViewModel = null;
            }
            String user = speakerLoginViewModel.getUserView().getValue();
            if (user != null) {
                SpeakerLoginViewModel speakerLoginViewModel3 = this.viewModel;
                if (speakerLoginViewModel3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    speakerLoginViewModel3 = null;
                }
                String password = speakerLoginViewModel3.getPasswordView().getValue();
                if (password != null) {
                    SpeakerLoginViewModel speakerLoginViewModel4 = this.viewModel;
                    if (speakerLoginViewModel4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        speakerLoginViewModel4 = null;
                    }
                    String paKey = speakerLoginViewModel4.getPaKeyView().getValue();
                    if (paKey != null) {
                        SpeakerLoginViewModel speakerLoginViewModel5 = this.viewModel;
                        if (speakerLoginViewModel5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            speakerLoginViewModel5 = null;
                        }
                        speakerLoginViewModel5.getDeviceParam().put("Name", name);
                        SpeakerLoginViewModel speakerLoginViewModel6 = this.viewModel;
                        if (speakerLoginViewModel6 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            speakerLoginViewModel6 = null;
                        }
                        speakerLoginViewModel6.getDeviceParam().put("Brand", brand);
                        if (oldGuid != null) {
                            SpeakerLoginViewModel speakerLoginViewModel7 = this.viewModel;
                            if (speakerLoginViewModel7 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                                speakerLoginViewModel7 = null;
                            }
                            speakerLoginViewModel7.getDeviceParam().put("OldGuid", oldGuid);
                        }
                        SpeakerViewModel speakerViewModel = this.irInteractiveSearchViewModel;
                        if (speakerViewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("irInteractiveSearchViewModel");
                            speakerViewModel = null;
                        }
                        speakerViewModel.setUser(user);
                        SpeakerViewModel speakerViewModel2 = this.irInteractiveSearchViewModel;
                        if (speakerViewModel2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("irInteractiveSearchViewModel");
                            speakerViewModel2 = null;
                        }
                        speakerViewModel2.setPassword(password);
                        SpeakerViewModel speakerViewModel3 = this.irInteractiveSearchViewModel;
                        if (speakerViewModel3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("irInteractiveSearchViewModel");
                            speakerViewModel3 = null;
                        }
                        speakerViewModel3.setPaKey(paKey);
                        SpeakerLoginViewModel speakerLoginViewModel8 = this.viewModel;
                        if (speakerLoginViewModel8 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            speakerLoginViewModel8 = null;
                        }
                        String string = speakerLoginViewModel8.getDeviceParam().getString("Category");
                        Intrinsics.checkNotNullExpressionValue(string, "viewModel.deviceParam.ge…odel.KEY_DEVICE_CATEGORY)");
                        switch (DeviceType.valueOf(string)) {
                            case TV:
                                region = Region.JP.getName();
                                break;
                            case LIGHT:
                                region = Region.JP.getName();
                                deviceId = 25;
                                break;
                            case AIR_CONDITIONER:
                                region = Region.GLOBAL.getName();
                                deviceId = 0;
                                break;
                            default:
                                throw new NoWhenBranchMatchedException();
                        }
                        SpeakerViewModel speakerViewModel4 = this.irInteractiveSearchViewModel;
                        if (speakerViewModel4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("irInteractiveSearchViewModel");
                        } else {
                            speakerViewModel2 = speakerViewModel4;
                        }
                        // The region goes in as its name string, which is also the form
                        // onSaveInstanceState stores from getRegion().
                        speakerViewModel2.selectRegion(brand, region, deviceId);
                        showFragment(SearchFragment2.companion.newInstance(), "register");
                        return;
                    }
                    throw new IllegalStateException();
                }
                throw new IllegalStateException();
            }
            throw new IllegalStateException();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Completes a search: the chosen model name goes into deviceParam, then registerDevice is
     * called with the region and type the search produced in place of the fixed category mapping.
     * All "register" screens are popped afterwards.
     */
    @Override
    public void onSearchSubmit(int devSequence, String devModelNum, String region, int devType) {
        try {
            Intrinsics.checkNotNullParameter(devModelNum, "devModelNum");
            Intrinsics.checkNotNullParameter(region, "region");
            SpeakerLoginViewModel speakerLoginViewModel = this.viewModel;
            if (speakerLoginViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                speakerLoginViewModel = null;
            }
            speakerLoginViewModel.getDeviceParam().put("ModelName", devModelNum);
            SpeakerLoginViewModel speakerLoginViewModel2 = this.viewModel;
            if (speakerLoginViewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                speakerLoginViewModel2 = null;
            }
            speakerLoginViewModel2.registerDevice(region, devType, devSequence);
            getSupportFragmentManager().popBackStack("register", 1);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The terms, privacy and login screens were all pushed under "login", so the inclusive pop
     * clears that whole sequence before the login call starts.
     */
    @Override
    public void onLoginRequested(String user, String password) {
        Intrinsics.checkNotNullParameter(user, "user");
        Intrinsics.checkNotNullParameter(password, "password");
        getSupportFragmentManager().popBackStack("login", 1);
        SpeakerLoginViewModel speakerLoginViewModel = this.viewModel;
        if (speakerLoginViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            speakerLoginViewModel = null;
        }
        speakerLoginViewModel.login(user, password);
    }

    /**
     * After privacy consent, the "warning" entry is popped and the confirm screen is pushed under
     * "register". Both transactions are queued in that order, so the pop runs first. Missing
     * credentials throw IllegalStateException.
     */
    @Override
    public void onAgreed() {
        SpeakerLoginViewModel speakerLoginViewModel = this.viewModel;
        SpeakerLoginViewModel speakerLoginViewModel2 = null;
        if (speakerLoginViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            speakerLoginViewModel = null;
        }
        String user = speakerLoginViewModel.getUserView().getValue();
        if (user != null) {
            SpeakerLoginViewModel speakerLoginViewModel3 = this.viewModel;
            if (speakerLoginViewModel3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                speakerLoginViewModel3 = null;
            }
            String password = speakerLoginViewModel3.getPasswordView().getValue();
            if (password != null) {
                SpeakerLoginViewModel speakerLoginViewModel4 = this.viewModel;
                if (speakerLoginViewModel4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                } else {
                    speakerLoginViewModel2 = speakerLoginViewModel4;
                }
                String paKey = speakerLoginViewModel2.getPaKeyView().getValue();
                if (paKey != null) {
                    getSupportFragmentManager().popBackStack("warning", 1);
                    showFragment(ConfirmFragment.companion.newInstance(user, password, paKey), "register");
                    return;
                }
                throw new IllegalStateException();
            }
            throw new IllegalStateException();
        }
        throw new IllegalStateException();
    }

    /**
     * Shows the control screen as a new base, with no back-stack name.
     */
    @Override
    public void onAction() {
        showFragment(new HomeControlFragment(), null);
    }

    /**
     * Two-step license flow: accepting "TermsAndConditions" opens the privacy-policy license, and
     * accepting "PrivacyPolicy" opens the login screen with false. Both go under "login" so
     * onLoginRequested can pop them together; any other type is ignored.
     */
    @Override
    public void onLicenseAgreed(String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        if (Intrinsics.areEqual(type, "TermsAndConditions")) {
            showFragment(LicenseFragment2.Companion.newInstance("PrivacyPolicy"), "login");
        } else if (Intrinsics.areEqual(type, "PrivacyPolicy")) {
            showFragment(LoginFragment.Companion.newInstance(false), "login");
        }
    }

    /**
     * Confirming the dialog closes the activity without setting a result here.
     */
    @Override
    public void onDialogConfirmed() {
        finish();
    }

    /**
     * The tags match those used when the failure dialogs are shown in onCredentialInvalidChanged
     * and onErrorCodeChanged; confirming either one ends the activity, and any other tag is
     * ignored.
     */
    @Override
    public void onPositiveResult(String tag) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        if (Intrinsics.areEqual(tag, "LoginError") || Intrinsics.areEqual(tag, "SomethingError")) {
            supportFinishAfterTransition();
        }
    }

    /**
     * The emitted speaker model is not read; each emission sets the image again from the captured
     * intent id.
     */
    private static void onSpeakerChanged(HomeControlSettingActivity this$0, String targetSpeakerId, SpeakerManager.SpeakerModel speaker) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(targetSpeakerId, "$targetSpeakerId");
        ((AllPlaySpeakerCompatImageView) this$0.findViewById(R.id.speaker_image)).setPlayerId(targetSpeakerId);
    }

    /**
     * A null name is passed straight to setText.
     */
    private static void onSpeakerNameChanged(HomeControlSettingActivity this$0, String value) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ((TextView) this$0.findViewById(R.id.name)).setText(value);
    }

    private static void onCloseClicked(HomeControlSettingActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.onBackPressed();
    }

    /**
     * Opens the terms screen under "login" and clears the flag so that a redelivery after
     * recreation does not push a second copy.
     */
    private static void onLoginRequiredChanged(HomeControlSettingActivity this$0, Boolean value) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (Intrinsics.areEqual(value, Boolean.TRUE)) {
            this$0.showFragment(LicenseFragment2.Companion.newInstance("TermsAndConditions"), "login");
            SpeakerLoginViewModel speakerLoginViewModel = this$0.viewModel;
            if (speakerLoginViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                speakerLoginViewModel = null;
            }
            speakerLoginViewModel.clearLoginRequired();
        }
    }

    /**
     * The dialog is tagged "LoginError", so its positive button closes the activity through
     * onPositiveResult; the flag is then cleared.
     */
    private static void onCredentialInvalidChanged(HomeControlSettingActivity this$0, Boolean value) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (Intrinsics.areEqual(value, Boolean.TRUE)) {
            ConfirmDialog.Factory factory = ConfirmDialog.factory;
            String string = this$0.getString(R.string.aog_fail_message);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.aog_fail_message)");
            factory.newInstance(string, false, this$0.getString(R.string.ok)).show(this$0.getSupportFragmentManager(), "LoginError");
            SpeakerLoginViewModel speakerLoginViewModel = this$0.viewModel;
            if (speakerLoginViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                speakerLoginViewModel = null;
            }
            speakerLoginViewModel.clearCredentialInvalid();
        }
    }

    /**
     * ActionFragment replaces the current screen with no back-stack name, so back cannot return to
     * the screen that was there before.
     */
    private static void onNeedGoogleHomeLinkChanged(HomeControlSettingActivity this$0, Boolean value) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (Intrinsics.areEqual(value, Boolean.TRUE)) {
            ActionFragment fragment = ActionFragment.companion.newInstance();
            SpeakerLoginViewModel viewModel2 = null;
            this$0.showFragment(fragment, null);
            SpeakerLoginViewModel speakerLoginViewModel = this$0.viewModel;
            if (speakerLoginViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            } else {
                viewModel2 = speakerLoginViewModel;
            }
            viewModel2.clearNeedGoogleHomeLink();
        }
    }

    /**
     * The login screen with a true argument replaces the current screen as a new base, and the
     * flag is cleared after the transaction is committed.
     */
    private static void onReadyChanged(HomeControlSettingActivity this$0, Boolean value) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (Intrinsics.areEqual(value, Boolean.TRUE)) {
            LoginFragment fragment = LoginFragment.Companion.newInstance(true);
            SpeakerLoginViewModel viewModel2 = null;
            this$0.showFragment(fragment, null);
            SpeakerLoginViewModel speakerLoginViewModel = this$0.viewModel;
            if (speakerLoginViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            } else {
                viewModel2 = speakerLoginViewModel;
            }
            viewModel2.clearReady();
        }
    }

    /**
     * The control screen is added only while R.id.fragment is empty, so later list updates do not
     * replace a screen the user is already on.
     */
    private static void onRegisteredDevicesChanged(HomeControlSettingActivity this$0, List value) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (value != null && this$0.getSupportFragmentManager().findFragmentById(R.id.fragment) == null) {
            this$0.showFragment(new HomeControlFragment(), null);
        }
    }

    /**
     * Code 5 reuses the login-failure message under the "LoginError" tag; any other non-null code
     * shows the generic error under "SomethingError", with the button label left to the factory
     * default. Both tags end the activity when confirmed; null does nothing.
     */
    private static void onErrorCodeChanged(HomeControlSettingActivity this$0, Integer code) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (code != null) {
            if (code.intValue() == 5) {
                ConfirmDialog.Factory factory = ConfirmDialog.factory;
                String string = this$0.getString(R.string.aog_fail_message);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.aog_fail_message)");
                factory.newInstance(string, false, this$0.getString(R.string.ok)).show(this$0.getSupportFragmentManager(), "LoginError");
                return;
            }
            ConfirmDialog.Factory factory = ConfirmDialog.factory;
            String string = this$0.getString(R.string.home_control_something_error);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.home_control_something_error)");
            ConfirmDialog.Factory.newInstance$default(factory, string, false, null, 4, null).show(this$0.getSupportFragmentManager(), "SomethingError");
        }
    }

    /**
     * Every emission overwrites the result, so the last value wins. The result code is RESULT_OK
     * (-1), and a null value is reported as false.
     */
    private static void onRegisteredChanged(HomeControlSettingActivity this$0, Boolean value) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intent resultIntent = new Intent();
        resultIntent.putExtra("com.zennolor.musiccontrol.ui.activity.HomeControlSettingActivity.ResultRegistered", value != null ? value.booleanValue() : false);
        Unit unit = Unit.INSTANCE;
        this$0.setResult(-1, resultIntent);
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast is not checked at run time, and T is inferred as
        // RuntimeException at each call site, so the original checked exception is thrown. Callers
        // write throw sneakyThrow(e) so the compiler treats that path as ending there.
        throw (T) thrown;
    }

    /**
     * Holds no state or methods; it exists only to be the type of the static companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; this constructor lets the outer class create the
         * instance while the no-argument one stays private.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
