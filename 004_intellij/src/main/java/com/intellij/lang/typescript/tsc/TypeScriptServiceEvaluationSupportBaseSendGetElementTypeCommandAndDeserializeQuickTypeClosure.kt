/*
 * Function object bound to one TypeScriptService that returns a file's document text as the server
 * holds it. sendGetElementTypeCommandAndDeserialize hands it to the quick type lookup.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.openapi.vfs.VirtualFile

// Bound reference to TypeScriptService::getDocumentTextMatchingTextAtServer
internal class TypeScriptServiceEvaluationSupportBaseSendGetElementTypeCommandAndDeserializeQuickTypeClosure(
  private val receiver: TypeScriptService
) : (VirtualFile) -> CharSequence? {
  override fun invoke(file: VirtualFile): CharSequence? = receiver.getDocumentTextMatchingTextAtServer(file)
}
