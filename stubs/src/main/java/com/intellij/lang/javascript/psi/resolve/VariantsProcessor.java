// Stand-in for the JavaScript language core: gathers the completion variants of a place from the symbol indexes and the type of its qualifier; neither is walked here, so it gathers none, and hands on the items it is given.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VariantsProcessor {
  private final List<LookupElement> myResults = new ArrayList<>();

  public VariantsProcessor(PsiFile targetFile, PsiElement place, boolean unused, CompletionParameters parameters, CompletionResultSet resultSet) {
  }

  /** What is known of the type at the place; with no type evaluation here, no namespace and no record types. */
  public static final class TypeInfo {
    public boolean hasExplicitNamespace() {
      return false;
    }

    public List<JSRecordType> getRecordTypes() {
      return List.of();
    }
  }

  public TypeInfo getTypeInfo() {
    return new TypeInfo();
  }

  public Collection<LookupElement> getCurrentResults() {
    return myResults;
  }

  public Collection<LookupElement> getFinalResults() {
    return myResults;
  }

  /** Puts [items] into [result]. */
  public void populateCompletionList(Collection<? extends LookupElement> items, boolean unused, CompletionResultSet result) {
    result.addAllElements(items);
  }
}
