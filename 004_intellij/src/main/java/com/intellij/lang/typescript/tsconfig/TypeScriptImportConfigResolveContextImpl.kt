/*
 * Copies a TypeScript config's resolution settings once, at construction, into an import resolve
 * context. These settings are type roots, types, allowJs, the config directory, the effective
 * module resolution, module suffixes and custom conditions. The context builds its own
 * TypeScriptFileReferenceRootsProvider around itself. Node module searches always use the
 * TypeScript search processor. Equality and hashing extend the parent's, adding the copied
 * settings.
 */
package com.intellij.lang.typescript.tsconfig

import com.intellij.lang.javascript.config.JSModuleResolution
import com.intellij.lang.javascript.frameworks.modules.JSDirectorySearchProcessor
import com.intellij.lang.javascript.frameworks.modules.resolver.JSImportConfigResolveContextImpl
import com.intellij.lang.javascript.modules.JSFileResolveRootsProvider
import com.intellij.lang.typescript.modules.TypeScriptNodeSearchProcessor
import com.intellij.openapi.vfs.VirtualFile

class TypeScriptImportConfigResolveContextImpl(config: TypeScriptConfig) : JSImportConfigResolveContextImpl(config),
                                                                           TypeScriptImportResolveContext {
  private val myTypeRoots: Collection<VirtualFile?>
  private val myTypes: Collection<String?>
  private val myAllowJs: Boolean
  private val myContainingDirectory: VirtualFile
  private val myModuleResolution: JSModuleResolution
  private val myModuleSuffixes: Collection<String?>
  private val myRootsProvider: JSFileResolveRootsProvider
  private val myCustomConditions: Collection<String>

  init {
    myTypeRoots = config.typeRoots
    myTypes = config.types
    myAllowJs = config.allowJs()
    myContainingDirectory = config.getConfigDirectory()
    myModuleResolution = config.getEffectiveModuleResolution()
    myModuleSuffixes = config.getModuleSuffixes()
    // The provider is given this context itself, so it reads the settings through it.
    myRootsProvider = TypeScriptFileReferenceRootsProvider(this)
    myCustomConditions = config.getCustomConditions()
  }

  override fun getRootsProvider(): JSFileResolveRootsProvider {
    return myRootsProvider
  }

  override fun getModuleSuffixes(): Collection<String?> {
    return myModuleSuffixes
  }

  override fun getModuleResolution(): JSModuleResolution {
    return myModuleResolution
  }

  override fun allowJs(): Boolean {
    return myAllowJs
  }

  override fun getNodeModuleSearchProcessor(): JSDirectorySearchProcessor {
    // The same shared processor instance is returned for every context.
    return TypeScriptNodeSearchProcessor.TS_PROCESSOR
  }

  override fun getCustomConditions(): Collection<String> {
    return myCustomConditions
  }

  /**
   * The roots provider is not compared, so contexts that differ only in it are equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Requires the exact same class, so an instance of a subclass is never equal to this one.
    if (other == null || javaClass != other.javaClass) return false
    if (!super.equals(other)) return false
    val that = other as TypeScriptImportConfigResolveContextImpl
    if (myTypeRoots != that.myTypeRoots) return false
    if (myTypes != that.myTypes) return false
    if (myAllowJs != that.myAllowJs) return false
    if (myContainingDirectory != that.myContainingDirectory) return false
    if (myModuleResolution != that.myModuleResolution) return false
    if (myModuleSuffixes != that.myModuleSuffixes) return false
    if (myCustomConditions != that.myCustomConditions) return false
    return true
  }

  /**
   * The containing directory and custom conditions are left out of the hash. Contexts that differ
   * only in them share a hash, but equals still tells them apart.
   */
  override fun hashCode(): Int {
    var result = super.hashCode()
    result = 31 * result + myTypeRoots.hashCode()
    result = 31 * result + myTypes.hashCode()
    result = 31 * result + myAllowJs.hashCode()
    result = 31 * result + myModuleResolution.hashCode()
    result = 31 * result + myModuleSuffixes.hashCode()
    return result
  }
}
