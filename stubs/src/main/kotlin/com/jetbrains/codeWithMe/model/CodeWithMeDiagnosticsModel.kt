// Stand-in for the host platform: the rd model through which the client asks the host for diagnostics.
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import java.util.WeakHashMap

class CodeWithMeDiagnosticsModel {
  val getFingerprints: RdCall<Unit, FingerprintsData> = RdCall()
}

private val diagnosticsModels = WeakHashMap<IProtocol, CodeWithMeDiagnosticsModel>()

val IProtocol.codeWithMeDiagnosticsModel: CodeWithMeDiagnosticsModel
  get() = synchronized(diagnosticsModels) { diagnosticsModels.getOrPut(this) { CodeWithMeDiagnosticsModel() } }
