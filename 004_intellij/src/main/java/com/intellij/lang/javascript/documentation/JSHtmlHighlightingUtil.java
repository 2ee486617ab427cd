package com.intellij.lang.javascript.documentation;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSHtmlHighlightingUtil {
  private JSHtmlHighlightingUtil() {
  }

  /** The type's text as HTML (escaped), as the quick documentation shows it at [context]; empty for no type. */
  public static @NotNull String getTypeWithLinksHtmlHighlighting(@Nullable JSType type, @NotNull PsiElement context, boolean isForQuickNavigate) {
    if (type == null) return "";
    return StringUtil.escapeXmlEntities(type.getTypeText());
  }
}
