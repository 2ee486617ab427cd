/*
 * Declares the application service that supplies ActionScript import handling to change-signature
 * refactoring and import optimization.
 */
package com.intellij.lang.javascript.flex

import com.intellij.lang.javascript.refactoring.FormatFixer
import com.intellij.lang.javascript.refactoring.changeSignature.JSChangeSignatureProcessor
import com.intellij.openapi.components.service
import com.intellij.psi.PsiFile
import org.jetbrains.annotations.ApiStatus
import kotlin.jvm.JvmStatic

@ApiStatus.Internal
interface ActionScriptExtensions {
  fun createImportProcessor(): JSChangeSignatureProcessor.RequiredImportProcessor
  fun optimizeImports(file: PsiFile): List<FormatFixer>

  companion object {
    // @JvmStatic lets Java callers invoke getInstance() directly on the interface.
    @JvmStatic
    fun getInstance(): ActionScriptExtensions = service<ActionScriptExtensions>()
  }
}
