/*
 * Downloads a page by HTTP GET on a background thread into a given file and reports the result to
 * the listener on the main thread. The first parameter is the URL and the second the target path;
 * a non-200 reply, an IOException or a failed write yields null, which becomes onFail.
 */
package com.dradario.metronome.android.support

import android.os.AsyncTask
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class HtmlDownloadTask(var listener: IHtmlDownloaderListener? = null) : AsyncTask<String, String, String>() {

    override fun doInBackground(vararg params: String): String? {
        var urlConnection: HttpURLConnection? = null
        return try {
            val url = URL(params[0])
            urlConnection = url.openConnection() as HttpURLConnection

            urlConnection.requestMethod = "GET"
            urlConnection.connect()

            // Returns before the file is opened, so an existing file stays untouched.
            if (urlConnection.responseCode != HttpURLConnection.HTTP_OK) {
                return null
            }
            val file = File(params[1])
            val success = writeToDisk(urlConnection.inputStream, file.absolutePath)
            if (success) file.absolutePath else null
        } catch (e: IOException) {
           null
        } finally {
            // Runs on the early return too.
            urlConnection?.disconnect()
        }
    }

    override fun onPostExecute(result: String?) {
        if (result != null) {
            listener?.onSuccess(result)
        } else {
            listener?.onFail()
        }
    }

    private fun writeToDisk(inputStream: InputStream, path: String): Boolean = try {

        val file = File(path)

        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }

        // use closes both streams even when copying fails.
        inputStream.use { i ->
            file.outputStream().use { o ->
                i.copyTo(o, 8 * 1024) // Total 8K buffer
            }
        }

        true
    } catch (exception: IOException) {
        false
    }

    /**
     * Callbacks run from onPostExecute.
     */
    interface IHtmlDownloaderListener {
        fun onSuccess(path: String)
        fun onFail()
    }
}
