/*
 * Finds the TypeScript type for an HTML tag name by looking the tag up as a property of the
 * tag-name map types, and adds undefined to the types of optional properties.
 * getHtmlElementClassType tries the standard map first, then the deprecated map, and falls back to
 * the plain HTMLElement type. Each lookup goes through getPropertyTypeFromNamespace, which builds
 * the named map type and reads one property signature from it. A type evaluation location must be
 * set before an element type is requested.
 */
package com.intellij.javascript.web.js

import com.intellij.lang.javascript.evaluation.JSTypeEvaluationLocationProvider
import com.intellij.lang.javascript.psi.JSRecordType
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.types.JSContext
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil
import com.intellij.openapi.util.text.StringUtil
import org.jetbrains.annotations.NonNls

object WebJSTypesUtil {

  private const val HTML_ELEMENT_TAG_NAME_MAP_CLASS_NAME: String = "HTMLElementTagNameMap"
  private const val HTML_ELEMENT_TAG_NAME_MAP_CLASS_NAME_DEPRECATED: String = "HTMLElementDeprecatedTagNameMap"
  private const val HTML_ELEMENT_CLASS_NAME: String = "HTMLElement"

  @JvmStatic
  @NonNls
  fun getHtmlElementClassType(typeSource: JSTypeSource, @NonNls tagName: String): JSType {
    // Fails at once when no evaluation location is set, before any named type is created.
    JSTypeEvaluationLocationProvider.assertLocationIsSet()
    // For example, tag "DIV" is looked up as "div". If neither map has that property, the result
    // is the generic HTMLElement type, so this method never returns null.
    val propertyTypeFromNamespace = getPropertyTypeFromNamespace(HTML_ELEMENT_TAG_NAME_MAP_CLASS_NAME, typeSource, tagName)
                                    ?: getPropertyTypeFromNamespace(HTML_ELEMENT_TAG_NAME_MAP_CLASS_NAME_DEPRECATED, typeSource, tagName)
                                    ?: JSNamedTypeFactory.createType(HTML_ELEMENT_CLASS_NAME, typeSource, JSContext.INSTANCE)
    return propertyTypeFromNamespace
  }

  fun JSType.wrapWithUndefinedIfOptional(property: JSRecordType.PropertySignature): JSType {
    // A non-optional property returns the receiver unchanged. The non-null assertion throws if
    // wrapWithUndefined returns null.
    val type = if (property.isOptional) JSTypeGuardUtil.wrapWithUndefined(this, null)!! else this
    return type
  }

  private fun getPropertyTypeFromNamespace(
    mapClass: String,
    typeSource: JSTypeSource,
    tagName: String,
  ): JSType? {
    // Returns null when the map has no property for the lowercased tag, which lets the caller try
    // the next map. A found type is given the caller's typeSource.
    return JSNamedTypeFactory.createType(mapClass, typeSource, JSContext.INSTANCE)
      .asRecordType()
      .findPropertySignature(StringUtil.toLowerCase(tagName))
      ?.jsType
      ?.withNewSource(typeSource)
  }
}
