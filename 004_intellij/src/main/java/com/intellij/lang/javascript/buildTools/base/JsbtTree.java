package com.intellij.lang.javascript.buildTools.base;

import com.intellij.ui.treeStructure.Tree;
import com.intellij.util.ObjectUtils;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The tree of a task tree view: build file nodes with their task nodes below.
 */
public final class JsbtTree extends Tree {
  public JsbtTree(@NotNull TreeModel model) {
    super(model);
  }

  public static @Nullable <T> T getUserObject(@Nullable DefaultMutableTreeNode node, @NotNull Class<T> userObjectClass) {
    // Gives null for a null node or for a user object of another class, instead of throwing.
    return node != null ? ObjectUtils.tryCast(node.getUserObject(), userObjectClass) : null;
  }
}
