/*
 * Turns a JSDoc comment into index data: typedefs, a class or namespace name taken from the
 * comment or the element it documents, base types, an enum base type, and implicit property
 * elements built from record types. calculate threads one namespace through the steps:
 * processClassName and then processExplicitNameAndNamespace may each replace it, and the value
 * they return decides where addBaseTypes, addEnumType and addProperties put their output. Every
 * step writes into one shared JSElementIndexingDataImpl. That object then passes through each
 * framework indexing handler in turn, and a result that is still empty is returned as null.
 */
package com.intellij.lang.javascript.psi

import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.documentation.JSDocumentationUtils
import com.intellij.lang.javascript.index.FrameworkIndexingHandler
import com.intellij.lang.javascript.index.JSSymbolUtil
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocCommentCachedData
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocCommentImpl
import com.intellij.lang.javascript.psi.stubs.JSBaseTypesIndex
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement
import com.intellij.lang.javascript.psi.stubs.impl.JSElementIndexingDataImpl
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl
import com.intellij.lang.javascript.psi.stubs.impl.JSStubIndexingUtils
import com.intellij.lang.javascript.psi.types.JSAnyType
import com.intellij.lang.javascript.psi.types.JSContext
import com.intellij.lang.javascript.psi.types.JSNamedType
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.javascript.psi.types.JSSpecialNamedTypeImpl
import com.intellij.lang.javascript.psi.types.JSTypeContext
import com.intellij.lang.javascript.psi.types.JSTypeImpl
import com.intellij.lang.javascript.psi.types.JSTypeParser
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiQualifiedReference
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.SmartList
import java.util.LinkedHashSet

/**
 * Calculator for JSDoc comments; it only produces data for holders that accepts lets through.
 */
class JSDocCommentIndexingDataCalculator : JSElementIndexingDataCalculator<JSDocCommentImpl> {


  /**
   * Only JSDocCommentImpl holders are accepted, which matches the type parameter that calculate
   * receives.
   */
  override fun accepts(indexingDataHolder: JSIndexingDataHolder): Boolean =
    indexingDataHolder is JSDocCommentImpl

  override fun calculate(dataHolder: JSDocCommentImpl): JSElementIndexingData? {
    // In TypeScript only comments with a `@typedef` tag are indexed here; the rest goes straight to the framework handlers.
    if (DialectDetector.isTypeScript(dataHolder) && !dataHolder.tags.any { tag -> tag?.name == "typedef" }) {
      // Handlers start from null here, so the result stays null unless some handler builds
      // non-empty data itself.
      return processHandlers(dataHolder, null)
    }

    val cachedData = dataHolder.cachedData
    val indexingData = JSElementIndexingDataImpl()
    val attachedElement = JSDocumentationUtils.findAttachedElementFromComment(dataHolder)

    // The namespace the documented element provides, put into the UNKNOWN type context, is the
    // starting value that the following steps may replace; for anything that is not a
    // JSElementBase it is null.
    val providedNs = if (attachedElement is JSElementBase) JSNamedTypeFactory.buildProvidedNamespace(attachedElement, true)?.copyWithTypeContext(JSTypeContext.UNKNOWN) else null

    addTypedefs(dataHolder, cachedData, indexingData)
    // Order matters: an explicit name or namespace from the doc, processed second, overrides what
    // the class tag chose, and the final value feeds the three steps after it.
    var explicitNamespace = processClassName(dataHolder, cachedData, indexingData, attachedElement, providedNs)
    explicitNamespace = processExplicitNameAndNamespace(dataHolder, cachedData, indexingData, attachedElement, explicitNamespace)
    addBaseTypes(dataHolder, cachedData, indexingData, explicitNamespace)
    addEnumType(dataHolder, cachedData, indexingData, explicitNamespace)
    addProperties(dataHolder, cachedData, indexingData, explicitNamespace)
    return processHandlers(dataHolder, indexingData)
  }

  /**
   * Returns the incoming namespace unchanged when the comment has no class name; otherwise it may
   * replace it and record a Class element.
   */
  private fun processClassName(dataHolder: JSDocCommentImpl, cachedData: JSDocCommentCachedData, indexingData: JSElementIndexingDataImpl, attachedElement: PsiElement?, _explicitNs: JSNamespace?): JSNamespace? {
    var explicitNamespace = _explicitNs
    val classNameTag = cachedData.className?.qualifiedName ?: return explicitNamespace

    // The tag's name wins unless the current namespace's qualified name ends with it; e.g. a
    // provided "a.b.Foo" with a class tag "Foo" keeps "a.b.Foo", while a provided "x.Bar" is
    // replaced by "Foo".
    val betterClassName = explicitNamespace?.qualifiedName?.let { !it.qualifiedName.endsWith(classNameTag) } ?: true
    // A Class element is added when the tag's name wins, or when no element is attached to the
    // comment.
    val createClass = attachedElement == null || betterClassName

    if (betterClassName) {
      explicitNamespace = JSNamedTypeFactory.createNamespace(cachedData.className!!, JSContext.INSTANCE, null, true)
    }

    // The non-null assertion holds: either the namespace was just created, or betterClassName is
    // false, which needs a non-null qualified name.
    val qn = explicitNamespace!!.qualifiedName

    if (createClass || qn != null) {
      // The list is created and stored on the index data first, so addImplicitNamespaces below
      // fills the list the data really holds.
      val implicitElements = indexingData.implicitElements ?: SmartList<JSImplicitElement>().also {
        indexingData.implicitElements = it
      }
      if (createClass && qn != null) {
        indexingData.addImplicitElement(JSImplicitElementImpl(JSImplicitElementImpl.Builder(qn, dataHolder)
                                                                .setType(JSImplicitElement.Type.Class)
                                                                .setProperties(JSImplicitElement.Property.MinorImportance)))
      }
      // Passes the parent of the name, e.g. "a.b" for "a.b.Foo", together with the same list to
      // addImplicitNamespaces.
      JSStubIndexingUtils.addImplicitNamespaces(qn?.parent, implicitElements, dataHolder)
    }
    return explicitNamespace
  }

  private fun processExplicitNameAndNamespace(dataHolder: JSDocCommentImpl,
                                              cachedData: JSDocCommentCachedData,
                                              indexingData: JSElementIndexingDataImpl,
                                              attachedElement: PsiElement?,
                                              _explicitNs: JSNamespace?): JSNamespace? {
    var explicitNamespace = _explicitNs
    var attachedElement1 = attachedElement
    val nameFromDoc = cachedData.explicitName
    val nsFromDoc = cachedData.namespace

    // With no explicit name in the doc, only an accurate reference expression as the attached
    // element can supply a name; otherwise the namespace passes through unchanged.
    if (nameFromDoc == null && (attachedElement1 !is JSReferenceExpression || !JSSymbolUtil.isAccurateReferenceExpression(attachedElement1))) {
      return explicitNamespace
    }

    explicitNamespace = if (nameFromDoc == null) {
      // The cast holds, because the early return above leaves only reference expressions when the
      // doc has no name.
      val name = JSSymbolUtil.getAccurateReferenceName(attachedElement1 as PsiQualifiedReference?) ?: JSQualifiedNameImpl.EMPTY
      JSNamedTypeFactory.createNamespace(name, JSContext.STATIC, null, true)
    }
    else {
      (if (nsFromDoc == null && attachedElement1 is JSExpression && attachedElement1 !is JSReferenceExpression) {
        JSSymbolUtil.evaluateNamespaceLocally(attachedElement1)
      }
      else null) ?: JSNamedTypeFactory.createNamespace(JSQualifiedNameImpl.create(nameFromDoc, nsFromDoc), JSContext.UNKNOWN, null, true)
    }


    val elementType = JSDocCommentIndexingDataCalculatorUtil.getImplicitElementType(cachedData)
    // After this, the name check below compares against the reference's parent, not against the
    // reference itself.
    if (attachedElement1 is JSReferenceExpression) {
      attachedElement1 = attachedElement1.parent
    }

    val qn = explicitNamespace.qualifiedName

    // No element is added when the named element already carries the same name, or when the name
    // is "_" with no parent.
    if (qn != null && !(attachedElement1 is JSNamedElement && qn.name == attachedElement1.name) &&
        !isPredefinedIncorrectJSDocElement(qn.name, qn.parent)) {
      indexingData.addImplicitElement(with(JSDocCommentIndexingDataCalculatorUtil) { dataHolder.buildImplicitElement(qn.name, qn.parent, elementType) })
    }
    // For namespace-typed comments that don't look like functions, the whole qualified name, not
    // just its parent, goes to addImplicitNamespaces.
    if (!cachedData.seemsToBeFunction() && elementType === JSImplicitElement.Type.Namespace) {
      val implicitElements = indexingData.implicitElements ?: SmartList<JSImplicitElement>().also {
        indexingData.implicitElements = it
      }
      JSStubIndexingUtils.addImplicitNamespaces(explicitNamespace.qualifiedName, implicitElements, dataHolder)
    }
    return explicitNamespace
  }

  // Note, that in many cases @property x and @namespace x can be equal to each other
  private fun addProperties(dataHolder: JSDocCommentImpl,
                            cachedData: JSDocCommentCachedData,
                            indexingData: JSElementIndexingDataImpl,
                            explicitNamespace: JSNamespace?) {
    val qualifiedName = explicitNamespace?.qualifiedName
    cachedData.properties?.let { properties ->

      val sameName = properties.size == 1 && qualifiedName != null && qualifiedName.name == properties.keys.firstOrNull()?.name
      // A single property whose name equals the namespace's last segment is skipped; e.g.
      // namespace "a.x" with one property "x" adds no members.
      if (!sameName) {

        // Declared properties and their optional flags are merged into one record type, whose
        // members become Property elements under the namespace.
        val propertiesType = JSTypeUtils.buildRecordTypeFromProperties(dataHolder.getProject(), properties, cachedData.optionals, JSTypeSource.EMPTY)
        if (propertiesType != null) {
          val elements = getImplicitMembersFromRecordType(dataHolder, propertiesType, explicitNamespace, dataHolder)
          indexingData.addImplicitElements(elements)
        }
      }
    }
    // The comment's own type text is parsed too, and the members of a record type found there are
    // attached to the namespace.
    explicitNamespace?.let {
      processRecordType(dataHolder, indexingData, cachedData.type, it)
    }

    // Each named typedef other than the namespace's own last segment becomes an Interface element,
    // and its record members are placed under that typedef's name.
    cachedData.typedefs.forEach { typedef ->
      val typedefName = typedef.first
      if (typedefName != qualifiedName?.name && typedefName != null) {
        val typedefQName = JSQualifiedNameImpl.fromNamepath(typedefName)
        indexingData.addImplicitElement(JSImplicitElementImpl.Builder(typedefQName, dataHolder).setType(JSImplicitElement.Type.Interface).toImplicitElement())
        processRecordType(dataHolder, indexingData, typedef.second, JSNamedTypeFactory.createNamespace(typedefQName, JSContext.UNKNOWN, null))
      }
    }

    // For parameters with options, each record-typed parameter property contributes its members
    // with no namespace, so they fall back to JSAnyType in getImplicitMembersFromRecordType.
    val parameters = cachedData.parametersWithOptions
    if (parameters != null) {
      val mergedParametersType = JSTypeUtils.buildRecordTypeFromQualifiedNames(dataHolder.getProject(), parameters, LinkedHashSet(), JSTypeSource.EMPTY)
      if (mergedParametersType != null) {
        for (member in mergedParametersType.typeMembers) {
          if (member is JSRecordType.PropertySignature) {
            val type = member.jsType
            if (type is JSRecordType) {
              val implicitElements = getImplicitMembersFromRecordType(dataHolder, type, null, dataHolder)
              if (!implicitElements.isEmpty()) {
                indexingData.addImplicitElements(implicitElements)
              }
            }
          }
        }
      }
    }
  }

  private fun addEnumType(dataHolder: JSDocCommentImpl,
                          cachedData: JSDocCommentCachedData,
                          indexingData: JSElementIndexingDataImpl,
                          explicitNamespace: JSNamespace?) {
    val typeText = cachedData.enumType

    // Needs both an enum type text and a qualified namespace name; only plain named types are
    // recorded, e.g. an enum of "number" maps the namespace's name to base type "number".
    if (typeText != null && explicitNamespace != null) {
      val qName = explicitNamespace.qualifiedName
      if (qName != null) {
        val type = JSTypeParser(dataHolder.getProject(), typeText, JSTypeSource.EMPTY).parse()
        if (type is JSTypeImpl || type is JSSpecialNamedTypeImpl) {
          indexingData.addBaseType(qName.qualifiedName, (type as JSNamedType).getTypeText(JSType.TypeTextFormat.SIMPLE))
        }
      }
    }
  }

  /**
   * Typedefs without type text are skipped; an unnamed one takes the name of the class the comment
   * applies to, and is dropped when that is null too.
   */
  private fun addTypedefs(dataHolder: JSDocCommentImpl,
                          cachedData: JSDocCommentCachedData,
                          indexingData: JSElementIndexingDataImpl) {
    for (typedef in cachedData.typedefs) {
      if (typedef.second != null) {
        var name: String? = typedef.first
        if (name == null) {
          name = dataHolder.findNameOfClassAppliedTo()
        }
        if (name != null) {
          indexingData.addTypedef(name, typedef.second)
        }
      }
    }
  }

  private fun addBaseTypes(dataHolder: JSDocCommentImpl,
                           cachedData: JSDocCommentCachedData,
                           indexingData: JSElementIndexingDataImpl,
                           explicitNamespace: JSNamespace?) {
    val baseTypes = cachedData.baseTypes
    val staticBaseTypes = cachedData.staticBaseTypes
    // Nothing to record when the comment declares neither instance nor static base types.
    if (baseTypes.isEmpty() && staticBaseTypes.isEmpty()) return

    var currentName: JSQualifiedName? = null
    // With a constructs tag the name comes from the enclosing object literal's doc comment (its
    // explicit name plus namespace) and the namespace passed in is ignored.
    if (cachedData.hasConstructsTag()) {
      // case when constructor is in comment to object literal:
      val objectLiteral = PsiTreeUtil.getParentOfType(dataHolder, JSObjectLiteralExpression::class.java)
      if (objectLiteral != null) {
        val objectDocComment = JSDocumentationUtils.findDocComment(objectLiteral)
        if (objectDocComment is JSDocComment) {
          val name = objectDocComment.explicitName
          currentName = if (name != null) JSQualifiedNameImpl.create(name, objectDocComment.namespace) else null
        }
      }
    }
    else {
      if (explicitNamespace != null) {
        currentName = explicitNamespace.qualifiedName
      }
    }
    // Instance base types are keyed by the name in the INSTANCE context and static ones in the
    // STATIC context; without a name, none are recorded.
    if (currentName != null) {
      for (baseType in baseTypes) {
        indexingData.addBaseType(JSBaseTypesIndex.serializeHierarchyElement(currentName, JSContext.INSTANCE), baseType)
      }
      for (staticBaseType in staticBaseTypes) {
        indexingData.addBaseType(JSBaseTypesIndex.serializeHierarchyElement(currentName, JSContext.STATIC), staticBaseType)
      }
    }
  }

  /**
   * True only for the bare name "_" with no namespace.
   */
  private fun isPredefinedIncorrectJSDocElement(name: String?, namespace: JSQualifiedName?): Boolean {
    return "_" == name && namespace == null
  }

  /**
   * Each handler receives the previous handler's output and may replace it, so extension order
   * decides the final value.
   */
  private fun processHandlers(
    dataHolder: JSDocCommentImpl,
    indexingData: JSElementIndexingDataImpl?,
  ): JSElementIndexingData? {
    var data = indexingData
    for (handler in FrameworkIndexingHandler.getExtensions(dataHolder)) {
      data = handler.processJSDocComment(dataHolder, data) as JSElementIndexingDataImpl?
    }
    // Empty data is turned into null, so callers never get an empty result.
    return if (data != null && !data.isEmpty) data else null
  }

  /**
   * When the parsed type has an extending type, that type is examined instead; only record types
   * yield members.
   */
  private fun processRecordType(dataHolder: JSDocCommentImpl,
                                data: JSElementIndexingDataImpl,
                                typeName: String?,
                                namespace: JSNamespace?) {
    var type: JSType? = JSTypeParser.createType(dataHolder.getProject(), typeName, JSTypeSource.EMPTY)
    if (type != null) {
      val extendingType = JSTypeUtils.getExtendingType(type)
      if (extendingType != null) {
        type = extendingType
      }
    }
    if (type is JSRecordType) {
      val implicitElements = getImplicitMembersFromRecordType(dataHolder, type, namespace, dataHolder)
      if (!implicitElements.isEmpty()) {
        data.addImplicitElements(implicitElements)
      }
    }
  }

  /**
   * Builds one Property element per property signature; other members are skipped, and without a
   * namespace the element gets JSAnyType and is marked as not explicitly namespaced.
   */
  private fun getImplicitMembersFromRecordType(dataHolder: JSDocCommentImpl, type: JSRecordType, namespace: JSNamespace?, parent: PsiElement): Collection<JSImplicitElement> {
    val elements = SmartList<JSImplicitElement>()
    for (member in type.typeMembers) {
      if (member !is JSRecordType.PropertySignature) {
        continue
      }
      val name = member.memberName
      val builder = JSImplicitElementImpl.Builder(name, parent)
        .setProperties(JSImplicitElement.Property.MinorImportance)
        .setType(JSImplicitElement.Type.Property)
        .setNamespaceExplicitlyDeclared(namespace != null)
      builder.setNamespace(namespace ?: JSAnyType.get(parent))

      var jsType: JSType? = member.jsType
      // A nested record also yields its own members under a namespace made from this property's
      // name, e.g. property "opts" in namespace "a" holding "x" produces "x" under "a.opts",
      // recursively.
      if (jsType is JSRecordType) {
        val ns = JSNamedTypeFactory.createNamespace(JSQualifiedNameImpl.create(name, namespace?.qualifiedName), JSContext.UNKNOWN, null, true)
        elements.addAll(getImplicitMembersFromRecordType(dataHolder, jsType, ns, parent))
      }

      if (jsType != null) {
        builder.setJSType(jsType)
      }
      elements.add(JSImplicitElementImpl(builder))
    }

    return elements
  }
}
