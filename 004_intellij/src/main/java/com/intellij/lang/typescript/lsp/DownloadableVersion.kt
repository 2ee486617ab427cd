/*
 * A package version known only by its semantic version number.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.util.text.SemVer

data class DownloadableVersion(override val version: SemVer) : PackageVersion
