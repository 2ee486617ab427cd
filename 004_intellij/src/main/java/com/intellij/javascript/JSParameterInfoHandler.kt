/*
 * Provides parameter hints for JavaScript calls and `new` expressions. It finds the argument list
 * at the caret and resolves the callee into candidate function items. These become function types,
 * deduplicated by their rendered parameter text. `findParameterOwner` selects the owner, then
 * `buildSignaturePresentations` runs `fillSignaturesForArgumentList`, which picks a lookup path by
 * callee kind: reference or index access, `super`/`this`, an inline function expression, or an
 * implicit function. The mismatch and full-match checks share one private routine that infers
 * argument types, expanding fixed-length tuple spreads, and compares them position by position
 * with each presented signature's parameters.
 */
package com.intellij.javascript

import com.intellij.javascript.types.TSObjectType
import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.psi.JSArgumentsHolder
import com.intellij.lang.javascript.psi.JSCallLikeExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.JSFunctionItem
import com.intellij.lang.javascript.psi.JSFunctionType
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSNewExpression
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.JSQualifiedExpression
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSSpreadExpression
import com.intellij.lang.javascript.psi.JSThisExpression
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSTypeUtils
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction
import com.intellij.lang.javascript.psi.ecmal4.JSClass
import com.intellij.lang.javascript.psi.ecmal4.JSSuperExpression
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils
import com.intellij.lang.javascript.psi.resolve.JSResolveResult
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil
import com.intellij.lang.javascript.psi.stubs.TypeScriptProxyImplicitElementWithBackingItem
import com.intellij.lang.javascript.psi.types.JSCompositeFunctionPropertySignatureImpl
import com.intellij.lang.javascript.psi.types.JSTupleType
import com.intellij.lang.javascript.psi.types.JSTypeComparingContextService
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor
import com.intellij.lang.javascript.psi.types.JSTypeWithOuterGenerics
import com.intellij.lang.javascript.psi.types.typescript.JSFunctionItemFromTSSignature
import com.intellij.lang.javascript.psi.types.typescript.TSSymbolDeclaration
import com.intellij.lang.javascript.psi.util.JSClassUtils
import com.intellij.lang.javascript.psi.util.JSUtils
import com.intellij.lang.parameterInfo.ParameterInfoHandlerWithColoredSyntax
import com.intellij.lang.parameterInfo.ParameterInfoHandlerWithTabActionSupport
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil
import com.intellij.lang.typescript.resolve.TypeScriptGenericTypesEvaluator
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType
import com.intellij.util.ObjectUtils
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.intellij.util.containers.ContainerUtil
import java.util.LinkedList
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable

/**
 * Support for parameter information (shown when caret is inside parentheses).
 *
 */
open class JSParameterInfoHandler : ParameterInfoHandlerWithColoredSyntax<JSArgumentsHolder,
  JSSignatureHtmlPresentation>(), ParameterInfoHandlerWithTabActionSupport<JSArgumentsHolder,
  ParameterInfoHandlerWithColoredSyntax.ParameterInfoHandlerWithColoredSyntaxData, JSExpression> {
  override fun getArgListStopSearchClasses(): Set<Class<*>> {
    return ourStopSearch
  }

  override fun getParameterListSeparator(): String {
    return ","
  }

  override fun findParameterOwner(file: PsiFile, offset: Int): JSArgumentsHolder? {
    val argList = findArgumentList(file, offset)
    // With the default `skipTypeScript()` of true, an argument list in a TypeScript dialect yields
    // null, so this handler shows nothing there; a subclass returning false keeps those lists.
    return if (argList != null && skipTypeScript() && DialectDetector.isTypeScript(argList)) null else argList
  }

  override fun buildSignaturePresentations(parameterOwner: JSArgumentsHolder): List<JSSignatureHtmlPresentation> {
    // A null from `fillSignaturesForArgumentList` (parent is not call-like, or nothing resolved)
    // becomes an empty list; otherwise presentations keep the sequence order, which is first-seen
    // overload order.
    return fillSignaturesForArgumentList(parameterOwner)?.map { buildSignaturePresentation(it, parameterOwner) }?.toList() ?: emptyList()
  }

  override fun getMismatchedParameters(signature: JSSignatureHtmlPresentation, parameterOwner: JSArgumentsHolder): Set<ParameterHtmlPresentation> {
    val arguments = parameterOwner.arguments
    // Runs the shared check without the full-match arity test and uses only the set of parameters
    // whose types reject the argument at their position.
    return getMismatchedParameters(signature, arguments.toList(), parameterOwner, false).second
  }

  override fun isSignatureFullyMatched(signature: JSSignatureHtmlPresentation, parameterOwner: JSArgumentsHolder): Boolean {
    val arguments = parameterOwner.arguments
    // Runs the shared check in full-match mode and uses only the boolean, so missing trailing
    // arguments count against the signature unless they are optional.
    return getMismatchedParameters(signature, arguments.toList(), parameterOwner, true).first
  }

  /**
   * Returns (matched, mismatched parameters). The set is filled only by positional type failures;
   * arity failures return false with an empty set, so no single parameter is blamed.
   */
  private fun getMismatchedParameters(signature: JSSignatureHtmlPresentation,
                                      arguments: List<JSExpression>,
                                      parameterOwner: JSArgumentsHolder,
                                      fullMatch: Boolean): Pair<Boolean, Set<ParameterHtmlPresentation>> {
    val argumentTypes = ArrayList<JSType?>()
    for (argument in arguments) {
      // A spread can be expanded only when its type is a tuple with minLength equal to maxLength;
      // a tuple of length 2 adds 2 argument types. Any other spread makes the argument count
      // unknown, so the whole check returns (false, empty).
      if (argument is JSSpreadExpression) {
        val type = JSResolveUtil.getExpressionJSType(argument.expression, true)?.substitute()
        if (type !is JSTupleType || type.minLength != type.maxLength) {
          return Pair(false, emptySet())
        }
        argumentTypes.addAll(type.types)
      }
      else {
        // The inferred type may be null; it is still added so indexes stay aligned with argument
        // positions, and it is passed as is to the assignability test.
        argumentTypes.add(JSResolveUtil.getExpressionJSType(argument, true))
      }
    }
    val signatureParameters = signature.parameters
    // One comparison context is created per call and reused for every parameter so its cache is
    // shared.
    val context = JSTypeComparingContextService.createProcessingContextWithCache(parameterOwner)
    val res = LinkedHashSet<ParameterHtmlPresentation>()
    // Only the first min(argument count, parameter count) positions are compared; a rest parameter
    // is compared with just the argument at its own position, and arguments past the parameter
    // list are not type-checked.
    signatureParameters.take(argumentTypes.size).forEachIndexed { index, parameter ->
      val argumentType = argumentTypes[index]
      val type = parameter.type
      val matched =
        type == null || type.isDirectlyAssignableType(argumentType, context)
      if (!matched) {
        res.add(parameter)
      }
    }
    // Type mismatches are reported before any arity rule is considered.
    if (res.isNotEmpty()) {
      return Pair(false, res)
    }
    // Extra arguments fail unless the last parameter is a rest parameter. With no parameters at
    // all, `lastOrNull()` is null, `null == false` is false, and this rule does not reject.
    if (argumentTypes.size > signatureParameters.size && signatureParameters.lastOrNull()?.isRest == false) {
      return Pair(false, emptySet())
    }
    if (fullMatch && argumentTypes.size < signatureParameters.size) {
      // Example: 3 parameters and 1 argument means the last 2 parameters must all be optional for
      // a full match.
      return Pair(signatureParameters.takeLast(signatureParameters.size - argumentTypes.size).all { it.isOptional }, emptySet())
    }
    // In non-full mode, missing trailing arguments never make a signature fail.
    return Pair(true, emptySet())
  }

  /**
   * Return set of parameter list of candidates.
   */
  @RequiresReadLock
  protected open fun fillSignaturesForArgumentList(argList: JSArgumentsHolder): Sequence<JSFunctionType>? {
    val psiElement = argList.parent
    // Only call or `new` expressions carry a callee to resolve; any other parent gives null.
    if (psiElement !is JSCallLikeExpression) {
      return null
    }
    // Parentheses are stripped so `(foo)(x)` resolves like `foo(x)`.
    val methodExpression = JSUtils.unparenthesize(psiElement.methodExpression)
    if (methodExpression is JSReferenceExpression || methodExpression is JSIndexedPropertyAccessExpression) {
      return fillSignaturesForReferenceOrIndexAccessExpression(psiElement, methodExpression, argList)
    }
    if (methodExpression is JSSuperExpression || methodExpression is JSThisExpression) {
      // For `super(...)` or `this(...)`, a TypeScript function expands to all its overload
      // signatures. Any other resolved function gives one signature with an empty substitutor. A
      // non-function result falls through to the implicit-function fallback.
      val reference = methodExpression.reference ?: return null
      val element = reference.resolve()
      if (element is JSFunction) {
        if (element is TypeScriptFunction) {
          val signatures = TypeScriptPsiUtil.getAllOverloadSignatures(element)
          return signatures.asSequence().map { mapToFunction(it, JSTypeSubstitutor.EMPTY) }
        }
        return sequenceOf(JSFunctionWithSubstitutor(element, JSTypeSubstitutor.EMPTY)).map { mapToFunction(it) }
      }
    }
    if (methodExpression is JSFunctionExpression) {
      // An immediately invoked function expression is its own single signature.
      return sequenceOf(methodExpression).map { mapToFunction(it, JSTypeSubstitutor.EMPTY) }
    }
    // Fallback for every other callee shape; null when no implicit function is found.
    return getImplicitFunction(methodExpression)?.let { deduplicateSignatures(listOf(it), JSTypeSubstitutor.EMPTY, argList) }
  }

  private fun fillSignaturesForReferenceOrIndexAccessExpression(parent: JSCallLikeExpression,
                                                                methodExpression: JSExpression,
                                                                argList: JSArgumentsHolder): Sequence<JSFunctionType>? {
    val elements = getResolvedPsiElements(methodExpression)
    // Nothing resolved means no hints, not an empty list.
    if (elements.isEmpty()) {
      return null
    }
    assert(methodExpression is JSQualifiedExpression)
    // Both accepted callee kinds are treated as qualified expressions; the qualifier is null for
    // an unqualified call and only feeds the substitutor lookup.
    val qualifier = (methodExpression as JSQualifiedExpression).qualifier
    var items = getFunctionItemsForSymbols(elements)
    if (items.isEmpty()) {
      // The TypeScript-symbol path is tried first; the PSI path, with class-to-constructor mapping
      // for `new`, is used only when it yields nothing.
      items = getFunctionItems(methodExpression, getElementsWithConstructors(parent, elements))
    }
    // The substitutor is computed once for all items and applied both when mapping and when
    // building dedup keys.
    val typeSubstitutor = getTypeSubstitutor(methodExpression, qualifier, items)
    return deduplicateSignatures(items, typeSubstitutor, argList)
  }

  /**
   * Builds function items from the call signatures of the single TypeScript symbol shared by all [elements].
   */
  private fun getFunctionItemsForSymbols(elements: Collection<PsiElement>): List<JSFunctionItem> {
    // Empty results here send the caller to the PSI-based fallback.
    if (!elements.all { it is TSSymbolDeclaration }) {
      return emptyList()
    }
    val unique = elements.map { (it as TSSymbolDeclaration).tsSymbol }.toSet()
    if (unique.size != 1) {
      return emptyList()
    }
    val symbol = unique.first()
    val type = symbol.type
    // Only object types expose call signatures on this path.
    if (type !is TSObjectType) {
      return emptyList()
    }
    val callSignatures = type.callSignatures
    // When the symbol has exactly one PSI declaration and it is a function item, that declaration
    // backs every signature; otherwise each signature uses its own. Signatures with no PSI
    // declaration are dropped.
    val symbolDeclaration = symbol.findPsiDeclarations().singleOrNull() as? JSFunctionItem
    return callSignatures.mapNotNull {
      val declaration = it.findPsiDeclaration()
      if (declaration != null) JSFunctionItemFromTSSignature(it, symbol.escapedName, symbolDeclaration ?: declaration) else null
    }
  }

  /**
   * Collect information about declaration signature.
   *
   * @see JSParameterInfoHandler.buildSignaturePresentations
   */
  private fun doAddSignature(typedSignatures: MutableMap<String, JSFunctionType>,
                             functionItem: JSFunctionType,
                             typeSubstitutor: JSTypeSubstitutor,
                             parameterOwner: JSArgumentsHolder) {
    // The key is each parameter's rendered name and type after substitution, joined by ", " (for
    // example "a: string, b: number"). Two overloads that render identically keep only the first
    // one seen.
    val typedSignature = buildSignature(functionItem, typeSubstitutor, parameterOwner)
      .parameters.joinToString(", ") { it.getNameAndType() }

    //don't duplicate signatures for overloads with same typed signature.
    if (!typedSignatures.containsKey(typedSignature)) {
      typedSignatures.put(typedSignature, functionItem)
    }
  }

  private fun getResolvedPsiElements(methodExpression: JSExpression): Collection<PsiElement> {
    if (methodExpression is JSReferenceExpression) {
      val resolveResults = methodExpression.multiResolve(true)
      // An empty resolve result gives an empty list, which makes the caller return null.
      return if (resolveResults.isEmpty())
        emptyList()
      else
        JSResolveResult.toElements(resolveResults, false)
    }
    else if (methodExpression is JSIndexedPropertyAccessExpression) {
      val elements = ArrayList<PsiElement>()
      val indexExpression = methodExpression.indexExpression
      var propertyName: String? = null
      // A string literal index such as `obj["run"]` looks up property "run".
      if (indexExpression is JSLiteralExpression) {
        val value = indexExpression.stringValue
        if (value != null) {
          propertyName = value
        }
      }
      if (JSPsiImplUtils.isSymbolRef(indexExpression)) {
        // A symbol index such as `obj[Symbol.iterator]` uses the bracketed source text
        // "[Symbol.iterator]" as the name, replacing any literal-derived name.
        propertyName = "[" + indexExpression!!.text + "]"
      }
      if (propertyName != null) {
        var qualifierType = JSResolveUtil.getExpressionJSType(methodExpression.qualifier)
        // The qualifier type is reduced to its valuable type in the context of this access before
        // properties are looked up.
        qualifierType = JSTypeUtils.getValuableType(qualifierType, methodExpression)
        if (qualifierType != null) {
          val recordType = qualifierType.asRecordType()
          val propertySignature = recordType.findPropertySignature(propertyName)
          if (propertySignature != null) {
            var source = propertySignature.memberSource
            // Non-union sources contribute all their source elements. For a union, only a
            // composite function signature is split, and only its non-union parts contribute; any
            // other union adds nothing.
            if (!source.isUnion) {
              elements.addAll(source.allSourceElements)
            }
            else if (propertySignature is JSCompositeFunctionPropertySignatureImpl) {
              for (part in propertySignature.members) {
                source = part.memberSource
                if (!source.isUnion) {
                  elements.addAll(source.allSourceElements)
                }
              }
            }
          }
        }
      }
      return elements
    }
    else {
      // Callers reach this method only through the two handled callee kinds.
      throw UnsupportedOperationException("Expression " + methodExpression.javaClass + " is not supported")
    }
  }

  private fun deduplicateSignatures(items: List<JSFunctionItem>,
                                    typeSubstitutor: JSTypeSubstitutor,
                                    argList: JSArgumentsHolder): Sequence<JSFunctionType> {
    // Insertion order is kept, so presentations follow the order of `items`.
    val typedSignatures = LinkedHashMap<String, JSFunctionType>(items.size)
    items.forEach { functionItem ->
      mapToFunction(functionItem, typeSubstitutor).also { doAddSignature(typedSignatures, it, typeSubstitutor, argList) }
    }
    return typedSignatures.values.asSequence()
  }

  private fun getFunctionItems(methodExpression: JSExpression,
                               elements: Collection<PsiElement>): List<JSFunctionItem> {
    val items = LinkedList<JSFunctionItem>()
    for (element in elements) {
      // Proxy elements are replaced by their backing element before function items are computed.
      val newElement = if (element is TypeScriptProxyImplicitElementWithBackingItem) element.backingElement else element
      val functionItems = getFunctionItems(methodExpression, newElement)
      if (functionItems.isNotEmpty()) {
        items.addAll(functionItems)
      }
    }

    // Implicit functions from the callee are used only when no element produced any item.
    return if (items.isEmpty()) getImplicitFunctions(methodExpression) else items
  }

  private fun getTypeSubstitutor(methodExpression: JSExpression,
                                 qualifier: JSExpression?,
                                 items: List<JSFunctionItem>): JSTypeSubstitutor {
    // Only the first item decides. A TypeScript function gets a generic substitutor for the member
    // as accessed through `methodExpression`.
    val resolved = items.firstOrNull()
    if (resolved is TypeScriptFunction) {
      return TypeScriptGenericTypesEvaluator.getInstance().getTypeSubstitutorForMember(resolved, methodExpression)
    }
    // The `return` inside the inline lambdas leaves the whole method once the qualifier type has a
    // namespace-matching type. Null generic arguments fall back to the empty substitutor.
    run {
      if (qualifier != null) {
        JSResolveUtil.getExpressionJSType(qualifier)?.let { JSTypeUtils.getNamespaceMatchingType(it, false) }?.let {
          return ObjectUtils.coalesce(JSTypeWithOuterGenerics.getGenericArguments(it), JSTypeSubstitutor.EMPTY)
        }
      }
    }
    return JSTypeSubstitutor.EMPTY
  }

  /**
   * @return element constructors of the class if [parent] is a new expression.
   */
  private fun getElementsWithConstructors(parent: JSCallLikeExpression, elements: Collection<PsiElement>): Collection<PsiElement> {
    // Without a callee expression, the elements are returned unchanged.
    val methodExpression = parent.methodExpression ?: return elements
    if (parent is JSNewExpression) {
      val newElements = ArrayList<PsiElement>(elements.size)
      for (element in elements) {
        if (element is JSClass) {
          // For `new Foo(...)`, a class is replaced by its resolved ES6 constructors. Results with
          // a null element are skipped, so a class with no resolved constructor contributes
          // nothing; non-class elements pass through.
          val constructorResults = JSClassUtils.resolveES6Constructor(element, methodExpression)
          for (result in constructorResults) {
            result.element?.let { newElements.add(it) }
          }
        }
        else {
          newElements.add(element)
        }
      }
      return newElements
    }
    return elements
  }

  private fun getFunctionItems(methodExpression: JSExpression, element: PsiElement): Collection<JSFunctionItem> {
    val functionItem = calculatePossibleFunctionCarefully(element, methodExpression)
    if (functionItem is TypeScriptFunction) {
      // A TypeScript function expands to all its overload signatures.
      return TypeScriptPsiUtil.getAllOverloadSignatures(functionItem)
    }
    else
      return ContainerUtil.createMaybeSingletonList(functionItem)
  }

  fun calculatePossibleFunctionCarefully(
    @NotNull resolveResult: PsiElement,
    @Nullable methodExpression: PsiElement?): JSFunctionItem? {
    var resolveResult = resolveResult
    if (resolveResult is JSParameter) {
      // We can get here with an AMD (RequireJS) module function parameter
      val module = com.intellij.lang.javascript.frameworks.amd.JSAmdPsiUtil.findReferencedModule(resolveResult)
      if (module != null) {
        // The module found for the parameter replaces it, so the function is calculated from the
        // module instead.
        resolveResult = module
      }
    }
    return JSPsiImplUtils.calculatePossibleFunction(resolveResult, methodExpression, false)
  }

  override fun getActualParameters(arguments: JSArgumentsHolder): Array<JSExpression> = arguments.arguments

  override fun getActualParameterDelimiterType(): IElementType {
    return JSTokenTypes.COMMA
  }

  override fun getActualParametersRBraceType(): IElementType {
    // The right-parenthesis token type is returned as the closing delimiter here.
    return JSTokenTypes.RPAR
  }

  override fun getArgumentListAllowedParentClasses(): Set<Class<*>> {
    return ourArgumentListAllowedParentClassesSet
  }

  override fun getArgumentListClass(): Class<JSArgumentsHolder> {
    return JSArgumentsHolder::class.java
  }

  /**
   * Returns true if argument lists in TypeScript files should be ignored by this handler.
   */
  protected open fun skipTypeScript(): Boolean {
    // Subclasses override this to return false when they handle TypeScript argument lists.
    return true
  }
}
