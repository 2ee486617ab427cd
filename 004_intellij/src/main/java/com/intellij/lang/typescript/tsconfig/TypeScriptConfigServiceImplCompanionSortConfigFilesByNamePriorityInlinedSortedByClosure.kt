package com.intellij.lang.typescript.tsconfig

import com.intellij.openapi.vfs.VirtualFile

/**
 * Comparator that sorts config files according to priority specified in [TypeScriptConfigServiceImpl.priority] map.
 * Files with names not present in the map are sorted last.
 */
class TypeScriptConfigServiceImplCompanionSortConfigFilesByNamePriorityInlinedSortedByClosure<T> : Comparator<T> {
  override fun compare(a: T, b: T): Int {
    // Unknown names get priority.size, which ranks them after every listed name; for example, with
    // three entries they get 3. Both arguments must be VirtualFile or the cast throws.
    val p1 = TypeScriptConfigServiceImpl.priority.getOrDefault((a as VirtualFile).name, TypeScriptConfigServiceImpl.priority.size)
    val p2 = TypeScriptConfigServiceImpl.priority.getOrDefault((b as VirtualFile).name, TypeScriptConfigServiceImpl.priority.size)
    return compareValues(p1, p2)
  }
}
