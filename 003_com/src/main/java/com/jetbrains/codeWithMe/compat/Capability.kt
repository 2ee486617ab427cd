package com.jetbrains.codeWithMe.compat

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** A feature or platform that one side names and the other checks for; written as its plain id. */
@Serializable(with = CapabilitySerializer::class)
data class Capability(val id: String)

class CapabilitySerializer : KSerializer<Capability> {
  /**
   * A primitive string descriptor, so a Capability never encodes as an object.
   */
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("com.jetbrains.codeWithMe.compat.Capability", PrimitiveKind.STRING)

  /**
   * Capability("x") is written as the bare string "x".
   */
  override fun serialize(encoder: Encoder, value: Capability) = encoder.encodeString(value.id)

  /**
   * Any string is accepted, the empty one included.
   */
  override fun deserialize(decoder: Decoder): Capability = Capability(decoder.decodeString())
}
