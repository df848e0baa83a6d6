/*
 * Signs a user in on a background thread and reports the outcome through three LiveData values.
 * login sets progress on the main thread and queues performLogin. performLogin posts loginState 0
 * on success, 1 when the server rejects the credentials and 2 for any other failure, then clears
 * progress. After a success it also makes two follow-up calls, deletes a stored file and sets
 * loggedIn. confirm sets loggedIn directly.
 */
package app.devices;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zennolor.musiccontrol.PmsApplication;

import app.remote2.LoginCall;
import app.remote2.SessionCall;
import homegraph.RequestSyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LoginViewModel extends ViewModel {
   public static final Companion Companion = new Companion();
   private final MutableLiveData<Integer> loginState = new MutableLiveData<>();
   private final MutableLiveData<Integer> progress = new MutableLiveData<>();
   private final MutableLiveData<Boolean> loggedIn = new MutableLiveData<>();
   private final ExecutorService executor;
   private final LiveData<Integer> loginStateData;
   private final LiveData<Integer> progressData;
   private final LiveData<Boolean> loggedInData;

   public LoginViewModel() {
      this.executor = Executors.newSingleThreadExecutor();
      this.loginStateData = this.loginState;
      this.progressData = this.progress;
      this.loggedInData = this.loggedIn;
   }

   @Override
   protected void onCleared() {
      this.executor.shutdown();
   }

   /**
    * A missing result or any exception from the login call counts as failure 2, the same as an
    * unknown error code.
    */
   private static void performLogin(String user, String password, LoginViewModel viewModel) {
      try {
         LoginCall.LoginResult res;
         try {
            res = new LoginCall(new LoginCall.LoginCredentials(user, password)).call();
            if (res == null) {
               throw new IllegalStateException();
            }
         } catch (Exception e) {
            viewModel.loginState.postValue(2);
            return;
         }

         String token = res.getToken();
         // Success needs an explicit true flag and a non-empty token; a null flag or an empty
         // token falls through to the error code check.
         if (Boolean.TRUE.equals(res.getSuccess()) && token != null && token.length() > 0) {
            viewModel.loginState.postValue(0);
            viewModel.progress.postValue(2131689923);

            // Failures of the follow-up calls do not fail the login
            try {
               if ((SessionCall.SessionResult) new SessionCall(new SessionCall.SessionInput(token)).call() == null) {
                  throw new IllegalStateException();
               }
            } catch (Exception e) {
            }

            try {
               new RequestSyncTask(SpeakerLoginViewModel.helper.createSyncRequest(user)).call();
            } catch (Exception e) {
            }

            // Removes that file from the app's private storage once the user has signed in.
            PmsApplication.getAppContext().deleteFile("AogInfo");
            viewModel.loggedIn.postValue(true);
            return;
         }

         // These error codes mean the credentials were rejected
         String errorCode = res.getErrorCode();
         if (errorCode != null) {
            // A null code or any code not listed here ends as state 2.
            switch (errorCode) {
               case "E003":
                  viewModel.loginState.postValue(1);
                  return;
               case "E004":
                  viewModel.loginState.postValue(1);
                  return;
               case "E301":
                  viewModel.loginState.postValue(1);
                  return;
               default:
                  break;
            }
         }

         viewModel.loginState.postValue(2);
      } finally {
         // Runs on every exit path, including the early returns, so progress is always cleared.
         viewModel.progress.postValue(null);
      }
   }

   public final void confirm() {
      // Uses setValue, so it must be called on the main thread, unlike the worker, which posts.
      this.loggedIn.setValue(true);
   }

   public final LiveData<Boolean> getLoggedIn() {
      return this.loggedInData;
   }

   public final LiveData<Integer> getLoginState() {
      return this.loginStateData;
   }

   public final LiveData<Integer> getProgress() {
      return this.progressData;
   }

   public final void clearLoginState() {
      // Resets loginState to null; like confirm, it must be called on the main thread.
      this.loginState.setValue(null);
   }

   public final void login(String user, String password) {
      // Progress becomes 0 before the task is queued, so observers see work starting even while an
      // earlier login is still running on the single worker.
      this.progress.setValue(0);
      this.executor.submit(() -> performLogin(user, password, this));
   }

   public static final class Companion {
      private Companion() {
      }
   }
}
