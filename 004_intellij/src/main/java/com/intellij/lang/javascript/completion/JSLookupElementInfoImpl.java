/*
 * Holds one completion candidate for the merger: its resolved element, which may be null, its
 * lookup name, priority and match type, and the lookup context that carries the type substitutor.
 * All fields are final, so withNewPriority returns a copy instead of changing this instance.
 * compareTo ranks an incoming candidate against this one, and toLookupElement builds the list item
 * from the stored values.
 */
package com.intellij.lang.javascript.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.javascript.psi.resolve.BaseJSSymbolProcessor;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSLookupElementInfoImpl implements JSLookupElementInfo {
  @NotNull protected final String myName;
  @Nullable protected final PsiElement myElement;
  @NotNull protected final JSLookupPriority myPriority;
  @NotNull protected final JSLookupContext myLookupContext;
  @NotNull protected final BaseJSSymbolProcessor.MatchType myMatchType;

  public JSLookupElementInfoImpl(@Nullable PsiElement element,
                                 @NotNull String name,
                                 @NotNull JSLookupPriority priority,
                                 @NotNull BaseJSSymbolProcessor.MatchType matchType,
                                 @NotNull JSLookupContext lookupContext
  ) {
    myElement = element;
    myName = name;
    myPriority = priority;
    myMatchType = matchType;
    myLookupContext = lookupContext;
  }

  @Override
  @Nullable
  public PsiElement getElement() {
    return myElement;
  }

  @Override
  @NotNull
  public JSLookupPriority getPriority() {
    return myPriority;
  }

  @Override
  @NotNull
  public JSLookupElementInfoImpl withNewPriority(@NotNull JSLookupPriority priority) {
    return new JSLookupElementInfoImpl(myElement, myName, priority, myMatchType, myLookupContext);
  }

  @Nullable
  public JSTypeSubstitutor getTypeSubstitutor() {
    return myLookupContext.getTypeSubstitutor();
  }

  @Override
  @NotNull
  public boolean isPartial() {
    return !BaseJSSymbolProcessor.isCompleteOrWithContextMatchType(myMatchType);
  }

  @Override
  @NotNull
  public FunctionType getFunctionType() {
    return JSLookupElementInfo.calcFunctionType(myElement);
  }

  @Override
  public int compareTo(@Nullable PsiElement element,
                       @NotNull JSLookupPriority priority,
                       @Nullable BaseJSSymbolProcessor.MatchType matchType,
                       @Nullable PsiElement context
  ) {
    // This compares identity, not equals. Offering the same element again returns 1, which
    // JSLookupElementMerger.addResult treats as worse and drops.
    if (myElement == element) return 1;
    int i = JSLookupElementInfo.comparePriority(myPriority, priority);
    if (i != 0) return i;
    // With equal priorities, a null match type gives a tie (0), so the merger keeps both
    // candidates.
    if (matchType == null) return 0;
    // The enum order is negated. An incoming match type declared later than the stored one gives a
    // positive result, and the merger drops it. One declared earlier gives a negative result and
    // wins.
    return -myMatchType.compareTo(matchType);
  }

  @Override
  @Nullable
  public LookupElement toLookupElement() {
    // isPartial is worked out from the match type at call time. The result may be null, and the
    // merger's callers filter that out.
    return JSLookupUtilImpl.createPrioritizedLookupItem(myElement, myName, myPriority, isPartial(), myLookupContext);
  }
}
