package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.openapi.vfs.VirtualFile;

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
  public static final JSPathResolution EMPTY = new JSPathResolution(List.of(), false, false);

  private final @NotNull List<VirtualFile> myChain;
  private final boolean myFullChainResolved;
  private final boolean myMapped;

  public JSPathResolution(@NotNull List<? extends VirtualFile> chain, boolean fullChainResolved, boolean mapped) {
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

  /** The file the whole path names: the last of a full chain, else null. */
  public @Nullable VirtualFile resolvedTarget() {
    return myFullChainResolved && !myChain.isEmpty() ? myChain.get(myChain.size() - 1) : null;
  }
}
