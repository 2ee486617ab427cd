/*
 * Shared package-level values: a logger named after the external definitions service, and a state
 * holding an empty map.
 */
package com.intellij.lang.javascript.library.typings

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger

internal val LOG: Logger = logger<TypeScriptExternalDefinitionsService>()

internal val EMPTY_STATE = TypeScriptExternalDefinitionsServiceState(emptyMap())
