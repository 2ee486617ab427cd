/*
 * Adds resolve-scope caching to a library model backed by a synthetic library. getResolveScope
 * reuses a softly held scope while the current synthetic library is the same immutable instance
 * the scope was built for, and otherwise builds it again from the resolve roots. Subclasses supply
 * the project used to build the scope.
 */
package com.intellij.lang.javascript.library

import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ImmutableSyntheticLibrary
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.webcore.libraries.ScriptingLibraryModel
import com.intellij.webcore.libraries.ScriptingLibraryModelBackedBySyntheticLibrary
import com.intellij.webcore.libraries.ScriptingLibraryUtil
import java.lang.ref.SoftReference
import java.util.HashSet

/**
 * Library model whose resolve scope is cached as long as the backing synthetic library is immutable.
 */
abstract class CachingScriptingLibraryModelBackedBySyntheticLibrary(name: String,
                                                                    docUrls: Array<out String>,
                                                                    level: ScriptingLibraryModel.LibraryLevel,
                                                                    isOnByDefault: Boolean) :
  ScriptingLibraryModelBackedBySyntheticLibrary(name, docUrls, level, isOnByDefault) {
  /**
   * Library and scope are stored as one pair so that a hit can be checked against the library; the
   * soft reference lets memory pressure clear it, which forces a rebuild.
   */
  private var cachedScopeReference: SoftReference<Pair<ImmutableSyntheticLibrary, GlobalSearchScope>>? = null

  override fun getResolveScope(): GlobalSearchScope {
    val library = getSyntheticLibrary()

    val cachedScope = cachedScopeReference?.get()
    // Identity, not equality: a new library instance misses the cache even when its roots are
    // equal.
    if (cachedScope != null && cachedScope.first === library) {
      return cachedScope.second
    }
    val scope = ScriptingLibraryUtil.getFilesAndDirectoriesScope(getProject(), HashSet(getResolveRoots()))
    // Mutable libraries are never cached, so their scope is rebuilt on every call.
    if (library is ImmutableSyntheticLibrary) {
      cachedScopeReference = SoftReference(Pair(library, scope))
    }
    return scope
  }

  protected abstract fun getProject(): Project
}
