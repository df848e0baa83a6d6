package app.cddb

import android.content.Context
import app.image.ContentItem
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.PrintWriter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CddbCache(context: Context) {
    
    companion object {
        private var instance: CddbCache? = null
        
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): CddbCache {
            return provider.get(context)
        }
        
        @JvmStatic
        fun currentInstance(): CddbCache? = instance
        
        @JvmStatic
        fun setCurrentInstance(cache: CddbCache?) {
            instance = cache
        }
        
        val provider = CddbCacheProvider()
    }
    
    class CddbCacheProvider {
        @Synchronized
        fun get(context: Context): CddbCache {
            // An instance is created only when none is set; setCurrentInstance(null) makes the
            // next get build a new one, which runs the version check again.
            var instance = currentInstance()
            if (instance == null) {
                instance = CddbCache(context)
                setCurrentInstance(instance)
            }
            return instance
        }
    }
    
    /**
     * The application context is kept so that the shared instance does not hold on to the context
     * passed in.
     */
    private val appContext: Context = context.applicationContext
    private val tocs = ArrayList<String>()
    private val titles = ArrayList<String>()
    private val albums = ArrayList<String>()
    private val artists = ArrayList<String>()
    private val artworks = ArrayList<String>()
    /**
     * These lists run in parallel: index i in each holds a field of the i-th record matching the
     * TOC passed to loadRecords.
     */
    private val artworksForList = ArrayList<String>()
    private val moods = ArrayList<String>()
    
    private enum class CddbField {
        CDDB_TOC,
        CDDB_TITLE,
        CDDB_ALBUM,
        CDDB_ARTIST,
        CDDB_ARTWORK,
        CDDB_ARTWORK_FOR_LIST,
        CDDB_MOOD
    }
    
    /**
     * A track at or beyond the number of loaded records gives "".
     */
    fun getAlbum(track: Int): String {
        return if (track < albums.size) albums[track] else ""
    }
    
    fun getArtwork(track: Int): String {
        return if (track < artworks.size) artworks[track] else ""
    }
    
    fun getArtworkForList(track: Int): String {
        return if (track < artworksForList.size) artworksForList[track] else ""
    }
    
    fun getArtist(track: Int): String {
        return if (track < artists.size) artists[track] else ""
    }
    
    fun getMood(track: Int): String {
        return if (track < moods.size) moods[track] else ""
    }
    
    fun getTitle(track: Int): String {
        return if (track < titles.size) titles[track] else ""
    }
    
    init {
        checkCacheVersion()
    }
    
    /**
     * On first run, with no version file, the data file is deleted and "2" is written. A "1" file
     * is migrated to JSON first, and the data is kept.
     */
    private fun checkCacheVersion() {
        val versionFile = File(appContext.cacheDir, "CDDB_Inf_version.txt")
        var bufferedReader: BufferedReader? = null
        
        try {
            if (!versionFile.exists()) {
                // Write cache version if it does not exist (write 2 - JSON)
                writeCacheVersion(true)
            } else {
                // Open a buffered reader to the current cddb version file
                bufferedReader = BufferedReader(FileReader(versionFile))
                
                // Attempt to read first line in file
                val line = bufferedReader.readLine()
                
                // An empty version file gives a null line and is left alone. Any value other than
                // "1" or "2" is overwritten with "2" without migrating or clearing the data.
                if (line != null && line != "2") {
                    // Cache still has version 1 - migrate v1 to v2
                    if (line == "1") {
                        migrateV1Cache()
                    }
                    // Rewrite cache version to latest version, do not clear cache
                    writeCacheVersion(false)
                }
            }
        } catch (e: IOException) {
            // Error checking cddb cache version
        } finally {
            // Close buffered reader, ignore any IOExceptions thrown at this point
            try {
                bufferedReader?.close()
            } catch (e: IOException) {
                // ignore
            }
        }
    }
    
    private fun migrateV1Cache() {
        var bufferedReader: BufferedReader? = null
        
        try {
            // Open v1 cddb data file
            val cddbFile = File(appContext.cacheDir, "CDDB_Inf.txt")
            bufferedReader = BufferedReader(FileReader(cddbFile))
            
            // Read song data from V1 cache
            val content = ArrayList<String>()
            val filtered = ArrayList<String>()
            val tocs = ArrayList<String>()
            
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                // dropLastWhile removes trailing empty fields, so a line whose last fields are
                // blank yields fewer items than it has commas.
                val items = line!!.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                
                // Only lines with at least seven fields are kept and contribute a TOC to the key list.
                if (items.size >= 7) {
                    content.add(line!!)
                    tocs.add(items[CddbField.CDDB_TOC.ordinal])
                }
            }
            // The reader is closed before clearCache deletes this same file and it is rewritten
            // below.
            bufferedReader.close()
            bufferedReader = null // Set to null to avoid double closing
            
            // For each distinct cached TOC, collect the lines carrying that TOC
            if (tocs.size > 0) {
                tocs.distinct().forEach { key ->
                    val len = content.size
                    for (i in 0 until len) {
                        val items = content[i].split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                        
                        if (key == items[CddbField.CDDB_TOC.ordinal]) {
                            filtered.add(content[i])
                        }
                    }
                }
            }
            
            // Write updated v2 cache data if there is data
            val cache = JSONObject()
            
            if (filtered.size > 0) {
                val cddbData = JSONArray()
                
                filtered.forEach { line ->
                    val items = line.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                    
                    val entry = JSONObject().apply {
                        put("Toc", items[CddbField.CDDB_TOC.ordinal])
                        put("Title", items[CddbField.CDDB_TITLE.ordinal])
                        put("Album", items[CddbField.CDDB_ALBUM.ordinal])
                        put("Artist", items[CddbField.CDDB_ARTIST.ordinal])
                        put("Artwork", items[CddbField.CDDB_ARTWORK.ordinal])
                        put("ArtworkForList", items[CddbField.CDDB_ARTWORK_FOR_LIST.ordinal])
                        put("Mood", items[CddbField.CDDB_MOOD.ordinal])
                    }
                    
                    cddbData.put(entry)
                }
                cache.put("Cache", cddbData)
            }
            
            // Clear cache data
            clearCache()
            
            // Write updated cache data to cddb file, if there is cache data
            if (cache.length() > 0) {
                cddbFile.createNewFile()
                if (cddbFile.exists()) {
                    val writer = PrintWriter(BufferedWriter(FileWriter(cddbFile)))
                    writer.write(cache.toString())
                    writer.close()
                }
            }
        } catch (e: IOException) {
            // unable to migrate v1 cddb cache to v2
        } catch (e: JSONException) {
            // unable to migrate v1 cddb cache to v2
        } finally {
            // Close buffered reader, ignore any IOExceptions thrown at this point
            try {
                bufferedReader?.close()
            } catch (e: IOException) {
                // ignore
            }
        }
    }
    
    /**
     * Trim cache to store only the latest 25 CD (TOC values)
     */
    private fun trimCache() {
        val json = readCacheFile()
        
        // Return if cache is empty
        if (json.isEmpty()) return
        
        var filteredWriter: PrintWriter? = null
        
        try {
            // Retrieve cached cddb items
            val data = JSONObject(json)
            // A file without a "Cache" array throws JSONException here, and no trim happens.
            val cddbData = data.getJSONArray("Cache")
            
            // Count then number of CDs (unique TOC values) in the cache
            var tocCount = 0
            var tocCurrent = ""
            
            // This counts changes of TOC between neighbouring entries, not distinct values, so
            // A,A,B,A counts as 3; saveRecords appends one CD's tracks together, which keeps each
            // CD in one run.
            for (i in 0 until cddbData.length()) {
                val jsonCache = cddbData.getJSONObject(i)
                
                if (tocCurrent != jsonCache.getString("Toc")) {
                    tocCount++
                    tocCurrent = jsonCache.getString("Toc")
                }
            }
            
            // Return if fewer than 25 CDs (TOC values) exist in the cache
            if (25 > tocCount) return
            
            // Determine the TOC for the oldest CD in the cache
            val tocOldest = cddbData.getJSONObject(0).getString("Toc")
            
            // Update cddb data to remove oldest CD track data
            val filteredData = JSONObject()
            val filteredCacheData = JSONArray()
            
            // This drops every entry carrying the first entry's TOC. Because saveRecords trims
            // before appending, 25 runs become 24, and the new CD brings the total back to 25.
            for (i in 0 until cddbData.length()) {
                val jsonCache = cddbData.getJSONObject(i)
                
                if (tocOldest != jsonCache.getString("Toc")) {
                    filteredCacheData.put(jsonCache)
                }
            }
            filteredData.put("Cache", filteredCacheData)
            
            // Write updated cache data to data file
            val cddbFile = File(appContext.cacheDir, "CDDB_Inf.txt")
            cddbFile.createNewFile()
            if (cddbFile.exists()) {
                // PrintWriter does not throw on write failures, so only opening the file can reach
                // the IOException handler. The second close in finally has no effect.
                filteredWriter = PrintWriter(BufferedWriter(FileWriter(cddbFile)))
                filteredWriter.write(filteredData.toString())
                filteredWriter.close()
            }
        } catch (e: IOException) {
            // unable to trim cddb cache
        } catch (e: JSONException) {
            // unable to trim cddb cache
        } finally {
            // Close file writer, ignore any exceptions
            filteredWriter?.close()
        }
    }
    
    private fun readCacheFile(): String {
        var fileInput: FileInputStream? = null
        return try {
            val cddbFile = File(appContext.cacheDir, "CDDB_Inf.txt")
            fileInput = FileInputStream(cddbFile)
            
            // For a local file, available() is used as the file size. A missing file raises
            // FileNotFoundException, which is an IOException and yields "".
            val size = fileInput.available()
            if (size == 0) {
                fileInput.close()
                ""
            } else {
                val buffer = ByteArray(size)
                fileInput.read(buffer)
                fileInput.close()
                // FileWriter uses the platform default charset, which on Android is UTF-8 and
                // matches this decode.
                String(buffer, Charsets.UTF_8)
            }
        } catch (e: IOException) {
            ""
        } finally {
            // Close input stream, ignore any IOExceptions thrown at this point
            try {
                fileInput?.close()
            } catch (e: IOException) {
                // ignore
            }
        }
    }
    
    /**
     * The version file is left in place, so the cache stays marked as version 2 after clearing.
     */
    fun clearCache() {
        // Delete cache data file
        val cddbFile = File(appContext.cacheDir, "CDDB_Inf.txt")
        cddbFile.delete()
    }
    
    /**
     * clearCache is true only when no version file existed yet.
     */
    private fun writeCacheVersion(clearCache: Boolean) {
        // Clear cache if flag is set
        if (clearCache) clearCache()
        
        // Write current cddb cache version (2) - JSON
        var bufferedWriter: BufferedWriter? = null
        
        try {
            val versionFile = File(appContext.cacheDir, "CDDB_Inf_version.txt")
            versionFile.createNewFile()
            if (versionFile.exists()) {
                bufferedWriter = BufferedWriter(FileWriter(versionFile)).apply {
                    write("2")
                }
            }
        } catch (e: IOException) {
            // error writing cache version
        } finally {
            // Close buffered writer, ignore any IOExceptions thrown at this point
            try {
                bufferedWriter?.close()
            } catch (e: IOException) {
                // ignore
            }
        }
    }
    
    fun loadRecords(toc: String): Int {
        val jsonCache = readCacheFile()
        
        // This returns before the lists are cleared, so a missing or empty file leaves earlier
        // loaded values readable through the getters.
        if (jsonCache.isEmpty()) return 0
        
        // Clear any previously loaded cddb values in cache lists
        if (tocs.isNotEmpty() || titles.isNotEmpty() || albums.isNotEmpty() ||
            artists.isNotEmpty() || artworks.isNotEmpty() || artworksForList.isNotEmpty() ||
            moods.isNotEmpty()) {
            tocs.clear()
            titles.clear()
            albums.clear()
            artists.clear()
            artworks.clear()
            artworksForList.clear()
            moods.clear()
        }
        
        // Retrieve cached cddb items
        val cacheArrayJSON = try {
            val cddbData = JSONObject(jsonCache)
            cddbData.getJSONArray("Cache")
        } catch (e: JSONException) {
            // No array data exists
            return 0
        }
        
        // Retrieve metadata from the contents of the returned array and store in appropriate list
        var found = 0
        
        // Records matched before an unreadable one stay loaded and counted.
        for (i in 0 until cacheArrayJSON.length()) {
            try {
                val jsonCache = cacheArrayJSON.getJSONObject(i)
                if (toc == jsonCache.getString("Toc")) {
                    addToc(jsonCache.getString("Toc"))
                    addTitle(jsonCache.getString("Title"))
                    addAlbum(jsonCache.getString("Album"))
                    addArtist(jsonCache.getString("Artist"))
                    addArtwork(jsonCache.getString("Artwork"))
                    addArtworkForList(jsonCache.getString("ArtworkForList"))
                    addMood(jsonCache.getString("Mood"))
                    found++
                }
            } catch (e: JSONException) {
                // stop at the first unreadable record
                break
            }
        }
        
        return found
    }
    
    fun addTitle(title: String) {
        titles.add(title)
    }
    
    fun addAlbum(album: String) {
        albums.add(album)
    }
    
    fun addArtist(artist: String) {
        artists.add(artist)
    }
    
    private fun addArtwork(artwork: String) {
        artworks.add(artwork)
    }
    
    private fun addArtworkForList(artworkForList: String) {
        artworksForList.add(artworkForList)
    }
    
    private fun addMood(mood: String) {
        moods.add(mood)
    }
    
    private fun addToc(toc: String) {
        tocs.add(toc)
    }
    
    /**
     * Each call appends one entry per item under the same TOC. Earlier entries with that TOC are
     * kept.
     */
    fun saveRecords(toc: String?, appendList: List<ContentItem>) {
        // Trim cache to only retain latest 25 cddb entries
        trimCache()
        
        // Retrieve current cache items
        val jsonCache = readCacheFile()
        
        try {
            // Retrieve cddb cache
            val cddbFile = File(appContext.cacheDir, "CDDB_Inf.txt")
            cddbFile.createNewFile()
            
            // Retrieve cddb items as json
            val cddbData = if (jsonCache.isEmpty()) {
                JSONObject()
            } else {
                JSONObject(jsonCache)
            }
            
            // Retrieve an array of cddb data
            val cddbArray = if (jsonCache.isEmpty()) {
                JSONArray()
            } else {
                cddbData.getJSONArray("Cache")
            }
            
            // Create JSON object containing song data for list
            appendList.forEach { item ->
                val jsonObj = JSONObject().apply {
                    // loadRecords reads entries back by these same keys, so getAlbum returns what
                    // getParentId stored here, getArtwork what getArtist stored, and so on.
                    put("Toc", toc)
                    put("Title", item.getDisplayName())
                    put("Album", item.getParentId())
                    put("Artist", item.getObjectId())
                    put("Artwork", item.getArtist())
                    put("ArtworkForList", item.getAlbum())
                    put("Mood", item.getSubtitle())
                }
                cddbArray.put(jsonObj)
            }
            
            // Write data to local cache
            cddbData.put("Cache", cddbArray)
            
            // FileWriter truncates the file, so the whole JSON, old entries plus the appended
            // ones, is rewritten each time.
            if (cddbFile.exists()) {
                val writer = BufferedWriter(FileWriter(cddbFile))
                val cddbWriter = PrintWriter(writer)
                cddbWriter.write(cddbData.toString())
                cddbWriter.close()
            }
        } catch (e: IOException) {
            // unable to write current cddb track data
        } catch (e: JSONException) {
            // unable to write CDDB track data to JSON
        }
    }
}
