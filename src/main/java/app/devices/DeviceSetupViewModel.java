/*
 * Holds the state of a device setup screen as LiveData: the UI sets a device type, manufacturer,
 * name, model and model number, and derived streams supply labels, icons, the manufacturer list,
 * the model list and whether saving is allowed. A change of manufacturer or of the need-model flag
 * clears the model list and the selected model, then submits a model fetch to a single background
 * thread. Choosing a model submits a result-code fetch on the same thread. Background tasks read
 * the current values, then post results and numeric error codes back; an earlier task of the same
 * kind is cancelled first. The isEnabled flag decides whether models are fetched and required.
 */
package app.devices;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import app.ir.DeviceCode;
import app.ir.ModelNum;
import app.ir.Region;

import app.remote.BrandCodeRequest;
import app.remote.RemoteCodeRequest;

import app.settings2.DeviceType;

public final class DeviceSetupViewModel extends ViewModel {
   public static final Companion Companion = new Companion();
   /**
    * Plain holder written by setModelName and read only by getModelName; no derived stream uses
    * it.
    */
   private String modelName;
   /**
    * Handle of the latest model fetch, kept so the next reset can cancel it with interrupt before
    * submitting another.
    */
   private Future<?> pollFuture;
   /**
    * Handle of the latest result-code fetch, cancelled the same way by onModelChanged before a new
    * submit.
    */
   private Future<?> refreshFuture;
   /**
    * Read by getTitleResId, which gives it priority over isEnabled; changing it alone does not
    * make titleRes emit again.
    */
   private boolean isPanelOpen;
   /**
    * Drives whether a device model and a channel are required and what loading shows; it is
    * written only through setEnabled.
    */
   private boolean isEnabled;
   /**
    * Credentials and key are passed unchanged to both remote requests.
    */
   private final String user;
   private final String password;
   private final String paKey;
   /**
    * One worker thread, so a model fetch and a result-code fetch never overlap and tasks run in
    * the order they were submitted; it is shut down in onCleared.
    */
   private final ExecutorService executor;
   private final Runnable pollTask;
   private final Runnable refreshTask;
   /**
    * Each private mutable holder is paired with a read-only LiveData view that the getters hand to
    * the UI.
    */
   private final MutableLiveData<String> _name;
   private final LiveData<String> name;
   private final MutableLiveData<Manufacturer> _mf;
   private final LiveData<Manufacturer> mf;
   private final MutableLiveData<Model> _model;
   private final LiveData<Model> model;
   private final MutableLiveData<Integer> _modelNumber;
   private final LiveData<Integer> modelNumber;
   private final MutableLiveData<DeviceType> _type;
   private final LiveData<DeviceType> type;
   private final LiveData<Integer> typeLabelRes;
   private final LiveData<Boolean> needDeviceModel;
   private final LiveData<Boolean> needChannel;
   private final LiveData<Integer> manufacturerIconRes;
   private final LiveData<Integer> deviceIconRes;
   private final LiveData<Integer> typeIconRes;
   private final MutableLiveData<Boolean> _loading;
   private final LiveData<Boolean> loading;
   private final LiveData<Integer> titleRes;
   private final LiveData<List<Manufacturer>> manufacturers;
   private final MutableLiveData<Boolean> _polling;
   private final LiveData<Boolean> polling;
   /**
    * Mediator so that the list can be reset from its source callbacks and filled by fetchModels
    * through postValue.
    */
   private final MediatorLiveData<List<Model>> _models;
   private final LiveData<List<Model>> models;
   private final LiveData<List<String>> modelIds;
   private final MutableLiveData<Integer> _resultCode;
   private final LiveData<Integer> resultCode;
   private final LiveData<Boolean> canContinue;
   /**
    * Receives a fixed number per failure: 10 from fetchModels and 11 from fetchResultCode.
    */
   private final MutableLiveData<Integer> _error;
   private final LiveData<Integer> error;

   public DeviceSetupViewModel(String user, String password, String paKey) {
      super();
      this.user = user;
      this.password = password;
      this.paKey = paKey;
      this.executor = Executors.newSingleThreadExecutor();
      this.pollTask = this::fetchModels;
      this.refreshTask = this::fetchResultCode;
      this._name = new MutableLiveData<>();
      this.name = this._name;
      this._mf = new MutableLiveData<>();
      this.mf = this._mf;
      this._model = new MutableLiveData<>();
      this.model = this._model;
      this._modelNumber = new MutableLiveData<>();
      this.modelNumber = this._modelNumber;
      this._type = new MutableLiveData<>();
      this.type = this._type;
      // Each map below is recomputed only when type emits, so values that also read isEnabled or
      // isPanelOpen keep their old result until the next setDeviceType.
      this.typeLabelRes = Transformations.map(this.type, DeviceSetupViewModel::getTypeLabelResId);
      // The lambda ignores the emitted type and returns isEnabled as it is at the moment of the
      // emission.
      this.needDeviceModel = Transformations.map(this.type, deviceType -> isNeedDeviceModel());
      this.needChannel = Transformations.map(this.type, deviceType -> needChannel(deviceType));
      this.manufacturerIconRes = Transformations.map(this.type, DeviceSetupViewModel::getManufacturerIconResId);
      this.deviceIconRes = Transformations.map(this.type, DeviceSetupViewModel::getIconResId);
      this.typeIconRes = Transformations.map(this.type, DeviceSetupViewModel::getDeviceIconResId);
      this._loading = new MutableLiveData<>();
      // isEnabled is still false here, so loading starts as true; postValue applies it on the main
      // thread later, so getValue returns null until then.
      this._loading.postValue(!isEnabled());
      this.loading = this._loading;
      this.titleRes = Transformations.map(this.type, this::getTitleResId);
      this.manufacturers = Transformations.map(this.type, DeviceSetupViewModel::manufacturersFor);
      this._polling = new MutableLiveData<>();
      this.polling = this._polling;
      // Mediator sources fire only while models has an active observer; each callback clears the
      // list and decides whether to fetch again.
      MediatorLiveData<List<Model>> modelsData = new MediatorLiveData<>();
      modelsData.addSource(getNeedDeviceModel(), needed -> onNeedDeviceModelChanged(modelsData, needed));
      modelsData.addSource(this.mf, manufacturer -> onManufacturerChanged(modelsData));
      this._models = modelsData;
      this.models = this._models;
      this.modelIds = Transformations.map(this.models, DeviceSetupViewModel::toSortedModelIds);
      MediatorLiveData<Integer> resultCodeData = new MediatorLiveData<>();
      // A new selection, including null, clears the result code and restarts its fetch.
      resultCodeData.addSource(this.model, selected -> onModelChanged(resultCodeData));
      this._resultCode = resultCodeData;
      this.resultCode = this._resultCode;
      // A change in any of these six inputs reruns checkCanContinue against the current values of
      // all holders, not just the one that emitted.
      MediatorLiveData<Boolean> canContinueData = new MediatorLiveData<>();
      canContinueData.addSource(this.type, value -> canContinueData.setValue(checkCanContinue()));
      canContinueData.addSource(this.name, value -> canContinueData.setValue(checkCanContinue()));
      canContinueData.addSource(this.mf, value -> canContinueData.setValue(checkCanContinue()));
      canContinueData.addSource(this.model, value -> canContinueData.setValue(checkCanContinue()));
      canContinueData.addSource(this.resultCode, value -> canContinueData.setValue(checkCanContinue()));
      canContinueData.addSource(this.modelNumber, value -> canContinueData.setValue(checkCanContinue()));
      this.canContinue = canContinueData;
      this._error = new MutableLiveData<>();
      this.error = this._error;
   }

   @Override
   protected void onCleared() {
      // shutdown stops new submissions but does not interrupt a running fetch, which may still
      // post its result.
      this.executor.shutdown();
   }

   /**
    * Runs on the executor. It reads type, manufacturer and selected model from the holders and
    * returns without posting if any is missing, which leaves the null posted by onModelChanged in
    * place.
    */
   private void fetchResultCode() {
      DeviceType type = this._type.getValue();
      Manufacturer mf = this._mf.getValue();
      Model selected = this._model.getValue();
      String devModelNum = selected != null ? selected.getDevModelNum() : null;
      if (type != null && mf != null && devModelNum != null) {
         try {
            // Air conditioners query the global region; TV and light query the JP region.
            String region = (type == DeviceType.AIR_CONDITIONER ? Region.GLOBAL : Region.JP).getName();
            // type code sent with the request
            int typeCode = switch (type) {
               case TV -> 1;
               case AIR_CONDITIONER -> 0;
               case LIGHT -> 25;
            };
            int code = mf.getCode();
            // Only the device model number is given; the remaining optional arguments are null or
            // false.
            RemoteCodeRequest.RemoteCodeResponse response = new RemoteCodeRequest(this.user, this.password, this.paKey, region, typeCode, code, devModelNum, null, null, null, false).execute();
            Integer result = null;
            if (response != null) {
               Map<String, DeviceCode> codes = response.getModels();
               if (codes != null) {
                  Iterator<Map.Entry<String, DeviceCode>> iterator = codes.entrySet().iterator();
                  // Only the first entry in the map's iteration order is used, and further entries
                  // are ignored.
                  Map.Entry<String, DeviceCode> entry = iterator.hasNext() ? iterator.next() : null;
                  if (entry != null) {
                     DeviceCode deviceCode = entry.getValue();
                     if (deviceCode != null) {
                        String num = deviceCode.getNum();
                        if (num != null) {
                           // A non-numeric num throws NumberFormatException, which is caught below
                           // and reported as error 11.
                           result = Integer.parseInt(num);
                        }
                     }
                  }
               }
            }
            // Posts null when the response, its map, the first entry, its value or its num is
            // missing, which keeps canContinue false while a model is required.
            this._resultCode.postValue(result);
         } catch (Exception e) {
            // Any failure posts 11, and resultCode keeps the null set before this task was
            // submitted.
            this._error.postValue(11);
         }
      }
   }

   /**
    * Runs on the executor after polling was set to true on the main thread; every path through
    * here posts polling false.
    */
   private void fetchModels() {
      DeviceType type = this._type.getValue();
      Manufacturer mf = this._mf.getValue();
      if (type != null && mf != null) {
         try {
            String region = (type == DeviceType.AIR_CONDITIONER ? Region.GLOBAL : Region.JP).getName();
            // type code sent with the request
            int typeCode = switch (type) {
               case TV -> 1;
               case AIR_CONDITIONER -> 0;
               case LIGHT -> 25;
            };
            int code = mf.getCode();
            BrandCodeRequest.BrandCodeResponse response = new BrandCodeRequest(this.user, this.password, this.paKey, region, typeCode, code).execute();
            List<Model> result = null;
            if (response != null) {
               Map<String, ModelNum> brandCodes = response.getBrandCodes();
               if (brandCodes != null) {
                  List<Model> list = new ArrayList<>(brandCodes.size());
                  // Each map key becomes the modelId, and the device and remote numbers come from
                  // the ModelNum value.
                  for (Map.Entry<String, ModelNum> entry : brandCodes.entrySet()) {
                     String key = entry.getKey();
                     String dev = entry.getValue().getDev();
                     String remote = entry.getValue().getRemote();
                     list.add(new Model(key, dev, remote));
                  }
                  result = list;
               }
            }
            // Null when the response or its map is missing; modelIds then maps it to null as well.
            this._models.postValue(result);
         } catch (Exception e) {
            this._error.postValue(10);
         } finally {
            // The finally block clears polling whether the fetch succeeded or failed.
            this._polling.postValue(false);
         }
         // The return skips the fallback below, which only covers a missing type or manufacturer.
         return;
      }
      this._polling.postValue(false);
   }

   /**
    * Runs on the main thread when the selection changes. The stale code is cleared first, so
    * canContinue turns false until the new fetch posts. A pending fetch is cancelled with
    * interrupt and a new one submitted. A null model still submits a task, which returns without
    * posting.
    */
   private void onModelChanged(MediatorLiveData<Integer> resultCodeData) {
      resultCodeData.postValue(null);
      Future<?> future = this.refreshFuture;
      if (future != null) {
         future.cancel(true);
      }
      this.refreshFuture = this.executor.submit(this.refreshTask);
   }

   /**
    * Resets the list and the selection synchronously. While resultCode is observed, clearing
    * _model also reruns onModelChanged. A true flag starts a fetch, while false or null leaves
    * polling as it was.
    */
   private void onNeedDeviceModelChanged(MediatorLiveData<List<Model>> modelsData, Boolean needed) {
      modelsData.setValue(null);
      this._model.setValue(null);
      try {
         Future<?> future = this.pollFuture;
         if (future != null) {
            future.cancel(true);
         }
      } catch (Exception e) {
         // a failed cancellation is ignored
      }
      // Objects.equals treats a null flag the same as false.
      if (Objects.equals(needed, Boolean.TRUE)) {
         this._polling.setValue(Boolean.TRUE);
         this.pollFuture = this.executor.submit(this.pollTask);
      }
   }

   /**
    * Does the same reset as onNeedDeviceModelChanged, but decides whether to fetch by reading
    * isEnabled directly instead of an emitted flag.
    */
   private void onManufacturerChanged(MediatorLiveData<List<Model>> modelsData) {
      modelsData.setValue(null);
      this._model.setValue(null);
      try {
         Future<?> future = this.pollFuture;
         if (future != null) {
            future.cancel(true);
         }
      } catch (Exception e) {
         // a failed cancellation is ignored
      }
      if (isNeedDeviceModel()) {
         this._polling.setValue(Boolean.TRUE);
         this.pollFuture = this.executor.submit(this.pollTask);
      }
   }

   /**
    * Type and manufacturer are always required. When a model is required, a selected model and a
    * fetched result code are too, and for a light a model number as well. Example: LIGHT, enabled,
    * model and code set but no model number gives false; with enabled false it gives true once a
    * manufacturer is set.
    */
   private boolean checkCanContinue() {
      DeviceType type = this._type.getValue();
      if (type == null) {
         return false;
      }
      if (this._mf.getValue() == null) {
         return false;
      }
      return !isNeedDeviceModel()
              || this._model.getValue() != null && this._resultCode.getValue() != null
              && (!needChannel(type) || this._modelNumber.getValue() != null);
   }

   public final LiveData<Integer> getManufacturerIconRes() {
      return this.manufacturerIconRes;
   }

   public final LiveData<Manufacturer> getManufacturer() {
      return this.mf;
   }

   public final LiveData<List<Manufacturer>> getManufacturers() {
      return this.manufacturers;
   }

   /**
    * Returns the stream built from getDeviceIconResId, while getTypeIconRes returns the one built
    * from getIconResId.
    */
   public final LiveData<Integer> getDeviceIconRes() {
      return this.typeIconRes;
   }

   public final LiveData<Integer> getModelNumber() {
      return this.modelNumber;
   }

   public final LiveData<Integer> getResultCode() {
      return this.resultCode;
   }

   public final LiveData<Integer> getTitleRes() {
      return this.titleRes;
   }

   public final LiveData<List<String>> getModelIds() {
      return this.modelIds;
   }

   public final LiveData<String> getName() {
      return this.name;
   }

   public final LiveData<Integer> getTypeLabelRes() {
      return this.typeLabelRes;
   }

   public final boolean isPanelOpen() {
      return this.isPanelOpen;
   }

   public final LiveData<Integer> getError() {
      return this.error;
   }

   public final String getModelName() {
      return this.modelName;
   }

   /**
    * Exposes canContinue, which holds no value until one of its six sources emits while it is
    * observed.
    */
   public final LiveData<Boolean> getSaveEnabled() {
      return this.canContinue;
   }

   public final LiveData<Integer> getTypeIconRes() {
      return this.deviceIconRes;
   }

   public final boolean isEnabled() {
      return this.isEnabled;
   }

   public final LiveData<Model> getModel() {
      return this.model;
   }

   public final LiveData<Boolean> getPolling() {
      return this.polling;
   }

   public final LiveData<Boolean> getNeedChannel() {
      return this.needChannel;
   }

   public final LiveData<Boolean> getNeedDeviceModel() {
      return this.needDeviceModel;
   }

   public final LiveData<Boolean> getLoading() {
      return this.loading;
   }

   public final void setManufacturer(Manufacturer mf) {
      this._mf.setValue(mf);
   }

   public final void setModelNumber(int modelNumber) {
      this._modelNumber.setValue(modelNumber);
   }

   /**
    * Matches on the device model number, the same strings that modelIds lists. The first match
    * wins. With no match or no loaded list, the selection becomes null, which still restarts the
    * result-code task.
    */
   public final void selectModel(String model) {
      List<Model> candidates = this._models.getValue();
      Model found = null;
      if (candidates != null) {
         for (Model candidate : candidates) {
            if (Objects.equals(candidate.getDevModelNum(), model)) {
               found = candidate;
               break;
            }
         }
      }
      this._model.setValue(found);
   }

   public final void setName(String name) {
      this._name.setValue(name);
   }

   /**
    * Does not make titleRes emit; the new title appears on the next type change.
    */
   public final void setPanelOpen(boolean panelOpen) {
      this.isPanelOpen = panelOpen;
   }

   public final void setModelName(String modelName) {
      this.modelName = modelName;
   }

   /**
    * Updates loading asynchronously but not the type-derived streams; needDeviceModel, needChannel
    * and titleRes pick up the change only on the next setDeviceType.
    */
   public final void setEnabled(boolean enabled) {
      this.isEnabled = enabled;
      this._loading.postValue(!enabled);
   }

   /**
    * While observed, a new type fans out to every derived stream and, through needDeviceModel,
    * resets the model list and may fetch it again.
    */
   public final void setDeviceType(DeviceType type) {
      this._type.setValue(type);
   }

   /**
    * Depends only on isEnabled, not on the device type.
    */
   private boolean isNeedDeviceModel() {
      return this.isEnabled;
   }

   private boolean needChannel(DeviceType type) {
      // A channel number is required only for a light, and only when enabled.
      return type == DeviceType.LIGHT && this.isEnabled;
   }

   /**
    * An open panel takes precedence over the enabled state. Within each state, TV and air
    * conditioner share one title, light has its own, and a null type gives 0.
    */
   private Integer getTitleResId(DeviceType type) {
      int res;
      if (this.isPanelOpen) {
         res = 2131689933;
      } else if (this.isEnabled) {
         if (type == DeviceType.TV || type == DeviceType.AIR_CONDITIONER) {
            res = 2131689934;
         } else if (type == DeviceType.LIGHT) {
            res = 2131689884;
         } else {
            res = 0;
         }
      } else {
         if (type == DeviceType.TV || type == DeviceType.AIR_CONDITIONER) {
            res = 2131689932;
         } else if (type == DeviceType.LIGHT) {
            res = 2131689883;
         } else {
            res = 0;
         }
      }
      return res;
   }

   /**
    * A null list passes through as null, so the UI can tell "not loaded" from an empty list. The
    * ids are sorted in natural String order, so "10" comes before "9".
    */
   private static List<String> toSortedModelIds(List<Model> list) {
      if (list == null) {
         return null;
      }
      return list.stream().map(Model::getDevModelNum).sorted().collect(Collectors.toList());
   }

   /**
    * Null or unlisted types give 0; the three listed types each map to a fixed resource id.
    */
   private static Integer getTypeLabelResId(DeviceType type) {
      if (type == null) {
         return 0;
      }
      switch (type) {
         case TV:
            return 2131689830;
         case AIR_CONDITIONER:
            return 2131689828;
         case LIGHT:
            return 2131689829;
         default:
            return 0;
      }
   }

   /**
    * Like getTypeLabelResId, this returns 0 for null and one fixed id per listed type.
    */
   private static Integer getIconResId(DeviceType type) {
      if (type == null) {
         return 0;
      }
      switch (type) {
         case TV:
            return 2131231256;
         case AIR_CONDITIONER:
            return 2131231257;
         case LIGHT:
            return 2131231258;
         default:
            return 0;
      }
   }

   /**
    * Returns one fixed id per listed type and 0 for null.
    */
   private static Integer getManufacturerIconResId(DeviceType type) {
      if (type == null) {
         return 0;
      }
      switch (type) {
         case TV:
            return 2131230891;
         case AIR_CONDITIONER:
            return 2131230889;
         case LIGHT:
            return 2131230890;
         default:
            return 0;
      }
   }

   /**
    * Returns the same ids as getTypeLabelResId for each type.
    */
   private static Integer getDeviceIconResId(DeviceType type) {
      if (type == null) {
         return 0;
      }
      switch (type) {
         case TV:
            return 2131689830;
         case AIR_CONDITIONER:
            return 2131689828;
         case LIGHT:
            return 2131689829;
         default:
            return 0;
      }
   }

   /**
    * Returns a fixed manufacturer list per type in display order. Arrays.asList gives a fixed-size
    * list, so entries cannot be added or removed. A null type gives null, and manufacturers then
    * emits null.
    */
   private static List<Manufacturer> manufacturersFor(DeviceType type) {
      if (type == null) {
         return null;
      }
      switch (type) {
         case TV:
            return Arrays.asList(Manufacturer.PANASONIC, Manufacturer.TOSHIBA, Manufacturer.SONY, Manufacturer.SHARP,
                    Manufacturer.MITSUBISHI_ELECTRIC, Manufacturer.HITACHI, Manufacturer.LG, Manufacturer.FUNAI);
         case AIR_CONDITIONER:
            return Arrays.asList(Manufacturer.PANASONIC, Manufacturer.MITSUBISHI_ELECTRIC, Manufacturer.DAIKIN, Manufacturer.HITACHI,
                    Manufacturer.CORONA, Manufacturer.FUJITSU, Manufacturer.SHARP, Manufacturer.TOSHIBA);
         case LIGHT:
            return Arrays.asList(Manufacturer.PANASONIC, Manufacturer.NEC, Manufacturer.HITACHI, Manufacturer.IRIS_OHYAMA,
                    Manufacturer.TOSHIBA, Manufacturer.KOIZUMI);
         default:
            return null;
      }
   }

   /**
    * Holder with no members; its private constructor means only the static field creates it.
    */
   public static final class Companion {
      private Companion() {
      }
   }

   /**
    * Builds the view model by reflection through its three-String constructor, so the credentials
    * reach it; any other class goes to the default no-argument factory.
    */
   public static final class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {
      private final String user;
      private final String password;
      private final String paKey;

      public ViewModelFactory(String user, String password, String paKey) {
         super();
         this.user = user;
         this.password = password;
         this.paKey = paKey;
      }

      @Override
      public <T extends ViewModel> T create(Class<T> modelClass) {
         if (DeviceSetupViewModel.class.isAssignableFrom(modelClass)) {
            try {
               return modelClass.getConstructor(String.class, String.class, String.class).newInstance(this.user, this.password, this.paKey);
            } catch (Exception e) {
               // Reflection failures are rethrown unchecked, with the requested class in the
               // message.
               throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
         }
         return super.create(modelClass);
      }
   }

   /**
    * Value type for one fetched model; equality compares all three strings with Objects.equals.
    */
   public static final class Model {
      private final String modelId;
      private final String devModelNum;
      private final String remoteModelNum;

      public Model(String modelId, String devModelNum, String remoteModelNum) {
         super();
         this.modelId = modelId;
         this.devModelNum = devModelNum;
         this.remoteModelNum = remoteModelNum;
      }

      /**
       * Only the device number is exposed; selectModel matches on it and modelIds lists it.
       */
      public final String getDevModelNum() {
         return this.devModelNum;
      }

      @Override
      public String toString() {
         return "Model(modelId=" + this.modelId + ", devModelNum=" + this.devModelNum + ", remoteModelNum=" + this.remoteModelNum + ")";
      }

      @Override
      public int hashCode() {
         // Combines the three field hashes with multiplier 31, so equal models get equal hashes.
         int result = this.modelId.hashCode();
         result = result * 31 + this.devModelNum.hashCode();
         result = result * 31 + this.remoteModelNum.hashCode();
         return result;
      }

      @Override
      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof Model)) {
            return false;
         } else {
            Model model = (Model) other;
            if (!Objects.equals(this.modelId, model.modelId)) {
               return false;
            } else if (!Objects.equals(this.devModelNum, model.devModelNum)) {
               return false;
            } else {
               return Objects.equals(this.remoteModelNum, model.remoteModelNum);
            }
         }
      }
   }
}
