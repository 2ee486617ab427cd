package com.intellij.lang.javascript.service

import com.intellij.analysis.problemsView.FileProblem
import com.intellij.analysis.problemsView.ProblemsProvider
import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.openapi.vfs.VirtualFile

/**
 * A language service error shown in the Problems view at its place in [file]; equal for the same
 * provider, error and file, so a repeated answer shows it once.
 */
data class JSLanguageServiceFileProblem(
  private val myProvider: ProblemsProvider,
  val error: JSAnnotationError,
  private val myFile: VirtualFile,
) : FileProblem {
  override fun getProvider(): ProblemsProvider = myProvider

  override fun getFile(): VirtualFile = myFile

  override fun getText(): String = error.description

  /**
   * The error's tooltip becomes the view's description, and it may be null.
   */
  override fun getDescription(): String? = error.tooltipText

  /**
   * Line and column are passed on unchanged from the error.
   */
  override fun getLine(): Int = error.line

  override fun getColumn(): Int = error.column
}
