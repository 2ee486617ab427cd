/*
 * Sorts the usages of one constructor function into name-keyed maps: prototype members, statics,
 * accessor pairs, property descriptors and child processors for nested constructors. Along the way
 * it hands inheritance set-ups to an InheritanceBuilder, queues the old code to delete, and files
 * unconvertible usages in ConversionResults. myUsageOf ties every declaration, including later
 * copies, to the usage it came from. filterDuplicatesAndNotSelected depends on that link, so each
 * declaration added here also gets an entry there. processUsages is called from
 * ClassInheritanceNode.process, and its result replaces that node's usages.
 */
package com.intellij.lang.javascript.refactoring.convertToClass;

import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionProperty;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSThrowStatement;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.refactoring.util.JSFunctionsRefactoringUtil;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the conversion of one constructor function reads from its usages: the prototype members,
 * accessors and property descriptors, the statics, the nested constructors, the inheritance, and
 * the old code that goes once the class stands.
 */
public class JSItemToClassDataProcessor {
  private static final String PROTOTYPE = "prototype";

  private final ConstructorFunction myConstructorFunction;
  private final @Nullable JSAssignmentExpression myParentAssignment;
  private final InheritanceBuilder myInheritanceBuilder = new InheritanceBuilder();
  private final ConversionResults myConversionResults = new ConversionResults();
  /**
   * Keyed by member name. Insertion order keeps declarations in the order they were found, and a
   * name keeps its first declaration.
   */
  private final Map<String, JSAssignmentExpression> myMemberDeclarations = new LinkedHashMap<>();
  private final Map<String, JSAssignmentExpression> myStaticDeclarations = new LinkedHashMap<>();
  /**
   * Getter in the first slot and setter in the second; either may be null when only one accessor
   * is written.
   */
  private final Map<String, Pair<JSFunction, JSFunction>> myMemberPropertyDeclarations = new LinkedHashMap<>();
  private final Map<String, JSObjectLiteralExpression> myMemberProps = new LinkedHashMap<>();
  private final Map<String, JSObjectLiteralExpression> myStaticProps = new LinkedHashMap<>();
  /**
   * Keyed by the static name, e.g. "Bar" for Foo.Bar = function () {}, whose own prototype usages
   * this child processor converts.
   */
  private final Map<String, JSItemToClassDataProcessor> myChildConvertors = new LinkedHashMap<>();
  /**
   * Copies made here, such as members expanded from a prototype literal or declarations moved out
   * of the constructor body, mapped to the element whose place in the file they take.
   */
  private final Map<PsiElement, PsiElement> myFilePlace = new HashMap<>();
  /**
   * A set, so an expression reached through two usages is queued for deletion only once.
   */
  private final Set<JSExpression> myRemoveOld = new LinkedHashSet<>();
  /**
   * Foo.prototype = {...} assignments, kept whole until convertToStaticDeclarationsAndSuperCalls
   * splits them into members.
   */
  private final List<JSAssignmentExpression> myPrototypeLiterals = new ArrayList<>();
  /**
   * The usage each declaration was found through, so that a declaration whose usage is not
   * selected is left alone.
   */
  private final Map<PsiElement, PsiElement> myUsageOf = new HashMap<>();

  /**
   * When the function is the value of an assignment, the assigned name is used instead of the
   * function's own, which an anonymous function expression lacks.
   */
  public JSItemToClassDataProcessor(@NotNull JSFunction function, @Nullable JSAssignmentExpression parentAssignment) {
    String name = function.getName();
    if (parentAssignment != null && parentAssignment.getDefinitionExpression() != null) {
      name = parentAssignment.getDefinitionExpression().getName();
    }
    myConstructorFunction = new ConstructorFunction(function, name);
    myParentAssignment = parentAssignment;
  }

  /**
   * Sorts the usages of the function into what the conversion moves or removes; returns those
   * usages. Usages that only call, construct or read the function are left out.
   */
  @NotNull
  List<UsageInfo> processUsages(@NotNull List<UsageInfo> infos) {
    // A usage counts as taken even when it ends up not converted; only usages that the conversion
    // neither moves nor reports are left out.
    List<UsageInfo> result = new ArrayList<>();
    MultiMap<String, Pair<UsageInfo, List<String>>> nested = MultiMap.createLinked();
    for (UsageInfo info : infos) {
      PsiReference reference = info.getReference();
      if (reference == null || !(reference.getElement() instanceof JSReferenceExpression)) continue;
      List<String> chain = getChain((JSReferenceExpression)reference.getElement());
      PsiReference top = JSConvertToClassProcessor.getTopReference(reference);
      if (!(top instanceof JSReferenceExpression)) continue;
      // A chain like [Bar, prototype, m] comes from Foo.Bar.prototype.m, a nested constructor's
      // member. It is queued under "Bar" until every usage has been read.
      if (chain.size() >= 2 && PROTOTYPE.equals(chain.get(1))) {
        nested.putValue(chain.get(0), Pair.create(info, chain.subList(1, chain.size())));
        result.add(info);
      }
      else if (processReference((JSReferenceExpression)top, chain, info)) {
        result.add(info);
      }
    }
    // Runs after the first loop, because the Foo.Bar = function () {} static that makes "Bar" a
    // nested constructor is only found while reading all usages.
    for (String name : nested.keySet()) {
      JSAssignmentExpression assignment = myStaticDeclarations.get(name);
      JSExpression initializer = assignment == null ? null : assignment.getDefinitionExpression().getInitializer();
      if (initializer instanceof JSFunction) {
        // The nested constructor becomes a child processor instead of a static member of this
        // class.
        myStaticDeclarations.remove(name);
        JSItemToClassDataProcessor child = new JSItemToClassDataProcessor((JSFunction)initializer, assignment);
        for (Pair<UsageInfo, List<String>> pair : nested.get(name)) {
          // The cast holds because a pair was queued only after its top reference passed the check
          // in the first loop.
          PsiReference top = JSConvertToClassProcessor.getTopReference(pair.getFirst().getReference());
          if (!child.processReference((JSReferenceExpression)top, pair.getSecond(), pair.getFirst())) {
            // A nested usage the child can't take is reported on this processor's results, not the
            // child's.
            myConversionResults.notConverted(pair.getFirst());
          }
        }
        myChildConvertors.put(name, child);
      }
      else {
        // Without a function assigned to that static name, no nested class can be made, so each
        // such usage is reported.
        for (Pair<UsageInfo, List<String>> pair : nested.get(name)) {
          myConversionResults.notConverted(pair.getFirst());
        }
      }
    }
    return result;
  }

  /**
   * The names that qualify the reference up to its top: [prototype, m] for Foo.prototype.m.
   */
  private static List<String> getChain(@NotNull JSReferenceExpression reference) {
    // Walks up while the current element is the qualifier of its parent. For Foo.prototype.m the
    // walk adds "prototype", then "m"; a bare Foo yields an empty chain. An indexed access such as
    // Foo.prototype[k] ends the walk.
    List<String> chain = new ArrayList<>();
    PsiElement current = reference;
    while (current.getParent() instanceof JSReferenceExpression &&
           ((JSReferenceExpression)current.getParent()).getQualifier() == current) {
      current = current.getParent();
      chain.add(((JSReferenceExpression)current).getReferenceName());
    }
    return chain;
  }

  /**
   * Returns true when the usage is taken, either as something to convert or to delete, or as a
   * reported not-converted usage. Returns false when the usage is left alone.
   */
  private boolean processReference(@NotNull JSReferenceExpression top, @NotNull List<String> chain, @NotNull UsageInfo info) {
    JSAssignmentExpression assignment = getAssignmentOf(top);
    // The bare name, e.g. as an argument of an inherits or defineProperty call, or after new.
    if (chain.isEmpty()) {
      if (myInheritanceBuilder.parseInheritsCall(top)) {
        myRemoveOld.add((JSExpression)top.getParent().getParent());
        return true;
      }
      if (parseDefineProperty(top, myStaticProps, info)) return true;
      if (myInheritanceBuilder.usedAsBasePrototypeConstructor(top) || myInheritanceBuilder.usedAsBaseInInheritsCall(top)) {
        return false;
      }
      // throw new Foo(...) tells the inheritance builder that the function is used as an error
      // type, but the usage itself is not taken.
      if (top.getParent() instanceof JSNewExpression && top.getParent().getParent() instanceof JSThrowStatement) {
        myInheritanceBuilder.usedAsError();
      }
      return false;
    }
    String name = chain.get(0);
    if (!PROTOTYPE.equals(name)) {
      // Only Foo.x = ... becomes a static. Reads and deeper chains such as Foo.x.y = ... are left
      // alone.
      if (chain.size() == 1 && assignment != null) {
        putDeclaration(myStaticDeclarations, name, assignment, info);
        return true;
      }
      return false;
    }
    if (chain.size() == 1) {
      if (assignment != null) {
        JSExpression initializer = assignment.getDefinitionExpression().getInitializer();
        // The literal is kept whole and split into members later. It still falls through to the
        // removal below.
        if (initializer instanceof JSObjectLiteralExpression) {
          myPrototypeLiterals.add(assignment);
          myUsageOf.put(assignment, info.getElement());
        }
        else if (!myInheritanceBuilder.tryToParseProtoAssignment(assignment) &&
                 !myInheritanceBuilder.tryToParsePrototypeAssignment(assignment, (key, value) -> {
                   myMemberProps.put(key, value);
                   myUsageOf.put(value, info.getElement());
                 })) {
          // Not queued for removal, so an assignment whose value can't be read stays in the code.
          myConversionResults.notConverted(info);
          return true;
        }
        myRemoveOld.add(assignment);
        return true;
      }
      if (myInheritanceBuilder.parseSetPrototype(top)) {
        myRemoveOld.add((JSExpression)top.getParent().getParent());
        return true;
      }
      if (parseDefineProperty(top, myMemberProps, info)) return true;
      if (myInheritanceBuilder.usedAsBaseInPrototypeAssignmentMethods(top) || myInheritanceBuilder.usedAsBaseInAssignment(top)) {
        return false;
      }
      if (top.getParent() instanceof JSIndexedPropertyAccessExpression && getAssignmentOf((JSExpression)top.getParent()) != null) {
        // Foo.prototype[key] = ...: a computed member name can't be written as a class member
        myConversionResults.notConverted(info);
        return true;
      }
      return false;
    }
    // Foo.prototype.m = ... with m as the member name. Longer chains and reads fall through to
    // false.
    if (chain.size() == 2 && assignment != null) {
      String memberName = chain.get(1);
      // Assigning prototype.constructor only restores what a class gives by itself, so it is
      // deleted rather than made a member.
      if ("constructor".equals(memberName)) {
        myRemoveOld.add(assignment);
      }
      else if ("__proto__".equals(memberName) && myInheritanceBuilder.tryToParseProtoAssignment(assignment)) {
        myRemoveOld.add(assignment);
      }
      else {
        putDeclaration(myMemberDeclarations, memberName, assignment, info);
      }
      return true;
    }
    return false;
  }

  /**
   * The assignment whose left side is expression, or null.
   */
  private static @Nullable JSAssignmentExpression getAssignmentOf(@NotNull JSExpression expression) {
    // Returns null for an expression on the right side or inside some other expression. It
    // requires the expression's parent to be the assignment's left-hand definition.
    PsiElement parent = expression.getParent();
    if (parent instanceof JSDefinitionExpression && parent.getParent() instanceof JSAssignmentExpression) {
      JSAssignmentExpression assignment = (JSAssignmentExpression)parent.getParent();
      return assignment.getDefinitionExpression() == parent ? assignment : null;
    }
    return null;
  }

  /**
   * A second declaration of one name is not converted: the first one is.
   */
  private void putDeclaration(@NotNull Map<String, JSAssignmentExpression> map, @NotNull String name,
                              @NotNull JSAssignmentExpression assignment, @NotNull UsageInfo info) {
    // Duplicates get no myUsageOf entry, since they never become declarations.
    if (map.containsKey(name)) {
      myConversionResults.notConvertedDuplicate(info);
      return;
    }
    map.put(name, assignment);
    myUsageOf.put(assignment, info.getElement());
  }

  /**
   * Object.defineProperty(target, "name", descriptor) and Object.defineProperties(target, {name:
   * descriptor, ...}) with reference as the target.
   */
  private boolean parseDefineProperty(@NotNull JSReferenceExpression reference, @NotNull Map<String, JSObjectLiteralExpression> map,
                                      @NotNull UsageInfo info) {
    // The reference must be the call's first argument itself, as in
    // Object.defineProperty(Foo.prototype, "x", {...}).
    if (!(reference.getParent() instanceof JSArgumentList) || !(reference.getParent().getParent() instanceof JSCallExpression)) {
      return false;
    }
    JSCallExpression call = (JSCallExpression)reference.getParent().getParent();
    JSExpression[] arguments = call.getArguments();
    if (call.getMethodExpression() == null || arguments.length < 2 || arguments[0] != reference) return false;
    if (JSConvertToClassProcessor.checkForObjectMethod(call.getMethodExpression(), JSConvertToClassProcessor.DEFINE_PROPERTY)) {
      // Only a literal name can become a class member, so a computed name is reported as not
      // converted.
      String name = arguments[1] instanceof JSLiteralExpression ? ((JSLiteralExpression)arguments[1]).getStringValue() : null;
      if (arguments.length != 3 || name == null || !(arguments[2] instanceof JSObjectLiteralExpression)) {
        myConversionResults.notConverted(info);
        return true;
      }
      map.put(name, (JSObjectLiteralExpression)arguments[2]);
      myUsageOf.put(arguments[2], info.getElement());
      return true;
    }
    if (JSConvertToClassProcessor.checkForObjectMethod(call.getMethodExpression(), JSConvertToClassProcessor.DEFINE_PROPERTIES)) {
      if (arguments.length != 2 || !(arguments[1] instanceof JSObjectLiteralExpression)) {
        myConversionResults.notConverted(info);
        return true;
      }
      // Only entries with a name and an object-literal descriptor are taken; the usage counts as
      // taken either way.
      for (JSProperty property : ((JSObjectLiteralExpression)arguments[1]).getProperties()) {
        if (property.getName() != null && property.getValue() instanceof JSObjectLiteralExpression) {
          map.put(property.getName(), (JSObjectLiteralExpression)property.getValue());
          myUsageOf.put(property.getValue(), info.getElement());
        }
      }
      return true;
    }
    // Some other call with the reference as its first argument is left to the other checks.
    return false;
  }

  /**
   * Writes each plain member of a Foo.prototype = {...} literal as its own Foo.prototype.m = value
   * declaration, which sorts where its property sat; its get and set become accessor
   * declarations. Then rewrites the calls of the base constructor and its methods as super calls.
   */
  public void convertToStaticDeclarationsAndSuperCalls() {
    JSFunction function = myConstructorFunction.getFunction();
    for (JSAssignmentExpression assignment : myPrototypeLiterals) {
      JSDefinitionExpression definition = assignment.getDefinitionExpression();
      JSObjectLiteralExpression literal = (JSObjectLiteralExpression)definition.getInitializer();
      for (JSProperty property : literal.getProperties()) {
        String name = property.getName();
        if (name == null) continue;
        if (property.isGetProperty() || property.isSetProperty()) {
          // Merges into any accessor already found for the name. A get x and set x in one literal
          // end up as one pair: getter first, setter second.
          Pair<JSFunction, JSFunction> pair = myMemberPropertyDeclarations.getOrDefault(name, Pair.create(null, null));
          myMemberPropertyDeclarations.put(name, property.isGetProperty() ? Pair.create((JSFunction)property, pair.getSecond())
                                                                          : Pair.create(pair.getFirst(), (JSFunction)property));
          // Keyed by the accessor itself, which filterDuplicatesAndNotSelected looks up through
          // the pair's getter, or its setter when there is no getter.
          myUsageOf.put(property, myUsageOf.get(assignment));
          continue;
        }
        // A method shorthand is rewritten as an anonymous function expression so that it can stand
        // on the right side of an assignment.
        String value = property instanceof JSFunctionProperty
                       ? JSFunctionsRefactoringUtil.createAnonymousFunctionExpression((JSFunction)property).getText()
                       : property.getValue() == null ? null : property.getValue().getText();
        // A Foo.prototype.m = ... declaration found among the usages wins over a literal member of
        // the same name.
        if (value == null || myMemberDeclarations.containsKey(name)) continue;
        // Builds, for example, "Foo.prototype.m = function () {...};" from the literal's left
        // side, so the new declaration looks like one read from usages.
        JSExpressionStatement statement = (JSExpressionStatement)JSPsiElementFactory.createJSStatement(
          definition.getText() + "." + name + " = " + value + ";", assignment, JSExpressionStatement.class);
        JSAssignmentExpression declaration = (JSAssignmentExpression)statement.getExpression();
        myMemberDeclarations.put(name, declaration);
        myFilePlace.put(declaration, property);
        // The expanded member shares the literal's usage, so selecting or deselecting the literal
        // covers all its members.
        myUsageOf.put(declaration, myUsageOf.get(assignment));
      }
    }
    // Runs last, so the super-call rewrite is given the full member map, including members just
    // expanded from literals.
    myInheritanceBuilder.findAndConvertSuperCalls(function, myMemberDeclarations);
  }

  /**
   * Declarations written inside the constructor's own body would be copied with the body. They are
   * taken out of it first; their copies sort where the constructor sat.
   */
  public void extractFunctionDeclarationsFromConstructorBlock() {
    JSFunction function = myConstructorFunction.getFunction();
    extractFromConstructorBlock(function, myMemberDeclarations);
    extractFromConstructorBlock(function, myStaticDeclarations);
  }

  private void extractFromConstructorBlock(@NotNull JSFunction function, @NotNull Map<String, JSAssignmentExpression> declarations) {
    for (Map.Entry<String, JSAssignmentExpression> entry : declarations.entrySet()) {
      JSAssignmentExpression assignment = entry.getValue();
      // The strict ancestor check only takes declarations nested inside the body, as in function
      // Foo() { Foo.prototype.m = ...; }.
      if (function.getBlock() == null || !PsiTreeUtil.isAncestor(function.getBlock(), assignment, true)) continue;
      // The map gets a copy taken before the original is deleted, so the declaration survives its
      // removal from the body. setValue changes only the value, which is allowed while iterating
      // the entries.
      JSAssignmentExpression copy = (JSAssignmentExpression)assignment.copy();
      myFilePlace.put(copy, function);
      myUsageOf.put(copy, myUsageOf.get(assignment));
      entry.setValue(copy);
      JSItemToClassConvertor.deleteMovedDeclaration(assignment);
    }
  }

  /**
   * Leaves out the declarations whose usage is not among selected, and the descriptors and
   * accessors of a name that a member declaration already takes, which are reported as duplicates.
   */
  public void filterDuplicatesAndNotSelected(@NotNull List<PsiElement> selected) {
    Set<PsiElement> selectedSet = new LinkedHashSet<>(selected);
    List<Map<String, ? extends PsiElement>> maps = List.of(myMemberDeclarations, myStaticDeclarations, myMemberProps, myStaticProps);
    for (Map<String, ? extends PsiElement> map : maps) {
      // Selection is applied before duplicates are resolved. That way, an unselected member
      // declaration does not push out a selected descriptor or accessor of the same name.
      map.values().removeIf(declaration -> !selectedSet.contains(myUsageOf.get(declaration)));
    }
    myMemberPropertyDeclarations.values().removeIf(pair -> !selectedSet.contains(myUsageOf.get(
      pair.getFirst() != null ? pair.getFirst() : pair.getSecond())));
    // A member declaration takes precedence. For example, with Foo.prototype.x = 1 and
    // Object.defineProperty(Foo.prototype, "x", {...}), the descriptor is reported as a duplicate.
    for (String name : myMemberDeclarations.keySet()) {
      JSObjectLiteralExpression descriptor = myMemberProps.remove(name);
      if (descriptor != null) {
        myConversionResults.notConvertedDuplicate(new UsageInfo(descriptor));
      }
      Pair<JSFunction, JSFunction> accessors = myMemberPropertyDeclarations.remove(name);
      if (accessors != null) {
        myConversionResults.notConvertedDuplicate(new UsageInfo(accessors.getFirst() != null ? accessors.getFirst() : accessors.getSecond()));
      }
    }
  }

  /**
   * " extends Base" when the function has a base, an error base included; else "".
   */
  public @NotNull String createExtendsClause() {
    // Lets the builder fill in a default base before it is asked whether there is one. The leading
    // space lets the result follow the class name directly.
    myInheritanceBuilder.extendFromDefaultsIfApplicable();
    return myInheritanceBuilder.hasBase() ? " extends " + myInheritanceBuilder.getExtendsTarget() : "";
  }

  /**
   * The old code that goes once the class stands: the prototype literals, the inheritance set-up
   * and the constructor assignment.
   */
  public @NotNull Collection<JSExpression> getRemoveOld() {
    // The live set, in the order expressions were found.
    return myRemoveOld;
  }

  public @NotNull ConstructorFunction getConstructorFunction() {
    return myConstructorFunction;
  }

  public @Nullable JSAssignmentExpression getParentAssignment() {
    return myParentAssignment;
  }

  public @NotNull InheritanceBuilder getInheritanceBuilder() {
    return myInheritanceBuilder;
  }

  public @NotNull ConversionResults getConversionResults() {
    return myConversionResults;
  }

  public @NotNull Map<String, JSAssignmentExpression> getMemberDeclarations() {
    return myMemberDeclarations;
  }

  public @NotNull Map<String, JSAssignmentExpression> getStaticDeclarations() {
    return myStaticDeclarations;
  }

  public @NotNull Map<String, Pair<JSFunction, JSFunction>> getMemberPropertyDeclarations() {
    return myMemberPropertyDeclarations;
  }

  public @NotNull Map<String, JSObjectLiteralExpression> getMemberProps() {
    return myMemberProps;
  }

  public @NotNull Map<String, JSObjectLiteralExpression> getStaticProps() {
    return myStaticProps;
  }

  /**
   * Keyed by the static name the nested constructor was assigned to.
   */
  public @NotNull Map<String, JSItemToClassDataProcessor> getChildConvertors() {
    return myChildConvertors;
  }

  /**
   * Copies made for the conversion, mapped to the element whose place in the file they take when
   * members are ordered.
   */
  public @NotNull Map<PsiElement, PsiElement> getFilePlace() {
    return myFilePlace;
  }

  /**
   * The function the class is made from, and the name it goes by.
   */
  public static final class ConstructorFunction {
    private final JSFunction myFunction;
    private final String myFunctionName;

    /**
     * The name may be null, e.g. for an anonymous function that no assignment names.
     */
    ConstructorFunction(@NotNull JSFunction function, @Nullable String functionName) {
      myFunction = function;
      myFunctionName = functionName;
    }

    public @NotNull JSFunction getFunction() {
      return myFunction;
    }

    public @Nullable String getFunctionName() {
      return myFunctionName;
    }
  }

  /**
   * The usages the conversion leaves as they are: those it can't convert, and second declarations
   * of a name.
   */
  public static final class ConversionResults {
    /**
     * Duplicates are kept apart from other failures because only the latter become conflicts in
     * ClassInheritanceNode.process.
     */
    private final List<UsageInfo> myNotConverted = new ArrayList<>();
    private final List<UsageInfo> myDuplicates = new ArrayList<>();

    void notConverted(@NotNull UsageInfo info) {
      myNotConverted.add(info);
    }

    void notConvertedDuplicate(@NotNull UsageInfo info) {
      myDuplicates.add(info);
    }

    /**
     * Public entry point for reporting a static the conversion can't take; it goes into the same
     * list as other failures.
     */
    public void notConvertedStatic(@NotNull UsageInfo info) {
      myNotConverted.add(info);
    }

    /**
     * A new list with failures first, then duplicates; changing it does not affect the results.
     */
    public @NotNull List<UsageInfo> getNotConvertedUsages() {
      List<UsageInfo> result = new ArrayList<>(myNotConverted);
      result.addAll(myDuplicates);
      return result;
    }

    /**
     * The live list, without duplicates. ClassInheritanceNode.process turns each entry with an
     * element into a conflict.
     */
    public @NotNull List<UsageInfo> getNotConvertedWithoutDuplicates() {
      return myNotConverted;
    }
  }
}
