/*
 * Pairs a script's name with the structure of the package.json it belongs to, and gets a script
 * back from a task-tree node that holds one as its user object.
 */
package com.intellij.lang.javascript.buildTools.npm;

import com.intellij.lang.javascript.buildTools.base.JsbtTree;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A script of a package.json's "scripts" object.
 */
public final class NpmScript {
  private final NpmScriptsStructure myStructure;
  private final String myName;

  public NpmScript(@NotNull NpmScriptsStructure structure, @NotNull String name) {
    myStructure = structure;
    myName = name;
  }

  public @NotNull NpmScriptsStructure getStructure() {
    return myStructure;
  }

  public @NotNull String getName() {
    return myName;
  }

  /**
   * Leaves the type check to JsbtTree, asking it for an NpmScript user object.
   */
  public static @Nullable NpmScript getUserObject(@Nullable DefaultMutableTreeNode node) {
    return JsbtTree.getUserObject(node, NpmScript.class);
  }
}
