/*
 * Declares a registry of TransportCreator instances. The list can be replaced as a whole, extended
 * one at a time, or filtered by TransportType. The registry can also start a Session under a
 * Lifetime, which may yield null.
 */
package com.intellij.platform.split.connection.creation

import com.intellij.platform.split.connection.TransportType
import com.jetbrains.rd.util.lifetime.Lifetime

interface TransportCreatorRegistry2 {
    fun getCreators(): List<TransportCreator>

    fun setCreators(creators: List<TransportCreator>)

    fun addCreator(creator: TransportCreator)

    fun getCreatorsFor(transportType: TransportType): List<TransportCreator>

    suspend fun startConnection(lifetime: Lifetime): Session?
}
