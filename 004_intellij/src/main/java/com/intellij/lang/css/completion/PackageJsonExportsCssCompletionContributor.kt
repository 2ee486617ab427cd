/*
 * Adds basic completion inside CSS @import strings matched by fromClausePattern, reusing the
 * package.json exports completion provider. Its extension filter keeps a path substitution when
 * any of its mappings ends with the requested extension or with a wildcard.
 */
package com.intellij.lang.css.completion

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.javascript.nodejs.codeInsight.PackageJsonExportsCompletionProvider
import com.intellij.lang.javascript.frameworks.modules.JSModulePathSubstitution

internal class PackageJsonExportsCssCompletionContributor : CompletionContributor() {
  init {
    extend(CompletionType.BASIC, fromClausePattern, object : PackageJsonExportsCompletionProvider() {
      override fun filterByExtension(substitution: JSModulePathSubstitution, ext: String): Boolean {
        return substitution.mappings.any { it.mapping.endsWith(ext) || it.mapping.endsWith("*") }
      }
    })
  }
}
