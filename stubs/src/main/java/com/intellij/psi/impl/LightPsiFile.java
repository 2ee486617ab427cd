// Stand-in for the host platform: a file on disk as a program element, without a syntax tree.
package com.intellij.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;

/**
 * In this stub, the node and containing file are always null, and two of these are equal exactly
 * when their virtual files are equal.
 */
public final class LightPsiFile implements PsiFileSystemItem {
  private final Project myProject;
  private final VirtualFile myFile;

  public LightPsiFile(Project project, VirtualFile file) {
    myProject = project;
    myFile = file;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public String getName() {
    return myFile.getName();
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public ASTNode getNode() {
    return null;
  }

  @Override
  public PsiFile getContainingFile() {
    return null;
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof LightPsiFile f && f.myFile.equals(myFile);
  }

  @Override
  public int hashCode() {
    return myFile.hashCode();
  }
}
