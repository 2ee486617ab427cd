/*
 * Hands the language services a single TypeScript service and decides which files they highlight.
 */
package com.intellij.lang.typescript.languageService

import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServerServiceImpl
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * Gives the project's TypeScript server service ([TypeScriptServerServiceImpl]) to the JavaScript language services.
 */
class TypeScriptServerServiceProvider(private val project: Project) : TypeScriptServiceProvider() {

  /**
   * The list always holds exactly one element, which is looked up among the project's services on
   * each call.
   */
  override fun getAllServices(): List<TypeScriptService> = listOf(project.service<TypeScriptServerServiceImpl>())

  /**
   * A file is a highlighting candidate exactly when the acceptable-TypeScript-file condition holds
   * for it.
   */
  override fun isHighlightingCandidate(file: VirtualFile): Boolean = TypeScriptLanguageServiceUtil.ACCEPTABLE_TS_FILE.value(file)
}
