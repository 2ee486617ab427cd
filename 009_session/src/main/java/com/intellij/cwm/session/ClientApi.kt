/*
 * Declares the calls that a session server client makes: reporting a connection and its end by
 * transport and client id, sending commands and queries, reconnecting, and exchanging a one-time
 * token. Only the contract is shown here.
 */
package com.intellij.cwm.session

import com.jetbrains.codeWithMe.model.CommandPayload
import com.jetbrains.codeWithMe.model.CommandResult
import com.jetbrains.codeWithMe.model.ConnectionTransport
import com.jetbrains.codeWithMe.model.QueryPayload
import com.jetbrains.codeWithMe.model.QueryResult
import com.jetbrains.codeWithMe.model.TokenExchangeResult

interface ClientApi {
  fun connect(transport: ConnectionTransport, connectionClientId: String, connectedClientMoniker: String?, connectedUserSubject: String?)

  fun disconnect(
    transport: ConnectionTransport,
    connectionTimeMs: Long,
    disconnectReason: String,
    connectionClientId: String,
    disconnectedClientMoniker: String?,
    disconnectedUserSubject: String?,
  )

  fun sendRequest(request: CommandPayload): CommandResult

  fun sendTokenRequest(request: QueryPayload): QueryResult

  fun reconnect()

  fun exchangeOneTimeToken(oneTimeToken: String): TokenExchangeResult
}
