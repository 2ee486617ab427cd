// Stand-in for the host platform: the id of a client (the local one or a guest) of the application.
package com.intellij.codeWithMe

data class ClientId(val value: String)
