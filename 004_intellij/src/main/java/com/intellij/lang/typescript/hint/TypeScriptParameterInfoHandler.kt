/*
 * Supplies parameter-info signatures for an argument list, first from the inherited lookup and,
 * only if that yields null, from the TypeScript language service. The service is not asked for
 * injected fragments, when parameter info from the service is turned off for the file, or when no
 * service handles the file. Its signature-help reply is awaited with a short timeout and returned
 * as a lazy sequence.
 */
package com.intellij.lang.typescript.hint

import com.intellij.injected.editor.VirtualFileWindow
import com.intellij.javascript.JSParameterInfoHandler
import com.intellij.lang.javascript.psi.JSArgumentsHolder
import com.intellij.lang.javascript.psi.JSFunctionType
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.typescript.compiler.TypeScriptServiceHolder
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil
import kotlin.streams.asSequence
import java.util.stream.Stream

class TypeScriptParameterInfoHandler : JSParameterInfoHandler() {

  override fun skipTypeScript(): Boolean {
    return false
  }

  override fun fillSignaturesForArgumentList(argList: JSArgumentsHolder): Sequence<JSFunctionType>? {
    // script
    super.fillSignaturesForArgumentList(argList)?.let { scriptSignature -> return scriptSignature }

    val element = argList.containingFile
    val project = element.project

    val vFile = element.virtualFile

    // A VirtualFileWindow is an injected fragment, so it gets no service signatures.
    if (vFile is VirtualFileWindow || !TypeScriptLanguageServiceUtil.useServiceParameterInfo(project, vFile)) return null

    val service = TypeScriptServiceHolder.getForFile(project, vFile) ?: return null

    val offset = argList.textOffset
    val future = service.getSignatureHelp(element, offset)

    // A null stream from the wait ends with null, the same result as having no service.
    @Suppress("UNCHECKED_CAST")
    val items = JSLanguageServiceUtil
      .awaitFuture<Stream<JSFunctionType?>?>(future, JSLanguageServiceUtil.getShortTimeout()) as Stream<JSFunctionType>? ?: return null

    return items.asSequence()
  }
}
