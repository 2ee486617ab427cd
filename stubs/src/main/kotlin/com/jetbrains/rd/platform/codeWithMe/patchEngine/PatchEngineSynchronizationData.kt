// Stand-in for the remote-development platform: the patch-engine request a call waits for, by its sequence number.
package com.jetbrains.rd.platform.codeWithMe.patchEngine

import kotlinx.serialization.Serializable

@Serializable
data class PatchEngineSynchronizationData(val seq: Long)
