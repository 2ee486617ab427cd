/*
 * Extends the default JavaScript suppression check so that TypeScript inspections are also
 * silenced by @ts-ignore or ts-expect-error line comments. isSuppressedFor tries the inherited
 * rules first. Only if they fail does it check the tool id and match comments taken from the
 * element's suppression holder against one shared pattern.
 */
package com.intellij.lang.typescript.inspections;

import com.intellij.lang.javascript.inspections.ES6UnusedImportsInspection;
import com.intellij.lang.javascript.inspections.JSDefaultInspectionSuppressor;
import com.intellij.lang.javascript.inspections.JSInspectionSuppressor;
import com.intellij.lang.javascript.psi.JSSuppressionHolder;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class TypeScriptDefaultInspectionSuppressor
  extends JSDefaultInspectionSuppressor {
  public static final TypeScriptDefaultInspectionSuppressor TS_INSTANCE = new TypeScriptDefaultInspectionSuppressor();

  static class Holder {
    @SuppressWarnings("SpellCheckingInspection")
    private static final Pattern TS_IGNORE = Pattern.compile("//\\W*(@ts-ignore|ts-expect-error).*");
  }

  @Override
  public boolean isSuppressedFor(@NotNull PsiElement element, @NotNull String toolId) {
    return super.isSuppressedFor(element, toolId) || checkTsIgnore(element, toolId);
  }

  private static boolean checkTsIgnore(@NotNull PsiElement element, @NotNull String id) {
    if (!isAcceptableTool(id)) return false;

    final List<PsiComment> comments = JSInspectionSuppressor.extractCommentsFromHolder(element, JSSuppressionHolder.class);

    return ContainerUtil.exists(comments, comment -> Holder.TS_IGNORE.matcher(comment.getText()).matches());
  }

  private static boolean isAcceptableTool(@NotNull String id) {
    return id.startsWith("TypeScript") || id.equals(ES6UnusedImportsInspection.SHORT_NAME);
  }
}
