// Stand-in for the JavaScript language core: the resolve walk of a TypeScript name. Where the name stands for a type
// (`x: Foo`), only declarations of types count.
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.resolve.JSSinkResolveProcessor;
import com.intellij.lang.javascript.psi.resolve.ResultSink;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.ResolveState;

public class TypeScriptResolveProcessor<T extends ResultSink> extends JSSinkResolveProcessor<T> {
  private boolean myToProcessHierarchy;

  public TypeScriptResolveProcessor(String name, PsiElement place, T sink) {
    super(name, place, sink);
  }

  /** Whether the members that classes inherit are offered too. */
  public void setToProcessHierarchy(boolean toProcessHierarchy) {
    myToProcessHierarchy = toProcessHierarchy;
  }

  public boolean isToProcessHierarchy() {
    return myToProcessHierarchy;
  }

  /** Whether the place names a type, as in `x: Foo`. */
  public boolean isStrictTypeContext() {
    return myPlace instanceof JSReferenceExpression reference && JSResolveUtil.isExprInStrictTypeContext(reference);
  }

  @Override
  public boolean execute(PsiElement element, ResolveState state) {
    if (isStrictTypeContext() && !(element instanceof JSClass || element instanceof TypeScriptTypeAlias || element instanceof TypeScriptEnum ||
                                   element instanceof TypeScriptModule || element instanceof TypeScriptTypeParameter)) {
      return true;
    }
    return super.execute(element, state);
  }

  /** The results once the walk found what the name stands for, else null. */
  public ResolveResult[] getResultsIfResolveCompleted() {
    ResolveResult[] results = getResultsAsResolveResults();
    return results.length == 0 ? null : results;
  }
}
