/*
 * Stub definition for JavaScript files: the version comes from JSStubVersionUtil, each getBuilder
 * call returns a new JSFileStubBuilder, and only files that pass JavaScriptIndex's indexed-files
 * filter get stubs.
 */
package com.intellij.lang.javascript.stubs

import com.intellij.lang.javascript.index.JavaScriptIndex
import com.intellij.lang.javascript.psi.stubs.impl.JSFileStubBuilder
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.StubBuilder

class JSStubDefinitionImpl : JSStubDefinition {

  override fun getStubVersion(): Int {
    return JSStubVersionUtil.getVersion()
  }

  override fun getBuilder(): StubBuilder {
    return JSFileStubBuilder()
  }

  override fun shouldBuildStubFor(file: VirtualFile): Boolean {
    return JavaScriptIndex.ourIndexedFilesFilter.acceptInput(file)
  }
}
