/*
 * Lists where a detected TypeScript Go server package comes from.
 */
package com.intellij.lang.typescript.lsp

internal enum class TypeScriptGoPackageKind {
  LocallyClonedAndBuilt,
  NativePreviewPackage,
  JetBrainsFork,
}
