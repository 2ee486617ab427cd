/*
 * Holds the scripts of one package.json for the task tree, and gives their names as the build
 * file's task names.
 */
package com.intellij.lang.javascript.buildTools.npm;

import com.intellij.lang.javascript.buildTools.base.JsbtFileStructure;
import com.intellij.lang.javascript.buildTools.base.JsbtTree;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The scripts of one package.json, in the order the file lists them.
 */
public final class NpmScriptsStructure extends JsbtFileStructure {
  /**
   * Volatile and replaced whole, never changed in place, so a reader on another thread sees either
   * the old list or the new one. It is empty until setScripts is called.
   */
  private volatile List<NpmScript> myScripts = List.of();

  public NpmScriptsStructure(@NotNull VirtualFile packageJson) {
    super(packageJson);
  }

  public @NotNull List<NpmScript> getScripts() {
    return myScripts;
  }

  public void setScripts(@NotNull List<NpmScript> scripts) {
    // List.copyOf makes an immutable copy, so later changes to the caller's list don't show here;
    // it rejects null elements.
    myScripts = List.copyOf(scripts);
  }

  @Override
  public @NotNull List<String> getTaskNames() {
    return ContainerUtil.map(myScripts, NpmScript::getName);
  }

  public static @Nullable NpmScriptsStructure getUserObject(@Nullable DefaultMutableTreeNode node) {
    return JsbtTree.getUserObject(node, NpmScriptsStructure.class);
  }
}
