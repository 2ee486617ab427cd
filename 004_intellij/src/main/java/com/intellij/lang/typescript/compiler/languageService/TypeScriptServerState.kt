package com.intellij.lang.typescript.compiler.languageService

import com.intellij.concurrency.ConcurrentCollectionFactory
import com.intellij.lang.typescript.compiler.languageService.protocol.TypeScriptLanguageServiceCache
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.ui.update.MergingUpdateQueue

/**
 * What the IDE keeps of a TypeScript server's state: the file cache that its commands are built from, the default
 * options config, and the files whose content changed lately (each is dropped from that set once no change came for a while).
 */
class TypeScriptServerState(project: Project) : Disposable {
  val cacheData: TypeScriptLanguageServiceCache = TypeScriptLanguageServiceCache(project)

  /** The config whose options the server was given for its inferred projects, when there is one. */
  @Volatile
  var defaultConfig: VirtualFile? = null

  internal val myChangedContentFiles: MutableSet<VirtualFile> = ConcurrentCollectionFactory.createConcurrentSet()

  private val myContentChangedQueue = MergingUpdateQueue("TypeScript server changed content", 500)

  fun addFileToContentChangedQueue(file: VirtualFile) {
    myChangedContentFiles.add(file)
    myContentChangedQueue.queue(TypeScriptServerStateAddFileToContentChangedQueueClosure2(file, this))
  }

  override fun dispose() {
    myChangedContentFiles.clear()
  }
}
