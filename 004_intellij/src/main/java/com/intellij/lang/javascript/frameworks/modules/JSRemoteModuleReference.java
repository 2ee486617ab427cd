/*
 * Resolves a module reference whose text is a remote module URL to the entry file of the module
 * registered under that URL. doResolve gives an empty result when no module is registered for the
 * URL, when the entry file is invalid, or when no valid PSI file exists for it. Otherwise it
 * returns a single result for that file.
 */
package com.intellij.lang.javascript.frameworks.modules;

import com.intellij.lang.javascript.modules.remote.JSRemoteModule;
import com.intellij.lang.javascript.modules.remote.JSRemoteModulesLibraryManager;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class JSRemoteModuleReference extends JSResolvableModuleReference {
  @NotNull
  protected String myUrl;

  public JSRemoteModuleReference(@NotNull PsiElement element, @NotNull String unquotedEscapedModuleName, int offset) {
    super(element, unquotedEscapedModuleName, offset);
    // The text is kept exactly as passed, still escaped and without quotes, and serves as the
    // lookup key in the library manager.
    myUrl = unquotedEscapedModuleName;
  }

  protected ResolveResult @NotNull [] doResolve(@NotNull PsiElement element) {
    JSRemoteModule module = JSRemoteModulesLibraryManager.getInstance(element.getProject()).getLibraryModule(myUrl);
    if (module == null) return ResolveResult.EMPTY_ARRAY;

    final VirtualFile entry = module.getEntry();
    if (!entry.isValid()) return ResolveResult.EMPTY_ARRAY;
    final PsiFile file = element.getManager().findFile(entry);
    if (file == null || !file.isValid()) return ResolveResult.EMPTY_ARRAY;
    return JSResolveResult.toResolveResults(Collections.singletonList(file));
  }
}
