/*
 * Sends a JSON POST with HttpURLConnection, logs the status and response, and calls itself again
 * with one fewer retry when an exception was caught. Results are only logged; nothing is returned
 * to the caller.
 */
package io.keyss.library.common.network

import android.util.Log
import java.io.BufferedWriter
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

object RequestUtil {

    @JvmStatic
    fun postJson(url: String?, body: String?, retry: Int = 0, timeout: Int? = 30_000, headers: Map<String, String>? = null) {
        // A null or blank url returns at once, with no request and no retry.
        if (url.isNullOrBlank()) {
            return
        }
        Log.d("RequestUtil", "简单POST请求URL：$url, body=$body")
        var isSuccess = false
        var isError = false
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.apply {
                requestMethod = "POST"
                // A null timeout leaves the connection's default connect and read timeouts in
                // place.
                if (timeout != null) {
                    connectTimeout = timeout
                    readTimeout = timeout
                }
                useCaches = false
                doInput = true
                doOutput = true

                setRequestProperty("Content-Type", "application/json; charset=utf-8")
                headers?.forEach { entry ->
                    addRequestProperty(entry.key, entry.value)
                }
            }

            // A null or blank body writes no request body.
            if (!body.isNullOrBlank()) {
                BufferedWriter(OutputStreamWriter(connection.outputStream, Charsets.UTF_8)).use {
                    it.write(body)
                    it.flush()
                }
            }

            val responseCode = connection.responseCode
            // Any status from 200 through 299 counts as success: 204 reads the input stream, while
            // 404 takes the error branch.
            isSuccess = responseCode in 200..299
            val stringBuilder = StringBuilder().apply {
                append("code=$responseCode, message=${connection.responseMessage}.").appendLine()
                if (isSuccess) {
                    val result: String = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                    append("body=$result")
                } else {
                    append("error=")
                    // 有错误流时读取后抛出异常，没有错误流时直接记录返回
                    connection.errorStream?.let {
                        it.bufferedReader(Charsets.UTF_8).use { reader ->
                            val responseBody: String = reader.readText()
                            // Throwing here sends the server's error reply into the catch block,
                            // which sets isError so that a retry can follow.
                            throw Exception("code=$responseCode, ErrorStream=${append(responseBody)}.")
                        }
                    }
                }
            }
            Log.i("RequestUtil", "简单POST请求返回：$stringBuilder")
        } catch (e: Exception) {
            Log.w("RequestUtil", "简单POST请求失败: ${e.message}", e)
            isError = true
        } finally {
            // The connection is closed on both the success and failure paths before any retry
            // opens a new one.
            connection?.disconnect()
        }
        // 最终失败且还有重试次数，递归重试
        if (!isSuccess && retry > 0 && isError) {
            Log.w("RequestUtil", "简单POST请求正在重试, 剩余${retry}次")
            postJson(url, body, retry - 1, timeout, headers)
        }
    }
}
