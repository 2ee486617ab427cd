package com.intellij.lang.ecmascript6.resolve;

import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers for ES6 modules and their exports.
 */
public final class ES6PsiUtil {
  private ES6PsiUtil() {
  }

  /**
   * An ES6 module file (one with imports or exports), or an ambient module declared with a quoted
   * name, `declare module "name"`.
   */
  public static boolean isExternalModule(@Nullable PsiElement element) {
    if (element instanceof TypeScriptModule module) {
      String name = module.getName();
      return name != null && StringUtil.isQuotedString(name);
    }
    return element instanceof JSFile file && file.getModuleStatus() == JSModuleStatusOwner.ModuleStatus.ES6;
  }
}
