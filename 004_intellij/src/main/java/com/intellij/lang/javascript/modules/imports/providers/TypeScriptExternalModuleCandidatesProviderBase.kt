/*
 * Offers import candidates for a name by matching it, ignoring case, against the names of
 * TypeScript external modules found in a search scope. The name-to-module map is built once per
 * provider, on first use, and then shared by candidate lookup and name collection. Subclasses
 * create the candidates and may rewrite or reject module names or change the search scope.
 */
package com.intellij.lang.javascript.modules.imports.providers

import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.lang.javascript.modules.JSImportPlaceInfo
import com.intellij.lang.javascript.modules.imports.JSImportCandidate
import com.intellij.lang.javascript.modules.imports.JSImportCandidatesBase
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.util.containers.MultiMap
import java.util.function.Consumer

abstract class TypeScriptExternalModuleCandidatesProviderBase(placeInfo: JSImportPlaceInfo) : JSImportCandidatesBase(placeInfo) {

  /**
   * Filled on first access and cached for this instance; keys are lowercased module names.
   */
  private val externalModuleNames by lazy { getExternalModuleNameMap() }

  protected abstract fun createImportCandidate(name: String, element: JSElement): JSImportCandidate

  protected open fun getModuleName(unquotedModuleName: String): String? = unquotedModuleName

  protected open fun getExternalModulesScope(place: PsiElement): GlobalSearchScope {
    return TypeScriptUtil.createScopeWithFilterByNodeModules(place, place)
  }

  override fun processCandidates(name: String, processor: JSCandidatesProcessor) {
    // distinct keeps a module listed more than once under a key from producing duplicate
    // candidates.
    getExternalModulesForName(name).asSequence().distinct()
      .map { createImportCandidate(name, it) }
      .forEach { processor.processCandidate(it) }
  }

  private fun getExternalModulesForName(name: String): Collection<JSElement> {
    // Lowercasing matches how keys were stored, so "React" finds a module named "react".
    val lowerName = name.lowercase()
    return externalModuleNames.get(lowerName)
  }

  private fun getExternalModuleNameMap(): MultiMap<String, JSElement> {
    val modules = MultiMap.create<String, JSElement>()
    val place = myPlaceInfo.place

    @Suppress("UNCHECKED_CAST") val psiElementCollection = TypeScriptUtil.getAllRegularExternalModules(place.project, getExternalModulesScope(place)) as Collection<TypeScriptModule>
    for (module in psiElementCollection) {
      // Modules with no external module text are skipped.
      val unquoted = StringUtil.unquoteString((module.externalModuleText ?: continue))
      // A null from getModuleName drops the module.
      val moduleName = getModuleName(unquoted) ?: continue
      val lowerName = moduleName.lowercase()
      // Only names that form a Java identifier are kept: "lodash" is kept, "lodash-es" is not.
      if (StringUtil.isJavaIdentifier(lowerName)) {
        modules.putValue(lowerName, module)
      }
    }
    return modules
  }

  override fun collectNames(consumer: Consumer<String>) {
    externalModuleNames.keySet().forEach { consumer.accept(it) }
  }
}
