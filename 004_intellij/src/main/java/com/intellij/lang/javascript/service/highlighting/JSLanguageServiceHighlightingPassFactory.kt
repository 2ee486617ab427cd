/*
 * For each editor file backed by a virtual file, looks up the first service that a registered
 * provider offers and wraps it in a highlighting pass named after that service. The nested
 * registrar adds the factory to each project's pass registrar.
 */
package com.intellij.lang.javascript.service.highlighting

import com.intellij.codeHighlighting.TextEditorHighlightingPass
import com.intellij.codeHighlighting.TextEditorHighlightingPassFactory
import com.intellij.codeHighlighting.TextEditorHighlightingPassFactoryRegistrar
import com.intellij.codeHighlighting.TextEditorHighlightingPassRegistrar
import com.intellij.lang.javascript.service.JSLanguageServiceProvider
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

/**
 * Creates the language service highlighting pass for an editor's file that a registered provider's service serves;
 * none for other files.
 */
class JSLanguageServiceHighlightingPassFactory : TextEditorHighlightingPassFactory {
  override fun createHighlightingPass(psiFile: PsiFile, editor: Editor): TextEditorHighlightingPass? {
    val file = psiFile.virtualFile ?: return null
    // Providers are asked in order and the first non-null service wins; a file that no provider
    // serves gets no pass.
    val service = JSLanguageServiceProvider.getProviders(psiFile.project).firstNotNullOfOrNull { it.getService(file) } ?: return null
    // A TypeScriptService names itself; any other service is named by its class's simple name.
    val serviceName = (service as? TypeScriptService)?.getName() ?: service.javaClass.simpleName
    return JSLanguageServiceHighlightingPass(psiFile.project, service, psiFile, editor, serviceName)
  }

  class Registrar : TextEditorHighlightingPassFactoryRegistrar {
    override fun registerHighlightingPassFactory(registrar: TextEditorHighlightingPassRegistrar, project: Project) {
      registrar.registerTextEditorHighlightingPass(JSLanguageServiceHighlightingPassFactory(), null, null, false, -1)
    }
  }
}
