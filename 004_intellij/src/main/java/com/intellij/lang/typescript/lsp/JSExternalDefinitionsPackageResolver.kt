/*
 * Resolves Node package refs using the project's current Node.js interpreter, which is supplied to
 * the base resolver as a lambda. A ref whose text equals the default key is accepted before the
 * base check runs, so its package and interpreter may be null.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager
import com.intellij.javascript.nodejs.util.DefaultNodePackageRefResolver
import com.intellij.javascript.nodejs.util.NodePackage
import com.intellij.javascript.nodejs.util.NodePackageDescriptor
import com.intellij.javascript.nodejs.util.NodePackageRef
import com.intellij.openapi.project.Project

// with short-circuit returning valid=true for the synthetic default ref
internal class JSExternalDefinitionsPackageResolver(
  project: Project,
  descriptor: NodePackageDescriptor,
) : DefaultNodePackageRefResolver(
  project, descriptor, { NodeJsInterpreterManager.getInstance(project).interpreter }
) {
  override fun isValidPackage(ref: NodePackageRef, pkg: NodePackage?, interpreter: NodeJsInterpreter?): Boolean {
    // extractRefText also returns "Default" for any ref without a constant package, so such refs
    // pass here too.
    if (extractRefText(ref) == defaultPackageKey) {
      return true
    }
    return super.isValidPackage(ref, pkg, interpreter)
  }
}
