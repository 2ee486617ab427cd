package com.intellij.lang.typescript.documentation;

import com.intellij.lang.javascript.service.JSLanguageServiceUtil;
import com.intellij.lang.typescript.compiler.TypeScriptService;
import com.intellij.lang.typescript.compiler.TypeScriptServiceHolder;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptQuickInfoResponse;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the TypeScript service of an element's file for the quick info of the element.
 */
public class TypeScriptServiceQuickInfoFetcher {
  /**
   * The display text of the quick info that the service gives for [element] (for example
   * {@code const x: number}); null where no service takes the file or no answer comes within the
   * quick-info timeout.
   */
  public @Nullable String getServiceResult(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    VirtualFile virtualFile = file == null ? null : file.getOriginalFile().getVirtualFile();
    if (virtualFile == null) return null;
    TypeScriptService service = TypeScriptServiceHolder.getForFile(element.getProject(), virtualFile);
    if (service == null) return null;
    TypeScriptQuickInfoResponse response =
      JSLanguageServiceUtil.awaitFuture(service.getQuickInfoAt(element, virtualFile), TypeScriptQuickInfoTimeoutKt.getQuickInfoTimeout());
    return response == null ? null : response.displayString;
  }
}
