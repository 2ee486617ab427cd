/*
 * Application-wide fallback that serves diagnostic templates from diagnosticMessages.json in the
 * TypeScript external folder. It parses with the same code-to-template reader as the English
 * provider and keeps the results in an in-memory cache.
 */
package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.openapi.components.Service
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread

@Service(Service.Level.APP)
internal class DiagnosticTemplatesFallbackProvider {
  private val myCache = DiagnosticTemplatesMemoryCache { DiagnosticTemplatesEnProvider.getCodeToTemplate(it) }

  @RequiresBackgroundThread
  fun getTemplates(getCriteria: DiagnosticTemplatesMemoryCache.GetCriteria): List<String> {
    val file = TypeScriptUtil.getTypeScriptExternalFolderFile().toPath().resolve("diagnosticMessages.json")
    return myCache.getTemplates(file, getCriteria)
  }
}
