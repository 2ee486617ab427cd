/*
 * Shared skip-check flag key, and attribute names that set it.
 */
@file:JvmName("JSXmlAttributePathReferenceProviderKt")

package com.intellij.lang.html.refs

import com.intellij.openapi.util.Key

val SKIP_REFERENCE_CHECK_KEY = Key.create<Boolean>("html.skip.reference.check")

val PATH_ATTRIBUTES = setOf("to", "href")
