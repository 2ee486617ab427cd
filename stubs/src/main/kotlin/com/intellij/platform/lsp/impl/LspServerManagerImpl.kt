// Stand-in for the host platform's LSP client: the language servers of a project, one per provider and descriptor.
package com.intellij.platform.lsp.impl

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.platform.lsp.api.LspServer
import com.intellij.platform.lsp.api.LspServerDescriptor
import com.intellij.platform.lsp.api.LspServerManager
import com.intellij.platform.lsp.api.LspServerSupportProvider
import java.util.concurrent.ConcurrentHashMap

@Service(Service.Level.PROJECT)
class LspServerManagerImpl : LspServerManager {
  private val servers = ConcurrentHashMap<Pair<Class<*>, Class<*>>, LspServerImpl>()

  fun ensureServerStarted(providerClass: Class<out LspServerSupportProvider>, descriptor: LspServerDescriptor) {
    servers.computeIfAbsent(providerClass to descriptor.javaClass) { LspServerImpl(providerClass, descriptor).also { it.start() } }
  }

  override fun getServersForProvider(providerClass: Class<out LspServerSupportProvider>): Collection<LspServer> =
    servers.values.filter { it.providerClass == providerClass }

  /**
   * Only stops and forgets the provider's servers; unlike the platform, which starts them again
   * when open files still need them, none restarts here until ensureServerStarted is called.
   */
  override fun stopAndRestartIfNeeded(providerClass: Class<out LspServerSupportProvider>) {
    for ((key, server) in servers.entries.filter { it.key.first == providerClass }) {
      servers.remove(key)
      server.stop()
    }
  }

  companion object {
    @JvmStatic
    fun getInstanceImpl(project: Project): LspServerManagerImpl = project.service()
  }
}
