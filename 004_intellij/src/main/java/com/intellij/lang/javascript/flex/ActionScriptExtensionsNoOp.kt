/*
 * Do-nothing ActionScriptExtensions: it hands out the empty import processor and returns no import
 * fixes.
 */
package com.intellij.lang.javascript.flex

import com.intellij.lang.javascript.refactoring.FormatFixer
import com.intellij.lang.javascript.refactoring.changeSignature.JSChangeSignatureProcessor
import com.intellij.psi.PsiFile

class ActionScriptExtensionsNoOp : ActionScriptExtensions {
  override fun createImportProcessor(): JSChangeSignatureProcessor.RequiredImportProcessor {
    return JSChangeSignatureProcessor.RequiredImportProcessor.EMPTY
  }

  /**
   * A new empty list is returned on each call, so callers apply no fixes to the file.
   */
  override fun optimizeImports(file: PsiFile): List<FormatFixer> {
    return listOf()
  }

}
