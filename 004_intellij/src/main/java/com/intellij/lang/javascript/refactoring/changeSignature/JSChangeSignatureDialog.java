package com.intellij.lang.javascript.refactoring.changeSignature;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * The signature text that the change-signature refactoring writes.
 */
public final class JSChangeSignatureDialog {
  private JSChangeSignatureDialog() {
  }

  /**
   * Appends the parameter list of [parameters] in parentheses to [text]: each with its modifiers, its
   * declaration (rest and optional marks included), its type where [dialect] has types, and its
   * initializer where it has parameter initializers.
   */
  public static void buildParameterListText(@NotNull List<? extends JSParameterInfo> parameters, @NotNull StringBuilder text,
                                            @Nullable DialectOptionHolder dialect) {
    text.append('(');
    for (int i = 0; i < parameters.size(); i++) {
      JSParameterInfo parameter = parameters.get(i);
      // The separator goes before every parameter but the first, so an empty list gives "()".
      if (i > 0) text.append(", ");
      if (StringUtil.isNotEmpty(parameter.getModifiersText())) text.append(parameter.getModifiersText()).append(' ');
      String type = parameter.getTypeText();
      // An ActionScript rest parameter carries its "..." as its type.
      if ("...".equals(type)) text.append("...");
      text.append(parameter.getDeclarationText());
      // A type is written only when a dialect is given and it has types. With a null dialect the
      // type is dropped, while an initializer below is still written.
      if (StringUtil.isNotEmpty(type) && !"...".equals(type) && dialect != null && dialect.hasFeature(JSLanguageFeature.TYPES)) {
        text.append(": ").append(type);
      }
      // Example: a with type "number" and initializer "1", and b with type "...", in a dialect
      // with both features give "(a: number = 1, ...b)".
      if (StringUtil.isNotEmpty(parameter.getInitializer()) && (dialect == null || dialect.hasFeature(JSLanguageFeature.PARAMETER_INITIALIZERS))) {
        text.append(" = ").append(parameter.getInitializer());
      }
    }
    text.append(')');
  }

  /** The dialect of the code at [context]; ECMAScript 6 where it has none. */
  public static @NotNull JSLanguageDialect getDialectFromContext(@NotNull PsiElement context) {
    JSLanguageDialect dialect = DialectDetector.languageDialectOfElement(context);
    // Callers always get a dialect, even for code that has none.
    return dialect != null ? dialect : JavaScriptSupportLoader.ECMA_SCRIPT_6;
  }

  /** The file type of the code at [context]: that of its dialect, JavaScript where it has none. */
  public static @NotNull LanguageFileType getFileTypeFromContext(@NotNull PsiElement context) {
    LanguageFileType fileType = getDialectFromContext(context).getAssociatedFileType();
    return fileType != null ? fileType : JavaScriptFileType.INSTANCE;
  }
}
