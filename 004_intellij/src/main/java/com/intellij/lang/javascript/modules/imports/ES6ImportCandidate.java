package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.ecmascript6.actions.JSImportDescriptorBuilder;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An element that an ES6 import would bring in, in the import context of the place it was found for.
 */
public class ES6ImportCandidate extends JSSimpleImportCandidate {
  /**
   * Fixed when the candidate is made; every descriptor is built against this context.
   */
  private final @NotNull JSImportPlaceInfo.ImportContext myContext;

  public ES6ImportCandidate(@NotNull String name, @NotNull PsiElement candidate, @NotNull PsiElement place,
                            @NotNull JSImportPlaceInfo.ImportContext context) {
    super(name, candidate, place);
    myContext = context;
  }

  /** The import of the element at the place; none once either is gone. */
  @Override
  protected @Nullable JSImportDescriptor createDescriptor() {
    PsiElement element = getElement();
    PsiElement place = getPlace();
    // Element and place are nullable, so both are checked before the builder touches them.
    if (element == null || place == null) return null;
    return new JSImportDescriptorBuilder(place).createDescriptor(getName(), element, myContext);
  }
}
