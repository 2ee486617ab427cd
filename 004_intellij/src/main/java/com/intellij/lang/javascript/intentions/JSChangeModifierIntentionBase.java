/*
 * An abstract editor intention that changes the access level of a class field or method to the
 * level given by getInspectionAccessType. isAvailable combines the subclass's supportsModifier
 * with checkForField or checkForFunction to decide whether the caret is on an eligible member. For
 * a field, invoke searches all references under a progress dialog, collects accessibility
 * conflicts and lets the user confirm them. It then rewrites the attribute list in a write action
 * and updates the private-sharp form of the collected references. For a method, it climbs to the
 * topmost declaration and hands the visibility change to a change signature processor.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.codeInsight.intention.LowPriorityAction;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.AccessType;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList.ModifierType;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.resolve.JSInheritanceUtil;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.javascript.refactoring.JSChangeVisibilityUtil;
import com.intellij.lang.javascript.refactoring.JSVisibilityUtil;
import com.intellij.lang.javascript.refactoring.changeSignature.JSChangeSignatureProcessor;
import com.intellij.lang.javascript.refactoring.changeSignature.JSMethodDescriptor;
import com.intellij.lang.javascript.refactoring.changeSignature.JSParameterInfo;
import com.intellij.lang.javascript.refactoring.util.JSRefactoringConflictsUtil;
import com.intellij.lang.javascript.refactoring.util.JSRefactoringUtil;
import com.intellij.lang.javascript.validation.fixes.JSAttributeListWrapper;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JSChangeModifierIntentionBase extends JavaScriptIntention implements LowPriorityAction {
  protected abstract boolean supportsModifier(@NotNull PsiElement element);

  /**
   * Subclasses return true to request the private-sharp form; the flag forces the field wrapper,
   * is passed to the change signature processor and drives the reference sharpness update.
   */
  protected boolean isPrivateSharp() {
    return false;
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    // The field check runs first, so checkForFunction is consulted only when the caret is not on
    // an eligible field.
    return super.isAvailable(project, editor, element) &&
           supportsModifier(element) && (
             checkForField(element) || checkForFunction(project, element)
           );
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    // A member variable around the caret takes precedence; the enclosing function is used only
    // when no member field is found.
    final JSVariable field = getField(element);
    if (field != null) {
      invokeForField(field);
    }
    else {
      final JSFunction method = getFunction(element);
      if (method != null) {
        invokeForFunction(project, method);
      }
    }
  }

  private void invokeForField(@NotNull JSVariable field) {
    final JSVisibilityUtil.Options defaultVisibilityOptions = JSVisibilityUtil.DEFAULT_OPTIONS;
    final AccessType newVisibility = getInspectionAccessType();

    final MultiMap<PsiElement, String> conflicts = new MultiMap<>();

    final List<JSReferenceExpression> allReferences = new ArrayList<>();

    // The reference search runs synchronously in a read action behind a cancellable progress
    // dialog; on cancel this returns false and nothing changes. Every JSElement reference is
    // checked against the new visibility into conflicts, and only reference expressions are kept
    // for the later sharpness update.
    if (ProgressManager.getInstance().runProcessWithProgressSynchronously(
      () -> ApplicationManager.getApplication().runReadAction(
        () -> ReferencesSearch.search(field, field.getUseScope()).asIterable().forEach(ref -> {
          if (ref instanceof JSElement) {
            JSRefactoringConflictsUtil.checkAccessibility(field, null, newVisibility.toString(), (JSElement)ref, conflicts, true, defaultVisibilityOptions);
            if (ref instanceof JSReferenceExpression) {
              allReferences.add((JSReferenceExpression)ref);
            }
          }
        })
      ),
      RefactoringBundle.message("detecting.possible.conflicts"),
      true,
      field.getProject()
    )) {
      // The collected conflicts are shown to the user, and the change goes ahead only if this
      // returns true.
      if (BaseRefactoringProcessor.processConflicts(field.getProject(), conflicts)) {
        boolean sharp = isPrivateSharp();

        ApplicationManager.getApplication().runWriteAction(() -> {
          // The old state must be read before applyTo rewrites the attribute list, because
          // updateRefSharpness needs both the old and the new state to decide how each reference
          // changes.
          var wasSharp = JSUtils.isPrivateSharpItem(field);
          JSAttributeListWrapper wrapper = JSChangeVisibilityUtil.createVisibilityOverrideWrapper(field, newVisibility, null);

          // With no wrapper there is nothing to apply, so the references are left untouched too.
          if (wrapper == null) return;

          if (sharp) {
            wrapper.setForcePrivateSharp(true);
          }
          wrapper.applyTo(field, true);

          JSRefactoringUtil.updateRefSharpness(allReferences, sharp, wasSharp);
        });
      }
    }
  }

  private void invokeForFunction(@NotNull Project project, @NotNull JSFunction method) {
    // The change targets the topmost declaration so that overrides stay consistent; a null result
    // means the declaring member is not a function, and nothing is done.
    method = getParentFunction(method, project);
    if (method == null) return;

    var wasSharp = JSUtils.isPrivateSharpItem(method);
    var isSharp = isPrivateSharp();

    final List<JSReferenceExpression> allReferences = new ArrayList<>();

    // References are collected only when the private-sharp form is involved before or after the
    // change, since only then must reference text be rewritten outside the processor.
    if (wasSharp || isSharp) {
      JSFunction finalMethod = method;
      if (!ProgressManager.getInstance().runProcessWithProgressSynchronously(
        () -> ApplicationManager.getApplication().runReadAction(
          () -> ReferencesSearch.search(finalMethod, finalMethod.getUseScope()).asIterable().forEach(ref -> {
            if (ref instanceof JSReferenceExpression) {
              allReferences.add((JSReferenceExpression)ref);
            }
          })
        ),
        RefactoringBundle.message("detecting.possible.conflicts"),
        true,
        finalMethod.getProject()
      )) {
        return;
      }
    }

    // Name, parameters and return type are passed back unchanged so the processor alters only
    // visibility; return type text is passed only when the method has an explicit return type
    // element.
    JSParameterInfo[] infos = ContainerUtil.toArray(JSMethodDescriptor.getParameters(method), JSParameterInfo.ARRAY_FACTORY);
    JSType type = method.getReturnType();
    String stringType = type == null ? null : type.getTypeText(JSType.TypeTextFormat.CODE);
    PsiElement returnTypeElement = method.getReturnTypeElement();

    // The pointer lets the function be read again after the processor runs, even if its element is
    // replaced.
    SmartPsiElementPointer<JSFunction> methodPointer = SmartPointerManager.createPointer(method);

    JSChangeSignatureProcessor processor = new JSChangeSignatureProcessor(
      method, getInspectionAccessType(),
      method.getName(), returnTypeElement == null ? null : stringType, infos,
      Collections.emptySet()
      , Collections.emptySet()
      , isPrivateSharp()
    );

    processor.setPrepareSuccessfulSwingThreadCallback(() -> { });
    processor.run();

    // References are rewritten only if the method now has the requested sharpness. For example,
    // with wasSharp false and isSharp true, a completed change makes the method sharp and the
    // check passes; if the processor left it unchanged, false differs from true and the references
    // are kept.
    if ((wasSharp || isSharp) && JSUtils.isPrivateSharpItem(methodPointer.getElement()) == isSharp) {
      ApplicationManager.getApplication().runWriteAction(() -> JSRefactoringUtil.updateRefSharpness(allReferences, isSharp, wasSharp));
    }
  }

  /**
   * Recursion stops and the method itself is returned when the declaring-classes map does not have
   * exactly one entry, or when that entry's declaration is the method. Otherwise the search
   * recurses into the declared function. A declaration that is not a function yields null.
   */
  @Nullable
  protected JSFunction getParentFunction(@Nullable JSFunction method, @NotNull Project project) {
    if (method == null) return null;

    Map<JSClass, JSPsiElementBase> map = JSInheritanceUtil.findDeclaringClassesMap(method);
    
    if (map.size() != 1) return method;

    var item = ContainerUtil.getFirstItem(map.entrySet());
    if (item == null) return method;

    var value = item.getValue();
    if (!(value instanceof JSFunction)) return null;
    if (value.equals(method)) return method;

    return getParentFunction((JSFunction) value, project);
  }

  protected boolean checkForFunction(@NotNull Project project, @NotNull PsiElement element) {
    final JSFunction function = getFunction(element);

    // Only methods that have an attribute list and are not constructors qualify.
    if (function == null || !(function.getAttributeList() != null && !function.isConstructor())) return false;

    final JSClass jsClass = JSUtils.getMemberContainingClass(function);
    if (jsClass == null || jsClass.isInterface()) return false;

    JSFunction parentFunction = getParentFunction(function, project);

    // When the topmost declaration is a different function, its class must also exist and not be
    // an interface; otherwise the intention is not offered.
    if (parentFunction != function) {
      final JSClass parentClass = JSUtils.getMemberContainingClass(parentFunction);

      if (parentClass == null || parentClass.isInterface()) return false;
    }

    // An abstract member is never offered the private level.
    if (JSPsiImplUtils.hasModifier(function, ModifierType.ABSTRACT) && getInspectionAccessType() == AccessType.PRIVATE) {
      return false;
    }

    final AccessType modifier = getCurrentModifier(function);
    // The intention is offered only when the current access differs from the target level.
    return modifier != getInspectionAccessType();
  }

  protected boolean checkForField(@NotNull PsiElement element) {
    final JSVariable field = getField(element);

    if (field == null || field.getAttributeList() == null) return false;

    final AccessType modifier = getCurrentModifier(field);

    if (modifier == getInspectionAccessType()) return false;

    if (JSPsiImplUtils.hasModifier(field, JSAttributeList.ModifierType.ABSTRACT) && getInspectionAccessType() == AccessType.PRIVATE) {
      return false;
    }

    // The field qualifies only if it is itself one of the top members, compared by identity.
    Collection<JSPsiElementBase> members = JSInheritanceUtil.findTopMembers(field);
    return members.stream().anyMatch((el) -> el == field);
  }

  @Nullable
  protected AccessType getCurrentModifier(@NotNull JSAttributeListOwner owner) {
    JSAttributeList list = owner.getAttributeList();
    return list == null ? null : list.getAccessType();
  }

  @Nullable
  protected JSVariable getField(@NotNull PsiElement element) {
    final JSVariable variable = findParentVariable(element, JSVariable.class);
    if (variable == null) return null;
    // Only class members are returned, so local variables never qualify.
    return JSUtils.isMember(variable) ? variable : null;
  }

  @Nullable
  protected JSFunction getFunction(@NotNull PsiElement element) {
    return findParentNamedElement(element, JSFunction.class);
  }

  @Override
  @Nls
  @NotNull
  public String getFamilyName() {
    return getText();
  }

  @Override
  @NotNull
  public String getText() {
    // The access keyword is always rendered with TypeScript dialect options.
    return JavaScriptBundle.message("typescript.fix.change.member.access", JSVisibilityUtil.accessTypeToKeyword(getInspectionAccessType(), DialectOptionHolder.TS));
  }

  @Override
  public boolean startInWriteAction() {
    // Invoke shows progress and conflict dialogs and opens its own write actions, so it must not
    // start inside one.
    return false;
  }

  @NotNull
  public abstract AccessType getInspectionAccessType();
}
