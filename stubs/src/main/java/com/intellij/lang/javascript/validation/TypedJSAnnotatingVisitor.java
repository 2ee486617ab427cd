// Stand-in for the JavaScript language core: the checking visitor of the typed dialects, on the holder of one
// annotation pass. Of the core's own checks it keeps the walk that calls the dialects' hooks: a class's implemented
// and overridden members and the references it extends and implements, a constructor's checker, the accessor pairs,
// the rest parameters. The hooks check nothing of their own here.
package com.intellij.lang.javascript.validation;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

public abstract class TypedJSAnnotatingVisitor extends JSAnnotatingVisitor {
  protected final AnnotationHolder myHolder;
  protected final JSAnnotatorProblemReporter myProblemReporter;

  protected TypedJSAnnotatingVisitor(PsiElement psiElement, AnnotationHolder holder) {
    myHolder = holder;
    myProblemReporter = createProblemReporter(psiElement);
  }

  protected JSAnnotatorProblemReporter createProblemReporter(PsiElement psiElement) {
    return new JSAnnotatorProblemReporter(myHolder);
  }

  protected JSConstructorChecker createConstructorChecker() {
    return new JSConstructorChecker(myProblemReporter);
  }

  @Override
  public void visitJSClass(JSClass jsClass) {
    checkImplementedMethods(jsClass, (element, message, fixes) -> myProblemReporter.registerProblem(
      element, null, message, ProblemHighlightType.GENERIC_ERROR, null, fixes, com.intellij.codeInsight.intention.IntentionAction.EMPTY_ARRAY));
    checkOverriddenMethods(jsClass);
    for (JSExpression expression : expressions(jsClass.getExtendsList())) {
      PsiElement target = expression instanceof com.intellij.lang.javascript.psi.JSReferenceExpression reference ? reference.resolve() : null;
      if (target instanceof JSClass clazz) checkExtendsRef(jsClass, clazz, expression);
    }
    for (JSExpression expression : expressions(jsClass.getImplementsList())) {
      checkImplementsRef(jsClass, expression);
    }
    super.visitJSClass(jsClass);
  }

  private static JSExpression[] expressions(JSReferenceList list) {
    return list == null ? JSExpression.EMPTY_ARRAY : list.getExpressions();
  }

  @Override
  public void visitJSFunctionDeclaration(JSFunction node) {
    JSClass jsClass = com.intellij.psi.util.PsiTreeUtil.getParentOfType(node, JSClass.class);
    if (node.isConstructor() && jsClass != null) createConstructorChecker().checkConstructor(node, jsClass);
    JSFunction pair = jsClass == null || node.getName() == null ? null : findAccessorPair(jsClass, node);
    if (node.isSetProperty()) {
      checkSetterReturnType(node);
      JSParameter[] parameters = node.getParameters();
      JSParameter parameter = parameters.length == 0 ? null : parameters[0];
      if (pair != null) validateSetter(node, pair, parameter, parameter == null ? null : parameter.getJSType(), null);
    }
    else if (node.isGetProperty()) {
      validateGetter(node, pair, null);
    }
    for (JSParameter parameter : node.getParameters()) {
      if (parameter.isRest()) validateRestParameterType(parameter);
    }
    super.visitJSFunctionDeclaration(node);
  }

  /** The setter of a getter, the getter of a setter: the class member of the same name and the other kind. */
  private static JSFunction findAccessorPair(JSClass jsClass, JSFunction accessor) {
    for (PsiElement member : jsClass.getChildren()) {
      if (member instanceof JSFunction function && function != accessor && accessor.getName().equals(function.getName()) &&
          (accessor.isGetProperty() ? function.isSetProperty() : accessor.isSetProperty() && function.isGetProperty())) {
        return function;
      }
    }
    return null;
  }

  /** Reports through [client] the members that [jsClass] should implement and does not. */
  protected void checkImplementedMethods(JSClass jsClass, ErrorReportingClient client) {
  }

  protected void checkOverriddenMethods(JSClass aClass) {
  }

  /** Whether [refExpr], naming [clazz] in [jsClass]'s extends list, is fine; true when nothing is reported. */
  protected boolean checkExtendsRef(JSClass jsClass, JSClass clazz, JSExpression refExpr) {
    return true;
  }

  /** Whether [refExpr] in [jsClass]'s implements list is fine; true when nothing is reported. */
  protected boolean checkImplementsRef(JSClass jsClass, JSExpression refExpr) {
    return true;
  }

  protected void checkSetterReturnType(JSFunction function) {
  }

  protected void validateSetter(JSFunction setter, JSFunction getter, JSParameterListElement parameter, JSType parameterType, JSType setterReturnType) {
  }

  protected void validateGetter(JSFunction getter, JSFunction setter, JSType getterReturnType) {
  }

  protected void validateRestParameterType(JSParameterListElement parameter) {
  }

  /** Reports [message] on [accessor] when its access modifier differs from [pair]'s. */
  protected void checkAccessorAccessTypeMatch(JSFunction accessor, JSFunction pair, String messageKey) {
    if (accessType(accessor) != accessType(pair)) {
      myProblemReporter.registerGenericError(getPlaceForNamedElementProblem(accessor), com.intellij.lang.javascript.JavaScriptBundle.message(messageKey));
    }
  }

  private static JSAttributeList.AccessType accessType(JSFunction function) {
    JSAttributeList list = function instanceof JSAttributeListOwner owner ? owner.getAttributeList() : null;
    return list == null ? null : list.getAccessType();
  }

  /** How a problem with the type or signature at [node] is highlighted: as an error. */
  protected ProblemHighlightType getHighlightTypeForTypeOrSignatureProblem(PsiElement node) {
    return ProblemHighlightType.GENERIC_ERROR;
  }

  /** The fixes offered for the unresolved [ref]; the core offers none of its own here. */
  protected LocalQuickFix[] getQuickFixesForReferenceProblem(PsiReference ref, String description) {
    return LocalQuickFix.EMPTY_ARRAY;
  }

  /** The core's check of a member declared twice in one type; it is not here. */
  protected void checkDuplicates(com.intellij.lang.javascript.psi.JSNamedElement member) {
  }
}
