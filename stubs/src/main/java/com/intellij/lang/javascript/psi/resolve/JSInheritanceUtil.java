// Stand-in for the JavaScript language core: what a class inherits and calls of its super class.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSSuperExpression;
import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;

public final class JSInheritanceUtil {
  private JSInheritanceUtil() {
  }

  /** Hands [processor] each `super(...)` call in [jsClass], not in the classes nested in it, until it answers false; false then. */
  public static boolean processSuperCallsIn(JSClass jsClass, Processor<? super PsiElement> processor) {
    return processSuperCalls(jsClass, processor);
  }

  private static boolean processSuperCalls(PsiElement element, Processor<? super PsiElement> processor) {
    for (PsiElement child : element.getChildren()) {
      if (child instanceof JSClass) continue;
      if (child instanceof JSCallExpression call && call.getMethodExpression() instanceof JSSuperExpression && !processor.process(call)) return false;
      if (!processSuperCalls(child, processor)) return false;
    }
    return true;
  }

  /** Whether another member may override [member]: a class member that is neither private nor static nor a constructor. */
  public static boolean canBeSuperMember(com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner member) {
    if (com.intellij.lang.javascript.psi.util.JSUtils.getMemberContainingClass(member) == null) return false;
    if (member instanceof com.intellij.lang.javascript.psi.JSFunction function && function.isConstructor()) return false;
    com.intellij.lang.javascript.psi.ecmal4.JSAttributeList list = member.getAttributeList();
    return list == null || list.getExplicitAccessType() != com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.AccessType.PRIVATE &&
                           !list.hasModifier(com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.ModifierType.STATIC);
  }

  /** Whether [parent] is a superclass of [clazz], or one further up: named in its extends list, as the classes of that name resolve here. */
  public static boolean isParentClass(JSClass clazz, JSClass parent) {
    java.util.Set<JSClass> visited = new java.util.HashSet<>();
    java.util.ArrayDeque<JSClass> queue = new java.util.ArrayDeque<>(java.util.List.of(clazz));
    while (!queue.isEmpty()) {
      JSClass current = queue.poll();
      if (!visited.add(current) || current.getExtendsList() == null) continue;
      for (com.intellij.lang.javascript.psi.JSExpression expression : current.getExtendsList().getExpressions()) {
        PsiElement resolved = expression instanceof com.intellij.lang.javascript.psi.JSReferenceExpression reference ? reference.resolve() : null;
        if (resolved == parent) return true;
        if (resolved instanceof JSClass superClass) queue.add(superClass);
      }
    }
    return false;
  }
}
