/*
 * Browses or searches a media server's content tree on a background thread and posts the results
 * through the inherited message helpers. The constructor allocates a control point context bound
 * to the server and derives the sort-key prefix, then starts the thread. The thread either pages
 * through one folder with browseBatch or walks the whole tree with searchPages. Both convert raw
 * browse entries with toContents and stop early once the volatile cancelled flag is set;
 * stopBrowsing also releases the context.
 */
package app.image;

import kotlin.text.StringsKt;

import android.os.Handler;

import com.zennolor.avc.diga.musicstreaming.controlpoint.BrowseData;
import com.zennolor.avc.diga.musicstreaming.controlpoint.BrowseResData;
import com.zennolor.avc.diga.musicstreaming.controlpoint.ControlPoint;
import com.zennolor.avc.diga.musicstreaming.controlpoint.ControlPointContext;
import com.zennolor.avc.diga.musicstreaming.device.Device;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import R.MediaUtils;
import R.ServiceLocator;
import app.device.DeviceManager;
import kotlin.jvm.internal.Intrinsics;

public final class MediaBrowser extends app.image.BrowserWorker {
   private final DeviceManager deviceManager;
   private final String deviceId;
   private final Device.DeviceType deviceType;
   private ControlPointContext controlPointContext;
   /**
    * Written by startBrowsing and stopBrowsing and read by the background thread between server
    * calls, so volatile makes a cancel visible there.
    */
   private volatile boolean cancelled;
   /**
    * Set after the first successful page so that an offset at or past the total can end paging;
    * before that the total has not been read.
    */
   private boolean browsed;
   /**
    * Index of the next entry to request, advanced by the count the server returned for each page.
    */
   private int browseOffset;
   /**
    * Prefix stamped on every converted item as its sort key; stays null when the first parameter
    * is empty.
    */
   private String currentKey;

   public MediaBrowser(DeviceManager mDeviceManager, Handler handler, String mDeviceId, SearchCriteria parameter, ContentItem content) {
      super(handler, parameter);
      this.deviceManager = mDeviceManager;
      this.deviceId = mDeviceId;
      this.deviceType = Device.DeviceType.DMS;
      ControlPoint controlPoint = ServiceLocator.getConfigurationProvider().getControlPoint();
      this.controlPointContext = controlPoint.allocControlPointContext();
      controlPoint.setMediaServer(this.controlPointContext, mDeviceId);
      this.setCancelled(false);
      // A key of "0" keeps the prefix "0"; any other non-empty key is appended to the parent's
      // sort key, so parent key "0" and key "7" give "0,7".
      String key = this.getParameters().getFirstParam();
      if (key.length() > 0) {
         if (!Intrinsics.areEqual("0", key)) {
            String sortKey = content.getSortKey();
            this.currentKey = sortKey + "," + key;
         } else {
            this.currentKey = "0";
         }
      }

      (new Thread((Runnable)(new Runnable() {
         public final void run() {
            MediaBrowser.browseInThread(MediaBrowser.this, key);
         }
      }))).start();
   }

   @Override
   public void startBrowsing() {
      // Sets the same cancel flag as stopBrowsing but leaves the control point context allocated.
      this.setCancelled(true);
   }

   @Override
   public void stopBrowsing() {
      this.setCancelled(true);
      // The null check makes repeated calls release the context only once.
      if (this.controlPointContext != null) {
         ServiceLocator.getConfigurationProvider().getControlPoint().releaseControlPointContext(this.controlPointContext);
         this.controlPointContext = null;
      }

   }

   @Override
   public void browseItem(ContentItem item) {
   }

   private static final void browseInThread(MediaBrowser browser, String key) {
      // Search mode runs a single recursive pass; otherwise pages are fetched until browseBatch
      // returns 1 for finished or -1 for error.
      if (browser.getParameters().getSearchType() == BrowserWorker.SearchType.SEARCH_ALL) {
         browser.loadSearchResults(key, browser.getParameters().getSearchKeyword());
      } else {
         while (browser.browseBatch(key) == 0) {
         }
      }

   }

   // Returns 0 while more pages remain, 1 when finished and -1 on error.
   private final int browseBatch(String key) {
      // A cancelled browse reports finished without sending anything.
      if (this.cancelled) {
         return 1;
      } else {
         int offset = this.browseOffset;
         // Once every entry has been fetched, an empty list is posted as a last message carrying
         // the final offset.
         if (this.browsed && offset >= this.getResultLimit()) {
            ArrayList contentList = new ArrayList();
            this.sendMessage(1, offset, this.getResultLimit(), (List)contentList);
            return 1;
         } else {
            // Fetches one page from offset; the total and returned counts are read from the
            // control point afterwards.
            List result = ServiceLocator.getConfigurationProvider().getControlPoint().actionBrowse(this.controlPointContext, key, offset);
            int sentCount;
            if (result != null) {
               this.browsed = true;
               this.setResultLimit(ServiceLocator.getConfigurationProvider().getControlPoint().getBrowseTotalMatches());
               int returned = ServiceLocator.getConfigurationProvider().getControlPoint().getBrowseNumberReturned();
               this.browseOffset = offset + returned;
               sentCount = this.browseOffset;
               this.sendMessage(1, sentCount, this.getResultLimit(), this.toContents(result));
               // With a total of 25 and pages of 10, the pages at offsets 0 and 10 return 0. The
               // page at 20 brings 5 more and still returns 0 because 20 < 25, and the next call
               // meets the check above and ends with 1. An empty page also ends with 1.
               sentCount = returned > 0 && offset < this.getResultLimit() ? 0 : 1;
            } else {
               // A null page counts as an error and stops the loop in browseInThread.
               this.sendErrorNotification();
               sentCount = -1;
            }

            return sentCount;
         }
      }
   }

   /**
    * Builds one item per browse entry, copying the entry's fields into the item's setters and
    * attaching one audio resource per resource record.
    */
   private final List<ContentItem> toContents(List browseList) {
      ArrayList contentList = new ArrayList();
      // Looked up once per page; items are expanded when the manager knows this device id and
      // collapsed otherwise.
      boolean deviceSelected = this.deviceManager.hasUuid(this.deviceId);
      String sortKey = this.currentKey;
      Iterator browseIterator = browseList.iterator();

      while(browseIterator.hasNext()) {
         BrowseData browseData = (BrowseData)browseIterator.next();
         ContentItem content = new ContentItem(this.deviceType, this.deviceId);
         content.setGenre(browseData.getId());
         content.setAlbumArtUrl(browseData.getParentId());
         content.setParentId(browseData.getAlbum());
         content.setObjectId(browseData.getArtist());
         content.setDisplayName(browseData.getName());
         // Entries without the item flag become folders.
         content.setFolder(browseData.getItemFlag() ^ true);
         content.setArtist(browseData.getArt());
         content.setAlbum(browseData.getArtUriForList());
         content.setSortKey(sortKey);
         if (deviceSelected) {
            content.expand();
         } else {
            content.collapse();
         }

         ArrayList resourceList = new ArrayList();
         Iterator resIterator = browseData.getResData().iterator();

         while(resIterator.hasNext()) {
            BrowseResData browseResData = (BrowseResData)resIterator.next();
            // The parsed duration is multiplied by 1000 before it is stored.
            long duration = MediaUtils.parseDurationMillis(browseResData.getDuration()) * (long)1000;
            String protocolInfo = browseResData.getProtocolInfo();
            resourceList.add(new AudioResource(duration, protocolInfo, browseResData.getBitrate(), browseResData.getSampleFrequency(), browseResData.getBitsPerSample(), browseResData.getUrl()));
         }

         content.setResources((List)resourceList);
         // Only the first resource decides the restricted flag; items without resources leave it
         // unset here.
         if (resourceList.size() > 0) {
            AudioResource firstResource = (AudioResource)resourceList.get(0);
            content.setRestricted(firstResource.isLossless());
         }

         contentList.add(content);
      }

      return (List)contentList;
   }

   /**
    * True only for a non-null, non-empty string.
    */
   private final boolean hasText(String itemKey) {
      boolean result;
      if (itemKey != null && itemKey.length() > 0) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   private final void loadSearchResults(String key, String keyword) {
      ArrayList contentList;
      // A cancel before starting and a cancel inside searchPages both end with
      // sendListNotification; only a completed search ends with message 1 and an empty list.
      if (this.cancelled) {
         contentList = new ArrayList();
         this.sendListNotification(this.getResultLimit(), this.getResultLimit(), (List)contentList);
      } else {
         if (this.searchPages(key, keyword) == 1) {
            contentList = new ArrayList();
            this.sendMessage(1, this.getResultLimit(), this.getResultLimit(), (List)contentList);
         } else {
            contentList = new ArrayList();
            this.sendListNotification(this.getResultLimit(), this.getResultLimit(), (List)contentList);
         }
      }

   }

   // Walks the folder tree below the key and reports items whose texts contain the keyword.
   // Returns 0 when cancelled, otherwise 1.
   private final int searchPages(String key, String keyword) {
      // Each call, recursive ones included, pages its own key from offset 0 until the running
      // offset reaches that key's total.
      int offset = 0;
      int total;

      do {
         if (this.cancelled) {
            return 0;
         }

         // A null page is skipped, but its returned count still advances the offset.
         List browseList = ServiceLocator.getConfigurationProvider().getControlPoint().actionBrowse(this.controlPointContext, key, offset);
         total = ServiceLocator.getConfigurationProvider().getControlPoint().getBrowseTotalMatches();
         int returned = ServiceLocator.getConfigurationProvider().getControlPoint().getBrowseNumberReturned();
         // An empty page or an empty folder ends this level as completed.
         if (returned == 0 || total == 0) {
            return 1;
         }

         if (browseList != null) {
            List<ContentItem> contentList = this.toContents(browseList);
            ArrayList matchList = new ArrayList();
            int size = contentList.size();

            for (int index = 0; index < size; index++) {
               if (this.cancelled) {
                  return 0;
               }

               ContentItem contentItem = contentList.get(index);
               boolean addToList = false;
               String displayName = contentItem.getDisplayName();
               String id = contentItem.getGenre();
               String objectId = contentItem.getObjectId();
               String parentId = contentItem.getParentId();
               boolean container = contentItem.isContainer();
               // The prefix is updated before recursing, so items found below a container with key
               // "0" and id "5" get the sort key "0,5".
               this.currentKey = contentItem.getSortKey() + "," + id;
               // Containers are searched recursively and never matched themselves; the recursive
               // result is ignored, so a cancel inside is caught by the next flag check at this
               // level.
               if (container) {
                  this.searchPages(id, keyword);
               } else {
                  // Display name, object id and parent id are compared in turn after lowering with
                  // the English locale, and the first that contains the keyword decides the match.
                  if (this.hasText(displayName)) {
                     String lowerName = displayName.toLowerCase(Locale.ENGLISH);
                     String lowerKeyword = keyword.toLowerCase(Locale.ENGLISH);
                     addToList = StringsKt.contains(lowerName, lowerKeyword, false);
                  }

                  if (!addToList && this.hasText(objectId)) {
                     String lowerObjectId = objectId.toLowerCase(Locale.ENGLISH);
                     String lowerKeyword = keyword.toLowerCase(Locale.ENGLISH);
                     addToList = StringsKt.contains(lowerObjectId, lowerKeyword, false);
                  }

                  if (!addToList && this.hasText(parentId)) {
                     String lowerParentId = parentId.toLowerCase(Locale.ENGLISH);
                     String lowerKeyword = keyword.toLowerCase(Locale.ENGLISH);
                     addToList = StringsKt.contains(lowerParentId, lowerKeyword, false);
                  }

                  if (addToList) {
                     matchList.add(contentItem);
                  }
               }
            }

            // The result limit accumulates match counts across all pages and levels, and each
            // page's matches are posted as message 10, possibly as an empty list.
            this.setResultLimit(this.getResultLimit() + matchList.size());
            this.sendMessage(10, 0, this.getResultLimit(), (List)matchList);
         }

         offset += returned;
      } while (offset < total);

      return 1;
   }

   private final void setCancelled(boolean cancelled) {
      this.cancelled = cancelled;
   }
}
