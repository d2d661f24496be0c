/*
 * Runs an OkHttp request on BackgroundExecutor's callHandler and delivers the result through a
 * second HttpRequestTask posted to BackgroundExecutor. An instance has one of two roles. With a
 * builder and no response, it performs the call. With a response, it only hands that response to
 * ResponseCallback and, for BidListener, either the parsed JSON or a BidError. If enqueue fails, a
 * status-0 response carrying the error is delivered at once.
 */
package app.ads3

import ads.bidding.BidError
import ads.bidding.BidListener
import executor.BackgroundExecutor
import okhttp3.OkHttpClient
import okhttp3.Request

internal class HttpRequestTask(
    private val requestBuilder: Request.Builder?,
    private val response: HttpResponse?,
    private val callback: ResponseCallback?,
    private val jsonCallback: BidListener?
) : Runnable {

    /**
     * Adds fixed charset, language, OpenRTB version and user-agent headers to the builder before
     * the task can run.
     */
    constructor(request: Request.Builder, listener: BidListener?, callback: ResponseCallback?) :
            this(request, null, callback, listener) {
        request.apply {
            header("Accept-Charset", "UTF-8")
            header("Accept-Language", "en-US")
            header("x-openrtb-version", "2.5")
            header("User-Agent", "CAS/3.2.0-rc3")
        }
    }

    fun enqueue() {
        try {
            if (requestBuilder != null) {
                BackgroundExecutor.callHandler.execute(this)
            }
        } catch (e: Throwable) {
            HttpRequestTask(null, HttpResponse(0, error = e), callback, jsonCallback).run()
        }
    }

    override fun run() {
        if (response != null) {
            callback?.onResponse(response)
            jsonCallback?.apply {
                val json = response.parseJson()
                if (json != null) {
                    onBidResponse(json)
                } else {
                    onBidError(BidError(response.statusCode, response.error.toString(), null))
                }
            }
            return
        }
        if (requestBuilder == null) return

        var httpRequest = requestBuilder.build()
        // With a body, JSON headers are added and the request is built again so they are
        // included.
        if (httpRequest.body != null) {
            requestBuilder.apply {
                header("Content-Type", "application/json; charset=utf-8")
                header("Accept", "application/json")
            }
            httpRequest = requestBuilder.build()
        }

        val call = client.newCall(httpRequest)
        // If execution throws, code keeps the status read before the failure, or 0 if no response
        // arrived, and the error is delivered with that status.
        var code = 0
        val result = runCatching {
            call.execute().use { response ->
                code = response.code
                val headers = response.headers
                // Responses 204 and 304 carry no body, so an empty array is used instead of
                // reading one.
                val body = if (code == 204 || code == 304) {
                    ByteArray(0)
                } else response.body?.bytes()
                HttpResponse(code, headers, body)
            }
        }
        BackgroundExecutor.execute(
            HttpRequestTask(
                null,
                result.getOrElse { HttpResponse(code, error = it) },
                callback,
                jsonCallback
            )
        )
    }

    companion object {
        private val client = OkHttpClient()
    }

    internal fun interface ResponseCallback {
        fun onResponse(response: HttpResponse)
    }
}
