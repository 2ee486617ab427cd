/*
 * Implements the shared behaviour of a reference from a host element to a Node module. Subclasses
 * supply doResolveModule. resolveModule maps that result onto the project's canonical root, and
 * resolve, multiResolve and isReferenceTo all build on it to reach the main file's PsiFile.
 * Completion runs from getVariants through getModuleInfos, which is empty unless overridden, then
 * toLookupElements and createLookupElement. The text range covers the raw, escaped text, while the
 * canonical text is the unescaped name.
 */
package com.intellij.javascript.nodejs.reference;

import com.google.common.collect.Lists;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.javascript.JSModuleBaseReference;
import com.intellij.javascript.nodejs.CompletionModuleInfo;
import com.intellij.javascript.nodejs.ModuleType;
import com.intellij.javascript.nodejs.ResolvedModuleInfo;
import com.intellij.lang.javascript.JSStringUtil;
import com.intellij.lang.javascript.frameworks.modules.JSFileModuleReference;
import com.intellij.lang.javascript.frameworks.modules.JSReferencePathUpdater;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceOwner;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.PsiFileReference;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class NodeFileModulePsiReferenceBase implements PsiReference, JSModuleBaseReference, FileReferenceOwner, PsiFileReference {
  protected final PsiElement myPsiElement;
  protected final String myRequiredModuleName;
  private final int myOffset;
  private final int myOriginalLength;

  public NodeFileModulePsiReferenceBase(@NotNull PsiElement literalOrModuleReferenceOwner,
                                        @NotNull String requiredModuleName,
                                        int offset) {
    myPsiElement = literalOrModuleReferenceOwner;
    // Length is measured before unescaping so that the range still spans the source text, where an
    // escape sequence of several characters becomes one character in myRequiredModuleName.
    myOriginalLength = requiredModuleName.length();
    myRequiredModuleName = JSStringUtil.unescapeStringLiteralValue(requiredModuleName);
    myOffset = offset;
  }

  @Override
  public @NotNull PsiElement getElement() {
    return myPsiElement;
  }

  @Override
  public @NotNull TextRange getRangeInElement() {
    return TextRange.from(myOffset, myOriginalLength);
  }

  @Override
  public PsiElement resolve() {
    ResolvedModuleInfo resolvedModuleInfo = resolveModule();
    if (resolvedModuleInfo == null) {
      return null;
    }

    VirtualFile resolvedVirtualFile = resolvedModuleInfo.getModuleMainFile();

    // A stale main file yields null instead of a lookup on an invalid file.
    if (resolvedVirtualFile.isValid()) {
      return myPsiElement.getManager().findFile(resolvedVirtualFile);
    }

    return null;
  }

  public final @Nullable ResolvedModuleInfo resolveModule() {
    ResolvedModuleInfo module = doResolveModule();
    // Canonical mapping runs only on a non-null subclass result; a null stays null.
    return module != null ? getCanonicalModuleInProject(module) : null;
  }

  protected abstract @Nullable ResolvedModuleInfo doResolveModule();

  private @NotNull ResolvedModuleInfo getCanonicalModuleInProject(@NotNull ResolvedModuleInfo info) {
    VirtualFile root = info.getModuleSourceRoot();
    VirtualFile canonicalRoot = JSFileModuleReference.getCanonicalPreferredFile(myPsiElement.getProject(), root);
    // If the root is already canonical, info comes back unchanged. Otherwise the main file is
    // located under the canonical root by its relative path. For example, root /a with main
    // /a/lib/index.js and canonical root /b gives /b/lib/index.js.
    if (!root.equals(canonicalRoot)) {
      String relativePath = VfsUtilCore.getRelativePath(info.getModuleMainFile(), root);
      // A null relative path means the main file is not under the root, and a missing file under
      // the canonical root means no counterpart; both fall back to the original info.
      if (relativePath != null) {
        VirtualFile canonicalModule = canonicalRoot.findFileByRelativePath(relativePath);
        if (canonicalModule != null) {
          return new ResolvedModuleInfo(canonicalRoot, canonicalModule, info.getType());
        }
      }
    }
    return info;
  }

  @Override
  public @NotNull String getCanonicalText() {
    return myRequiredModuleName;
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newContent) throws IncorrectOperationException {
    return null;
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement psiElement) throws IncorrectOperationException {
    return JSReferencePathUpdater.bindForModule(psiElement, this);
  }

  @Override
  public boolean isReferenceTo(@NotNull PsiElement psiElement) {
    // Resolves afresh on each call and compares through the PSI manager's equivalence check rather
    // than by identity.
    return myPsiElement.getManager().areElementsEquivalent(resolve(), psiElement);
  }

  public Object @NotNull [] getVariants() {
    return toLookupElements(getContainingFile(), getElement(), getModuleInfos(getContainingFile())).toArray(LookupElement[]::new);
  }

  public static @NotNull Collection<LookupElement> toLookupElements(@Nullable VirtualFile requester, @NotNull PsiElement host, @NotNull CompletionModuleInfo[] modules) {
    // Sorts the caller's array in place by name, so the lookup list comes out alphabetical and the
    // passed array is reordered.
    Arrays.sort(modules, Comparator.comparing(CompletionModuleInfo::getName));
    List<LookupElement> lookupElements = Lists.newArrayListWithCapacity(modules.length);
    for (CompletionModuleInfo module : modules) {
      String name = module.getName();
      // Packages under the @types/ scope are left out of the completion list.
      if (!name.startsWith("@types/")) {
        lookupElements.add(createLookupElement(requester, module, host.getProject()));
      }
    }
    return lookupElements;
  }

  public static @NotNull LookupElement createLookupElement(@Nullable VirtualFile context, @NotNull CompletionModuleInfo module, @NotNull Project project) {
    Object lookupObject = module.getName();
    // The lookup object is the file-system PSI item when one exists for the module's file, and
    // otherwise the name string; the lookup string is always the name.
    PsiFileSystemItem fileOrDir = PsiUtilCore.findFileSystemItem(project, module.getVirtualFile());
    if (fileOrDir != null) {
      lookupObject = fileOrDir;
    }
    LookupElementBuilder element = LookupElementBuilder.create(lookupObject, module.getName())
        .withIcon(AllIcons.Nodes.Folder);
    String typeText = null;
    // Core modules get a fixed label; other modules show their path relative to context, or no
    // type text when that path is null.
    if (module.getType() == ModuleType.CORE_MODULE) {
      typeText = "Node.js core module";
    }
    else {
      String presentablePath = module.getPresentablePath(context);
      if (presentablePath != null) {
        typeText = presentablePath;
      }
    }

    element = element.withTypeText(typeText, true);
    return element;
  }

  protected CompletionModuleInfo @NotNull [] getModuleInfos(VirtualFile requester) {
    // With no override, completion offers no variants.
    return CompletionModuleInfo.EMPTY;
  }

  public @Nullable VirtualFile getContainingFile() {
    PsiFile psiFile = getElement().getContainingFile();
    if (psiFile != null) {
      // Uses the original file so that a copied PSI file, such as one used for completion, still
      // yields the real VirtualFile.
      psiFile = psiFile.getOriginalFile();
      VirtualFile vFile = psiFile.getVirtualFile();
      if (vFile != null && vFile.isValid()) {
        return vFile;
      }
    }
    return null;
  }

  @Override
  public ResolveResult @NotNull [] multiResolve(boolean incompleteCode) {
    final PsiElement resolve = resolve();
    // Gives at most one result, wrapping whatever resolve returns.
    return resolve != null ? new ResolveResult[]{new PsiElementResolveResult(resolve)} : ResolveResult.EMPTY_ARRAY;
  }

  @Override
  public @Nullable PsiFileReference getLastFileReference() {
    // This one reference covers the whole module path, so it is also its own last file reference.
    return this;
  }

  public @NotNull String getRequiredModuleName() {
    return myRequiredModuleName;
  }

  @Override
  public boolean isSoft() {
    // Marked as a hard reference, so an unresolved module is not treated as optional.
    return false;
  }
}
