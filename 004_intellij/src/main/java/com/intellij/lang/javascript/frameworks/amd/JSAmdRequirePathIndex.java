/*
 * A stub index keyed by strings that stores the elements which declare require.js path aliases.
 * The platform finds the index through getKey.
 */
package com.intellij.lang.javascript.frameworks.amd;

import com.intellij.lang.javascript.psi.JSImplicitElementProvider;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * The elements that declare path aliases of require.js, keyed by {@link JSAmdUtil#REQUIRE_PATH_ALIASES}.
 */
public final class JSAmdRequirePathIndex extends StringStubIndexExtension<JSImplicitElementProvider> {
  /**
   * The key is created once, so getKey and every caller that queries the index share the same key
   * instance.
   */
  public static final StubIndexKey<String, JSImplicitElementProvider> KEY = StubIndexKey.createIndexKey("js.amd.require.path.index");

  @Override
  public @NotNull StubIndexKey<String, JSImplicitElementProvider> getKey() {
    return KEY;
  }
}
