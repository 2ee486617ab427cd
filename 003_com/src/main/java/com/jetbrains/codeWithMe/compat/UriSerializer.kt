/*
 * Encodes a URI as its string form and decodes one by parsing that string back.
 */
package com.jetbrains.codeWithMe.compat

import java.net.URI
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** Writes a [URI] as its string. */
object UriSerializer : KSerializer<URI> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("java.net.URI", PrimitiveKind.STRING)

  override fun serialize(encoder: Encoder, value: URI) = encoder.encodeString(value.toString())

  /**
   * Text that isn't a valid URI makes the URI constructor throw URISyntaxException.
   */
  override fun deserialize(decoder: Decoder): URI = URI(decoder.decodeString())
}
