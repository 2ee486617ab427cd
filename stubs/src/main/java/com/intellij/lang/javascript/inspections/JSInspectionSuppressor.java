// Stand-in for the JavaScript language core: suppression of inspections by comments before a statement: an inspection is
// suppressed by a `// noinspection Id1,Id2` comment (or `ALL`) before the statement.
package com.intellij.lang.javascript.inspections;

import com.intellij.codeInspection.InspectionSuppressor;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JSInspectionSuppressor implements InspectionSuppressor {
  private static final java.util.regex.Pattern NO_INSPECTION = java.util.regex.Pattern.compile("//\\s*noinspection\\s+([\\w,\\s]+)$");

  @Override
  public boolean isSuppressedFor(PsiElement element, String toolId) {
    for (PsiComment comment : extractCommentsFromHolder(element, com.intellij.lang.javascript.psi.JSSuppressionHolder.class)) {
      java.util.regex.Matcher matcher = NO_INSPECTION.matcher(comment.getText());
      if (matcher.matches() && java.util.Arrays.stream(matcher.group(1).split(",")).map(String::trim).anyMatch(id -> id.equals(toolId) || id.equals("ALL"))) {
        return true;
      }
    }
    return false;
  }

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
