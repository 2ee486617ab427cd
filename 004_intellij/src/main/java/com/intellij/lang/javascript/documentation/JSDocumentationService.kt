/*
 * Service whose injected coroutine scope runs deferred doc-comment insertions.
 */
package com.intellij.lang.javascript.documentation

import com.intellij.openapi.components.Service
import kotlinx.coroutines.CoroutineScope

@Service
class JSDocumentationService(val cs: CoroutineScope)
