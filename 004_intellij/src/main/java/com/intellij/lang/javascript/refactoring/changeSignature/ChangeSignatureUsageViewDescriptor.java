/*
 * Supplies the refactoring preview with the elements of a signature change's usages and the header
 * shown above them. The element array is built once, in the constructor, and the same array is
 * returned on every later call.
 */
package com.intellij.lang.javascript.refactoring.changeSignature;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.Objects;

/**
 * What the preview of a signature change shows: the elements of its usages.
 */
public class ChangeSignatureUsageViewDescriptor implements UsageViewDescriptor {
  private final PsiElement[] myElements;

  public ChangeSignatureUsageViewDescriptor(UsageInfo @NotNull [] usages) {
    // Usages whose element is null are dropped, so the array may be shorter than the usages passed
    // in.
    myElements = Arrays.stream(usages).map(UsageInfo::getElement).filter(Objects::nonNull).toArray(PsiElement[]::new);
  }

  @Override
  public PsiElement[] getElements() {
    return myElements;
  }

  @Override
  public String getProcessedElementsHeader() {
    return RefactoringBundle.message("0.to.change.signature");
  }
}
