package com.jetbrains.thinclient.connection2

// A named source that can be connected to.
sealed interface ConnectionSource {
    val name: String

    suspend fun connect()
}
