/*
 * Provides static helpers for JavaScript, TypeScript and ActionScript refactorings, all working on
 * PSI trees. Signatures for interfaces and abstract methods are made by editing a copy of a member
 * and parsing its text again inside a synthetic class or interface; other helpers edit supertype
 * lists, qualifiers and type annotations in place. Member moves use the usage search, the removal
 * formatters and postProcess, which add imports and `use namespace` directives. Most editing
 * helpers add FormatFixer objects to a list the caller passes in, and format merges and applies
 * that list later. The methods share no state, so any ordering comes only from what the caller
 * passes between calls.
 */
package com.intellij.lang.javascript.refactoring.util;

import com.intellij.CommonBundle;
import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.codeInsight.template.TemplateBuilderFactory;
import com.intellij.codeInsight.template.TemplateBuilderImpl;
import com.intellij.codeInsight.template.impl.MacroCallNode;
import com.intellij.ide.util.PlatformPackageUtil;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageNamesValidation;
import com.intellij.lang.actionscript.psi.ActionScriptPsiImplUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.documentation.JSDocumentationProvider;
import com.intellij.lang.javascript.documentation.JSDocumentationUtils;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider;
import com.intellij.lang.javascript.flex.ActionScriptExtensions;
import com.intellij.lang.javascript.flex.FlexSupportLoader;
import com.intellij.lang.javascript.flex.ImportUtils;
import com.intellij.lang.javascript.flex.XmlBackedJSClassImpl;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.macro.JSSuggestVariableNameMacro;
import com.intellij.lang.javascript.presentable.Capitalization;
import com.intellij.lang.javascript.presentable.JSNamedElementPresenter;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSDestructuringElement;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionDeclaration;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSStatementExpressionOwner;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeDeclarationOwner;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.ES6Decorator;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeMember;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSImportStatement;
import com.intellij.lang.javascript.psi.ecmal4.JSNamespaceDeclaration;
import com.intellij.lang.javascript.psi.ecmal4.JSPackageStatement;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceListMember;
import com.intellij.lang.javascript.psi.ecmal4.JSSuperExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSUseNamespaceDirective;
import com.intellij.lang.javascript.psi.ecmal4.XmlBackedJSClass;
import com.intellij.lang.javascript.psi.ecmal4.XmlBackedJSClassFactory;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.resolve.JSImportHandlingUtil;
import com.intellij.lang.javascript.psi.resolve.JSInheritanceUtil;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.resolve.ResolveResultSink;
import com.intellij.lang.javascript.psi.resolve.SinkResolveProcessor;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.primitives.JSVoidType;
import com.intellij.lang.javascript.psi.util.JSDestructuringUtil;
import com.intellij.lang.javascript.psi.util.JSProjectUtil;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.javascript.refactoring.FormatFixer;
import com.intellij.lang.javascript.refactoring.changeSignature.JSChangeSignatureUtil;
import com.intellij.lang.javascript.types.TypeFromUsageDetector;
import com.intellij.lang.javascript.util.JSCommonRefactoringUtil;
import com.intellij.lang.javascript.validation.fixes.BaseCreateMembersFix;
import com.intellij.lang.javascript.validation.fixes.ImplementMethodsFix;
import com.intellij.lang.javascript.validation.fixes.JSAttributeListWrapper;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.undo.BasicUndoableAction;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.ResolveState;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.psi.xml.XmlFile;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.listeners.RefactoringEventListener;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.refactoring.util.MoveRenameUsageInfo;
import com.intellij.refactoring.util.RefactoringUIUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.ThreeState;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.Convertor;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no instance state: every method is static and works only on the elements and collections
 * given to it, so nothing carries over between calls unless the caller passes it along, chiefly
 * the list of postponed format fixers.
 */
public final class JSRefactoringUtil {

  public static final String _PROTO = "__proto__";
  private static final Logger LOG = Logger.getInstance(JSRefactoringUtil.class);
  public static final String ABSTRACT_DOC_COMMENT = "/**\n*  @abstract\n*/";

  /**
   * Builds an interface member signature for a variable or a function; returns null for other members.
   */
  @Nullable
  public static JSPsiElementBase tryBuildInterfaceSignature(final @NotNull JSPsiElementBase member) {
    if (member instanceof JSVariable) {
      return buildInterfaceProperty((JSVariable)member);
    }
    if (member instanceof JSFunction) {
      return buildInterfaceSignature((JSFunction)member);
    }
    return null;
  }

  /**
   * Works on a copy and never edits the original member; the copy is changed step by step and then
   * parsed again as a member of a synthetic interface, which yields a real property signature
   * element.
   */
  public static @NotNull TypeScriptPropertySignature buildInterfaceProperty(final @NotNull JSVariable member) {
    assert !DialectDetector.isActionScript(member);

    // A variable that shares its declaration statement with others goes through
    // getVarStatementCopy, so the copy keeps its statement context and drops the sibling
    // variables; any other variable is copied directly.
    JSVariable copy = (member.getParent() instanceof JSVarStatement
                       ? (JSVariable)getVarStatementCopy(member).getVariables()[0]
                       : (JSVariable)member.copy());
    // Gives the copy an explicit type while its initializer is still present; the next steps strip
    // the initializer, the decorators and the access modifier, and an interface property signature
    // keeps none of them.
    specifyInferredReturnTypeExplicitly(copy, copy.getTypeElement());
    removeInitializer(copy);
    removeDecorators(copy);
    JSAttributeListWrapper attributeListWrapper = new JSAttributeListWrapper(copy);
    attributeListWrapper.removeAccessModifier();
    attributeListWrapper.applyTo(copy);

    // The edited copy is turned back into text and parsed inside an interface built in the context
    // of the original member, so names resolve as they do next to the source.
    return buildInterfacePropertyFromText(member, copy.getText());
  }

  public static @NotNull TypeScriptPropertySignature buildInterfacePropertyFromText(final @NotNull JSElement context,
                                                                                    final @NotNull String propertyText) {
    // Uses the enclosing class so that its type parameter list is copied into the synthetic
    // interface; a property typed with the class parameter T still parses, for example "interface
    // Foo <T>{x: T;}".
    final TypeScriptInterface clazz = (TypeScriptInterface)buildClassOrInterface(
      context,
      (JSClass)PsiTreeUtil.getParentOfType(context, JSClass.class),
      "interface",
      propertyText
    );
    // The synthetic interface holds exactly one member, the property text passed in, so the first
    // type member is the new signature.
    TypeScriptPropertySignature signature = (TypeScriptPropertySignature)clazz.getBody().getTypeMembers()[0];
    return signature;
  }

  /**
   * TypeScript output is marked with the abstract modifier and keeps no body. Other dialects mark
   * the copy through setAbstract and then get an empty body added, so the result is a full method
   * declaration.
   */
  public static @NotNull JSFunction buildAbstractMethodSignature(final @NotNull JSFunction method, boolean isTypeScript) {
    // The owner passed to the lambda is the signature copy, so setAbstract writes its JSDoc tag
    // onto the copy; the original method is only passed as the dialect context.
    JSFunction signature = buildFunctionSignature(method, "class", (attributes, owner)  -> {
      if (isTypeScript) {
        attributes.overrideModifier(JSAttributeList.ModifierType.ABSTRACT, true);
      } else {
        setAbstract(method, owner);
      }
    });
    if (isTypeScript) {
      return signature;
    }

    // The last child may be trailing whitespace or a comment, so the search steps back over these
    // to the last real token before looking for a semicolon.
    PsiElement child = signature.getLastChild();
    if (child instanceof PsiWhiteSpace || child instanceof PsiComment) {
      child = PsiTreeUtil.skipWhitespacesAndCommentsBackward(child);
    }

    // A body-less signature may end in a semicolon; it is deleted so that adding a block does not
    // leave "foo();{}".
    if (PsiUtilCore.getElementType(child) == JSTokenTypes.SEMICOLON) {
      child.delete();
    }

    // A null anchor places the empty block after every existing child, so the body ends up at the
    // very end of the signature.
    signature.addBefore(JSPsiElementFactory.createJSStatement("{}", signature), null);
    return signature;
  }

  /**
   * Besides the steps shared with the other signature builders, the access modifier is removed,
   * since an interface member has none.
   */
  public static @NotNull JSFunction buildInterfaceSignature(final @NotNull JSFunction method) {
    return buildFunctionSignature(method, "interface", (attributes, owner) ->
      attributes.removeAccessModifier());
  }

  /**
   * Gets the result in three stages: it strips implementation-only parts from a copy, lets the
   * caller adjust its attribute list, then parses the copy's text inside a synthetic class or
   * interface whose keyword is classKeyword and takes the function back out of it.
   */
  private static @NotNull JSFunction buildFunctionSignature(final @NotNull JSFunction originalMethod,
                                                            final String classKeyword,
                                                            final @NotNull BiConsumer<? super JSAttributeListWrapper, ? super JSAttributeListOwner> configureAttributeList) {
    final JSClass containingClass = (JSClass)PsiTreeUtil.getParentOfType(originalMethod, JSClass.class);
    JSFunction signature = (JSFunction)originalMethod.copy();
    // Runs while the copy still has its body, before the block is deleted; in TypeScript a
    // function with no return type gets one from TypeFromUsageDetector, or the any type.
    specifyInferredReturnTypeExplicitly(signature, signature.getReturnTypeElement());
    final JSBlockStatement block = signature.getBlock();

    if (block != null) {
      block.delete();
    }

    // Removes whitespace left after the deleted body, which would otherwise end up inside the text
    // parsed below.
    if (signature.getLastChild() instanceof PsiWhiteSpace) {
      signature.getLastChild().delete();
    }

    JSAttributeListWrapper wrapper = new JSAttributeListWrapper(signature);

    // final, override and async are cleared for every kind of signature, because they describe the
    // implementation and a declaration without a body does not keep them.
    wrapper.overrideModifier(JSAttributeList.ModifierType.FINAL, false);
    wrapper.overrideModifier(JSAttributeList.ModifierType.OVERRIDE, false);
    wrapper.overrideModifier(JSAttributeList.ModifierType.ASYNC, false);
    // The caller's changes are made on the same wrapper before applyTo, so every modifier change
    // is written to the copy in one step.
    configureAttributeList.accept(wrapper, signature);
    wrapper.applyTo(signature);

    DialectOptionHolder dialect = DialectDetector.dialectOfElement(signature);
    // Only TypeScript signatures lose parameter default values and decorators; in other dialects
    // the parameters are left as copied.
    if (dialect != null && dialect.isTypeScript) {
      for (JSParameter parameter : signature.getParameterVariables()) {
        removeInitializer(parameter);
      }
      removeDecorators(signature);
    }

    // The function is found again by name in the parsed class; if the name cannot be found, for
    // example when the copied function has none, requireNonNull throws.
    final JSClass clazz = buildClassOrInterface(originalMethod, containingClass, classKeyword, signature.getText());
    JSFunction function = Objects.requireNonNull(clazz.findFunctionByName(signature.getName()));
    return function;
  }

  /**
   * Builds the text keyword, " Foo ", the type parameters of clazz when it has any, then the
   * member in braces followed by the code-style semicolon. For example "interface", member "x: T"
   * and parameters "<T>" give "interface Foo <T>{x: T;}", which is parsed in the given context.
   */
  private static @NotNull JSClass buildClassOrInterface(final @NotNull JSElement context,
                                                        final @Nullable JSClass clazz,
                                                        final @NotNull String classKeyword,
                                                        final @NotNull String memberText) {
    String semicolon = JSCodeStyleSettings.getSemicolon(context);
    StringBuilder builder = new StringBuilder();
    builder.append(classKeyword);
    builder.append(" Foo ");

    TypeScriptTypeParameterList typeParameterList = (clazz instanceof TypeScriptTypeParameterListOwner) ? (
      (TypeScriptTypeParameterListOwner)clazz).getTypeParameterList() : null;
    if (typeParameterList != null) {
      builder.append(typeParameterList.getText());
    }
    builder.append("{");
    builder.append(memberText);
    builder.append(semicolon);
    builder.append("}");
    JSClass jsc = JSPsiElementFactory.createJSClass(builder.toString(), context);
    return jsc;
  }

  /**
   * Deletes everything from the "=" through the initializer, so "x: number = 5" becomes "x:
   * number"; a parameter "a = 1" becomes "a".
   */
  public static void removeInitializer(final @NotNull JSInitializerOwner variable) {
    JSExpression initializer = variable.getInitializer();
    final PsiElement eqSign = initializer != null ? PsiTreeUtil.skipWhitespacesAndCommentsBackward(initializer) : null;
    // Deletes nothing unless the nearest non-whitespace, non-comment element before the
    // initializer is an "=" token, so a declaration whose initializer follows some other token
    // stays as it is.
    if (initializer != null && eqSign != null && eqSign.getNode().getElementType() == JSTokenTypes.EQ) {
      variable.deleteChildRange(eqSign, initializer);
    }
  }

  /**
   * Deletes every decorator from the member's attribute list; a member with no attribute list is
   * left unchanged.
   */
  private static void removeDecorators(final @NotNull JSAttributeListOwner copy) {
    final JSAttributeList attributeList = copy.getAttributeList();
    if (attributeList != null) {
      for (ES6Decorator decorator : attributeList.getDecorators()) {
        decorator.delete();
      }
    }
  }

  /**
   * Applies to variables as well as functions. It acts only in TypeScript, only when no type is
   * written yet, and only where a return type annotation is allowed. The type comes from usage
   * detection, or any when none is found, and is written with the shortest name that resolves at
   * the member.
   */
  private static void specifyInferredReturnTypeExplicitly(final @NotNull JSNamedElement member, @Nullable PsiElement typeDeclaration) {
    DialectOptionHolder dialect = DialectDetector.dialectOfElement(member);

    if (dialect != null && dialect.isTypeScript && typeDeclaration == null && !TypeScriptPsiUtil.returnTypeAnnotationForbidden(member)) {
      JSType inferredType = ObjectUtils.coalesce(TypeFromUsageDetector.detectTypeFromUsage(member), JSAnyType.get(member));
      JSRefactoringUtil.setType(member, TypeScriptUtil.getShortestTypeNameInContext(inferredType, member));
    }
  }

  /**
   * Returns the text of the removed reference, such as "IFoo", so a caller can pass it to
   * addToSupersList on another class; it returns null when the list has no reference to aClass.
   */
  public static @Nullable String removeFromReferenceList(
    final @NotNull JSReferenceList refList,
    final @NotNull JSClass aClass,
    final @NotNull Collection<? super FormatFixer> formatters) {
    final JSReferenceExpression ref = findReferenceToClass(refList, aClass);

    if (ref != null) {
      final String refText = ref.getText();
      // In an MXML-style file the interfaces live in an implements attribute, so the name is
      // removed from the attribute on the XML-backed class and not from the PSI list.
      if (XmlBackedJSClassImpl.isImplementsAttribute((JSFile)refList.getContainingFile())) {
        XmlBackedJSClassImpl xmlBackedClass = (XmlBackedJSClassImpl)JSResolveUtil.findParentClass((JSFile)refList.getContainingFile());
        xmlBackedClass.removeFromImplementsList(refText);
      }
      else {
        // The fixer is created before the delete, while the element to format is still in the
        // tree; if the reference was the only one, that element is the whole list.
        final FormatFixer fixer = FormatFixer.create(getElementToFormat(ref), FormatFixer.Mode.FirstLinebreak);
        formatters.add(fixer);
        ref.delete();
      }
      return refText;
    }
    return null;
  }

  /**
   * A class without a qualified name cannot be matched by name, so null is returned and nothing is
   * removed.
   */
  private static @Nullable JSReferenceExpression findReferenceToClass(final @NotNull JSReferenceList refList, final @NotNull JSClass aClass) {
    String name = aClass.getQualifiedName();
    if (name == null) {
        return null;
    }
    return findReferenceToClass(refList, name);
  }

  /**
   * Each entry's text is resolved through the list's imports before comparing, so a short name
   * "Foo" imported from "a.Foo" matches the qualified name "a.Foo". Entries that are not plain
   * references are skipped.
   */
  private static @Nullable JSReferenceExpression findReferenceToClass(final @NotNull JSReferenceList refList, final @NotNull String name) {
    for (JSExpression expression : refList.getExpressions()) {
      if (expression instanceof JSReferenceExpression) {
        String typeName = JSImportHandlingUtil.resolveTypeName(expression.getText(), refList);
        if (name.equals(typeName)) {
          final JSReferenceExpression ref = (JSReferenceExpression)expression;
          return ref;
        }
      }
    }
    return null;
  }

  /**
   * A null reference text does nothing. XML-backed classes record the name in their implements
   * list. Otherwise a name already present in the chosen list is not added twice.
   */
  public static void addToSupersList(final @NotNull JSClass clazz, final @Nullable String refText, final boolean isInterface) {
    if (refText == null) return;

    if (clazz instanceof XmlBackedJSClassImpl) {
      ((XmlBackedJSClassImpl)clazz).addToImplementsList(refText);
      return;
    }

    // Interfaces always extend. A class extends when the added type is a class and implements when
    // it is an interface: interface + any gives extends, class + interface gives implements, class
    // + class gives extends.
    boolean addToExtends = clazz.isInterface() || !isInterface;
    final JSReferenceList existing = addToExtends ? clazz.getExtendsList() : clazz.getImplementsList();
    if (existing != null && findReferenceToClass(existing, refText) != null) {
      return;
    }
    // A synthetic "class Foo extends X" or "class Foo implements X" is parsed only to get a
    // ready-made reference list and expression in the right context.
    String text = "class Foo " + (addToExtends ? "extends " : "implements ") + refText;
    final JSClass c = JSPsiElementFactory.createJSClass(text, clazz);
    final JSReferenceList newReferenceList = addToExtends ? c.getExtendsList() : c.getImplementsList();
    if (newReferenceList == null) return;
    if (existing != null) {
      // An existing list with entries gets a comma first, so "implements A" becomes "implements A,
      // B".
      if (existing.getExpressions().length > 0) {
        existing.addAfter(JSChangeUtil.createCommaPsiElement(existing), existing.getLastChild());
      }
      existing.addAfter(newReferenceList.getExpressions()[0], existing.getLastChild());
    }
    else {
      // With no list yet, the new list is placed after the first element that exists among the
      // extends list, the type parameter list, the name and the class or interface keyword; an
      // implements list therefore follows an existing extends clause.
      PsiElement typeParameterList = clazz instanceof TypeScriptTypeParameterListOwner
                                     ? ((TypeScriptTypeParameterListOwner)clazz).getTypeParameterList()
                                     : null;
      ASTNode keywordNode = clazz.getNode().findChildByType(clazz.isInterface() ? JSTokenTypes.INTERFACE_KEYWORD : JSTokenTypes.CLASS_KEYWORD);
      List<PsiElement> candidates = Arrays.asList(
        clazz.getExtendsList(),
        typeParameterList,
        clazz.getNameIdentifier(),
        keywordNode != null? keywordNode.getPsi() : null
      );
      clazz.addAfter(newReferenceList, ObjectUtils.coalesce(candidates));
    }
  }

  /**
   * With a non-null newQualifierName the reference ends up qualified by that element, and when
   * force is false only a reference qualifier, existing or new, is rebound. With null it loses its
   * qualifier and delimiter, so "a.b.foo" becomes "foo".
   */
  public static void makeQualified(final @NotNull JSReferenceExpression refExpr, final @Nullable JSQualifiedNamedElement newQualifierName,
      boolean force) {

    JSExpression qualifier = refExpr.getQualifier();

    if (newQualifierName != null) {
        if (qualifier == null) {
          // placeholder qualifier, rebound to the real one below
          String refText = "IntellijIDEARulezz.IntellijIDEARulezz";
          qualifier = JSPsiElementFactory.createJSExpression(refText, refExpr);
          // Copies only the first two children of the parsed placeholder, the leading reference
          // and the delimiter after it, before the reference's first child, so "foo" becomes
          // "X.foo" with X bound below.
          qualifier = (JSExpression)refExpr.addRangeBefore(qualifier.getFirstChild(), qualifier.getFirstChild().getNextSibling(),
                                                   refExpr.getFirstChild());
        }

        // Without force a qualifier that is not a reference, such as a call or this, is left
        // alone; with force it is replaced by a reference to the new qualifier.
        if (force || qualifier instanceof JSReferenceExpression) {
          if (qualifier instanceof JSReferenceExpression) {
            // Strips the qualifier's own qualifier first, so in "a.b.foo" the part "a.b" is cut to
            // "b" and then bound to the new element's qualified name.
            makeQualified((JSReferenceExpression)qualifier, null, false);

            JSReferenceExpressionImpl.bindToElement(
              (JSReferenceExpression)qualifier,
              newQualifierName.getQualifiedName(),
              newQualifierName,
              true
            );
          }
          else {
            // Removes the non-reference qualifier, then calls again without force; with no
            // qualifier left, that call inserts the placeholder and binds it.
            makeQualified(refExpr, null, false);
            makeQualified(refExpr, newQualifierName, false);
          }
      }
    }
    else if (qualifier != null) {
      // Deletes from the qualifier through the following delimiter sibling; if no delimiter is
      // found, only the qualifier itself is deleted.
      final ASTNode rangeEndNode = TreeUtil.findSibling(qualifier.getNode(), JSElementTypes.REFERENCE_QUALIFIER_DELIMITERS);
      final PsiElement rangeEnd = rangeEndNode != null ? rangeEndNode.getPsi() : qualifier;
      refExpr.deleteChildRange(qualifier, rangeEnd);
    }
  }

  /**
   * Passes strict false, so an element that is itself one of the ancestors counts as a child.
   */
  public static boolean isChildOfAny(final PsiElement element, final Collection<? extends PsiElement> ancestors) {
    for (PsiElement ancestor : ancestors) {
      if (PsiTreeUtil.isAncestor(ancestor, element, false)) return true;
    }
    return false;
  }

  /**
   * Answers whether references at place will sit inside the target class once the members have
   * moved: places inside a moved member count, as do places whose enclosing class is the target
   * or, when includeSubclasses is set, inherits from it.
   */
  public static boolean isOrWillBeInTargetClass(final PsiElement place,
                                                final Collection<? extends PsiElement> membersToMove,
                                                final @Nullable JSClass targetClass,
                                                final boolean includeSubclasses) {
    if (isChildOfAny(place, membersToMove)) {
      return true;
    }

    JSClass clazz = JSResolveUtil.getClassOfContext(place);
    if (clazz == null || targetClass == null) {
      return false;
    }
    return targetClass.equals(clazz) ||
         includeSubclasses && JSInheritanceUtil.isParentClass(clazz, targetClass);
  }

  /**
   * Returns a copy of the variable's declaration statement that holds only that variable. For "var
   * a, b, c" and member b the index is 1; the copy first loses a, leaving [b, c], then c, leaving
   * [b].
   */
  public static JSVarStatement getVarStatementCopy(final @NotNull JSVariable member) {
    int index = 0;
    for (JSVariable variable : PsiTreeUtil.getChildrenOfType(member.getParent(), JSVariable.class)) {
      if (member == variable) {
        break;
      }
      index++;
    }

    JSVarStatement result = (JSVarStatement)member.getParent().copy();

    JSVariable[] newVars = PsiTreeUtil.getChildrenOfType(result, JSVariable.class);
    assert newVars != null;

    JSVariable newVar = newVars[index];

    // Each pass reads the children again and deletes the first variable, or the second when the
    // first is the one being kept, until one variable remains.
    for (; newVars != null && newVars.length > 1; newVars = PsiTreeUtil.getChildrenOfType(result, JSVariable.class)) {
      if (newVars[0] != newVar) {
        newVars[0].delete();
      } else {
        newVars[1].delete();
      }
    }
    return result;
  }

  /**
   * Reports a reference with a null class when it is already in, or will be in, the target class,
   * and with the target class when it is outside. A reference inside a moved member is reported
   * only when its qualifier refers to the member's containing class; otherwise it yields null and
   * is not reported.
   */
  private static @Nullable JSMemberUsageInfo getUsage(final JSAttributeListOwner member, final PsiReference psiReference,
                                                      final Collection<? extends JSAttributeListOwner> membersToMove,
                                                      final JSClass targetClass) {
    final PsiElement ref = psiReference.getElement();

    if (ref instanceof JSReferenceExpression) {
        final JSReferenceExpression refExpr = (JSReferenceExpression)ref;
        final JSExpression qualifier = refExpr.getQualifier();
        if (isOrWillBeInTargetClass(refExpr, membersToMove, targetClass, true)) {
            if (!isChildOfAny(refExpr, membersToMove)) {
              return new JSMemberUsageInfo(member, refExpr, null, psiReference);
            }
            else if (qualifier instanceof JSReferenceExpression && ((JSReferenceExpression)qualifier).isReferenceTo(
              JSUtils.getMemberContainingClass(member))) {
                return new JSMemberUsageInfo(member, refExpr, null, psiReference);
            }
        }
        else {
            return new JSMemberUsageInfo(member, refExpr, targetClass, psiReference);
        }
    }
    return null;
  }

  /**
   * Searches references to each member separately, so one expression found for several members can
   * give repeated entries; removeDuplicatedUsages merges them before the array is returned.
   */
  public static UsageInfo[] getUsages(final Collection<? extends JSAttributeListOwner> members, final JSClass targetClass) {
    List<UsageInfo> usagesList = new ArrayList<>();
    for (JSAttributeListOwner member : members) {
        for (PsiReference psiReference : ReferencesSearch.search(member).asIterable()) {
            final JSMemberUsageInfo usage = getUsage(member, psiReference, members, targetClass);
            if (usage != null) {
                usagesList.add(usage);
            }
        }
    }
    UsageInfo[] usageInfos = usagesList.toArray(UsageInfo.EMPTY_ARRAY);
    usageInfos = UsageViewUtil.removeDuplicatedUsages(usageInfos);
    return usageInfos;
  }

  /**
   * Finds the ActionScript namespace attribute in the element's attribute list and resolves it;
   * null when the element has no such attribute or it does not resolve to a namespace declaration.
   */
  public static @Nullable JSNamespaceDeclaration getNamespace(final PsiElement element) {
    if (element instanceof JSAttributeListOwner) {
        final JSAttributeList attributeList = ((JSAttributeListOwner)element).getAttributeList();

        if (attributeList != null) {
            final JSReferenceExpression namespaceRef = ActionScriptPsiImplUtil.getNamespaceElement(attributeList);

            if (namespaceRef != null) {
                final PsiElement namespace = namespaceRef.resolve();
                if (namespace instanceof JSNamespaceDeclaration) {
                    return (JSNamespaceDeclaration)namespace;
                }
            }
        }
    }
    return null;
  }

  /**
   * Runs the import and namespace fix-ups after a move and adds every resulting fixer to
   * postponedFormatters. With allowFormat false nothing is formatted here, and the caller must
   * apply the list later, for example through format.
   */
  public static void postProcess(final @Nullable PsiElement sourceClassOrFile,
                                 final JSQualifiedNamedElement targetClass,
                                 final Collection<? extends PsiFile> filesWithExternalUsages, final Collection<String> importsInTargetFile,
                                 final Collection<String> namespacesInTargetFile,
                                 final List<FormatFixer> postponedFormatters,

                                 final boolean allowFormat,
                                 final boolean forceOptimizeImports) {
    if (sourceClassOrFile != null) {
      final PsiFile sourceFile;
      if (sourceClassOrFile instanceof JSClass) {
        // An XML-backed class takes its file from its parent's containing file, so imports are
        // tidied in the outer markup file.
        sourceFile = sourceClassOrFile instanceof XmlBackedJSClass ? sourceClassOrFile.getParent().getContainingFile() : sourceClassOrFile.getContainingFile();
      }
      else {
        sourceFile = (PsiFile) sourceClassOrFile;
      }
      postponedFormatters.addAll(ActionScriptExtensions.getInstance().optimizeImports(sourceFile));
    }

    final String targetFqn = targetClass.getQualifiedName();
    final String targetPackageName = targetFqn == null ? null : StringUtil.getPackageName(targetFqn);

    // A target in the top-level package has an empty package name, so no import is added to files
    // with external usages.
    if (!StringUtil.isEmpty(targetPackageName)) {
        for (PsiFile file : filesWithExternalUsages) {
            final JSQualifiedNamedElement place = file instanceof JSFile ? JSPsiImplUtils
              .findPackageStatement((JSFile)file) : XmlBackedJSClassFactory.getXmlBackedClass((XmlFile)file);
            if (place != null) {
                final String placeFqn = place.getQualifiedName();
                // Adds the import only when the file's package differs from the target's, or when
                // the file's element has no qualified name; imports are tidied in every file found
                // either way.
                if (placeFqn == null || !targetPackageName.equals(StringUtil.getPackageName(placeFqn))) {
                    ImportUtils.insertImportStatements(place, Collections.singletonList(targetFqn));
                }
                postponedFormatters.addAll(ActionScriptExtensions.getInstance().optimizeImports(file));
            }
        }
    }

    // Adds a fixer only when at least one directive was inserted, since addUseNamespaceDirectives
    // returns null otherwise.
    ContainerUtil.addIfNotNull(postponedFormatters, addUseNamespaceDirectives(targetClass, namespacesInTargetFile));

    // forceOptimizeImports tidies the target file's imports even when there are none to add.
    if (!importsInTargetFile.isEmpty() || forceOptimizeImports) {
        final PsiFile file = targetClass.getContainingFile();
        ImportUtils.insertImportStatements(targetClass, importsInTargetFile);
        postponedFormatters.addAll(ActionScriptExtensions.getInstance().optimizeImports(file));
    }

    if (allowFormat) {
      format(postponedFormatters);
    }
  }

  /**
   * Removes names that already have a `use namespace` directive from the collection passed in, so
   * the caller's collection changes. Returns null when no directive is needed, else one fixer
   * covering all inserted directives.
   */
  public static @Nullable FormatFixer addUseNamespaceDirectives(final JSQualifiedNamedElement targetClass, final Collection<String> namespaces) {
    if (namespaces.isEmpty()) {
      return null;
    }

    JSElement container = targetClass;
    // Directives go into the package statement when the class sits directly inside one, otherwise
    // into the element itself.
    if (container.getParent() instanceof JSPackageStatement) {
      container = (JSElement)container.getParent();
    }

    final JSUseNamespaceDirective[] existing = PsiTreeUtil.getChildrenOfType(container, JSUseNamespaceDirective.class);
    if (existing != null) {
      for (JSUseNamespaceDirective directive : existing) {
        JSReferenceExpression ref = directive.getNamespaceReference();
        if (ref != null) {
          PsiElement resolved = ref.resolve();
          if (resolved instanceof JSNamespaceDeclaration) {
            String qName = ((JSNamespaceDeclaration)resolved).getQualifiedName();
            // Matches by the resolved declaration's qualified name; directives whose reference
            // does not resolve to a namespace declaration are ignored.
            for (Iterator<String> i = namespaces.iterator(); i.hasNext();) {
              if (Objects.equals(qName, i.next())) {
                i.remove();
                if (namespaces.isEmpty()) return null;
              }
            }
          }
        }
      }
    }
    List<String> sortedNamespaces = new ArrayList<>(namespaces);

    // Sorts by short name in descending order, but each directive is inserted before the previous
    // one, so they appear in ascending order: "a.zeta" and "b.alpha" come out as alpha, then zeta.
    sortedNamespaces.sort((o1, o2) -> - StringUtil.getShortName(o1).compareTo(StringUtil.getShortName(o2)));
    PsiElement anchor = getImportDirectiveAnchor(container);

    PsiElement firstAdded = null;
    PsiElement lastAdded = null;

    for (String namespace : sortedNamespaces) {
      String text = "use namespace " + namespace + JSCodeStyleSettings.getSemicolon(targetClass);
      PsiElement newDirective = Objects.requireNonNull(JSChangeUtil.createJSTreeFromTextWithContext(text, targetClass)).getPsi();
      PsiElement added = container.addBefore(newDirective, anchor);

      if (firstAdded == null) firstAdded = added;
      lastAdded = anchor = added;
    }

    return firstAdded != null && lastAdded != null ? FormatFixer.create(firstAdded, lastAdded, FormatFixer.Mode.Reformat) : null;
  }

  /**
   * Starts at the first child of the first script tag of an XML-backed class or at the opening
   * brace, then moves past whitespace, import statements and any element that is not a source
   * element. The result is the first non-import source element, or null when there is none.
   */
  private static PsiElement getImportDirectiveAnchor(final JSElement targetClass) {
    PsiElement anchor;
    if (targetClass instanceof XmlBackedJSClassImpl) {
      JSFile scriptTag = Objects.requireNonNull(((XmlBackedJSClassImpl)targetClass).findFirstScriptTag());
      anchor = scriptTag.getFirstChild();
    }
    else {
      anchor = ImportUtils.findLBrace(targetClass);
    }

    while (true) {
        if (anchor instanceof PsiWhiteSpace || anchor instanceof JSImportStatement || (anchor != null && !(anchor instanceof JSSourceElement))) {
          anchor = anchor.getNextSibling();
        } else {
          break;
        }
      }
    return anchor;
  }

  /**
   * Merges the fixers first so that overlapping ranges are not formatted twice, then applies them
   * all.
   */
  public static void format(List<? extends FormatFixer> postponedFormatters) {
    postponedFormatters = FormatFixer.merge(postponedFormatters);
    FormatFixer.fixAll(postponedFormatters);
  }

  /**
   * Widens the element to its container when removing it would leave that container empty: a
   * variable alone in its statement gives the statement, and a reference alone in a reference list
   * gives the list. Assumes a variable's parent is a var statement.
   */
  public static PsiElement getElementToFormat(PsiElement element) {
    if (element instanceof JSVariable && ((JSVarStatement)element.getParent()).getVariables().length == 1) {
      element = element.getParent();
    }
    else if (element instanceof JSReferenceExpression && element.getParent() instanceof JSReferenceListMember) {
      if (((JSReferenceList)element.getParent().getParent()).getExpressions().length == 1) {
          element = element.getParent().getParent();
      }
    }
    return element;
  }

  /**
   * Builds the text of an implementation of method for targetClass and parses it in the method's
   * context. Only type names that need qualification go into the map, keyed by short name, for
   * example "Foo" resolving to "a.b.Foo", or any name already containing a dot.
   */
  public static JSFunction buildImplementationMethod(final JSFunction method, final JSClass targetClass) {
    MultiMap<String, String> types = MultiMap.createSet();

    for (String type : BaseCreateMembersFix.getFunctionTypes(method)) {
        String resolved = JSImportHandlingUtil.resolveTypeName(type, method);
        if (type.indexOf('.') != -1 || !type.equals(resolved)) {
          types.putValue(JSResolveUtil.getShortTypeName(type, false), resolved);
        }
    }
    ImplementMethodsFix fix = new ImplementMethodsFix(targetClass);
    final String text = fix.buildFunctionText(method, types);
    PsiElement element = Objects.requireNonNull(JSChangeUtil.createJSTreeFromTextWithContext(text, method)).getPsi();

    return (JSFunction)element;
  }

  /**
   * Collects the elements that the move removes from sourceClass, and turns each contiguous run of
   * them into a FirstLinebreak fixer added to result.
   */
  public static void addRemovalFormatters(final JSClass sourceClass, final Collection<? extends PsiElement> movedMembers,
                                          Condition<? super JSFunction> withMethodsAsdoc,
                                          Condition<? super JSVariable> withFieldsAsdoc,
                                          final List<? super FormatFixer> result) {
    final Collection<PsiElement> removed = new ArrayList<>();

    for (final PsiElement element : movedMembers) {
      // A moved member's JSDoc comment counts as removed only when the matching condition returns
      // false for that member.
      if (element instanceof JSFunction && !withMethodsAsdoc.value((JSFunction)element) ||
          element instanceof JSVariable && !withFieldsAsdoc.value((JSVariable)element)) {
        PsiElement comment = findDocComment(element);
        if (comment != null) removed.add(comment);
      }
      removed.add(getElementToFormat(element));
    }

    // An XML-backed class keeps its members in injected script files, so each file is scanned;
    // otherwise the class's own children are.
    if (sourceClass instanceof XmlBackedJSClassImpl) {
        ((XmlBackedJSClassImpl)sourceClass).processInjectedFiles(jsFile -> {
          processParent(jsFile, movedMembers, result, removed);
          return true;
        });
    } else {
      processParent(sourceClass, movedMembers, result, removed);
    }
  }

  /**
   * Walks the direct children of parent and groups runs of removed elements; whitespace neither
   * breaks nor extends a run. For children f1 removed, f2 removed, f3 kept, f4 removed, it makes
   * fixers for f1..f2 and f4.
   */
  private static void processParent(final PsiElement parent,
                                    final Collection<? extends PsiElement> moved,
                                    final List<? super FormatFixer> result, final Collection<PsiElement> removed) {
    PsiElement from = (PsiElement)null;
    PsiElement to = (PsiElement)null;

    for (PsiElement e = parent.getFirstChild(); e != null; e = e.getNextSibling()) {
      boolean elementWillBeRemoved;
      // A var statement counts as removed only when every variable in it is moved; one kept
      // variable keeps the statement.
      if (e instanceof JSVarStatement) {
        elementWillBeRemoved = true;
        for (JSVariable var : ((JSVarStatement)e).getVariables()) {
          if (!moved.contains(var)) {
            elementWillBeRemoved = false;
            break;
          }
        }
      }
      else {
        elementWillBeRemoved = removed.contains(e);
      }

      if (elementWillBeRemoved) {
        if (from == null) {
          from = e;
        }
        to = e;
      }
      else if (!(e instanceof PsiWhiteSpace)) {
        if (from != null) {
          result.add(FormatFixer.create(from, to, FormatFixer.Mode.FirstLinebreak));
          from = to = null;
        }
      }
    }

    // Closes a run still open at the end of the children, which happens when the last members are
    // all removed.
    if (from != null) {
      result.add(FormatFixer.create(from, to, FormatFixer.Mode.FirstLinebreak));
    }
  }

  /**
   * Deletes the element with postponed formatting turned off, so the deletion does not trigger an
   * automatic reformat of the code around it.
   */
  public static void deleteWithNoPostponedFormatting(final PsiElement toDelete) {
    PostprocessReformattingAspect.getInstance(toDelete.getProject()).disablePostprocessFormattingInside(
      (Runnable)() -> toDelete.delete());
  }

  /**
   * Returns only a JSDoc comment; a plain comment before the element, or no element for the
   * lookup, gives null.
   */
  public static PsiElement findDocComment(final PsiElement element) {
    PsiElement elementForWhichPreviousCommentWillBeSearched =
      JSDocumentationProvider.findElementForWhichPreviousCommentWillBeSearched(element, null);

    if (elementForWhichPreviousCommentWillBeSearched == null) {
      return null;
    }

    PsiElement comment = JSDocumentationUtils.findDocComment(elementForWhichPreviousCommentWillBeSearched);
    return comment instanceof JSDocComment ? comment : null;
  }

  /**
   * Returns an error message when the directory already has a child whose name without extension
   * equals className and which is a JavaScript file or an MXML or FXG file; for "Foo" a child
   * named Foo with either type matches. Null means the class file can be created.
   */
  private static @Nullable @NlsContexts.DialogMessage String checkCanCreateFile(final PsiDirectory directory, final String className) {
    for (VirtualFile file : directory.getVirtualFile().getChildren()) {
      if (className.equals(file.getNameWithoutExtension()) && (FileTypeManager.getInstance()
                                                                 .isFileOfType(file, JavaScriptSupportLoader.JAVASCRIPT) ||
                                                               FlexSupportLoader.isMxmlOrFxgFile(file))) {
        return JavaScriptBundle.message("directory.already.contains.file", directory.getVirtualFile().getPresentableUrl(), file.getName());
      }
    }
    return null;
  }

  /**
   * Returns the anchor and whether to insert before it (true) or after it (false). A field goes
   * before the first function; otherwise the anchor is the last field, function or skipped
   * element. It returns null when no opening brace or script tag is found, or when nothing follows
   * the anchor.
   */
  private static @Nullable Pair<PsiElement, Boolean> getMemberInsertionAnchor(final @NotNull PsiElement membersHolder,
                                                                              final @NotNull Condition<? super PsiElement> isFunction,
                                                                              final @NotNull Condition<? super PsiElement> isField,
                                                                              final @NotNull Condition<? super PsiElement> toSkip,
                                                                              final boolean forField) {
    PsiElement result;

    if (membersHolder instanceof XmlBackedJSClassImpl) {
      result = ((XmlBackedJSClassImpl)membersHolder).createOrGetFirstScriptTag().getFirstChild();
    } else {
      ASTNode lBrace = membersHolder.getNode().findChildByType(JSTokenTypes.LBRACE);
      result = lBrace != null ? lBrace.getPsi() : (PsiElement)null;
    }

    if (result == null) {
      return null;
    }
    // Steps over whitespace only; comments and other elements that no condition matches do not
    // move the anchor, so a new member lands before a trailing comment that follows the last
    // member.
    for (PsiElement e = result; e != null; e = PsiTreeUtil.skipWhitespacesForward(e)) {
      if (toSkip.value(e)) {
        result = e;
      }
      else if (isFunction.value(e)) {
        if (forField) {
          return Pair.create(e, true);
        }
        result = e;
      }
      else if (isField.value(e)) {
        result = e;
      }
    }

    // When the closing brace comes next, the member goes just before it. For "class A { var a;
    // function f(){} }" a function goes before "}", and a field goes before f.
    PsiElement next = PsiTreeUtil.skipWhitespacesForward(result);
    if (next == null) {
      return null;
    }
    return next.getNode().getElementType() == JSTokenTypes.RBRACE
           ? Pair.create(next, true)
           : Pair.create(result, false);
  }

  public static PsiElement addMemberToTargetClass(final @NotNull JSClass clazz, final @NotNull PsiElement element) {
    // Members of a TypeScript interface go into its body, while class members go into the class
    // itself.
    return addMemberToMemberHolder(clazz, element, clazz instanceof TypeScriptInterface ? ((TypeScriptInterface)clazz).getBody() : clazz);
  }

  public static PsiElement addMemberToMemberHolder(final @NotNull PsiElement originalContext,
                                                   final @NotNull PsiElement element,
                                                   final PsiElement membersHolder) {
    // Fields are var statements or property signatures; in an interface, functions are any other
    // type member.
    Condition<PsiElement> fieldFilter = e -> e instanceof JSVarStatement || (e instanceof TypeScriptPropertySignature);
    Condition<PsiElement> functionFilter = e -> originalContext instanceof TypeScriptInterface
                                                ? e instanceof TypeScriptTypeMember && !(e instanceof TypeScriptPropertySignature)
                                                : e instanceof JSFunction;
    // In interfaces and object literals the comma and semicolon separators are skipped, so a
    // member is not placed between a member and its separator; elsewhere an "endregion" comment is
    // skipped, so members go after a closed region.
    Condition<PsiElement> toSkip = e -> {
      if (originalContext instanceof TypeScriptInterface || originalContext instanceof JSObjectLiteralExpression) {
        IElementType elementType = e.getNode().getElementType();
        return elementType == JSTokenTypes.COMMA || elementType == JSTokenTypes.SEMICOLON;
      } else {
        return isEndRegionComment(e);
      }
    };

    Pair<PsiElement, Boolean> anchor =
      getMemberInsertionAnchor(
        membersHolder,
        functionFilter,
        fieldFilter,
        toSkip, fieldFilter.value(element)
      );

    // With no anchor the element is appended to the holder.
    if (anchor == null) {
      return membersHolder.add(element);
    }

    if (anchor.second) {
      return membersHolder.addBefore(element, anchor.first);
    } else {
      return membersHolder.addAfter(element, anchor.first);
    }
  }

  public static boolean isEndRegionComment(PsiElement e) {
    if (!(e instanceof PsiComment)) return false;
    String text = e.getText();

    text = StringUtil.trimStart(text, "//");
    text = StringUtil.trimStart(text, "/*");
    text = StringUtil.trimEnd(text, "*/");

    return text.trim().endsWith("endregion");
  }

  /**
   * Queues a reformat from the new member through the whitespace right after it, so the spacing to
   * the next member is fixed too. The doc comment itself is not changed.
   */
  public static void handleDocCommentAndFormat(final PsiElement newImmediateMember,
                                               final List<? super FormatFixer> postponedFormatters) {
    PsiElement reformatTo = newImmediateMember.getNextSibling() instanceof PsiWhiteSpace
                                ? newImmediateMember.getNextSibling()
                                : newImmediateMember;

    postponedFormatters.add(FormatFixer.create(newImmediateMember, reformatTo, FormatFixer.Mode.Reformat));
  }

  /**
   * A null or empty type removes the annotation. The method can handle one element in more than
   * one branch, since the dialect checks happen in the private overload.
   */
  public static void setType(@NotNull JSElement declaration, @Nullable String type) {
    if (declaration instanceof JSFunction) {
      setFunctionReturnType((JSFunction)declaration, type);
    }

    if (declaration instanceof JSParameterListElement) {
      final PsiElement parent = JSDestructuringUtil.getParentSkippingDestructuring(declaration);

      // A single arrow parameter without parentheses cannot take a type, so the list is rebuilt by
      // parsing "function f(x) {}" and swapping the parameter list in; declaration then points to
      // the new parameter.
      if (parent instanceof JSParameterList && JSCommonRefactoringUtil.noBracesAroundSingleParameter((JSParameterList)parent)) {
        final JSFunctionDeclaration functionDeclaration = (JSFunctionDeclaration)JSPsiElementFactory.createJSSourceElement("function f("+declaration.getText()+") {}", parent, JSFunctionDeclaration.class);
        final JSParameterList newList = (JSParameterList)parent.replace(Objects.requireNonNull(functionDeclaration.getParameterList()));
        declaration = newList.getParameters()[0];
      }
    }

    if (declaration instanceof JSTypeDeclarationOwner) {
      // The annotation goes after the name, or after the target of a destructuring element; a
      // following "?" or "!" becomes the anchor, so "x?" becomes "x?: T" and not "x: T?".
      PsiElement anchor =
        declaration instanceof PsiNameIdentifierOwner ? ((PsiNameIdentifierOwner)declaration).getNameIdentifier() :
        (declaration instanceof JSDestructuringElement ? ((JSDestructuringElement)declaration).getTarget() : null);
      PsiElement nextAnchor = PsiTreeUtil.skipWhitespacesAndCommentsForward(anchor);
      IElementType nextType = PsiUtilCore.getElementType(nextAnchor);
      if (nextType == JSTokenTypes.QUEST || nextType == JSTokenTypes.EXCL) {
        anchor = nextAnchor;
      }
      setType(declaration, type, ((JSTypeDeclarationOwner)declaration).getTypeElement(), anchor);
    }
  }

  /**
   * In an arrow function a return type needs parentheses around the parameters, so they are added
   * first when a type is being set; the type then goes after the parameter list.
   */
  public static void setFunctionReturnType(@NotNull JSFunction declaration, @Nullable String type) {
    JSParameterList parameterList = declaration.getParameterList();

    if ((type != null) && declaration.isArrowFunction() && parameterList != null) {
      parameterList = JSChangeSignatureUtil.addParenthesesIfNeeded(parameterList);
    }
    setType(declaration, type, declaration.getReturnTypeElement(), parameterList);
  }

  /**
   * Does nothing in dialects without the types feature, such as plain JavaScript, so callers may
   * call it in any dialect.
   */
  private static void setType(@NotNull JSElement target, @Nullable String type, @Nullable PsiElement existingTypeElement, @Nullable PsiElement insertionAnchor) {
    if (!DialectDetector.hasFeature(target, JSLanguageFeature.TYPES)) {
      return;
    }
    // Removal also deletes the whitespace before the type and the element before that, from the
    // preceding non-whitespace sibling through the type.
    if (StringUtil.isEmpty(type)) {
      if (existingTypeElement != null) {
        PsiElement deleteFrom = existingTypeElement.getPrevSibling();

        while (deleteFrom instanceof PsiWhiteSpace) {
          deleteFrom = deleteFrom.getPrevSibling();
        }
        target.deleteChildRange(deleteFrom, existingTypeElement);
      }
    }
    else {
      // Assumes type is valid type text; text that does not parse fails the assertion.
      final PsiElement newTypeElement = JSChangeUtil.tryCreateTypeElement(type, target);
      assert newTypeElement != null : String.format("Could not parse type from '%s'", type);
      if (existingTypeElement != null) {
        existingTypeElement.replace(newTypeElement);
      }
      else {
        // The element before the new type in the parsed fragment is added with it, so the
        // insertion puts both after the anchor.
        target.addRangeAfter(PsiTreeUtil.skipWhitespacesAndCommentsBackward(newTypeElement), newTypeElement, insertionAnchor);
      }
    }
  }

  /**
   * Empty text returns allowEmpty, "void" and "*" are always accepted, and "..." only with
   * allowEllipsis. A generic signature passes only when its outer type is Vector and its type
   * argument resolves; any other generic returns false.
   */
  public static boolean isResolvableType(final String typeText, final PsiElement context, boolean allowEmpty, final boolean allowEllipsis) {
    if (StringUtil.isEmpty(typeText)) {
        return allowEmpty;
    }
    if ("void".equals(typeText) || "*".equals(typeText) || allowEllipsis && "...".equals(typeText)) {
        return true;
    }

    JSResolveUtil.GenericSignature signature = JSResolveUtil.extractGenericSignature(typeText);
    String elementType = typeText;
    if (signature != null) {
      if (!"Vector".equals(signature.elementType)) {
        return false;
      }
      elementType = signature.genericType;
    }
    return JSResolveUtil.findType(elementType, context, true) != null;
  }

  /**
   * Rejects "as" even where the language validator accepts it as an identifier.
   */
  public static boolean isValidIdentifier(final String name, final Project project) {
    return !"as".equals(name) && LanguageNamesValidation.isIdentifier(JavascriptLanguage.INSTANCE, name, project);
  }

  /**
   * Must run on the event dispatch thread and may show modal dialogs. Returns null after showing
   * an error when the class already exists, when creating the directory fails, or when a file of
   * the same name is already there.
   */
  public static @Nullable PsiDirectory chooseOrCreateDirectoryForClass(final @NotNull Project project,
                                                                       final @Nullable com.intellij.openapi.module.Module module,
                                                                       final GlobalSearchScope scope, final @NotNull String packageName,
                                                                       final @Nullable String className,
                                                                       final @Nullable PsiDirectory baseDir,
                                                                       final ThreeState chooseFlag) {
    ThreadingAssertions.assertEventDispatchThread();

    if (className != null) {
        String qName = StringUtil.getQualifiedName(packageName, className);
        PsiElement clazz = JSDialectSpecificHandlersFactory.forLanguage(FlexSupportLoader.ECMA_SCRIPT_L4).getClassResolver().findClassByQName(qName, scope);
        if (clazz != null) {
          String message = JavaScriptBundle.message("item.already.exists", new JSNamedElementPresenter(clazz, Capitalization.UpperCase).describeElementKind(), qName);
          Messages.showErrorDialog(project, message, CommonBundle.getErrorTitle());
          return null;
        }
    }
    final Ref<@NlsContexts.DialogMessage String> error = new Ref<>();
    final Ref<PsiDirectory> result = new Ref<>();
    // Finding or creating the directory runs as a named command, so a created directory can be
    // undone as one step.
    CommandProcessor.getInstance().executeCommand(project, () -> {
      try {
        result.set(PlatformPackageUtil
                                 .findOrCreateDirectoryForPackage(project, module, scope, packageName, baseDir, true,
                                                                  chooseFlag));
        // An empty message marks a null directory; the check below shows no dialog for it, and the
        // method returns null.
        if (result.isNull()) {
          error.set("");
        }
        else {
          if (className != null) {
              error.set(checkCanCreateFile(result.get(), className));
          }
        }
      }
      catch (IncorrectOperationException ex) {
        error.set(ex.getMessage());
      }
    }, CodeInsightBundle.message("create.directory.command"), null);
    // Only a non-empty message produces a dialog; without one the directory is returned, even when
    // it is null.
    if (!error.isNull() && !error.get().isEmpty()) {
      Messages.showErrorDialog(project, error.get(),
                               CommonBundle.getErrorTitle());
      return null;
    }
    return result.get();
  }

  /**
   * Returns false when the element cannot be made writable, or when it is library code, in which
   * case an error hint is shown in the editor.
   */
  public static boolean checkReadOnlyStatus(final @NotNull PsiElement element, @Nullable Editor editor, final @NotNull @NlsContexts.DialogTitle String title) {
    if (!CommonRefactoringUtil.checkReadOnlyStatus(element.getProject(), element)) {
      return false;
    }
    if (JSProjectUtil.isInLibrary(element)) {
      CommonRefactoringUtil.showErrorHint(
        element.getProject(), editor,
        RefactoringBundle.getCannotRefactorMessage(JavaScriptBundle.message("cannot.modify.library.code")), StringUtil.capitalizeWords(title, true), null
      );
      return false;
    }
    return true;
  }

  /**
   * Searches the constructor's use scope and keeps only references that are reference expressions;
   * a class with no explicit constructor adds nothing.
   */
  public static void addConstructorUsages(JSClass clazz, Collection<? super UsageInfo> result) {
    JSFunction constructor = clazz.getConstructor();
    if (constructor != null) {
      ReferencesSearch.search(constructor, constructor.getUseScope()).forEach(reference -> {
        final PsiElement element = reference.getElement();
        if (!(element instanceof JSReferenceExpression)) {
          return true;
        }
        result.add(new ConstructorUsageInfo((JSReferenceExpression)element, clazz));
        return true;
      });
    }
  }

  /**
   * With settings PROPERTY_PREFIX "p" and FIELD_PREFIX "_", "pName" becomes "_Name"; a name
   * without the property prefix only gains the field prefix. Null gives null.
   */
  @Contract("!null,_ -> !null")
  public static @Nullable String transformAccessorNameToPropertyName(@Nullable String varName, @NotNull PsiElement context) {
    if (varName == null) {
      return null;
    }

    JSCodeStyleSettings settings = JSCodeStyleSettings.getSettings(context);
    varName = StringUtil.trimStart(varName, settings.PROPERTY_PREFIX);
    varName = settings.FIELD_PREFIX + varName;
    return varName;
  }

  public static void reformatElementWithoutBody(@NotNull PsiElement statement, @NotNull PsiElement expression) {
    final FormatFixer fixer = createFixerForReformatWithoutBody(statement, expression);
    fixer.fixFormat();
  }

  /**
   * Formats exactly from the JSDoc comment, or the statement's first child, through the left
   * brace, so the signature is reformatted and the body is left alone. With no left brace or first
   * child the whole statement is reformatted.
   */
  public static FormatFixer createFixerForReformatWithoutBody(@NotNull PsiElement statement, @NotNull PsiElement expression) {
    final ASTNode leftBrace = getLeftBrace(expression);
    final PsiComment jsDoc = JSDocumentationUtils.findDocComment(statement);
    final PsiElement firstChild = jsDoc instanceof JSDocComment ? jsDoc : statement.getFirstChild();

    if (firstChild != null && leftBrace != null) {
      return FormatFixer.create(firstChild, leftBrace.getPsi(), FormatFixer.Mode.ReformatExactRange);
    } else {
      return FormatFixer.create(statement, FormatFixer.Mode.Reformat);
    }
  }

  /**
   * Looks for a brace among direct children first, then in the first block statement found inside
   * the element; null when neither exists.
   */
  @Nullable
  public static ASTNode getLeftBrace(final PsiElement element) {
    ASTNode leftBrace = element.getNode().findChildByType(JSTokenTypes.LBRACE);

    if (leftBrace == null) {
      final JSBlockStatement blockStatement = (JSBlockStatement)PsiTreeUtil.findChildOfType(element, JSBlockStatement.class);
      if (blockStatement != null) {
        leftBrace = blockStatement.getNode().findChildByType(JSTokenTypes.LBRACE);
      }
    }
    return leftBrace;
  }

  /**
   * Deletes only the unbroken runs of whitespace directly touching the element on the chosen
   * sides; the first non-whitespace sibling stops each run.
   */
  public static void deleteSiblingWhitespace(final PsiElement element, final boolean deleteBefore, final boolean deleteAfter) {
    PsiElement sibling = element;

    if (deleteBefore) {
        while((sibling = sibling.getPrevSibling()) instanceof PsiWhiteSpace) {
            sibling.delete();
        }
    }
    if (deleteAfter) {
        sibling = element;
        while((sibling = sibling.getNextSibling()) instanceof PsiWhiteSpace) {
            sibling.delete();
        }
    }
  }

  /**
   * Creates "class name{}", or "export class name{}", and copies each child found between the
   * expression's braces before the new closing brace. Nothing before the opening brace is copied.
   */
  public static @NotNull JSElement classDeclarationFromClassExpression(@NotNull JSClass clazz, @NotNull String name, boolean isExport) {
    JSClass createdClass = JSPsiElementFactory.createJSClass((isExport? "export " : "") + "class " + name + "{}", clazz);
    ASTNode brace = createdClass.getNode().findChildByType(JSTokenTypes.RBRACE);
    assert brace != null;
    boolean afterBracket = false;
    ASTNode[] children = clazz.getNode().getChildren(null);
    for (ASTNode child : children) {
      if (afterBracket) {
        if (child.getElementType() == JSTokenTypes.RBRACE) {
          break;
        }
        createdClass.addBefore(child.getPsi().copy(), brace.getPsi());
      }
      else if (child.getElementType() == JSTokenTypes.LBRACE) {
        afterBracket = true;
      }
    }
    return createdClass;
  }

  /**
   * Collects declarations named name that resolution sees from scope; processStatics controls
   * whether static members count. A null scope gives an empty list.
   */
  public static @NotNull List<PsiElement> findExistingInScope(@NotNull String name, @Nullable PsiElement scope, boolean processStatics) {
    if (scope == null) {
      return ContainerUtil.emptyList();
    }
    final SinkResolveProcessor<ResolveResultSink> processor = new SinkResolveProcessor<>(name, new ResolveResultSink(null, name));
    processor.getAccessibilityProcessingHandler().setProcessStatics(processStatics);

    // Resolution runs with scope as the type evaluation location, and a class scope configures the
    // processor for class members.
    JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(scope, () -> {
      if (scope instanceof JSClass) processor.configureClassScope((JSClass)scope);
      PsiElement place = scope;
      // For an object literal the walk starts at its first property when there is one.
      if (scope instanceof JSObjectLiteralExpression) {
        JSProperty property = ((JSObjectLiteralExpression)scope).getFirstProperty();
        if (property !=null) {
          place = property;
        }
      }
      scope.processDeclarations(processor, ResolveState.initial(), scope, place);
    });
    List<PsiElement> list = ObjectUtils.notNull(JSResolveResult.toElements(processor.getResultsAsResolveResults()),
                                                ContainerUtil.emptyList());
    return list;
  }

  /**
   * Capitalizes the existing element's description, which goes into the "already exists" message.
   */
  public static @NotNull @NlsContexts.DetailedDescription String getMemberAlreadyExistsMessage(@NotNull PsiElement existing) {
    final String description = StringUtil.capitalize(RefactoringUIUtil.getDescription(existing, false));
    String s = JavaScriptBundle.message("javascript.introduce.element.already.exists", description);
    return s;
  }

  /**
   * Does nothing when either element lacks an attribute list.
   */
  public static void copyDecorators(@NotNull JSAttributeListOwner source, @NotNull JSAttributeListOwner target) {
    final JSAttributeList sourceAttributeList = source.getAttributeList();
    final JSAttributeList targetAttributeList = target.getAttributeList();
    if (sourceAttributeList == null || targetAttributeList == null) {
      return;
    }
    copyDecorators(sourceAttributeList, targetAttributeList);
  }

  public static void copyDecorators(@Nullable JSAttributeList attributeList, @NotNull JSAttributeList newAttributeList) {
    if (attributeList == null) {
      return;
    }
    final ES6Decorator[] decorators = attributeList.getDecorators();
    if (decorators.length == 0) {
      return;
    }
    PsiElement firstToCopy = decorators[0];
    PsiElement lastToCopy = decorators[decorators.length - 1];
    // Extends the copied range over the whitespace before the first decorator and after the last,
    // so their spacing and line breaks are kept; the range is appended to the end of the target
    // list.
    while (firstToCopy.getPrevSibling() instanceof PsiWhiteSpace) {
      firstToCopy = firstToCopy.getPrevSibling();
    }
    while (lastToCopy.getNextSibling() instanceof PsiWhiteSpace) {
      lastToCopy = lastToCopy.getNextSibling();
    }
    newAttributeList.addRange(firstToCopy, lastToCopy);
  }

  /**
   * Turns "x => x + 1" into "x => { return x + 1; }". When the expression or its expected type is
   * void, no return is written. Functions without an arrow or a single returned expression are
   * left as they are.
   */
  public static void addBracesToShorthandArrowFunction(@NotNull JSFunctionExpression function) {
    Project project = function.getProject();
    PsiFile psiFile = function.getContainingFile();

    ASTNode arrow = JSPsiImplUtils.getFunctionArrowNode(function);
    if (arrow == null) {
      return;
    }

    JSExpression expression = JSPsiImplUtils.tryGetArrowFunctionReturnExpression(function);
    if (expression == null) {
      return;
    }

    boolean isVoid = JSResolveUtil.getExpressionJSType(expression) instanceof JSVoidType ||
                     JSDialectSpecificHandlersFactory.findExpectedType(expression) instanceof JSVoidType;
    // Builds "{ return null; }", or "{null; }" for void, with the code-style semicolon; the null
    // is a slot that is replaced with the real expression below.
    String text = String.format("{%snull%s }", isVoid ? "" : " return ", JSCodeStyleSettings.getSemicolon(function));

    JSBlockStatement block = (JSBlockStatement)JSPsiElementFactory.createJSStatement(text, function, JSBlockStatement.class);
    JSSourceElement statement = (JSSourceElement)ArrayUtil.getFirstElement(block.getStatementListItems());
    assert statement instanceof JSStatementExpressionOwner;
    // Puts a copy of the original expression in the slot; the original is still in the function
    // and is replaced by the block later.
    Objects.requireNonNull(((JSStatementExpressionOwner)statement).getExpression()).replace(expression);

    // Elements between the arrow and the expression, such as comments, are moved into the block
    // before the statement and then removed from the function, so they are neither lost nor left
    // twice.
    PsiElement rangeStart = arrow.getPsi().getNextSibling();
    PsiElement rangeEnd = expression.getPrevSibling();
    List<PsiElement> prefixElements =
      rangeStart != null && rangeEnd != null ? PsiTreeUtil.getElementsOfRange(rangeStart, rangeEnd) : ContainerUtil
        .emptyList();
    if (!prefixElements.isEmpty()) {
      prefixElements.forEach(el -> JSChangeUtil.doDoAddBeforePure(statement.getParent(), el, statement));
      function.getNode().removeRange(prefixElements.get(0).getNode(), expression.getNode());
    }

    // Swapping the expression for the block makes the block the function's body.
    final JSBlockStatement replacedBody = (JSBlockStatement)expression.replace(block);

    // Reformats only when the file has a document, since formatting works on text that an editor
    // can show.
    if (PsiDocumentManager.getInstance(project).getDocument(psiFile) != null) {
      FormatFixer.create(replacedBody, FormatFixer.Mode.Reformat).fixFormat();
    }
  }

  public static void removeElementWithLinebreak(@NotNull PsiElement element) {
    // The fixer is created before the delete, so it still knows where the element was.
    final FormatFixer ff = FormatFixer.create(element, FormatFixer.Mode.FirstLinebreak);
    element.delete();
    ff.fixFormat();
  }

  public static @NotNull JSExpression replaceExpressionAndReformat(@NotNull JSExpression expression, @NotNull String text) {
    JSExpression newExpression = JSChangeUtil.replaceExpression(expression, JSPsiElementFactory.createJSExpression(text, expression));
    // Reformats only when the file has a document; the replaced expression is returned either way.
    Document document = PsiDocumentManager.getInstance(newExpression.getProject()).getDocument(newExpression.getContainingFile());
    if (document != null) {
      FormatFixer.create(newExpression, FormatFixer.Mode.Reformat).fixFormat();
    }
    return newExpression;
  }

  public static @NotNull String getKindAndLongName(@NotNull PsiElement element) {
    // Joins the element's kind and long name with a space, for example a kind "function" and name
    // "a.foo" give "function a.foo".
    return UsageViewUtil.getType(element) + " " + UsageViewUtil.getLongName(element);
  }

  /**
   * Starts an in-place rename template in the editor. The declaration's name is the editable
   * field, filled by a name-suggesting macro; each reference in the same file is a dependent copy
   * that follows what is typed.
   */
  public static void suggestSameFileRename(@NotNull PsiFile file,
                                           @NotNull Editor editor,
                                           @NotNull PsiNameIdentifierOwner elementToRename,
                                           @Nullable String initialName) {
    PsiElement scope = elementToRename instanceof JSVariable ? ((JSVariable)elementToRename).getDeclarationScope() : null;
    // A variable's template covers only its declaration scope; other elements, or a variable
    // without a scope, use the whole file.
    PsiElement templateScope = scope == null ? file : scope;

    ApplicationManager.getApplication().runWriteAction(() -> {
      CommandProcessor.getInstance().runUndoTransparentAction(() -> {
        // Postponed PSI changes are applied and the document unblocked before the template is
        // built, so the template sees the current text.
        PsiDocumentManager.getInstance(file.getProject()).doPostponedOperationsAndUnblockDocument(editor.getDocument());
        TemplateBuilderImpl builder = (TemplateBuilderImpl)TemplateBuilderFactory.getInstance().createTemplateBuilder(templateScope);
        builder.replaceElement(elementToRename.getNameIdentifier(), TEMPLATE_VAR_NAME,
                               new MacroCallNode(new JSSuggestVariableNameMacro(initialName)), true, false);
        // Only reference expressions with a name become dependent fields; they use the same
        // variable name as the declaration, which links them together.
        ReferencesSearch.search(elementToRename, GlobalSearchScope.fileScope(file)).asIterable().forEach(r -> {
          if (!(r instanceof JSReferenceExpression)) return;

          String referenceName = ((JSReferenceExpression)r).getReferenceName();
          if (referenceName == null) return;

          builder.replaceElement(
            ((JSReferenceExpression)r).getReferenceNameElement(), TEMPLATE_VAR_NAME, null, false, true
          );
        });
        builder.run(editor, true);
      });
    });
  }

  /**
   * Variable name shared by the declaration field and all dependent fields of the rename template;
   * only its uniqueness within the template matters.
   */
  private static final String TEMPLATE_VAR_NAME = "tmp111";

  public static String defaultValueOfType(@Nullable JSType type) {
    return doGetDefaultValueOfType(type, 0);
  }

  /**
   * Limits nested Promise unwrapping in doGetDefaultValueOfType to ten levels; deeper promise
   * types fall through to the plain default.
   */
  private static final int MAX_DEPTH_DEF_VALUE = 10;

  /**
   * Promise types become "Promise.resolve(" + default of the inner type + ")", so
   * Promise<Promise<T>> gives two nested calls around T's default. A non-generic promise type uses
   * undefined as its inner type. Other defaults have their quotes changed to the code-style quote
   * of the type's source element.
   */
  private static @NotNull String doGetDefaultValueOfType(@Nullable JSType type, int depth) {
    if (JSTypeUtils.isPromiseLikeType(type) && depth < MAX_DEPTH_DEF_VALUE) {
      JSType innerType;
      if (type instanceof JSGenericTypeImpl) innerType = ((JSGenericTypeImpl)type).getArguments().get(0);
      else innerType = JSNamedTypeFactory.createUndefinedType(type.getSource());

      String s = "Promise.resolve(" + doGetDefaultValueOfType(innerType, depth + 1) + ")";
      return s;
    }

    PsiElement sourceElement = type == null ? null : type.getSourceElement();
    String defaultValue = JSTypeUtils.defaultValueOfType(type);
    if (sourceElement != null) {
      String quote = JSCodeStyleSettings.getQuote(sourceElement);
      return recodeQuotes(defaultValue, quote);
    }
    return defaultValue;
  }

  /**
   * Rewrites a literal so its quotes match quote. With quote "\"", 'say "hi"' becomes "say
   * \"hi\"": the outer single quotes become double quotes and the inner double quotes get escaped.
   * Text without the other quote character is returned as it is.
   */
  @NotNull
  public static String recodeQuotes(@NotNull final String defaultValue, @NotNull final String quote) {
    final char otherQuote = "\"".equals(quote) ? '\'' : '"';
    if (defaultValue.indexOf(otherQuote) == -1) {
      return defaultValue;
    }

    final char quoteChar = quote.charAt(0);

    // slashes counts backslashes seen in a row, while quotes1 and quotes2 count the unescaped
    // quote and other-quote characters seen so far, which tells whether the scan is inside a
    // string opened by the other kind.
    int slashes = 0;
    int quotes1 = 0;
    int quotes2 = 0;
    final StringBuilder newValue = new StringBuilder();
    for (int i = 0; i < defaultValue.length(); i++) {
      char c = defaultValue.charAt(i);
      if (c == '\\') {
        slashes++;
        // An odd backslash is held back and written with the next character; the second of a pair
        // writes an escaped pair right away.
        if (slashes <= 0 || slashes % 2 != 0) continue;
        newValue.append("\\\\");
        continue;
      }

      // Only characters not escaped by a pending backslash can open or close a string; an escaped
      // one is written back with its backslash, so 'it\'s' becomes "it\'s".
      if (slashes % 2 == 0) {
        if (c == quoteChar) {
          if (quotes2 % 2 != 0) {
            newValue.append("\\");
          }
          else {
            quotes1++;
          }
          newValue.append(quoteChar);
        }
        else if (c == otherQuote) {
          // An other-quote inside a string opened by the preferred quote is now escaped and
          // written as the preferred quote; otherwise it opens or closes a string and is
          // converted.
          if (quotes1 % 2 != 0) {
            newValue.append("\\");
          }
          else {
            quotes2++;
          }
          newValue.append(quote);
        }
        else {
          newValue.append(c);
        }
      }
      else {
        newValue.append('\\').append(c);
      }
      slashes = 0;
    }

    String s = newValue.toString();
    return s;
  }

  /**
   * Adds or removes the leading "#" that marks a private name on every reference: foo becomes #foo
   * when isSharp, and #foo becomes foo when wasSharp. When neither flag is set, no reference
   * changes.
   */
  public static void updateRefSharpness(@NotNull List<JSReferenceExpression> allReferences, boolean isSharp, boolean wasSharp) {
    if (!wasSharp && !isSharp) {
      return;
    }
    for (JSReferenceExpression reference : allReferences) {
      String name = reference.getReferenceName();
      boolean isAlreadyPrivateReference = JSUtils.isPrivateNameReference(reference);
      if (isAlreadyPrivateReference && wasSharp) {
        reference.handleElementRename(name.substring(1));
      } else if (!isAlreadyPrivateReference && isSharp) {
        reference.handleElementRename("#" + name);
      }
    }
  }

  /**
   * A member with the abstract modifier is abstract. In TypeScript nothing else counts; in other
   * dialects a JSDoc comment with an abstract tag counts too.
   */
  public static boolean isAbstract(@NotNull PsiElement context, @NotNull JSAttributeListOwner target) {
    if (JSPsiImplUtils.hasModifier(target, JSAttributeList.ModifierType.ABSTRACT)) {
      return true;
    } else if (DialectDetector.isTypeScript(context)) {
      return false;
    } else {
      final PsiComment comment = JSDocumentationUtils.findDocComment(target);
      return comment instanceof JSDocComment && ((JSDocComment) comment).hasAbstractTag();
    }
  }

  /**
   * TypeScript gets the abstract modifier. Other dialects add the abstract tag to an existing doc
   * comment, or insert ABSTRACT_DOC_COMMENT before the first child.
   */
  public static void setAbstract(@NotNull PsiElement context, @NotNull JSAttributeListOwner target) {
    if (DialectDetector.isTypeScript(context)) {
      final JSAttributeListWrapper wrapper = new JSAttributeListWrapper(target);
      wrapper.overrideModifier(JSAttributeList.ModifierType.ABSTRACT, true);
      wrapper.applyTo(target);
    } else {
      final PsiComment comment = JSDocumentationUtils.findDocComment(target);
      if (comment == null) {
        final PsiElement child = target.getFirstChild();
        final PsiElement addedComment = target.addBefore(JSPsiElementFactory.createJSDocComment(JSRefactoringUtil.ABSTRACT_DOC_COMMENT, target), child);
        // A line break follows the new comment on members so they start on the next line; classes
        // do not get one.
        if (!(target instanceof JSClass)) {
          target.addAfter(JSChangeUtil.createTokenElement(target, JSTokenTypes.WHITE_SPACE, "\n"), addedComment);
        }
      } else {
        JSDocumentationUtils.createOrUpdateTagsInDocComment(comment, Collections.singletonList("abstract"), null, null);
      }
    }
  }

  /**
   * True only for an expression statement whose call targets super, as in "super(a);".
   */
  public static boolean isSuperCall(@Nullable JSSourceElement item) {
    if (!(item instanceof JSExpressionStatement)) return false;
    JSExpression expression = ((JSExpressionStatement)item).getExpression();
    return expression instanceof JSCallExpression && ((JSCallExpression)expression).getMethodExpression() instanceof JSSuperExpression;
  }

  /**
   * Wraps a statement that has no braces, so "foo();" becomes "{foo();}"; statements that start or
   * end with a brace and non-statement elements are left alone.
   */
  public static void addBracesToStatement(@NotNull PsiElement element) {
    if (element instanceof JSStatement) {
      JSStatement statement = (JSStatement)element;
      if (isStatementWrappedWithBraces(statement)) {
        return;
      }
      JSElement parent = (JSElement)element.getParent();

      String text = element.getText();
      String newText;
      // When the parent's last child is a comment, the closing brace goes on a new line.
      if (parent.getLastChild() instanceof PsiComment) {
        newText = "{" + text + "\n}";
      }
      else {
        newText = "{" + text + "}";
      }
      replaceAndReformat(statement, newText);
    }
  }

  private static boolean isStatementWrappedWithBraces(@NotNull JSStatement statement) {
    return PsiUtilCore.getElementType(statement.getFirstChild()) == JSTokenTypes.LBRACE ||
           PsiUtilCore.getElementType(statement.getLastChild()) == JSTokenTypes.RBRACE;
  }

  /**
   * The replacement happens with the formatter turned off; the new statement is then reformatted
   * once, as a whole and as a newly added element of its parent.
   */
  private static void replaceAndReformat(@NotNull JSStatement statement, @NotNull String text) {
    CodeStyleManager codeStyleManager = CodeStyleManager.getInstance(statement.getProject());
    JSStatement newStatement = codeStyleManager.performActionWithFormatterDisabled((Computable<JSStatement>)() -> {
      return (JSStatement)statement.replace(JSPsiElementFactory.createJSStatement(text, statement));
    });
    PsiElement formatted = codeStyleManager.reformat(newStatement);
    codeStyleManager.reformatNewlyAddedElement(formatted.getNode().getTreeParent(), formatted.getNode());
  }

  /**
   * Records an undoable action whose undo and redo publish refactoring events carrying the id, so
   * listeners hear of them; a null id records nothing.
   */
  public static void registerRefactoringUndo(@NotNull final Project project, @Nullable final String refactoringId) {
    if (refactoringId == null) {
      return;
    }
    UndoManager.getInstance(project).undoableActionPerformed(new BasicUndoableAction() {
      @Override
      public void undo() {
        project.getMessageBus().syncPublisher(RefactoringEventListener.REFACTORING_EVENT_TOPIC).undoRefactoring(refactoringId);
      }

      @Override
      public void redo() {
        project.getMessageBus().syncPublisher(RefactoringEventListener.REFACTORING_EVENT_TOPIC).redoRefactoring(refactoringId);
      }
    });
  }

  /**
   * Rebinds the usages of the variable found inside topElement to the target produced by replaceCreator.
   */
  @Deprecated
  public static void rebindIfThereAreUsages(@NotNull final PsiElement variable,
                                            @NotNull final PsiElement topElement,
                                            @NotNull final Convertor<? super Collection<PsiReference>, ? extends PsiElement> replaceCreator,
                                            @NotNull final Processor<? super PsiReference> conversionFilter) {
    // Only references inside topElement within the variable's own file are considered.
    final SearchScope limitedScope =
      GlobalSearchScope.fileScope(variable.getContainingFile()).intersectWith(new LocalSearchScope(topElement));
    Collection<PsiReference> references = ReferencesSearch.search(variable, limitedScope).findAll();
    if (references.isEmpty()) return;

    // The converter sees all found references and may return null, in which case no reference is
    // rebound.
    final PsiElement target = replaceCreator.convert(references);
    if (target == null) {
      return;
    }

    // A target that is not a named element is wrapped in a variable first, so references can bind
    // to a named declaration.
    PsiElement replaceTarget = correctRebindTarget(target);

    // References that are not PSI elements, self references and references the filter rejects are
    // skipped.
    for (PsiReference ref : references) {
      if (!(ref instanceof PsiElement)) {
        continue;
      }
      final PsiElement refElement = ref.getElement();
      if (JSResolveUtil.isSelfReference(refElement)) {
        continue;
      }
      if (!conversionFilter.process(ref)) {
        continue;
      }
      // A target with a namespace is written in by replacing the reference with an expression
      // parsed from the target's text, not by binding.
      if (replaceTarget instanceof JSQualifiedNamedElement && ((JSQualifiedNamedElement)replaceTarget).getNamespace() != null) {
        final JSExpressionStatement expressionStatement = (JSExpressionStatement)JSPsiElementFactory.createJSStatement(replaceTarget.getText() + ";", replaceTarget, JSExpressionStatement.class);
        refElement.replace(expressionStatement.getExpression());
      }
      else {
        ref.bindToElement(replaceTarget);
      }
    }
  }

  /**
   * Binds every non-self reference inside topElement in the variable's file to the corrected
   * target, with no filter and no namespace case.
   */
  @Deprecated
  public static void rebindVariableUsages(@NotNull PsiElement variable, @NotNull PsiElement createdReferenceTarget, @NotNull PsiElement topElement) {
    JSNamedElement element = correctRebindTarget(createdReferenceTarget);
    SearchScope scope = GlobalSearchScope.fileScope(variable.getContainingFile()).intersectWith(new LocalSearchScope(topElement));
    for (PsiReference ref : ReferencesSearch.search(variable, scope).findAll()) {
      if (ref instanceof PsiElement && !JSResolveUtil.isSelfReference(ref.getElement())) {
        ref.bindToElement(element);
      }
    }
  }

  private static JSNamedElement correctRebindTarget(@NotNull PsiElement createdReferenceTarget) {
    JSNamedElement element;
    // a target that is not a named element is wrapped into a variable declaration
    if (!(createdReferenceTarget instanceof JSNamedElement)) {
      // For a target with text "x", this parses "var x;" and returns its only variable.
      JSVarStatement varStatement = (JSVarStatement)JSPsiElementFactory.createJSStatement("var "+createdReferenceTarget.getText() + ";", createdReferenceTarget,
                                                                                          JSVarStatement.class);
      element = varStatement.getVariables()[0];
    }
    else {
      element = (JSNamedElement)createdReferenceTarget;
    }
    return element;
  }
  /**
   * Usage entry for a reference to a class's constructor, whose referenced element is the class
   * and not the constructor.
   */
  public static class ConstructorUsageInfo extends MoveRenameUsageInfo {

    public ConstructorUsageInfo(JSReferenceExpression ref, JSClass subject) {
      super(ref, subject);
    }

    public @Nullable JSClass getSubject() {
      // Casts the referenced element back to the class passed in when the entry was created.
      return (JSClass)getReferencedElement();
    }

    @Override
    public JSReferenceExpression getElement() {
      return (JSReferenceExpression)super.getElement();
    }
  }
}
