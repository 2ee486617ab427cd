package com.intellij.lang.typescript.tsconfig;

import com.intellij.lang.javascript.config.JSFileImportsResolver;
import org.jetbrains.annotations.NotNull;

import java.util.Comparator;

/**
 * An imports resolver for the files of some extensions.
 */
public interface TypeScriptFileImportsResolver extends JSFileImportsResolver {
  /** Contributed resolvers first, then the default TypeScript one, then the default JavaScript one. */
  Comparator<TypeScriptFileImportsResolver> RESOLVERS_ORDER = Comparator.comparingInt(
    (TypeScriptFileImportsResolver resolver) -> resolver instanceof TypeScriptFileImportsResolverImpl impl ? impl.getPriority() : 2).reversed();

  /**
   * The extensions whose files this resolver serves. In RESOLVERS_ORDER any other implementation
   * ranks as priority 2, and higher priorities come first.
   */
  String @NotNull [] getExtensionsWithDot();
}
