package com.intellij.javascript.jest

import com.intellij.openapi.extensions.ExtensionPointName

/**
 * Names packages that can run Jest, such as Jest itself or a tool that wraps it; the Jest package
 * field offers the packages of every registered provider.
 */
interface JestPackageProvider {
  fun getJestPackageInfos(): List<JestPkgInfo>

  companion object {
    // Providers register under this name; one registered under any other name never shows up in
    // getAllJestPackageInfos.
    @JvmField
    val EP_NAME: ExtensionPointName<JestPackageProvider> = ExtensionPointName.create("JavaScript.jestPackageProvider")

    /**
     * The package infos of all providers, in registration order.
     */
    fun getAllJestPackageInfos(): List<JestPkgInfo> = EP_NAME.extensionList.flatMap { it.getJestPackageInfos() }
  }
}
