/*
 * Collects an id and password and hands them to a LoginListener when the login button is pressed.
 * Two links open web pages, and a checkbox toggles password masking. The listener is looked up in
 * onAttach and dropped in onDetach. onViewCreated binds the two inputs, may show an error view
 * depending on the ShowErrorMessage argument, wires the click handlers, and focuses the id field
 * with the soft keyboard.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public final class LoginFragment extends Fragment {
   public static final LoginFragment.Companion Companion = new LoginFragment.Companion();
   private LoginFragment.LoginListener listener;
   private EditText idInput;
   private EditText passwordInput;
   /**
    * Read from the arguments in onCreate; it stays false when no arguments were given.
    */
   private boolean showErrorMessage;

   private static final void openTermsPage(LoginFragment fragment, View it) {
      fragment.openUrl("https://members.example/member/terms/?siteld=F3");
   }

   private static final void openIdRequestPage(LoginFragment fragment, View it) {
      fragment.openUrl("https://members.example/member/id_req/");
   }

   /**
    * Does nothing while no listener is attached. Null text is sent as an empty string, so the
    * listener always receives two non-null values.
    */
   private static final void submitLogin(LoginFragment fragment, View it) {
      LoginFragment.LoginListener listener = fragment.listener;
      if (listener != null) {
         EditText input = fragment.idInput;
         Editable idText = input.getText();
         String id = idText != null ? idText.toString() : null;
         if (id == null) {
            id = "";
         }

         input = fragment.passwordInput;
         Editable passwordText = input.getText();
         String password = passwordText != null ? passwordText.toString() : null;
         if (password == null) {
            password = "";
         }

         listener.onLoginRequested(id, password);
      }

   }

   private static final void onPasswordVisibilityChanged(LoginFragment fragment, CompoundButton button, boolean checked) {
      TextView passwordView = fragment.passwordInput;
      // Checked shows the password as plain text, unchecked masks it
      passwordView.setInputType(!checked ? 129 : 1 | 128 | 16);
   }

   /**
    * A null context returns silently. The intent is started only if resolveActivity finds a
    * handler, so a device with no app for the URL does nothing instead of throwing.
    */
   private final void openUrl(String url) {
      Context context = this.getContext();
      if (context != null) {
         Intent intent = new Intent("android.intent.action.VIEW");
         intent.setData(Uri.parse(url));
         if (context.getPackageManager().resolveActivity(intent, 65536) != null) {
            context.startActivity(intent);
         }

      }
   }

   public void onAttach(Context context) {
      super.onAttach(context);
      Fragment target = this.getTargetFragment();
      Fragment parent = this.getParentFragment();
      // Lookup order is target fragment, then parent fragment, then the attached context; if none
      // implements LoginListener the listener is null and submitting is ignored.
      this.listener = target instanceof LoginFragment.LoginListener ? (LoginFragment.LoginListener)target : (parent instanceof LoginFragment.LoginListener ? (LoginFragment.LoginListener)parent : (context instanceof LoginFragment.LoginListener ? (LoginFragment.LoginListener)context : null));
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle args = this.getArguments();
      this.showErrorMessage = args != null ? args.getBoolean("ShowErrorMessage", false) : false;
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(2131493014, container, false);
      return view;
   }

   public void onDetach() {
      super.onDetach();
      this.listener = null;
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      // The inputs are bound before any handler is wired, because submitLogin and the checkbox
      // handler both read idInput and passwordInput.
      View found = view.findViewById(2131296601);
      this.idInput = (EditText)found;
      found = view.findViewById(2131296603);
      this.passwordInput = (EditText)found;
      // The error view is only touched when the flag is set; otherwise it keeps the visibility
      // from the layout.
      if (this.showErrorMessage) {
         int visibility = this.showErrorMessage ? 0 : 8;
         view.findViewById(2131297090).setVisibility(visibility);
      }

      view.findViewById(2131296435).setOnClickListener(it -> openTermsPage(this, it));
      view.findViewById(2131296436).setOnClickListener(it -> openIdRequestPage(this, it));
      view.findViewById(2131296438).setOnClickListener(it -> submitLogin(this, it));
      ((CheckBox)view.findViewById(2131296929))
         .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               LoginFragment.onPasswordVisibilityChanged(LoginFragment.this, buttonView, isChecked);
            }
         });
      TextView idView = this.idInput;

      // The keyboard is requested only if focus actually moved to the id field and the input
      // method service is available.
      if (idView.requestFocus()) {
         Context context = this.getContext();
         InputMethodManager imm = (InputMethodManager)(context != null ? context.getSystemService("input_method") : null);
         if (imm != null) {
            imm.showSoftInput(this.idInput, 1);
         }
      }

   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * The flag reaches onCreate through the arguments bundle rather than a field, so it is still
       * there when the fragment is recreated.
       */
      public final LoginFragment newInstance(boolean showErrorMessage) {
         LoginFragment fragment = new LoginFragment();
         Bundle args = new Bundle();
         args.putBoolean("ShowErrorMessage", showErrorMessage);
         fragment.setArguments(args);
         return fragment;
      }
   }

   /**
    * Implemented by whichever target fragment, parent fragment or host context should receive the
    * entered credentials.
    */
   public interface LoginListener {
      void onLoginRequested(String id, String password);
   }
}
