// Stand-in for the host platform: the session server's messages of the collaborative-session model,
// written as JSON by kotlinx-serialization.
package com.jetbrains.codeWithMe.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import kotlin.reflect.KClass

/**
 * Declares kotlinx-serializable payloads for session connects, disconnects, shutdowns, commands,
 * queries and token exchanges, and one shared ModelSerializer that writes them as JSON and reads
 * them back, skipping unknown keys.
 */
@Serializable
enum class ConnectionTransport { TCP, QUIC, RELAY }

@Serializable
data class StringValue(val value: String)

@Serializable
data class ConnectPayload(
  val moniker: String,
  val userSubject: String,
  val transport: ConnectionTransport,
  val connectionClientId: String,
  val connectedClientMoniker: StringValue?,
  val connectedUserSubject: StringValue?,
)

@Serializable
data class DisconnectPayload(
  val moniker: String,
  val userSubject: String,
  val transport: ConnectionTransport,
  val connectionTimeMs: Long,
  val disconnectReason: String,
  val connectionClientId: String,
  val disconnectedClientMoniker: StringValue?,
  val disconnectedUserSubject: StringValue?,
)

@Serializable
data class FallbackConnectPayload(val transport: ConnectionTransport, val connectionClientId: String)

@Serializable
data class FallbackDisconnectPayload(
  val transport: ConnectionTransport,
  val connectionTimeMs: Long,
  val disconnectReason: String,
  val connectionClientId: String,
)

@Serializable
data class ShutdownPayload(val moniker: String, val userSubject: String)

@Serializable
data class CommandPayload(val command: String)

@Serializable
data class CommandResult(val output: String)

@Serializable
data class QueryPayload(val query: String)

@Serializable
data class QueryResult(val value: String)

@Serializable
data class TokenExchangeResult(val token: String)

class ModelSerializer private constructor() {
  private val json = Json { ignoreUnknownKeys = true }

  fun <T : Any> serialize(value: T, type: KClass<T>): String = json.encodeToString(serializer(type.java), value)

  @Suppress("UNCHECKED_CAST")
  fun <T : Any> deserialize(text: String, type: KClass<T>): T = json.decodeFromString(serializer(type.java), text) as T

  companion object {
    private val INSTANCE = ModelSerializer()

    fun instance(): ModelSerializer = INSTANCE
  }
}
