// Stand-in for the `fleet.*` RPC library's core: the messages of a call, each with its metadata.
package fleet.rpc.core

import kotlinx.serialization.json.JsonElement

sealed interface RpcMessage {
  data class CallRequest(val meta: Map<String, JsonElement> = emptyMap()) : RpcMessage

  data class CallResult(val meta: Map<String, JsonElement> = emptyMap()) : RpcMessage
}
