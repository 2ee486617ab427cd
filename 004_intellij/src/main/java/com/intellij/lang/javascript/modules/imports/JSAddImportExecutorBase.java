package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.ecmascript6.psi.impl.ES6CreateImportUtil;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An executor that adds the imports it is given at one place.
 */
public abstract class JSAddImportExecutorBase implements JSAddImportExecutor {
  /**
   * Fixed at construction: every import this executor adds goes to this one place.
   */
  private final @NotNull PsiElement myPlace;

  protected JSAddImportExecutorBase(@NotNull PsiElement place) {
    myPlace = place;
  }

  public @NotNull PsiElement getPlace() {
    return myPlace;
  }

  /** Higher goes first when executors are ordered. */
  public int priority() {
    // 0 here; a subclass raises it to be sorted before others. Executors not derived from this
    // class count as 0.
    return 0;
  }

  @Override
  public void createImportOrUpdateExisting(@NotNull JSImportDescriptor descriptor) {
    createImportOrUpdateExistingInner(descriptor);
  }

  protected abstract void createImportOrUpdateExistingInner(@NotNull JSImportDescriptor descriptor);

  /** The module that an import for [place] goes into: the module around it, else, when [orFile], its file. */
  protected static @Nullable PsiElement prepareScopeToAdd(@NotNull PsiElement place, boolean orFile) {
    return ES6CreateImportUtil.getScopeToAdd(place, orFile);
  }
}
