/*
 * Maps a null ref string to the key "Default" before building a NodePackageRef. In the other
 * direction, a ref without a constant package maps back to that same key.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.javascript.nodejs.util.NodePackageRef
import com.intellij.lang.javascript.library.typings.TypeScriptPackageName

const val defaultPackageKey = "Default"

fun createPackageRef(ref: String?, defaultPackage: TypeScriptPackageName): NodePackageRef {
  val packageName = ref ?: defaultPackageKey
  return JSExternalDefinitionsNodeDescriptor(defaultPackage).createPackageRef(packageName)
}

fun extractRefText(packageRef: NodePackageRef): String {
  return packageRef.constantPackage?.systemDependentPath ?: defaultPackageKey
}
