// Stand-in for the host platform: PSI that stands on a stub or on a syntax tree node.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import launcher.Host;

/**
 * Unlike the platform, getNode is null for stub-built elements and getContainingFile always null;
 * the platform loads the tree and finds the file.
 */
public abstract class StubBasedPsiElementBase<T extends StubElement> implements PsiElement {
  private final T myStub;
  private final IElementType myElementType;
  private final ASTNode myNode;

  public StubBasedPsiElementBase(T stub, IElementType elementType) {
    myStub = stub;
    myElementType = elementType;
    myNode = null;
  }

  public StubBasedPsiElementBase(ASTNode node) {
    myStub = null;
    myElementType = node.getElementType();
    myNode = node;
  }

  public T getStub() {
    return myStub;
  }

  public T getGreenStub() {
    return myStub;
  }

  public IElementType getElementType() {
    return myElementType;
  }

  @Override
  public ASTNode getNode() {
    return myNode;
  }

  @Override
  public Project getProject() {
    return Host.INSTANCE.getProject();
  }

  @Override
  public PsiFile getContainingFile() {
    return null;
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }
}
