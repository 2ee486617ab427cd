package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiUtilCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The files that the parts of a module path resolved to, one a part from the first; the chain is full
 * when every part resolved. A mapped resolution was reached through a path mapping.
 */
public final class JSPathResolution {
  /**
   * Shared empty resolution: no parts, not full and not mapped.
   */
  public static final JSPathResolution EMPTY = new JSPathResolution(List.of(), false, false);

  private final @NotNull List<VirtualFile> myChain;
  private final boolean myFullChainResolved;
  private final boolean myMapped;

  public JSPathResolution(@NotNull List<? extends VirtualFile> chain, boolean fullChainResolved, boolean mapped) {
    // Copied and made read-only, so later changes to the caller's list do not show here.
    myChain = Collections.unmodifiableList(new ArrayList<>(chain));
    myFullChainResolved = fullChainResolved;
    myMapped = mapped;
  }

  public @NotNull List<VirtualFile> getChain() {
    return myChain;
  }

  public boolean isFullChainResolved() {
    return myFullChainResolved;
  }

  public int size() {
    return myChain.size();
  }

  /** What the part at [index] resolved to, as a program element of [element]'s project; nothing past the chain. */
  public ResolveResult @NotNull [] getResolveResults(@NotNull PsiElement element, int index) {
    // An index past the chain gives an empty array rather than an exception; e.g. a chain of 2
    // answers index 2 with nothing.
    PsiFileSystemItem item = index < myChain.size() ? PsiUtilCore.findFileSystemItem(element.getProject(), myChain.get(index)) : null;
    return item == null ? ResolveResult.EMPTY_ARRAY : new ResolveResult[]{new PsiElementResolveResult(item)};
  }

  /** The file the whole path names: the last of a full chain, else null. */
  public @Nullable VirtualFile resolvedTarget() {
    // An empty chain gives null even when marked full; for a full chain [a, b, c] the target is c.
    return myFullChainResolved && !myChain.isEmpty() ? myChain.get(myChain.size() - 1) : null;
  }
}
