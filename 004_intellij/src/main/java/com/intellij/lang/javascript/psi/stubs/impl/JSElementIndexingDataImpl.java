/*
 * Gathers what indexing learns about an element: implicit elements, typedef and base-type pairs,
 * user strings and the explicit class and interface flags. The data arrives either through calls
 * from a calculator or by copying a stored structure. Implicit elements live in two places, stored
 * structures read back in myElements and live objects added later in myImplicitElements, and
 * allElements joins them. toStructure turns everything into the stored form, and isEmpty tells
 * callers whether anything is worth storing.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingDataStructure;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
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
  /**
   * Holds implicit elements already in stored form; only the structure constructor fills it.
   */
  private final List<JSImplicitElementStructure> myElements = new ArrayList<>();
  /**
   * Pairs of (name, type), in the order addTypedef added them.
   */
  private final List<Pair<String, String>> myTypedefs = new ArrayList<>();
  /**
   * Pairs of (qualified name, base qualified name), in the order they were added.
   */
  private final List<Pair<String, String>> myBaseTypes = new ArrayList<>();
  private final Map<String, String> myUserStrings = new HashMap<>();
  private boolean myClassExplicitly;
  private boolean myInterfaceExplicitly;
  /**
   * Stays null until an element is added or set. setImplicitElements can replace it or clear it to
   * null, and getImplicitElements returns this list itself, not a copy.
   */
  private @Nullable List<JSImplicitElement> myImplicitElements;

  public JSElementIndexingDataImpl() {
  }

  public JSElementIndexingDataImpl(@NotNull JSElementIndexingDataStructure structure, @Nullable PsiElement element) {
    // A null collection in the structure leaves the matching list empty, so a structure stored
    // with nulls reads back as empty data.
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

  public void addTypedef(@NotNull String name, @NotNull String type) {
    myTypedefs.add(Pair.create(name, type));
  }

  public @Nullable List<JSImplicitElement> getImplicitElements() {
    return myImplicitElements;
  }

  public void setImplicitElements(@Nullable List<JSImplicitElement> implicitElements) {
    myImplicitElements = implicitElements;
  }

  public void addImplicitElement(@NotNull JSImplicitElement element) {
    // The list is created only on the first add, so data with no implicit elements keeps a null
    // list.
    if (myImplicitElements == null) myImplicitElements = new ArrayList<>();
    myImplicitElements.add(element);
  }

  public void addImplicitElements(@NotNull Collection<? extends JSImplicitElement> elements) {
    for (JSImplicitElement element : elements) addImplicitElement(element);
  }

  @Override
  public void setIsClassExplicitly() {
    myClassExplicitly = true;
  }

  @Override
  public void setIsInterfaceExplicitly() {
    myInterfaceExplicitly = true;
  }

  /** The implicit elements as stubs keep them: those read back, then those added. */
  private List<JSImplicitElementStructure> allElements() {
    List<JSImplicitElementStructure> all = new ArrayList<>(myElements);
    if (myImplicitElements != null) {
      // Each added element is cast to JSImplicitElementImpl to get its stored form, so every
      // element added must be of that class.
      for (JSImplicitElement element : myImplicitElements) all.add(((JSImplicitElementImpl)element).toStructure());
    }
    return all;
  }

  @Override
  public boolean isEmpty() {
    // This builds the joined element list only to test its size. The data counts as empty only if
    // every collection is empty and neither explicit flag is set.
    return allElements().isEmpty() && myTypedefs.isEmpty() && myBaseTypes.isEmpty() && myUserStrings.isEmpty() &&
           !myClassExplicitly && !myInterfaceExplicitly;
  }

  @Override
  public JSElementIndexingDataStructure toStructure() {
    List<JSImplicitElementStructure> elements = allElements();
    // Each empty collection is passed as null. Example: data with only setIsClassExplicitly called
    // gives null elements, typedefs, base types and user strings, with the class flag true and the
    // interface flag false.
    return new JSElementIndexingDataStructureImpl(elements.isEmpty() ? null : elements, myTypedefs.isEmpty() ? null : myTypedefs,
                                                  myBaseTypes.isEmpty() ? null : myBaseTypes, myClassExplicitly, myInterfaceExplicitly,
                                                  myUserStrings.isEmpty() ? null : myUserStrings);
  }

  @Override
  public Map<String, String> getUserStrings() {
    // Returns the live map, so a caller's writes change what isEmpty and toStructure see.
    return myUserStrings;
  }
}
