/*
 * Resolve context anchored on one file. Its context directory is the file itself if it is a
 * directory, otherwise the file's parent. It supplies no root directories and the node-module
 * directory search processor. Its roots provider is built once in the constructor and wraps this
 * context. Equality depends only on the base file.
 */
package com.intellij.lang.javascript.config;

import com.intellij.javascript.nodejs.NodeModuleDirectorySearchProcessor;
import com.intellij.lang.javascript.frameworks.modules.JSDirectorySearchProcessor;
import com.intellij.lang.javascript.frameworks.modules.resolver.JSSimpleFileReferenceRootsProvider;
import com.intellij.lang.javascript.modules.JSFileResolveRootsProvider;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class JSImportSimpleResolveContextImpl implements JSImportResolveContext {

  @NotNull
  private final VirtualFile myBaseFile;

  @NotNull
  private final JSFileResolveRootsProvider myRootsProvider;

  /**
   * createProvider runs during construction, so an override sees this with myBaseFile set but with
   * its own subclass fields not yet assigned.
   */
  public JSImportSimpleResolveContextImpl(@NotNull VirtualFile file) {
    myBaseFile = file;
    myRootsProvider = createProvider();
  }

  @NotNull
  protected JSFileResolveRootsProvider createProvider() {
    return new JSSimpleFileReferenceRootsProvider(this);
  }

  @Override
  public @NotNull Collection<VirtualFile> getRootDirs() {
    return ContainerUtil.emptyList();
  }

  @Override
  public @NotNull VirtualFile contextDirectory() {
    // For example, /a/b.js gives /a and the directory /a gives /a; a file with no parent falls
    // back to itself, so the result is never null.
    VirtualFile parent = myBaseFile.isDirectory() ? myBaseFile : myBaseFile.getParent();
    return parent == null ? myBaseFile : parent;
  }

  @Override
  public @NotNull JSDirectorySearchProcessor getNodeModuleSearchProcessor() {
    return NodeModuleDirectorySearchProcessor.PROCESSOR;
  }

  @Override
  public @NotNull JSFileResolveRootsProvider getRootsProvider() {
    return myRootsProvider;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    JSImportSimpleResolveContextImpl context = (JSImportSimpleResolveContextImpl)o;

    // The roots provider is not compared, so two contexts on the same file are equal regardless of
    // which provider createProvider built.
    return myBaseFile.equals(context.myBaseFile);
  }

  @Override
  public int hashCode() {
    return myBaseFile.hashCode();
  }
}
