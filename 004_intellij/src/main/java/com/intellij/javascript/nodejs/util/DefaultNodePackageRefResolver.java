package com.intellij.javascript.nodejs.util;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.openapi.project.Project;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves the refs of a package descriptor for the interpreter its supplier gives: a named ref is
 * looked up by subclasses that know where such packages live, and a package counts only when it is
 * valid for the interpreter.
 */
public class DefaultNodePackageRefResolver {
  /**
   * May be null. It is passed as it is to the package's validity check.
   */
  private final @Nullable Project myProject;
  private final @NotNull NodePackageDescriptor myDescriptor;
  private final @Nullable Supplier<? extends NodeJsInterpreter> myInterpreterSupplier;

  public DefaultNodePackageRefResolver(@Nullable Project project,
                                       @NotNull NodePackageDescriptor descriptor,
                                       @Nullable Supplier<? extends NodeJsInterpreter> interpreterSupplier) {
    myProject = project;
    myDescriptor = descriptor;
    myInterpreterSupplier = interpreterSupplier;
  }

  /** The text a ref is known by: a package's path, or the name it refers to. */
  protected @NotNull String extractRefText(@NotNull NodePackageRef ref) {
    return ref.getIdentifier();
  }

  /**
   * Finds nothing by name here, so a named ref resolves to null unless a subclass overrides this.
   */
  protected @Nullable NodePackage doResolveRef(@Nullable NodeJsInterpreter interpreter, @NotNull String referenceName) {
    return null;
  }

  /**
   * A null package is never valid. Otherwise the package's own check against the project and
   * interpreter decides.
   */
  public boolean isValidPackage(@NotNull NodePackageRef ref, @Nullable NodePackage pkg, @Nullable NodeJsInterpreter interpreter) {
    return pkg != null && pkg.isValid(myProject, interpreter);
  }
}
