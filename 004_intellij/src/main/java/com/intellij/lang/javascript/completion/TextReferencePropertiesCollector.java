/*
 * Stands in for a completion result set and gathers lookup elements into a list instead of passing
 * them on. addElement skips a second element whose PSI element has a name already seen, then
 * assigns a JS lookup priority and appends it to the list. getCollectedItems exposes that list.
 * Calls that would change prefix matching, sorting or case sensitivity return the same instance,
 * so later additions still land in the same list. Advertisements and restart requests are ignored.
 */
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.completion.CompletionResult;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionSorter;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.javascript.psi.JSCommonTypeNames;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class TextReferencePropertiesCollector extends CompletionResultSet {
  /**
   * Returned directly by getCollectedItems, so callers see later additions.
   */
  private final List<LookupElement> myCollectedItems = new ArrayList<>();
  /**
   * Names already added, used only for elements whose PSI element is a PsiNamedElement; elements
   * without one are never deduplicated.
   */
  private final Set<String> addedItems = new HashSet<>();

  protected TextReferencePropertiesCollector(@NotNull PrefixMatcher prefixMatcher, @NotNull Consumer<CompletionResult> consumer) {
    // The consumer goes to the superclass but is not called by addElement here.
    super(prefixMatcher, consumer, null);
  }

  public @NotNull
  List<LookupElement> getCollectedItems() {
    return myCollectedItems;
  }

  @Override
  public void addElement(@NotNull final LookupElement element) {
    final PsiElement psiElement = element.getPsiElement();

    if (psiElement instanceof PsiNamedElement) {
      // add returns false for a repeated name, so only the first element with each name is kept.
      if (!addedItems.add(((PsiNamedElement)psiElement).getName())) return;
    }

    if (psiElement != null) {
      final TypeScriptInterface anInterface = PsiTreeUtil.getParentOfType(psiElement, TypeScriptInterface.class);

      if (anInterface != null) {
        final String qualifiedName = anInterface.getQualifiedName();
        // Members declared in an interface whose qualified name is in the object and function
        // class names list get nesting-level-1 priority.
        if (qualifiedName != null && JSCommonTypeNames.OBJECT_FUNCTION_CLASS_NAMES.contains(qualifiedName)) {
          myCollectedItems.add(JSCompletionUtil.withJSLookupPriority(element, JSLookupPriority.NESTING_LEVEL_1));
          return;
        }
      }
    }

    // Elements that already carry a priority no higher than the value for top-level symbols from
    // other files are kept unchanged; all others, including unprioritized ones, get smart
    // priority.
    if (element instanceof PrioritizedLookupElement &&
        ((PrioritizedLookupElement<?>)element).getPriority() <= JSLookupPriority.TOP_LEVEL_SYMBOLS_FROM_OTHER_FILES.getPriorityValue()
    ) {
      myCollectedItems.add(element);
    }
    else {
      myCollectedItems.add(JSCompletionUtil.withJSLookupPriority(element, JSLookupPriority.SMART_PRIORITY));
    }
  }

  @Override
  public @NotNull
  CompletionResultSet withPrefixMatcher(@NotNull final PrefixMatcher matcher) {
    // Returning this instead of a new set keeps every addition in this collector's list.
    return this;
  }

  @Override
  public @NotNull
  CompletionResultSet withPrefixMatcher(@NotNull final String prefix) {
    return this;
  }

  @Override
  public @NotNull
  CompletionResultSet withRelevanceSorter(@NotNull final CompletionSorter sorter) {
    return this;
  }

  @Override
  public void addLookupAdvertisement(@NotNull final String text) {

  }

  @Override
  public @NotNull
  CompletionResultSet caseInsensitive() {
    return this;
  }

  public void restartCompletionOnPrefixChange(@NotNull ElementPattern<String> prefixCondition) {
  }

  public void restartCompletionWhenNothingMatches() {
  }
}
