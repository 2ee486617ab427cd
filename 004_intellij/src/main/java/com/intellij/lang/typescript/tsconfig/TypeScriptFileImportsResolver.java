package com.intellij.lang.typescript.tsconfig;

import com.intellij.lang.javascript.config.JSFileImportsResolver;
import org.jetbrains.annotations.NotNull;

/**
 * An imports resolver for the files of some extensions.
 */
public interface TypeScriptFileImportsResolver extends JSFileImportsResolver {
  String @NotNull [] getExtensionsWithDot();
}
