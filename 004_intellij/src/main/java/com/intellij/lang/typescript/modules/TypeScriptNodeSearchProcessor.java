package com.intellij.lang.typescript.modules;

import com.intellij.javascript.nodejs.CompletionModuleInfo;
import com.intellij.javascript.nodejs.NodeModuleDirectorySearchProcessor;
import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves a package folder for TypeScript: its declared typings (or the declaration file beside
 * its main file) come before the main file itself.
 */
public class TypeScriptNodeSearchProcessor extends NodeModuleDirectorySearchProcessor {
  private static final String TYPES_PREFIX = "@types/";

  /**
   * A shared instance that resolves both TypeScript and JavaScript extensions.
   */
  public static final TypeScriptNodeSearchProcessor TS_PROCESSOR = new TypeScriptNodeSearchProcessor(TypeScriptUtil.TYPESCRIPT_AND_JS_EXTENSIONS);

  /**
   * A typings package offered in completion goes by the name of the package it types: "@types/node" is "node", and
   * "@types/scope__pkg" is "@scope/pkg".
   */
  public static final Function<CompletionModuleInfo, CompletionModuleInfo> MAP_COMPLETION_MODULE = info -> {
    String name = info.getName();
    if (!name.startsWith(TYPES_PREFIX)) return info;
    String typed = name.substring(TYPES_PREFIX.length());
    // Only the first `__` splits: `@types/a__b__c` becomes `@a/b__c`. A name starting with `__`
    // (separator 0) is left as it is.
    int separator = typed.indexOf("__");
    if (separator > 0) typed = "@" + typed.substring(0, separator) + "/" + typed.substring(separator + 2);
    // The file and type of the typings package are kept. Only the name shown changes.
    return new CompletionModuleInfo(typed, info.getVirtualFile(), info.getType());
  };

  public TypeScriptNodeSearchProcessor(String @NotNull [] extensions) {
    super(extensions);
  }

  @Override
  protected @Nullable String findPathInPackageJson(@NotNull PackageJsonData data, @NotNull VirtualFile packageJsonFile) {
    String typings = data.getTypings();
    // The package.json typings entry wins. Without it, the base lookup decides.
    return typings != null ? typings : super.findPathInPackageJson(data, packageJsonFile);
  }
}
