/*
 * Picks the HTML dialect for a file by finding the web framework that applies to it and the HTML
 * file type that framework assigns.
 */
package com.intellij.javascript.web.html

import com.intellij.injected.editor.VirtualFileWindow
import com.intellij.javascript.web.WebFramework
import com.intellij.lang.Language
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.LanguageSubstitutor

class WebFrameworkHtmlLanguageSubstitutor: LanguageSubstitutor() {
  override fun getLanguage(file: VirtualFile, project: Project): Language? {
    // Injected-fragment windows get null, so no language is substituted for them.
    if (file is VirtualFileWindow) return null
    val app = ApplicationManager.getApplication()
    // The framework lookup needs read access, so it runs directly when that is already held;
    // otherwise it is wrapped in a read action, which is cancellable off the UI thread.
    val framework = if (app.isReadAccessAllowed()) {
      WebFramework.forContext(file, project)
    }
    else {
      if (app.isDispatchThread()) ReadAction.compute<WebFramework?, RuntimeException> { WebFramework.forContext(file, project) }
      else ReadAction.computeCancellable<WebFramework?, RuntimeException> { WebFramework.forContext(file, project) }
    }
    return framework?.getFileType(WebFramework.SourceFileKind.HTML, file, project)?.dialect
  }
}
