/*
 * Enables this symbol context for any file whenever the project's bundled htmx setting is true;
 * the file itself is not examined.
 */
package com.intellij.javascript.web.htmx

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.polySymbols.context.PolyContextProvider

class HtmxBundledContextProvider : PolyContextProvider {

  override fun isEnabled(file: VirtualFile, project: Project): Boolean {
    return isBundledHtmxEnabled(project)
  }

}
