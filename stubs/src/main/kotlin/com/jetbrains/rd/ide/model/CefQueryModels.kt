// Stand-in for the rd models of the remote-development platform: a query that a page in the client's browser sends
// to the host, and the host's answer.
package com.jetbrains.rd.ide.model

/** The frame of the client's page that sent a query. */
data class RdCefFrame(val identifier: String, val name: String?, val url: String?)

data class RdCefQuery(val queryId: Long, val request: String, val persistent: Boolean, val frame: RdCefFrame)

sealed class RdCefQueryResponse

data class RdCefQuerySuccess(val response: String?) : RdCefQueryResponse()

data class RdCefQueryFailure(val errorCode: Int, val errorMessage: String?) : RdCefQueryResponse()
