/*
 * Builds node package references for a descriptor named after the given TypeScript package.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.javascript.nodejs.util.NodePackageDescriptor
import com.intellij.javascript.nodejs.util.NodePackageRef
import com.intellij.lang.javascript.library.typings.TypeScriptPackageName

/**
 * Packages of [defaultPackage]'s name; the text [defaultPackageKey] names the downloaded default package.
 */
class JSExternalDefinitionsNodeDescriptor(defaultPackage: TypeScriptPackageName) : NodePackageDescriptor(defaultPackage.name) {
  override fun createPackageRef(text: String): NodePackageRef {
    // Text equal to the key becomes a reference built from that key alone. Any other text goes to
    // the parent's handling.
    return if (text == defaultPackageKey) NodePackageRef.create(defaultPackageKey) else super.createPackageRef(text)
  }
}
