/*
 * Restarts the project's TypeScript services once a branch switch has completed; the notification
 * sent before the switch is ignored.
 */
package com.intellij.lang.javascript.git4idea

import com.intellij.lang.typescript.compiler.TypeScriptServiceRestarter
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.BranchChangeListener

internal class TypeScriptServiceBranchListener(private val project: Project) : BranchChangeListener {

  override fun branchWillChange(branchName: String) {}

  override fun branchHasChanged(branchName: String) {
    TypeScriptServiceRestarter.restartServices(project)
  }
}
