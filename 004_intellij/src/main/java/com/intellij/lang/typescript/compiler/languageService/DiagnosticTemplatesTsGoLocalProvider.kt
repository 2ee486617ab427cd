/*
 * Application-level service that serves diagnostic templates only when the TypeScript Go package
 * at the service path is LocallyClonedAndBuilt. It locates diagnosticMessages.json in the
 * package's TypeScript submodule and hands the lookup to a shared memory cache that reads pairs
 * through DiagnosticTemplatesEnProvider. Any other package kind, missing package info or missing
 * file yields an empty list.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.typescript.lsp.TypeScriptGoPackageKind
import com.intellij.lang.typescript.lsp.getTypeScriptGoPackageInfo
import com.intellij.openapi.components.Service
import com.intellij.openapi.vfs.VirtualFileUtil
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread

@Service(Service.Level.APP)
internal class DiagnosticTemplatesTsGoLocalProvider {
  private val myCache = DiagnosticTemplatesMemoryCache { DiagnosticTemplatesEnProvider.getCodeToTemplate(it) }

  @RequiresBackgroundThread
  fun getTemplates(servicePath: String, getCriteria: DiagnosticTemplatesMemoryCache.GetCriteria): List<String> {
    val tsGoInfo = getTypeScriptGoPackageInfo(servicePath)?.takeIf { it.kind == TypeScriptGoPackageKind.LocallyClonedAndBuilt }
                   ?: return emptyList()
    val diagnosticMessagesFile = VirtualFileUtil.findFile(tsGoInfo.packageDir,
                                                          "_submodules/TypeScript/src/compiler/diagnosticMessages.json")
                                 ?: return emptyList()
    val path = diagnosticMessagesFile.toNioPath()
    return myCache.getTemplates(path, getCriteria)
  }
}
