/*
 * Couples a virtual file with a TypeScript service in one value.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.openapi.vfs.VirtualFile

data class VirtualFileAndTypeScriptService(
  val file: VirtualFile,
  val service: TypeScriptService,
)
