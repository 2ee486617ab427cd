// Stand-in for the host platform: the id of a client (the local one or a guest) of the application.
package com.intellij.codeWithMe

data class ClientId(val value: String) {
  companion object {
    /** The local client: the application's own user. */
    val localId: ClientId = ClientId("Host")

    /** The client that the current code runs for; here always the local one. */
    val currentOrNull: ClientId? get() = localId

    /** Whether the current code runs for the local client. */
    fun isCurrentlyUnderLocalId(): Boolean = currentOrNull == null || currentOrNull == localId

    /** The client that the current code runs for, the local one if none is set. */
    val current: ClientId get() = currentOrNull ?: localId

    /** Runs [action] for the client [clientId]; the current client is not switched here, code runs for the local one. */
    fun <T> withClientId(clientId: ClientId, action: () -> T): T = action()

    /** Runs [action] for the client [clientId] even where a client is set; code runs for the local one here. */
    fun <T> withExplicitClientId(clientId: ClientId, action: () -> T): T = action()

    /** The client that the current code runs for, as a coroutine context element. */
    fun coroutineContext(): kotlin.coroutines.CoroutineContext = (currentOrNull ?: localId).asContextElement()
  }
}
