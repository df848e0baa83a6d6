/*
 * Drives a question-and-answer lookup that ends in a code number for a speaker and sends its IR
 * signal. selectRegion starts a conversation and its first step, and answerYes or answerNo send
 * the next answer. Each step result lands in searchResponse: keyName, irData and steps follow a
 * continue result, and codeNum follows a final result. Each change of codeNum queues
 * loadSelection, which fetches the matching code set and posts a name, while sendIr hands the
 * current IR data to the speaker's Player. All network and device work runs in order on one worker
 * thread, while resets and busy flags are set on the main thread.
 */
package app.devices;

import app.ir.ModelNum;
import app.media.Player;
import app.remote.CodeSetRequest;
import app.remote.ConversationRequest;
import app.remote.StepRequest;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zennolor.musiccontrol.PmsApplication;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kotlin.collections.CollectionsKt;

public final class SpeakerViewModel extends ViewModel {
   private final String speakerId;
   /**
    * clientId, accessToken and secret are the credentials sent with every request; setUser,
    * setPassword and setPaKey fill them, and getUser, getPassword and getPaKey return them.
    */
   private String clientId;
   private String accessToken;
   private String secret;
   private final ExecutorService executor;
   private final MutableLiveData<ConversationRequest.ConversationResponse> lookupResult;
   private final MutableLiveData<StepRequest.StepResult> searchResponse;
   private final LiveData<String> keyName;
   private final MutableLiveData<Boolean> irBusy;
   private final LiveData<Boolean> irBusyLive;
   private final MutableLiveData<Boolean> answerBusy;
   private final MutableLiveData<Boolean> irSending;
   private final LiveData<Boolean> irSendingLive;
   /**
    * region, sequence and offset are stored by selectRegion and reused by loadSelection; getBrand
    * returns sequence.
    */
   private String region;
   private int sequence;
   private int offset;
   private final LiveData<String> prepStatus;
   private final MutableLiveData<String> conversationStatus;
   private final LiveData<String> statusMessage;
   private final LiveData<String> irData;
   private final LiveData<Integer> codeNum;
   private final LiveData<List<StepRequest.StepResult.ContinueResult.Step>> steps;
   private final MutableLiveData<String> selectionName;
   private final LiveData<String> selectionNameLive;
   /**
    * The lookup queued for the latest codeNum value, cancelled and replaced on each change.
    */
   private Future<?> pollTask;
   private final Runnable pollRunnable;

   public SpeakerViewModel(String speakerId) {
      super();
      this.speakerId = speakerId;
      this.clientId = "";
      this.accessToken = "";
      this.secret = "";
      this.executor = Executors.newSingleThreadExecutor();
      this.lookupResult = new MutableLiveData<>();
      MutableLiveData<StepRequest.StepResult> srcA = new MutableLiveData<>();
      this.searchResponse = srcA;
      this.keyName = Transformations.map(srcA, SpeakerViewModel::keyNameOf);
      MutableLiveData<Boolean> srcB = new MutableLiveData<>();
      // Starts false, so observers see idle before any send.
      srcB.setValue(false);
      this.irBusy = srcB;
      this.irBusyLive = this.irBusy;
      MutableLiveData<Boolean> srcC = new MutableLiveData<>();
      srcC.setValue(false);
      this.answerBusy = srcC;
      this.irSending = new MutableLiveData<>();
      this.irSendingLive = this.irSending;
      this.region = "";
      this.prepStatus = Transformations.map(this.lookupResult, SpeakerViewModel::prepStatusOf);
      this.conversationStatus = new MutableLiveData<>();
      MediatorLiveData<String> status = new MediatorLiveData<>();
      // statusMessage shows whichever source changed last. After selectRegion it reads "Preparing"
      // (a null response), then "Prepared" or "Error" from the conversation, then the action or
      // "Error" of the first step, which is posted last.
      status.addSource(this.prepStatus, value -> status.setValue(value));
      status.addSource(this.conversationStatus, value -> status.setValue(value));
      this.statusMessage = status;
      this.irData = Transformations.map(srcA, SpeakerViewModel::irDataOf);
      this.codeNum = Transformations.map(srcA, SpeakerViewModel::codeNumOf);
      this.steps = Transformations.map(srcA, SpeakerViewModel::stepsOf);
      this.pollRunnable = () -> loadSelection(this);
      MediatorLiveData<String> selection = new MediatorLiveData<>();
      // Each new code number cancels the running lookup and starts a new one
      selection.addSource(this.getCodeNum(), code -> {
         Future<?> previous = this.pollTask;
         if (previous != null) {
            // cancel(true) drops a lookup that is still queued or interrupts one that is already
            // running.
            previous.cancel(true);
         }

         this.pollTask = this.executor.submit(this.pollRunnable);
      });
      this.selectionName = selection;
      this.selectionNameLive = this.selectionName;
   }

   @Override
   protected void onCleared() {
      this.executor.shutdown();
   }

   public final LiveData<String> getKeyName() {
      return this.keyName;
   }

   public final String getPaKey() {
      return this.secret;
   }

   public final String getPassword() {
      return this.accessToken;
   }

   public final String getRegion() {
      return this.region;
   }

   public final LiveData<String> getStatusMessage() {
      return this.statusMessage;
   }

   public final LiveData<List<StepRequest.StepResult.ContinueResult.Step>> getSteps() {
      return this.steps;
   }

   public final LiveData<StepRequest.StepResult> getSearchResultView() {
      return this.searchResponse;
   }

   public final String getUser() {
      return this.clientId;
   }

   public final void setPaKey(String secret) {
      this.secret = secret;
   }

   public final void setPassword(String accessToken) {
      this.accessToken = accessToken;
   }

   public final void setUser(String clientId) {
      this.clientId = clientId;
   }

   // Key name of the last step of a "continue" response
   private static String keyNameOf(StepRequest.StepResult result) {
      StepRequest.StepResult.ContinueResult continueResult;
      if (result instanceof StepRequest.StepResult.ContinueResult) {
         continueResult = (StepRequest.StepResult.ContinueResult) result;
      } else {
         continueResult = null;
      }

      if (continueResult != null) {
         List<StepRequest.StepResult.ContinueResult.Step> stepList = continueResult.getSteps();
         if (stepList != null) {
            // A null or empty step list yields null, as does any result that is not a continue
            // result.
            StepRequest.StepResult.ContinueResult.Step last = CollectionsKt.lastOrNull(stepList);
            if (last != null) {
               return last.getKeyName();
            }
         }
      }

      return null;
   }

   // IR data of the last step of a "continue" response
   private static String irDataOf(StepRequest.StepResult result) {
      StepRequest.StepResult.ContinueResult continueResult;
      if (result instanceof StepRequest.StepResult.ContinueResult) {
         continueResult = (StepRequest.StepResult.ContinueResult) result;
      } else {
         continueResult = null;
      }

      if (continueResult != null) {
         List<StepRequest.StepResult.ContinueResult.Step> stepList = continueResult.getSteps();
         if (stepList != null) {
            StepRequest.StepResult.ContinueResult.Step last = CollectionsKt.lastOrNull(stepList);
            if (last != null) {
               return last.getIrData();
            }
         }
      }

      return null;
   }

   private static String prepStatusOf(ConversationRequest.ConversationResponse response) {
      Integer status;
      if (response == null) {
         status = null;
      } else {
         status = response.getResultCode();
      }

      // A null response or a null code shows "Preparing", code 1 shows "Prepared", and any other
      // code, such as 0, shows "Error".
      return status == null ? "Preparing" : status.intValue() == 1 ? "Prepared" : "Error";
   }

   private static List<StepRequest.StepResult.ContinueResult.Step> stepsOf(StepRequest.StepResult result) {
      StepRequest.StepResult.ContinueResult continueResult;
      if (result instanceof StepRequest.StepResult.ContinueResult) {
         continueResult = (StepRequest.StepResult.ContinueResult) result;
      } else {
         continueResult = null;
      }

      return continueResult != null ? continueResult.getSteps() : null;
   }

   private static Integer codeNumOf(StepRequest.StepResult result) {
      StepRequest.StepResult.FinalResult codeResult;
      if (result instanceof StepRequest.StepResult.FinalResult) {
         codeResult = (StepRequest.StepResult.FinalResult) result;
      } else {
         codeResult = null;
      }

      return codeResult != null ? Integer.valueOf(codeResult.getCodeNum()) : null;
   }

   /**
    * Resets every result and busy flag on the main thread first, so old steps, IR data and codes
    * vanish before the new conversation starts; it must therefore be called on the main thread.
    */
   public final void selectRegion(int sequence, String region, int offset) {
      this.sequence = sequence;
      this.region = region;
      this.offset = offset;
      this.conversationStatus.setValue(null);
      this.searchResponse.setValue(null);
      this.lookupResult.setValue(null);
      this.irSending.setValue(null);
      this.irBusy.setValue(false);
      this.answerBusy.setValue(false);
      this.executor.execute(() -> {
         // Uses the credentials as they are when the task runs, not as they were when it was
         // queued.
         ConversationRequest.ConversationResponse conv = new ConversationRequest(this.clientId, this.accessToken, this.secret, region, offset, sequence).execute();
         StepRequest.StepResult step;
         if (conv != null) {
            // The conversation's first step always answers "STAND"; a failed conversation skips it
            // and leaves step null, which reports "Error".
            step = new StepRequest(this.clientId, this.accessToken, this.secret, conv.getConversationId(), "STAND").execute();
         } else {
            step = null;
         }

         // The conversation result is kept even when null, since submitAnswer reads its
         // conversation ID for later steps.
         this.lookupResult.postValue(conv);
         this.searchResponse.postValue(step);
         if (step == null) {
            this.conversationStatus.postValue("Error");
         } else {
            this.conversationStatus.postValue(step.getAction());
         }
      });
   }

   /**
    * Requires IR data from the last continue step, or it throws at once on the caller's thread. A
    * mapped value is only current while observed, so getIrData must have an observer. irBusy is
    * set before the task is queued, so a second call made before the first finishes returns
    * without sending.
    */
   public final void sendIr() {
      String ir = this.irData.getValue();
      if (ir == null) {
         throw new IllegalStateException("IR data is nothing");
      }

      if (Boolean.TRUE.equals(this.irBusy.getValue())) {
         return;
      }

      this.irBusy.setValue(true);
      this.executor.execute(() -> {
         try {
            // Wait before sending, then keep the busy state a while after sending
            try {
               // Timing of one send: a 2 s wait, irSending true, the send, irSending false, then a
               // 3 s hold, so irBusy stays true for about 5 s plus the send time.
               Thread.sleep(2000L);
            } catch (Exception e) {
            }

            try {
               this.irSending.postValue(true);
               Player player = PmsApplication.getCacheStore().getPlayer(this.speakerId);
               // With no cached player for this speaker nothing is sent, but the sending and busy
               // states still change.
               if (player != null) {
                  player.sendIr(ir);
               }

               this.irSending.postValue(false);
               Thread.sleep(3000L);
            } catch (Exception e) {
            }
         } finally {
            this.irBusy.postValue(false);
         }
      });
   }

   /**
    * Sends one answer to the current conversation; answerBusy drops calls made while an answer is
    * still in flight.
    */
   private void submitAnswer(String answer) {
      if (Boolean.TRUE.equals(this.answerBusy.getValue())) {
         return;
      }

      this.answerBusy.setValue(true);
      this.executor.execute(() -> {
         try {
            // Reads the conversation from the last selectRegion on the worker thread; without an
            // ID the task throws, and finally still clears answerBusy.
            ConversationRequest.ConversationResponse conv = this.lookupResult.getValue();
            String conversationId = conv == null ? null : conv.getConversationId();
            if (conversationId == null) {
               throw new IllegalStateException("Conversation ID not found");
            }

            StepRequest.StepResult step = new StepRequest(this.clientId, this.accessToken, this.secret, conversationId, answer).execute();
            this.searchResponse.postValue(step);
            if (step == null) {
               this.conversationStatus.postValue("Error");
            } else {
               this.conversationStatus.postValue(step.getAction());
            }
         } finally {
            this.answerBusy.postValue(false);
         }
      });
   }

   public final void answerYes() {
      // Clearing the step first empties keyName, irData, steps and codeNum until the reply
      // arrives, so the old step's IR data is no longer offered.
      this.searchResponse.setValue(null);
      this.submitAnswer("YES");
   }

   public final void answerNo() {
      this.searchResponse.setValue(null);
      this.submitAnswer("NO");
   }

   public final int getBrand() {
      return this.sequence;
   }

   public final LiveData<Integer> getCodeNum() {
      return this.codeNum;
   }

   public final LiveData<String> getSelectionName() {
      return this.selectionNameLive;
   }

   public final int getOffset() {
      return this.offset;
   }

   public final LiveData<Boolean> getIrSending() {
      return this.irSendingLive;
   }

   public final LiveData<String> getIrData() {
      return this.irData;
   }

   public final LiveData<Boolean> getIrBusy() {
      return this.irBusyLive;
   }

   /**
    * Posts an empty name when there is no code, no response, no brand codes, or any exception, so
    * the name never keeps a value from an earlier code. Otherwise it shows getDev of the ModelNum
    * in the entry returned by CollectionsKt.first.
    */
   private static void loadSelection(SpeakerViewModel viewModel) {
      try {
         // Reads codeNum when the task runs, so it may use a later value than the one that queued
         // it.
         Integer code = viewModel.codeNum.getValue();
         if (code == null) {
            viewModel.selectionName.postValue("");
            return;
         }

         // Combines the current credentials with the region, offset and sequence stored by
         // selectRegion.
         CodeSetRequest.CodeSetResponse response = new CodeSetRequest(viewModel.clientId, viewModel.accessToken, viewModel.secret, viewModel.region, viewModel.offset, viewModel.sequence, code).execute();
         if (response == null) {
            viewModel.selectionName.postValue("");
            return;
         }

         if (response.getBrandCodes().isEmpty()) {
            viewModel.selectionName.postValue("");
         } else {
            // Takes the first entry in the map's iteration order and shows the dev value of its
            // ModelNum.
            viewModel.selectionName.postValue(((ModelNum) CollectionsKt.first(response.getBrandCodes().entrySet()).getValue()).getDev());
         }
      } catch (Exception e) {
         viewModel.selectionName.postValue("");
      }
   }

   /**
    * Builds this view model with the speaker ID it was given; other classes fall back to the
    * no-argument factory.
    */
   public static final class Factory extends ViewModelProvider.NewInstanceFactory {
      private final String speakerId;

      public Factory(String speakerId) {
         super();
         this.speakerId = speakerId;
      }

      @Override
      public <T extends ViewModel> T create(Class<T> modelClass) {
         if (SpeakerViewModel.class.isAssignableFrom(modelClass)) {
            try {
               return modelClass.getConstructor(String.class).newInstance(this.speakerId);
            } catch (Exception e) {
               throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
         }

         return super.create(modelClass);
      }
   }
}
