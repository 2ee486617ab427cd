/*
 * Renders JavaScript and TypeScript types as declarative inlay hints, writing text, toggle buttons
 * and collapsible lists into a PresentationTreeBuilder. The entry point normalizes a type under
 * recursion protection and dispatches by kind to builders for unions and intersections, enum
 * literals, literals, arrays, named or generic classes and record types. Each nested type, such as
 * a member, parameter, element or type argument, goes back through the private typeHint. That way
 * every level is normalized and guarded against cycles. Lists with more than two items start
 * collapsed behind PLACEHOLDER_MARK.
 */
package com.intellij.lang.javascript.editing

import com.intellij.codeInsight.hints.declarative.CollapseState
import com.intellij.codeInsight.hints.declarative.CollapsiblePresentationTreeBuilder
import com.intellij.codeInsight.hints.declarative.InlayActionData
import com.intellij.codeInsight.hints.declarative.PresentationTreeBuilder
import com.intellij.codeInsight.hints.declarative.PsiPointerInlayActionPayload
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator
import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement
import com.intellij.lang.javascript.psi.types.JSAnyType
import com.intellij.lang.javascript.psi.types.JSArrayType
import com.intellij.lang.javascript.psi.types.JSCompositeTypeBaseImpl
import com.intellij.lang.javascript.psi.types.JSCompositeTypeFactory
import com.intellij.lang.javascript.psi.types.JSContextualUnionType
import com.intellij.lang.javascript.psi.types.JSEvaluableType
import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl
import com.intellij.lang.javascript.psi.types.JSLiteralType
import com.intellij.lang.javascript.psi.types.JSNamedType
import com.intellij.lang.javascript.psi.types.JSRecordTypeImpl
import com.intellij.lang.javascript.psi.types.JSResolvableType
import com.intellij.lang.javascript.psi.types.JSUnionOrIntersectionType
import com.intellij.lang.javascript.psi.types.JSWidenType
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptEnumLiteralType
import com.intellij.openapi.util.RecursionManager
import com.intellij.psi.SmartPointerManager

object JSDeclarativeTypeHintsFactory {

  /**
   * Public entry that only swaps the argument order to reach the private overload.
   */
  fun typeHint(originalType: JSType, builder: PresentationTreeBuilder) {
    typeHint(builder, originalType)
  }

  /**
   * A null type is not an error: textTypeHint renders the simple any type's text in its place.
   */
  private fun typeHint(builder: PresentationTreeBuilder, originalType: JSType?) {
    if (originalType == null) {
      textTypeHint(builder, null)
      return
    }

    // The guard is keyed by originalType, so rendering the same type again further down the stack
    // skips the block and returns null.
    val rc = RecursionManager.doPreventingRecursion(originalType, false) {
      var type = originalType
      // Evaluable types are expanded first, so optimization and dispatch see their concrete form.
      if (type is JSEvaluableType) {
        type = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(type, null)
      }
      type = JSCompositeTypeFactory.optimizeTypeIfComposite(type, JSUnionOrIntersectionType.OptimizedKind.OPTIMIZED_SIMPLE)

      // The first matching branch wins, so enum literals are handled before the general literal
      // case.
      when (type) {
        is JSUnionOrIntersectionType -> compositeTypeHint(builder, type)
        is TypeScriptEnumLiteralType -> enumLiteralTypeHint(builder, type)
        is JSLiteralType -> literalTypeHint(builder, type)
        is JSArrayType -> arrayTypeHint(builder, type)
        is JSNamedType -> classTypeHint(builder, type)
        is JSGenericTypeImpl -> classTypeHint(builder, type)
        is JSRecordTypeImpl -> recordTypeHint(builder, type)
        else -> textTypeHint(builder, type)
      }
    }
    // a recursive type is shown as a placeholder
    if (rc == null) builder.text(PLACEHOLDER_MARK)
  }

  private fun recordTypeHint(builder: PresentationTreeBuilder, recordType: JSRecordTypeImpl) {
    // Members are shown in the order set by this comparator, not in the order of typeMembers.
    val sortedMembers = recordType.typeMembers.sortedWith(JSDeclarativeTypeHintsFactoryRecordTypeHintInlinedSortedByClosure())

    // Collapsed, the whole record shows as a single "{...}" button; both braces of the expanded
    // form toggle it.
    builder.collapsibleList(
      getListCollapseState(sortedMembers.size),
      {
        toggleButton { text("{") }
        join(sortedMembers, { member ->
          when (member) {
            is JSRecordType.CallSignature -> recordTypeCallSignatureTypeHint(member)
            is JSRecordType.IndexSignature -> recordTypeIndexSignatureTypeHint(member)
            is JSRecordType.PropertySignature -> recordTypePropertySignature(member)
            else -> {}
          }
        }, { text(", ") })
        toggleButton { text("}") }
      }) { toggleButton { text("{$PLACEHOLDER_MARK}") } }
  }

  private fun CollapsiblePresentationTreeBuilder.recordTypePropertySignature(typeMember: JSRecordType.PropertySignature) {
    // For example, a const, optional member x of type number renders as "readonly x?: number".
    text((if (typeMember.isConst) "readonly " else "") + typeMember.memberName + if (typeMember.isOptional) "?: " else ": ")
    typeHint(this, typeMember.jsType)
  }

  /**
   * The index parameter is always shown as p, giving text like "[p: string]: number".
   */
  private fun CollapsiblePresentationTreeBuilder.recordTypeIndexSignatureTypeHint(typeMember: JSRecordType.IndexSignature) {
    text("[p: ")
    typeHint(this, typeMember.memberParameterType)
    text("]: ")
    typeHint(this, typeMember.memberType)
  }

  private fun CollapsiblePresentationTreeBuilder.recordTypeCallSignatureTypeHint(typeMember: JSRecordType.CallSignature) {
    val parameterTypeDecorators = typeMember.parameterTypeDecorators
    // Construct signatures differ from call signatures only by the "new " prefix.
    if (typeMember.hasNew()) {
      text("new (")
    }
    else {
      text("(")
    }
    // Each parameter renders as an optional "..." prefix, then its name, an optional "?" and its
    // inferred type.
    join(parameterTypeDecorators, { decorator: JSParameterTypeDecorator ->
      text((if (decorator.isRest) "..." else "") +
           decorator.name + (if (decorator.isOptional) "?" else "") + ": ")
      typeHint(this, decorator.inferredType)
    }, { text(", ") })
    text("): ")
    typeHint(this, typeMember.functionType.returnType)
  }

  private fun literalTypeHint(builder: PresentationTreeBuilder, type: JSLiteralType) {
    // A literal is shown as written only if it cannot widen or sits in a const context; otherwise
    // its widened type is shown.
    if (!type.allowWidening() || JSWidenType.isConstContext(type.sourceElement)) {
      textTypeHint(builder, type)
    }
    else {
      val widenType = type.widen(true)
      textTypeHint(builder, widenType)
    }
  }

  private fun compositeTypeHint(builder: PresentationTreeBuilder, type: JSUnionOrIntersectionType) {
    var types = JSCompositeTypeBaseImpl.getPresentableTypes(type, JSType.TypeTextFormat.PRESENTABLE)
    // Contextual unions are collapsed first; if only one type remains, it is rendered alone with
    // no separator.
    if (type is JSContextualUnionType) {
      types = JSCompositeTypeFactory.collapseTypesForUnion(types, type.isJavaScript)
      if (types.size == 1) {
        typeHint(builder, types[0])
        return
      }
    }

    // Types are deduplicated by their shown text, using the same widening rule as literalTypeHint.
    // For example, widenable literals 1 and 2 both key to number; distinctBy keeps the literal 1,
    // which then renders as "number".
    val distinctTypes = types.distinctBy { type1 ->
      if (type1 is JSLiteralType && type1.allowWidening() && !JSWidenType.isConstContext(type1.sourceElement)) {
        type1.widen(true).getTypeText(JSType.TypeTextFormat.PRESENTABLE)
      }
      else {
        type1.getTypeText(JSType.TypeTextFormat.PRESENTABLE)
      }
    }
    // One distinct type needs no list or separator.
    if (distinctTypes.size == 1) {
      typeHint(builder, distinctTypes[0])
      return
    }

    // A contextual union is joined with " | " even if isUnionType is false.
    val isUnion = type.isUnionType || type is JSContextualUnionType
    val separator = if (!isUnion) " & " else " | "
    // The separators are toggle buttons, so clicking any " | " or " & " collapses the list to
    // "...".
    builder.collapsibleList(getListCollapseState(distinctTypes.size), {
      join(distinctTypes,
           { typeHint(this, it) }, { toggleButton { text(separator) } })
    }) { toggleButton { text(PLACEHOLDER_MARK) } }
  }

  /**
   * For example, size 2 gives NoPreference and size 3 gives Collapsed.
   */
  private fun getListCollapseState(size: Int) = if (size <= 2) CollapseState.NoPreference else CollapseState.Collapsed

  private fun arrayTypeHint(builder: PresentationTreeBuilder, type: JSArrayType) {
    var prefixText = if (type.isReadonly) "readonly " else ""
    val nested = type.type
    // Parentheses are dropped only for named or any element types, giving "string[]" but "(a |
    // b)[]".
    val canOmitParentheses = nested is JSNamedType || nested is JSAnyType
    if (!canOmitParentheses) prefixText += "("
    val nestedPrefix = prefixText
    val nestedSuffix = if (canOmitParentheses) "[]" else ")[]"

    // nestedPrefix is empty for a non-readonly array with no parentheses, so no leading button is
    // added; the suffix button still toggles.
    builder.collapsibleList(expandedState = {
      if (nestedPrefix.isNotEmpty()) {
        toggleButton { text(nestedPrefix) }
      }
      typeHint(this, nested)
      toggleButton { text(nestedSuffix) }
    }) { toggleButton { text(PLACEHOLDER_MARK) } }
  }

  /**
   * Empty type text is replaced by "Unknown", so the hint never shows blank.
   */
  private fun textTypeHint(builder: PresentationTreeBuilder, type: JSType?) {
    val tmp = (type ?: JSAnyType.getSimple()).getTypeText(JSType.TypeTextFormat.PRESENTABLE)
    val text = if (tmp == "") "Unknown" else tmp
    builder.text(text)
  }

  private fun enumLiteralTypeHint(builder: PresentationTreeBuilder, type: TypeScriptEnumLiteralType) {
    builder.text(type.enumFieldName)
  }

  private fun classTypeHint(builder: PresentationTreeBuilder, classType: JSType) {
    // Generic arrays are rebuilt as array types and re-enter typeHint, so they render with "[]"
    // notation.
    if (classType is JSGenericTypeImpl && JSArrayType.isGenericArray(classType)) {
      typeHint(builder, JSArrayType.GenericArrayBuilder.asArrayIfGenericType(classType))
      return
    }

    // A generic type is unwrapped to its base type for resolution; the !! assumes that base is
    // present.
    val type = if (classType is JSGenericTypeImpl) classType.type!! else classType
    if (type !is JSResolvableType) {
      textTypeHint(builder, classType)
      return
    }
    val toResolve = type.resolveType()
    // Only the first declaration is used. If it is not a named qualified element, plain text is
    // shown and type arguments are not rendered separately.
    val candidate = toResolve.getDeclarations().firstOrNull()

    if (candidate is JSQualifiedNamedElement && candidate.getName() != null) {
      @Suppress("DialogTitleCapitalization")
      val navigationHandlerName = candidate.getName()!!
      val pointer = SmartPointerManager.createPointer(candidate)
      // The name carries a navigation action. It holds a smart pointer to the declaration rather
      // than the element itself.
      builder.text(navigationHandlerName, InlayActionData(PsiPointerInlayActionPayload(pointer), "psi.pointer.navigation.handler"))
    }
    else {
      textTypeHint(builder, classType)
      return
    }
    // Only generic types add an argument list; its collapsed form "<...>" is plain text, not a
    // toggle button.
    if (classType !is JSGenericTypeImpl) return
    builder.collapsibleList(expandedState = {
      toggleButton { text("<") }
      join(classType.getArguments(), { arg -> typeHint(this, arg) }, { text(", ") })
      toggleButton { text(">") }
    }) { text("<" + PLACEHOLDER_MARK + ">") }
  }

  /**
   * separator runs only between elements, so an empty list adds nothing and a single element gets
   * no separator.
   */
  private fun <T, B : PresentationTreeBuilder> B.join(elements: List<T>,
                                                      op: B.(T) -> Unit,
                                                      separator: B.() -> Unit) {
    var isFirst = true
    for (element in elements) {
      if (isFirst) {
        isFirst = false
      }
      else {
        separator(this)
      }
      op(this, element)
    }
  }

  /**
   * Shared text for both recursion cut-offs and collapsed lists.
   */
  const val PLACEHOLDER_MARK = "..."
}
