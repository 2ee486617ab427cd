/*
 * A data-free singleton coroutine context element; code can test for it with context[Key], and
 * adding it twice keeps one entry.
 */
package com.intellij.lang.typescript.compiler

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

object ImmediateTaskPriorityCoroutineContextElement : AbstractCoroutineContextElement(Key) {
    object Key : CoroutineContext.Key<ImmediateTaskPriorityCoroutineContextElement>

    override fun toString(): String = "ImmediateTaskPriorityCoroutineContextElement"
}
