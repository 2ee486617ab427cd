/*
 * Collects directory and file names declared by PolySymbols of two js kinds and caches them per
 * element. isFromRouteDirectory reads the cached root list through additionalRoots and checks
 * whether any of those names appears in the element's file path.
 */
package com.intellij.lang.javascript.frameworks

import com.intellij.lang.javascript.library.JSLibraryUtil
import com.intellij.polySymbols.PolySymbolQualifiedKind
import com.intellij.polySymbols.query.PolySymbolQueryExecutorFactory
import com.intellij.psi.PsiElement
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.PsiModificationTracker
import com.intellij.psi.util.PsiUtilCore

object JSXmlAttributePathUtil {

    fun isFromRouteDirectory(element: PsiElement): Boolean {
        // Elements without a virtual file give false before any symbol query runs.
        val file = PsiUtilCore.getVirtualFile(element) ?: return false
        // An empty root list also gives false, since any over no items is false.
        return additionalRoots(element).any { route -> JSLibraryUtil.hasDirectoryInPath(file, route, null) }
    }

    @JvmStatic
    fun additionalRoots(element: PsiElement): List<String> {
        // NEVER_CHANGED means the list is computed on the first call for an element and is not
        // recomputed when PSI changes later.
        return CachedValuesManager.getCachedValue(element) {
            CachedValueProvider.Result.create(calculateRoots(element), PsiModificationTracker.NEVER_CHANGED)
        }
    }

    @JvmStatic
    fun additionalLeafFiles(element: PsiElement): List<String> {
        return CachedValuesManager.getCachedValue(element) {
            CachedValueProvider.Result.create(calculateLeafs(element), PsiModificationTracker.NEVER_CHANGED)
        }
    }

    private val ROOT_DIRECTORIES_KIND = PolySymbolQualifiedKind.get("js", "additional-root-directories")
    private val LEAF_FILES_KIND = PolySymbolQualifiedKind.get("js", "additional-leaf-files")

    private fun calculateRoots(element: PsiElement): List<String> {
        // Only symbol names are kept, so two symbols with the same name show up as duplicate
        // entries.
        return PolySymbolQueryExecutorFactory.create(element, true)
            .listSymbolsQuery(ROOT_DIRECTORIES_KIND, true)
            .run()
            .map { it.name }
    }

    private fun calculateLeafs(element: PsiElement): List<String> {
        return PolySymbolQueryExecutorFactory.create(element, true)
            .listSymbolsQuery(LEAF_FILES_KIND, true)
            .run()
            .map { it.name }
    }
}
