/*
 * Takes a snapshot of the JSConfig values at construction time and exposes them through the
 * JSImportResolveContext interface. Later changes to the config are not seen by an existing
 * instance. The roots provider is created lazily with this context as its argument, so each
 * instance gets its own provider. Equality and hashing use only the copied config values, so two
 * contexts built from configs with equal values are interchangeable as keys.
 */
package com.intellij.lang.javascript.frameworks.modules.resolver

import com.intellij.javascript.nodejs.NodeModuleDirectorySearchProcessor
import com.intellij.lang.javascript.config.JSConfig
import com.intellij.lang.javascript.config.JSImportResolveContext
import com.intellij.lang.javascript.frameworks.modules.JSDirectorySearchProcessor
import com.intellij.lang.javascript.frameworks.modules.JSModulePathMappings
import com.intellij.lang.javascript.frameworks.modules.JSModulePathSubstitution
import com.intellij.lang.javascript.modules.JSFileResolveRootsProvider
import com.intellij.openapi.vfs.VirtualFile

open class JSImportConfigResolveContextImpl(config: JSConfig) : JSImportResolveContext {
  private val myRootDirs: Collection<VirtualFile>
  override fun getRootDirs(): Collection<VirtualFile> = myRootDirs

  private val myPreserveSymlinks: Boolean
  private val myBaseUrl: VirtualFile?
  private val myContainingDirectory: VirtualFile
  private val myPathsMappings: JSModulePathMappings<JSModulePathSubstitution>
  private val myMappingRoots: Collection<VirtualFile>
  override fun getMappingRoots(): Collection<VirtualFile> = myMappingRoots
  /**
   * Lazy creation hands `this` to the provider only after init has finished, on the first
   * getRootsProvider call.
   */
  private val myRootsProvider: JSFileResolveRootsProvider by lazy { JSDefaultFileReferenceRootsProvider(this) }
  override fun getRootsProvider(): JSFileResolveRootsProvider = myRootsProvider

  init {
    myRootDirs = config.rootDirsFiles
    myPreserveSymlinks = config.preserveSymlinks()
    myBaseUrl = config.baseUrl
    myContainingDirectory = config.configDirectory
    myPathsMappings = config.pathMappings
    // The single mapping root from the config is wrapped in a one-element list.
    myMappingRoots = listOf(config.mappingRoot)
  }

  override fun preserveSymlinks(): Boolean {
    return myPreserveSymlinks
  }

  override fun baseUrl(): VirtualFile? {
    return myBaseUrl
  }

  override fun pathsMappings(): JSModulePathMappings<JSModulePathSubstitution> {
    return myPathsMappings
  }

  override fun contextDirectory(): VirtualFile {
    return myContainingDirectory
  }

  /**
   * Every instance returns the same shared node module search processor, whatever the config
   * holds.
   */
  override fun getNodeModuleSearchProcessor(): JSDirectorySearchProcessor {
    return NodeModuleDirectorySearchProcessor.PROCESSOR
  }

  /**
   * The lazily created provider is left out, so equality does not depend on whether
   * getRootsProvider was called.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as JSImportConfigResolveContextImpl

    if (rootDirs != other.rootDirs) return false
    if (myPreserveSymlinks != other.myPreserveSymlinks) return false
    if (myBaseUrl != other.myBaseUrl) return false
    if (myContainingDirectory != other.myContainingDirectory) return false
    if (myPathsMappings != other.myPathsMappings) return false
    if (mappingRoots != other.mappingRoots) return false

    return true
  }

  /**
   * The hash combines the same fields that equals compares, keeping the two consistent.
   */
  override fun hashCode(): Int {
    var result = rootDirs.hashCode()
    result = 31 * result + myPreserveSymlinks.hashCode()
    result = 31 * result + (myBaseUrl?.hashCode() ?: 0)
    result = 31 * result + myContainingDirectory.hashCode()
    result = 31 * result + myPathsMappings.hashCode()
    result = 31 * result + mappingRoots.hashCode()
    return result
  }
}
