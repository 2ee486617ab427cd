/*
 * Writes a connection kind as its enum name and reads it back. Any name this side lacks falls back
 * to Unknown, so an unrecognised kind decodes instead of failing.
 */
package com.jetbrains.codeWithMe.compat

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** How the two sides are connected; a kind this side doesn't know reads as [Unknown]. */
@Serializable(with = ConnectionKindSerializer::class)
enum class ConnectionKind {
  Tcp,
  Quic,
  Turn,
  Unknown,
}

class ConnectionKindSerializer : KSerializer<ConnectionKind> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("com.jetbrains.codeWithMe.compat.ConnectionKind", PrimitiveKind.STRING)

  override fun serialize(encoder: Encoder, value: ConnectionKind) = encoder.encodeString(value.name)

  override fun deserialize(decoder: Decoder): ConnectionKind {
    val name = decoder.decodeString()
    // Matching is exact and case-sensitive: "Quic" reads as Quic, while "quic" or "Ws" reads as
    // Unknown.
    return ConnectionKind.entries.firstOrNull { it.name == name } ?: ConnectionKind.Unknown
  }
}
