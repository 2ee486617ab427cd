/*
 * Holds remote interpreters in a plain list and finds one by exact reference name, taking the
 * first match in list order. It reports itself unavailable and has no add dialog, so the list
 * changes only through setInterpreters, which copies its argument.
 */
package com.intellij.javascript.nodejs.interpreter.remote;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterType;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The interpreters on other machines. No remote targets are configured here, so it starts with none.
 */
public final class NodeJsRemoteInterpreterType extends NodeJsInterpreterType<NodeJsRemoteInterpreter> {
  private static final NodeJsRemoteInterpreterType INSTANCE = new NodeJsRemoteInterpreterType();

  /**
   * setInterpreters replaces this list rather than editing it in place.
   */
  private List<NodeJsRemoteInterpreter> myInterpreters = new ArrayList<>();

  public static @NotNull NodeJsRemoteInterpreterType getInstance() {
    return INSTANCE;
  }

  /** Whether [ref] names one of the remote interpreters. */
  public boolean isRemoteReference(@NotNull NodeJsInterpreterRef ref) {
    // This delegates to the lookup, so while the list is empty every ref counts as non-remote.
    return findByReferenceName(ref.getReferenceName()) != null;
  }

  @Override
  public @NotNull String getName() {
    return "Remote";
  }

  @Override
  public @Nullable NodeJsRemoteInterpreter findByReferenceName(@NotNull String referenceName) {
    return myInterpreters.stream().filter(it -> it.getReferenceName().equals(referenceName)).findFirst().orElse(null);
  }

  @Override
  public @NotNull List<NodeJsRemoteInterpreter> getInterpreters() {
    // The live list is returned, so a caller that edits it changes this type's contents.
    return myInterpreters;
  }

  @Override
  public void setInterpreters(@NotNull List<NodeJsRemoteInterpreter> interpreters) {
    // The argument is copied so that later changes to the caller's list don't show through.
    myInterpreters = new ArrayList<>(interpreters);
  }

  @Override
  public boolean isAvailable() {
    return false;
  }

  @Override
  public @Nullable NodeJsRemoteInterpreter showAddDialog(@NotNull Project project) {
    return null;
  }
}
