/*
 * Resolves a path string written in a host PSI element to a file-system target, relative to the
 * virtual file behind the host's original file. altResolve first asks for a resolver from
 * JSDirectFileReferenceResolverProvider, then falls back to a TypeScript or JavaScript imports
 * resolver, chosen by the host's dialect. altResolveWithCache memoizes that result on this
 * instance. resolvePsiElements runs one uncached resolution and maps its target to a PSI
 * file-system item.
 */
package com.intellij.lang.javascript.frameworks.modules.resolver;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.config.JSDirectFileReferenceResolver;
import com.intellij.lang.javascript.config.JSDirectFileReferenceResolverProvider;
import com.intellij.lang.javascript.config.JSFileImportsResolver;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.frameworks.modules.JSPathResolution;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.typescript.modules.resolver.TypeScriptFileReferenceContext;
import com.intellij.lang.typescript.tsconfig.TypeScriptFileImportsResolverImpl;
import com.intellij.lang.typescript.tsconfig.TypeScriptImportsResolverProvider;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves a file reference path relative to the host's file.
 * For TS the tsconfig-based imports resolver is used when available.
 */
public final class JSDefaultFileReferenceAltResolver extends UserDataHolderBase implements JSFileReferenceAltResolver {

  /**
   * The host anchors the lookup: its original file gives the base location, and its project
   * supplies the managers and resolvers.
   */
  @NotNull private final PsiElement myHost;
  @NotNull private final JSFileReferenceContext myReferenceContext;
  /**
   * The path is passed unchanged to whichever resolver is chosen.
   */
  @NotNull private final String myPath;

  public static @NotNull Collection<PsiElement> resolvePsiElements(@NotNull PsiElement host,
                                                                   @NotNull JSFileReferenceContext referenceContext,
                                                                   @NotNull String path) {
    // Each call builds a fresh resolver and calls altResolve directly, so nothing is cached on
    // this path.
    final JSDefaultFileReferenceAltResolver resolver = new JSDefaultFileReferenceAltResolver(host, referenceContext, path);
    final JSPathResolution resolution = resolver.altResolve();
    // createMaybeSingletonList turns a missing file-system item into an empty list rather than a
    // list holding null.
    return ContainerUtil.createMaybeSingletonList(PsiUtilCore.findFileSystemItem(host.getProject(), resolution.resolvedTarget()));
  }

  public JSDefaultFileReferenceAltResolver(@NotNull PsiElement host,
                                           @NotNull JSFileReferenceContext referenceContext,
                                           @NotNull String path) {
    myHost = host;
    myReferenceContext = referenceContext;
    myPath = path;
  }

  @Override
  public @Nullable JSPathResolution altResolveWithCache() {
    // Without an original file this returns null and caches nothing, whereas altResolve returns
    // EMPTY in the same case.
    final PsiFile file = getOriginalFile();
    if (file == null) {
      return null;
    }
    // The cache key is this instance, a UserDataHolderBase, so the value lives only as long as
    // this resolver object. It is dropped when types are invalidated or the VFS structure changes.
    return CachedValuesManager.getManager(myHost.getProject()).getCachedValue(
      this,
      () -> CachedValueProvider.Result.create(altResolve(), JSTypeUtils.getTypeInvalidationDependency(),
                                              VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS));
  }

  public @NotNull JSPathResolution altResolve() {
    final PsiFile file = getOriginalFile();
    // A file with no backing virtual file has no base location, so it yields EMPTY just as a
    // missing file does.
    final VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
    if (virtualFile == null) {
      return JSPathResolution.EMPTY;
    }

    // A resolver found for this host and context takes precedence over both dialect-based
    // fallbacks.
    final JSDirectFileReferenceResolver resolverProvider = JSDirectFileReferenceResolverProvider.find(myHost, myReferenceContext);
    if (resolverProvider != null) {
      return resolverProvider.resolveDirectFile(myPath, virtualFile);
    }

    return DialectDetector.isTypeScript(myHost) ? calculateForTypeScript(virtualFile) : calculateForJavaScript(virtualFile);
  }

  private @Nullable PsiFile getOriginalFile() {
    return JSResolveUtil.getOriginalFile(myHost);
  }

  private @NotNull JSPathResolution calculateForTypeScript(@NotNull VirtualFile virtualFile) {
    final JSDirectFileReferenceResolver resolver = getTypeScriptResolver(virtualFile);
    return resolver.resolveDirectFile(myPath, virtualFile);
  }

  private @NotNull JSDirectFileReferenceResolver getTypeScriptResolver(@NotNull VirtualFile virtualFile) {
    // The imports resolver is looked up only for a TypeScript reference context, and it is used
    // only if it also supports direct file resolution.
    if (myReferenceContext instanceof TypeScriptFileReferenceContext) {
      final JSFileImportsResolver resolver =
        TypeScriptImportsResolverProvider.getResolver(myHost.getProject(), myReferenceContext, virtualFile);
      if (resolver instanceof JSDirectFileReferenceResolver) {
        return (JSDirectFileReferenceResolver)resolver;
      }
    }

    // Otherwise a new resolver is built on every call, limited to TypeScript file types plus the
    // context's implicit extensions.
    return new TypeScriptFileImportsResolverImpl(myHost.getProject(),
                                                 myReferenceContext,
                                                 myReferenceContext.getImplicitExtensions(),
                                                 TypeScriptUtil.TYPESCRIPT_FILE_TYPES);
  }

  /**
   * JavaScript resolution passes only the context's implicit extensions and no file-type list, and
   * it builds a new resolver on every call.
   */
  private JSPathResolution calculateForJavaScript(@NotNull VirtualFile file) {
    final JSFileImportsResolverImpl resolver =
      new JSFileImportsResolverImpl(myHost.getProject(), myReferenceContext, myReferenceContext.getImplicitExtensions());
    return resolver.resolveDirectFile(myPath, file);
  }
}
