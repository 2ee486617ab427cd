// Stand-in for the JavaScript language core: an inspection is suppressed by a `// noinspection Id1,Id2`
// comment (or `ALL`) before the statement.
package com.intellij.lang.javascript.inspections;

import com.intellij.lang.javascript.psi.JSSuppressionHolder;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JSDefaultInspectionSuppressor extends JSInspectionSuppressor {
  private static final Pattern NO_INSPECTION = Pattern.compile("//\\s*noinspection\\s+([\\w,\\s]+)$");

  @Override
  public boolean isSuppressedFor(PsiElement element, String toolId) {
    for (PsiComment comment : extractCommentsFromHolder(element, JSSuppressionHolder.class)) {
      Matcher matcher = NO_INSPECTION.matcher(comment.getText());
      if (matcher.matches() && Arrays.stream(matcher.group(1).split(",")).map(String::trim).anyMatch(id -> id.equals(toolId) || id.equals("ALL"))) {
        return true;
      }
    }
    return false;
  }
}
