/*
 * Lists the entries under one browse key of a media server and turns them into MediaItem rows for
 * observers. The constructor takes a context from the shared control point and points it at the
 * given server. It then queues the paged load on a single worker thread, which posts the growing
 * list to the items LiveData after each page. The same worker later releases the context in
 * onCleared, so the release runs only after the load ends. Separately, mediaServerInfo follows the
 * service connection state and exposes the playback service's image cache provider while
 * connected.
 */
package app.devices;

import R.MediaUtils;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.cache.CacheManager;
import app.image.AudioResource;
import app.image.ContentItem;
import service.ManagerServiceConnection;

import com.zennolor.avc.diga.musicstreaming.controlpoint.BrowseData;
import com.zennolor.avc.diga.musicstreaming.controlpoint.BrowseResData;
import com.zennolor.avc.diga.musicstreaming.controlpoint.ControlPoint;
import com.zennolor.avc.diga.musicstreaming.controlpoint.ControlPointContext;
import com.zennolor.musiccontrol.PmsApplication;

import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BrowseViewModel extends ViewModel {
   private final ManagerServiceConnection serviceConnection;
   private final ControlPoint controlPoint;
   private final ControlPointContext controlContext;
   private final Runnable loadTask;
   /**
    * Single thread, so the browse and the later context release never overlap and run in the order
    * they were queued.
    */
   private final ExecutorService executor;
   private final MutableLiveData<Boolean> loading;
   private final LiveData<Boolean> loadingData;
   private final MutableLiveData<List<MediaItem>> items;
   private final LiveData<List<MediaItem>> itemsData;
   private final LiveData<CacheManager> mediaServerInfo;

   public BrowseViewModel(ManagerServiceConnection serviceConnection, String mediaServer, String key) {
      super();
      this.serviceConnection = serviceConnection;
      this.controlPoint = PmsApplication.getControlPoint();
      ControlPoint point = this.controlPoint;
      // Each view model gets its own context from the shared control point, and onCleared hands it
      // back.
      this.controlContext = point.allocControlPointContext();
      this.loadTask = () -> loadItems(this, key);
      this.executor = Executors.newSingleThreadExecutor();
      // Binds the context to the server before the load is queued, so the first browse already
      // targets it.
      point.setMediaServer(this.controlContext, mediaServer);
      this.loading = new MutableLiveData<>();
      this.loadingData = this.loading;
      this.items = new MutableLiveData<>();
      this.itemsData = this.items;
      // True yields the service's cache manager, false yields null, and any other value, including
      // null, throws NoWhenBranchMatchedException.
      this.mediaServerInfo = Transformations.map(serviceConnection.getConnectionState(), connected -> mediaServerInfoOf(this, connected));
      // Loading starts only once the LiveData it posts to exists
      this.executor.submit(this.loadTask);
   }

   public final LiveData<CacheManager> getMediaServerInfo() {
      return this.mediaServerInfo;
   }

   public final LiveData<List<MediaItem>> getItems() {
      return this.itemsData;
   }

   @Override
   protected void onCleared() {
      // Queued behind any unfinished load rather than run directly, so the context is not released
      // while a browse still uses it; shutdown still lets this queued task run.
      this.executor.execute(() -> this.controlPoint.releaseControlPointContext(this.controlContext));
      this.executor.shutdown();
   }

   private static CacheManager mediaServerInfoOf(BrowseViewModel viewModel, Boolean connected) {
      CacheManager manager;
      if (Boolean.TRUE.equals(connected)) {
         manager = viewModel.serviceConnection.getPlaybackService().getImageCacheProvider();
      } else {
         if (!Boolean.FALSE.equals(connected)) {
            throw new NoWhenBranchMatchedException();
         }
         manager = null;
      }

      return manager;
   }

   /**
    * Walks the result in pages: from is the next offset and number is the total the server
    * reports, starting at Integer.MAX_VALUE so the first request always happens. Example: 25
    * matches delivered as 10, 10 and 5 move from to 10, 20 and 25, and the loop stops. An
    * exception thrown here stays inside the Future returned by submit, and the finally block still
    * reports loading as false.
    */
   private static void loadItems(BrowseViewModel viewModel, String key) {
      try {
         List<MediaItem> result = new ArrayList<>();
         int number = Integer.MAX_VALUE;
         int from = 0;

         // Browse page by page until all matches are loaded
         while (from < number) {
            Iterable<BrowseData> page = viewModel.controlPoint.actionBrowse(viewModel.controlContext, key, from);
            // A null page ends the load at once and keeps whatever earlier pages were already
            // posted.
            if (page == null) {
               return;
            }

            // These totals take no context and describe the browse just made, so they are read
            // right after it on this same thread.
            number = viewModel.controlPoint.getBrowseTotalMatches();
            int returned = viewModel.controlPoint.getBrowseNumberReturned();
            from += returned;
            // A page that returns nothing sets number to from and ends the loop, so a server that
            // reports more matches than it delivers cannot keep it spinning.
            if (returned <= 0) {
               number = from;
            }
            Collection<MediaItem> pageItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(page, 10));

            for (BrowseData data : page) {
               String id = data.getId();
               String title = data.getName();
               if (title == null) {
                  title = "";
               }

               // Joins only the non-null parts: artist A with album B gives "A / B", artist A
               // alone gives "A", and neither gives an empty string.
               String subtitle = TextUtils.join(" / ", CollectionsKt.listOfNotNull(new String[]{data.getArtist(), data.getAlbum()}));
               Boolean itemFlag = data.getItemFlag();
               int iconId = itemFlag.booleanValue() ? 2131231104 : 2131231103;
               ArrayList<BrowseResData> resData = data.getResData();
               String durationText;
               BrowseResData firstRes;
               // The row's duration comes from the first resource only; with no resources the
               // parser gets null.
               if (resData != null && !resData.isEmpty() && (firstRes = resData.get(0)) != null) {
                  durationText = firstRes.getDuration();
               } else {
                  durationText = null;
               }

               long duration = MediaUtils.parseDurationMillis(durationText) * 1000L;
               // A row is a folder exactly when the item flag is false, the same flag that picks
               // the icon above.
               boolean isFolder = !data.getItemFlag();
               ContentItem originalItem = new ContentItem(null, null);
               originalItem.setArtist(data.getArt());
               originalItem.setAlbum(data.getArtUriForList());
               Iterable<BrowseResData> resources = data.getResData();
               ArrayList<AudioResource> audioResources = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(resources, 10));

               for (BrowseResData res : resources) {
                  audioResources.add(new AudioResource(MediaUtils.parseDurationMillis(res.getDuration()) * 1000L, res.getProtocolInfo(), res.getBitrate(), res.getSampleFrequency(), res.getBitsPerSample(), res.getUrl()));
               }

               originalItem.setResources(audioResources);
               pageItems.add(new MediaItem(id, title, subtitle, iconId, duration, isFolder, originalItem));
            }

            result.addAll(pageItems);
            // Posts a copy after every page, so observers see the list grow, and later additions
            // to result do not change a list already delivered.
            viewModel.items.postValue(CollectionsKt.toList(result));
         }
      } finally {
         viewModel.loading.postValue(false);
      }
   }

   /**
    * Lets the view model provider build this class with the connection, server and key it was
    * given; any other class falls back to the no-argument factory.
    */
   public static final class Factory extends ViewModelProvider.NewInstanceFactory {
      private final ManagerServiceConnection serviceConnection;
      private final String mediaServer;
      private final String browseKey;

      public Factory(ManagerServiceConnection managerServiceConnection, String mediaServer, String key) {
         super();
         this.serviceConnection = managerServiceConnection;
         this.mediaServer = mediaServer;
         this.browseKey = key;
      }

      @Override
      public <T extends ViewModel> T create(Class<T> modelClass) {
         if (BrowseViewModel.class.isAssignableFrom(modelClass)) {
            try {
               return modelClass.getConstructor(ManagerServiceConnection.class, String.class, String.class).newInstance(this.serviceConnection, this.mediaServer, this.browseKey);
            } catch (Exception e) {
               throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
         }

         return super.create(modelClass);
      }
   }
}
