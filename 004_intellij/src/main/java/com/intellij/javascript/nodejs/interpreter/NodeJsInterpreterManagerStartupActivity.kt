/*
 * Runs when a project opens. It records a startup usage event, then checks the project's Node.js
 * interpreter setting. If that setting is a constant, non-remote reference whose resolved
 * interpreter is local but invalid, the reference is logged and replaced with the node-from-PATH
 * reference. A notification follows on the EDT unless the project was cloned from the default
 * project.
 */
package com.intellij.javascript.nodejs.interpreter

import com.intellij.javascript.nodejs.interpreter.fus.NodeInterpreterAndPackageManagerCounterUsagesCollector
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreterType
import com.intellij.javascript.nodejs.interpreter.remote.NodeJsRemoteInterpreterType
import com.intellij.openapi.application.EDT
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class NodeJsInterpreterManagerStartupActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    NodeInterpreterAndPackageManagerCounterUsagesCollector.triggerOnProjectStartup(project)
    fixInvalidLocalNodeInterpreter(project)
  }

  private suspend fun fixInvalidLocalNodeInterpreter(project: Project) {
    val interpreterManager = project.serviceAsync<NodeJsInterpreterManager>()
    val interpreterRef = interpreterManager.getInterpreterRef()
    // Non-constant references and remote references are left untouched.
    if (!interpreterRef.isConstantRef() || NodeJsRemoteInterpreterType.getInstance().isRemoteReference(interpreterRef)) {
      return
    }
    val interpreter = interpreterRef.resolveWithoutAliases(project)
    // Returns unless the interpreter is local and invalid; a null result also fails the is-check
    // and returns.
    if (interpreter !is NodeJsLocalInterpreter || interpreter.isValid()) {
      return
    }

    val clonedFromDefaultProject = interpreterManager.isClonedFromDefaultProject()
    thisLogger().info("Invalid project interpreter " + interpreterRef.getReferenceName() + ", updated to 'node', clonedFromDefaultProject: " + clonedFromDefaultProject)
    // The replacement is made before the cloned-project check, so it happens in both cases.
    interpreterManager.interpreterRef = NodeJsLocalInterpreterType.createNodeFromPathRef()

    // For cloned projects only the user notice is skipped.
    if (clonedFromDefaultProject) {
      return
    }

    // inform the user
    withContext(Dispatchers.EDT) {
      // The switch to the EDT is needed because showInvalidNodeNotification is marked
      // @RequiresEdt.
      showInvalidNodeNotification(project)
    }
  }
}
