package com.intellij.lang.javascript.library.typings

/**
 * The saved state of the typings service: the version of each typings package in use, by name.
 */
data class TypeScriptExternalDefinitionsServiceState(var packages: Map<String, String> = emptyMap())
