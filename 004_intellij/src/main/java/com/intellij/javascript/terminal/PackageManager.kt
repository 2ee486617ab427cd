/*
 * Lists four JavaScript package managers, each with its name string and an icon.
 */
package com.intellij.javascript.terminal

import com.intellij.javascript.common.icons.JavascriptCommonIcons
import icons.JavaScriptLanguageIcons
import javax.swing.Icon

internal enum class PackageManager(val packageName: String) {
  NPM("npm"),
  YARN("yarn"),
  PNPM("pnpm"),
  BUN("bun");

  /**
   * Only YARN gets its own icon; the rest reuse npm's.
   */
  val icon: Icon
    get() = if (this == YARN) JavascriptCommonIcons.Nodejs.Yarn else JavaScriptLanguageIcons.BuildTools.Npm.Npm_16
}
