/*
 * Recognizes the ways pre-class JavaScript wires constructor functions into an inheritance chain
 * (prototype assigned from `new Base()` or `Object.create`, `Object.setPrototypeOf`, an inherits
 * helper call, `__proto__` assignment) and records what it finds. It then rewrites calls to the
 * base constructor or base prototype methods into `super` calls. The parse methods and the
 * `@UsedAsBase` checks fill shared state: the base's source text, the resolved ancestor, the
 * declaring expression, the descendants and the matched references. `findAndConvertSuperCalls`
 * reads that state, so it must run after parsing. `usedAsError` must also come before it for
 * `Error` to be used as the default base.
 */
package com.intellij.lang.javascript.refactoring.convertToClass;

import com.intellij.lang.ecmascript6.psi.ES6Class;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSNamedElementBase;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSStatementExpressionOwner;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PairConsumer;
import com.intellij.util.containers.ContainerUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Accumulates inheritance facts across many parse calls. Each successful base resolution
 * overwrites the single-valued fields, so the last matched pattern decides the base used for
 * `super` conversion.
 */
class InheritanceBuilder {

  /**
   * Compared with the final segment of `Base.prototype.method.call(...)` and with the name of the
   * method called on the base in the constructor, to choose how arguments are carried over.
   */
  public static final String CALL = "call";
  public static final String APPLY = "apply";

  /**
   * Source text of the base reference, not a resolved element. The super-call rewrite compares
   * other code against it textually.
   */
  private String myExtendsTarget;
  /**
   * Set only when the base resolves to a `JSFunction`; an `ES6Class` base leaves any earlier value
   * in place.
   */
  private JSFunction myAncestor;
  /**
   * The assignment or call from which the current base was derived.
   */
  private JSExpression myExtendsDeclaringExpression;
  private boolean myUsedAsError;
  @NotNull
  private final Set<JSFunction> myDescendants = new HashSet<JSFunction>();
  /**
   * Reference expressions that named a base or a descendant in a recognized pattern, base-side and
   * descendant-side alike.
   */
  @NotNull
  private final Set<JSExpression> myInheritanceAssignments = new HashSet<JSExpression>();
  /**
   * Every resolved base keyed by its declaring expression; unlike `myExtendsTarget`, earlier
   * matches are kept here.
   */
  private final Map<JSExpression, JSNamedElementBase> myAllAncestors = new HashMap<JSExpression, JSNamedElementBase>();

  /**
   * An explicitly parsed base always wins; `Error` is only a fallback when none was found.
   */
  void extendFromDefaultsIfApplicable() {
    if (myExtendsTarget == null) {
      if (myUsedAsError) {
        myExtendsTarget = "Error";
      }
    }
  }

  /**
   * Can be true before `extendFromDefaultsIfApplicable` runs, since the error flag alone counts as
   * having a base.
   */
  public boolean hasBase() {
    return myUsedAsError || myExtendsTarget != null;
  }

  @NotNull
  public Set<JSExpression> getInheritanceAssignments() {
    return myInheritanceAssignments;
  }

  /**
   * Matches `Child.prototype = Base.prototype`: the right side must be a reference named
   * `prototype` whose first child is a reference, here `Base`, which must resolve to a function or
   * class.
   */
  boolean tryToParseProtoAssignment(final JSAssignmentExpression assignment) {

    PsiElement initializer = getInitializer(assignment);
    if (initializer instanceof JSReferenceExpression &&
        "prototype".equals(((JSReferenceExpression)initializer).getReferenceName())) {
      final PsiElement child = initializer.getFirstChild();
      if (child instanceof JSReferenceExpression && tryResolveBaseClass(((JSReferenceExpression)child), assignment)) {
        return true;
      }
    }
    return false;
  }

  private static JSExpression getInitializer(final JSAssignmentExpression assignment) {
    return assignment.getDefinitionExpression().getInitializer();
  }

  /**
   * Matches `Child.prototype = new Base()`. The constructor expression `Base` must be a plain
   * reference that resolves to a function or class.
   */
  private boolean tryToParseNewBaseInAssignment(@NotNull final JSAssignmentExpression assignment) {
    PsiElement initializer = getInitializer(assignment);
    if (initializer instanceof JSNewExpression) {
      JSExpression expression = ((JSNewExpression)initializer).getMethodExpression();
      if (expression instanceof JSReferenceExpression && tryResolveBaseClass((JSReferenceExpression)expression, assignment)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Matches `Child.prototype = Object.create(Base.prototype)`, optionally with a second
   * object-literal argument whose every property value is itself an object literal (a property
   * descriptor). More than two arguments, or any non-literal descriptor, rejects the whole
   * assignment.
   */
  private boolean parseObjectCreate(@NotNull final JSAssignmentExpression assignment,
                                         @NotNull final PairConsumer<String, JSObjectLiteralExpression> propertyConsumer) {

    PsiElement initializer = getInitializer(assignment);
    if (initializer instanceof JSCallExpression) {
      JSExpression methodExpression = ((JSCallExpression)initializer).getMethodExpression();
      if (JSConvertToClassProcessor.checkForObjectMethod(methodExpression, "create")) {
        JSExpression[] arguments = ((JSCallExpression)initializer).getArguments();
        if (arguments.length > 2) {
          return false;
        }

        // Descriptors are collected first and handed to the consumer only after the base resolves,
        // so a failed match reports no properties.
        List<Pair<String, JSObjectLiteralExpression>> definedProperties = new ArrayList<Pair<String, JSObjectLiteralExpression>>();
        if (arguments.length > 1) {
          if (!(arguments[0] instanceof JSReferenceExpression)) {
            return false;
          }

          if (!(arguments[1] instanceof JSObjectLiteralExpression)) {
            return false;
          }

          JSProperty[] properties = ((JSObjectLiteralExpression)arguments[1]).getProperties();
          for (JSProperty property : properties) {
            if (property.getValue() == null || !(property.getValue() instanceof JSObjectLiteralExpression)) {
              return false;
            }
            definedProperties.add(Pair.create(property.getName(), (JSObjectLiteralExpression)property.getValue()));
          }
        }
        // Also covers the one-argument form, which skipped the descriptor checks above.
        if (arguments.length == 0 || !(arguments[0] instanceof JSReferenceExpression)) {
          return false;
        }
        // For `Base.prototype` the qualifier is `Base`; the `prototype` name itself is not checked
        // on this path.
        JSExpression child = ((JSReferenceExpression)arguments[0]).getQualifier();
        if (child instanceof JSReferenceExpression && tryResolveBaseClass((JSReferenceExpression)child, assignment)) {
          if (!definedProperties.isEmpty()) {
            for (Pair<String, JSObjectLiteralExpression> property : definedProperties) {
              propertyConsumer.consume(property.getFirst(), property.getSecond());
            }
          }
          return true;
        }
      }
    }
    return false;
  }

  private static boolean functionOrClass(@Nullable PsiElement resolved) {
    return resolved instanceof JSFunction || resolved instanceof ES6Class;
  }

  /**
   * Resolves through `JSChangeUtil.deepResolve` and records the result in every base field at
   * once. On failure nothing is changed.
   */
  private boolean tryResolveBaseClass(final JSReferenceExpression expression, @NotNull final JSExpression assignment) {
    PsiElement resolved = JSChangeUtil.deepResolve(expression);
    if (functionOrClass(resolved)) {
      myAllAncestors.put(assignment, (JSNamedElementBase)resolved);
      myExtendsTarget = expression.getText();
      if (resolved instanceof JSFunction) {
        myAncestor = (JSFunction)resolved;
      }
      myExtendsDeclaringExpression = assignment;
      myInheritanceAssignments.add(expression);
      return true;
    }
    return false;
  }

  public Map<JSExpression, JSNamedElementBase> getAllAncestors() {
    return myAllAncestors;
  }

  public String getExtendsTarget() {
    return myExtendsTarget;
  }

  public JSFunction getAncestor() {
    return myAncestor;
  }

  public JSExpression getExtendsDeclaringExpression() {
    return myExtendsDeclaringExpression;
  }

  @NotNull
  public Set<JSFunction> getDescendants() {
    return myDescendants;
  }

  /**
   * Tries the `new Base()` form first, then `Object.create`. The plain `Base.prototype` form is
   * handled separately by `tryToParseProtoAssignment`.
   */
  public boolean tryToParsePrototypeAssignment(@NotNull final JSAssignmentExpression assignment,
                                               @NotNull final PairConsumer<String, JSObjectLiteralExpression> propertyConsumer) {

    if (tryToParseNewBaseInAssignment(assignment)) {
      return true;
    }

    if (parseObjectCreate(assignment, propertyConsumer)) {
      return true;
    }

    return false;
  }

  /**
   * The reference must be a direct argument of `Object.setPrototypeOf`. Passing `true` for the
   * prototype flag requires the other argument to have the form `Base.prototype`.
   */
  public boolean parseSetPrototype(@NotNull PsiReference topReference) {
    PsiElement parent = topReference.getElement().getParent();

    if (parent instanceof JSArgumentList) {
      PsiElement call = parent.getParent();

      if (call instanceof JSCallExpression) {
        JSExpression methodExpression = ((JSCallExpression)call).getMethodExpression();
        if (JSConvertToClassProcessor.checkForObjectMethod(methodExpression, "setPrototypeOf")) {
          return checkPrototypeAssignmentHelperMethodParameters(topReference, (JSCallExpression)call, true, true);
        }
        return false;
      }
    }
    return false;
  }

  public boolean parseInheritsCall(@NotNull PsiReference topReference) {
    return parseInheritsCall(topReference, true);
  }

  /**
   * With `isDescendant` true, the reference is the first (child) argument and the second argument
   * is resolved as the base. With false, the reference is the second (base) argument and the first
   * argument is recorded as a descendant.
   */
  public boolean parseInheritsCall(@NotNull PsiReference topReference, boolean isDescendant) {

    PsiElement parent = topReference.getElement().getParent();

    if (parent instanceof JSArgumentList) {
      PsiElement call = parent.getParent();

      if (call instanceof JSCallExpression) {
        if (ClassInheritanceNode.isNodeJSInheritsCall((JSCallExpression)call)) {
          return checkPrototypeAssignmentHelperMethodParameters(topReference, (JSCallExpression)call, false, isDescendant);
        }
        return false;
      }
    }
    return false;
  }

  /**
   * Example: `inherits(Child, Base)` seen from `Child` gives ourIdx 0 and otherIdx 1, with no
   * prototype requirement, so `Base` becomes the base. `Object.setPrototypeOf(Child.prototype,
   * Base.prototype)` instead requires the `prototype` name and resolves its qualifier `Base`.
   */
  private boolean checkPrototypeAssignmentHelperMethodParameters(@NotNull PsiReference topReference, @NotNull JSCallExpression call,
                                                                 boolean basePrototype, boolean isDescendant) {

    JSExpression[] arguments = call.getArguments();

    // Only the two-argument form is recognized; any other count returns false.
    if (arguments.length == 2) {
      int ourIdx = isDescendant ? 0 : 1;
      int otherIdx = isDescendant ? 1 : 0;
      // The examined reference must be the argument at its expected position itself; otherwise
      // this call belongs to another pattern.
      if (!topReference.equals(arguments[ourIdx])) {
        return false;
      }
      JSExpression expression = arguments[otherIdx];
      if (expression instanceof JSReferenceExpression) {
        String referenceName = ((JSReferenceExpression)expression).getReferenceName();
        if (basePrototype) {
          if (!"prototype".equals(referenceName)) {
            return false;
          }

          JSExpression qualifier = ((JSReferenceExpression)expression).getQualifier();
          // The call expression, not an assignment, becomes the declaring expression and the key
          // in `myAllAncestors`.
          return qualifier instanceof JSReferenceExpression && tryResolveBaseClass((JSReferenceExpression)qualifier, call);
        }
        else {
          return isDescendant
                 ? tryResolveBaseClass((JSReferenceExpression)expression, call)
                 : resolveDescendantConstructorReference((JSReferenceExpression)expression);
        }
      }
    }

    return false;
  }

  /**
   * `function` is the constructor being converted. Among the declarations, only those whose right
   * side is a function expression are scanned for base prototype method calls. Nothing happens
   * when the base text is empty or blank.
   */
  public void findAndConvertSuperCalls(@NotNull final JSFunction function, @NotNull Map<String, JSAssignmentExpression> declarations) {
    // Runs first so that an error-derived class gets `Error` as its base before the emptiness
    // check.
    extendFromDefaultsIfApplicable();

    if (!StringUtil.isEmptyOrSpaces(myExtendsTarget)) {
      convertSuperCallInConstructor(function);
      for (JSAssignmentExpression expression : declarations.values()) {
        if (expression.getDefinitionExpression() != null && getInitializer(expression) instanceof JSFunction) {
          convertSuperCallsInFunction((JSFunction)getInitializer(expression));
        }
      }
    }
  }

  /**
   * Example: `Base.prototype.foo.call(this, a, b)` rolls down to [Base, prototype, foo, call] and
   * is rewritten to `super.foo(a, b)`. The first segment is compared with the whole base text, so
   * only a single-name base can match.
   */
  private void convertSuperCallsInFunction(@NotNull JSFunction function) {
    Collection<JSCallExpression> calls = PsiTreeUtil.findChildrenOfType(function, JSCallExpression.class);
    for (JSCallExpression expression : calls) {
      if (!(expression.getMethodExpression() instanceof JSReferenceExpression)) {
        continue;
      }
      JSReferenceExpression methodExpression = (JSReferenceExpression)expression.getMethodExpression();
      final List<String> parts = rollDownReference(methodExpression);
      // matches Base.prototype.method.call(...) / Base.prototype.method.apply(...)
      if (parts.size() != 4 || !myExtendsTarget.equals(parts.get(0)) || !"prototype".equals(parts.get(1))) {
        continue;
      }

      // A fourth segment other than `call` or `apply` reaches `replaceWithSuperCall` but is left
      // unchanged there.
      replaceWithSuperCall(function, expression, parts.get(3), parts.get(2));
    }
  }

  public void usedAsError() {
    myUsedAsError = true;
  }

  /**
   * Walks qualifiers outward and then reverses them: `a.b.c` collects c, b, a and returns [a, b,
   * c]. It stops at a non-reference qualifier such as `this`. Any empty or blank segment makes the
   * result empty, so callers' size checks fail.
   */
  private static List<String> rollDownReference(@NotNull JSReferenceExpression reference) {
    List<String> list = new ArrayList<String>();
    JSReferenceExpression current = reference;
    while (current != null) {
      if (StringUtil.isEmptyOrSpaces(current.getReferenceName())) {
        return Collections.emptyList();
      }
      list.add(current.getReferenceName());
      current = current.getQualifier() instanceof JSReferenceExpression ? (JSReferenceExpression)current.getQualifier() : null;
    }
    Collections.reverse(list);
    return list;
  }

  /**
   * Searches the body's expression statements, including nested ones, for a call such as
   * `Base.call(this, ...)` whose qualifier text equals the base text. The first one rewritten ends
   * the search. If none is rewritten, `super();` is inserted before the first statement the search
   * returned, or appended to an empty body.
   */
  private void convertSuperCallInConstructor(@NotNull JSFunction function) {
    JSBlockStatement statement = (JSBlockStatement)PsiTreeUtil.getChildOfType(function, JSBlockStatement.class);
    if (statement != null) {
      Collection<JSStatementExpressionOwner> siblings = PsiTreeUtil.findChildrenOfType(statement, JSStatementExpressionOwner.class);
      for (JSStatementExpressionOwner sibling : siblings) {
        final PsiElement expression = sibling.getExpression();
        if (expression instanceof JSCallExpression) {
          JSExpression methodExpression = ((JSCallExpression)expression).getMethodExpression();
          if (methodExpression instanceof JSReferenceExpression &&
              ((JSReferenceExpression)methodExpression).getQualifier() != null &&
              myExtendsTarget.equals(((JSReferenceExpression)methodExpression).getQualifier().getText())) {
            String name = ((JSReferenceExpression)methodExpression).getReferenceName();
            if (replaceWithSuperCall(function, ((JSCallExpression)expression), name, null))
              return;
          }
        }
      }

      JSStatement newSuperCallStatement = JSPsiElementFactory.createJSStatement("super();", function);
      if (siblings.isEmpty()) {
        statement.add(newSuperCallStatement);
      }
      else {
        statement.addBefore(newSuperCallStatement, siblings.iterator().next());
      }
    }
  }

  /**
   * Rewrites only when the first argument is `this`. Returns whether the call was replaced, which
   * lets the constructor pass skip adding a bare `super()`.
   */
  private static boolean replaceWithSuperCall(@NotNull JSFunction function,
                                              @NotNull JSCallExpression expression,
                                              @Nullable String callOrApplyName,
                                              @Nullable String methodName) {

    JSExpression[] arguments = expression.getArguments();
    if (arguments.length == 0) {
      return false;
    }
    if (!(arguments[0] instanceof JSThisExpression)) {
      return false;
    }

    String newArguments = null;
    if (CALL.equals(callOrApplyName)) {
      // Drops `this` and copies the remaining argument texts: `Base.call(this, a, b)` becomes
      // `super(a, b)`.
      newArguments = StringUtil.join(ContainerUtil.map(arguments, PsiElement::getText).subList(1, arguments.length), ", ");
    }
    else if (APPLY.equals(callOrApplyName)) {
      // `Base.apply(this, arguments)` inside `function(x, y)` becomes `super(x, y)`, using the
      // enclosing function's parameter names.
      if (arguments.length == 2 && "arguments".equals(arguments[1].getText())) {
        newArguments =
          StringUtil.join(ContainerUtil.mapNotNull(function.getParameterVariables(), JSParameter::getName), ", ");
      }
      else if (arguments.length == 2 && arguments[1] instanceof JSArrayLiteralExpression) {
        // `Base.apply(this, [a, b])` becomes `super(a, b)`. Any other second argument leaves
        // `newArguments` null and the call untouched.
        newArguments =
          StringUtil.join(ContainerUtil.map(((JSArrayLiteralExpression)arguments[1]).getExpressions(), PsiElement::getText), ", ");
      }

      else if (arguments.length == 1) {
        newArguments = "";
      }
    }

    if (newArguments != null) {
      // A non-null `methodName` produces `super.method(...)`; null produces a constructor call
      // `super(...)`.
      JSExpressionStatement statement = (JSExpressionStatement)JSPsiElementFactory
        .createJSStatement("super" + (methodName == null ? "" : "." + methodName) + "(" + newArguments + ");", function,
                           JSExpressionStatement.class);
      // Only the call expression is replaced, so any surrounding expression or statement keeps its
      // shape.
      expression.replace(statement.getExpression());
      return true;
    }
    return false;
  }

  @UsedAsBase
  public boolean usedAsBasePrototypeConstructor(@NotNull final JSReferenceExpression reference) {

    // Base-side view of `Child.prototype = new Base()`: `reference` is `Base` and `Child` is
    // recorded as a descendant.
    JSNewExpression newExpression = ObjectUtils.tryCast(reference.getParent(), JSNewExpression.class);
    if (newExpression == null) {
      return false;
    }

    JSAssignmentExpression assignment = ObjectUtils.tryCast(newExpression.getParent(), JSAssignmentExpression.class);
    // The `new` expression must be the assignment's right side, not nested inside it.
    if (assignment != null && assignment.getDefinitionExpression() != null &&
        newExpression.equals(assignment.getDefinitionExpression().getInitializer())) {
      JSExpression definition = assignment.getDefinitionExpression().getExpression();
      if (resolveDescendantPrototypeReference(definition)) return true;
    }
    return false;
  }

  /**
   * Accepts only `X.prototype` with a reference qualifier `X`, which must resolve to a constructor
   * function.
   */
  private boolean resolveDescendantPrototypeReference(@Nullable JSExpression definition) {
    if (definition instanceof JSReferenceExpression &&
        "prototype".equals(((JSReferenceExpression)definition).getReferenceName()) &&
        ((JSReferenceExpression)definition).getQualifier() instanceof JSReferenceExpression) {
      JSReferenceExpression expression = (JSReferenceExpression)((JSReferenceExpression)definition).getQualifier();
      if (resolveDescendantConstructorReference(expression)) {
        return true;
      }
    }
    return false;
  }

  private boolean resolveDescendantConstructorReference(JSReferenceExpression expression) {
    PsiElement resolved = JSChangeUtil.deepResolve(expression);
    if (resolved instanceof JSFunction) {
      myDescendants.add(((JSFunction)resolved));
      myInheritanceAssignments.add(expression);
      return true;
    }
    return false;
  }

  /**
   * Base-side view of an inherits call such as `inherits(Child, Base)`, seen from `Base`.
   */
  @UsedAsBase
  public boolean usedAsBaseInInheritsCall(@NotNull final JSReferenceExpression reference) {
    return parseInheritsCall(reference, false);
  }

  /**
   * `reference` must be a direct call argument. For `Object.create` it must be the first argument,
   * with the call forming the whole right side of `X.prototype = ...`. For `Object.setPrototypeOf`
   * it must be the second argument, and the first must be `X.prototype`.
   */
  @UsedAsBase
  public boolean usedAsBaseInPrototypeAssignmentMethods(@NotNull final JSReferenceExpression reference) {

    JSArgumentList argumentList = ObjectUtils.tryCast(reference.getParent(), JSArgumentList.class);
    if (argumentList == null) {
      return false;
    }
    int argLength = argumentList.getArguments().length;
    // Zero or more than two arguments matches neither recognized call shape.
    if (argLength == 0 || argLength > 2) {
      return false;
    }
    boolean isFirstArgument = argumentList.getArguments()[0].equals(reference);

    JSCallExpression call = ObjectUtils.tryCast(argumentList.getParent(), JSCallExpression.class);
    if (call == null) {
      return false;
    }
    JSExpression methodExpression = call.getMethodExpression();
    if (JSConvertToClassProcessor.checkForObjectMethod(methodExpression, "create") && isFirstArgument) {
      // A second `Object.create` argument must be an object literal, matching the descriptor form
      // accepted on the descendant side.
      if (argLength == 2 && !(argumentList.getArguments()[1] instanceof JSObjectLiteralExpression)) return false;

      JSAssignmentExpression assignment = ObjectUtils.tryCast(call.getParent(), JSAssignmentExpression.class);
      if (assignment == null) {
        return false;
      }
      if (assignment.getDefinitionExpression() == null ||
          !call.equals(assignment.getDefinitionExpression().getInitializer())) {
        return false;
      }
      JSExpression expression = assignment.getDefinitionExpression().getExpression();
      if (resolveDescendantPrototypeReference(expression)) return true;
    }
    else if (JSConvertToClassProcessor.checkForObjectMethod(methodExpression, "setPrototypeOf") && !isFirstArgument) {
      if (argLength != 2) {
        return false;
      }
      JSExpression expression = argumentList.getArguments()[0];
      if (resolveDescendantPrototypeReference(expression)) return true;
    }
    return false;
  }

  /**
   * Matches `Child.prototype.__proto__ = reference`: the left side must be named `__proto__`, and
   * its qualifier `Child.prototype` yields the descendant.
   */
  @UsedAsBase
  public boolean usedAsBaseInAssignment(@NotNull final JSReferenceExpression reference) {
    JSAssignmentExpression assignment = ObjectUtils.tryCast(reference.getParent(), JSAssignmentExpression.class);
    if (assignment == null) return false;
    if (assignment.getDefinitionExpression() != null &&
        reference.equals(assignment.getDefinitionExpression().getInitializer())) {
      JSExpression expression = assignment.getDefinitionExpression().getExpression();
      if (expression instanceof JSReferenceExpression &&
          "__proto__".equals(((JSReferenceExpression)expression).getReferenceName())) {
        return resolveDescendantPrototypeReference(((JSReferenceExpression)expression).getQualifier());
      }
      return false;
    }
    return false;
  }

  /**
   * Marks the base-side checks. With source retention it exists only in source, so it has no
   * runtime effect.
   */
  @Retention(RetentionPolicy.SOURCE)
  @Target(ElementType.METHOD)
  private @interface UsedAsBase {

  }
}
