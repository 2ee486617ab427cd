package com.intellij.lang.typescript.modules;

import com.intellij.javascript.nodejs.NodeModuleDirectorySearchProcessor;
import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves a package folder for TypeScript: its declared typings (or the declaration file beside
 * its main file) come before the main file itself.
 */
public class TypeScriptNodeSearchProcessor extends NodeModuleDirectorySearchProcessor {
  public static final TypeScriptNodeSearchProcessor TS_PROCESSOR = new TypeScriptNodeSearchProcessor(TypeScriptUtil.TYPESCRIPT_AND_JS_EXTENSIONS);

  public TypeScriptNodeSearchProcessor(String @NotNull [] extensions) {
    super(extensions);
  }

  @Override
  protected @Nullable String findPathInPackageJson(@NotNull PackageJsonData data, @NotNull VirtualFile packageJsonFile) {
    String typings = data.getTypings();
    return typings != null ? typings : super.findPathInPackageJson(data, packageJsonFile);
  }
}
