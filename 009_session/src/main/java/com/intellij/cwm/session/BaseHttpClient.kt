/*
 * Subclasses supply the base uri and call execute. execute builds a JSON request from a path,
 * query parameters, headers and an optional body, sends it synchronously, and deserializes the
 * answer. A thread-safe counter of requests in flight backs pendingRequests.
 */
package com.intellij.cwm.session

import com.intellij.openapi.diagnostic.Logger
import com.intellij.remoteDev.downloader.exceptions.ErrorHttpResponseException
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.KClass

/** Sends requests to the session server with the JDK's HTTP client. */
abstract class BaseHttpClient(private val config: ServerConfig) {
  protected val log: Logger = Logger.getInstance(javaClass)
  /**
   * One client per instance; a connection that is not made within 30 seconds fails the send.
   */
  private val client: HttpClient = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(30)).build()
  private val inFlight = AtomicInteger()

  abstract val uri: URI

  /** The number of requests that are being sent now, or null when there are none. */
  protected fun pendingRequests(): Int? = inFlight.get().takeIf { it > 0 }

  /** Sends [body] to [path] and reads the answer as [type]; an error status throws [ErrorHttpResponseException]. */
  protected fun <T : Any> execute(
    path: String,
    name: String,
    method: String,
    body: String?,
    headers: Map<String, String>,
    deserialize: (String, KClass<T>) -> T,
    type: KClass<T>,
    extra: Map<String, String>,
  ): Pair<T, Int> {
    // Keys and values are URL-encoded, so {"a": "1 2"} gives "a=1+2"; an empty map leaves the path
    // with no '?'.
    val query = extra.entries.joinToString("&") { "${encode(it.key)}=${encode(it.value)}" }
    val target = uri.resolve(if (query.isEmpty()) path else "$path?$query")
    // The caller's headers are added after Content-Type, and the JDK builder adds rather than
    // replaces, so a caller's Content-Type becomes a second value.
    val request = HttpRequest.newBuilder(target)
      .method(method, body?.let { HttpRequest.BodyPublishers.ofString(it) } ?: HttpRequest.BodyPublishers.noBody())
      .header("Content-Type", "application/json")
      .apply { headers.forEach { (key, value) -> header(key, value) } }
      .build()
    // The counter goes up before the send and down in finally, so a send that throws still lowers
    // it.
    inFlight.incrementAndGet()
    val response = try {
      log.debug("$name: $method $target")
      client.send(request, HttpResponse.BodyHandlers.ofString())
    }
    finally {
      inFlight.decrementAndGet()
    }
    // The error message carries the response body or, when the body is empty, the target URI.
    if (response.statusCode() >= 400) {
      throw ErrorHttpResponseException(response.statusCode(), "$name failed: ${response.body().ifEmpty { target.toString() }}")
    }
    // An empty body is read as "{}" so the deserializer always gets a JSON object; the status is
    // returned next to the result.
    return deserialize(response.body().ifEmpty { "{}" }, type) to response.statusCode()
  }

  private fun encode(s: String): String = java.net.URLEncoder.encode(s, Charsets.UTF_8)
}
