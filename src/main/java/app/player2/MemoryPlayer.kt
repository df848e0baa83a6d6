/*
 * Mirrors a device's memory-preset playback as a single page of at most five track items and keeps
 * a current item in step with the status the device reports. buildPages creates the page, and
 * getChildCount registers one listener on the shared SpeakerManager. A range notification for the
 * MEMORY selector sends GetStateCommand, whose reply updates restriction flags and then requests
 * settings. Status replies and notifications record the preset in memoryId, set pendingUpdate and
 * send SetFiveIntsCommand; contentCallback builds currentItem and, when the folder changes,
 * fetches values that MediaInfo loads to fill in names. The callbacks return early until
 * buildPages has run, and releasePages removes the listener and empties the pages.
 */
package app.player2

import app.cddb.MediaInfo
import app.mcu.listener.GetSettingsCommand
import app.mcu.listener.GetStateCommand
import app.mcu.listener.GetTwoIntsCommand
import app.mcu.listener.McuCommandApi
import app.mcu.listener.McuEventListenerStub
import app.mcu.listener.SetFiveIntsCommand
import app.mcu.listener.SetFourIntsCommand
import app.mcu.listener.SetThreeIntsCommand
import app.mcu.listener.SpeakerManager
import app.mcu.listener.SpeakerManager.ResultCode
import app.playback.MediaItem
import app.playback.MediaItem.InfoState
import app.playback.TrackItem
import app.player.ExtendedPlayStatus
import app.player.MediaType
import app.player.PlayerResult
import app.player.Selector
import app.radio.status.Equalizer
import app.radio.status.FolderMusicInfoStatus
import app.radio.status.FolderMusicPlayStatus
import app.radio.status.LatestStatus
import app.radio.status.TocInfoStatus

class MemoryPlayer(
    playerId: String,
    selector: Selector,
    media: MediaType,
    index: Int
) : PlayerBase(playerId, selector, media, index) {

    /**
     * Latest status snapshot; notifyPlayerStatus compares against it to skip repeats, and
     * statusCallback overwrites it without comparing.
     */
    private var lastStatus: StatusSnapshot? = null
    /**
     * Folder number whose info was last requested with GetTwoIntsCommand; -1 forces the next
     * contentCallback to request again.
     */
    private var lastTrack = -1
    /**
     * Preset number last reported by the device, matched against each TrackItem's uno; buildPages
     * resets it to 0.
     */
    private var memoryId = 0
    /**
     * The single listener this player keeps on SpeakerManager; getChildCount replaces it and
     * releasePages removes it.
     */
    private var statusListener: McuCommandApi? = null
    /**
     * Set just before SetFiveIntsCommand is sent; contentCallback only builds a new current item
     * while this is true and clears it on the paths that refresh.
     */
    private var pendingUpdate = false

    /**
     * Handles the GetSettingsCommand reply; the snapshot is stored even when the result code is
     * not NONE, but nothing else happens then.
     */
    private val statusCallback: (String?, ResultCode, LatestStatus?) -> Unit =
        callback@{ playerId, result, status ->
            if (status == null) {
                return@callback
            }
            lastStatus = StatusSnapshot(status)
            // Nothing is applied until buildPages has produced at least one page.
            val contents = pageList ?: return@callback
            if (contents.size == 0) {
                return@callback
            }

            if (result == ResultCode.NONE) {
                // Both flags are cleared first so that at most one is set: status 10 sets
                // isResumable, 11 sets isBuffering, any other value leaves both false.
                isBuffering = false
                isResumable = false
                if (status.status == 10) {
                    isResumable = true
                } else if (status.status == 11) {
                    isBuffering = true
                }
                if (setTrackNumber(status.selector)) {
                    val mediaType = MediaType.fromPlayerId(deviceType, status.media, Selector.MEMORY)
                    if (mediaType == MediaType.MEMORY) {
                        memoryId = status.memoryPresetNumber
                        // A preset of -1 or 255 clears the current item and refreshes, but the
                        // scan and the info request below still run.
                        if (memoryId == -1 || memoryId == 255) {
                            currentItem = null
                            postRefresh()
                        }
                        val track = status.trackNumber
                        val folder = status.folderNumber
                        // Only the first page is scanned; the cast relies on buildPages filling it
                        // with TrackItem objects only.
                        for (item in contents[0]) {
                            val memory = item as TrackItem
                            if (memory.uno == memoryId) {
                                memory.setMDiscNumber(track)
                            }
                        }
                        // Set before the request so that contentCallback accepts its reply.
                        pendingUpdate = true
                        SpeakerManager.getShared().execute(
                            SetFiveIntsCommand(playerId, selector.id, media.number, folder, track, contentCallback)
                        )
                    } else {
                        currentItem = null
                        postRefresh()
                    }
                }
            }
        }

    override fun getMediaType() {
    }

    override fun isContainer(): Boolean {
        return true
    }

    override fun isRestricted() = true

    override fun getSortKey(): Boolean {
        return false
    }

    override fun isSelf() = true

    /**
     * Builds exactly one page, even when no preset list is given. The item count is the smallest
     * of total, 5 and the list size, e.g. total 8 with a 3-entry list gives 3 items numbered 1 to
     * 3. An entry of 0 leaves its item unrestricted, and any other value restricts it.
     */
    override fun buildPages(first: Int, count: Int, total: Int, presetPlayList: List<Int>?) {
        val pages = ArrayList<ArrayList<MediaItem>>()
        pageList = pages
        val page = ArrayList<MediaItem>()
        var max = total
        if (max > 5) {
            max = 5
        }
        memoryId = 0
        if (presetPlayList != null) {
            val size = presetPlayList.size
            if (size <= max) {
                max = size
            }
            for (i in 0 until max) {
                val item = TrackItem(device, isExpanded(), title, uri)
                item.setTrackNumber2(i + 1)
                item.setFolder(false)
                item.setRestricted2(true)
                if (presetPlayList[i] == 0) {
                    item.setRestricted2(false)
                }
                item.setState(InfoState.GOT)
                item.albumArtUrl = "0"
                page.add(item)
            }
        }
        pages.add(page)
    }

    /**
     * Fails at once unless pages exist and the item is a TrackItem. Otherwise it marks the player
     * stopped and asks the device to select the item's uno; selectionCallback clears stopped and
     * posts the outcome.
     */
    override fun applyItem(item: MediaItem?) {
        val contents = pageList
        if (contents == null || item !is TrackItem || contents.isEmpty()) {
            postCommand(ExtendedPlayStatus.FAIL)
            return
        }
        currentItem = item
        val memory = item.uno
        stopped = true
        onSetupHook()
        SpeakerManager.getShared().execute(
            SetFourIntsCommand(deviceType, isExpanded().id, title.number, memory, selectionCallback)
        )
    }

    /**
     * Each transport call sets stopped, runs a hook and sends SetThreeIntsCommand with its own
     * code (2 here, 3 for skipPrevious, 1 for seekBack, 0 for fastForward and rewind);
     * resultCallback2 clears stopped.
     */
    override fun skipNext() {
        stopped = true
        onResumeHook()
        SpeakerManager.getShared().execute(
            SetThreeIntsCommand(deviceType, isExpanded().id, title.number, 2, resultCallback2)
        )
    }

    override fun skipPrevious() {
        stopped = true
        onPauseHook()
        SpeakerManager.getShared().execute(
            SetThreeIntsCommand(deviceType, isExpanded().id, title.number, 3, resultCallback2)
        )
    }

    override fun seekBack() {
        stopped = true
        onEnterHook()
        SpeakerManager.getShared().execute(
            SetThreeIntsCommand(deviceType, isExpanded().id, title.number, 1, resultCallback2)
        )
    }

    override fun fastForward() {
        stopped = true
        onTeardownHook()
        SpeakerManager.getShared().execute(
            SetThreeIntsCommand(deviceType, isExpanded().id, title.number, 0, resultCallback2)
        )
    }

    override fun rewind() {
        stopped = true
        onSetupHook()
        SpeakerManager.getShared().execute(
            SetThreeIntsCommand(deviceType, isExpanded().id, title.number, 0, resultCallback2)
        )
    }

    override fun hasChildren() = true

    override fun getChildCount() {
        // The old listener is removed first, so repeated calls never leave two listeners
        // registered.
        if (statusListener != null) {
            SpeakerManager.getShared().removeListener(statusListener!!)
            statusListener = null
        }
        statusListener = object : McuEventListenerStub() {
            override fun notifyPlayerRange(playerId: String, trackCount: Int, maxTrack: Int) {
                if (playerId != deviceType) {
                    return
                }
                // Only a range whose maxTrack maps to the MEMORY selector triggers a state
                // request, answered in listCallback.
                if (Selector.fromId(maxTrack) == Selector.MEMORY) {
                    SpeakerManager.getShared().execute(GetStateCommand(playerId, listCallback))
                }
            }

            override fun notifyPlayerStatus(playerId: String, status: LatestStatus) {
                if (playerId != deviceType) {
                    return
                }
                val snapshot = StatusSnapshot(status)
                val previous = lastStatus
                // The new snapshot is stored before any early return, so an ignored notification
                // still becomes the basis for the next comparison.
                lastStatus = snapshot
                // A notification is processed when there is no earlier snapshot or isSameAs is
                // false; one that differs from the previous snapshot only in volume is skipped.
                if (previous == null || !previous.isSameAs(snapshot)) {
                    val contents = pageList ?: return
                    if (contents.size == 0) {
                        return
                    }
                    // Status 9 returns before the flags are reset, so isBuffering and isResumable
                    // keep their earlier values.
                    if (status.status == 9) {
                        return
                    }
                    isBuffering = false
                    isResumable = false
                    if (status.status == 10) {
                        isResumable = true
                    } else if (status.status == 11) {
                        isBuffering = true
                    }
                    if (setTrackNumber(status.selector)) {
                        // Status 0 calls playRetrans, and 1 or 2 call pauseRetrans; other values
                        // call neither.
                        if (status.status == 0) {
                            playRetrans()
                        } else if (status.status == 2 || status.status == 1) {
                            pauseRetrans()
                        }
                        val media = MediaType.fromPlayerId(playerId, status.media, Selector.MEMORY)
                        if (media == MediaType.MEMORY) {
                            memoryId = status.memoryPresetNumber
                            val track = status.trackNumber
                            val folder = status.folderNumber
                            if (contents.size != 0) {
                                for (item in contents[0]) {
                                    val memory = item as TrackItem
                                    if (memory.uno == memoryId) {
                                        memory.setMDiscNumber(track)
                                    }
                                }
                            }
                            pendingUpdate = true
                            SpeakerManager.getShared().execute(
                                SetFiveIntsCommand(playerId, isExpanded().id, title.number, folder, track, contentCallback)
                            )
                        } else {
                            currentItem = null
                            postRefresh()
                        }
                    } else {
                        postBegin()
                        context?.let { MediaInfo.getInstance(it).clear() }
                    }
                }
            }
        }
        SpeakerManager.getShared().addListener(statusListener!!)
    }

    override fun supportsResume() = true

    /**
     * The reply is handled by statusCallback.
     */
    override fun registerStatus() {
        SpeakerManager.getShared().execute(GetSettingsCommand(deviceType, statusCallback))
    }

    /**
     * Removing the listener stops further notifications. The page list is emptied but kept, so
     * callbacks that arrive later see size 0 and return.
     */
    override fun releasePages() {
        if (statusListener != null) {
            SpeakerManager.getShared().removeListener(statusListener!!)
            statusListener = null
        }
        val contents = pageList
        if (contents != null) {
            for (list in contents) {
                list.clear()
            }
            contents.clear()
        }
        currentItem = null
    }

    override fun onItemUpdated(item: MediaItem?) {
    }

    /**
     * Maps the device's selection result to an ExtendedPlayStatus. Every path clears stopped.
     * Result 0 succeeds only if setTrackNumber accepts the reported selector, and a code outside 0
     * to 7 posts nothing. A result other than NONE, or a null status, posts FAIL.
     */
    private val selectionCallback: (String?, ResultCode, FolderMusicPlayStatus?) -> Unit =
        callback@{ _, result, playStatus ->
            if (result == ResultCode.NONE && playStatus != null) {
                when (playStatus.result) {
                    0 -> {
                        if (setTrackNumber(playStatus.selector)) {
                            stopped = false
                            postCommand(ExtendedPlayStatus.SUCCESS)
                            return@callback
                        }
                        stopped = false
                        postCommand(ExtendedPlayStatus.FAIL)
                        return@callback
                    }
                    1 -> {
                        stopped = false
                        postCommand(ExtendedPlayStatus.FAIL)
                    }
                    2 -> {
                        stopped = false
                        postCommand(ExtendedPlayStatus.INVALID_SELECTOR)
                    }
                    3 -> {
                        stopped = false
                        postCommand(ExtendedPlayStatus.INVALID_CONTENT)
                    }
                    4 -> {
                        stopped = false
                        postCommand(ExtendedPlayStatus.NO_MEMORY)
                    }
                    5 -> {
                        stopped = false
                        postCommand(ExtendedPlayStatus.CANNOT_PLAY)
                    }
                    6 -> {
                        stopped = false
                        postCommand(ExtendedPlayStatus.CANNOT_PLAY_IN_RANDOM)
                    }
                    7 -> {
                        stopped = false
                        postCommand(ExtendedPlayStatus.CANNOT_PLAY_IN_PROGRAM)
                    }
                    else -> {
                        stopped = false
                    }
                }
            } else {
                stopped = false
                postCommand(ExtendedPlayStatus.FAIL)
            }
        }

    /**
     * Success needs a NONE result and a code of exactly 0; a null code counts as failure.
     */
    private val resultCallback2: (String?, ResultCode, Int?) -> Unit =
        { _, result, code ->
            if (result == ResultCode.NONE && code != null && code == 0) {
                stopped = false
                postError(PlayerResult.SUCCESS)
            } else {
                stopped = false
                postError(PlayerResult.FAIL)
            }
        }

    private val contentCallback: (String?, ResultCode, FolderMusicInfoStatus?) -> Unit =
        callback@{ playerId, result, infoStatus ->
            if (result == ResultCode.NONE && infoStatus != null) {
                // The current item is cleared whenever a usable reply arrives, even when the
                // stale-reply check below then returns without building a new one.
                currentItem = null
                when (infoStatus.result) {
                    0 -> {
                        if (setTrackNumber(infoStatus.selector) &&
                            MediaType.fromPlayerId(deviceType, infoStatus.media, Selector.MEMORY) == MediaType.MEMORY
                        ) {
                            // A reply that arrives when no update is pending is ignored, leaving
                            // currentItem null.
                            if (!pendingUpdate) {
                                return@callback
                            }
                            val folderNumber = infoStatus.folderNumber
                            val trackNumber2 = infoStatus.trackNumber
                            val scratch = TrackItem(device, isExpanded(), title, uri)
                            // mDiscNumber holds the device's track number and is later used as a
                            // 1-based index into MediaInfo items; the track number field holds the
                            // preset.
                            scratch.setMDiscNumber(trackNumber2)
                            scratch.setTrackNumber2(memoryId)
                            scratch.parentId = infoStatus.album
                            scratch.setMArtist2(infoStatus.fileName)
                            scratch.parentId = infoStatus.album
                            scratch.objectId = infoStatus.artist
                            scratch.displayName = infoStatus.title
                            scratch.setState(InfoState.GOT)
                            currentItem = scratch
                            pendingUpdate = false
                            // A new folder number sends GetTwoIntsCommand, handled by
                            // memoryCallback. For the same folder, names come from the MediaInfo
                            // list already loaded, e.g. track 3 with 10 items reads entry 2, and
                            // track 0 or 11 leaves the item's fields from the status.
                            if (lastTrack != folderNumber) {
                                SpeakerManager.getShared().execute(
                                    GetTwoIntsCommand(playerId, selector.id, media.number, folderNumber, memoryCallback)
                                )
                                // Recorded right after sending, so another reply for the same
                                // folder does not request again; memoryCallback resets it to -1
                                // when the values cannot be used.
                                lastTrack = folderNumber
                            } else {
                                context?.let {
                                    val infoContent = MediaInfo.getInstance(it)
                                    val list = infoContent.items
                                    if (trackNumber2 > 0 && trackNumber2 <= list.size) {
                                        val info = list[trackNumber2 - 1]
                                        currentItem?.displayName = info.displayName
                                        currentItem?.parentId = info.parentId
                                        currentItem?.objectId = info.objectId
                                        currentItem?.artist = info.artist
                                    }
                                }
                            }
                            postRefresh()
                        } else if (pendingUpdate) {
                            pendingUpdate = false
                            postRefresh()
                        }
                    }
                    // Results 1 to 5 only refresh; any other code leaves pendingUpdate set until a
                    // later reply.
                    1, 2, 3, 4, 5 -> if (pendingUpdate) {
                        pendingUpdate = false
                        postRefresh()
                    }
                }
            } else if (pendingUpdate) {
                pendingUpdate = false
                postRefresh()
            }
        }

    /**
     * Without a context, with a null equalizer or with 0 as the first value, lastTrack is reset so
     * the next content reply requests again. This check runs before the result code is examined. A
     * load call that returns 0 posts a reset.
     */
    private val memoryCallback: (String?, ResultCode, Equalizer?) -> Unit =
        callback@{ _, result, equalizer ->
            val context = context
            if (context == null || equalizer == null || equalizer.values[0] == 0) {
                lastTrack = -1
                return@callback
            }
            if (result == ResultCode.NONE) {
                val info = MediaInfo.getInstance(context)
                if (info.load(equalizer.values, object : MediaInfo.LoadCallback {
                        override fun onResult(loadResult: Long) {
                            // A load result of 0 is ignored. Results above 1 post the loaded
                            // items, but only while the selector is MEMORY and the list is not
                            // empty. A result of exactly 1, or a negative one, copies the item at
                            // mDiscNumber - 1 into the current item and refreshes.
                            if (loadResult == 0L) {
                                return
                            }
                            if (loadResult > 1) {
                                val list = info.loadedItems
                                if (selector != Selector.MEMORY) {
                                    return
                                }
                                if (!list.isEmpty()) {
                                    this@MemoryPlayer.postInfoLoaded(this@MemoryPlayer, list)
                                    return
                                }
                                return
                            }
                            if (this@MemoryPlayer.currentItem == null) {
                                return
                            }
                            val content = this@MemoryPlayer.currentItem as TrackItem
                            val trackNumber2 = content.mDiscNumber
                            val list = info.items
                            if (trackNumber2 > 0 && trackNumber2 <= list.size) {
                                val mediaInfo = list[trackNumber2 - 1]
                                this@MemoryPlayer.currentItem?.displayName = mediaInfo.displayName
                                this@MemoryPlayer.currentItem?.parentId = mediaInfo.parentId
                                this@MemoryPlayer.currentItem?.objectId = mediaInfo.objectId
                                this@MemoryPlayer.currentItem?.artist = mediaInfo.artist
                            }
                            this@MemoryPlayer.postRefresh()
                        }
                    }) == 0) {
                    this@MemoryPlayer.postReset()
                }
            } else {
                lastTrack = -1
            }
        }

    /**
     * Applies the preset table only when the result is NONE, the status result is 0 and the
     * selector is accepted. The count is the smallest of presetNumber, 5 and the table size, e.g.
     * 7 with a 4-entry table gives 4. An item whose uno is i + 1 is restricted when entry i is
     * nonzero, and items outside 1 to count end up unrestricted. A settings request then follows,
     * handled by statusCallback.
     */
    private val listCallback: (String?, ResultCode, TocInfoStatus?) -> Unit =
        callback@{ playerId, result, tocInfo ->
            if (result == ResultCode.NONE && tocInfo != null && tocInfo.result == 0 && setTrackNumber(tocInfo.selector)) {
                val presetPlayList = tocInfo.preset
                if (presetPlayList != null) {
                    var max = tocInfo.presetNumber
                    if (max > 5) {
                        max = 5
                    }
                    val size = presetPlayList.size
                    if (size <= max) {
                        max = size
                    }
                    val contents = pageList
                    if (contents != null) {
                        if (contents.size == 0) {
                            return@callback
                        }
                        for (item in contents[0]) {
                            val memory = item as TrackItem
                            memory.setRestricted2(false)
                            for (i in 0 until max) {
                                if (memory.uno == i + 1) {
                                    if (presetPlayList[i] == 0) {
                                        memory.setRestricted2(false)
                                    } else {
                                        memory.setRestricted2(true)
                                    }
                                }
                            }
                        }
                        // Sent only when the page list exists and is not empty.
                        SpeakerManager.getShared().execute(GetSettingsCommand(playerId, statusCallback))
                    }
                }
            }
        }

    /**
     * Sets the MediaInfo index, then copies the entry at mDiscNumber - 1 into the current item and
     * refreshes. It returns early when there is no context (before setting the index) or no
     * current item, and an out-of-range number skips the copy but still refreshes.
     */
    fun refreshMemoryContent(index: Int) {
        val context = context ?: return
        val info = MediaInfo.getInstance(context)
        info.setIndex(index)
        if (currentItem == null) {
            return
        }
        val content = currentItem as TrackItem
        val trackNumber2 = content.mDiscNumber
        val list = info.items
        if (trackNumber2 > 0 && trackNumber2 <= list.size) {
            val mediaInfo = list[trackNumber2 - 1]
            currentItem?.displayName = mediaInfo.displayName
            currentItem?.parentId = mediaInfo.parentId
            currentItem?.objectId = mediaInfo.objectId
            currentItem?.artist = mediaInfo.artist
        }
        postRefresh()
    }

    fun clearMemoryCache() {
        // Does nothing when no context is set.
        context?.let { MediaInfo.getInstance(it).clear() }
    }

    /**
     * Copies six status values under other names: state holds volume, trackNumber holds
     * folderNumber, position holds trackNumber and flags holds presetNumber.
     */
    private inner class StatusSnapshot(status: LatestStatus) {
        val state: Int = status.volume
        val mode: Int = status.status
        val index: Int = status.outputMode
        val trackNumber: Int = status.folderNumber
        val position: Int = status.trackNumber
        val flags: Int = status.presetNumber

        // True when every value matches [other] except `state`, which must differ.
        fun isSameAs(other: StatusSnapshot): Boolean {
            return mode == other.mode && state != other.state && trackNumber == other.trackNumber &&
                position == other.position && index == other.index && flags == other.flags
        }
    }
}
