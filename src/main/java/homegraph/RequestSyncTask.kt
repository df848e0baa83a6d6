/*
 * Sends a Home Graph requestSync POST for one agent user and returns the HTTP status code, or -1
 * if any step throws. The target is a fixed default URL whose scheme, host and port a system
 * property can replace. The connection is disconnected in finally on both the success and failure
 * paths.
 */
package homegraph

import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable
import org.json.JSONObject

class RequestSyncTask(private val agentUserId: String)  : Callable<Int> {
    companion object Factory {
        /**
         * The system property that replaces the scheme, host and port of the requestSync URL, e.g.
         * http://127.0.0.1:8092; path and query stay.
         */
        const val BASE_URL_PROPERTY = "app.homegraph.url"
        private val requestSyncUrl = URL("https://homegraph.googleapis.com/v1/devices:requestSync?key=YOUR_API_KEY")
    }

    override fun call(): Int {
        var urlConnection: HttpURLConnection? = null
        try {
            // A malformed property value makes URL throw, and that ends in the -1 result.
            val url = System.getProperty(BASE_URL_PROPERTY)?.let { URL(it + requestSyncUrl.file) } ?: requestSyncUrl
            urlConnection = url.openConnection() as HttpURLConnection
            // Both timeouts are 30000 ms (30 s); hitting either one throws, so the call returns
            // -1.
            urlConnection.readTimeout = 30000
            urlConnection.connectTimeout = 30000
            urlConnection.requestMethod = "POST"
            urlConnection.setRequestProperty("Content-Type", "application/json")
            urlConnection.doOutput = true
            urlConnection.connect()

            // use closes the writer, which flushes the JSON body with the single agentUserId field
            // before responseCode is read.
            OutputStreamWriter(urlConnection.outputStream).use {
                val payload = JSONObject()
                payload.put("agentUserId", agentUserId)
                it.write(payload.toString())
            }

            // Any status is returned as is, including 4xx and 5xx, so callers must check it
            // themselves; -1 only means an exception.
            return urlConnection.responseCode
        } catch (e: Exception) {
            // any failure is reported as -1
        } finally {
            urlConnection?.disconnect()
        }

        return -1
    }
}
