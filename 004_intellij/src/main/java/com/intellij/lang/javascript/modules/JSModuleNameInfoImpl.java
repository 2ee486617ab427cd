/*
 * Holds an import's module name, its module file or directory, and the file it resolved to, plus a
 * smart pointer to a PSI file so the module element can be fetched later. The fields are final and
 * set once in the constructor. Equality and hashing use the name and both files but ignore the
 * pointer.
 */
package com.intellij.lang.javascript.modules;

import com.intellij.lang.javascript.modules.imports.JSModuleDescriptor;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSModuleNameInfoImpl implements JSModuleNameInfo, JSModuleDescriptor {
  private final @Nullable VirtualFile myModule;
  private final @NotNull VirtualFile myResolvedFile;
  private final @NotNull String myModuleName;
  private final SmartPsiElementPointer<PsiElement> myModulePsi;

  JSModuleNameInfoImpl(@Nullable String unquotedModuleName,
                       @Nullable VirtualFile moduleFileOrDirectory,
                       @NotNull VirtualFile resolvedFile,
                       @NotNull PsiElement place) {
    // A null name is stored as "", so isValid is false for both null and empty names.
    myModuleName = StringUtil.notNullize(unquotedModuleName);
    myModule = moduleFileOrDirectory;
    myResolvedFile = resolvedFile;

    // Points at the module file itself, or at the resolved file when the module is null or a
    // directory. If findFile returns null, the pointer stays null and getModule returns null.
    PsiFile psiFile =
      place.getManager().findFile(moduleFileOrDirectory != null && !moduleFileOrDirectory.isDirectory() ? moduleFileOrDirectory : resolvedFile);
    myModulePsi = psiFile != null ? SmartPointerManager.createPointer(psiFile) : null;
  }

  public boolean isValid() {
    return !StringUtil.isEmpty(myModuleName);
  }

  @Override
  public @NotNull @NlsSafe String getModuleName() {
    return myModuleName;
  }

  @Override
  public @NotNull VirtualFile getModuleFileOrDirectory() {
    // Falls back to the resolved file when no module was given, so callers always get a file.
    return myModule == null ? getResolvedFile() : myModule;
  }

  @Override
  @Nullable
  public PsiElement getModule() {
    // The smart pointer returns null once its element is no longer valid.
    return myModulePsi != null ? myModulePsi.getElement() : null;
  }

  @Override
  public @NotNull VirtualFile getResolvedFile() {
    return myResolvedFile;
  }

  @Override
  public String toString() {
    return '"' + getModuleName() + '"';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Compares exact classes rather than using instanceof, so a subclass instance never counts as
    // equal.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    JSModuleNameInfoImpl info = (JSModuleNameInfoImpl)o;
    return Objects.equals(myModule, info.myModule) &&
           myResolvedFile.equals(info.myResolvedFile) &&
           myModuleName.equals(info.myModuleName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myModule, myResolvedFile, myModuleName);
  }
}
