package com.intellij.lang.javascript.config;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The names that JSX tags compile to calls on: the namespace of the factory (`React` of
 * `React.createElement`, `h` of `h`) and of the fragment factory; null where nothing sets one.
 */
public final class JSXNamespaceInfo {
  private final @Nullable String myJsxFactory;
  private final @Nullable String myFragmentFactory;

  public JSXNamespaceInfo(@Nullable String jsxFactory, @Nullable String fragmentFactory) {
    myJsxFactory = namespaceOf(jsxFactory);
    myFragmentFactory = namespaceOf(fragmentFactory);
  }

  public @Nullable String getJsxFactory() {
    return myJsxFactory;
  }

  public @Nullable String getFragmentFactory() {
    return myFragmentFactory;
  }

  /** The factory namespace, or an empty name where none is set. */
  public @NotNull String getJSXFactoryOrDefault() {
    return myJsxFactory != null ? myJsxFactory : "";
  }

  /** Fragments compile to the factory's namespace unless a fragment factory is set. */
  public @NotNull String getFragmentFactoryOrDefault() {
    return myFragmentFactory != null ? myFragmentFactory : getJSXFactoryOrDefault();
  }

  /** This info with [namespace] as the factory where none is set. */
  public @NotNull JSXNamespaceInfo orDefault(@NotNull String namespace) {
    // The fragment factory is kept. [namespace] also goes through namespaceOf, so "Preact.h" would
    // set "Preact".
    return myJsxFactory != null ? this : new JSXNamespaceInfo(namespace, myFragmentFactory);
  }

  private static @Nullable String namespaceOf(@Nullable String factory) {
    // Null or blank factories are stored as null, so the getters never return a blank name.
    if (factory == null || factory.isBlank()) return null;
    int dot = factory.indexOf('.');
    // Only the part before the first dot is kept: "React.createElement" gives "React", " h " gives
    // "h".
    return (dot < 0 ? factory : factory.substring(0, dot)).trim();
  }
}
