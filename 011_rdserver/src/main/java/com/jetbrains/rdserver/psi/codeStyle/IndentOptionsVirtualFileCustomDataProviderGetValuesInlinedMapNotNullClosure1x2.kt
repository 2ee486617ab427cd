/*
 * Forwards the non-null arrays it collects to the wrapped collector, so the downstream flow never
 * sees null. Each null is logged with the file and project instead.
 */
package com.jetbrains.rdserver.psi.codeStyle

import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.flow.FlowCollector

// Passes on the values that are there; a file without indent options gives none.
internal class IndentOptionsVirtualFileCustomDataProviderGetValuesInlinedMapNotNullClosure1x2(
  private val collector: FlowCollector<ByteArray>,
  private val virtualFile: VirtualFile,
  private val project: Project,
) : FlowCollector<ByteArray?> {
  override suspend fun emit(value: ByteArray?) {
    if (value != null) {
      collector.emit(value)
    }
    else {
      // Borrows the provider's logger at debug level, so this line is written only when debug
      // logging is on for that class.
      logger<IndentOptionsVirtualFileCustomDataProvider>().debug("no indent options for ${virtualFile.path} in ${project.name}")
    }
  }
}
