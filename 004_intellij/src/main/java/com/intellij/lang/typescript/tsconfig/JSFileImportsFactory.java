/*
 * Builds JSFileImports objects that decide which files a given file can import from or export to.
 * When a TypeScriptConfig applies, it drives the include rules. Otherwise a
 * TypeScriptSimpleFileInclude built around the single file is used, and createFileImports falls
 * back to createFileScopeImports in that case. createProjectScopeImports builds a project-wide
 * include instead, with its resolver taken from TypeScriptImportsResolverProvider and TypeScript
 * or plain JavaScript resolve rules chosen by the file's type.
 */
package com.intellij.lang.typescript.tsconfig;

import com.intellij.lang.javascript.config.JSConfig;
import com.intellij.lang.javascript.config.JSFileExportsImpl;
import com.intellij.lang.javascript.config.JSFileImports;
import com.intellij.lang.javascript.config.JSFileImportsImpl;
import com.intellij.lang.javascript.config.JSImportSimpleResolveContextImpl;
import com.intellij.lang.javascript.config.JSProjectFileInclude;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSFileImportsFactory {
  @NotNull
  public static JSFileImports createFileExports(@NotNull Project project, @Nullable JSConfig config, @NotNull VirtualFile startFile) {
    // tryCast yields null both when no config is given and when it is some other JSConfig, so
    // either case takes the per-file include branch.
    final TypeScriptConfig tsConfig = ObjectUtils.tryCast(config, TypeScriptConfig.class);
    return tsConfig == null
           ? new JSFileExportsImpl(project, new TypeScriptSimpleFileInclude(project, startFile), startFile)
           : new JSFileExportsImpl(project, tsConfig, startFile);
  }

  @Nullable
  public static JSFileImports createFileImports(@NotNull PsiElement context) {
    // The original file is used so that a non-physical copy, such as one made for completion,
    // resolves against the real file and its config.
    final PsiFile contextPsiFile = context.getContainingFile().getOriginalFile();
    final VirtualFile contextFile = contextPsiFile.getVirtualFile();
    // A file with no virtual file has no path to resolve against, so no imports object is built.
    if (contextFile == null) {
      return null;
    }

    final Project project = context.getProject();
    final TypeScriptConfig config = TypeScriptConfigUtil.getConfigForPsiFile(contextPsiFile, true);
    return config == null ? createFileScopeImports(project, contextFile) : new JSFileImportsImpl(project, config);
  }

  @NotNull
  public static JSFileImports createFileScopeImports(@NotNull Project project, @NotNull VirtualFile file) {
    return new JSFileImportsImpl(project, new TypeScriptSimpleFileInclude(project, file));
  }

  @NotNull
  public static JSFileImports createProjectScopeImports(@NotNull Project project, @NotNull VirtualFile file) {
    // TypeScript files get the TypeScript resolve context and include, and any other file gets the
    // JavaScript ones; both take the same default resolver provider.
    if (TypeScriptUtil.isTypeScriptFile(file)) {
      TypeScriptImportSimpleResolveContextImpl context = new TypeScriptImportSimpleResolveContextImpl(file);
      TypeScriptFileImportsResolver resolver = TypeScriptImportsResolverProvider.getDefaultProvider(project, context);
      TypeScriptProjectFileInclude fileInclude = new TypeScriptProjectFileInclude(file, resolver, null, context);
      return new JSFileImportsImpl(project, fileInclude);
    }

    JSImportSimpleResolveContextImpl context = new JSImportSimpleResolveContextImpl(file);
    TypeScriptFileImportsResolver resolver = TypeScriptImportsResolverProvider.getDefaultProvider(project, context);
    JSProjectFileInclude fileInclude = new JSProjectFileInclude(file, resolver, null, context);
    return new JSFileImportsImpl(project, fileInclude);
  }
}
