package com.intellij.lang.javascript.library.typings

import com.intellij.util.text.SemVer

/**
 * Names a package with an optional semantic version and a flag asking for installation on the
 * target environment.
 */
data class TypeScriptPackageName(val name: String, val version: SemVer? = null, val installOnTarget: Boolean = false) {

  override fun toString(): String {
    // A missing version prints as "*", so a package named a with no version becomes "a@*".
    return "${name}@${version?.parsedVersion ?: "*"}"
  }

  companion object {
    fun from(name: String, version: String?): TypeScriptPackageName {
      return TypeScriptPackageName(name, SemVer.parseFromText(version))
    }
  }
}
