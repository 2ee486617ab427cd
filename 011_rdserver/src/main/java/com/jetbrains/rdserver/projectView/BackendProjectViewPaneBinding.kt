/*
 * Connects a project view pane on the host with a client that names nodes by integer ids. idOf
 * hands out ids as nodes are reached, starting with the root at 0, and two maps give lookup both
 * ways. Expanding a node gives ids to its children, so the client can name them in later requests.
 * Each public request starts work in scope, launched or async, and returns its Job or Deferred.
 * The internal suspending methods switch to the event thread for navigation and selection, and to
 * the IO dispatcher for moving files. publisher() gives the message bus publisher for the listener
 * topic.
 */
package com.jetbrains.rdserver.projectView

import com.intellij.ide.FileSelectInContext
import com.intellij.ide.SelectInTarget
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.util.messages.Topic
import com.jetbrains.codeWithMe.model.AbstractRdProjectViewDndAction
import com.jetbrains.codeWithMe.model.AbstractRdProjectViewDndResult
import com.jetbrains.codeWithMe.model.RdProjectViewDndAccepted
import com.jetbrains.codeWithMe.model.RdProjectViewDndDrop
import com.jetbrains.codeWithMe.model.RdProjectViewDndRejected
import com.jetbrains.codeWithMe.model.RdProjectViewNavigation
import com.jetbrains.codeWithMe.model.RdProjectViewSelectFromFrontend
import com.jetbrains.rd.ide.model.RdFileId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** Hears which node of a project view pane a client selected. */
interface BackendProjectViewPaneListener {
  fun onModelSelectionChanged(binding: BackendProjectViewPaneBinding, node: AbstractTreeNode<*>)

  companion object {
    @JvmField
    val TOPIC: Topic<BackendProjectViewPaneListener> = Topic("BackendProjectViewPaneListener", BackendProjectViewPaneListener::class.java)
  }
}

/**
 * Binds a project view pane of the host to a client's view of it. The client names the nodes by the ids that the
 * binding gives them as they are shown, and asks to expand, select, navigate and drag and drop them; each request
 * runs in [scope].
 */
class BackendProjectViewPaneBinding(
  val project: Project,
  private val root: AbstractTreeNode<*>,
  private val selectInTarget: SelectInTarget,
  private val scope: CoroutineScope,
) {
  /**
   * nodes maps an id to its node, and ids maps the other way. Both are filled only inside idOf,
   * and nothing in this class removes entries, so an id keeps naming the same node for the
   * binding's life.
   */
  private val nodes = ConcurrentHashMap<Int, AbstractTreeNode<*>>()
  private val ids = ConcurrentHashMap<AbstractTreeNode<*>, Int>()
  private val nextId = AtomicInteger()
  val expandedIds: MutableSet<Int> = ConcurrentHashMap.newKeySet()

  /**
   * selectSuspending sets this before it looks the id up, so an unknown id or null is still
   * recorded.
   */
  @Volatile
  var selectedId: Int? = null
    private set

  /**
   * The first id that idOf hands out is 0, and the root takes it, since nextId starts there and
   * this runs during construction.
   */
  val rootId: Int = idOf(root)

  /**
   * computeIfAbsent gives a node one id however often, or however concurrently, it is asked. Nodes
   * that are equal share an id. The reverse entry is stored inside the same call, so nodeById
   * resolves every id that idOf has returned. For example, the root gets 0 and the first two
   * children asked about get 1 and 2.
   */
  fun idOf(node: AbstractTreeNode<*>): Int = ids.computeIfAbsent(node) { nextId.getAndIncrement().also { id -> nodes[id] = node } }

  fun nodeById(id: Int): AbstractTreeNode<*>? = nodes[id]

  fun expandById(id: Int): Job = scope.launch(block = BackendProjectViewPaneBindingClosure2x1(this, id))

  fun expandByPath(path: String): Deferred<Int> = scope.async(block = BackendProjectViewPaneBindingClosure3x1(this, path))

  fun expandByFileId(fileId: RdFileId): Deferred<Int> = scope.async(block = BackendProjectViewPaneBindingClosure4x1(this, fileId))

  fun navigate(request: RdProjectViewNavigation): Job = scope.launch(block = BackendProjectViewPaneBindingClosure5x1(this, request))

  fun dragAndDrop(request: AbstractRdProjectViewDndAction): Deferred<AbstractRdProjectViewDndResult> =
    scope.async(block = BackendProjectViewPaneBindingClosure6x1(this, request))

  fun select(id: Int?): Job = scope.launch(block = BackendProjectViewPaneBindingClosure7x1(this, id))

  fun selectFromFrontend(request: RdProjectViewSelectFromFrontend): Job =
    scope.launch(block = BackendProjectViewPaneBindingClosure8x1(this, request))

  /** Runs [action] on the event thread, as the pane's Swing code does. */
  fun runFromSwingContext(action: suspend () -> Unit): Job =
    scope.launch(Dispatchers.EDT, block = BackendProjectViewPaneBindingRunFromSwingContextClosure(action))

  fun publisher(): BackendProjectViewPaneListener = project.messageBus.syncPublisher(BackendProjectViewPaneListener.TOPIC)

  /** Shows the children of the node [id], giving each an id. */
  internal suspend fun expandByIdSuspending(id: Int) {
    // An unknown id is ignored. A known one is marked expanded before its children get ids, and
    // children that already had ids keep them.
    val node = nodeById(id) ?: return
    expandedIds.add(id)
    node.children.forEach(BackendProjectViewPaneBindingSamJavaUtilFunctionConsumerClosure0<AbstractTreeNode<*>> { idOf(it) })
  }

  /** Expands the nodes down to the file at [path]; the id of its node, or -1 when the pane doesn't show it. */
  internal suspend fun expandByPathSuspending(path: String): Int {
    // Walks down from the root one level at a time. A node whose normalized file equals the target
    // gives the result. A non-root node whose file is not an ancestor of the target ends the walk
    // with -1. Otherwise the node is expanded and the walk descends into the first child whose
    // file contains the target. Example: for /p/src/A.kt under a root on /p, the root is expanded,
    // /p/src is chosen and expanded, and /p/src/A.kt matches.
    val target = Path.of(path).normalize()
    var node: AbstractTreeNode<*> = root
    while (true) {
      val file = node.virtualFile?.let { Path.of(it.path).normalize() }
      if (file == target) return idOf(node)
      // The root is exempt, so a root with no file, or with a file off the target's path, is still
      // searched through its children.
      if (file != null && !target.startsWith(file) && node !== root) return -1
      expandByIdSuspending(idOf(node))
      // A child with no file is never chosen, and when no child matches, the walk ends with -1.
      node = node.children.firstOrNull { child -> child.virtualFile?.let { target.startsWith(Path.of(it.path).normalize()) } == true }
             ?: return -1
    }
  }

  internal suspend fun expandByIdSuspending(fileId: RdFileId): Int = expandByPathSuspending(fileId.path)

  internal suspend fun navigateSuspending(request: RdProjectViewNavigation) {
    // Ids that name no node are dropped without notice.
    val modelNodes = request.ids.mapNotNull { nodeById(it) }
    withContext(Dispatchers.EDT, BackendProjectViewPaneBindingNavigateSuspendingClosure3(modelNodes, request))
  }

  /** Checks, or makes, a move of the files of the dragged nodes into the directory of the target node. */
  internal suspend fun dragAndDropSuspending(request: AbstractRdProjectViewDndAction): AbstractRdProjectViewDndResult {
    // The checks run in order, and the first one that fails returns a rejection with its reason.
    // Only a drop moves anything; any other action is just a check.
    val target = nodeById(request.targetId)?.virtualFile?.takeIf { it.isDirectory }
                 ?: return RdProjectViewDndRejected("the target is no directory")
    // Because map is inline, this return leaves dragAndDropSuspending itself, so one source
    // without a file rejects the whole request.
    val sources = request.sourceIds.map { id -> nodeById(id)?.virtualFile ?: return RdProjectViewDndRejected("node $id has no file") }
    val targetDir = Path.of(target.path)
    // Path.startsWith compares whole name components. Dropping /p/a onto /p/a/b is rejected here,
    // while /p/ab is not counted as inside /p/a.
    if (sources.any { targetDir.startsWith(Path.of(it.path)) }) return RdProjectViewDndRejected("a directory can't move into itself")
    if (request !is RdProjectViewDndDrop) return RdProjectViewDndAccepted()
    return withContext(Dispatchers.IO) {
      try {
        // Moves each source to targetDir plus its name, one at a time. Files.move with no options
        // throws if that name already exists. An IOException partway through leaves earlier
        // sources moved, and the rejection carries the exception's message.
        sources.forEach { Files.move(Path.of(it.path), targetDir.resolve(it.name)) }
        RdProjectViewDndAccepted()
      }
      catch (e: IOException) {
        RdProjectViewDndRejected(e.message ?: e.toString())
      }
    }
  }

  internal suspend fun selectSuspending(id: Int?) {
    selectedId = id
    val modelNode = id?.let { nodeById(it) } ?: return
    withContext(Dispatchers.EDT, BackendProjectViewPaneBindingSelectSuspendingClosure6(this, modelNode))
  }

  internal suspend fun selectFromFrontend(fileId: RdFileId?, path: String?, requestFocus: Boolean) {
    // The file id's path wins over path. If both are null, or no local file exists at that path,
    // the request ends quietly.
    val file = LocalFileSystem.getInstance().findFileByPath(fileId?.path ?: path ?: return) ?: return
    val context = FileSelectInContext(project, file)
    // Selection goes ahead only when the target accepts this file.
    if (!selectInTarget.canSelect(context)) return
    withContext(Dispatchers.EDT, BackendProjectViewPaneBindingSelectFromFrontendClosure2(selectInTarget, context, requestFocus))
  }
}
