// Stand-in for the host platform: the view of a type's hierarchy, a Swing tree of the kind of hierarchy chosen with changeView.
package com.intellij.ide.hierarchy;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import java.awt.BorderLayout;

public abstract class TypeHierarchyBrowserBase implements HierarchyBrowser {
  protected final Project myProject;
  private final PsiElement myElement;
  private final JTree myTree = new JTree(new DefaultMutableTreeNode());
  private final JPanel myPanel = new JPanel(new BorderLayout());
  private String myCurrentViewType;

  protected TypeHierarchyBrowserBase(Project project, PsiElement element) {
    myProject = project;
    myElement = element;
    myPanel.add(new JScrollPane(myTree), BorderLayout.CENTER);
  }

  /** The supertypes of the type down to it, and its subtypes under it. */
  public static String getTypeHierarchyType() {
    return "Class";
  }

  public static String getSubtypesHierarchyType() {
    return "Subtypes";
  }

  public static String getSupertypesHierarchyType() {
    return "Supertypes";
  }

  /** Shows the hierarchy of the kind [typeName] names. */
  public void changeView(String typeName) {
    myCurrentViewType = typeName;
    // The tree is built at once on the calling thread; the platform builds it in the background.
    myTree.setModel(new DefaultTreeModel(createHierarchyTree(typeName, myElement)));
  }

  public String getCurrentViewType() {
    return myCurrentViewType;
  }

  /** The tree of [element]'s hierarchy of the kind [typeName] names. */
  protected abstract DefaultMutableTreeNode createHierarchyTree(String typeName, PsiElement element);

  public JTree getTree() {
    return myTree;
  }

  @Override
  public JComponent getComponent() {
    return myPanel;
  }
}
