/*
 * Describes each session server call as an HttpRequest: the endpoint path, a name for logs and
 * errors, the method, the body, headers and query extras. Unless overridden, a request is a POST
 * with no headers and no extras. PayloadRequest serializes its payload to JSON once, when it is
 * built, and each subclass fixes the path and name for one payload type. AuthTokenRequest sends no
 * body and puts its token in a Bearer header.
 */
package com.intellij.cwm.session.client.request

import com.jetbrains.codeWithMe.model.CommandPayload
import com.jetbrains.codeWithMe.model.ConnectPayload
import com.jetbrains.codeWithMe.model.DisconnectPayload
import com.jetbrains.codeWithMe.model.FallbackConnectPayload
import com.jetbrains.codeWithMe.model.FallbackDisconnectPayload
import com.jetbrains.codeWithMe.model.ModelSerializer
import com.jetbrains.codeWithMe.model.QueryPayload
import com.jetbrains.codeWithMe.model.ShutdownPayload
import java.net.URI
import kotlin.reflect.KClass

/** A request to the session server at [uri]: where it goes, how, and its JSON body. */
abstract class HttpRequest(uri: URI, path: String, val name: String) {
  /**
   * path() resolves the relative path against uri and keeps only its path part, so a base URI
   * without a trailing '/' loses its last segment.
   */
  class Endpoint(private val uri: URI, private val path: String) {
    fun path(): String = uri.resolve(path).path
  }

  val endpoint: Endpoint = Endpoint(uri, path)
  /**
   * The open members are getters, so an override may compute its value on every read.
   */
  open val method: String get() = "POST"
  abstract val body: String?
  open val headers: Map<String, String> get() = emptyMap()
  open val extra: Map<String, String> get() = emptyMap()
}

/** A request whose body is [payload] as JSON. */
abstract class PayloadRequest<T : Any>(uri: URI, path: String, name: String, payload: T, type: KClass<T>) : HttpRequest(uri, path, name) {
  /**
   * Serialized in the constructor, so a serialization failure surfaces when the request is built
   * and body is a fixed string from then on.
   */
  override val body: String = ModelSerializer.instance().serialize(payload, type)
}

/**
 * Path and name are the same here; the fallback requests below use a nested path and a name with a
 * space.
 */
class ConnectRequest(uri: URI, payload: ConnectPayload) : PayloadRequest<ConnectPayload>(uri, "connect", "connect", payload, ConnectPayload::class)

class DisconnectRequest(uri: URI, payload: DisconnectPayload) : PayloadRequest<DisconnectPayload>(uri, "disconnect", "disconnect", payload, DisconnectPayload::class)

class FallbackConnectRequest(uri: URI, payload: FallbackConnectPayload) : PayloadRequest<FallbackConnectPayload>(uri, "fallback/connect", "fallback connect", payload, FallbackConnectPayload::class)

class FallbackDisconnectRequest(uri: URI, payload: FallbackDisconnectPayload) : PayloadRequest<FallbackDisconnectPayload>(uri, "fallback/disconnect", "fallback disconnect", payload, FallbackDisconnectPayload::class)

class SendCommandRequest(uri: URI, payload: CommandPayload) : PayloadRequest<CommandPayload>(uri, "command", "command", payload, CommandPayload::class)

class SendQueryRequest(uri: URI, payload: QueryPayload) : PayloadRequest<QueryPayload>(uri, "query", "query", payload, QueryPayload::class)

class ShutdownRequest(uri: URI, payload: ShutdownPayload) : PayloadRequest<ShutdownPayload>(uri, "shutdown", "shutdown", payload, ShutdownPayload::class)

/** Exchanges a one-time token, sent in the authorization header. */
class AuthTokenRequest(uri: URI, private val oneTimeToken: String) : HttpRequest(uri, "token", "token exchange") {
  override val body: String? = null
  /**
   * The header map is built from the token on every read.
   */
  override val headers: Map<String, String> get() = mapOf("Authorization" to "Bearer $oneTimeToken")
}
