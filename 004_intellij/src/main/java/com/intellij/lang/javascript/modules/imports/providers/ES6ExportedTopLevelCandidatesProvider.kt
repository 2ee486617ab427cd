/*
 * Offers import candidates for names exported at the top level of the TypeScript definition files
 * that the nearest package.json's dependencies resolve to. The constructor finds that package.json
 * and its set of acceptable modules once. On first use, a lazy map groups the exported elements by
 * name, each paired with the module it came from. That map is built from a value cached on the
 * package.json PSI, which is rebuilt when package.json or node_modules change. processCandidates
 * looks a name up in the map and turns each hit into a fixed specifier import, while collectNames
 * yields every key.
 */
package com.intellij.lang.javascript.modules.imports.providers

import com.intellij.javascript.nodejs.library.core.NodeCoreLibraryManager
import com.intellij.javascript.nodejs.library.node_modules.NodeModulesDirectoryManager
import com.intellij.javascript.nodejs.packageJson.PackageJsonFileManager
import com.intellij.lang.ecmascript6.psi.impl.ES6CreateImportUtil
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil
import com.intellij.lang.ecmascript6.psi.impl.JSNodeModulesHandlerScope
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.lang.javascript.modules.JSImportPlaceInfo
import com.intellij.lang.javascript.modules.JSNodeModuleStructure
import com.intellij.lang.javascript.modules.NodeModuleUtil
import com.intellij.lang.javascript.modules.imports.ES6FixedImportCandidate
import com.intellij.lang.javascript.modules.imports.JSImportCandidate
import com.intellij.lang.javascript.modules.imports.JSImportCandidatesBase
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSPsiElementBase
import com.intellij.lang.javascript.psi.resolve.CompletionResultSink
import com.intellij.lang.javascript.psi.stubs.JSLazyIndexedPackagesIndex
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.intellij.psi.util.PsiUtilCore
import com.intellij.util.containers.MultiMap
import java.util.function.Consumer

class ES6ExportedTopLevelCandidatesProvider(placeInfo: JSImportPlaceInfo) : JSImportCandidatesBase(placeInfo) {
  private val packageJson: VirtualFile?
  private val allDependencies: Set<String>

  init {
    packageJson = JSNodeModulesHandlerScope.findNearestPackageJson(placeInfo.project, placeInfo.file)
    // With no package.json the dependency set is empty, which also makes isFromIndirectPackage
    // false for every element.
    allDependencies = packageJson?.let { JSNodeModulesHandlerScope.getAcceptableModules(placeInfo.project, it) } ?: setOf()
  }

  class MyFactory : JSImportCandidatesProvider.CandidatesFactory {
    override fun createProvider(placeInfo: JSImportPlaceInfo): JSImportCandidatesProvider {
      return ES6ExportedTopLevelCandidatesProvider(placeInfo)
    }
  }

  /**
   * PUBLICATION mode lets concurrent threads each compute the map, and all of them then see the
   * first value stored.
   */
  private val elementsFromResolvedPackages: MultiMap<String, Pair<JSElement, String>> by lazy(LazyThreadSafetyMode.PUBLICATION) {
    if (packageJson == null) {
      return@lazy MultiMap.empty()
    }
    val packageJsonPsi = PsiManager.getInstance(myPlaceInfo.project).findFile(packageJson) ?: return@lazy MultiMap.empty()
    // The unfiltered list is cached on the package.json PSI and shared by every provider for that
    // file, so the place-specific isAcceptable check runs afterwards rather than inside the cache.
    val candidates = CachedValuesManager.getCachedValue(packageJsonPsi) {
      val result = mutableListOf<Pair<JSElement, String>>()
      // Modules listed in LAZY_PACKAGES are skipped and contribute no names.
      for (module in allDependencies.filterNot { it in JSLazyIndexedPackagesIndex.LAZY_PACKAGES }) {
        val sink = CompletionResultSink(packageJsonPsi, null)
        // Keep only TypeScript definition files
        val tsElements = JSFileReferencesUtil.resolveModuleReference(packageJsonPsi, module)
          .filter { TypeScriptUtil.isDefinitionFile(it.containingFile) }
        // Export assignments are replaced by the elements they point to, and the definition-file
        // filter is applied again to what that step returns.
        val processedElements = ES6PsiUtil.convertWithExportAssignments(tsElements, packageJsonPsi)
          .filterIsInstance<JSElement>()
          .filter { TypeScriptUtil.isDefinitionFile(it.containingFile) }
        if (processedElements.isNotEmpty()) {
          ES6PsiUtil.processExportedSymbols(packageJsonPsi, processedElements, sink)
          for (candidate in sink.results ?: emptyList()) {
            if (candidate is JSElement && !candidate.name.isNullOrEmpty()) {
              result.add(Pair(candidate, module))
            }
          }
        }
      }
      // The cached list is dropped when either the package.json modification tracker or the
      // node_modules directory tracker changes.
      CachedValueProvider.Result.create(result,
                    PackageJsonFileManager.getInstance(packageJsonPsi.project).modificationTracker,
                    NodeModulesDirectoryManager.getInstance(packageJsonPsi.project).nodeModulesDirChangeTracker)
    } ?: emptyList()
    // A set-backed MultiMap keeps each (element, module) pair once per name, while the same
    // element reached through two different modules is kept twice.
    val result = MultiMap.createSet<String, Pair<JSElement, String>>()
    for ((candidate, module) in candidates) {
      val name = candidate.name
      if (!name.isNullOrEmpty() && myPlaceInfo.isAcceptable(candidate)) {
        result.putValue(name, Pair(candidate, module))
      }
    }
    result
  }

  private fun getDirectExportedFromPackages(name: String): List<JSImportCandidate> {
    // In a BINDING import context this provider offers nothing.
    if (myPlaceInfo.importContext === JSImportPlaceInfo.ImportContext.BINDING) {
      return ArrayList()
    }

    val packages = elementsFromResolvedPackages
    val pairs = packages[name]
    if (pairs.isEmpty()) return emptyList()
    val result = mutableListOf<JSImportCandidate>()
    val place = myPlaceInfo.place
    for ((element, moduleName) in pairs) {
      val rawCandidate = ES6ExportedCandidatesProviderBase.expandElementAndFilter(element, myPlaceInfo)
      val file = PsiUtilCore.getVirtualFile(rawCandidate) ?: continue
      val structure = JSNodeModuleStructure.getStructure(myPlaceInfo.project, file)
      if (structure == null) continue
      // Exported elements from declared dependencies, core library files, or a project with no
      // dependency set are skipped. Elements from indirect packages go on, as do elements that are
      // not exported JSPsiElementBase.
      if (!isFromIndirectPackage(rawCandidate!!, file, structure) && rawCandidate is JSPsiElementBase && rawCandidate.isExported) {
        continue
      }

      // For example "@types/lodash" is passed on as convertScopedTypesName("lodash"); other module
      // names are used unchanged.
      val normalizedModuleName = if (moduleName.startsWith("@types/")) {
        ES6CreateImportUtil.convertScopedTypesName(moduleName.substring("@types/".length))
      } else moduleName
      result.add(ES6FixedImportCandidate(name, rawCandidate, place, ES6ImportPsiUtil.ImportExportType.SPECIFIER, normalizedModuleName))
    }
    return result
  }

  /**
   * True only when all four hold: the path contains node_modules, the file is not a Node core
   * library file, the dependency set is non-empty, and neither the package name nor the original
   * package name is a declared dependency.
   */
  private fun isFromIndirectPackage(candidate: JSElement, file: VirtualFile, structure: JSNodeModuleStructure): Boolean {
    return NodeModuleUtil.hasNodeModulesInPath(candidate) &&
           !NodeCoreLibraryManager.getInstance(getProject()).isCoreLibraryFile(file) &&
           allDependencies.isNotEmpty() &&
           structure.getPackageName() !in allDependencies &&
           structure.getOriginalPackageName() !in allDependencies
  }

  override fun processCandidates(name: String, processor: JSCandidatesProcessor) {
    val elements = getDirectExportedFromPackages(name)
    elements.forEach { candidate: JSImportCandidate -> processor.processCandidate(candidate) }
  }

  override fun collectNames(consumer: Consumer<String>) {
    // Keys come from the whole map, so a listed name may still yield nothing from
    // processCandidates, for example in a BINDING context.
    elementsFromResolvedPackages.keySet().forEach(consumer)
  }
}
