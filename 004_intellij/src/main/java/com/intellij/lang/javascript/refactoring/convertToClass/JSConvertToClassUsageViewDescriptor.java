/*
 * Gives the usage view the functions of the selected nodes as the elements being refactored, along
 * with a header for them.
 */
package com.intellij.lang.javascript.refactoring.convertToClass;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.ui.UsageViewDescriptorAdapter;

import org.jetbrains.annotations.NotNull;

public class JSConvertToClassUsageViewDescriptor extends UsageViewDescriptorAdapter {
  private final ClassInheritanceNode @NotNull [] mySelectedNodes;

  public JSConvertToClassUsageViewDescriptor(ClassInheritanceNode @NotNull [] selectedNodes) {
    mySelectedNodes = selectedNodes;
  }

  @Override
  public PsiElement @NotNull [] getElements() {
    // One element per node, in the same order as the selected nodes.
    PsiElement[] arr = new PsiElement[mySelectedNodes.length];
    for (int i = 0; i < mySelectedNodes.length; i++) {
      ClassInheritanceNode node = mySelectedNodes[i];
      arr[i] = node.getFunction();
    }
    return arr;
  }

  @Override
  public String getProcessedElementsHeader() {
    return JavaScriptBundle.message("header.declarations.to.be.refactored");
  }
}
