package com.intellij.lang.javascript.index.gist;

import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hands out the extra data of stub-based PSI: from the stub-element gist when gists are in use,
 * else straight from the provider. A provider's index in {@link #PROVIDERS} is what the stubs and
 * gists store, so the list may only grow at its end.
 */
@Service(Service.Level.PROJECT)
public final class JSCachedDataService {
  /**
   * Each entry pairs the byte index that stubs and gists store with its provider. The list order
   * is the lookup order.
   */
  public static final List<Pair<Byte, JSStubElementGistProvider>> PROVIDERS = List.of();

  public static @NotNull JSCachedDataService getInstance(@NotNull Project project) {
    return project.getService(JSCachedDataService.class);
  }

  /**
   * The first provider with data for this element, with its index; index -1 and no provider when
   * there is none.
   */
  public static @NotNull Pair<Byte, JSStubElementGistProvider> findProvider(@NotNull StubBasedPsiElementBase<?> psi) {
    for (Pair<Byte, JSStubElementGistProvider> pair : PROVIDERS) {
      // Calculates the data of every provider tried. The first non-null result wins.
      if (pair.second.calculate(psi) != null) return pair;
    }
    return Pair.create((byte)-1, null);
  }

  public static byte getIndexOfProvider(@NotNull StubBasedPsiElementBase<?> psi) {
    return findProvider(psi).first;
  }

  public static @NotNull Object getDataFromPsi(@NotNull StubBasedPsiElementBase<?> psi) {
    JSStubElementGistProvider provider = findProvider(psi).second;
    // Callers must first make sure that some provider has data; getData does so.
    if (provider == null) throw new IllegalArgumentException("No gist provider for " + psi);
    // Calculates the data a second time, after findProvider already did once.
    return provider.calculate(psi);
  }

  public @Nullable Object getData(@NotNull StubBasedPsiElementBase<?> psi) {
    Object data = JSStubElementGist.getInstance().getGistData(psi);
    // Gist data comes first. Without it the data is computed from the PSI, and null comes back
    // only when no provider has any.
    return data != null ? data : findProvider(psi).second == null ? null : getDataFromPsi(psi);
  }
}
