/*
 * Reports public constructors of abstract TypeScript classes as a weak warning and offers a quick
 * fix that changes their access to protected. The visitor narrows step by step: it keeps only
 * constructors, then only TypeScript code, then only class members, then constructors with no
 * attribute list or public access, and then only those in abstract classes that have a name
 * identifier to highlight. It reports nothing if any direct subclass lacks its own constructor.
 */
package com.intellij.lang.typescript.inspections;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.highlighting.JSFixFactory;
import com.intellij.lang.javascript.inspections.JSInspection;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.resolve.JSInheritanceUtil;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptAbstractClassConstructorCanBeMadeProtectedInspection extends JSInspection {
  @Override
  public @NotNull HighlightDisplayLevel getDefaultLevel() {
    return HighlightDisplayLevel.WEAK_WARNING;
  }

  @Override
  protected @NotNull JSElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    return new JSElementVisitor() {
      @Override
      public void visitJSFunctionDeclaration(@NotNull JSFunction node) {
        if (!node.isConstructor()) return;
        if (!DialectDetector.isTypeScript(node)) return;
        JSClass memberContainingClass = JSUtils.getMemberContainingClass(node);
        if (memberContainingClass == null) return;

        JSAttributeList list = node.getAttributeList();
        // A missing attribute list counts as public, so a constructor with no modifier is still
        // reported; private and protected constructors are left alone.
        if (list != null && list.getAccessType() != JSAttributeList.AccessType.PUBLIC) return;
        if (TypeScriptPsiUtil.isAbstractElement(memberContainingClass)) {
          PsiElement nameIdentifier = node.getNameIdentifier();
          if (nameIdentifier != null) {
            // we do not need "protected" if there are subclasses which do not have their own constructor and thus rely on super
            for (JSClass directSubClass : JSInheritanceUtil.findDirectSubClasses(memberContainingClass, true)) {
              // One subclass without its own constructor is enough to end the visit, so no problem
              // is registered.
              if (directSubClass.getConstructor() == null) return;
            }

            // The problem is anchored on the constructor's name, and the fix rewrites its access
            // modifier to protected.
            holder.registerProblem(
              nameIdentifier,
              getDisplayName(),
              JSFixFactory.getInstance().changeConstructorAccessRightsFix(node, JSAttributeList.AccessType.PROTECTED)
            );
          }
        }
      }
    };
  }
}
