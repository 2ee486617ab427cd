/*
 * Resolves a package-manager reference name to a concrete package. It first asks
 * NpmPackageDescriptor for a binary matching the interpreter kind. When that fails for a local or
 * absent interpreter, it falls back to a PATH search.
 */
package com.intellij.javascript.nodejs.npm;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;
import com.intellij.javascript.nodejs.util.DefaultNodePackageRefResolver;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.nodejs.util.NodePackageDescriptor;
import com.intellij.openapi.project.Project;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NpmPackageRefResolver extends DefaultNodePackageRefResolver {
  public NpmPackageRefResolver(@Nullable Project project, @NotNull NodePackageDescriptor descriptor, @Nullable Supplier<? extends NodeJsInterpreter> interpreterSupplier) {
    super(project, descriptor, interpreterSupplier);
  }

  @Override
  protected @Nullable NodePackage doResolveRef(@Nullable NodeJsInterpreter interpreter, @NotNull String referenceName) {
    // Local interpreters are searched next to node, WSL interpreters inside the distribution, and
    // remote interpreters always succeed with the bare name.
    NodePackage pkg = NpmPackageDescriptor.findBinaryFilePackage(interpreter, referenceName);
    if (pkg != null) {
      return pkg;
    }

    // A PATH search on the host only makes sense for local or unknown interpreters. WSL misses end
    // as null.
    if (interpreter instanceof NodeJsLocalInterpreter || interpreter == null) {
      return NpmPackageDescriptor.findLocalBinaryFilePackageInPath(referenceName);
    }

    return null;
  }
}
