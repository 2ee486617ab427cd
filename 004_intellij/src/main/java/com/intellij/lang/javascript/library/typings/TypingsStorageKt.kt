/*
 * Picks where auto-downloaded typings go. WSL Linux storage is used only when the package asks for
 * target install and the project's Node interpreter is a WSL one.
 */
package com.intellij.lang.javascript.library.typings

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.interpreter.wsl.WslNodeInterpreter
import com.intellij.openapi.project.Project

/**
 * Selects the appropriate typings storage implementation based on target environment.
 */
fun selectTypingsStorage(typingsPackage: TypeScriptPackageName?, project: Project?): TypingsStorage {
  if (typingsPackage?.installOnTarget == true && project != null) {
    val interpreter = NodeJsInterpreterManager.getInstance(project).getInterpreter(false)
    if (interpreter is WslNodeInterpreter) {
      return WslLinuxTypingsStorage(interpreter.distribution)
    }
  }

  // Reached for a null package or project, a false installOnTarget flag, or any non-WSL
  // interpreter.
  return DefaultTypingsStorage
}
