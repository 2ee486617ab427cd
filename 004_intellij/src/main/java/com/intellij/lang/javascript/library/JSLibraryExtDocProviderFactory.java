package com.intellij.lang.javascript.library;

import com.intellij.lang.documentation.ExternalDocumentationProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the provider that fetches the external documentation page of a JavaScript library from its URL.
 */
public final class JSLibraryExtDocProviderFactory {
  /** The provider that fetches the page at [url]; no library page fetcher is here, so none. */
  public @Nullable ExternalDocumentationProvider getProvider(@NotNull String url) {
    // Callers must handle null: no URL gets a provider here.
    return null;
  }
}
