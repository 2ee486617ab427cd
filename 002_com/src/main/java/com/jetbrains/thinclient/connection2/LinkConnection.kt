/*
 * Adapts a LinkConnectionFlow to ConnectionSource, reading its name once at construction and
 * delegating connect to it.
 */
package com.jetbrains.thinclient.connection2

import com.jetbrains.thinclient.link.LinkConnectionFlow

class LinkConnection(private val flow: LinkConnectionFlow) : ConnectionSource {
    override val name: String = flow.name

    override suspend fun connect() {
        flow.connect()
    }
}
