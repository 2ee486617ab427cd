// Stand-in for the host platform: walks the whole project content with an iterator.
package com.intellij.openapi.roots.impl;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.roots.ContentIteratorEx;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.function.Function;

public final class PushedFilePropertiesUpdaterImpl {
  private PushedFilePropertiesUpdaterImpl() { }

  public static void scanProject(Project project, Function<? super Module, ? extends ContentIteratorEx> iteratorProducer) {
    VirtualFile root = ProjectUtil.guessProjectDir(project);
    // Unlike the platform, which asks for an iterator per module, this stub asks once with a null
    // module.
    if (root != null) ProjectFileIndex.getInstance(project).iterateContentUnderDirectory(root, iteratorProducer.apply(null));
  }
}
