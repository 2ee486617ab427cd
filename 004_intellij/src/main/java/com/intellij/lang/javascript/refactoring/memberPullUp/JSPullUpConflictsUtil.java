/*
 * Collects the conflicts that pulling selected subclass members up into a superclass or interface
 * would cause, as messages keyed by the offending element in one MultiMap. checkConflicts runs a
 * fixed series of checks that all append to that map; several run only for certain dialects
 * (ECMA4, TypeScript, ECMA6). The members are split into ones whose full text moves and functions
 * that move only as a signature. For members that move whole, the nested visitor looks for
 * references to subclass members that stay behind.
 */
package com.intellij.lang.javascript.refactoring.memberPullUp;

import com.intellij.lang.ecmascript6.refactoring.ES6ReferenceExpressionsInfo;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.presentable.JSFormatUtil;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.resolve.JSInheritanceUtil;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.refactoring.JSVisibilityUtil;
import com.intellij.lang.javascript.refactoring.util.JSClassMemberReferencesVisitor;
import com.intellij.lang.javascript.refactoring.util.JSInterfaceContainmentVerifier;
import com.intellij.lang.javascript.refactoring.util.JSMemberInfo;
import com.intellij.lang.javascript.refactoring.util.JSRefactoringConflictsUtil;
import com.intellij.lang.javascript.refactoring.util.JSRefactoringUtil;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.util.RefactoringUIUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class JSPullUpConflictsUtil {

  /**
   * Returns an empty map when nothing conflicts. The dialect comes from the subclass, and when it
   * is null every dialect-specific check below is skipped, leaving only the accessibility,
   * existing-member, abstract and per-member checks.
   */
  public static MultiMap<PsiElement, String> checkConflicts(
    JSMemberInfo @NotNull [] infos,
    @NotNull JSClass subclass,
    @NotNull JSClass superClass,
    final @NotNull JSInterfaceContainmentVerifier interfaceContainmentVerifier,
    final JSVisibilityUtil.@NotNull Options options
  ) {
    final MultiMap<PsiElement, String> conflicts = new MultiMap<>();
    final DialectOptionHolder dialect = DialectDetector.dialectOfElement(subclass);

    // check that usages of the static members stay accessible from the superclass
    UsageInfo[] usages = JSRefactoringUtil.getUsages(JSMemberInfo.getStatics(infos), superClass);
    JSRefactoringConflictsUtil.checkIncomingReferencesAccessibility(usages, superClass, "escalate", conflicts, options);

    // check existing members
    for (JSMemberInfo info : infos) {
      // This runs for every selected member, including ones that move only as an abstract or
      // interface signature, since even a signature can clash with a member the superclass already
      // has.
      JSRefactoringConflictsUtil.checkMemberExist((JSAttributeListOwner)info.getMember(), superClass, conflicts);
    }

    // Interfaces and superclasses that are already abstract are exempt. ContainerUtil.or stops at
    // the first member marked abstract, so at most one such message is added however many members
    // are marked.
    if (!superClass.isInterface()
        && !JSRefactoringUtil.isAbstract(superClass, superClass)
        && ContainerUtil.or(infos, JSMemberInfo::isToAbstract)) {
      String text = JavaScriptBundle.message("js.pull.up.will.be.made.abstract", RefactoringUIUtil.getDescription(superClass, false));
      conflicts.putValue(superClass, text);
    }

    if (dialect != null &&
        dialect.isECMA4 &&
        superClass.isInterface()) {
      checkNoFieldsInInterface(infos, conflicts);
    }

    // Overload completeness matters only when the target is a class. Overload declarations pulled
    // into an interface are not checked here.
    if (dialect != null && dialect.isTypeScript && !superClass.isInterface()) {
      checkNoOverloadsWithoutImplementation(infos, conflicts);
    }

    // The export check runs only when the two classes are in different files. A pull within one
    // file cannot break module imports.
    if (dialect != null &&
        (dialect.isTypeScript || dialect.isECMA6) &&
        superClass.getContainingFile() != subclass.getContainingFile()) {
      checkUsagesOfNonExported(infos, superClass, conflicts);
    }

    // Both sets are handed to the visitor and to the outgoing-reference check. References between
    // members that move together are therefore not reported.
    Set<JSAttributeListOwner> membersToMove = new HashSet<>();
    Set<JSFunction> methodsToAbstract = new HashSet<>();
    for (JSMemberInfo info : infos) {
      final JSAttributeListOwner member = (JSAttributeListOwner)info.getMember();
      // Pulling a function into an interface, or as abstract, moves only its signature. The body
      // stays in the subclass. Those functions are kept apart from the members whose full text moves.
      if (member instanceof JSFunction && (superClass.isInterface() || info.isToAbstract())) {
        methodsToAbstract.add((JSFunction)member);
      }
      else {
        membersToMove.add(member);
      }
    }
    for (final JSAttributeListOwner member : membersToMove) {
      // For a nested class, only whether the class itself can be reached from superClass is
      // checked. Its body is not walked.
      if (member instanceof JSClass) {
        if (!JSVisibilityUtil
          .isAccessible(member, null, null, superClass, JSVisibilityUtil.DEFAULT_OPTIONS)) {
          String message = RefactoringBundle
            .message("0.with.1.visibility.is.not.accessible.from.2", JSRefactoringUtil.getKindAndLongName(member),
                     JSFormatUtil.formatVisibility(member.getAttributeList().getAccessType()),
                     JSRefactoringUtil.getKindAndLongName(superClass));
          message = StringUtil.capitalize(message);
          conflicts.putValue(subclass, message);
        }
      }
      else {
        NonAccessibleUsagesOfSubClassMembers visitor =
          new NonAccessibleUsagesOfSubClassMembers(member, membersToMove, methodsToAbstract, subclass,
                                                   superClass, conflicts, interfaceContainmentVerifier);
        member.accept(visitor);
        // The final predicate holds only for targets that JSInheritanceUtil does not treat as
        // members of a subclass of superClass. The visitor above handles references to those.
        JSRefactoringConflictsUtil.checkOutgoingReferencesAccessibility(member, membersToMove, superClass, true, conflicts,
                                                                        refElement -> !JSInheritanceUtil
                                                                          .isMemberOfSubclass(superClass, (JSElement)refElement, true), options);
      }
    }

    // Only the signature of these functions moves, so only the references in their signatures are
    // checked. Their bodies stay in the subclass.
    for (JSFunction member : methodsToAbstract) {
      JSRefactoringConflictsUtil.checkOutgoingReferencesInSignatureAccessibility(member, superClass, true,
                                                                                 conflicts, options);
    }

    // Members that move whole are checked in full. For signature-only functions, just the
    // parameter list and the return type element are added, and the return type is skipped when it
    // is null.
    List<PsiElement> checkModuleConflictsFor = new ArrayList<>(membersToMove);

    for (JSFunction method : methodsToAbstract) {
      checkModuleConflictsFor.add(method.getParameterList());
      final PsiElement element = method.getReturnTypeElement();
      if (element != null) {
        checkModuleConflictsFor.add(element);
      }
    }

    if (dialect != null && dialect.isECMA4) {
      // No usages are passed, so only the elements listed above are analysed for module conflicts.
      JSRefactoringConflictsUtil.analyzeModuleConflicts(subclass.getProject(), checkModuleConflictsFor, UsageInfo.EMPTY_ARRAY, superClass,
                                                        conflicts);
    }

    return conflicts;
  }

  /**
   * A TypeScript overload declaration can't be pulled into a class unless its implementation is
   * pulled too. Example: with declarations f(a: string) and f(a: number) plus an implementation,
   * selecting only f(a: string) reports a conflict on that declaration.
   */
  private static void checkNoOverloadsWithoutImplementation(final JSMemberInfo @NotNull [] infos,
                                                            final @NotNull MultiMap<PsiElement, String> conflicts) {
    for (JSMemberInfo info : infos) {
      TypeScriptFunction typeScriptFunction = info.getMember() instanceof TypeScriptFunction ? (TypeScriptFunction)info.getMember() : null;
      if (typeScriptFunction != null && typeScriptFunction.isOverloadDeclaration()) {
        TypeScriptFunction implementation = ContainerUtil
          .find(typeScriptFunction.getOverloadDeclarations(), overload -> ((TypeScriptFunction)overload).isOverloadImplementation());
        // Members are compared by identity. If find returned null for the implementation, no
        // selected member matches it and the conflict is reported.
        if (ContainerUtil.find(infos, (JSMemberInfo memberInfo) -> memberInfo.getMember() == implementation) == null) {
          final String description = RefactoringUIUtil.getDescription(typeScriptFunction, false);
          final String message = JavaScriptBundle
            .message("es6.extract.super.overload.declaration.without.implementation.conflict", description);
          conflicts.putValue(typeScriptFunction, message);
        }
      }
    }
  }

  /**
   * Only members that are JSPsiElementBase are checked. addValidations adds conflicts for
   * references the member would lose once it sits in the superclass's module.
   */
  private static void checkUsagesOfNonExported(final JSMemberInfo @NotNull [] infos,
                                              @NotNull JSClass superClass,
                                              final @NotNull MultiMap<PsiElement, String> conflicts) {
    for (JSMemberInfo info : infos) {
      final JSPsiElementBase expression =
        ObjectUtils.tryCast(info.getMember(), JSPsiElementBase.class);
      if (expression != null) {
        ES6ReferenceExpressionsInfo referenceExpressionInfo = buildInfo(superClass, expression, info.isToAbstract());
        ES6ReferenceExpressionsInfo.addValidations(referenceExpressionInfo, expression, Conditions.alwaysFalse(), conflicts);
      }
    }
  }

  /**
   * Returns EMPTY unless both the member and the destination class have an external module.
   * Otherwise it picks the element whose references matter: an interface signature, an abstract
   * method signature, or the member itself.
   */
  private static @NotNull ES6ReferenceExpressionsInfo buildInfo(@NotNull JSClass destinationClass,
                                                                @NotNull JSPsiElementBase element,
                                                                boolean isAbstract) {
    PsiElement sourceModule = ES6PsiUtil.findExternalModule(element);
    if (sourceModule == null || ES6PsiUtil.findExternalModule(destinationClass) == null) {
      return ES6ReferenceExpressionsInfo.EMPTY;
    }
    final JSPsiElementBase toCheck;
    if (destinationClass.isInterface()) {
      toCheck = JSRefactoringUtil.tryBuildInterfaceSignature(element);
    }
    else if (isAbstract && element instanceof JSFunction) {
      // A non-abstract target that is not an interface moves the whole member, so the member
      // itself is analysed.
      toCheck = JSRefactoringUtil.buildAbstractMethodSignature(((JSFunction)element), DialectDetector.isTypeScript(destinationClass));
    }
    else {
      toCheck = null;
    }

    final JSPsiElementBase finalToCheck;

    if (toCheck != null) {
      // The built signature is a separate element, so the original member's parent is stored on
      // its file under JSResolveUtil.contextKey. Resolving its references can then use the
      // subclass context.
      toCheck.getContainingFile().putUserData(JSResolveUtil.contextKey, element.getParent());
      finalToCheck = toCheck;
    }
    else finalToCheck = element;

    return ES6ReferenceExpressionsInfo.getInfo(finalToCheck, sourceModule);
  }

  /**
   * Every selected variable is reported whether or not it is marked abstract. Functions are never
   * reported here.
   */
  private static void checkNoFieldsInInterface(final JSMemberInfo[] infos,
                                               final MultiMap<PsiElement, String> conflicts) {
    for (JSMemberInfo info : infos) {
      final PsiElement member = info.getMember();
      if (member instanceof JSVariable) {
        final String message = JavaScriptBundle.message("0.is.not.allowed.in.interface", RefactoringUIUtil.getDescription(member, false));
        conflicts.putValue(member, StringUtil.capitalize(message));
      }
    }
  }

  /**
   * Walks one member that moves whole (the scope) and is called for each reference it makes to a
   * member of the subclass, reporting references that would break once the scope lives in the
   * superclass.
   */
  private static class NonAccessibleUsagesOfSubClassMembers extends JSClassMemberReferencesVisitor {
    private final PsiElement myScope;
    private final Set<JSAttributeListOwner> myMovedMembers;
    private final Set<JSFunction> myAbstractMethods;
    private final JSClass mySuperClass;
    private final MultiMap<PsiElement, String> myConflictsList;
    private final JSInterfaceContainmentVerifier myInterfaceContainmentVerifier;

    NonAccessibleUsagesOfSubClassMembers(final PsiElement scope,
                                         final Set<JSAttributeListOwner> movedMembers,
                                         final Set<JSFunction> abstractMethods,
                                         final JSClass subclass,
                                         final JSClass superClass,
                                         final MultiMap<PsiElement, String> conflictsList,
                                         JSInterfaceContainmentVerifier interfaceContainmentVerifier) {
      // The subclass goes to the base visitor. The scope is kept only to name it in messages.
      super(subclass);
      myMovedMembers = movedMembers;
      myAbstractMethods = abstractMethods;
      myScope = scope;
      mySuperClass = superClass;
      myConflictsList = conflictsList;
      myInterfaceContainmentVerifier = interfaceContainmentVerifier;
    }

    @Override
    protected void visitMemberReference(final @NotNull JSAttributeListOwner classMember,
                                        final @NotNull JSReferenceExpression classMemberReference) {
      // Static members that stay behind need only be accessible from the superclass. A static
      // member that is moving falls through to the else branch, where willBeMoved makes it pass.
      if (JSPsiImplUtils.hasModifier(classMember, JSAttributeList.ModifierType.STATIC) && !willBeMoved(classMember)) {
        boolean isAccessible;
        if (mySuperClass != null) {
          isAccessible = JSVisibilityUtil
            .isAccessible(classMember, null, null, mySuperClass, JSVisibilityUtil.DEFAULT_OPTIONS);
        }
        else {
          // With no superclass, only an explicit PUBLIC access type counts. A member without an
          // attribute list is treated as inaccessible.
          isAccessible = classMember.getAttributeList() != null &&
                         classMember.getAttributeList().getAccessType() == JSAttributeList.AccessType.PUBLIC;
        }

        if (!isAccessible) {
          String message = StringUtil.capitalize(RefactoringBundle
                                                   .message("0.uses.1.which.is.not.accessible.from.the.superclass",
                                                            RefactoringUIUtil.getDescription(myScope, false),
                                                            RefactoringUIUtil.getDescription(classMember, true)));
          myConflictsList.putValue(classMember, message);
        }
      }
      else if (!myAbstractMethods.contains(classMember) &&
               !willBeMoved(classMember) &&
               !existsInSuperClass(classMember)) {
        String message = StringUtil.capitalize(RefactoringBundle.message("0.uses.1.which.is.not.moved.to.the.superclass",
                                                                         RefactoringUIUtil
                                                                                         .getDescription(myScope, false),
                                                                                       RefactoringUIUtil
                                                                                         .getDescription(classMember, true)));
        myConflictsList.putValue(classMember, message);
      }
    }

    /**
     * The element itself and then each ancestor are tested. A reference to something nested inside
     * a moving member therefore counts as moved.
     */
    private boolean willBeMoved(PsiElement element) {
      PsiElement parent = element;
      while (parent != null) {
        if (myMovedMembers.contains(parent)) {
          return true;
        }
        parent = parent.getParent();
      }
      return false;
    }

    /**
     * Only functions can count as present, and the match is by name only. For example, a
     * superclass method foo(x) satisfies a reference to the subclass's foo() whatever its
     * parameters.
     */
    private boolean existsInSuperClass(JSElement classMember) {
      if (classMember instanceof JSFunction) {
        JSFunction method = (JSFunction)classMember;
        // Interfaces checked by the verifier are consulted before the superclass, so a match there
        // is enough even when mySuperClass is null.
        if (myInterfaceContainmentVerifier.checkedInterfacesContain(method)) {
          return true;
        }

        if (mySuperClass == null) {
          return false;
        }

        return mySuperClass.findFunctionByName(method.getName()) != null;
      }
      return false;
    }
  }
}
