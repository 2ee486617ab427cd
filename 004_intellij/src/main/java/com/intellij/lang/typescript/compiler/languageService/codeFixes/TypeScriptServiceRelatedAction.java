/*
 * Shared contract for intentions backed by the TypeScript language service. They sort among
 * themselves by getIndex, show the TypeScript compiler icon, and report the LS_SERVICE intention
 * kind.
 */
package com.intellij.lang.typescript.compiler.languageService.codeFixes;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.javascript.highlighting.JSSpecialIntention;
import com.intellij.openapi.util.Iconable;

import icons.JavaScriptLanguageIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public interface TypeScriptServiceRelatedAction extends Comparable<IntentionAction>, Iconable, JSSpecialIntention {
  int getIndex();

  @Override
  default int compareTo(IntentionAction o) {
    if (o instanceof TypeScriptServiceRelatedAction) {
      // Indexes 2 and 5 give -3, so index 2 sorts first; any other kind of intention makes this
      // return 1.
      return this.getIndex() - ((TypeScriptServiceRelatedAction)o).getIndex();
    }
    else {
      return 1;
    }
  }

  @Override
  default Icon getIcon(@IconFlags int flags) {
    return JavaScriptLanguageIcons.Typescript.TypeScript_Compiler;
  }

  default @NotNull JSIntentionKind getIntentionKind() {
    return JSIntentionKind.LS_SERVICE;
  }
}
