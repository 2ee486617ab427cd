package com.intellij.lang.javascript.library.typings

/**
 * Names of typings packages: "node" is typed by "@types/node", "@scope/pkg" by "@types/scope__pkg".
 */
object TypeScriptDefinitionsUtils {
  private const val TYPES_SCOPE = "@types/"

  @JvmStatic
  fun isTypingsPackage(packageName: String): Boolean = packageName.startsWith(TYPES_SCOPE) && packageName.length > TYPES_SCOPE.length

  @JvmStatic
  fun getTypingsPackageName(sourcePackage: String): String =
    if (isTypingsPackage(sourcePackage)) sourcePackage
    else TYPES_SCOPE + sourcePackage.removePrefix("@").replace("/", "__")

  /** The package that [typingsPackage] types: "@types/node" gives "node", "@types/scope__pkg" gives "@scope/pkg". */
  @JvmStatic
  fun getSourcePackageName(typingsPackage: String): String =
    typingsPackage.removePrefix(TYPES_SCOPE).let { if (it.contains("__")) "@" + it.replaceFirst("__", "/") else it }
}
