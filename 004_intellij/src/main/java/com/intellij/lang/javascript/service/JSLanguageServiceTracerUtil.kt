/*
 * Wraps JavaScript language service work in OpenTelemetry spans named after the calling class and
 * the operation. Every span comes from serviceTraceSpanBuilder. It parents the span on the span
 * found in the current thread context, or on an explicit parent if one is given. The wrappers
 * differ in how the span becomes current and when it ends: suspending code carries it in the
 * coroutine context, blocking code uses makeCurrent, and futures keep it open until they complete.
 * Cancellation never sets an error status.
 */
package com.intellij.lang.javascript.service

import com.intellij.concurrency.ThreadContext
import com.intellij.platform.diagnostic.telemetry.IJTracer
import com.intellij.platform.diagnostic.telemetry.Scope
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import io.opentelemetry.api.trace.Span
import io.opentelemetry.api.trace.SpanBuilder
import io.opentelemetry.api.trace.StatusCode
import io.opentelemetry.context.Context
import io.opentelemetry.extension.kotlin.asContextElement
import io.opentelemetry.extension.kotlin.getOpenTelemetryContext
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus

// Server lifecycle spans are created only when this system property is set to "true"
private val CREATE_SERVER_LIFECYCLE_SPAN =
  System.getProperty("idea.diagnostic.opentelemetry.js-server-lifecycle-span") == "true"

@ApiStatus.Internal
val JS_LANG_SERVICE_TRACER: IJTracer = TelemetryManager.getInstance().getTracer(Scope("JS Language Service", null, true))
@ApiStatus.Internal
suspend fun <T> Any.withScopedServiceTraceSpan(name: String, parent: Span? = null, block: suspend (Span) -> T): T {
  val span = serviceTraceSpanBuilder(this.javaClass, name, parent).startSpan()
  return try {
    val context = Context.current().with(span)
    // Adding the span to the coroutine context keeps it current inside block, even across
    // suspension points and thread switches.
    withContext(currentCoroutineContext() + context.asContextElement()) {
      block(span)
    }
  }
  catch (t: Throwable) {
    // Cancellation is a normal coroutine outcome, so only other throwables set the error status;
    // the throwable is rethrown in both cases.
    if (t !is kotlinx.coroutines.CancellationException) {
      span.setStatus(StatusCode.ERROR)
    }
    throw t
  }
  finally {
    span.end()
  }
}

suspend fun <T> withScopedParentTraceSpan(parent: Span, operation: suspend () -> T): T {
  val context = Context.current().with(parent)
  return withContext(currentCoroutineContext() + context.asContextElement()) {
    operation()
  }
}

@ApiStatus.Internal
fun <T> Any.withServiceTraceSpan(name: String, parent: Span? = null, operation: () -> T): T {
  val span = serviceTraceSpanBuilder(this.javaClass, name, parent).startSpan()
  return try {
    // makeCurrent makes the span current on this thread until use closes the returned scope.
    span.makeCurrent().use {
      operation()
    }
  }
  catch (t: kotlinx.coroutines.CancellationException) {
    throw t
  }
  catch (t: Throwable) {
    span.setStatus(StatusCode.ERROR)
    throw t
  }
  finally {
    span.end()
  }
}

fun <R, T : CompletableFuture<R>> Any.futureWithServiceTraceSpan(name: String, parent: Span? = null, operation: () -> T?): T? {
  val span = serviceTraceSpanBuilder(javaClass, name, parent).startSpan()
  try {
    span.makeCurrent().use {
      val result = operation()
      if (result != null) {
        // The span ends when the future completes, normally or exceptionally, not when operation
        // returns; a null result ends the span at once.
        result.whenComplete { _, _ ->
          span.end()
        }
      }
      else {
        span.end()
      }
      return result
    }
  }
  catch (t: Throwable) {
    // If operation throws, there is no future to end the span later, so it is ended here.
    span.end()
    throw t
  }
}

fun createServerLifecycleSpanIfNeeded(clazz: Class<*>, name: String): Span? {
  return if (CREATE_SERVER_LIFECYCLE_SPAN) {
    // setNoParent starts a new root trace, independent of any span active at the call.
    serviceTraceSpanBuilder(clazz, name).setNoParent().startSpan()
  } else {
    null
  }
}

fun serviceTraceSpanBuilder(clazz: Class<*>, name: String): SpanBuilder {
  // For example, a class named FooServiceImpl yields span names like "FooService: name".
  val className = clazz.simpleName.removeSuffix("Impl")
  val result = JS_LANG_SERVICE_TRACER.spanBuilder("$className: $name")
  // Without an active span in the thread context, the builder keeps its default parent.
  Span.fromContextOrNull(ThreadContext.currentThreadContext().getOpenTelemetryContext())?.let {
    result.setParent(Context.current().with(it))
  }
  return result
}

fun serviceTraceSpanBuilder(clazz: Class<*>, name: String, parent: Span?): SpanBuilder {
  return serviceTraceSpanBuilder(clazz, name).let {
    // An explicit parent replaces the one taken from the thread context.
    if (parent != null) {
      it.setParent(Context.current().with(parent))
    } else it
  }
}
