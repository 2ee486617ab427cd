/*
 * Flags repeated members of a TypeScript union or intersection type, such as the second string in
 * string | number | string, and attaches a removal fix to each one. The visitor unwraps
 * parenthesized members and resolves each member's type inside a type-evaluation location. It
 * groups members by resolved type id and reports each member that shares an id together with the
 * first occurrence of that id. With two members the fix replaces the whole type with one member;
 * otherwise it removes the member together with its nearest sibling.
 */
package com.intellij.lang.typescript.inspections;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider;
import com.intellij.lang.javascript.highlighting.JSFixFactory;
import com.intellij.lang.javascript.inspections.JSInspection;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSResolvedTypeId;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptParenthesizedType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptUnionOrIntersectionType;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptDuplicateUnionOrIntersectionTypeInspection extends JSInspection {

  @Override
  protected @NotNull PsiElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    return new JSElementVisitor() {
      @Override
      public void visitTypeScriptUnionOrIntersectionType(@NotNull TypeScriptUnionOrIntersectionType unionOrIntersectionType) {
        JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(unionOrIntersectionType, () -> {
          List<TypeScriptType> types = getUnionOrIntersectionTypes(unionOrIntersectionType);
          // Fewer than two members cannot contain a duplicate.
          if (types.size() <= 1) return;

          // Maps each resolved type id to the index where it first appears. reportedItems is a
          // set, so in A | A | A the first A is reported only once.
          Object2IntMap<JSResolvedTypeId> map = new Object2IntOpenHashMap<>();
          Set<TypeScriptType> reportedItems = new HashSet<>();
          for (int i = 0; i < types.size(); i++) {
            TypeScriptType type = types.get(i);
            // Nested unions or intersections, and members resolving to any, are never compared.
            if (type instanceof TypeScriptUnionOrIntersectionType) continue;
            JSType jsType = type.getJSType();
            if (jsType instanceof JSAnyType) continue;
            JSResolvedTypeId resolvedTypeId = jsType.getResolvedTypeId();
            // For string | number | string, indexes 0 and 1 are stored; index 2 finds string at
            // index 0, so members 0 and 2 are both reported.
            if (map.containsKey(resolvedTypeId)) {
              int index = map.getInt(resolvedTypeId);
              reportedItems.add(types.get(index));
              reportedItems.add(type);
            }
            else {
              map.put(resolvedTypeId, i);
            }
          }

          reportedItems.forEach(reportedType -> {
            String key = "javascript.validation.message.duplicate.declaration.fix.remove";
            // if only 2 all identical union or intersection types will make up one type. So we could just remove everything else
            LocalQuickFixAndIntentionActionOnPsiElement fix = types.size() == 2
                                                              ? new ReplaceUnionOrIntersectionTypeWithType(reportedType,
                                                                                                           unionOrIntersectionType)
                                                              : removeASTNodeBetweenElementAndNearestTokenType(reportedType, key);
            // The removal fix is null when findRangeToNearestSiblingElement finds no sibling.
            holder.registerProblem(reportedType,
                                   JavaScriptBundle.message("javascript.validation.message.duplicate.declaration"),
                                   ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
                                   fix);
          });
        });
      }
    };
  }

  /**
   * Removes one level of parentheses from each direct member and drops parenthesized members with
   * no inner type, so indexes can shift relative to getTypes().
   */
  private static @NotNull List<TypeScriptType> getUnionOrIntersectionTypes(@NotNull TypeScriptUnionOrIntersectionType type) {
    List<TypeScriptType> result = new ArrayList<>();
    for (TypeScriptType typeScriptType : type.getTypes()) {
      if (typeScriptType instanceof TypeScriptParenthesizedType) {
        typeScriptType = ((TypeScriptParenthesizedType)typeScriptType).getInnerType();
      }
      if (typeScriptType != null) {
        result.add(typeScriptType);
      }
    }
    return result;
  }

  private static @Nullable LocalQuickFixAndIntentionActionOnPsiElement removeASTNodeBetweenElementAndNearestTokenType(@NotNull PsiElement element,
                                                                                                                     @NotNull String key) {
    Pair<PsiElement, PsiElement> pair = findRangeToNearestSiblingElement(element);
    if (pair == null) return null;
    return JSFixFactory.getInstance().removeASTNodeFix(key, false, pair.first, pair.second);
  }

  /**
   * Prefers the range from the previous non-whitespace, non-comment sibling to the element, so the
   * last A in A | B | A goes together with the bar before it. A first member has no previous
   * sibling and takes the range up to the following one instead. Returns null when there is no
   * sibling on either side.
   */
  private static @Nullable Pair<PsiElement, PsiElement> findRangeToNearestSiblingElement(@NotNull PsiElement element) {
    PsiElement possibleTokenType = PsiTreeUtil.skipWhitespacesAndCommentsBackward(element);
    if (possibleTokenType == null) {
      possibleTokenType = PsiTreeUtil.skipWhitespacesAndCommentsForward(element);
      if (possibleTokenType == null)  return null;
      return Pair.create(element, possibleTokenType);
    }
    return Pair.create(possibleTokenType, element);
  }

  /**
   * Holds the reported member as the start element and the enclosing type as the end element;
   * invoking the fix turns string | string into string.
   */
  private static class ReplaceUnionOrIntersectionTypeWithType extends LocalQuickFixAndIntentionActionOnPsiElement {

    protected ReplaceUnionOrIntersectionTypeWithType(@NotNull TypeScriptType typeScriptType,
                                                     @NotNull TypeScriptUnionOrIntersectionType unionOrIntersectionType) {
      super(typeScriptType, unionOrIntersectionType);
    }

    @Override
    public void invoke(@NotNull Project project,
                       @NotNull PsiFile psiFile, @Nullable Editor editor,
                       @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
      // A copy is used because the start element lies inside the end element that is being
      // replaced.
      endElement.replace(startElement.copy());
    }

    @Override
    public @NotNull String getText() {
      // Uses the same message key as the removal fix, so both fixes show the same text.
      return JavaScriptBundle.message("javascript.validation.message.duplicate.declaration.fix.remove");
    }

    @Override
    public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
      return getText();
    }
  }
}
