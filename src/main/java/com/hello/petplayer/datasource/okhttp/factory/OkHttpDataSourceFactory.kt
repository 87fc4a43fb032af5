/*
 * Lets ExoPlayer read media through a given OkHttp client, with a fresh source for each
 * createDataSource call. open sends one GET whose Range header covers the DataSpec's position and
 * length, keeps the response and returns the byte count to come. read takes bytes from the body
 * stream and counts that figure down. close releases the response. The BaseDataSource transfer
 * callbacks are called in the order initializing, started, bytes transferred, ended.
 */
package com.hello.petplayer.datasource.okhttp.factory

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.BaseDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.HttpDataSource
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.io.InputStream

/**
 * ExoPlayer data sources that fetch over the given OkHttp client: a GET of the spec's range.
 */
class OkHttpDataSourceFactory(private val client: OkHttpClient) : DataSource.Factory {
    override fun createDataSource(): DataSource = OkHttpSource(client)

    private class OkHttpSource(private val client: OkHttpClient) : BaseDataSource(true) {
        private var response: Response? = null
        private var stream: InputStream? = null
        private var uri: Uri? = null
        // Bytes still to read, or LENGTH_UNSET when the length is unknown. read reports end of
        // input once this reaches zero.
        private var remaining = C.LENGTH_UNSET.toLong()

        override fun open(dataSpec: DataSpec): Long {
            transferInitializing(dataSpec)
            uri = dataSpec.uri
            // The range end is inclusive: position 1000 with length 500 gives bytes=1000-1499. An
            // unset length leaves the range open, as bytes=1000-.
            val end = if (dataSpec.length == C.LENGTH_UNSET.toLong()) "" else (dataSpec.position + dataSpec.length - 1).toString()
            val request = Request.Builder().url(dataSpec.uri.toString())
                .header("Range", "bytes=${dataSpec.position}-$end").build()
            val answer = try {
                client.newCall(request).execute()
            } catch (e: IOException) {
                throw HttpDataSource.HttpDataSourceException.createForIOException(e, dataSpec, HttpDataSource.HttpDataSourceException.TYPE_OPEN)
            }
            response = answer
            val body = answer.body()
            if (!answer.isSuccessful || body == null) {
                val code = answer.code()
                // The answer is closed before the throw, so a rejected response does not keep its
                // body open.
                answer.close()
                throw HttpDataSource.InvalidResponseCodeException(code, answer.message(), null, answer.headers().toMultimap(), dataSpec, ByteArray(0))
            }
            stream = body.byteStream()
            // A server that ignores the range answers 200 with the whole file: skip to the position.
            if (answer.code() == 200 && dataSpec.position > 0) stream!!.skip(dataSpec.position)
            remaining = if (dataSpec.length != C.LENGTH_UNSET.toLong()) dataSpec.length
            else body.contentLength().let { if (it < 0) C.LENGTH_UNSET.toLong() else it - if (answer.code() == 200) dataSpec.position else 0 }
            transferStarted(dataSpec)
            return remaining
        }

        override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
            if (length == 0) return 0
            if (remaining == 0L) return C.RESULT_END_OF_INPUT
            // When the length is unknown, the caller's length is used as is. Otherwise each read
            // is capped so no more than remaining bytes come back.
            val toRead = if (remaining == C.LENGTH_UNSET.toLong()) length else minOf(length.toLong(), remaining).toInt()
            val read = stream!!.read(buffer, offset, toRead)
            if (read == -1) return C.RESULT_END_OF_INPUT
            if (remaining != C.LENGTH_UNSET.toLong()) remaining -= read
            bytesTransferred(read)
            return read
        }

        override fun getUri(): Uri? = uri

        override fun close() {
            // transferEnded is sent only when a response is held, so closing a source that has no
            // response sends no callback.
            val wasOpen = response != null
            response?.close()
            response = null
            stream = null
            uri = null
            if (wasOpen) transferEnded()
        }
    }
}
