package com.intellij.javascript.nodejs.packageJson.codeInsight

import com.intellij.openapi.diagnostic.Logger

/** Completion in package.json; the package-name search of [PackageJsonCompletionUtil] logs here. */
class PackageJsonCompletionContributor {
  companion object {
    @JvmField
    val LOG: Logger = Logger.getInstance(PackageJsonCompletionContributor::class.java)
  }
}
