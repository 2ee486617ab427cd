/*
 * Supplies an introduce refactoring with suggested names and a check that a chosen name is free.
 * Suggestions come only from the main occurrence and the scope. The check walks up through the
 * enclosing scopes once from each occurrence, and a name counts as free only when none of these
 * walks meets a named element with that name.
 */
package com.intellij.lang.javascript.refactoring.introduce;

import com.intellij.lang.javascript.names.JSNameSuggestionsUtil;
import com.intellij.lang.javascript.names.JSNamedEntityKind;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.util.ArrayUtilRt;

import java.util.Collection;
import java.util.HashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Names for an entity introduced for [myMainOccurrence] in [myScope]: suggested from the expression,
 * free when nothing of that name is visible at any occurrence.
 */
public class BasicIntroducedEntityInfoProvider implements IntroducedEntityInfoProvider {
  public final @NotNull JSExpression myMainOccurrence;
  public final JSExpression @NotNull [] myOccurrences;
  public final @NotNull PsiElement myScope;

  public BasicIntroducedEntityInfoProvider(@NotNull JSExpression mainOccurrence, JSExpression @NotNull [] occurrences, @NotNull PsiElement scope) {
    myMainOccurrence = mainOccurrence;
    myOccurrences = occurrences;
    myScope = scope;
  }

  @Override
  public String @NotNull [] suggestCandidateNames() {
    // The other occurrences play no part here, so every occurrence gets the same suggestions.
    Collection<String> names = JSNameSuggestionsUtil.generateVariableNamesFromExpression(myMainOccurrence, myScope, "", new HashSet<>(),
                                                                                        JSNamedEntityKind.Variable);
    return ArrayUtilRt.toStringArray(names);
  }

  @Override
  public boolean checkConflicts(@NotNull String name) {
    // the occurrences include the main one
    for (JSExpression occurrence : myOccurrences) {
      // Stops at the first occurrence where the name is already visible; with an empty occurrence
      // array the loop never runs and every name is reported free.
      if (findNamedElementInScope(name, occurrence) != null) return false;
    }
    return true;
  }

  @Override
  public @Nullable PsiElement findNamedElementInScope(@NotNull String name, @NotNull PsiElement place) {
    // A Ref holds the match because the anonymous processor below cannot assign a local variable.
    Ref<PsiElement> found = Ref.create();
    PsiScopeProcessor processor = new PsiScopeProcessor() {
      @Override
      public boolean execute(@NotNull PsiElement element, @NotNull ResolveState state) {
        // Elements whose getName returns null never match. Returning false ends the walk, so the
        // first element reported with the name is the one kept.
        if (element instanceof PsiNamedElement named && name.equals(named.getName())) {
          found.set(element);
          return false;
        }
        return true;
      }
    };
    JSResolveUtil.treeWalkUp(processor, place, place, place);
    return found.get();
  }
}
