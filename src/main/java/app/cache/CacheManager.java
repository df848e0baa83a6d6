/*
 * Keeps one process-wide CacheManager that owns a fixed set of image caches, one per CacheType
 * constant. Each constant builds its own LruCache, and a BitmapLoader over it, when the enum is
 * first initialized, so the caches live as long as the class. clearAll evicts the entries of every
 * cache. enableAll passes true to cancelAll on every loader. getConfig hands back the loader for
 * one type.
 */
package app.cache;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import androidx.collection.LruCache;

public final class CacheManager {
   public static final CacheManager.Companion companion = new CacheManager.Companion((DefaultConstructorMarker)null);
   /**
    * Created eagerly during class initialization, so getInstance and Companion.getInstance both
    * return this same object.
    */
   private static final CacheManager instance = new CacheManager();

   private CacheManager() {
   }

   public static final CacheManager getStoredInstance() {
      return instance;
   }

   public static final CacheManager getInstance() {
      return companion.getInstance();
   }

   public final void clearAll() {
      // values() lists every constant, so clearing visits each cache once.
      CacheManager.CacheType[] types = CacheManager.CacheType.values();
      int length = types.length;

      for(int i = 0; i < length; ++i) {
         CacheManager.CacheType type = types[i];
         type.clearCache();
      }

   }

   public final void enableAll() {
      CacheManager.CacheType[] types = CacheManager.CacheType.values();
      int length = types.length;

      for(int i = 0; i < length; ++i) {
         CacheManager.CacheType type = types[i];
         type.getConfig().cancelAll(true);
      }

   }

   public final BitmapLoader getConfig(CacheManager.CacheType settings) {
      Intrinsics.checkNotNullParameter(settings, "settings");
      return settings.getConfig();
   }

   public static final class Companion {
      public final CacheManager getInstance() {
         return CacheManager.getStoredInstance();
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }

   public static enum CacheType {
      LIST_CACHE(3, 40, true),
      PLAYING_IMAGE(2, 12, false),
      QUEUE_LIST_CACHE(3, 80, true),
      DEVICE_IMAGE_CACHE(2, 16, false),
      GN_ALBUM_LIST_CACHE(3, 20, true),
      NOTIFICATION_IMAGE_CACHE(2, 5, false);

      private final LruCache<String, BitmapLoader.CacheEntry> cache;
      private final BitmapLoader config;

      public final void clearCache() {
         this.cache.evictAll();
      }

      public final BitmapLoader getConfig() {
         return this.config;
      }

      /**
       * With the default sizeOf of androidx LruCache each entry counts as one, so cacheSize is an
       * entry count. For example, LIST_CACHE keeps at most 40 entries and evicts the least
       * recently used one first.
       */
      private CacheType(int maxThreads, int cacheSize, boolean highPriorityCellBand) {
         this.cache = new LruCache<>(cacheSize);
         this.config = new BitmapLoader(maxThreads, this.cache, highPriorityCellBand);
      }
   }
}
