/*
 * Creates a TypeScriptServiceInlayHintsPass for each PSI file and editor that highlighting asks
 * for, using the file's project and the editor's document. The nested Registrar puts this factory
 * into the project's pass registrar.
 */
package com.intellij.lang.typescript.editing

import com.intellij.codeHighlighting.TextEditorHighlightingPass
import com.intellij.codeHighlighting.TextEditorHighlightingPassFactory
import com.intellij.codeHighlighting.TextEditorHighlightingPassFactoryRegistrar
import com.intellij.codeHighlighting.TextEditorHighlightingPassRegistrar
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

class TypeScriptServiceInlayHintsPassFactory : TextEditorHighlightingPassFactory {
    override fun createHighlightingPass(psiFile: PsiFile, editor: Editor): TextEditorHighlightingPass {
        return TypeScriptServiceInlayHintsPass(psiFile.project, editor.document, editor)
    }

    class Registrar : TextEditorHighlightingPassFactoryRegistrar {
        override fun registerHighlightingPassFactory(registrar: TextEditorHighlightingPassRegistrar, project: Project) {
            // The two null arrays name no passes this one must follow, false asks for no
            // intentions pass after it, and -1 leaves the pass id to the registrar.
            registrar.registerTextEditorHighlightingPass(
                TypeScriptServiceInlayHintsPassFactory(),
                null,
                null,
                false,
                -1,
            )
        }
    }
}
