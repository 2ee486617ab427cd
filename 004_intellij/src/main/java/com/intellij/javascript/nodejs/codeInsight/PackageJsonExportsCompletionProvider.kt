/*
 * Offers completion for the next path segment of a module specifier that contains "/", using the
 * "exports" mappings of the installed package it names. getActualText normalises the literal under
 * the caret, getSubstitutions finds the package from the main module root and reads its
 * package.json exports, and addCompletions turns the matching export patterns into lookup items.
 * Subclasses decide through filterByExtension which patterns fit the current file type.
 */
package com.intellij.javascript.nodejs.codeInsight

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProvider
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.javascript.nodejs.NodeModuleSearchUtil
import com.intellij.javascript.nodejs.PackageJsonData
import com.intellij.javascript.nodejs.packageJson.NodeInstalledPackageFinder
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.lang.javascript.frameworks.modules.JSModulePathMappings
import com.intellij.lang.javascript.frameworks.modules.JSModulePathSubstitution
import com.intellij.lang.javascript.modules.NodeModuleUtil
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.util.ProcessingContext
import icons.JavaScriptLanguageIcons

abstract class PackageJsonExportsCompletionProvider : CompletionProvider<CompletionParameters>() {
  override fun addCompletions(parameters: CompletionParameters, context: ProcessingContext, result: CompletionResultSet) {
    val position = parameters.position
    val actualText = getActualText(position) ?: return
    val exports: JSModulePathMappings<JSModulePathSubstitution> =
      getSubstitutions(position, actualText)?.takeIf { !it.isEmpty() } ?: return

    // Everything before the last slash is the path already typed; for "pkg/sub/x" it is "pkg/sub",
    // and the pattern "pkg/sub/a/b" then yields the segment "a".
    val moduleName = actualText.substringBeforeLast("/")

    val suitableVariants: List<String>
    val staredVariants: List<String>
    val ext = position.containingFile.fileType.defaultExtension
    // next path segment after the typed module path, taken from each matching export pattern
    val allVariants = exports.substitutions
      .filter { it.pattern.startsWith(moduleName) && filterByExtension(it, ext) }
      .mapNotNull { it.pattern.substringAfter(moduleName).takeIf(String::isNotEmpty)?.substring(1)?.split("/")?.getOrNull(0) }

    // Only patterns without "*" become lookup items; they are filtered by the result's prefix
    // matcher and deduplicated.
    suitableVariants = allVariants.filter { !it.contains("*") && result.prefixMatcher.prefixMatches(it) }.distinct()
    // Wildcard segments are not offered and are not prefix-filtered; they only decide whether
    // stopHere is called.
    staredVariants = allVariants.filter { it.contains("*") }

    suitableVariants.forEach {
      result.addElement(LookupElementBuilder.create(it).withIcon(JavaScriptLanguageIcons.Nodejs.PackageJson))
    }

    // without wildcard patterns the exports list is complete, so other contributors are skipped
    if (suitableVariants.isNotEmpty() && staredVariants.isEmpty())
      result.stopHere()
  }

  /**
   * Returns true when a substitution should be kept for a file whose default extension is ext.
   */
  abstract fun filterByExtension(substitution: JSModulePathSubstitution, ext: String): Boolean

  private fun getActualText(position: PsiElement): String? {
    val text: String = StringUtil.unquoteString(position.text).trim()
    // A bare package name without "/" has no export path to complete, so nothing is offered.
    if (text.indexOf("/") == -1) {
      return null
    }
    // A leading "~" is dropped, so "~pkg/x" is looked up as "pkg/x".
    val hasTilde = text.startsWith("~")
    return if (hasTilde) text.substring(1) else text
  }

  private fun getSubstitutions(position: PsiElement, text: String): JSModulePathMappings<JSModulePathSubstitution>? {
    val mainModuleRoot: VirtualFile = NodeModuleUtil.getMainModuleRoot(position) ?: return null

    val root = mainModuleRoot
    val dependencyName = NodeModuleSearchUtil.extractDependencyName(text)
    // If no dependency name can be taken from the text, there is no package to look up.
    if (dependencyName.isEmpty()) return null
    val existingPackage = NodeInstalledPackageFinder(position.project, root).findInstalledPackage(dependencyName)
    val moduleRoot = existingPackage?.packageDir ?: return null
    val file = PackageJsonUtil.findChildPackageJsonFile(moduleRoot)
    val data = file?.let { PackageJsonData.getOrCreate(it) }
    return data?.exports
  }
}
