// Stand-in for the JavaScript language core: suppression of inspections by comments before a statement.
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.InspectionSuppressor;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class JSInspectionSuppressor implements InspectionSuppressor {
  /**
   * The comments right before the nearest [holderClass] around [element] (or [element] itself), nearest
   * last; text that is only white space between them is passed over.
   */
  public static List<PsiComment> extractCommentsFromHolder(PsiElement element, Class<? extends PsiElement> holderClass) {
    PsiElement holder = PsiTreeUtil.getParentOfType(element, holderClass, false);
    List<PsiComment> comments = new ArrayList<>();
    for (PsiElement e = holder == null ? null : holder.getPrevSibling(); e != null; e = e.getPrevSibling()) {
      if (e instanceof PsiComment comment) comments.add(comment);
      else if (!e.getText().isBlank()) break;
    }
    Collections.reverse(comments);
    return comments;
  }
}
