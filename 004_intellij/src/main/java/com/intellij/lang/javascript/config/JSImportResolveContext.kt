package com.intellij.lang.javascript.config

import com.intellij.lang.javascript.frameworks.modules.JSDirectorySearchProcessor
import com.intellij.lang.javascript.frameworks.modules.JSModulePathMappings
import com.intellij.lang.javascript.frameworks.modules.JSModulePathSubstitution
import com.intellij.openapi.vfs.VirtualFile

/**
 * What module resolution starts from: the context directory, the extra root directories, the path
 * mappings with their roots and base URL, and how node_modules folders are searched.
 */
interface JSImportResolveContext {
  val rootDirs: Collection<VirtualFile>

  val mappingRoots: Collection<VirtualFile>
    get() = emptyList()

  fun preserveSymlinks(): Boolean = false

  fun baseUrl(): VirtualFile? = null

  fun pathsMappings(): JSModulePathMappings<JSModulePathSubstitution> = JSModulePathMappings.empty()

  fun contextDirectory(): VirtualFile

  fun getNodeModuleSearchProcessor(): JSDirectorySearchProcessor
}
