/*
 * Resolves the indent options for one file, preferring settings carried by a change event and
 * otherwise reading the file's current code style settings.
 */
package com.jetbrains.rdserver.psi.codeStyle

import com.intellij.application.options.CodeStyle
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileCustomDataProvider
import com.intellij.psi.PsiFile
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.codeStyle.CommonCodeStyleSettings.IndentOptions

internal class IndentOptionsVirtualFileCustomDataProviderGetValuesCurrentIndentOptionsClosure2x1(private val eventSettings: CodeStyleSettings?, private val virtualFile: VirtualFile, private val project: Project) : Function0<IndentOptions?> {
   override operator fun invoke(): IndentOptions? {
      val settings: CodeStyleSettings
      // Null is what the stream first emits before any change event, so that case falls back to
      // the file's current settings.
      if (eventSettings != null) {
         settings = eventSettings
      } else {
         // If no PsiFile can be obtained for the file, the result is null and no options are
         // produced.
         val currentFile: PsiFile = VirtualFileCustomDataProvider.getPsiFileSafe(virtualFile, project) ?: return null
         settings = CodeStyle.getSettings(currentFile)
      }

      val codeStyleSettings: CodeStyleSettings = settings
      // The options come from the chosen settings, looked up for this specific file and project.
      val resultIndentOptions: IndentOptions = codeStyleSettings.getIndentOptionsByFile(project, virtualFile, null, true, null)
      return resultIndentOptions
   }
}
