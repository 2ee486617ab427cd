// Stand-in for the host platform's LSP client: the language servers of a project.
package com.intellij.platform.lsp.api

import com.intellij.openapi.project.Project
import com.intellij.platform.lsp.impl.LspServerManagerImpl

interface LspServerManager {
  fun getServersForProvider(providerClass: Class<out LspServerSupportProvider>): Collection<LspServer>

  /** Stops the provider's servers; the provider starts them again for the next file it is told of. */
  fun stopAndRestartIfNeeded(providerClass: Class<out LspServerSupportProvider>)

  companion object {
    @JvmStatic
    fun getInstance(project: Project): LspServerManager = LspServerManagerImpl.getInstanceImpl(project)
  }
}
