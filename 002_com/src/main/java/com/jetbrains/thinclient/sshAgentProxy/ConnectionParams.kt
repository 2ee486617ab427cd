package com.jetbrains.thinclient.sshAgentProxy

import com.intellij.util.text.nullize

/**
 * LocalAgent uses the user's running agent, and SpecifiedKey uses a key file. A blank filePath
 * falls back to the autodetected path.
 */
enum class ForwardingType { LocalAgent, SpecifiedKey }

enum class ProvideAccessType { AllowForSession, AllowForThisRequest }

/** Where the forwarded agent's keys come from: the local agent, or a key file loaded into an isolated agent. */
data class ConnectionParams(
  val forwardingType: ForwardingType = ForwardingType.LocalAgent,
  val filePath: String? = null,
  val autodetectedKeyPath: String? = null,
) {
  /** The chosen key file, else the one found in the user's SSH folder. */
  val resolvedKeyPath: String
    get() = filePath.nullize(true) ?: autodetectedKeyPath.orEmpty()
}
