/*
 * State of a linter that runs from an npm package. It exposes the package reference and returns a
 * state of type T bound to another package.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.javascript.nodejs.util.NodePackageRef;

import org.jetbrains.annotations.NotNull;

public interface JSNpmLinterState<T extends JSNpmLinterState> extends JSLinterState {

  @NotNull NodePackageRef getNodePackageRef();

  T withLinterPackage(@NotNull NodePackageRef nodePackageRef);

  //region Deprecated API
  @Deprecated(forRemoval = true)
  default @NotNull NodeJsInterpreterRef getInterpreterRef() {
    return NodeJsInterpreterRef.createProjectRef();
  }

  @Deprecated(forRemoval = true)
  default T withInterpreterRef(@NotNull NodeJsInterpreterRef ref) {
    // Ignores the given ref and returns this unchanged. The unchecked cast holds only when T is
    // the implementing type.
    return (T)this;
  }
  //endregion
}
