/*
 * Defines the view of a parsed config that the rest of the code queries: file lists and patterns,
 * compiler options as typed getters and as a raw map, output and declaration directories,
 * references, and custom options keyed by Key. It declares getters only. LanguageTarget is a small
 * value class for the "target" option, with four predefined instances ordered by level.
 */
package com.intellij.lang.typescript.tsconfig;

import com.intellij.lang.javascript.config.JSConfig;
import com.intellij.lang.javascript.config.JSImportsValues;
import com.intellij.lang.javascript.config.JSModuleResolution;
import com.intellij.lang.javascript.config.JSModuleTarget;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A parsed tsconfig.json or jsconfig.json, with the configs it extends merged in: its file lists and
 * patterns, its compiler options and the references to other configs.
 */
public interface TypeScriptConfig extends JSConfig {
  /** What the compiler leaves out where a config has no "exclude" list. */
  Collection<String> DEFAULT_EXCLUDE_VALUES = List.of("node_modules", "bower_components", "jspm_packages");

  LanguageTarget DEFAULT_LANGUAGE_TARGET = LanguageTarget.ES5;

  /** The "target" option: the ECMAScript version that the compiler emits, and its default library. */
  final class LanguageTarget {
    public static final LanguageTarget ES3 = new LanguageTarget("lib", "es3", 0);
    public static final LanguageTarget ES5 = new LanguageTarget("lib", "es5", 1);
    /**
     * Levels run 0, 1 and 2, then 4 for NEXT, so order targets by getLevel. ES3 and ES5 share the
     * lib name "lib", so only getName tells them apart.
     */
    public static final LanguageTarget ES6 = new LanguageTarget("es6", "es6", 2);
    public static final LanguageTarget NEXT = new LanguageTarget("esnext.full", "esnext", 4);

    private final String myLibName;
    private final String myName;
    private final int myLevel;

    /**
     * The constructor is public and equals is not overridden, so a target built here never equals
     * one of the constants even with the same fields; compare by name or level.
     */
    public LanguageTarget(@NotNull String libName, @NotNull String name, int level) {
      myLibName = libName;
      myName = name;
      myLevel = level;
    }

    public @NotNull String getLibName() {
      return myLibName;
    }

    public @NotNull String getName() {
      return myName;
    }

    public int getLevel() {
      return myLevel;
    }

    @Override
    public String toString() {
      // Gives the name, not the lib name: NEXT prints as esnext although its lib name is
      // esnext.full.
      return myName;
    }
  }

  boolean hasExcludeList();
  @NotNull Collection<String> getExcludePatterns();
  @NotNull Collection<String> getIncludePatterns();
  @NotNull Collection<String> getModuleSuffixes();
  @NotNull Collection<String> getCustomConditions();
  @NotNull Collection<VirtualFile> getFileList();
  boolean hasFilesList();
  boolean hasIncludesList();
  boolean isFromFileList(@NotNull VirtualFile file);
  @Nullable String getRawCompilerOption(@NotNull String name);
  @NotNull Map<String, Object> getRawCompilerOptions();
  boolean hasExplicitCompileOnSave();
  boolean compileOnSave();
  boolean allowJs();
  boolean suppressExcessPropertyChecks();
  boolean checkJs();
  boolean noImplicitAny();
  boolean noImplicitThis();
  boolean allowImportingTsExtensions();
  boolean strictNullChecks();
  boolean strictBindCallApply();
  boolean noLib();
  @Nullable String jsxFactory();
  @Nullable String jsxFragmentFactory();
  @Nullable String jsxImportSource();
  @NotNull List<String> getPlugins();
  boolean isIncludedFile(@NotNull VirtualFile file, boolean checkExclude);
  boolean isDirectoryBased();
  boolean hasErrors();
  @NotNull Collection<PsiFileSystemItem> getRootDirs();
  @NotNull LanguageTarget getLanguageTarget();
  @NotNull Collection<String> getLibNames();
  @Nullable String getOutDirectory();
  /**
   * TypeScriptConfigUtil.getOutDirectory resolves a raw directory string against a base, so
   * "../out" under /p/app gives /p/out, and backslashes become slashes.
   */
  @NotNull VirtualFile getEffectiveOutDirectory();
  @Nullable String getDeclarationDir();
  @NotNull VirtualFile getEffectiveDeclarationDirectory();
  boolean isInlineSourceMap();
  boolean verbatimModuleSyntax();
  boolean isSourceMap();
  @NotNull Collection<VirtualFile> getTypeRoots();
  @NotNull JSModuleResolution getModuleResolution();
  /** The declared module resolution, or the one the compiler derives from "module" where none is declared. */
  @NotNull JSModuleResolution getEffectiveModuleResolution();
  @NotNull JSModuleTarget getModule();
  @NotNull Collection<String> getTypes();
  boolean hasCompilerOption(@NotNull String name);
  @Nullable VirtualFile getRootDirFile();
  boolean keyofStringsOnly();
  boolean experimentalDecorators();
  @Nullable String jsx();
  boolean esModuleInterop();
  boolean allowSyntheticDefaultImports();
  boolean resolveJsonModule();
  @NotNull JSImportsValues importsNotUsedAsValues();
  @NotNull Collection<VirtualFile> getReferences();
  boolean isolatedModules();
  boolean hasReferences();
  boolean isComposite();
  boolean noImplicitOverride();
  /**
   * getCustomOption carries no nullability mark, so test hasCustomOption first where a missing key
   * matters.
   */
  boolean hasCustomOption(@NotNull Key<?> key);
  <T> T getCustomOption(@NotNull Key<T> key);

  @Override
  @NotNull TypeScriptImportResolveContext getResolveContext();

  @Override
  @NotNull TypeScriptFileImportsResolver getImportResolver();
}
