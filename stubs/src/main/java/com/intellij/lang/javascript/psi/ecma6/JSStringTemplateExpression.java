// Stand-in for the JavaScript language core: a template string, `a${b}c`.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.psi.PsiLanguageInjectionHost;

public interface JSStringTemplateExpression extends JSExpression, PsiLanguageInjectionHost {
}
