package com.intellij.lang.typescript.documentation;

import com.intellij.lang.javascript.service.JSLanguageServiceUtil;
import com.intellij.lang.typescript.compiler.TypeScriptService;
import com.intellij.lang.typescript.compiler.TypeScriptServiceHolder;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptQuickInfoResponse;
import com.intellij.openapi.util.text.StringUtil;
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
    TypeScriptQuickInfoResponse response = getQuickInfo(element);
    return response == null ? null : response.displayString;
  }

  /** The service's quick info of [element] split into its parts; null where there is none or it does not read. */
  public @Nullable TypeScriptServiceQuickInfoParser.ParsedInfo getParsedServiceInfo(@NotNull PsiElement element) {
    // Parsing sees only the display text, never the documentation.
    String result = getServiceResult(element);
    return result == null ? null : TypeScriptServiceQuickInfoParser.parseServiceTextAsInfo(result);
  }

  /** The documentation that the service's quick info gives for [element]; null where there is none. */
  public @Nullable String getServiceDocumentation(@NotNull PsiElement element) {
    // This is a request of its own, separate from getServiceResult's. Asking for both can wait
    // twice the timeout. Empty documentation reads as none.
    TypeScriptQuickInfoResponse response = getQuickInfo(element);
    return response == null || StringUtil.isEmpty(response.documentation) ? null : response.documentation;
  }

  private static @Nullable TypeScriptQuickInfoResponse getQuickInfo(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    // The original file, so a completion copy still maps to the file the service knows.
    VirtualFile virtualFile = file == null ? null : file.getOriginalFile().getVirtualFile();
    // Files with no virtual file, such as in-memory ones, get no quick info.
    if (virtualFile == null) return null;
    TypeScriptService service = TypeScriptServiceHolder.getForFile(element.getProject(), virtualFile);
    if (service == null) return null;
    // Blocks the calling thread for up to the quick-info timeout.
    return JSLanguageServiceUtil.awaitFuture(service.getQuickInfoAt(element, virtualFile), TypeScriptQuickInfoTimeoutKt.getQuickInfoTimeout());
  }
}
