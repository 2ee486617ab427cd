package com.intellij.javascript.jest

/** Offers the Jest package itself, run through its own bin script. */
class JestDefaultPackageProvider : JestPackageProvider {
  /**
   * The bin script path is relative to the jest package folder.
   */
  override fun getJestPackageInfos(): List<JestPkgInfo> =
    listOf(JestPkgInfo("jest", BinFileInfo("jest", "bin/jest.js"), false, null, fixedOptions()))
}
