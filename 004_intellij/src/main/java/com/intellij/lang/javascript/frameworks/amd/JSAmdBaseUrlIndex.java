package com.intellij.lang.javascript.frameworks.amd;

import com.intellij.lang.javascript.psi.JSImplicitElementProvider;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * The elements that set the base URL of require.js, keyed by {@link JSAmdUtil#REQUIRE_BASE_URL_KEY}.
 */
public final class JSAmdBaseUrlIndex extends StringStubIndexExtension<JSImplicitElementProvider> {
  /**
   * The id string is the index's identity. Changing it creates a separate index that must be
   * rebuilt.
   */
  public static final StubIndexKey<String, JSImplicitElementProvider> KEY = StubIndexKey.createIndexKey("js.amd.base.url.index");

  @Override
  public @NotNull StubIndexKey<String, JSImplicitElementProvider> getKey() {
    return KEY;
  }
}
