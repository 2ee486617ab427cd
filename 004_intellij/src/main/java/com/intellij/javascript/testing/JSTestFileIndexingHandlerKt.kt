@file:JvmName("JSTestFileIndexingHandlerKt")

package com.intellij.javascript.testing

import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.testFramework.LightVirtualFile

// Unwraps a LightVirtualFile to the file it was created from
internal val JSFile.originalVirtualFile: VirtualFile?
  get() {
    val file = viewProvider.virtualFile
    // A light file with no original yields null, which callers treat as "skip".
    return if (file is LightVirtualFile) file.originalFile else file
  }
