// Stand-in for the host platform: a dialog that shows members in a tree to choose from, with a toolbar of actions.
package com.intellij.ide.util;

import com.intellij.codeInsight.generation.ClassMember;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;
import java.awt.BorderLayout;

public class MemberChooser<T extends ClassMember> extends DialogWrapper {
  protected final JTree myTree = new JTree(new DefaultMutableTreeNode());
  protected T[] myElements;

  public MemberChooser(boolean allowEmptySelection, boolean allowMultiSelection, Project project, boolean isInsertOverrideVisible,
                       JComponent headerPanel, JComponent[] optionControls) {
    // allowEmptySelection, isInsertOverrideVisible, headerPanel and optionControls are ignored in
    // this stub; the platform's dialog uses them.
    super(project, true);
    myTree.setRootVisible(false);
    myTree.getSelectionModel().setSelectionMode(allowMultiSelection ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION
                                                                    : TreeSelectionModel.SINGLE_TREE_SELECTION);
  }

  /** Shows [elements] in the tree, one node each. */
  public void resetElements(T[] elements) {
    myElements = elements;
    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    for (T element : elements) root.add(new DefaultMutableTreeNode(element.getText()));
    myTree.setModel(new DefaultTreeModel(root));
  }

  /** Puts the actions of the toolbar into [group]; none by default. */
  protected void fillToolbarActions(DefaultActionGroup group) {
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JScrollPane(myTree), BorderLayout.CENTER);
    return panel;
  }

  @Override
  protected void init() {
    fillToolbarActions(new DefaultActionGroup());
    super.init();
  }
}
