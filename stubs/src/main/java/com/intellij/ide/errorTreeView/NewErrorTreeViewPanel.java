// Stand-in for the host platform: a panel that lists messages as a plain Swing tree, the root's children being the messages.
package com.intellij.ide.errorTreeView;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.util.ui.StatusText;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import java.awt.BorderLayout;

public class NewErrorTreeViewPanel extends JPanel implements Disposable {
  protected final Project myProject;
  protected final Tree myTree;
  private final ErrorViewStructure myErrorViewStructure = new ErrorViewStructure();

  public NewErrorTreeViewPanel(Project project, String helpId, boolean createExitAction, boolean createToolbar) {
    super(new BorderLayout());
    myProject = project;
    myTree = new Tree(new DefaultTreeModel(new DefaultMutableTreeNode()));
    myTree.setRootVisible(false);
    add(new JScrollPane(myTree), BorderLayout.CENTER);
  }

  /** The data of [dataId] that the panel gives its actions; the plain panel gives none. */
  public Object getData(String dataId) {
    return null;
  }

  public ErrorViewStructure getErrorViewStructure() {
    return myErrorViewStructure;
  }

  public void addMessage(int type, String[] text, VirtualFile file, int line, int column, Object data) {
    myErrorViewStructure.addMessage(new ErrorTreeElement(type, text, file, line, column));
  }

  /** Shows the messages that the structure holds now. */
  public void updateTree() {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    for (ErrorTreeElement element : myErrorViewStructure.getElements()) {
      root.add(new DefaultMutableTreeNode(element, false));
    }
    ((DefaultTreeModel)myTree.getModel()).setRoot(root);
  }

  public StatusText getEmptyText() {
    return myTree.getEmptyText();
  }

  public ErrorTreeElement getSelectedErrorTreeElement() {
    TreePath path = myTree.getSelectionPath();
    Object node = path == null ? null : path.getLastPathComponent();
    return node instanceof DefaultMutableTreeNode treeNode && treeNode.getUserObject() instanceof ErrorTreeElement element ? element : null;
  }

  public void close() {
  }

  @Override
  public void dispose() {
  }
}
