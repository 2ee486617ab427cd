/*
 * Exposes the generated serializer for ConnectionKind and lists every ConnectionKind value except
 * Unknown.
 */
package com.jetbrains.codeWithMe.compat

import kotlinx.serialization.KSerializer

internal class EnumValueRegistry private constructor() {

    val serializer: KSerializer<ConnectionKind>
        get() = ConnectionKind.serializer()

    fun nonUnknownValues(): List<ConnectionKind> =
        ConnectionKind.values().filter { it != ConnectionKind.Unknown }
}
