/*
 * Base for config-driven includes that are keyed by a config's directory. Its root scope is every
 * project file narrowed by the subclass's accept test, and it contributes no extra root files. Two
 * instances are equal only when they share both runtime class and config directory.
 */
package com.intellij.lang.javascript.config;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.DelegatingGlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class JSConfigIncludeBase implements JSFileInclude {

  @NotNull
  protected final VirtualFile myConfigDirectory;

  public JSConfigIncludeBase(@NotNull JSConfig config) {
    myConfigDirectory = config.getConfigDirectory();
  }

  @NotNull
  @Override
  public GlobalSearchScope getRootScope(@NotNull Project project) {
    return getScope(project);
  }

  @Override
  public @NotNull Set<@NotNull VirtualFile> getAdditionalRootFiles(@NotNull Project project) {
    return Collections.emptySet();
  }

  @NotNull
  private GlobalSearchScope getScope(@NotNull Project project) {
    // The all-project scope is wrapped so that a file counts only if it passes both the project
    // scope and this include's accept.
    return new DelegatingGlobalSearchScope(GlobalSearchScope.allScope(project)) {
      @Override
      public boolean contains(@NotNull VirtualFile file) {
        return super.contains(file) && JSConfigIncludeBase.this.accept(file);
      }
    };
  }

  @Override
  public abstract boolean accept(@NotNull VirtualFile file);

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing runtime classes keeps two different subclasses on the same directory unequal.
    if (o == null || getClass() != o.getClass()) return false;

    JSConfigIncludeBase base = (JSConfigIncludeBase)o;

    if (!myConfigDirectory.equals(base.myConfigDirectory)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the same single field that equals compares, keeping the two consistent.
    return myConfigDirectory.hashCode();
  }
}
