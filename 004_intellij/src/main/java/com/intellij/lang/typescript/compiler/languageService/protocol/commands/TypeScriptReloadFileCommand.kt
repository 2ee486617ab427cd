/*
 * Tells the language service to reload one virtual file by sending "reload" with the file's
 * normalized path, without waiting for any reply.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands

import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand
import com.intellij.openapi.vfs.VirtualFile

class TypeScriptReloadFileCommand(val file: VirtualFile) : JSLanguageServiceSimpleCommand {

  override val command: String get() = "reload"

  /**
   * When the path cannot be normalized and comes back null, an empty string is sent in its place
   * instead of failing.
   */
  override fun toSerializableObject(): JSLanguageServiceObject =
    TypeScriptFileObject(JSLanguageServiceUtil.normalizeNameAndPath(file) ?: "")

  override val isResponseExpected: Boolean get() = false

}
