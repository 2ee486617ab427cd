/*
 * Shows the thin client's project view as a tree pane. The pane's data comes from a
 * ThinClientTreeModel built from the binding and wrapped in an AsyncTreeModel, and it waits on
 * that model's promises. createComponent builds the tree, input handlers, drag-and-drop and popup
 * menu once. Until it has run, updateFromRoot and updatePresentationsFromRoot do nothing. The
 * refresh methods walk the async model with a TreeVisitor and pass the paths they find to the
 * underlying model. The select methods make a path visible, select it, and fall back to a
 * file-based select-in target. Strings used by the pane come from packed tables in the companion
 * object and are decoded and cached on first request.
 */
package com.jetbrains.thinclient.projectView

import com.intellij.icons.AllIcons
import com.intellij.ide.actions.OpenInRightSplitActionProvider
import com.intellij.ide.dnd.DnDManager
import com.intellij.ide.projectView.impl.AbstractProjectViewPane
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.CommonShortcuts
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.util.ActionCallback
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.PopupHandler
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.TreeUIHelper
import com.intellij.ui.tree.AsyncTreeModel
import com.intellij.ui.tree.RestoreSelectionListener
import com.intellij.ui.tree.TreeVisitor
import com.intellij.util.EditSourceOnDoubleClickHandler
import com.intellij.util.application
import com.intellij.util.ui.tree.TreeUtil
import com.jetbrains.rd.ui.icons.fromModel
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.thinclient.projectView.dnd.ThinClientDnDSource
import com.jetbrains.thinclient.projectView.dnd.ThinClientDnDTarget
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.Promises
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JTree
import javax.swing.SwingUtilities
import javax.swing.ToolTipManager
import javax.swing.tree.TreePath

internal class ThinClientProjectViewPane(val binding: ThinClientProjectViewPaneBinding, ) :
  AbstractProjectViewPane(binding.project), AbstractProjectViewPane.ProjectViewPaneWithAsyncSelect {
  override fun getWeight(): Int = binding.model.weight

  override fun getTitle(): String = binding.model.name

  override fun getId(): String = binding.model.id

  /**
   * Uses the icon sent in the binding model, falling back to the platform's project tool window
   * icon when the model carries none.
   */
  override fun getIcon(): Icon {
    return binding.model.icon?.fromModel() ?: AllIcons.Toolwindows.ToolWindowProject
  }

  /**
   * The plain model owns the node data and is the object that gets invalidated and refreshed. The
   * AsyncTreeModel on the next line wraps it for the JTree, with this pane as its disposal parent.
   */
  private val myTreeModel = ThinClientTreeModel(binding)
  private val myAsyncTreeModel = AsyncTreeModel(myTreeModel, true, this)
  private var myPanel: JComponent? = null

  val model: ThinClientTreeModel = myTreeModel

  val selectInTarget: ThinClientProjectViewSelectInTarget = ThinClientProjectViewSelectInTarget(this)
  /**
   * Holds the live tree so observers can react to it. It is set once the tree exists and reset to
   * null in dispose.
   */
  val treeProperty = Property<JTree?>(null)

  /**
   * Every view-option capability reports false, including manual order, compaction, module,
   * library and sorting options.
   */
  override fun supportsManualOrder(): Boolean = false
  override fun supportsAbbreviatePackageNames(): Boolean = false
  override fun supportsCompactDirectories(): Boolean = false
  override fun supportsFlattenModules(): Boolean = false
  override fun supportsHideEmptyMiddlePackages(): Boolean = false
  override fun supportsShowExcludedFiles(): Boolean = false
  override fun supportsShowLibraryContents(): Boolean = false
  override fun supportsShowModules(): Boolean = false
  override fun supportsFoldersAlwaysOnTop(): Boolean = false
  override fun supportsSortByType(): Boolean = false
  override fun supportsSortByTime(): Boolean = false

  override fun createComponent(): JComponent {
    // The tree is built only on the first call. Later calls reuse it and only refresh or create
    // the surrounding scroll pane.
    if (myTree == null) {
      myTree = ThinClientProjectViewTree(myProject, myAsyncTreeModel).apply {
        // The component name is the pane id followed by a suffix produced by decodeString.
        name = getId() + decodeString(-1243198950 - -(-26393).toChar().code, 1243198950 - (-19119).toChar().code, 79346468985329L.toInt())
        isRootVisible = false
        setShowsRootHandles(true)
        TreeUtil.installActions(this)
        ToolTipManager.sharedInstance().registerComponent(this)
        // Adds the platform's double-click-to-open-source handling. The anonymous subclass adds no
        // behaviour of its own.
        object : EditSourceOnDoubleClickHandler.TreeMouseListener(this) {
        }.installOn(this)
      }
      // These steps read the tree through the inherited accessor, so they must come after myTree
      // is assigned above.
      initTreeHandlers()
      enableDnD()
      TreeUIHelper.getInstance().installTreeSpeedSearch(tree)
      treeProperty.set(tree)
      tree.addMouseListener(object : MouseAdapter() {
        override fun mousePressed(e: MouseEvent?) {
          // Handles only plain presses, meaning no popup trigger and no Ctrl or Shift, so
          // multi-selection gestures keep their default behaviour.
          if (!e!!.isPopupTrigger && !e.isControlDown && !e.isShiftDown) {
            val tree = e.component as JTree
            val row = tree.getRowForLocation(e.x, e.y)
            val treePath = tree.getPathForLocation(e.x, e.y)
            // A press below the last row gives row -1, and the selection is cleared.
            if (row < 0) TreeUtil.selectPaths(tree, listOf())
            else if (treePath != null) {
              val selectionRows = tree.selectionRows ?: return
              // If the selection is exactly the pressed row, the path is set again. For example,
              // with rows [3] selected, a press on row 3 reselects it. With rows [3, 5] selected,
              // nothing happens here.
              if (selectionRows.any { it == row } && selectionRows.size == 1) {
                // Special case - Re-select path after mouse-press.
                tree.selectionPath = treePath
              }
            }
          }
        }
      })
      // Restores a sensible selection when selected nodes disappear from the model.
      tree.addTreeSelectionListener(RestoreSelectionListener())
      // The popup actions come from the binding model, and the place name comes from decodeString.
      PopupHandler.installPopupMenu(tree, binding.model.popupActionGroup,
        decodeString(-1243198950 - -(-26388).toChar().code, -1243198950 - -21208, 79346468985329L.toInt()))
    }
    if (myPanel == null) {
      myPanel = ScrollPaneFactory.createScrollPane(tree)
    } else {
      // When the panel already exists, its Swing UI delegates are refreshed instead of building a
      // new scroll pane.
      SwingUtilities.updateComponentTreeUI(myPanel)
    }
    return myPanel!!
  }

  override fun dispose() {
    // The tree reference is published as null before the base class tears the pane down.
    treeProperty.set(null)
    super.dispose()
  }

  private fun initTreeHandlers() {
    // Escape cancels a pending cut by clearing the shared cut marker and invalidating the whole
    // model so the marked nodes redraw. It is enabled only while the marker holds entries.
    object : DumbAwareAction() {
      override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.EDT

      override fun actionPerformed(e: AnActionEvent) {
        ThinClientCopyPasteProvider.cutMarker.clear()
        updateFromRoot()
      }

      override fun update(e: AnActionEvent) {
        e.presentation.isEnabled = ThinClientCopyPasteProvider.cutMarker.any()
      }
    }.also { it.registerCustomShortcutSet(CommonShortcuts.ESCAPE, tree) }

    // Enter navigates to the IDs the event resolves as navigatable and requests focus. It is
    // disabled when there are none.
    object : DumbAwareAction() {
      override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.EDT

      override fun actionPerformed(e: AnActionEvent) {
        binding.navigate(e.navigatableIDs, requestFocus = true)
      }

      override fun update(e: AnActionEvent) {
        e.presentation.isEnabled = e.navigatableIDs.isNotEmpty()
      }
    }.also { it.registerCustomShortcutSet(CommonShortcuts.ENTER, tree) }
  }

  override fun uiDataSnapshot(sink: DataSink) {
    super.uiDataSnapshot(sink)
    // One shared provider object serves delete, copy, cut and paste for this pane.
    sink[PlatformDataKeys.DELETE_ELEMENT_PROVIDER] = ThinClientCopyPasteProvider
    sink[PlatformDataKeys.COPY_PROVIDER] = ThinClientCopyPasteProvider
    sink[PlatformDataKeys.CUT_PROVIDER] = ThinClientCopyPasteProvider
    sink[PlatformDataKeys.PASTE_PROVIDER] = ThinClientCopyPasteProvider

    // Both arrays come from the same current selection. The single-item keys are set only when
    // exactly one entry exists, and the file array is null rather than empty when no node has a
    // file.
    val selectedNode = getSelectedNodes()
    val selectedFiles = getSelectedVirtualFiles()

    sink[PlatformCoreDataKeys.SELECTED_ITEM] = selectedNode.singleOrNull()
    sink[PlatformCoreDataKeys.SELECTED_ITEMS] = selectedNode
    sink[CommonDataKeys.VIRTUAL_FILE] = selectedFiles.singleOrNull()
    sink[CommonDataKeys.VIRTUAL_FILE_ARRAY] = selectedFiles.takeIf { it.isNotEmpty() }
    // The right-split provider always reports that it can open. It navigates the event's IDs with
    // isSplit set and always returns true.
    sink[OpenInRightSplitActionProvider.DATA_KEY] = object : OpenInRightSplitActionProvider {
      override fun canOpenInRightSplit(e: AnActionEvent): Boolean = true
      override fun openInRightSplit(e: AnActionEvent): Boolean {
        binding.navigate(e.navigatableIDs, requestFocus = true, isSplit = true)
        return true
      }
    }
  }

  override fun enableDnD() {
    // Drag-and-drop is skipped in headless runs, when the model disables it, or when the registry
    // flag named by decodeString is off.
    if (application.isHeadlessEnvironment) return
    if (!binding.model.dndEnabled) return

    val thinClientDnD = Registry.`is`(decodeString(-1529324760 + -(-10787).toChar().code, -1529324760 - 28352, 11439027290038L.toInt()))
    if (thinClientDnD) {
      // The tree and the pane-bound source and target are registered together, so dragging and
      // dropping both use this pane.
      tree.dragEnabled = true
      val target = ThinClientDnDTarget(this)
      val source = ThinClientDnDSource(this)
      val dndManager = DnDManager.getInstance()
      dndManager.registerSource(source, tree)
      dndManager.registerTarget(target, tree)
    }
  }

  override fun createSelectInTarget(): ThinClientProjectViewSelectInTarget = selectInTarget

  /**
   * The restoreExpandedPaths argument is ignored and every request goes through the full
   * invalidate.
   */
  override fun updateFromRoot(restoreExpandedPaths: Boolean): ActionCallback = updateFromRoot()

  fun updateFromRoot(): ActionCallback {
    // Returns REJECTED before the tree exists. Otherwise it invalidates the model and reports DONE
    // at once, without waiting for the reload to finish.
    if (myTree == null) return ActionCallback.REJECTED
    myTreeModel.invalidate()
    return ActionCallback.DONE
  }

  /**
   * Refreshes the presentations of all currently loaded nodes without
   * [invalidating][ThinClientTreeModel.invalidate] the whole model.
   */
  fun updatePresentationsFromRoot() {
    if (myTree == null) return
    myTreeModel.runOrInvokeLater {
      // Passes false so only already loaded nodes are visited. Every visited path is collected
      // because the visitor always continues. The collected paths are then refreshed without a
      // structure change.
      val treePaths = mutableListOf<TreePath>()
      val promise = myAsyncTreeModel.accept(TreeVisitor { treePath -> treePaths += treePath; TreeVisitor.Action.CONTINUE }, false)
      promise.onSuccess { myTreeModel.refresh(treePaths, false) }
    }
  }

  /**
   * Refreshes the [TreePath] found by [visitor] in the [ThinClientTreeModel].
   *
   * @param visitor The visitor passed to [AsyncTreeModel.accept] to find the [TreePath] to refresh.
   */
  fun refresh(visitor: TreeVisitor, allowLoading: Boolean, structure: Boolean) {
    myTreeModel.runOrInvokeLater {
      // allowLoading decides whether unloaded children may be fetched while searching. A null
      // result means nothing matched, and nothing is refreshed.
      myAsyncTreeModel.accept(visitor, allowLoading).onSuccess {
        if (it == null) return@onSuccess
        myTreeModel.refresh(listOf(it), structure)
      }
    }
  }

  /**
   * @param element the node element to be selected.
   * @param file if [element] can't be selected, we instead fall back to selecting the [file].
   * @param requestFocus whether we want this node selected including focusing the project views tree component.
   */
  override fun select(
    element: Any?,
    file: VirtualFile?,
    requestFocus: Boolean,
  ) {
    selectCB(element, file, requestFocus)
  }

  /**
   * @param element the node element to be selected.
   * @param file if [element] can't be selected, we instead fall back to selecting the [file].
   * @param requestFocus whether we want this node selected including focusing the project views tree component.
   */
  override fun selectCB(
    element: Any?,
    file: VirtualFile?,
    requestFocus: Boolean,
  ): ActionCallback {
    // This callback is completed by one of the branches below and returned to the caller.
    val actionCallback = ActionCallback()
    val isMatching =
      element is ThinClientProjectViewNode && element.id != null
    // The when expression yields a promise, and the shared onError below runs for a failed node
    // select as well as for the cancelled promise.
    when {
      isMatching -> {
        element as ThinClientProjectViewNode
        // Only nodes with a non-null id are selected by id. A select whose path resolves to null
        // still completes the callback as done.
        select(element.id!!.toInt(), requestFocus).onSuccess {
          actionCallback.setDone()
        }
      }
      else -> {
        // A cancelled promise sends elements that are not matching nodes straight to the file
        // fallback.
        Promises.cancelledPromise()
      }
    }.onError {
      // Without a file the callback is rejected. Otherwise the result of the select-in target
      // decides done or rejected.
      when (file) {
        null -> actionCallback.setRejected()
        else -> {
          selectInTarget
            .selectIn(myProject, file, requestFocus)
            .onSuccess { actionCallback.setDone() }
            .onError { actionCallback.setRejected() }
        }
      }
    }

    return actionCallback
  }

  /**
   * We call [TreeUtil.promiseMakeVisible] internally which returns
   * the [Promise] that can be accessed by the caller if certain logic is dependant on it finishing.
   *
   * @param id of the target [ThinClientProjectViewNode] of this operation, we construct it into a
   * [visitor][ThinClientTreeVisitor] based on this Id.
   * @param requestFocus whether we want this node selected including focusing the project views tree component.
   * @return the operations target [Promise] object.
   * @see select
   */
  fun select(id: Int, requestFocus: Boolean): Promise<TreePath?> {
    // Builds a visitor that searches the binding model for the node with this id.
    val visitor = ThinClientTreeVisitor(binding.model, id)
    // Logs the id and focus flag only when debug logging is on, so the decoded parts are not built
    // otherwise.
    if (LOG.isDebugEnabled) LOG.debug(
      decodeString(49282320 - (-7569).toChar().code, -49282320 - -(-7592).toChar().code, 103581677051968L.toInt()) + id +
        decodeString(49282320 - (-7568).toChar().code, -49282320 - -(-28433).toChar().code, 103581677051968L.toInt()) + requestFocus,
      null)

    return select(visitor, requestFocus)
  }

  /**
   * We call [TreeUtil.promiseMakeVisible] internally which returns
   * the [Promise] that can be accessed by the caller if certain logic is dependant on it finishing.
   *
   * @param visitor The visitor tree visitor used to find the target [ThinClientProjectViewNode].
   * @param requestFocus whether we want this node selected including focusing the project views tree component.
   * @return the operations target [Promise] object.
   * @see select
   */
  fun select(visitor: TreeVisitor, requestFocus: Boolean): Promise<TreePath?> =
    TreeUtil.promiseMakeVisible(tree, visitor).onSuccess { path: TreePath? ->
      if (path == null) return@onSuccess
      // The path is selected only after promiseMakeVisible has expanded its parents, and focus
      // moves only when requested.
      TreeUtil.selectPath(tree, path)
      if (requestFocus)
        tree.requestFocus()
    }

  private fun getSelectedNodes(): Array<AbstractTreeNode<*>> {
    // Collects the selected nodes of type AbstractTreeNode through the inherited selection lookup.
    val nodes = super.getSelectedNodes(AbstractTreeNode::class.java)
    return nodes.toTypedArray()
  }

  private fun getSelectedVirtualFiles(): Array<VirtualFile> {
    // Nodes that are not thin client nodes, or that carry no virtual file, are skipped.
    val files = getSelectedNodes().mapNotNull { (it as? ThinClientProjectViewNode)?.virtualFile }
    return files.toTypedArray()
  }

  companion object {
    // Strings are kept encoded and decoded on first use.
    private val SEGMENT_KEY = intArrayOf(31, 30, 94, 110, 47, 11, 16)

    /**
     * The low byte of a packed string's first char picks the seed that both key bytes are offset
     * by in decodeString.
     */
    private val SEED_TABLE = intArrayOf(
      180, 38, 117, 11, 169, 241, 212, 64, 253, 7,
      130, 96, 118, 201, 251, 2, 177, 176, 23, 183,
      186, 134, 27, 175, 246, 63, 37, 98, 82, 9,
      131, 149, 41, 99, 208, 52, 190, 189, 10, 198,
      229, 240, 144, 126, 59, 156, 146, 244, 14, 249,
      158, 128, 66, 225, 24, 94, 90, 138, 218, 188,
      252, 103, 43, 239, 36, 125, 215, 238, 164, 192,
      217, 13, 73, 33, 195, 61, 6, 25, 170, 237,
      35, 233, 248, 191, 71, 83, 65, 155, 111, 113,
      16, 205, 89, 182, 67, 114, 213, 157, 178, 91,
      154, 119, 166, 236, 3, 44, 199, 172, 123, 150,
      31, 163, 159, 211, 120, 250, 68, 185, 132, 139,
      60, 47, 21, 8, 87, 197, 115, 124, 51, 129,
      15, 167, 75, 136, 135, 78, 56, 145, 116, 207,
      232, 5, 109, 242, 62, 106, 224, 222, 77, 137,
      80, 55, 45, 49, 160, 202, 40, 200, 243, 152,
      209, 18, 70, 223, 142, 168, 102, 34, 184, 12,
      30, 100, 105, 72, 226, 235, 107, 161, 1, 54,
      69, 74, 231, 187, 230, 50, 193, 228, 234, 26,
      216, 173, 194, 214, 58, 181, 84, 110, 79, 141,
      210, 29, 133, 174, 179, 140, 221, 81, 203, 121,
      196, 88, 48, 95, 76, 53, 127, 4, 148, 20,
      17, 162, 247, 86, 97, 122, 206, 85, 104, 108,
      227, 28, 19, 254, 245, 22, 165, 42, 32, 143,
      93, 101, 220, 112, 151, 171, 0, 204, 39, 255,
      92, 153, 46, 147, 219, 57,
    )

    /**
     * Fills 25 slots with two segment passes. The second pass starts at the index the first pass
     * returns, so together the passes fill the array in order.
     */
    private val packedStrings: Array<String?> = arrayOfNulls<String>(25).also {
      val next = unpackSegment("", 7, 15, it, 0)
      unpackSegment("", 4, 16, it, next)
    }

    /**
     * Caches each decoded string by its index so the work is done once per string.
     */
    private val decodedStrings = arrayOfNulls<String>(25)

    /**
     * Reads consecutive chunks. The first chunk is firstLength chars long, and each later chunk is
     * preceded by one char whose code gives its length. Each char is XORed with mask XOR
     * SEGMENT_KEY[j % 7], where j is the position within the chunk. The method returns the next
     * free index in the array.
     */
    private fun unpackSegment(data: String, firstLength: Int, mask: Int, into: Array<String?>, start: Int): Int {
      var count = start
      var length = firstLength
      var offset = 0
      while (true) {
        val chars = data.substring(offset, offset + length).toCharArray()
        for (j in chars.indices) {
          chars[j] = (chars[j].code xor (mask xor SEGMENT_KEY[j % 7])).toChar()
        }
        into[count++] = String(chars).intern()
        offset += length
        // Stops once the offset reaches the end of the data. Otherwise it reads the next chunk's
        // length prefix and steps past it.
        if (offset >= data.length) return count
        length = data[offset].code
        offset++
      }
    }

    private fun decodeString(selector: Int, keyBits: Int, salt: Int): String {
      // Mixes selector and salt into a 16-bit index. The result must fall in 0 until 25 to address
      // both arrays.
      val index = (selector xor salt xor 0xfffffaf3.toInt()) and 0xffff
      decodedStrings[index]?.let { return it }
      val chars = packedStrings[index]!!.toCharArray()
      val seed = SEED_TABLE[chars[0].code and 0xff]
      // Takes the even key from the low byte and the odd key from the second byte of key, each
      // minus the seed and wrapped into 0..255. For example, a low byte of 10 with seed 180 gives
      // -170, plus 256 = 86.
      val key = keyBits xor salt
      var evenKey = (key and 0xff) - seed
      if (evenKey < 0) evenKey += 256
      var oddKey = ((key and 0xffff) ushr 8) - seed
      if (oddKey < 0) oddKey += 256
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // Rotates the key byte right by 3 and mixes in the decoded char, so each later char
          // depends on earlier ones. For example, 86 rotates to 202 before the XOR.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      // Interning and caching the result makes repeat calls return the same instance without
      // decoding again.
      val decoded = String(chars).intern()
      decodedStrings[index] = decoded
      return decoded
    }
  }
}
