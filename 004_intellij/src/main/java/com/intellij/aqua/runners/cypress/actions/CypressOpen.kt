/*
 * Finds the interpreter and the Cypress launcher script first, then builds a Node.js command line
 * that runs that script with `open` from the config directory and starts it; a failure to start is
 * only logged.
 */
package com.intellij.aqua.runners.cypress.actions

import com.intellij.execution.ExecutionException
import com.intellij.javascript.nodejs.execution.NodeTargetRun
import com.intellij.javascript.nodejs.execution.targetRunOptions
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import java.io.File

/**
 * Starts `cypress open` in [configDir] with the project's Node.js interpreter and the Cypress
 * package of the nearest node_modules above it; without either, nothing starts.
 */
internal fun runCypressOpen(project: Project, configDir: String) {
  val interpreter = NodeJsInterpreterManager.getInstance(project).interpreter ?: return
  // Climbs from configDir through each parent: for /p/e2e it tries
  // /p/e2e/node_modules/cypress/bin/cypress, then /p/node_modules/..., up to the root, whose null
  // parentFile ends the search.
  val cypressBin = generateSequence(File(configDir)) { it.parentFile }
                     .map { File(it, "node_modules/cypress/bin/cypress") }
                     .firstOrNull { it.isFile } ?: return
  val targetRun = NodeTargetRun(interpreter, project, null, targetRunOptions(false))
  val commandLine = targetRun.commandLineBuilder
  // Both paths go through targetRun.path so they are mapped for the interpreter's target.
  commandLine.setWorkingDirectory(targetRun.path(configDir))
  commandLine.addParameter(targetRun.path(cypressBin.path))
  commandLine.addParameter("open")
  try {
    targetRun.startProcess()
  }
  catch (e: ExecutionException) {
    logger<CypressOpenAction>().warn("Cannot start Cypress in $configDir", e)
  }
}
