/*
 * Builds an ES6 class from the pieces a JSItemToClassDataProcessor has gathered, and returns the
 * usages it could not convert. generate first creates the class with a constructor copied from the
 * old constructor function. It then appends instance methods, getter/setter pairs, accessors built
 * from property descriptor objects, and static members, each group ordered by COMPARATOR. Next it
 * deletes the old declarations and recursively converts child items, putting each child's class
 * into its parent assignment. myClazz, myConstructor and myLastAdded are set by
 * createClassWithConstructor, so that method must run before any member is added. Each later
 * insertion goes after myLastAdded and then moves the anchor forward, so members keep the order in
 * which they are added.
 */
package com.intellij.lang.javascript.refactoring.convertToClass;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ecmascript6.psi.ES6Class;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.documentation.JSDocumentationUtils;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.generation.JSGetterSetterGenerationMode;
import com.intellij.lang.javascript.intentions.CommentsMover;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSFunctionProperty;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.util.JSClassUtils;
import com.intellij.lang.javascript.refactoring.util.JSFunctionsRefactoringUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSItemToClassConvertor {
  @NotNull
  private final JSItemToClassDataProcessor myDataConvertor;
  /**
   * Orders elements by source position, first looking each one up in getFilePlace so a mapped
   * element is ranked by the place it maps to.
   */
  public final Comparator<PsiElement> COMPARATOR;
  /**
   * Insertion anchor for the next member; it starts as the constructor and is advanced by every
   * addAfter into myClazz.
   */
  private JSFunction myLastAdded;
  private ES6Class myClazz;
  private JSFunction myConstructor;

  @SuppressWarnings({"TypeMayBeWeakened", "AssignmentToForLoopParameter", "AssignmentToCollectionOrArrayFieldFromParameter"})
  public JSItemToClassConvertor(@NotNull JSItemToClassDataProcessor dataConvertor) {
    myDataConvertor = dataConvertor;
    // Two physical elements in different files compare by their virtual file URL strings.
    // Otherwise they compare by start offset, so offsets 10 and 40 in one file give a negative
    // result. If either element is null after the lookup, the result is -1.
    COMPARATOR = (o1, o2) -> {
      if (myDataConvertor.getFilePlace().containsKey(o1))
        o1 = myDataConvertor.getFilePlace().get(o1);
      if (myDataConvertor.getFilePlace().containsKey(o2))
        o2 = myDataConvertor.getFilePlace().get(o2);
      if (o1 == null || o2 == null) {
        return -1;
      }
      if ((o1.getContainingFile().isPhysical() && o2.getContainingFile().isPhysical()) && !o1.getContainingFile().equals(o2.getContainingFile())) {
        return o1.getContainingFile().getVirtualFile().getUrl().compareTo(o2.getContainingFile().getVirtualFile().getUrl());
      } else {
        return Integer.compare(o1.getTextRange().getStartOffset(), o2.getTextRange().getStartOffset());
      }
    };
  }

  @NotNull
  public List<UsageInfo> process(List<PsiElement> selectedUsages) {
    myDataConvertor.convertToStaticDeclarationsAndSuperCalls();
    return generate(selectedUsages);
  }

  @NotNull
  public List<UsageInfo> generate(List<PsiElement> selectedUsages) {

    // These two preparation steps must run before createClassWithConstructor, because both the
    // constructor body and the member maps are read after them.
    myDataConvertor.extractFunctionDeclarationsFromConstructorBlock();
    myDataConvertor.filterDuplicatesAndNotSelected(selectedUsages);
    // Sets myClazz, myConstructor and myLastAdded, which every later add depends on.
    createClassWithConstructor(myDataConvertor.getConstructorFunction().getFunction());
    for (JSAssignmentExpression declaration : orderDeclarations(myDataConvertor.getMemberDeclarations().values())) {
      addDefinition(declaration, false);
    }
    // Each entry holds an optional getter and setter. Either half may be null, so only the present
    // halves are collected and then sorted together by position.
    Map<String, Pair<JSFunction, JSFunction>> declarations = myDataConvertor.getMemberPropertyDeclarations();
    List<JSFunction> gettersSetters = new ArrayList<>();
    for (Pair<JSFunction, JSFunction> pair : declarations.values()) {
      if (pair.getFirst() != null) {
        gettersSetters.add(pair.getFirst());
      }
      if (pair.getSecond() != null) {
        gettersSetters.add(pair.getSecond());
      }
    }
    for (JSFunction function : orderDeclarations(gettersSetters)) {
      addGetterSetter(function);
    }
    Map<String, JSObjectLiteralExpression> memberProps = myDataConvertor.getMemberProps();
    for (String key : sortPropertiesKeys(memberProps)) {
      addProperty(key, memberProps.get(key), false);
    }
    // Only statics whose initializer is a function become class members. Any other value, or an
    // assignment with no definition expression, is recorded as not converted and left in place.
    for (JSAssignmentExpression declaration : orderDeclarations(myDataConvertor.getStaticDeclarations().values())) {
      if (declaration.getDefinitionExpression() == null || !(declaration.getDefinitionExpression().getInitializer() instanceof JSFunction)) {
        myDataConvertor.getConversionResults().notConvertedStatic(new UsageInfo(declaration));
      } else {
        addDefinition(declaration, true);
      }
    }

    Map<String, JSObjectLiteralExpression> staticProps = myDataConvertor.getStaticProps();
    for (String key : sortPropertiesKeys(staticProps)) {
      addProperty(key, staticProps.get(key), true);
    }
    // Old declarations are removed only after every member has been built, because the builders
    // read the old PSI while copying bodies, parameters and comments.
    removeOld();
    // Copied so that the results of child convertors can be appended without changing the
    // processor's own list.
    List<UsageInfo> notConverted = new ArrayList<>(myDataConvertor.getConversionResults().getNotConvertedUsages());
    Map<String, JSItemToClassDataProcessor> convertors = myDataConvertor.getChildConvertors();
    // A fresh convertor is built for each child processor, keyed by the same name, so each child
    // has its own class and insertion anchor.
    Map<String, JSItemToClassConvertor> children = ContainerUtil.map2Map(convertors.keySet(), strings -> Pair.create(strings, new JSItemToClassConvertor(convertors.get(strings))));
    for (String key : sortChildConvertors(children)) {
      JSItemToClassConvertor convertor = children.get(key);
      notConverted.addAll(convertor.generate(selectedUsages));
      // The child's class is a class expression because its processor has a parent assignment. It
      // replaces that assignment's initializer only after the child has generated all its members.
      convertor.myDataConvertor.getParentAssignment().getDefinitionExpression().getInitializer().replace(convertor.getClazz());
    }
    return notConverted;
  }

  private void removeOld() {
    for (JSExpression expression : myDataConvertor.getRemoveOld()) {
      JSConvertToClassProcessor.removeExpression(null, expression);
    }
  }

  /**
   * Orders child names by where each child's constructor function sits, using COMPARATOR.
   */
  private List<String> sortChildConvertors(@NotNull final Map<String, JSItemToClassConvertor> convertors) {
    List<String> strings = new ArrayList<>(convertors.keySet());
    strings.sort((o1, o2) -> {
      final JSItemToClassConvertor convertor1 = convertors.get(o1);
      final JSItemToClassConvertor convertor2 = convertors.get(o2);
      assert convertor1 != null;
      assert convertor2 != null;
      return COMPARATOR.compare(convertor1.myDataConvertor.getConstructorFunction().getFunction(), convertor2.myDataConvertor.getConstructorFunction().getFunction());
    });
    return strings;
  }

  /**
   * Orders descriptor keys by the position of their descriptor object literals rather than
   * alphabetically.
   */
  private List<String> sortPropertiesKeys(@NotNull final Map<String, JSObjectLiteralExpression> map) {
    List<String> strings = new ArrayList<>(map.keySet());
    strings.sort((o1, o2) -> {
      JSObjectLiteralExpression el1 = map.get(o1);
      JSObjectLiteralExpression el2 = map.get(o2);
      assert el1 != null;
      assert el2 != null;
      return COMPARATOR.compare(el1, el2);
    });
    return strings;
  }

  /**
   * Turns one property descriptor into class accessors. A descriptor without get or set, such as
   * {value: 1, writable: false}, yields a getter over a backing field plus a constructor line
   * assigning 1 to that field. A descriptor with get and/or set functions yields accessors built
   * from those functions.
   */
  private void addProperty(final String key, @NotNull final JSObjectLiteralExpression value, boolean isStatic) {
    final Pair<FunctionInfo, FunctionInfo> pair = getGetSet(value);
    if (pair == null) {
      final Boolean writable = getBooleanValue(value.findProperty("writable"));
      final JSProperty valueProperty = value.findProperty("value");
      // The backing field name is the code style FIELD_PREFIX followed by the key, so a prefix "_"
      // and key "x" give "_x".
      final String innerName = JSCodeStyleSettings.getSettings(myClazz).FIELD_PREFIX + key;
      {
        final String getterBlockText = new JSFunctionsRefactoringUtil.AccessorsGenerator(myClazz, innerName)
                .setQualifier("this")
                .generate();
        JSFunction getter = JSFunctionsRefactoringUtil.createAccessorInClassFromText(
                myClazz, JSGetterSetterGenerationMode.Getter, key, isStatic, getterBlockText, false
        );
        myLastAdded = (JSFunction)myClazz.addAfter(getter, myLastAdded);
      }
      // A missing or non-literal writable gives null and is treated as writable. Only a literal
      // false suppresses the setter.
      if (!Boolean.FALSE.equals(writable)) {
        final String setterBlockText = new JSFunctionsRefactoringUtil.AccessorsGenerator(myClazz, innerName)
                .setter()
                .setQualifier("this")
                .generate();
        JSFunction setter = JSFunctionsRefactoringUtil.createAccessorInClassFromText(
                myClazz, JSGetterSetterGenerationMode.Setter, key, isStatic, setterBlockText, true
        );
        myLastAdded= (JSFunction)myClazz.addAfter(setter, myLastAdded);
      }
      // The initial value goes into the constructor as the last statement, so it runs after the
      // copied constructor body.
      if (valueProperty != null && valueProperty.getValue() != null) {
        addPropertyAssignment((JSFunction)myConstructor, innerName, valueProperty.getValue().getText());
      }
    } else {
      if (pair.getFirst() != null) {
        JSFunction getter = JSFunctionsRefactoringUtil.createGetter(value, pair.getFirst().getFunction(), key, isStatic);
        addDefinition(getter, pair.getFirst().getComment());
      }
      if (pair.getSecond() != null) {
        JSFunction setter = JSFunctionsRefactoringUtil.createSetter(value, pair.getSecond().getFunction(), key, isStatic);
        addDefinition(setter, pair.getSecond().getComment());
      }
    }
    // The call expression that encloses the descriptor is removed once the accessors exist. A
    // descriptor with no enclosing call is left as is.
    JSCallExpression call = (JSCallExpression)PsiTreeUtil.getParentOfType(value, JSCallExpression.class);
    if (call != null)
      JSConvertToClassProcessor.removeExpression(key, call);
  }

  /**
   * Appends newElement after the last source element of the constructor body. In an empty body it
   * goes after the block's first child. Returns the inserted copy, or null when the constructor
   * has no block.
   */
  private static PsiElement addLastStatementToConstructor(@NotNull PsiElement constructor, @NotNull PsiElement newElement) {
    final JSBlockStatement constructorBlock = PsiTreeUtil.getChildOfType(constructor, JSBlockStatement.class);
    if (constructorBlock != null) {
      JSSourceElement[] elements = PsiTreeUtil.getChildrenOfType(constructorBlock, JSSourceElement.class);
      PsiElement anchor;

      if (elements != null && elements.length > 0) {
        anchor = elements[elements.length - 1];
      } else {
        anchor = constructorBlock.getFirstChild();
      }
      return constructorBlock.addAfter(newElement, anchor);
    }
    return null;
  }

  /**
   * Parses "this.<innerName>=<valueText>;" and appends it to the constructor. Returns the new
   * left-hand definition expression, or null if the constructor had no block to receive the
   * statement.
   */
  static PsiElement addPropertyAssignment(@NotNull PsiElement constructor, @NotNull String innerName, @NotNull final String valueText) {
    PsiElement statement = JSPsiElementFactory.createJSStatement(
            "this." + innerName + "=" + valueText + ";", constructor
    );
    JSExpressionStatement createdStatement = (JSExpressionStatement)addLastStatementToConstructor(constructor, statement);
    if (createdStatement == null) return null;
    JSExpression expression = createdStatement.getExpression();
    assert expression instanceof JSAssignmentExpression && ((JSAssignmentExpression)expression).getDefinitionExpression() != null;
    return ((JSAssignmentExpression)expression).getDefinitionExpression();
  }

  /**
   * Inserts an already built accessor after the anchor and carries over the doc comment that was
   * found on the descriptor's get or set property.
   */
  private void addDefinition(JSFunction getter, PsiComment comment) {
    myLastAdded = (JSFunction)myClazz.addAfter(getter, myLastAdded);
    JSDocumentationUtils.moveJSDoc(comment, myLastAdded);
  }

  /**
   * Only a boolean literal gives a value. Anything else, such as an identifier or an absent
   * property, gives null.
   */
  private static Boolean getBooleanValue(@Nullable final JSProperty property) {
    if (property != null && property.getValue() instanceof JSLiteralExpression && ((JSLiteralExpression)property.getValue()).isBooleanLiteral()) {
      return (Boolean)((JSLiteralExpression)property.getValue()).getValue();
    }
    return null;
  }

  /**
   * Handles both method shorthand, where the property itself is the function, and a property whose
   * value is a function expression. Any other value gives null.
   */
  private static JSFunction getFunctionValue(@Nullable final JSProperty property) {
    if (property instanceof JSFunctionProperty)
      return (JSFunction)property;
    return property != null && property.getValue() instanceof JSFunction ? (JSFunction)property.getValue() : null;
  }

  @Nullable
  @SuppressWarnings({"AssignmentToNull", "AssignmentToNull"})
  private static Pair<FunctionInfo, FunctionInfo> getGetSet(final JSObjectLiteralExpression object) {
    JSProperty[] properties = object.getProperties();
    JSFunction get = null, set = null;
    PsiComment getComment = null, setComment = null;
    for (JSProperty property : properties) {
      PsiComment docComment = JSDocumentationUtils.findDocComment(property);
      if ("get".equals(property.getName())) {
        get = getFunctionValue(property);
        getComment = docComment;
      } else if ("set".equals(property.getName())) {
        set = getFunctionValue(property);
        setComment = docComment;
      }
    }
    if (get == null && set == null) return null;
    return Pair.create(get == null ? null : new FunctionInfo(get, getComment), set == null ? null : new FunctionInfo(set, setComment));
  }

  /**
   * Sorts a copy, so the processor's collections keep their own order.
   */
  private <T extends JSElement> List<T> orderDeclarations(Collection<T> set) {
    List<T> result = new ArrayList<>(set);
    result.sort(COMPARATOR);
    return result;
  }

  /**
   * Builds the class shell and its constructor. A nested item becomes a class expression parsed
   * from a var statement. A top-level item becomes a class declaration named after the constructor
   * function, prefixed with export when the function is exported.
   */
  private void createClassWithConstructor(@NotNull JSFunction function) {
    Project project = function.getProject();
    String extendsClause = myDataConvertor.createExtendsClause();
    if (myDataConvertor.getParentAssignment() != null) {
      JSVarStatement statement = (JSVarStatement)JSPsiElementFactory.createJSStatement("var a = class" + extendsClause + "{};", function, JSVarStatement.class);
      JSExpression initializer = statement.getVariables()[0].getInitializer();
      assert initializer instanceof ES6Class;
      myClazz = (ES6Class) initializer;
    } else {
      final String exported = function.isExported() ? "export " : "";
      JSElement dummy = JSChangeUtil.createJSContentFromText(
              project,
              exported +
                      "class " + myDataConvertor.getConstructorFunction().getFunctionName() + extendsClause + "{}",
              JavaScriptSupportLoader.ECMA_SCRIPT_6
      );
      assert dummy.getFirstChild() instanceof ES6Class;
      myClazz = (ES6Class) dummy.getFirstChild();
    }
    // The constructor is created empty and then receives the old function's parameters and body.
    // It is inserted right after the opening brace so that it is the first member, and it becomes
    // the anchor.
    final String constructorTemplateText = JSClassUtils.createConstructorSignatureForClass(myClazz, true) + "() {}";
    myConstructor = JSChangeUtil.createClassMemberFromText(project, constructorTemplateText, JavaScriptSupportLoader.ECMA_SCRIPT_6).getPsi(JSFunction.class);
    assert myConstructor.getParameterList() != null;
    if (function.getParameterList() != null) {
      JSFunctionsRefactoringUtil.copyParameters(function, myConstructor);
    }
    JSFunctionsRefactoringUtil.copyFunctionBody(function, myConstructor);
    final ASTNode possibleAnchor = myClazz.getNode().findChildByType(JSTokenTypes.LBRACE);
    assert possibleAnchor != null;
    myConstructor = (JSFunction)myClazz.addAfter(myConstructor, possibleAnchor.getPsi());
    myLastAdded = myConstructor;
    // Only a real JSDoc comment moves to the constructor here; other comments stay with the old
    // function.
    moveJSDoc(function, myConstructor, true);
  }

  /**
   * Moves one assignment into the class. A function expression becomes a method, static when
   * asked. Any other value becomes a this.<name> assignment appended to the constructor. If the
   * assigned target is not a plain reference, the method returns before doing anything and the
   * declaration is kept.
   */
  private void addDefinition(JSAssignmentExpression assignment, boolean isStatic) {
    Project project = assignment.getProject();
    JSExpression expression = assignment.getDefinitionExpression().getExpression();
    if (!(expression instanceof JSReferenceExpression)) return;
    String newName = ((JSReferenceExpression)expression).getReferenceName();
    JSExpression initializer = assignment.getDefinitionExpression().getInitializer();
    if (initializer instanceof JSFunctionExpression) {
      JSFunction method = JSChangeUtil
              .createClassMemberFromText(project, (isStatic ? "static " : "") + newName + "() {}", JavaScriptSupportLoader.ECMA_SCRIPT_6)
              .getPsi(JSFunction.class);
      JSParameterList parameters = ((JSFunctionExpression)initializer).getParameterList();
      if (parameters != null) {
        JSFunctionsRefactoringUtil.copyParameters((JSFunctionExpression)initializer, method);
      }
      JSFunctionsRefactoringUtil.copyFunctionBody((JSFunction)initializer, method);
      myLastAdded = (JSFunction)myClazz.addAfter(method, myLastAdded);
      moveJSDoc(assignment.getParent(), myLastAdded, false);
    } else {
      JSExpressionStatement statement = (JSExpressionStatement)JSPsiElementFactory.createJSStatement("this." + newName + "=1;", assignment, JSExpressionStatement.class);
      assert statement.getExpression() instanceof JSAssignmentExpression;
      JSAssignmentExpression newAssignment = (JSAssignmentExpression)statement.getExpression();
      // The parsed right-hand side is swapped for a copy of the original initializer, so the value
      // keeps its exact tree rather than being re-parsed from text.
      newAssignment.getDefinitionExpression().getInitializer().replace((PsiElement)initializer.copy());
      statement = (JSExpressionStatement)addLastStatementToConstructor(myConstructor, statement);
      moveJSDoc(assignment.getParent(), statement, false);
    }
    // Deleted only after the body, parameters and comments have been copied from it.
    deleteMovedDeclaration(assignment);
  }

  /**
   * Inserts the getter or setter after the anchor and moves the comments that belonged to the
   * original function.
   */
  private void addGetterSetter(@NotNull PsiElement method) {
    myLastAdded = (JSFunction)myClazz.addAfter(method, myLastAdded);
    moveJSDoc(method, myLastAdded, false);
  }

  /**
   * When onlyJSDoc is false and both elements sit in source elements, CommentsMover moves every
   * associated comment and the method returns. Otherwise the method falls back to the doc comment
   * found for oldElement, and with onlyJSDoc true that comment moves only if it is a JSDocComment.
   */
  static void moveJSDoc(@NotNull final PsiElement oldElement, @NotNull JSElement newElement, boolean onlyJSDoc) {
    if (!onlyJSDoc) {
      JSSourceElement sourceElement = getSourceElement(oldElement);
      JSSourceElement newSourceElement = getSourceElement(newElement);
      if (sourceElement != null && newSourceElement != null) {
        CommentsMover mover = new CommentsMover(sourceElement);
        Set<PsiElement> set = Set.of(newSourceElement);
        mover.move(set, set);
        return;
      }
    }
    PsiComment docComment = JSDocumentationUtils.findDocComment(oldElement);
    if (!onlyJSDoc || docComment instanceof JSDocComment)
      JSDocumentationUtils.moveJSDoc(docComment, newElement);
  }

  /**
   * Returns the element itself when it is a source element, and otherwise its nearest
   * source-element ancestor, which may be null.
   */
  private static JSSourceElement getSourceElement(@NotNull PsiElement oldElement) {
    return oldElement instanceof JSSourceElement ? (JSSourceElement)oldElement : PsiTreeUtil.getParentOfType(oldElement, JSSourceElement.class);
  }

  /**
   * When the assignment is a statement's expression, the whole statement is deleted and its
   * container is returned. Otherwise only the assignment is removed from its parent, and the
   * parent is returned.
   */
  static PsiElement deleteMovedDeclaration(PsiElement assignment) {
    final PsiElement parent = assignment.getParent();
    if (parent instanceof JSStatement) {
      parent.getParent().deleteChildRange(parent, parent);
      return parent.getParent();
    } else {
      parent.deleteChildRange(assignment, assignment);
      return parent;
    }
  }

  public ES6Class getClazz() {
    return myClazz;
  }

  /**
   * Holds an accessor function found in a descriptor together with the doc comment that preceded
   * its property, so both can be moved together into the class.
   */
  private static class FunctionInfo {
    private final JSFunction myFunction;
    private final PsiComment myComment;

    FunctionInfo(JSFunction function, PsiComment comment) {
      myFunction = function;
      myComment = comment;
    }

    public JSFunction getFunction() {
      return myFunction;
    }

    public PsiComment getComment() {
      return myComment;
    }
  }
}
