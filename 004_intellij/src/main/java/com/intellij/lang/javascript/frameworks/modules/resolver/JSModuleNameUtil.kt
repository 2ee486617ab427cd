package com.intellij.lang.javascript.frameworks.modules.resolver

/**
 * Whether a module name is a path rather than a package name, as the TypeScript compiler tells them apart: it starts
 * with "./" or "../" (or is "." or ".."), or it is rooted ("/a", "c:/a").
 */
fun isExternalModuleNameRelative(moduleName: String): Boolean {
  // Backslash forms count too, so ".\a" is relative.
  if (moduleName == "." || moduleName == ".." || moduleName.startsWith("./") || moduleName.startsWith("../") ||
      moduleName.startsWith(".\\") || moduleName.startsWith("..\\")) return true
  // Drive-letter check: "c:/a" and "C:\a" count; "c" alone or "1:" do not.
  return moduleName.startsWith("/") || moduleName.startsWith("\\") ||
         moduleName.length >= 2 && moduleName[0].isLetter() && moduleName[1] == ':'
}
