/*
 * Loads bitmaps for content items and UPnP device icons on a fixed thread pool and keeps them in a
 * shared LruCache keyed by a path or icon URL. Each public entry point builds a BitmapLoadItem and
 * computes its key with keyOf. With no key or a cache hit, it posts the item straight to the
 * main-thread handler. Otherwise it submits a LoadWorker and records its Future in pending; the
 * worker sets item.bitmap and posts the same message. ResultCallback then removes the pending
 * entry, caches a non-null result, and delivers it to the view only when the view's tag is the
 * very object being loaded. Cache access goes through synchronized methods, so worker threads and
 * the main thread serialize on the loader instance.
 */
package app.cache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.LruCache
import app.image.ContentItem
import R.MediaUtils
import com.zennolor.avc.diga.musicstreaming.device.Device
import com.zennolor.avc.diga.musicstreaming.device.UpnpDevice
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * 图片加载器
 */
class BitmapLoader(
    threads: Int,
    /** 内存缓存 */
    private val cache: LruCache<String, CacheEntry>,
    /** true: 优先 album 其次 artist；false: 仅 artist */
    private val preferAltPath: Boolean
) {
    companion object {
        /**
         * Single message code used by workers and entry points; handleMessage returns false for
         * any other code, so the Handler falls back to its own handling.
         */
        private const val BITMAP_LOAD_DONE = 120
    }

    /**
     * The wrapper lets a cache entry exist whose bitmap is null or later recycled; getCachedBitmap
     * and isCached treat those cases differently.
     */
    class CacheEntry(val bitmap: Bitmap?)

    /** 取 item 的路径 */
    private fun choosePath(item: ContentItem?): String? {
        if (item == null) return null
        /**
         * With preferAltPath true, album wins when non-null, e.g. album null and artist "a" gives
         * "a"; with false, artist is used even if album is set.
         */
        return if (preferAltPath) {
            item.album ?: item.artist
        } else {
            item.artist
        }
    }

    /** 运行期工作线程池 */
    private val executor: ExecutorService = Executors.newFixedThreadPool(threads)

    /** 正在进行中的任务：key 为加载项本身，value 为提交的 Future */
    private val pending: MutableMap<BitmapLoadItem, Future<*>> = ConcurrentHashMap()

    /** UI 线程渲染 Handler */
    private val handler: Handler? = Handler(Looper.getMainLooper(), ResultCallback())

    /** 一次加载请求 */
    private class BitmapLoadItem(
        val callback: ((View?, Bitmap) -> Unit)?
    ) {
        // Entry points fill these before submission; width and height are passed unchanged to
        // every decode or download call.
        var imageView: ImageView? = null
        var textView: TextView? = null
        var bitmap: Bitmap? = null
        var source: ContentItem? = null
        var device: Device? = null
        var context: Context? = null
        var width = 0
        var height = 0

        /** 取一个可用的 Context（优先 textView，然后 imageView，再 context 字段） */
        fun resolveContext(): Context? {
            // Falls back through textView, then imageView, then the explicit context; only load()
            // sets that field.
            val tv = textView
            if (tv != null) return tv.context
            val iv = imageView
            if (iv != null) return iv.context
            return context
        }

        /** 清空引用 */
        fun clear() {
            // Drops view, bitmap, source and device but keeps callback, context and size; keyOf on
            // a cleared item returns null.
            imageView = null
            textView = null
            bitmap = null
            source = null
            device = null
        }
    }

    // ------------------------------------------------------------------------
    // 内部：异步 Worker（后台解码/下载）
    // ------------------------------------------------------------------------
    private inner class LoadWorker(private val item: BitmapLoadItem) : Runnable {
        override fun run() {
            // The key is recomputed on the worker thread from the same source or device the caller
            // used.
            val lookupKey = keyOf(item)
            var bitmapResult: Bitmap? = null

            // A null or empty key skips all decoding, but the message below is still posted, so
            // the pending entry is always removed.
            if (lookupKey != null && lookupKey.isNotEmpty()) {
                // Checked again because another worker may have cached the same key after this
                // task was submitted.
                if (isCached(lookupKey)) {
                    bitmapResult = getCachedBitmap(lookupKey)
                    item.bitmap = bitmapResult
                } else {
                    // 路径取得后做真正解码/下载
                    val device = item.device
                    val src = item.source

                    when {
                        // A device icon is fetched only when there is no source; a non-UPnP device
                        // leaves the result null.
                        src == null && device != null -> {
                            // 设备图标
                            if (device.isUpnp && device is UpnpDevice) {
                                bitmapResult = MediaUtils.downloadBitmap(device.iconUrl, item.width, item.height)
                            }
                        }
                        src != null -> {
                            // 普通 item
                            bitmapResult = if (src.isSelf) {
                                if (src.isContainer) {
                                    // For a self container the key is the album or artist string,
                                    // parsed as a Uri so only its path part is decoded.
                                    val localPath = Uri.parse(lookupKey).path
                                    MediaUtils.decodeScaledBitmap(localPath, item.width, item.height)
                                } else {
                                    // A self non-container item is decoded from its content Uri
                                    // using whichever Context resolveContext finds.
                                    MediaUtils.decodeScaledBitmapFromUri(
                                        item.resolveContext(),
                                        src.uri,
                                        item.width,
                                        item.height
                                    )
                                }
                            } else {
                                // Items that are not self are fetched from the album or artist
                                // path chosen by choosePath.
                                MediaUtils.downloadBitmap(choosePath(src), item.width, item.height)
                            }
                        }
                    }

                    // A null result leaves item.bitmap unset, so the handler writes nothing to the
                    // cache and invokes no callback.
                    if (bitmapResult != null) {
                        item.bitmap = bitmapResult
                    }
                }
            }

            // 把结果交给主线程 Handler 处理（映射到 ImageView/TextView、写缓存、回调）
            val msg = Message()
            // Posted on success and failure alike; the handler runs on the main looper whichever
            // thread posts.
            msg.what = BITMAP_LOAD_DONE
            msg.obj = item
            handler?.sendMessage(msg)
        }
    }

    // ------------------------------------------------------------------------
    // 公共 API
    // ------------------------------------------------------------------------

    /**
     * 取消所有未完成任务
     * 同时清除渲染 Handler 的挂起消息
     */
    fun cancelAll(clearMem: Boolean) {
        // 取消执行中的任务
        for ((_, f) in pending) {
            // cancel(true) interrupts running workers; results already queued are dropped by the
            // next line.
            f.cancel(true)
        }
        // 清除主线程挂起消息
        handler?.removeCallbacksAndMessages(null)
        // Cleared after the queued messages are removed, since handleMessage would otherwise have
        // removed those entries itself.
        pending.clear()
        // 清掉所有内存缓存
        if (clearMem) {
            clearCache()
        }
    }

    /** 清空内存缓存 */
    @Synchronized
    fun clearCache() {
        cache.evictAll()
    }

    /** 同步从缓存取 */
    @Synchronized
    private fun getCachedBitmap(lookupKey: String): Bitmap? {
        // A recycled bitmap is evicted and reported as null, so a later isCached returns false and
        // the image is loaded again.
        val entry = cache.get(lookupKey)
        return if (entry != null) {
            // 防止取到已回收的 Bitmap
            if (entry.bitmap != null && entry.bitmap.isRecycled) {
                cache.remove(lookupKey)
                null
            } else {
                entry.bitmap
            }
        } else {
            null
        }
    }

    /** 把 item 转成地址 key（path 或 device_url） */
    private fun keyOf(item: BitmapLoadItem): String? {
        // A device key is used only when source is null; an item carrying both is keyed by its
        // source path.
        return if (item.source == null && item.device != null) {
            deviceKey(item.device)
        } else {
            pathOf(item.source)
        }
    }

    /** 从 Device 取 key（统一处理 UPnP） */
    private fun deviceKey(device: Device?): String? {
        if (device == null) return null
        // A non-UPnP device yields a null key, so its request completes at once with no bitmap.
        return if (device.isUpnp) (device as UpnpDevice).iconUrl else null
    }

    /** 从 ContentItem 计算 key（path） */
    fun pathOf(item: ContentItem?): String? {
        if (item == null) return null
        return if (item.isSelf) {
            // self 要区分容器
            if (item.isContainer) {
                // Self containers share the album or artist key with non-self items; LoadWorker
                // decodes it locally instead of downloading.
                choosePath(item)
            } else {
                // 单设备项用 uri.path，uri 为空时返回空串
                val uri = item.uri
                // A null uri yields an empty key, which every caller treats like a missing key.
                if (uri != null) uri.path else ""
            }
        } else {
            choosePath(item)
        }
    }

    /** 是否已在内存缓存 */
    @Synchronized
    private fun isCached(lookupKey: String): Boolean {
        // True even for an entry holding a recycled bitmap; getCachedBitmap then evicts it and
        // returns null.
        return cache.get(lookupKey) != null
    }

    /** 写入内存缓存 */
    @Synchronized
    private fun cacheBitmap(lookupKey: String, bitmap: Bitmap?) {
        cache.put(lookupKey, CacheEntry(bitmap))
    }

    /**
     * 异步载入 item 的图片（不涉及 View），结果经回调返回
     *
     * @param ctx  解码用的 Context（可为 null）
     * @param item 来源 item（可为 null）
     */
    fun load(ctx: Context?, item: ContentItem?, w: Int, h: Int, cb: ((View?, Bitmap) -> Unit)?) {
        // Without a view the result reaches the callback with a null View, and only when the
        // bitmap is non-null and not recycled.
        val loadItem = BitmapLoadItem(cb)
        loadItem.context = ctx
        loadItem.source = item
        loadItem.width = w
        loadItem.height = h
        val msg = Message()
        val lookupKey = keyOf(loadItem)

        // With a null key the handler returns before any callback; with an empty key the bitmap
        // stays null, so the callback never runs either way.
        if (lookupKey == null || lookupKey.isEmpty()) {
            // 没地址直接回调并结束
            msg.what = BITMAP_LOAD_DONE
            msg.obj = loadItem
            handler?.sendMessage(msg)
            return
        }

        // Even a cache hit is delivered through the handler, so the callback always runs later on
        // the main thread.
        if (isCached(lookupKey)) {
            // 缓存命中：此处 load 只负责回调，不碰 View
            loadItem.bitmap = getCachedBitmap(lookupKey)
            msg.what = BITMAP_LOAD_DONE
            msg.obj = loadItem
            handler?.sendMessage(msg)
            return
        }

        // 提交异步任务
        val future = executor.submit(LoadWorker(loadItem))
        // Tracked here so that cancelAll can cancel the task and ResultCallback can remove it when
        // it finishes.
        pending[loadItem] = future
    }

    /**
     * 使用 target.tag 做状态校验，防止异步晚到覆盖新内容
     */
    fun displayImage(imgView: ImageView, item: ContentItem?, w: Int, h: Int, cb: ((View?, Bitmap) -> Unit)?) {
        val loadItem = BitmapLoadItem(cb)
        loadItem.imageView = imgView
        loadItem.source = item
        loadItem.width = w
        loadItem.height = h
        val msg = Message()
        val lookupKey = keyOf(loadItem)

        if (lookupKey == null || lookupKey.isEmpty()) {
            msg.what = BITMAP_LOAD_DONE
            msg.obj = loadItem
            handler?.sendMessage(msg)
            return
        }

        if (isCached(lookupKey)) {
            // 命中缓存：立即设置，仍然回调
            val cached = getCachedBitmap(lookupKey)
            // The cached bitmap is set at once on the calling thread; the handler sets it again
            // and calls back only if the tag still matches.
            imgView.setImageBitmap(cached)
            loadItem.bitmap = cached
            msg.what = BITMAP_LOAD_DONE
            msg.obj = loadItem
            handler?.sendMessage(msg)
            return
        }

        // 未命中：提交任务
        val future = executor.submit(LoadWorker(loadItem))
        pending[loadItem] = future
    }

    /**
     * 使用 target.tag 做状态校验
     */
    fun displayDevice(tView: ImageView?, dev: Device?, w: Int, h: Int, cb: ((View?, Bitmap) -> Unit)?) {
        // The view may be null, in which case the result goes to the callback with a null View.
        val loadItem = BitmapLoadItem(cb)
        loadItem.imageView = tView
        loadItem.device = dev
        loadItem.width = w
        loadItem.height = h
        val msg = Message()
        val lookupKey = keyOf(loadItem)

        if (lookupKey == null || lookupKey.isEmpty()) {
            msg.what = BITMAP_LOAD_DONE
            msg.obj = loadItem
            handler?.sendMessage(msg)
            return
        }

        if (isCached(lookupKey)) {
            loadItem.bitmap = getCachedBitmap(lookupKey)
            msg.what = BITMAP_LOAD_DONE
            msg.obj = loadItem
            handler?.sendMessage(msg)
            return
        }

        // 提交任务
        val future = executor.submit(LoadWorker(loadItem))
        pending[loadItem] = future
    }

    /** 某设备图标是否在内存缓存 */
    fun isDeviceCached(dev: Device?): Boolean {
        // Uses the same device key as keyOf for requests without a source.
        val k = deviceKey(dev)
        return k != null && k.isNotEmpty() && isCached(k)
    }

    /** 某 item 是否在内存缓存 */
    fun isItemCached(item: ContentItem?): Boolean {
        val k = pathOf(item)
        return k != null && k.isNotEmpty() && isCached(k)
    }

    // ------------------------------------------------------------------------
    // 异步结果到视图
    // ------------------------------------------------------------------------
    private inner class ResultCallback : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what != BITMAP_LOAD_DONE) return false
            val item = msg.obj as BitmapLoadItem
            // Removed by identity; BitmapLoadItem keeps default equality, so only the exact
            // submitted instance matches.
            pending.remove(item)

            val rawCallback = item.callback
            val result = item.bitmap
            val lookupKey = keyOf(item)

            // Cleared items and keyless requests end here without a callback or cache write.
            if (lookupKey == null) {
                return true
            }

            // 结果写缓存（仅当 result 非空且尚未缓存）
            if (result != null && !isCached(lookupKey)) {
                // An existing entry is never replaced, so the first bitmap stored under a key
                // stays until it is evicted.
                cacheBitmap(lookupKey, result)
            }

            // 决定 tag：优先设备，否则 item
            val expectedTag: Any? = if (item.device != null) item.device else item.source

            // The tag is compared by identity: if a reused row's view has since been tagged with
            // another item, this late result is discarded.
            val imgView = item.imageView
            if (imgView != null) {
                // 校验 tag：仅当与本次加载目标一致才落位图
                if (imgView.tag === expectedTag) {
                    if (result != null && !result.isRecycled) {
                        imgView.setImageBitmap(result)
                        // Set only when the bitmap is non-null and not recycled; otherwise the
                        // view keeps what it already shows.
                        imgView.clearColorFilter()
                        // 回调带上 View 实例
                        rawCallback?.invoke(imgView, result)
                    }
                }
                // The item is cleared whether or not the tag matched, releasing the view
                // reference.
                item.clear()
                return true
            }

            val txtView = item.textView
            if (txtView != null) {
                val ctx = item.resolveContext()
                // Unlike the image branch, the item is cleared only when the tag matches and both
                // the bitmap and a Context exist.
                if (txtView.tag === expectedTag) {
                    if (result != null && ctx != null) {
                        if (!result.isRecycled) {
                            txtView.setCompoundDrawablesWithIntrinsicBounds(
                                BitmapDrawable(ctx.resources, result),
                                null,
                                null,
                                null
                            )
                            rawCallback?.invoke(txtView, result)
                        }
                        item.clear()
                    }
                }
                return true
            }

            // 无 View：直接回调
            if (result != null) {
                if (!result.isRecycled) {
                    rawCallback?.invoke(null, result)
                }
                item.clear()
            }
            return true
        }
    }
}
