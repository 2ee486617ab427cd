/*
 * Project-level service that keeps the coroutine scope it receives at construction.
 */
package com.intellij.lang.javascript.service

import com.intellij.openapi.components.Service
import kotlinx.coroutines.CoroutineScope

@Service(Service.Level.PROJECT)
internal class JSLanguageServiceService(val cs: CoroutineScope)
