/*
 * Deferred doc-comment insertion gets two seconds normally, ten minutes in unit-test mode.
 */
@file:JvmName("JSDocumentationCommentGeneratorKt")

package com.intellij.lang.javascript.documentation

import com.intellij.util.application
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

internal val SLOW_OPERATIONS_TIMEOUT = when {
  application.isUnitTestMode -> 10.minutes
  else -> 2.seconds
}
