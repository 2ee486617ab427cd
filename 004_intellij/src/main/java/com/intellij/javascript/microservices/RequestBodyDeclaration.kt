/*
 * Pairs a detected URL path reference with extra schema context strings.
 */
package com.intellij.javascript.microservices

import com.intellij.microservices.url.references.UrlPathReference

data class RequestBodyDeclaration(val urlPathReference: UrlPathReference, val additionalSchemaContext: List<String>)
