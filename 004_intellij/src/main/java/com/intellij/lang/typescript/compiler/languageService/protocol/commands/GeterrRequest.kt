/*
 * Builds a geterr command over the given files and delay. The command is marked as expecting no
 * response and as cancellable.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.protocol.LocalFilePath

class GeterrRequest(files: Array<LocalFilePath>, delay: Int) :
  TypeScriptCommandWithArguments<GeterrRequestArgs>("geterr", GeterrRequestArgs(files, delay)) {
  override val isResponseExpected: Boolean get() = false
  override val isCancellable: Boolean get() = true
}
