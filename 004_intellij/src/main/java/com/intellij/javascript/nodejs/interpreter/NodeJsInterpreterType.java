package com.intellij.javascript.nodejs.interpreter;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A kind of Node.js interpreter (local, downloadable, ...): it knows its interpreters and finds
 * one by its reference name.
 */
public abstract class NodeJsInterpreterType<T extends NodeJsInterpreter> {
  /**
   * NodeJsInterpreterRef searches the types registered here when no local interpreter matches.
   */
  public static final ExtensionPointName<NodeJsInterpreterType<?>> EP_NAME = ExtensionPointName.create("NodeJS.interpreterType");

  public abstract @NotNull String getName();

  /**
   * Null when this type has no interpreter of that name.
   */
  public abstract @Nullable T findByReferenceName(@NotNull String referenceName);

  public abstract @NotNull List<T> getInterpreters();

  public abstract void setInterpreters(@NotNull List<T> interpreters);

  public abstract boolean isAvailable();

  /** Lets the user add an interpreter of this type; null when nothing was added. */
  public abstract @Nullable T showAddDialog(@NotNull Project project);
}
