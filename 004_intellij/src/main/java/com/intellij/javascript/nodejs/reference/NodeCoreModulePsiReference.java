/*
 * Points a module path string in code at the file of a Node.js core module. The node: prefix is
 * dropped for the lookup and the canonical text, while the range still covers the path as written.
 * Each resolve asks the project's core library for the module file and maps it to its PSI file.
 * Rename and bind leave the element unchanged.
 */
package com.intellij.javascript.nodejs.reference;

import com.intellij.javascript.nodejs.library.core.NodeCoreLibraryManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A reference from a module path such as "fs" or "node:fs" to the typings file of that Node.js core
 * module in the project's core library; it resolves to nothing when the library has no such module.
 */
public class NodeCoreModulePsiReference implements PsiReference {
  private final PsiElement myElement;
  private final String myModuleName;
  private final TextRange myRange;

  public NodeCoreModulePsiReference(@NotNull PsiElement element, @NotNull String modulePath, int offset) {
    myElement = element;
    myModuleName = StringUtil.trimStart(modulePath, "node:");
    // The length comes from modulePath before trimming, so node:fs spans 7 characters from offset
    // while the module name is fs.
    myRange = TextRange.from(offset, modulePath.length());
  }

  @Override
  public @NotNull PsiElement getElement() {
    return myElement;
  }

  @Override
  public @NotNull TextRange getRangeInElement() {
    return myRange;
  }

  @Override
  public @Nullable PsiElement resolve() {
    VirtualFile file = NodeCoreLibraryManager.getInstance(myElement.getProject()).findCoreModuleFileByName(myModuleName);
    return file == null ? null : PsiManager.getInstance(myElement.getProject()).findFile(file);
  }

  @Override
  public @NotNull String getCanonicalText() {
    return myModuleName;
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) {
    // Renaming changes no text and hands back the same element.
    return myElement;
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) {
    // Binding likewise leaves the text as it is.
    return myElement;
  }

  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    // Resolves again on each call and compares through the PSI manager's equivalence instead of
    // identity.
    return myElement.getManager().areElementsEquivalent(resolve(), element);
  }

  @Override
  public boolean isSoft() {
    // Soft, so an unresolved core module is not highlighted as an error.
    return true;
  }
}
