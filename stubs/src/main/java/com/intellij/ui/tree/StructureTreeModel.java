// Stand-in for the host platform: a tree model over a tree structure; it reads the structure as it is when asked.
package com.intellij.ui.tree;

import com.intellij.ide.util.treeView.AbstractTreeStructure;
import com.intellij.openapi.Disposable;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StructureTreeModel<S extends AbstractTreeStructure> implements TreeModel {
  private final S myStructure;
  private final List<TreeModelListener> myListeners = new CopyOnWriteArrayList<>();

  public StructureTreeModel(S structure, Disposable parent) {
    myStructure = structure;
  }

  /** Tells the model's listeners that the whole structure changed. */
  public Promise<?> invalidateAsync() {
    Object root = getRoot();
    TreeModelEvent event = new TreeModelEvent(this, root == null ? null : new TreePath(root));
    for (TreeModelListener listener : myListeners) {
      listener.treeStructureChanged(event);
    }
    // Listeners hear of the change at once, on the calling thread, and the promise is already
    // resolved. The platform's model invalidates asynchronously.
    return Promises.resolvedPromise(null);
  }

  @Override
  public Object getRoot() {
    return myStructure.getRootElement();
  }

  @Override
  public Object getChild(Object parent, int index) {
    return myStructure.getChildElements(parent)[index];
  }

  @Override
  public int getChildCount(Object parent) {
    return myStructure.getChildElements(parent).length;
  }

  @Override
  public boolean isLeaf(Object node) {
    return getChildCount(node) == 0;
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    return Arrays.asList(myStructure.getChildElements(parent)).indexOf(child);
  }

  @Override
  public void addTreeModelListener(TreeModelListener l) {
    myListeners.add(l);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l) {
    myListeners.remove(l);
  }
}
