/*
 * A value type naming an interpreter by a string, equal and hashed by that string alone. resolve
 * follows the "project" alias to the project's manager. resolveWithoutAliases returns null for
 * that alias and otherwise asks the local type first, then each registered interpreter type in
 * extension order, taking the first match. Because the local type accepts any absolute path, an
 * absolute name always resolves locally and never reaches the registered types.
 */
package com.intellij.javascript.nodejs.interpreter;

import com.intellij.execution.ExecutionException;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreterType;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.project.Project;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Names an interpreter: "project" (the project's interpreter), "node" (node from PATH), or a path
 * to a node executable.
 */
public final class NodeJsInterpreterRef {
  public static final String PROJECT_REF_NAME = "project";

  private final String myReferenceName;

  private NodeJsInterpreterRef(@NotNull String referenceName) {
    myReferenceName = referenceName;
  }

  /** The interpreter of that name; the project's when no name is given. */
  public static @NotNull NodeJsInterpreterRef create(@Nullable String referenceName) {
    // A null name is read as the project alias, so a missing setting yields the project's
    // interpreter.
    return referenceName == null ? createProjectRef() : new NodeJsInterpreterRef(referenceName);
  }

  public static @NotNull NodeJsInterpreterRef create(@NotNull NodeJsInterpreter interpreter) {
    return interpreter.toRef();
  }

  public static @NotNull NodeJsInterpreterRef createProjectRef() {
    return new NodeJsInterpreterRef(PROJECT_REF_NAME);
  }

  public @NotNull String getReferenceName() {
    return myReferenceName;
  }

  public boolean isProjectRef() {
    return PROJECT_REF_NAME.equals(myReferenceName);
  }

  /** A constant ref names one interpreter by itself, without the project's setting. */
  public boolean isConstantRef() {
    // Every name but "project" counts as constant, including "node", whose target still depends on
    // PATH.
    return !isProjectRef();
  }

  public @Nullable NodeJsInterpreter resolve(@NotNull Project project) {
    if (isProjectRef()) {
      // The manager resolves its stored ref without aliases, so a "project" ref stored as the
      // project's own setting ends in null.
      return NodeJsInterpreterManager.getInstance(project).getInterpreter();
    }
    return resolveWithoutAliases(project);
  }

  public @NotNull NodeJsInterpreter resolveNotNull(@NotNull Project project) throws ExecutionException {
    NodeJsInterpreter interpreter = resolve(project);
    if (interpreter == null) {
      throw new ExecutionException(JavaScriptBundle.message("node.interpreter.unresolved_reference.error.message", myReferenceName));
    }
    return interpreter;
  }

  public @Nullable NodeJsInterpreter resolveWithoutAliases(@NotNull Project project) {
    if (isProjectRef()) {
      // Following the alias is left to resolve; this method never reads the project's setting.
      return null;
    }
    // The local type comes first: it looks "node" up on PATH and turns any absolute path into an
    // interpreter even when no file exists there.
    NodeJsInterpreter local = NodeJsLocalInterpreterType.getInstance().findByReferenceName(myReferenceName);
    if (local != null) {
      return local;
    }
    // Other names, such as remote ones, go to the registered types in extension order, and the
    // first non-null result wins.
    for (NodeJsInterpreterType<?> type : NodeJsInterpreterType.EP_NAME.getExtensionList()) {
      NodeJsInterpreter interpreter = type.findByReferenceName(myReferenceName);
      if (interpreter != null) {
        return interpreter;
      }
    }
    return null;
  }

  @Override
  public boolean equals(Object o) {
    // Only the name is compared, so "C:\n\node.exe" and "C:/n/node.exe" are different refs.
    return o instanceof NodeJsInterpreterRef ref && myReferenceName.equals(ref.myReferenceName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myReferenceName);
  }

  @Override
  public String toString() {
    return myReferenceName;
  }
}
