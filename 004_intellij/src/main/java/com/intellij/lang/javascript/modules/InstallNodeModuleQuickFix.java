package com.intellij.lang.javascript.modules;

import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The places in imports that a fix installing a missing node module points at.
 */
public final class InstallNodeModuleQuickFix {
  private InstallNodeModuleQuickFix() {
  }

  /** An import's place that names a module: the element, while it is there, and the module name it holds. */
  public interface ModuleElement {
    @Nullable PsiElement getElement();

    /** The module name, without quotes; null once the element is gone. */
    @Nullable String getModuleName();
  }

  /** The string literal that names the module, as in `require("name")` or `import("name")`. */
  public static final class StringLiteralModuleElement implements ModuleElement {
    /**
     * A smart pointer follows the literal across edits, so the fix can run after the text changed;
     * it yields null once the literal is gone.
     */
    private final @NotNull SmartPsiElementPointer<PsiElement> myPointer;

    public StringLiteralModuleElement(@NotNull PsiElement literal) {
      myPointer = SmartPointerManager.createPointer(literal);
    }

    @Override
    public @Nullable PsiElement getElement() {
      return myPointer.getElement();
    }

    @Override
    public @Nullable String getModuleName() {
      PsiElement element = getElement();
      // Surrounding quotes are dropped: `"name"` gives `name`.
      return element != null ? StringUtil.unquoteString(element.getText()) : null;
    }
  }

  /** The `from "name"` clause of an ES6 import or export. */
  public static final class ES6FromClauseModuleElement implements ModuleElement {
    private final @NotNull SmartPsiElementPointer<ES6FromClause> myPointer;

    public ES6FromClauseModuleElement(@NotNull ES6FromClause fromClause) {
      myPointer = SmartPointerManager.createPointer(fromClause);
    }

    @Override
    public @Nullable PsiElement getElement() {
      return myPointer.getElement();
    }

    @Override
    public @Nullable String getModuleName() {
      ES6FromClause fromClause = myPointer.getElement();
      // A clause without reference text gives null, as a missing clause does.
      String text = fromClause != null ? fromClause.getReferenceText() : null;
      return text != null ? StringUtil.unquoteString(text) : null;
    }
  }
}
