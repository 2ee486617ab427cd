package com.intellij.javascript.testFramework.util

import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration
import com.intellij.lang.javascript.psi.JSFile

/** Imports of packages in test files. */
object PackageImportsUtil {
  /** The first import declaration at the top level of [jsFile] that imports the package [packageName] itself; null when there is none. */
  fun findTopLevelPackageImport(jsFile: JSFile, packageName: String): ES6ImportDeclaration? =
    jsFile.children.filterIsInstance<ES6ImportDeclaration>().firstOrNull { it.importModuleText == packageName }
}
