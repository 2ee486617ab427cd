/*
 * Lets language-specific extensions switch off intentions and inspections for PSI elements of
 * their language. Filters are registered per language under the extension point held in INSTANCE.
 * findFilterForElement picks the filters for an element's file or embedded JavaScript block and
 * falls back to the injection host. The two static checks allow an action when no filter applies
 * or when at least one filter accepts it.
 */
package com.intellij.lang.javascript.highlighting;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A filter that can be used in order to disable some intentions (e.g. quickfixes) and/or inspections in some particular context
 */
public abstract class IntentionAndInspectionFilter {
  public static final LanguageExtension<IntentionAndInspectionFilter> INSTANCE = new LanguageExtension<>("JavaScript.intentionAndInspectionFilter");

  /**
   * Both defaults accept everything, so a subclass overrides only the check it wants to narrow.
   */
  public boolean isSupportedIntention(@NotNull Class clazz) {
    return true;
  }

  public boolean isSupportedInspection(String inspectionToolId) {
    return true;
  }

  @NotNull
  public static List<IntentionAndInspectionFilter> findFilterForElement(@Nullable final PsiElement element) {
    if (element == null) {
      return Collections.emptyList();
    }
    // The nearest file or embedded JavaScript block, starting from the element itself, decides the
    // language, so script embedded in another file is filtered by the script's language.
    final PsiElement psiFile = PsiTreeUtil.getNonStrictParentOfType(element, PsiFile.class, JSEmbeddedContent.class);
    final Language language;

    if (psiFile instanceof PsiFile) {
      language = ((PsiFile) psiFile).getLanguage();
    } else {
      language = psiFile != null ? psiFile.getLanguage() : null;
    }

    final List<IntentionAndInspectionFilter> filters = language != null ? INSTANCE.allForLanguage(language) : Collections.emptyList();

    // When the element's own language has no filters and the element sits in injected code, the
    // search repeats from the host element, so the host language's filters apply.
    if (filters.isEmpty()) {
      final PsiElement hostElement =
        InjectedLanguageManager.getInstance(element.getProject()).getInjectionHost(element);
      if (hostElement != null) {
        return findFilterForElement(hostElement);
      }
    }
    return filters;
  }

  public static boolean isIntentionSupportedForElement(@NotNull Class clazz, @NotNull PsiElement element) {
    final List<IntentionAndInspectionFilter> filters = findFilterForElement(element);

    // A single accepting filter is enough. With two filters where one rejects and one accepts, the
    // intention is allowed, and with no filters everything is allowed.
    if (!filters.isEmpty()) {
      for (IntentionAndInspectionFilter filter : filters) {
        if (filter.isSupportedIntention(clazz)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  public static boolean isInspectionSupportedForElement(@NotNull String toolID, @NotNull PsiElement element) {
    final List<IntentionAndInspectionFilter> filters = findFilterForElement(element);

    // Inspections follow the same rule as intentions: any accepting filter allows the tool, and an
    // empty filter list allows it too.
    if (!filters.isEmpty()) {
      for (IntentionAndInspectionFilter filter : filters) {
        if (filter.isSupportedInspection(toolID)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }
}
