// Stand-in for the host platform: Kotlin shortcuts on virtual files.
package com.intellij.openapi.vfs

val VirtualFile.isFile: Boolean
  get() = isValid && !isDirectory
