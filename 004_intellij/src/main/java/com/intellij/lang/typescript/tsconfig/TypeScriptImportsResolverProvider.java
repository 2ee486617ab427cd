package com.intellij.lang.typescript.tsconfig;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.config.JSImportResolveContext;
import com.intellij.lang.javascript.config.JSImportSimpleResolveContextImpl;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.ExtensionPointUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ClearableLazyValue;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extension point for plugins that add resolvable file extensions or contribute their own import
 * resolvers.
 */
public interface TypeScriptImportsResolverProvider {

  ExtensionPointName<TypeScriptImportsResolverProvider> EP = ExtensionPointName.create("JavaScript.tsImportResolver");

  /**
   * Do not touch or access directly, use {@link #getAllFileExtensionsWithDot()}
   */
  ClearableLazyValue<String @NotNull []> FILE_EXTENSIONS =
    ExtensionPointUtil.dropLazyValueOnChange(ClearableLazyValue.createAtomic(() -> {
    // The TypeScript and JavaScript extensions come first, followed by each provider's extensions
    // in extension list order; duplicates are kept.
    List<String> resultWithDot = new ArrayList<>();
    addFileExtensions(resultWithDot, TypeScriptUtil.TYPESCRIPT_AND_JS_EXTENSIONS, false);
    for (TypeScriptImportsResolverProvider el : EP.getExtensionList()) {
      // Passing false keeps the leading dot, as getAllFileExtensionsWithDot promises.
      addFileExtensions(resultWithDot, el.getExtensions(), false);
    }
    return ArrayUtil.toStringArray(resultWithDot);
  }), EP, null);

  /**
   * @return All relevant file extensions to search for including already included
   * typescript extension values. All elements of output will have dot ('.') symbol.
   */
  static String @NotNull [] getAllFileExtensionsWithDot() {
    // The array is built lazily and dropped whenever the extension point changes, so newly loaded
    // or unloaded providers are seen on the next call.
    return FILE_EXTENSIONS.getValue();
  }

  /**
   * Adds file extension from extensions to result.
   *
   * @param trimDot - if should trim dot from begin of text
   * @param result - results holder
   * @param extensions - one or several extensions to add
   */
  static void addFileExtensions(@NotNull Collection<String> result, String @NotNull [] extensions, boolean trimDot) {
    for (String el : extensions) {
      // trimStart removes only one leading dot, so ".d.ts" becomes "d.ts"; values without a dot
      // are added unchanged.
      result.add(trimDot ? StringUtil.trimStart(el, ".") : el);
    }
  }

  /**
   * Provides custom implementation of resolver, if supplied returns null, resolver will be skipped
   */
  default @Nullable TypeScriptFileImportsResolver contributeResolver(@NotNull Project project, @NotNull TypeScriptConfig config) {
    return null;
  }

  /**
   * Provides custom implementation of resolver, if supplied returns null, resolver will be skipped
   */
  default @Nullable TypeScriptFileImportsResolver contributeResolver(@NotNull Project project,
                                                                            @NotNull TypeScriptImportResolveContext context,
                                                                            @NotNull VirtualFile contextFile) {
    return null;
  }

  /**
   * @return additional extensions to resolve implicit imports
   */
  String @NotNull [] getExtensions();

  /**
   * @param ignored json config file name
   * @return if true, resolver would try to resolve such imports with end '.json' extension explicitly
   */
  @Deprecated
  default boolean useExplicitExtension(@NotNull String ignored) {
    return false;
  }

  /**
   * Builds a resolver from every provider's contribution plus the default resolver for the
   * config's resolve context.
   */
  static @NotNull TypeScriptFileImportsResolver getResolver(@NotNull Project project, @NotNull TypeScriptConfig config) {
    ArrayList<TypeScriptFileImportsResolver> contributedResolvers = new ArrayList<>();
    for (TypeScriptImportsResolverProvider el : EP.getExtensionList()) {
      ContainerUtil.addIfNotNull(contributedResolvers, el.contributeResolver(project, config));
    }
    // The default resolver is always appended after the contributions, so the result is never
    // empty even when no provider contributes.
    contributedResolvers.add(getDefaultProvider(project, config));
    return flattenAndAppendResolvers(contributedResolvers);
  }

  /**
   * Same as the config variant, but for a resolve context and the file being resolved.
   */
  static @NotNull TypeScriptFileImportsResolver getResolver(@NotNull Project project, @NotNull JSImportResolveContext context,
                                                            @NotNull VirtualFile file) {
    ArrayList<TypeScriptFileImportsResolver> contributedResolvers = new ArrayList<>();
    for (TypeScriptImportsResolverProvider el : EP.getExtensionList()) {
      // Only a TypeScriptImportResolveContext is offered to providers; for any other context the
      // result is just the default resolver.
      if (context instanceof TypeScriptImportResolveContext) {
        ContainerUtil.addIfNotNull(contributedResolvers, el.contributeResolver(project, (TypeScriptImportResolveContext)context, file));
      }
    }
    contributedResolvers.add(getDefaultProvider(project, context));
    return flattenAndAppendResolvers(contributedResolvers);
  }

  /**
   * @return true, TS/TSX file is not linked to project via directly referencing from tsconfig but compiler still process such files,
   * i.e. jest does transform and run tests for any xxx.ts(x) file, if corresponding .test.ts(x) file exists
   */
  @SuppressWarnings("unused")
  default boolean isImplicitTypeScriptFile(@NotNull Project project, @NotNull VirtualFile file) {
    return false;
  }

  @Deprecated(forRemoval = true)
  static @NotNull TypeScriptFileImportsResolver getDefaultProvider(@NotNull Project project,
                                                                   @NotNull TypeScriptImportResolveContext context,
                                                                   @NotNull VirtualFile file) {
    // Always TypeScript extensions only, whatever the allowJs setting of the context.
    return new TypeScriptFileImportsResolverImpl(project, context, TypeScriptUtil.TYPESCRIPT_EXTENSIONS,
                       TypeScriptUtil.TYPESCRIPT_FILE_TYPES);
  }

  static @NotNull TypeScriptFileImportsResolver getDefaultProvider(@NotNull Project project,
                                                                   @NotNull JSImportResolveContext context) {
    // A TypeScript context decides by its allowJs setting; any other context allows JavaScript
    // only if it is a JSImportSimpleResolveContextImpl.
    boolean allowJs = context instanceof TypeScriptImportResolveContext
                      ? ((TypeScriptImportResolveContext)context).allowJs()
                      : context instanceof JSImportSimpleResolveContextImpl;
    if (!allowJs) {
      return new TypeScriptFileImportsResolverImpl(project, context, TypeScriptUtil.TYPESCRIPT_EXTENSIONS,
                         TypeScriptUtil.TYPESCRIPT_FILE_TYPES);
    }

    // With JavaScript allowed, TypeScript and JavaScript extensions are handled by two separate
    // resolvers inside one composite.
    List<TypeScriptFileImportsResolver> resolvers = List.of(
      new TypeScriptFileImportsResolverImpl(project, context, TypeScriptUtil.TYPESCRIPT_EXTENSIONS, TypeScriptUtil.TYPESCRIPT_FILE_TYPES),
      new TypeScriptFileImportsResolverImpl(project, context, TypeScriptUtil.JAVASCRIPT_EXTENSIONS,
                                            DialectDetector.JAVASCRIPT_FILE_TYPES));
    return new TypeScriptCompositeImportsResolverImpl(resolvers);
  }

  /**
   * Warning: provided config might not correspond to configuration of current project, that has been indexed.
   */
  static @NotNull TypeScriptFileImportsResolver getDefaultProvider(@NotNull Project project, @NotNull TypeScriptConfig config) {
    // Uses only the config's resolve context, so a config that differs from the indexed project
    // still gives a resolver for that context.
    return getDefaultProvider(project, config.getResolveContext());
  }

  static @NotNull TypeScriptFileImportsResolver flattenAndAppendResolvers(@NotNull List<? extends TypeScriptFileImportsResolver> resolvers) {
    // A single resolver is returned as is, so a lone composite is neither flattened nor re-sorted.
    if (resolvers.size() == 1) {
      return resolvers.get(0);
    }
    ArrayList<TypeScriptFileImportsResolver> flatResolvers = new ArrayList<>();
    for (var el : resolvers) {
      if (el instanceof TypeScriptCompositeImportsResolverImpl) {
        flatResolvers.addAll(((TypeScriptCompositeImportsResolverImpl)el).getResolvers());
      }
      else {
        flatResolvers.add(el);
      }
    }
    // Composites are unpacked first so that contributed and default resolvers are ordered together
    // by RESOLVERS_ORDER; the order of the input list matters only where RESOLVERS_ORDER leaves
    // ties.
    ContainerUtil.sort(flatResolvers, TypeScriptFileImportsResolver.RESOLVERS_ORDER);
    return new TypeScriptCompositeImportsResolverImpl(flatResolvers);
  }
}
