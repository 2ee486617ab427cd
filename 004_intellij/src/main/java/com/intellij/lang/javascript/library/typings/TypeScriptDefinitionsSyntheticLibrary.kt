/*
 * Wraps another synthetic library, taking its source roots and identity, and excludes every
 * non-directory file that is not a TypeScript definition file.
 */
package com.intellij.lang.javascript.library.typings

import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.openapi.roots.SyntheticLibrary
import com.intellij.openapi.vfs.VirtualFile

abstract class TypeScriptDefinitionsSyntheticLibrary(id: String, private val delegateLibrary: SyntheticLibrary)
  : SyntheticLibrary(id, { isDir, filename, _, _, _ -> !isDir && !TypeScriptUtil.isDefinitionFile(filename) }) {

  override fun getSourceRoots(): Collection<VirtualFile> = delegateLibrary.sourceRoots

  override fun equals(other: Any?): Boolean {
    // Because equality delegates to the wrapped library, a wrapper equals another wrapper of the
    // same library and also that library itself.
    if (other is TypeScriptDefinitionsSyntheticLibrary) return delegateLibrary == other.delegateLibrary
    return delegateLibrary == other
  }

  override fun hashCode(): Int {
    return delegateLibrary.hashCode()
  }
}
