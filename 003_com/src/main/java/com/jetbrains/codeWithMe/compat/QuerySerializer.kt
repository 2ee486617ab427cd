/*
 * Holds a query as plain text. Its serializer writes and reads the query as a bare string
 * primitive rather than as an object with a query field.
 */
package com.jetbrains.codeWithMe.compat

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** A query as the other side sends it, kept as its text. */
data class QuerySerializer(val query: String)

/**
 * The data class isn't annotated with this serializer, so it has to be passed explicitly wherever
 * it is used.
 */
class QuerySerializerKSerializer : KSerializer<QuerySerializer> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("com.jetbrains.codeWithMe.compat.QuerySerializer", PrimitiveKind.STRING)

  override fun serialize(encoder: Encoder, value: QuerySerializer) = encoder.encodeString(value.query)

  override fun deserialize(decoder: Decoder): QuerySerializer = QuerySerializer(decoder.decodeString())
}
