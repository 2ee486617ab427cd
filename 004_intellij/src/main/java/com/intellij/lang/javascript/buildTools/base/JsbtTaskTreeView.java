/*
 * Shows a Swing tree filled from the service's file manager. rebuild clears the hidden root and
 * adds one node per build file, holding its cached structure or an empty one. It lets the subclass
 * add task nodes, sorts them recursively by the current mode, reloads the model and expands the
 * build files that have tasks. init must run once before use: it installs the renderer, mouse and
 * key bindings, then does the first rebuild. Running goes from a subclass-built task set to
 * JsbtExecutor, after which the registered callbacks fire. Subclasses decide node content, order,
 * rendering and navigation.
 */
package com.intellij.lang.javascript.buildTools.base;

import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.treeStructure.Tree;

import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The task tree of one build tool: a node per build file of the tool's file manager, with the build file's tasks below.
 * Enter or a double click runs the selected tasks, F4 jumps to the selected task's source.
 */
public abstract class JsbtTaskTreeView implements Disposable {
  private final JsbtService myService;
  private final Project myProject;
  /**
   * Hidden by init (setRootVisible false), so the build file nodes appear as the top level.
   */
  private final DefaultMutableTreeNode myRoot = new DefaultMutableTreeNode();
  private final DefaultTreeModel myModel = new DefaultTreeModel(myRoot);
  private final JsbtTree myTree = new JsbtTree(myModel);
  /**
   * Copy-on-write, so runSelectedTasks iterates over a snapshot, and adding or clearing callbacks
   * meanwhile does not disturb that loop.
   */
  private final List<Runnable> myActionCallbacks = new CopyOnWriteArrayList<>();
  /**
   * Starts as definition order. setSortingMode replaces it and rebuilds, so the new order shows at
   * once.
   */
  private JsbtSortingMode mySortingMode = JsbtSortingMode.DEFINITION_ORDER;

  protected JsbtTaskTreeView(@NotNull JsbtService service, @NotNull Project project, @Nullable String layoutPlace) {
    myService = service;
    myProject = project;
  }

  /**
   * Rebuilding comes last, so the first nodes are drawn with the custom renderer already
   * installed.
   */
  public void init() {
    myTree.setRootVisible(false);
    myTree.setShowsRootHandles(true);
    myTree.setCellRenderer(new ColoredTreeCellRenderer() {
      @Override
      public void customizeCellRenderer(@NotNull JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
                                        boolean hasFocus) {
        // The root is skipped because it is hidden and carries no structure.
        if (value instanceof DefaultMutableTreeNode node && node != myRoot) {
          customizeCell(myProject, this, node);
        }
      }
    });
    myTree.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // Only a double click runs tasks. A single click just changes the selection.
        if (e.getClickCount() == 2) {
          runSelectedTasks();
        }
      }
    });
    // WHEN_FOCUSED: Enter and F4 act only while the tree itself has focus.
    myTree.registerKeyboardAction(e -> runSelectedTasks(), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
    myTree.registerKeyboardAction(e -> jumpToSource(), KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), JComponent.WHEN_FOCUSED);
    rebuild();
  }

  public @NotNull Tree getComponent() {
    return myTree;
  }

  public void setSortingMode(@NotNull JsbtSortingMode sortingMode) {
    mySortingMode = sortingMode;
    rebuild();
  }

  /**
   * Lists the build files again, each with the last structure listed for it, or an empty one while it has none.
   */
  public void rebuild() {
    // Clearing first keeps repeated rebuilds from stacking duplicate build file nodes.
    myRoot.removeAllChildren();
    JsbtFileManager fileManager = myService.getFileManager();
    for (VirtualFile buildfile : fileManager.getBuildfiles()) {
      JsbtFileStructure structure = fileManager.getCachedStructure(buildfile);
      // A build file with no cached structure still gets a node, backed by an empty structure from
      // the service.
      if (structure == null) {
        structure = myService.createEmptyFileStructure(buildfile);
      }
      // Called for every structure on every rebuild, cached or newly created.
      structure.updateInBackground(myProject);
      DefaultMutableTreeNode buildfileNode = new DefaultMutableTreeNode(structure, true);
      addBuildfileChildren(buildfileNode, structure);
      // Only the task nodes under a build file are sorted. The build file nodes keep the file
      // manager's order.
      sortChildren(buildfileNode);
      myRoot.add(buildfileNode);
    }
    // Must come before expanding: reloading the model resets the tree's expansion, so earlier
    // expandPath calls would be lost.
    myModel.reload();
    for (int i = 0; i < myRoot.getChildCount(); i++) {
      DefaultMutableTreeNode buildfileNode = (DefaultMutableTreeNode)myRoot.getChildAt(i);
      if (hasTaskNodes(buildfileNode)) {
        myTree.expandPath(new TreePath(buildfileNode.getPath()));
      }
    }
  }

  /**
   * Sorts depth first: each child's own subtree is ordered before the child is placed. Then the
   * children are re-added in sorted order. List.sort is stable, so nodes that compareNodes rates
   * equal keep the order the subclass added them in.
   */
  private void sortChildren(@NotNull DefaultMutableTreeNode node) {
    List<DefaultMutableTreeNode> children = new ArrayList<>();
    for (int i = 0; i < node.getChildCount(); i++) {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
      sortChildren(child);
      children.add(child);
    }
    children.sort((node1, node2) -> compareNodes(node1, node2, mySortingMode));
    node.removeAllChildren();
    children.forEach(node::add);
  }

  /**
   * Returns an empty list when nothing is selected. Path ends that are not DefaultMutableTreeNode
   * are left out.
   */
  public @NotNull List<DefaultMutableTreeNode> getSelectedNodes() {
    TreePath[] paths = myTree.getSelectionPaths();
    if (paths == null) {
      return Collections.emptyList();
    }
    List<DefaultMutableTreeNode> nodes = new ArrayList<>();
    for (TreePath path : paths) {
      if (path.getLastPathComponent() instanceof DefaultMutableTreeNode node) {
        nodes.add(node);
      }
    }
    return nodes;
  }

  /**
   * The callback runs each time the view has run tasks.
   */
  public void addActionCallback(@NotNull Runnable callback) {
    myActionCallbacks.add(callback);
  }

  /**
   * When the subclass builds no task set, nothing runs and no callback fires.
   */
  private void runSelectedTasks() {
    JsbtTaskSet taskSet = createTaskSetFromSelectedNodes();
    if (taskSet == null) {
      return;
    }
    new JsbtExecutor(myProject, myService, taskSet).execute(DefaultRunExecutor.getRunExecutorInstance());
    myActionCallbacks.forEach(Runnable::run);
  }

  /**
   * Acts only when exactly one node is selected. With none or several, F4 does nothing.
   */
  private void jumpToSource() {
    List<DefaultMutableTreeNode> nodes = getSelectedNodes();
    if (nodes.size() == 1) {
      Navigatable navigatable = createJumpToSourceDescriptor(myProject, nodes.get(0));
      if (navigatable != null && navigatable.canNavigate()) {
        navigatable.navigate(true);
      }
    }
  }

  @Override
  public void dispose() {
    // Only the callbacks are released here. The tree and model stay as they are.
    myActionCallbacks.clear();
  }

  protected abstract void addBuildfileChildren(@NotNull DefaultMutableTreeNode buildfileTreeNode, @NotNull JsbtFileStructure structure);

  protected abstract int compareNodes(@NotNull DefaultMutableTreeNode node1, @NotNull DefaultMutableTreeNode node2,
                                      @NotNull JsbtSortingMode sortingMode);

  protected abstract boolean hasTaskNodes(@NotNull DefaultMutableTreeNode buildfileTreeNode);

  protected abstract void customizeCell(@NotNull Project project, @NotNull ColoredTreeCellRenderer renderer,
                                        @NotNull DefaultMutableTreeNode node);

  protected abstract @Nullable String getPersistentId(@NotNull DefaultMutableTreeNode node);

  protected abstract @Nullable String getPresentableTaskName(@NotNull DefaultMutableTreeNode node);

  protected abstract @Nullable JsbtTaskSet createTaskSetFromSelectedNodes();

  protected abstract @Nullable Navigatable createJumpToSourceDescriptor(@NotNull Project project, @NotNull DefaultMutableTreeNode node);

  protected boolean shouldShowSettingMenuItem() {
    return true;
  }
}
