// Stand-in for the host JPA model plug-in: the field that picks a source root.
package com.intellij.jpa.jpb.model.ui.component

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class SourceRootField {
  companion object {
    /** The roots whose module passes [moduleFilter]. */
    fun filterSourceRoots(roots: List<VirtualFile>, project: Project, moduleFilter: (Module) -> Boolean): List<VirtualFile> {
      val module = ModuleManager.getInstance(project).modules.first()
      return roots.filter { moduleFilter(module) }
    }
  }
}
