package com.intellij.lang.javascript.config.graph

import com.intellij.lang.javascript.config.JSFileImports
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.vfs.VirtualFile
import it.unimi.dsi.fastutil.ints.IntArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

const val JS_IMPORT_GRAPH_CHECK_INITIALIZE_COUNT = "js.import.graph.check.initialize.count"

/**
 * Read once at class load; an absent or non-"true" property yields false.
 */
private val checkInitializeCount: Boolean =
  java.lang.Boolean.parseBoolean(System.getProperty(JS_IMPORT_GRAPH_CHECK_INITIALIZE_COUNT))

/**
 * The files reachable by imports from the files added, as numbered nodes with their outgoing and
 * incoming edges.
 */
class JSImportGraph(val searcher: JSFileImports) {
  internal val outEdges: MutableMap<VirtualFile, IntArrayList> = ConcurrentHashMap()
  internal val inEdges: MutableMap<VirtualFile, IntArrayList> = ConcurrentHashMap()
  private val added: MutableSet<VirtualFile> = ConcurrentHashMap.newKeySet()
  private val addedIds: MutableSet<Int> = ConcurrentHashMap.newKeySet()
  private val initializeCount = AtomicInteger()

  fun getFileImports(): JSFileImports = searcher

  fun isInitialized(): Boolean = initializeCount.get() > 0

  /** Whether [file] is reached from the root files; the graph is built first if it is not yet. */
  fun containsFile(file: VirtualFile): Boolean = file in initialize().added

  /** Whether the file numbered [fileId] is reached from the root files; the graph is built first if it is not yet. */
  fun containsId(fileId: Int): Boolean = fileId in initialize().addedIds

  /** The files reached from the root files; the graph is built first if it is not yet. */
  val nodes: Set<VirtualFile>
    get() = initialize().added

  /**
   * Adds the root files of [searcher] and all they import, unless that was done before; with [withCaching] the searcher
   * keeps what it resolves until the graph is built.
   */
  @JvmOverloads
  fun initialize(withCaching: Boolean = false): JSImportGraph {
    if (isInitialized()) return this
    synchronized(this) {
      if (isInitialized()) return this
      if (withCaching) searcher.startCaching()
      try {
        add(searcher.getRootFiles())
      }
      finally {
        if (withCaching) searcher.stopCaching()
      }
    }
    return this
  }

  /** The ids of the files that [file] imports. */
  fun getImportedIds(file: VirtualFile): IntArrayList = outEdges[file] ?: IntArrayList()

  /** The ids of the files that import [file]. */
  fun getImporterIds(file: VirtualFile): IntArrayList = inEdges[file] ?: IntArrayList()

  /** Adds [toProcess] and everything they import, and returns when all of it is in. */
  fun add(toProcess: Collection<VirtualFile>) {
    runBlocking { JSImportGraphAddClosure3x1(this@JSImportGraph, toProcess).invoke(this) }
    if (initializeCount.incrementAndGet() > 1 && checkInitializeCount) {
      LOG.warn("Import graph initialized ${initializeCount.get()} times")
    }
  }

  /**
   * Reads again what [file] imports: its old edges go, the new ones come in, and the files it now
   * imports that the graph lacks are added.
   */
  fun recalculateEdges(file: VirtualFile) {
    val fileId = getFileId(file)
    outEdges.remove(file)
    for (ids in inEdges.values) {
      synchronized(ids) { ids.removeIf { it == fileId } }
    }
    added.remove(file)
    addedIds.remove(fileId)
    runBlocking { doAddAsync(listOf(file)) }
  }

  internal suspend fun doAddAsync(toProcess: Collection<VirtualFile>) {
    coroutineScope { JSImportGraphDoAddAsyncClosure2(toProcess, Mutex(), this@JSImportGraph, Mutex()).invoke(this) }
  }

  companion object {
    private val LOG = Logger.getInstance(JSImportGraph::class.java)
    private val fileIds: MutableMap<VirtualFile, Int> = ConcurrentHashMap()
    private val nextFileId = AtomicInteger()

    /** A number for [file] that stays the same while the program runs. */
    @JvmStatic
    fun getFileId(file: VirtualFile): Int = fileIds.computeIfAbsent(file) { nextFileId.incrementAndGet() }

    internal fun getOrInitMapFor(map: MutableMap<VirtualFile, IntArrayList>, file: VirtualFile): IntArrayList =
      map.computeIfAbsent(file) { IntArrayList() }

    internal fun addEdge(map: MutableMap<VirtualFile, IntArrayList>, file: VirtualFile, id: Int) {
      val ids = getOrInitMapFor(map, file)
      synchronized(ids) { ids.add(id) }
    }

    /** Processes [file] in [scope] unless the graph has it already. */
    internal suspend fun doAddAsyncProcessFile(scope: CoroutineScope, idsMutex: Mutex, graph: JSImportGraph, edgesMtx: Mutex, file: VirtualFile) {
      val fileId = idsMutex.withLock {
        if (!graph.added.add(file)) return
        getFileId(file).also { graph.addedIds.add(it) }
      }
      scope.launch { JSImportGraphDoAddAsyncProcessFileClosure2(graph, file, edgesMtx, fileId, idsMutex).invoke(this) }
    }
  }
}
