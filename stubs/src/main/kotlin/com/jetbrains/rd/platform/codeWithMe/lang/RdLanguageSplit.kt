// Stand-in for the host platform: the split of a language plug-in between host and client, and the host's call that
// lists its plug-ins and their modules.
package com.jetbrains.rd.platform.codeWithMe.lang

import com.intellij.ide.plugins.IdeaPluginDescriptor

interface RdLanguageSplitRpc {
  suspend fun getPluginIdList(): List<String>

  suspend fun getModulesInfo(backendPluginId: String): RdLanguageSplitHelper.Companion.ModulesInfo
}

/** Collects the modules of a plug-in that load on one side; the stand-in's descriptors declare no modules. */
class RdLanguageSplitHelper(private val moduleType: ModuleType) {
  fun collectModulesInfo(descriptor: IdeaPluginDescriptor): ModulesInfo = ModulesInfo(emptyList(), emptyList())

  companion object {
    enum class ModuleType { BE }

    data class ModulesInfo(val modules: List<String>, val dependencies: List<String>)
  }
}
