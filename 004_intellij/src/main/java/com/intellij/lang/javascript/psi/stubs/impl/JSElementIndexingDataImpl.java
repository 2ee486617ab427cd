package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingDataStructure;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElementStructure;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Indexing data as a calculator collects it, or as read back from a stub's structure.
 */
public final class JSElementIndexingDataImpl implements JSElementIndexingData {
  private final List<JSImplicitElementStructure> myElements = new ArrayList<>();
  private final List<Pair<String, String>> myTypedefs = new ArrayList<>();
  private final List<Pair<String, String>> myBaseTypes = new ArrayList<>();
  private final Map<String, String> myUserStrings = new HashMap<>();
  private boolean myClassExplicitly;
  private boolean myInterfaceExplicitly;

  public JSElementIndexingDataImpl() {
  }

  public JSElementIndexingDataImpl(@NotNull JSElementIndexingDataStructure structure, @Nullable PsiElement element) {
    addAll(myElements, structure.getImplicitElementStructures());
    addAll(myTypedefs, structure.getTypedefs());
    addAll(myBaseTypes, structure.getBaseTypes());
    if (structure.getUserStrings() != null) myUserStrings.putAll(structure.getUserStrings());
    myClassExplicitly = structure.isClassExplicitly();
    myInterfaceExplicitly = structure.isInterfaceExplicitly();
  }

  private static <T> void addAll(List<T> to, @Nullable Collection<? extends T> from) {
    if (from != null) to.addAll(from);
  }

  @Override
  public void addBaseType(@NotNull String qualifiedName, @NotNull String baseQualifiedName) {
    myBaseTypes.add(Pair.create(qualifiedName, baseQualifiedName));
  }

  @Override
  public boolean isEmpty() {
    return myElements.isEmpty() && myTypedefs.isEmpty() && myBaseTypes.isEmpty() && myUserStrings.isEmpty() &&
           !myClassExplicitly && !myInterfaceExplicitly;
  }

  @Override
  public JSElementIndexingDataStructure toStructure() {
    return new JSElementIndexingDataStructureImpl(myElements.isEmpty() ? null : myElements, myTypedefs.isEmpty() ? null : myTypedefs,
                                                  myBaseTypes.isEmpty() ? null : myBaseTypes, myClassExplicitly, myInterfaceExplicitly,
                                                  myUserStrings.isEmpty() ? null : myUserStrings);
  }

  @Override
  public Map<String, String> getUserStrings() {
    return myUserStrings;
  }
}
