/*
 * Answers plugin queries from the installed plugin list: one call returns every plugin's id, the
 * other finds one plugin by id and collects its module info as backend type.
 */
package com.jetbrains.rdserver.lang

import com.intellij.ide.plugins.PluginManagerCore
import com.jetbrains.rd.platform.codeWithMe.lang.RdLanguageSplitHelper
import com.jetbrains.rd.platform.codeWithMe.lang.RdLanguageSplitRpc

class RdLanguageSplitRpcImpl : RdLanguageSplitRpc {
  override suspend fun getPluginIdList(): List<String> {
    return PluginManagerCore.getPlugins().map {
      it.pluginId
    }
  }

  override suspend fun getModulesInfo(backendPluginId: String): RdLanguageSplitHelper.Companion.ModulesInfo {
    // First matching descriptor wins; an unknown id yields empty module info instead of an error.
    val descriptor = PluginManagerCore.getPlugins().find {
      it.pluginId == backendPluginId
    } ?: return RdLanguageSplitHelper.Companion.ModulesInfo(emptyList(), emptyList())
    return RdLanguageSplitHelper(RdLanguageSplitHelper.Companion.ModuleType.BE).collectModulesInfo(descriptor)
  }
}
