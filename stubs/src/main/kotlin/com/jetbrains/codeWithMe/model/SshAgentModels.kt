// Stand-in for the rd protocol model of collaborative sessions: the SSH agent requests a host passes to its client.
package com.jetbrains.codeWithMe.model

/** The process on the host that asked the agent, where it is known. */
class RdProcessInfo(val pid: Long?, val commandLine: String?)

class RequestIdentitiesArg(val processInfo: RdProcessInfo?) {
  val requesterProcess: SshRequesterProcessInfo get() = processInfo ?: RdProcessInfo(null, null)
}

data class SshKeyIdentity(val keyBlob: ByteArray, val comment: ByteArray)

class SignRequestArg(val keyBlob: ByteArray, val data: ByteArray, val flags: UInt, val processInfo: RdProcessInfo?, val hostKey: ByteArray?) {
  val requesterProcess: SshRequesterProcessInfo get() = processInfo ?: RdProcessInfo(null, null)
}

sealed class SignRequestResult

class SuccessSignRequestResult(val signature: ByteArray) : SignRequestResult()

class FailureSignRequestResult(val reason: String?) : SignRequestResult() {
  constructor() : this(null)
}

/** The process on the host that asked the agent; its fields are null where it is not known. */
typealias SshRequesterProcessInfo = RdProcessInfo

/** The client's side of SSH agent forwarding: the host asks it for identities and signatures. */
class SshAgentProxyModel {
  val enabled: com.jetbrains.rd.util.reactive.Property<Boolean> = com.jetbrains.rd.util.reactive.Property(false)
  val requestIdentities: com.jetbrains.rd.framework.impl.RdCall<RequestIdentitiesArg, List<SshKeyIdentity>> = com.jetbrains.rd.framework.impl.RdCall()
  val signRequest: com.jetbrains.rd.framework.impl.RdCall<SignRequestArg, SignRequestResult> = com.jetbrains.rd.framework.impl.RdCall()
}

private val sshAgentProxyModels = java.util.WeakHashMap<com.jetbrains.rd.framework.IProtocol, SshAgentProxyModel>()

val com.jetbrains.rd.framework.IProtocol.sshAgentProxyModel: SshAgentProxyModel
  get() = synchronized(sshAgentProxyModels) { sshAgentProxyModels.getOrPut(this) { SshAgentProxyModel() } }
