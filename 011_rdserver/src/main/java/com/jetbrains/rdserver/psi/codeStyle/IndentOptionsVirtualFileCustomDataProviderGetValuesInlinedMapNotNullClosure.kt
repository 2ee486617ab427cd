/*
 * Turns a flow of nullable byte arrays into a flow of ByteArray by wrapping each collector with
 * the file and project.
 */
package com.jetbrains.rdserver.psi.codeStyle

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IndentOptionsVirtualFileCustomDataProviderGetValuesInlinedMapNotNullClosure(private val source: Flow<ByteArray?>, private val virtualFile: VirtualFile, private val project: Project) : Flow<ByteArray> {
   override suspend fun collect(collector: FlowCollector<ByteArray>) {
      // Each collect call collects the source again, and nothing is cached between collectors.
      source.collect(IndentOptionsVirtualFileCustomDataProviderGetValuesInlinedMapNotNullClosure1x2(collector, virtualFile, project))
   }
}
