// Stand-in for the JavaScript language core: a piece of JavaScript or TypeScript code as a file of its own, resolved in a context
// element. There is no parser here, so the fragment holds no elements.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

public class JSExpressionCodeFragmentImpl implements com.intellij.lang.javascript.psi.JSExpressionCodeFragment {
  private final Project myProject;
  private final String myName;
  private final CharSequence myText;
  private PsiElement myContext;
  private IntentionActionsFilter myIntentionActionsFilter;

  public JSExpressionCodeFragmentImpl(Project project, String name, CharSequence text, boolean isPhysical, PsiElement context) {
    myProject = project;
    myName = name;
    myText = text;
    myContext = context;
  }

  @Override
  public PsiElement getContext() {
    return myContext;
  }

  public void setContext(PsiElement context) {
    myContext = context;
  }

  @Override
  public String getText() {
    return myText.toString();
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public FileViewProvider getViewProvider() {
    // Null in this stub, where every platform PsiFile has a view provider, so callers reading one
    // from the fragment get null.
    return null;
  }

  @Override
  public long getModificationStamp() {
    return 0;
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
    return this;
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  @Override
  public void setIntentionActionsFilter(IntentionActionsFilter filter) {
    myIntentionActionsFilter = filter;
  }

  /** A fragment has no module syntax. */
  @Override
  public ModuleStatus getModuleStatus() {
    return ModuleStatus.NONE;
  }

  @Override
  public TestFileType getTestFileType() {
    return TestFileType.NONE;
  }

  /** The fragment holds no elements here, so no syntax of any kind. */
  @Override
  public boolean hasES6Syntax() {
    return false;
  }

  @Override
  public boolean hasJSXSyntax() {
    return false;
  }

  @Override
  public boolean mayHaveTests() {
    return false;
  }

  @Override
  public java.util.Map<String, String> getPragmaFlags() {
    return java.util.Map.of();
  }

  @Override
  public java.util.Set<String> getReferencedPaths() {
    return java.util.Set.of();
  }
}
