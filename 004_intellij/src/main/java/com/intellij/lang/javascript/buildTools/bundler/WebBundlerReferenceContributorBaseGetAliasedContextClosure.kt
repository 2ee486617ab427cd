/*
 * Builds a file-reference context for resolving an aliased import path. It passes the caller's
 * path mappings, folder flag and root list to JSDefaultFileReferenceContext and asks the outer
 * contributor for the completion filter. It also lets a name resolve with a "_" prefix and a
 * ".sass" or ".scss" suffix, following the Sass partial convention.
 */
package com.intellij.lang.javascript.buildTools.bundler

import com.intellij.javascript.JSModuleBaseReference
import com.intellij.lang.javascript.config.JSImportResolveContext
import com.intellij.lang.javascript.frameworks.modules.JSModulePathMappings
import com.intellij.lang.javascript.frameworks.modules.resolver.JSDefaultFileReferenceContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Condition
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement

internal class WebBundlerReferenceContributorBaseGetAliasedContextClosure(
  unquotedRefText: String,
  private val host: PsiElement,
  private val outer: WebBundlerReferenceContributorBase<*>,
  private val allowFolders: Boolean,
  private val mappings: JSModulePathMappings,
  private val isEmptyRoots: Boolean,
  private val rootContexts: List<VirtualFile?>,
  extras: Array<String>,
) : JSDefaultFileReferenceContext(
  unquotedRefText,
  host,
  null, *extras
) {
  override fun getReferenceCompletionFilter(): Condition<*> = outer.createReferenceCompletionFilter(host)

  /**
   * Every reference from this context gets the DEFAULT module type weight.
   */
  override fun getReferencesWeight(): Int = JSModuleBaseReference.ModuleTypes.DEFAULT.weight()

  override fun isAllowFolders(): Boolean = allowFolders

  override fun pathsMappings(): JSModulePathMappings = mappings

  override fun getPrefixPostfix(): Collection<*> {
    // For "a/b", candidate names include "_b.sass" and "_b.scss".
    return listOf<JSImportResolveContext.PrefixPostfix>(JSImportResolveContext.PrefixPostfix("_", ".sass"),
                                                        JSImportResolveContext.PrefixPostfix("_", ".scss"))
  }

  /**
   * When isEmptyRoots is true the superclass roots are used. Otherwise rootContexts is returned
   * unchanged, even when it is empty.
   */
  override fun getDefaultRoots(project: Project, moduleName: String, contextFile: VirtualFile): Collection<VirtualFile?> {
    return if (this.isEmptyRoots) super.getDefaultRoots(project, moduleName, contextFile)
    else rootContexts
  }

  /**
   * An empty rootContexts falls back to a single root, the context directory.
   */
  override fun getMappingRoots(): Collection<VirtualFile?> {
    return if (rootContexts.isEmpty()) listOf<VirtualFile?>(this.contextDirectory())
    else rootContexts
  }
}
