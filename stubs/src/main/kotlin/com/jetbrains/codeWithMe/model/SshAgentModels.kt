// Stand-in for the rd protocol model of collaborative sessions: the SSH agent requests a host passes to its client.
package com.jetbrains.codeWithMe.model

/** The process on the host that asked the agent, where it is known. */
class RdProcessInfo(val pid: Long?, val commandLine: String?)

class RequestIdentitiesArg(val processInfo: RdProcessInfo?)

data class SshKeyIdentity(val keyBlob: ByteArray, val comment: ByteArray)

class SignRequestArg(val keyBlob: ByteArray, val data: ByteArray, val flags: UInt, val processInfo: RdProcessInfo?, val hostKey: ByteArray?)

sealed class SignRequestResult

class SuccessSignRequestResult(val signature: ByteArray) : SignRequestResult()

class FailureSignRequestResult(val reason: String?) : SignRequestResult()
