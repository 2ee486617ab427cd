// Stand-in for the host platform: a pane of the project view, its tree made by the pane, its selection read from the tree.
package com.intellij.ide.projectView.impl;

import com.intellij.ide.SelectInTarget;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import java.util.ArrayList;
import java.util.List;

/**
 * A pane base whose subclass sets myTree, from which getSelectedNodes reads the selection. Here
 * enableDnD and uiDataSnapshot do nothing, unlike the platform, where the first installs drag and
 * drop and the second supplies data such as the selection to actions.
 */
public abstract class AbstractProjectViewPane implements Disposable {
  protected static final com.intellij.openapi.diagnostic.Logger LOG = com.intellij.openapi.diagnostic.Logger.getInstance(AbstractProjectViewPane.class);
  protected final Project myProject;
  protected JTree myTree;

  protected AbstractProjectViewPane(Project project) {
    myProject = project;
  }

  /** A pane whose selection finishes later. */
  public interface ProjectViewPaneWithAsyncSelect {
    ActionCallback selectCB(Object element, VirtualFile file, boolean requestFocus);
  }

  public abstract String getTitle();

  public abstract String getId();

  public abstract Icon getIcon();

  public abstract int getWeight();

  public abstract JComponent createComponent();

  public abstract SelectInTarget createSelectInTarget();

  public abstract ActionCallback updateFromRoot(boolean restoreExpandedPaths);

  public abstract void select(Object element, VirtualFile file, boolean requestFocus);

  public JTree getTree() {
    return myTree;
  }

  protected void enableDnD() {
  }

  public void uiDataSnapshot(DataSink sink) {
  }

  /** The selected nodes of [type]: a tree node itself or the object that it holds. */
  public <T> List<T> getSelectedNodes(Class<T> type) {
    List<T> nodes = new ArrayList<>();
    TreePath[] paths = myTree == null ? null : myTree.getSelectionPaths();
    if (paths == null) return nodes;
    for (TreePath path : paths) {
      Object node = path.getLastPathComponent();
      if (!type.isInstance(node) && node instanceof DefaultMutableTreeNode holder) node = holder.getUserObject();
      if (type.isInstance(node)) nodes.add(type.cast(node));
    }
    return nodes;
  }

  public boolean supportsManualOrder() { return false; }
  public boolean supportsAbbreviatePackageNames() { return true; }
  public boolean supportsCompactDirectories() { return false; }
  public boolean supportsFlattenModules() { return false; }
  public boolean supportsHideEmptyMiddlePackages() { return true; }
  public boolean supportsShowExcludedFiles() { return false; }
  public boolean supportsShowLibraryContents() { return true; }
  public boolean supportsShowModules() { return true; }
  public boolean supportsFoldersAlwaysOnTop() { return true; }
  public boolean supportsSortByType() { return true; }
  public boolean supportsSortByTime() { return true; }

  @Override
  public void dispose() {
    myTree = null;
  }
}
