// Stand-in for the `fleet.*` RPC library's client: a hook that sees each call request before it is sent and each result when it comes back.
package fleet.rpc.client

import fleet.rpc.core.RpcMessage.CallRequest
import fleet.rpc.core.RpcMessage.CallResult

interface RpcInterceptor {
  suspend fun interceptCallRequest(request: CallRequest): CallRequest = request

  suspend fun interceptCallResult(displayName: String, result: CallResult) {}
}

class RpcCausalityTimeout(message: String, cause: Throwable?) : RuntimeException(message, cause)
