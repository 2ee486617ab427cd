/*
 * Computes semantic highlighting for JavaScript and TypeScript PSI by choosing one highlight
 * descriptor for each identifier, reference, declaration, import or export and TypeScript
 * signature, then passing its text attributes key to a HighlightReporter. visitElement runs
 * highlightElement inside a type-evaluation location; an identifier token is handled as a
 * reference, as the name of a declaration, or both. References are resolved in
 * doHighlightReference, and the descriptor the most results agree on wins. Every path ends in
 * buildHighlightForResolveResult, which asks framework handlers first and otherwise fills
 * JSSemanticHighlightingBuilder flags that toDescriptor turns into a single descriptor. lineMarker
 * narrows an element to its name leaf before rangeLineMarker reports it, and
 * IS_FROM_SEMANTIC_HIGHLIGHTING is true on the current thread only while a reference is being
 * resolved.
 */
package com.intellij.lang.javascript.highlighting

import com.intellij.javascript.advancedSettings.highlightingAccuracy
import com.intellij.javascript.advancedSettings.JSSemanticHighlightingAccuracy
import com.intellij.javascript.types.TSSymbol
import com.intellij.javascript.types.TSType
import com.intellij.lang.ASTNode
import com.intellij.lang.ecmascript6.psi.ES6ComputedName
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding
import com.intellij.lang.ecmascript6.psi.Es6MetaProperty
import com.intellij.lang.ecmascript6.resolve.ES6ImportHandler
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil
import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.DialectOptionHolder
import com.intellij.lang.javascript.JSElementTypes
import com.intellij.lang.javascript.JSKeywordSets
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.documentation.JSDocumentationUtils
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil
import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider
import com.intellij.lang.javascript.frameworks.JSFrameworkSpecificHandler
import com.intellij.lang.javascript.frameworks.commonjs.CommonJSUtil
import com.intellij.lang.javascript.highlighting.JavaScriptHighlightDescriptor.EXPORTED_CLASS
import com.intellij.lang.javascript.highlighting.JavaScriptHighlightDescriptor.EXPORTED_FUNCTION
import com.intellij.lang.javascript.highlighting.JavaScriptHighlightDescriptor.EXPORTED_VARIABLE
import com.intellij.lang.javascript.highlighting.JavaScriptHighlightDescriptor.GLOBAL_FUNCTION
import com.intellij.lang.javascript.highlighting.JavaScriptHighlightDescriptor.GLOBAL_VARIABLE
import com.intellij.lang.javascript.highlighting.JavaScriptHighlightDescriptor.INSTANCE_MEMBER_FUNCTION
import com.intellij.lang.javascript.highlighting.JavaScriptHighlightDescriptor.INSTANCE_MEMBER_VARIABLE
import com.intellij.lang.javascript.highlighting.JavaScriptHighlightDescriptor.KEYWORD
import com.intellij.lang.javascript.highlighting.JavaScriptHighlightDescriptor.LOCAL_FUNCTION
import com.intellij.lang.javascript.highlighting.JavaScriptHighlightDescriptor.LOCAL_VARIABLE
import com.intellij.lang.javascript.highlighting.JavaScriptHighlightDescriptor.PARAMETER
import com.intellij.lang.javascript.highlighting.JavaScriptHighlightDescriptor.STATIC_MEMBER_FUNCTION
import com.intellij.lang.javascript.highlighting.JavaScriptHighlightDescriptor.STATIC_MEMBER_VARIABLE
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSDefinitionExpression
import com.intellij.lang.javascript.psi.JSDestructuringProperty
import com.intellij.lang.javascript.psi.JSDestructuringShorthandedProperty
import com.intellij.lang.javascript.psi.JSElementBase
import com.intellij.lang.javascript.psi.JSElementVisitor
import com.intellij.lang.javascript.psi.JSField
import com.intellij.lang.javascript.psi.JSFieldVariable
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.JSFunctionItem
import com.intellij.lang.javascript.psi.JSFunctionProperty
import com.intellij.lang.javascript.psi.JSFunctionType
import com.intellij.lang.javascript.psi.JSInitializerOwner
import com.intellij.lang.javascript.psi.JSModuleStatusOwner
import com.intellij.lang.javascript.psi.JSNamedElement
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSPsiReferenceElement
import com.intellij.lang.javascript.psi.JSQualifiedExpression
import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSTypeDeclarationOwner
import com.intellij.lang.javascript.psi.JSTypeOwner
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.ecma6.ES6Decorator
import com.intellij.lang.javascript.psi.ecma6.JSFunctionSignature
import com.intellij.lang.javascript.psi.ecma6.TypeScriptCallSignature
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnumField
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptGenericOrMappedTypeParameter
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement
import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInferType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface
import com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedTypeParameter
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature
import com.intellij.lang.javascript.psi.ecma6.TypeScriptSingleType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter
import com.intellij.lang.javascript.psi.ecma6.impl.JSLocalImplicitElementImpl
import com.intellij.lang.javascript.psi.ecmal4.JSAttribute
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner
import com.intellij.lang.javascript.psi.ecmal4.JSClass
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils
import com.intellij.lang.javascript.psi.impl.JSUseScopeProvider
import com.intellij.lang.javascript.psi.resolve.ES6QualifiedNameResolver
import com.intellij.lang.javascript.psi.resolve.ImplicitJSVariableImpl
import com.intellij.lang.javascript.psi.resolve.JSResolveResult
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil
import com.intellij.lang.javascript.psi.resolve.JSServicePoweredTypeEngineEvaluator
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement
import com.intellij.lang.javascript.psi.types.JSAliasTypeImpl
import com.intellij.lang.javascript.psi.types.JSContext
import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl
import com.intellij.lang.javascript.psi.types.JSNamedType
import com.intellij.lang.javascript.psi.types.JSTypeImpl
import com.intellij.lang.javascript.psi.types.JSUnionOrIntersectionType
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil
import com.intellij.lang.typescript.psi.TypeScriptEntityName
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.util.IntRef
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiPolyVariantReference
import com.intellij.psi.ResolveResult
import com.intellij.psi.search.LocalSearchScope
import com.intellij.psi.tree.IElementType
import com.intellij.util.containers.ContainerUtil

import it.unimi.dsi.fastutil.objects.Object2IntMap
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap

import kotlin.jvm.JvmStatic

/**
 * The visitor keeps no state of its own between visits: highlighter maps each descriptor to an
 * attributes key and supplies the dialect options used for the ActionScript check, and reporter
 * receives every highlight.
 */
class JSSemanticHighlightingVisitor(private val highlighter: JSHighlighter, private val reporter: HighlightReporter) :
  JSElementVisitor() {

  companion object {
    /**
     * Per-thread flag, false by default; highlightReference sets it to true around reference
     * resolution and resets it in a finally block, so it is false again even when resolution
     * throws.
     */
    val IS_FROM_SEMANTIC_HIGHLIGHTING: ThreadLocal<Boolean> = ThreadLocal.withInitial { false }

    /**
     * These names count as local only through isPredefinedLocalVariable, which also requires the
     * declaration to come from one of the two node typings files it checks.
     */
    private val PREDEFINED_LOCAL_VARS: Set<String> =
      ContainerUtil.newHashSet("exports", "require", "module", "__filename", "__dirname")

    @JvmStatic
    fun buildHighlightForResolveResult(resolve: PsiElement, place: PsiElement): JSHighlightDescriptor? {
      val targetElement = calculateMeaningfulElementForHighlighting(resolve)
      val targetElementInfo = buildHighlightForElement(targetElement, place)
      return targetElementInfo ?: buildHighlightForElement(resolve, place)
    }

    private fun buildHighlightForElement(resolve: PsiElement, place: PsiElement): JSHighlightDescriptor? {
      // The first framework handler that returns a descriptor wins, and none of the generic logic
      // below runs for that element; handler order therefore decides the result when several
      // handlers apply.
      for (handler in JSFrameworkSpecificHandler.EP_NAME.allForLanguageOrAny(resolve.language)) {
        val ji: JSHighlightDescriptor? = handler.buildHighlightForElement(resolve, place)
        if (ji != null) return ji
      }

      val builder: JSSemanticHighlightingBuilder = JSSemanticHighlightingBuilder()
      if (resolve is JSImplicitElement) {
        // A local implicit element without an explicit kind is judged by its parent instead. The
        // parent must not be implicit itself, so this recursion reaches a non-implicit element
        // after a single step.
        if (resolve is JSLocalImplicitElementImpl) {
          val kind: JSImplicitElement.Type? = resolve.getExplicitKind()
          if (kind == null) {
            val provider = resolve.getParent()
            if (provider != null && provider !is JSImplicitElement) {
              return buildHighlightForElement(provider, place)
            }
          }
        }
        // Class, Interface and Namespace return at once, while the other kinds only set flags and
        // continue to the shared checks below, where the exported, initializer and type-based
        // tests can still change the result.
        when (resolve.getType()) {
          JSImplicitElement.Type.Class -> return buildHighlightForClass(resolve, false)
          JSImplicitElement.Type.Interface -> return buildHighlightForClass(resolve, true)
          JSImplicitElement.Type.Function -> {
            builder.isFunction = true
            builder.isProperty = resolve.namespace != null
            builder.isStatic = resolve.getJSContext() == JSContext.STATIC
          }
          JSImplicitElement.Type.Method -> {
            builder.isFunction = true
            builder.isProperty = true
            builder.isStatic = resolve.getJSContext() == JSContext.STATIC
          }
          JSImplicitElement.Type.Namespace ->                // namespace variable is just like global one
            return GLOBAL_VARIABLE
          JSImplicitElement.Type.Variable -> {
            // A variable with no namespace whose namespace is explicitly declared is treated as
            // global and skips the property logic.
            if (resolve.namespace == null && resolve.isNamespaceExplicitlyDeclared()) {
              return GLOBAL_VARIABLE
            }
            builder.isProperty = true
            builder.isStatic = resolve.getJSContext() == JSContext.STATIC
          }
          JSImplicitElement.Type.Property, JSImplicitElement.Type.Tag -> {
            builder.isProperty = true
            builder.isStatic = resolve.getJSContext() == JSContext.STATIC
          }
        }
      }
      else if (resolve is JSClass) {
        // This branch comes before the JSAttributeListOwner branch of the same else-if chain, so
        // classes are settled here and never reach the function and static logic.
        return buildHighlightForClass(resolve)
      }
      else if (resolve is TypeScriptModule) {
        return TypeScriptHighlightDescriptor.MODULE_NAME
      }
      else if ((resolve is JSParameter && !TypeScriptPsiUtil.isFieldParameter(resolve)) || isArgumentsVariable(resolve)) {
        // A TypeScript `this` parameter gets no descriptor, so it is left uncolored instead of
        // being shown as a parameter.
        return if (resolve is JSParameter && TypeScriptPsiUtil.isThisParameter(resolve)) null else PARAMETER
      }
      else if (resolve is TypeScriptEnumField) {
        return  TypeScriptHighlightDescriptor.ENUM_MEMBER
      }
      else if (resolve is JSFieldVariable) {
        buildHighlightForVariable(resolve, builder)
      }
      else if (resolve is TypeScriptGenericOrMappedTypeParameter) {
        return TypeScriptHighlightDescriptor.TYPE_PARAMETER
      }
      else if (resolve is JSAttributeListOwner) {
        val attributeList: JSAttributeList? = resolve.getAttributeList()
        if (attributeList != null) {
          builder.isStatic = attributeList.hasModifier(JSAttributeList.ModifierType.STATIC)
        }
        val dialect: DialectOptionHolder? = DialectDetector.dialectOfElement(resolve)
        // Constructors count as functions only in the JavaScript dialect, and elements with no
        // detected dialect never do; every other JSFunction counts.
        builder.isFunction = resolve is JSFunction && (!resolve.isConstructor() || dialect != null && dialect.isJavaScript)
        if (builder.isFunction) {
          // Only functions are marked as properties here, either members whose context sits in a
          // class context or functions declared inside a TypeScript object type that is itself in
          // a class context.
          builder.isProperty = isClassContext(resolve) || isTypeScriptInterfaceReference(resolve.getContext())
        }
        // Constructor functions are shown as classes, and the containing JSClass is used when the
        // context is one, so the export check runs on the class rather than on the function.
        if (JSResolveUtil.isConstructorFunction(resolve)) {
          val context = resolve.getContext()
          val jsc = if (context is JSClass) context else null
          return buildHighlightForClass(jsc ?: resolve, false)
        }
      }

      // This is a fallback for elements that no branch above marked as a property: object literal
      // properties, definition expressions, fields, or anything with a qualified namespace become
      // properties.
      if (!builder.isProperty && resolve is JSElementBase) {
        builder.isProperty = resolve is JSProperty || resolve is JSDefinitionExpression || resolve is JSField ||
                             (resolve as JSElementBase).getJSNamespace().hasQualifiedName()
      }
      if (resolve is JSInitializerOwner) {
        buildHighlightForInitializerOwner(resolve, builder)
      }
      // Export status is computed for every element that reaches this point, and in toDescriptor
      // it takes precedence over every other flag.
      builder.isExported = isExported(resolve)
      if (!builder.isFunction && resolve is JSTypeOwner) {
        builder.isFunction = hasDeclaredFunctionType(resolve)
        // The evaluated type is consulted only for elements declared in the same file as the place
        // being highlighted that are not definition expressions or object properties; elements in
        // other files are judged by their declared type alone.
        if (!builder.isFunction && resolve !is JSDefinitionExpression && resolve !is JSProperty &&
            place.getContainingFile() == resolve.getContainingFile()
        ) {
          val type: TSType? = JSServicePoweredTypeEngineEvaluator.getTSTypeFromService(resolve)
          if (type != null) {
            val symbol: TSSymbol? = type.symbol
            val psiDeclarations: List<PsiElement> = symbol?.findPsiDeclarations() ?: emptyList()
            // The element counts as a function if any declaration of the service type's symbol is
            // callable; a type with no symbol yields an empty list and so false.
            builder.isFunction = ContainerUtil.exists(psiDeclarations) { td -> isCallableSymbolDeclarationOrReference(td) }
          }
          else {
            // This path is taken only when the type service returns no type; it falls back to the
            // built-in engine type and inspects it with hasFunctionType.
            val jsType: JSType? = JSResolveUtil.getBuiltInEngineType(resolve, false)
            builder.isFunction = jsType != null && hasFunctionType(jsType)
          }
        }
      }
      return builder.toDescriptor(resolve)
    }

    /**
     * In TypeScript the written type annotation is checked, with its name resolved where possible;
     * in other dialects the evaluated JSType must itself be a JSFunctionType, so a union holding a
     * function does not count here.
     */
    private fun hasDeclaredFunctionType(typeOwner: JSTypeOwner): Boolean {
      if (typeOwner is JSTypeDeclarationOwner && DialectDetector.isTypeScript(typeOwner)) {
        val typeElement = (typeOwner as JSTypeDeclarationOwner).getTypeElement()
        return isCallableSymbolDeclarationOrReference(typeElement)
      } else {
        return typeOwner.getJSType() is JSFunctionType
      }
    }

    /**
     * For a single type with a qualified name, every declaration the name resolves to is checked.
     * For example, `let f: Handler` with `type Handler = () => void` resolves to the alias, whose
     * declaration is a function type, so the result is true. A name that resolves to nothing
     * returns false without checking the element itself.
     */
    private fun isCallableSymbolDeclarationOrReference(typeElement: PsiElement?): Boolean {
      if (typeElement is TypeScriptSingleType) {
        val qualifiedTypeName = typeElement.qualifiedTypeName
        if (qualifiedTypeName != null) {
          val symbolDeclarations = ES6QualifiedNameResolver(typeElement, false, false, false).resolveQualifiedName(
            qualifiedTypeName)
          return ContainerUtil.exists(symbolDeclarations
          ) { item -> isCallableSymbolDeclaration(item) }
        }
      }
      // Covers type elements without a qualified name and non-single types such as an inline
      // function type, which are checked directly.
      return typeElement != null && isCallableSymbolDeclaration(typeElement)
    }

    /**
     * Recursively decides whether a type can be called. For example, `string | (() => void)` is
     * true because one member of the union is a function type, while a record whose only call
     * signature is a `new` signature is false, since construct signatures do not count.
     */
    private fun hasFunctionType(type: JSType): Boolean {
      if (type is JSFunctionType) {
        return true
      }
      if (type is JSGenericTypeImpl && hasFunctionType(type.type)) {
        return true
      }
      if (type is JSUnionOrIntersectionType && ContainerUtil.exists(type.getTypes()) { t -> hasFunctionType(t) }) {
        return true
      }
      if (type is JSRecordType && ContainerUtil.exists(type.callSignatures) { signature -> !signature.hasNew() }) {
        return true
      }
      // Both the alias and the type it stands for are tried, so either side being callable is
      // enough.
      if (type is JSAliasTypeImpl) {
        val alias: JSType = type.alias
        if (hasFunctionType(alias)) {
          return true
        }
        val originalType: JSType = type.originalType
        if (hasFunctionType(originalType)) {
          return true
        }
      }
      // The last resort is to look at the declaration behind a plain type, through the same
      // resolution used for annotations.
      return type is JSTypeImpl && isCallableSymbolDeclarationOrReference(type.getSourceElement())
    }

    /**
     * Callable means a function item, an interface or type alias whose body is a function-like
     * type, or an element that is itself a function-like type element.
     */
    private fun isCallableSymbolDeclaration(element: PsiElement): Boolean {
      return element is JSFunctionItem ||
             (element is TypeScriptInterface && isFunctionTypeElement(element.getBody())) ||
             (element is TypeScriptTypeAlias && isFunctionTypeElement(element.getTypeDeclaration())) ||
             isFunctionTypeElement(element)
    }

    /**
     * An object type counts when any of its members is a call signature. For example, `{ (x:
     * number): string; name: string }` is callable, while `{ name: string }` is not.
     */
    private fun isFunctionTypeElement(typeElement: PsiElement?): Boolean {
      if (typeElement is TypeScriptFunctionType) {
        return true
      }
      else if (typeElement is TypeScriptObjectType) {
        return ContainerUtil.exists(typeElement.getTypeMembers()) { m -> m is TypeScriptCallSignature }
      }
      return false
    }

    private fun buildHighlightForVariable(resolve: JSFieldVariable,
                                          builder: JSSemanticHighlightingBuilder) {
      // Only the rightmost initializer is checked, so in `a = b = function () {}` the variable is
      // flagged as a function.
      if (JSPsiImplUtils.getRightmostInitializer(resolve) is JSFunctionItem) {
        builder.isFunction = true
      }
      // Property, local and global are mutually exclusive here, with the property test taking
      // priority. Class members, namespaced variables and TypeScript field parameters become
      // properties, and static comes from the JS context.
      if (isClassContext(resolve.getContext()) ||
          resolve.getNamespace() != null ||
          (resolve is JSParameter && TypeScriptPsiUtil.isFieldParameter(resolve))) {
        builder.isProperty = true
        builder.isStatic = resolve.getJSContext() == JSContext.STATIC
      }
      else if (isLocalVariable(resolve)) {
        builder.isLocal = true
      }
      else {
        builder.isGlobal = true
      }
    }

    /**
     * Only the element's immediate context is inspected: a JSClass, or a JSFile that itself has a
     * context, such as a file nested inside another element. A null element gives false.
     */
    private fun isClassContext(element: PsiElement?): Boolean {
      if (element == null) return false

      val context = element.getContext()
      if (context is JSClass) return true
      if (context is JSFile && context.getContext() != null) return true
      return false
    }

    /**
     * The caller passes a function's context here, so this matches methods declared inside a
     * TypeScript object type that is itself in a class context.
     */
    private fun isTypeScriptInterfaceReference(element: PsiElement?): Boolean {
      return element is TypeScriptObjectType && isClassContext(element)
    }

    /**
     * Any reference that is not a JSReferenceExpression, such as an import or export specifier, is
     * always accepted.
     */
    private fun isAcceptableReferenceForHighlighting(node: JSPsiReferenceElement): Boolean {
      if (node !is JSReferenceExpression) return true
      val parent = node.getParent()
      // references inside decorators are not highlighted
      if (parent is ES6Decorator || (parent is JSCallExpression && parent.getParent() is ES6Decorator)) {
        return false
      }
      // Qualified references are always accepted. An unqualified one is rejected only when it
      // holds a primitive-type token in a type position; for example, `number` in `let x: number`
      // is not colored.
      if (node.getQualifier() != null) return true
      return node.getNode().findChildByType(JSDocumentationUtils.ourPrimitiveTypeFilter) == null ||
             !JSResolveUtil.isExprInTypeContext(node)
    }

    /**
     * Only a bare `undefined` matches, while `a.undefined` does not; doHighlightReference shows
     * the match as a keyword.
     */
    private fun isGlobalUndefined(node: JSPsiReferenceElement): Boolean {
      return "undefined" == node.getReferenceName() && node is JSQualifiedExpression && node.getQualifier() == null
    }

    /**
     * This is used when resolution reports too many candidates, so the result comes from syntax
     * alone. For example, `foo()` gives GLOBAL_FUNCTION, `a.foo()` gives INSTANCE_MEMBER_FUNCTION,
     * and `a.b` gives INSTANCE_MEMBER_VARIABLE.
     */
    private fun guessHighlightingForReference(referenceExpression: JSReferenceExpression): JSHighlightDescriptor {
      val parent = referenceExpression.getParent()
      val isMethod = parent is JSCallExpression && parent.getMethodExpression() === referenceExpression
      val isGlobal = referenceExpression.getQualifier() == null
      if (isMethod) {
        return if (isGlobal) GLOBAL_FUNCTION else INSTANCE_MEMBER_FUNCTION
      }
      return if (isGlobal) GLOBAL_VARIABLE else INSTANCE_MEMBER_VARIABLE
    }

    private fun buildHighlightForClass(resolve: JSClass): JSHighlightDescriptor {
      // Type aliases and enums are checked before the interface test, so they keep their own
      // descriptors even if isInterface would say otherwise.
      if (resolve is TypeScriptTypeAlias) {
        return JavaScriptHighlightDescriptor.TYPE_ALIAS
      }
      if (resolve is TypeScriptEnum) {
        return TypeScriptHighlightDescriptor.ENUM
      }

      return buildHighlightForClass(resolve, resolve.isInterface())
    }

    /**
     * Interfaces are never marked as exported; only non-interface classes go through the export
     * check.
     */
    private fun buildHighlightForClass(resolve: PsiElement, isInterface: Boolean): JSHighlightDescriptor {
      return if (isInterface) {
        JavaScriptHighlightDescriptor.INTERFACE
      }
      else {
        if (isExported(resolve)) {
          JavaScriptHighlightDescriptor.EXPORTED_CLASS
        }
        else {
          JavaScriptHighlightDescriptor.CLASS
        }
      }
    }

    @JvmStatic
    fun isArgumentsVariable(element: PsiElement): Boolean {
      if (element is ImplicitJSVariableImpl) {
        val type = element.getJSType()
        return JSNamedType.isNamedTypeWithName(type, "IArguments")
      }
      return false
    }

    @JvmStatic
    fun isLocalVariable(element: JSFieldVariable): Boolean {
      val node: PsiElement? = JSUseScopeProvider.getUseScopeElement(element)
      // Because `&&` binds tighter than `||`, a variable is local when it has a use-scope element
      // that is not an ActionScript file, or when it is a predefined node variable, or when it
      // comes from an embedded module.
      return node != null && (node !is JSFile || !DialectDetector.isActionScript(node)) || isPredefinedLocalVariable(
        element) || isFromEmbeddedModule(element)
    }

    private fun isFromEmbeddedModule(element: PsiElement): Boolean {
      // The check uses the variable's lexical scope, or its file when it has none, so a variable
      // counts as soon as that scope is an embedded module.
      val node = JSUseScopeProvider.getLexicalScopeOrFile(element)
      return ES6PsiUtil.isEmbeddedModule(node)
    }

    private fun isPredefinedLocalVariable(resolvedElement: JSFieldVariable): Boolean {
      if (!PREDEFINED_LOCAL_VARS.contains(resolvedElement.getName())) {
        return false
      }
      // The path of the declaring file must end with one of these two node typings paths, written
      // with forward slashes; any other file declaring `require` or `exports` leaves the variable
      // non-local on this test.
      val path = resolvedElement.getContainingFile().getViewProvider().getVirtualFile().getPath()
      return path.endsWith("/@types/node/index.d.ts") || path.endsWith("/@types/node/globals.d.ts")
    }

    /**
     * Attributes are highlighted whole, and named elements use their name identifier. A JSProperty
     * with no name identifier returns null, so nothing is highlighted. Any other element is
     * searched backward from its last child for an identifier, a private identifier or a computed
     * name.
     */
    private fun findLeafToHighlight(element: PsiElement): PsiElement? {
      if (element is JSAttribute) {
        return element
      }

      val nameElement: PsiElement?
      if (element is JSNamedElement) {
        nameElement = element.getNameIdentifier()
        if (nameElement != null) {
          return nameElement
        }
        if (element is JSProperty) {
          return null
        }
      }
      var markedNode: PsiElement? = element.getLastChild()
      // A childless element is examined itself. If the backward walk finds no name token, it stops
      // at the first child and returns that child.
      if (markedNode == null) markedNode = element
      while ((markedNode!!.getNode().getElementType() !== JSTokenTypes.IDENTIFIER) &&
             (markedNode.getNode().getElementType() !== JSTokenTypes.PRIVATE_IDENTIFIER) &&
             (markedNode !is ES6ComputedName)
      ) {
        if (markedNode.getPrevSibling() == null) break
        markedNode = markedNode.getPrevSibling()
      }
      return markedNode
    }

    /**
     * This is used by highlightProperty to keep only the function or variable axis of a
     * descriptor; any descriptor outside these five, including a class or parameter, counts as a
     * variable.
     */
    private fun isFunctionDescriptor(descriptor: JSHighlightDescriptor): Boolean {
      return descriptor is JavaScriptHighlightDescriptor &&
             (descriptor == JavaScriptHighlightDescriptor.GLOBAL_FUNCTION
              || descriptor == JavaScriptHighlightDescriptor.EXPORTED_FUNCTION
              || descriptor == JavaScriptHighlightDescriptor.LOCAL_FUNCTION
              || descriptor == JavaScriptHighlightDescriptor.INSTANCE_MEMBER_FUNCTION
              || descriptor == JavaScriptHighlightDescriptor.STATIC_MEMBER_FUNCTION)
    }

    private fun buildHighlightForInitializerOwner(node: JSInitializerOwner,
                                                  builder: JSSemanticHighlightingBuilder) {
      // The initializer is used only when nothing earlier set class or function. For a definition
      // expression such as `a.b = class {}`, the meaningful element and its own initializer are
      // followed, and the furthest one found decides.
      if (!builder.isClass && !builder.isFunction) {
        var furthestElement: PsiElement? = node.getInitializerOrStub()
        if (node is JSDefinitionExpression) {
          val meaningfulElement = JSStubBasedPsiTreeUtil.calculateMeaningfulElement(node)
          if (meaningfulElement != node) {
            furthestElement = meaningfulElement
            if (meaningfulElement is JSInitializerOwner) {
              val secondInitializer = meaningfulElement.getInitializerOrStub()
              if (secondInitializer != null) {
                furthestElement = secondInitializer
              }
            }
          }
        }
        if (furthestElement is JSClass) {
          builder.isClass = true
        }
        else if (furthestElement is JSFunctionItem) {
          builder.isFunction = true
        }
      }
    }

    private fun calculateMeaningfulElementForHighlighting(element: PsiElement): PsiElement {
      // Elements without a containing file, without a virtual file, or outside both project
      // content and library sources are returned unchanged, so no target calculation runs for
      // them.
      val psiFile = element.getContainingFile() ?: return element
      val file = psiFile.getVirtualFile()
      val index: ProjectFileIndex = ProjectRootManager.getInstance(psiFile.getProject()).getFileIndex()
      return if (file != null && (index.isInContent(file) || index.isInLibrarySource(file))) JSStubBasedPsiTreeUtil.calculateTargetElementForHighlighting(
        element)
      else element
    }

    private fun isExported(element: PsiElement): Boolean {
      // An ES6 export by name, a default export or an export assignment is enough on its own.
      if (ES6ImportHandler.isExportedWithNameOrDefaultOrAssignment(element)) {
        return true
      }
      if (element !is JSElementBase) {
        return false
      }
      // CommonJS exports count when the element's namespace is the exports namespace or when it is
      // the target of a module.exports assignment.
      if (CommonJSUtil.isExportNamespace((element as JSElementBase).getNamespace()) ||
          CommonJSUtil.isModuleExportsAssigmentTarget((element as JSElementBase))
      ) {
        return true
      }
      // For an unqualified element in a strict namespace inside a file that is or may be CommonJS,
      // the element counts as exported only if the file exports exactly one element and that
      // element's highlighting target is this very element; with zero or two or more exports, the
      // result is false.
      if (element.getJSNamespace().getQualifiedName() == null && element.getJSNamespace().isSourceStrict()) {
        val file = element.getContainingFile()
        if (file is JSFile && ((file as JSFile).getModuleStatus() == JSModuleStatusOwner.ModuleStatus.COMMONJS || (file as JSFile).getModuleStatus() == JSModuleStatusOwner.ModuleStatus.MAYBE_COMMONJS)) {
          val exportedElements = JSResolveUtil.getExportedElements(file)
          if (exportedElements.size == 1) {
            val exportedElement = exportedElements.iterator().next()
            return calculateMeaningfulElementForHighlighting(exportedElement) === element
          }
        }
      }
      return false
    }
  }

  override fun visitElement(element: PsiElement) {
    // Running inside the type-evaluation location ties any type evaluation during highlighting to
    // the visited element.
    JSTypeEvaluationLocationProvider.withTypeEvaluationLocation(element, { highlightElement(element) })
  }

  private fun highlightElement(element: PsiElement) {
    val elementType: IElementType = element.getNode().getElementType()
    // Only identifier-name tokens are handled here. When such a token is both part of a reference
    // and the name of a declaration, both the reference and the declaration are highlighted.
    if (JSKeywordSets.IDENTIFIER_NAMES.contains(elementType)) {
      val parent = element.getParent()
      if (parent is JSReferenceExpression) {
        highlightReference(parent as JSPsiReferenceElement, element)
      }
      val namedElement = JSPsiImplUtils.findElementFromNameIdentifier(element)
      if (namedElement is JSVariable) {
        highlightVariable(namedElement as JSVariable)
      }
      else if (namedElement is JSProperty) {
        highlightProperty(namedElement as JSProperty)
      }
      else if (namedElement is JSDestructuringProperty) {
        highlightDestructuringProperty(namedElement as JSDestructuringProperty)
      }
      else if (namedElement is JSFunction) {
        val namedElementType: IElementType = namedElement.getNode().getElementType()
        val nameIdentifier = namedElement.getNameIdentifier()
        // An explicitly written `constructor` of a constructor function is shown as a keyword.
        if (nameIdentifier != null && isConstructorIdentifier(namedElement, nameIdentifier)) {
          highlightKeyword(nameIdentifier)
        }
        else if (JSElementTypes.FUNCTION_DECLARATIONS.contains(namedElementType)) {
          highlight(namedElement, namedElement)
        }
      }
      else if (namedElement is TypeScriptModule && parent !is JSReferenceExpression) {
        highlightModule(namedElement as TypeScriptModule, element)
      }
      else if (namedElement is JSClass) {
        highlightClass(namedElement, element)
      }
    }
  }

  private fun highlightReference(node: JSPsiReferenceElement, identifierToHighlight: PsiElement?) {
    // An import or export specifier without a name element leaves nothing to highlight.
    if (identifierToHighlight == null) return
    try {
      IS_FROM_SEMANTIC_HIGHLIGHTING.set(true)
      doHighlightReference(node, identifierToHighlight)
    }
    finally {
      IS_FROM_SEMANTIC_HIGHLIGHTING.set(false)
    }
  }

  private fun doHighlightReference(node: JSPsiReferenceElement, identifierToHighlight: PsiElement) {
    if (!isAcceptableReferenceForHighlighting(node)) {
      return
    }

    val results: Array<out ResolveResult>
    // At Basic accuracy or above, the reference is fully multi-resolved. Below that, only local
    // resolution by reference name is tried, which gives at most one result.
    if (highlightingAccuracy.level >= JSSemanticHighlightingAccuracy.Basic.level) {
      results = node.multiResolve(false)
    }
    else {
      val localResolved = JSStubBasedPsiTreeUtil.resolveReferenceLocally(node as PsiPolyVariantReference, node.referenceName)
      if (localResolved != null) {
        results = arrayOf<ResolveResult>(JSResolveResult(localResolved))
      }
      else {
        results = ResolveResult.EMPTY_ARRAY
      }
    }
    if (results.isEmpty()) {
      return
    }

    // When resolution gives up with too many candidates, guessHighlightingForReference picks the
    // descriptor from syntax alone instead of counting results.
    if (JSResolveResult.isTooManyCandidatesResult(results) && node is JSReferenceExpression) {
      val descriptor: JSHighlightDescriptor = guessHighlightingForReference(node)
      rangeLineMarker(identifierToHighlight, descriptor.getAttributesKey(highlighter), descriptor.getDebugName())
      return
    }

    if (isGlobalUndefined(node)) {
      highlightKeyword(node)
      return
    }

    // For a single ActionScript class result, the class descriptor is applied to the identifier
    // directly, without the counting below; if no descriptor is built, the counting still runs.
    if (isActionScriptClass(results)) {
      val element = results[0].getElement()!!
      val info: JSHighlightDescriptor? = buildHighlightForResolveResult(element, node)
      if (info != null) {
        val genericSignature: ASTNode? = node.getNode().findChildByType(JSElementTypes.GENERIC_SIGNATURE)
        val element: PsiElement? = if (genericSignature == null) node else node.getReferenceNameElement()
        if (element != null) {
          rangeLineMarker(identifierToHighlight, info.getAttributesKey(highlighter), info.getDebugName())
          return
        }
      }
    }

    // Results from TypeScript definition files take priority. The first .d.ts result clears all
    // counts gathered so far, and later non-.d.ts results are skipped. For example, js A, d.ts B,
    // js C, d.ts D counts only B and D.
    var countByTypes: Object2IntMap<JSHighlightDescriptor> = Object2IntOpenHashMap()
    var tsdOccurred: Boolean = false
    for (r in results) {
      val resolve = r.getElement()
      if (resolve != null) {
        val file = resolve.getContainingFile()
        val isFromTsd: Boolean = TypeScriptUtil.isDefinitionFile(file)
        if (isFromTsd && !tsdOccurred) {
          tsdOccurred = true
          countByTypes = Object2IntOpenHashMap()
        }
        // skip non-tsd from the future
        if (!tsdOccurred || isFromTsd) {
          val descriptor: JSHighlightDescriptor? = buildHighlightForResolveResult(resolve, node)
          if (descriptor != null) {
            countByTypes.put(descriptor, countByTypes.getInt(descriptor) + 1)
          }
        }
      }
    }
    // The descriptor with the highest count wins, and a tie goes to the descriptor whose debug
    // name sorts first, so the outcome does not depend on map order. For example, two results
    // giving LOCAL_VARIABLE and two giving PARAMETER are decided by comparing those debug names.
    val maxCount = IntRef(0)
    var descriptor: JSHighlightDescriptor? = null
    for (entry in countByTypes.object2IntEntrySet()) {
      val key1: JSHighlightDescriptor = entry.key
      val count: Int = entry.getIntValue()
      if (count > maxCount.get()) {
        maxCount.set(count)
        descriptor = key1
      }
      else if (count == maxCount.get()) {
        if (descriptor != null && descriptor.getDebugName().compareTo(key1.getDebugName()) > 0) {
          descriptor = key1
        }
      }
    }
    // A descriptor stays null only when no result produced one, and then the identifier is left
    // unhighlighted.
    if (descriptor != null) {
      rangeLineMarker(identifierToHighlight, descriptor.getAttributesKey(highlighter), descriptor.getDebugName())
    }
  }

  private fun isActionScriptClass(results: Array<out ResolveResult>): Boolean {
    // All three conditions must hold: exactly one result, the highlighter's dialect options being
    // the ECMA_4 holder compared by identity, and a class as the resolved element.
    return results.size == 1 && highlighter.getDialectOptionsHolder() === DialectOptionHolder.ECMA_4 && results[0]
      .getElement() is JSClass
  }

  /**
   * The element is both the place and the resolve target, and lineMarker narrows the highlight to
   * its name leaf.
   */
  private fun highlight(place: PsiElement, resolve: PsiElement) {
    val descriptor: JSHighlightDescriptor? =
      JSSemanticHighlightingVisitor.buildHighlightForResolveResult(resolve, place)
    if (descriptor != null) {
      lineMarker(place, descriptor.getAttributesKey(highlighter), descriptor.getDebugName())
    }
  }

  private fun highlightProperty(node: JSProperty) {
    // Shorthand properties and function properties are skipped here; a shorthand's name is the
    // reference highlighted through highlightReference, and function properties are handled by
    // visitJSFunctionProperty.
    if (node.isShorthanded()) {
      return
    }
    if (node is JSFunction) {
      return
    }
    // The full descriptor is reduced to two axes, static or instance and function or variable. For
    // example, EXPORTED_FUNCTION becomes INSTANCE_MEMBER_FUNCTION, and a null descriptor becomes
    // INSTANCE_MEMBER_VARIABLE.
    val resolveResultDescriptor = buildHighlightForResolveResult(node, node)
    val isFunction = resolveResultDescriptor != null && isFunctionDescriptor(
      resolveResultDescriptor)
    val isStatic = (resolveResultDescriptor
                    == JavaScriptHighlightDescriptor.STATIC_MEMBER_FUNCTION
                    || resolveResultDescriptor
                    == JavaScriptHighlightDescriptor.STATIC_MEMBER_VARIABLE)
    val descriptor: JSHighlightDescriptor
    if (isStatic) {
      descriptor = if (isFunction) {
        STATIC_MEMBER_FUNCTION
      }
      else {
        STATIC_MEMBER_VARIABLE
      }
    }
    else {
      if (isFunction) {
        descriptor = INSTANCE_MEMBER_FUNCTION
      }
      else {
        descriptor = INSTANCE_MEMBER_VARIABLE
      }
    }
    lineMarker(node, descriptor.getAttributesKey(highlighter), descriptor.getDebugName())
  }

  private fun highlightDestructuringProperty(node: JSDestructuringProperty) {
    // Shorthand and rest destructuring properties are skipped; every other one is colored as an
    // instance member variable without resolving anything.
    if (node !is JSDestructuringShorthandedProperty && !node.isRest()) {
      val descriptor: JSHighlightDescriptor = INSTANCE_MEMBER_VARIABLE

      lineMarker(node, descriptor.getAttributesKey(highlighter), descriptor.getDebugName())
    }
  }

  private fun highlightVariable(node: JSVariable) {
    // Parameters are always highlighted. Other variables are skipped when they have no name
    // identifier or when their name is a reference expression, so that name is left to reference
    // highlighting.
    if (node !is JSParameter) {
      val nameIdentifier = node.getNameIdentifier()
      if (nameIdentifier == null || nameIdentifier is JSReferenceExpression) {
        return
      }
    }
    val descriptor: JSHighlightDescriptor? = buildHighlightForResolveResult(node, node)
    if (descriptor != null) {
      lineMarker(node, descriptor.getAttributesKey(highlighter), descriptor.getDebugName())
    }
  }

  private fun highlightKeyword(element: PsiElement) {
    rangeLineMarker(element, KEYWORD.getAttributesKey(highlighter), KEYWORD.getDebugName())
  }

  override fun visitTypeScriptPropertySignature(signature: TypeScriptPropertySignature) {
    // TypeScript signatures take a mapped key directly instead of a descriptor, and lineMarker
    // narrows the highlight to the signature's name.
    lineMarker(signature, highlighter.getMappedKey(JSHighlighter.JS_INSTANCE_MEMBER_VARIABLE), "TypeScript property signature")
  }

  override fun visitTypeScriptFunctionSignature(signature: TypeScriptFunctionSignature) {
    lineMarker(signature, highlighter.getMappedKey(JSHighlighter.JS_INSTANCE_MEMBER_FUNCTION), "TypeScript function signature")
  }

  fun visitFunctionSignature(signature: JSFunctionSignature) {
    lineMarker((signature as PsiElement), highlighter.getMappedKey(JSHighlighter.JS_INSTANCE_MEMBER_FUNCTION), "function signature")
  }

  /**
   * All three kinds of type parameter share TYPE_PARAMETER, and lineMarker highlights only the
   * name leaf.
   */
  fun highlightTypeParameter(parameter: TypeScriptGenericOrMappedTypeParameter) {
    val descriptor = TypeScriptHighlightDescriptor.TYPE_PARAMETER
    lineMarker(parameter, descriptor.getAttributesKey(highlighter), descriptor.getDebugName())
  }

  fun visitTypeScriptIndexSignature(signature: TypeScriptIndexSignature) {
    // Only the parameter name of an index signature is colored; a signature without one is
    // skipped.
    val element = signature.getParameterNameElement()
    if (element != null) {
      lineMarker(element, highlighter.getMappedKey(JSHighlighter.JS_INSTANCE_MEMBER_VARIABLE), "TypeScript index signature")
    }
  }

  private fun highlightModule(module: TypeScriptModule, identifierToHighlight: PsiElement) {
    var attrKey: TextAttributesKey
    // The same identifier gets the TypeScript module key in TypeScript and the JavaScript module
    // key in every other dialect.
    if (DialectDetector.isTypeScript(module)) {
      attrKey = highlighter.getMappedKey(TypeScriptHighlighter.TS_MODULE_NAME)
    }
    else {
      attrKey = highlighter.getMappedKey(JSHighlighter.JS_MODULE_NAME)
    }
    rangeLineMarker(identifierToHighlight, attrKey, "moduleName")
  }

  fun visitES6MetaProperty(property: Es6MetaProperty) {
    val nameIdentifier = property.getNameIdentifier()
    if (nameIdentifier != null) {
      lineMarker(nameIdentifier, highlighter.getMappedKey(JSHighlighter.JS_INSTANCE_MEMBER_VARIABLE), "meta property")
    }
  }

  private fun highlightClass(jsClass: JSClass, identifierToHighlight: PsiElement) {
    // Classes whose runtime simple class name equals this string are never highlighted.
    if ("CoffeeScriptClassImpl" == jsClass.javaClass.getSimpleName()) {
      return
    }
    // The class is passed to buildHighlightForElement directly, so unlike reference highlighting
    // no target-element calculation is done first.
    val descriptor: JSHighlightDescriptor? = buildHighlightForElement(jsClass, jsClass)
    if (descriptor != null) {
      rangeLineMarker(identifierToHighlight, descriptor.getAttributesKey(highlighter), descriptor.getDebugName())
    }
  }

  override fun visitImportSpecifier(node: ES6ImportSpecifier) {
    // Specifiers go through the same reference pipeline, with their name element as the highlight
    // range; a specifier without a name element is skipped.
    highlightReference(node, node.getReferenceNameElement())
  }

  override fun visitES6ExportSpecifier(node: ES6ExportSpecifier) {
    highlightReference(node, node.getReferenceNameElement())
  }

  override fun visitJSFunctionExpression(node: JSFunctionExpression) {
    // Only a function expression's own name is highlighted; anonymous ones are skipped.
    val ownNameIdentifier = node.getOwnNameIdentifier()
    if (ownNameIdentifier != null) {
      highlight(ownNameIdentifier, node)
    }
  }

  fun visitJSFunctionProperty(functionProperty: JSFunctionProperty) {
    highlight(functionProperty, functionProperty)
  }

  override fun visitES6ImportedBinding(importedBinding: ES6ImportedBinding) {
    val referencedElements = importedBinding.findReferencedElements()
    // Only the first referenced element is used, after being mapped to its meaningful element; an
    // unresolved binding is left unhighlighted.
    var resolveResult: PsiElement? = ContainerUtil.getFirstItem(referencedElements)
    if (resolveResult != null) {
      resolveResult = JSStubBasedPsiTreeUtil.calculateMeaningfulElement(resolveResult)
      highlight(importedBinding, resolveResult)
    }
  }

  override fun visitTypeScriptImportStatement(importStatement: TypeScriptImportStatement) {
    // The import name is colored as its meaningful element would be; a statement without a name
    // identifier is skipped.
    val identifier = importStatement.getNameIdentifier()
    if (identifier != null) {
      val meaningfulElement = JSStubBasedPsiTreeUtil.calculateMeaningfulElement(importStatement)
      highlight(identifier, meaningfulElement)
    }
  }

  fun visitTypeScriptEntityName(entityName: TypeScriptEntityName) {
    // entity names are left unhighlighted
  }

  override fun visitTypeScriptTypeParameter(typeParameter: TypeScriptTypeParameter) {
    highlightTypeParameter(typeParameter)
  }

  override fun visitTypeScriptInferType(inferType: TypeScriptInferType) {
    highlightTypeParameter(inferType)
  }

  override fun visitTypeScriptMappedTypeParameter(typeParameter: TypeScriptMappedTypeParameter) {
    highlightTypeParameter(typeParameter)
  }

  /**
   * Holds the flags gathered by buildHighlightForElement. toDescriptor applies them in a fixed
   * priority: exported, then local, then global, then property, then a bare function flag.
   */
  private class JSSemanticHighlightingBuilder {
    var isStatic: Boolean = false
    var isFunction: Boolean = false
    var isExported: Boolean = false
    var isLocal: Boolean = false
    var isGlobal: Boolean = false
    var isClass: Boolean = false
    var isProperty: Boolean = false

    fun toDescriptor(resolve: PsiElement): JSHighlightDescriptor? {
      if (isExported) {
        if (isFunction) {
          return EXPORTED_FUNCTION
        }
        else {
          // The class flag matters only for exported elements; a class that is not exported is
          // reported through the class branches of buildHighlightForElement instead.
          if (isClass) {
            return EXPORTED_CLASS
          }
          else {
            return EXPORTED_VARIABLE
          }
        }
      }
      if (isLocal) {
        if (isFunction) {
          return LOCAL_FUNCTION
        }
        else {
          return LOCAL_VARIABLE
        }
      }
      if (isGlobal) {
        if (isFunction) {
          return GLOBAL_FUNCTION
        }
        else {
          return GLOBAL_VARIABLE
        }
      }
      if (isProperty) {
        if (isFunction) {
          if (isStatic) {
            return STATIC_MEMBER_FUNCTION
          }
          else {
            return INSTANCE_MEMBER_FUNCTION
          }
        }
        else {
          if (isStatic) {
            return STATIC_MEMBER_VARIABLE
          }
          else {
            return INSTANCE_MEMBER_VARIABLE
          }
        }
      }
      // A function with no other flag is placed by its use scope: exported, then local when the
      // use scope is a LocalSearchScope or it comes from an embedded module, otherwise global.
      if (isFunction) {
        return if (JSSemanticHighlightingVisitor.isExported(resolve)) {
          EXPORTED_FUNCTION
        }
        else if (resolve.getUseScope() is LocalSearchScope || JSSemanticHighlightingVisitor.isFromEmbeddedModule(resolve)) {
          LOCAL_FUNCTION
        }
        else {
          GLOBAL_FUNCTION
        }
      }
      // An element with no flags set gets no descriptor, and callers then leave it unhighlighted.
      return null
    }
  }

  private fun lineMarker(element: PsiElement, attrKey: TextAttributesKey, debugName: String) {
    // When no leaf can be found, such as for a JSProperty without a name identifier, nothing is
    // reported.
    val markedNode = findLeafToHighlight(element) ?: return
    rangeLineMarker(markedNode, attrKey, debugName)
  }

  private fun rangeLineMarker(exactElement: PsiElement, attrKey: TextAttributesKey, debugName: String) {
    // The exact element passed in is reported with no narrowing, so callers must already have
    // chosen the range they want colored.
    reporter.addHighlight(exactElement, attrKey, debugName)
  }
}
