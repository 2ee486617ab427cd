/*
 * Builds the implicit index element that a JSDoc comment describes, using the comment's cached
 * data. The public extension picks an element kind from the cached flags and passes it, with the
 * cached namespace, to the internal builder. The builder sets the namespace, the access type and
 * the kind. It then adds a JS type parsed from the doc text and, for function-like comments, a
 * parameter list.
 */
package com.intellij.lang.javascript.psi

import com.intellij.lang.javascript.psi.impl.JSUseScopeProvider
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocCommentCachedData
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocCommentImpl
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitParameterStructure
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.javascript.psi.types.JSParameterTypeDecoratorImpl
import com.intellij.lang.javascript.psi.types.JSTypeContext
import com.intellij.lang.javascript.psi.types.JSTypeParser
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory

object JSDocCommentIndexingDataCalculatorUtil {
  @JvmStatic
  fun JSDocCommentImpl.buildImplicitElement(name: String): JSImplicitElement {
    val cachedData = cachedData
    return buildImplicitElement(name, cachedData.namespace, getImplicitElementType(cachedData))
  }

  /**
   * Checks run in priority order: interface, explicit class, namespace tag, then member versus
   * free. So a comment flagged both as interface and as function-like still yields Interface, and
   * a member that seems to be a function yields Method rather than Function.
   */
  internal fun getImplicitElementType(cachedData: JSDocCommentCachedData): JSImplicitElement.Type {
    return if (cachedData.isInterface) {
      JSImplicitElement.Type.Interface
    } else if (cachedData.isClassExplicitly) {
      JSImplicitElement.Type.Class
    } else if (cachedData.hasNamespaceTag()) {
      JSImplicitElement.Type.Namespace
    } else if (cachedData.isMember) {
      if (cachedData.seemsToBeFunction()) {
        JSImplicitElement.Type.Method
      } else {
        JSImplicitElement.Type.Property
      }
    } else if (cachedData.seemsToBeFunction()) {
      JSImplicitElement.Type.Function
    } else {
      JSImplicitElement.Type.Variable
    }
  }

  internal fun JSDocCommentImpl.buildImplicitElement(name: String, namespace: JSQualifiedName?, elementType: JSImplicitElement.Type): JSImplicitElement {
    val cachedData = cachedData
    val builder = JSImplicitElementImpl.Builder(name, this)
      .setNamespace(JSNamedTypeFactory.createNamespace(namespace, JSTypeSourceFactory.empty(JSTypeSource.SourceLanguage.JS, true), JSTypeContext.fromJSContext(cachedData.context, false), false))
    // A member comment with no namespace of its own that sits inside a lexical scope is marked as
    // having an implicit namespace.
    if (namespace == null && cachedData.isMember && JSUseScopeProvider.getLexicalScope(this) != null) {
      builder.setNamespaceExplicitlyDeclared(false)
    }
    if (cachedData.accessType != null) {
      builder.setAccessType(cachedData.accessType)
    }

    if (cachedData.seemsToBeFunction()) {
      // Any function-like comment is indexed with the passed elementType and its return type.
      builder.setType(elementType).setJSType(JSTypeParser.createTypeFromJSDoc(project, cachedData.returnType, JSTypeSource.EMPTY))

      val preparedParameters = cachedData.parameters
      if (preparedParameters != null) {
        val parameters = mutableListOf<JSImplicitParameterStructure>()
        for (pair in preparedParameters) {
          // A parameter whose type text does not parse falls back to the empty decorator, so it is
          // still listed with a null type text and is neither optional nor rest.
          val decorator = JSTypeParser.createParameterType(project, pair.second, JSTypeSource.EXPLICITLY_DECLARED) ?: JSParameterTypeDecoratorImpl.EMPTY
          val type = decorator.simpleType
          val typeText = type?.getTypeText(JSType.TypeTextFormat.SIMPLE)
          val structure = JSImplicitParameterStructure(pair.first, typeText, decorator.isOptional, decorator.isRest, true)
          parameters.add(structure)
        }

        builder.setParameters(parameters)
      }
    } else {
      // For non-function comments the JS type is parsed from the cached type text instead.
      builder.setType(elementType).setJSType(JSTypeParser.createTypeFromJSDoc(project, cachedData.type, JSTypeSource.EMPTY))
    }

    return builder.toImplicitElement()
  }
}
