// Stand-in for the web-core plug-in: the files of a kind of scripting library that are indexed: the
// project's libraries of that kind and the predefined ones.
package com.intellij.webcore.libraries;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.libraries.LibraryKind;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.indexing.IndexableSetContributor;

import java.util.HashSet;
import java.util.Set;

public abstract class ScriptingIndexableSetContributor extends IndexableSetContributor {
  protected abstract Set<VirtualFile> getPredefinedLibraryFiles(Project project);

  public abstract Set<VirtualFile> getPredefinedFilesToIndex();

  public abstract LibraryKind getLibraryKind();

  public Set<VirtualFile> getLibraryFiles(Project project) {
    Set<VirtualFile> files = new HashSet<>(ScriptingLibraryManager.getAllLibraryFiles(project, getLibraryKind()));
    files.addAll(getPredefinedLibraryFiles(project));
    return files;
  }
}
