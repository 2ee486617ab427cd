package com.jetbrains.thinclient.connection

import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.thinclient.launch.ConnectionHandler

/** The handlers that open the client's connections, asked in order. */
class Connections(val handlers: List<ConnectionHandler>) {
  companion object {
    /**
     * DEFAULT reads the extension list on every access, so handlers registered later are included.
     */
    private val EP_NAME = ExtensionPointName.create<ConnectionHandler>("com.jetbrains.thinclient.connectionHandler")

    /** The registered handlers. */
    val DEFAULT: Connections get() = Connections(EP_NAME.extensionList)
  }
}
