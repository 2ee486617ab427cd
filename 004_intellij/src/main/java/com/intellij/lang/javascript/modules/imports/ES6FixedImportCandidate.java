package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil;
import com.intellij.psi.PsiElement;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An element imported under its name, in a given kind of import, from a module whose name is known already.
 */
public class ES6FixedImportCandidate extends JSSimpleImportCandidate {
  /**
   * The kind of import; with the module name below it decides the descriptor and takes part in
   * equality.
   */
  private final @NotNull JSImportExportType myImportType;
  private final @NotNull String myModuleName;

  public ES6FixedImportCandidate(@NotNull String name, @NotNull PsiElement candidate, @NotNull PsiElement place,
                                 @NotNull JSImportExportType importType, @NotNull String moduleName) {
    super(name, candidate, place);
    myImportType = importType;
    myModuleName = moduleName;
  }

  @Override
  protected @Nullable JSImportDescriptor createDescriptor() {
    // No module element is given, only its name; the element is imported under getName() in the
    // stored kind.
    return new JSSimpleImportDescriptor(null, myModuleName, new ES6ImportPsiUtil.CreateImportExportInfo(getName(), myImportType));
  }

  /** Imports of one element from two modules, or in two kinds, are two candidates. */
  @Override
  public boolean equals(Object o) {
    // The casts run only once super.equals holds, so it has to reject objects that are not of this
    // class.
    return super.equals(o) && myModuleName.equals(((ES6FixedImportCandidate)o).myModuleName) &&
           myImportType.equals(((ES6FixedImportCandidate)o).myImportType);
  }

  @Override
  public int hashCode() {
    // Same fields as equals, so equal candidates hash alike, as the LinkedHashSet in
    // JSCandidatesProcessor needs.
    return Objects.hash(super.hashCode(), myModuleName, myImportType);
  }
}
