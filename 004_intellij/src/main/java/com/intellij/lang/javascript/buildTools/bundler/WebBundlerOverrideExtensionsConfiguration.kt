/*
 * Wraps an existing import path configuration and forwards every query to it, except that
 * extensions() can be overridden with a supplied list. The reference contributor uses it to build
 * import paths with the bundler's configured extensions while keeping every other setting of the
 * original request.
 */
package com.intellij.lang.javascript.buildTools.bundler

import com.intellij.lang.ecmascript6.psi.impl.JSImportPathConfiguration
import com.intellij.lang.javascript.config.JSConfig
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement

open class WebBundlerOverrideExtensionsConfiguration(
  val base: JSImportPathConfiguration,
  val extensions: List<String>,
) : JSImportPathConfiguration {
  override fun getFileToImport(): VirtualFile = base.fileToImport
  override fun getPlace(): PsiElement = base.place
  override fun getElementToImport(): PsiElement = base.elementToImport
  override fun getConfig(): JSConfig? = base.config
  override fun useExistingImports(): Boolean = base.useExistingImports()
  override fun forceExtension(): Boolean = base.forceExtension()
  override fun getImportedName(): String? = base.importedName
  override fun isProcessRootPaths(): Boolean = base.isProcessRootPaths
  override fun usePathMappings(): Boolean = base.usePathMappings()
  override fun relativeForSamePathMappings(): Boolean = base.relativeForSamePathMappings()
  /**
   * An empty list means no override: [] returns base.extensions(), while [".ts", ".js"] returns
   * those two in that order.
   */
  override fun extensions(): Array<String> {
    return if (extensions.isEmpty()) base.extensions()
    else extensions.toTypedArray()
  }

  override fun getPlaceRoot(): VirtualFile? = base.placeRoot
  override fun getImportedFileRoot(): VirtualFile? = base.importedFileRoot
}
