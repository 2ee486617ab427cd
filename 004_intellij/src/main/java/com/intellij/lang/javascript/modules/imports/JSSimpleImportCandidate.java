/*
 * Represents an import candidate as a name, an optional target element and the place needing the
 * import, both held through smart pointers so they can be re-resolved after PSI edits. The import
 * descriptor is computed lazily on first request through createDescriptor, which subclasses
 * override; the base version yields null.
 */
package com.intellij.lang.javascript.modules.imports;

import com.intellij.openapi.util.NullableLazyValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSSimpleImportCandidate implements JSImportCandidate {
  @NotNull
  protected final String myName;
  @Nullable
  private final SmartPsiElementPointer<PsiElement> myPointer;
  @NotNull
  protected final SmartPsiElementPointer<PsiElement> myPlace;
  @NotNull
  private final NullableLazyValue<JSImportDescriptor> myValue;

  public JSSimpleImportCandidate(@NotNull String name, @Nullable PsiElement candidate, @NotNull PsiElement place) {
    myName = name;
    // With no candidate element, getElement always returns null.
    myPointer = candidate != null ? SmartPointerManager.createPointer(candidate) : null;
    myPlace = SmartPointerManager.createPointer(place);
    // createDescriptor runs on the first getDescriptor call and its result, null included, is
    // cached for later calls.
    myValue = NullableLazyValue.lazyNullable(this::createDescriptor);
  }

  @NotNull
  @Override
  public String getName() {
    return myName;
  }

  @Nullable
  public PsiElement getPlace() {
    return myPlace.getElement();
  }

  @Override
  public PsiElement getElement() {
    return myPointer != null ? myPointer.getElement() : null;
  }

  @Override
  @Nullable
  public final JSImportDescriptor getDescriptor() {
    return myValue.getValue();
  }

  @Nullable
  protected JSImportDescriptor createDescriptor() {
    return null;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing exact classes means a subclass instance never equals a base instance, even with
    // identical fields.
    if (o == null || getClass() != o.getClass()) return false;
    JSSimpleImportCandidate candidate = (JSSimpleImportCandidate)o;
    return myPlace.equals(candidate.myPlace) && myName.equals(candidate.myName) && Objects.equals(myPointer, candidate.myPointer);
  }

  @Override
  public int hashCode() {
    // Leaving myPlace out of the hash is consistent with equals, because equal objects always
    // share name and pointer.
    return Objects.hash(myName, myPointer);
  }
}
