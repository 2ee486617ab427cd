/*
 * Application-level service that counts events reported while TypeScript compiler responses are
 * handled and converted. Each event method bumps an atomic counter or adds to a concurrent map or
 * set, so callers on any thread need no lock. getResponseStatistics reads the values in place,
 * while pullResponseStatistics also resets the counters and the failed-flag map so that the next
 * pull sees only new events. The unknown class and property sets are never cleared. On dispose,
 * the current totals are formatted by printTscServiceStatistics and logged if any type conversion
 * was counted.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

@Service(Service.Level.APP)
class TypeScriptCompilerServiceStatisticsCollector(val cs: CoroutineScope) : Disposable {

  private val elementTypeResponseReceived = AtomicInteger(0)
  private val typeConversionSucceeded = AtomicInteger(0)
  private val typeConversionFailed = AtomicInteger(0)
  /**
   * Kept in an AtomicReference so that pullResponseStatistics can swap in an empty map in one
   * step; keys are raw type-flag values, counted only for failed conversions.
   */
  private val failedTypeFlags = AtomicReference(ConcurrentHashMap<Int, AtomicInteger>())
  /**
   * ConcurrentHashMap key sets accept concurrent adds, and a repeated name is stored once.
   */
  private val unknownClasses = AtomicReference<MutableSet<String>>(ConcurrentHashMap.newKeySet())
  private val unknownClassProperties = AtomicReference<MutableSet<String>>(ConcurrentHashMap.newKeySet())
  private val typeConversionLogged = AtomicBoolean(false)
  private val mutuallyAssignableCacheUsed = AtomicInteger(0)
  private val mutuallyAssignableInvocationsWithNonNullResult = AtomicInteger(0)
  private val mutuallyAssignableInvocationsWithNullResult = AtomicInteger(0)

  fun elementTypeResponseReceived() {
    elementTypeResponseReceived.incrementAndGet()
  }
  
  /**
   * Counts every conversion attempt; on failure it also tallies typeFlags, e.g. two failures with
   * flags 4 leave failedTypeFlags[4] at 2.
   */
  fun typeConverted(typeFlags: Int, conversionSucceeded: Boolean) {
    if (conversionSucceeded) {
      typeConversionSucceeded.incrementAndGet()
    }
    else {
      typeConversionFailed.incrementAndGet()
      // The ConcurrentMap overload of getOrPut keeps whichever counter was inserted first, so
      // racing failures with the same flags increment one AtomicInteger.
      failedTypeFlags.get().getOrPut(typeFlags) { AtomicInteger(0) }.incrementAndGet()
    }
    // compareAndSet lets only the first call from any thread log, and the flag is never reset, so
    // the message appears at most once per service instance.
    if (typeConversionLogged.compareAndSet(false, true)) {
      TypeScriptCompilerEvaluationFacadeImpl.LOG.info("TypeScript server evaluation was used")
    }
  }
  
  fun unknownClassReceived(typeName: String) {
    unknownClasses.get().add(typeName)
  }

  fun unknownPropertyReceived(clazz: Class<*>, propertyName: String) {
    // A property x on class Foo is stored as "Foo.x".
    unknownClassProperties.get().add("${clazz.simpleName}.$propertyName")
  }

  fun mutuallyAssignableCacheUsed() {
    mutuallyAssignableCacheUsed.incrementAndGet()
  }

  fun mutuallyAssignableInvokedWithNonNullResult() {
    mutuallyAssignableInvocationsWithNonNullResult.incrementAndGet()
  }

  fun mutuallyAssignableInvokedWithNullResult() {
    mutuallyAssignableInvocationsWithNullResult.incrementAndGet()
  }

  /**
   * Reads without resetting. Failed flags are copied into plain Int values, but the unknown sets
   * are passed as the live sets, so later adds show through the returned object.
   */
  fun getResponseStatistics(): TypeScriptCompilerServiceResponseStatistics {
    return TypeScriptCompilerServiceResponseStatistics(
      elementTypeResponseReceived = elementTypeResponseReceived.get(),
      typeConversionSucceeded = typeConversionSucceeded.get(),
      typeConversionFailed = typeConversionFailed.get(),
      failedTypeFlags = failedTypeFlags.get().mapValues { it.value.get() },
      unknownClasses = unknownClasses.get(),
      unknownClassProperties = unknownClassProperties.get(),
      mutuallyAssignableCacheUsed = mutuallyAssignableCacheUsed.get(),
      mutuallyAssignableInvocationsWithNonNullResult = mutuallyAssignableInvocationsWithNonNullResult.get(),
      mutuallyAssignableInvocationsWithNullResult = mutuallyAssignableInvocationsWithNullResult.get(),
    )
  }

  /**
   * getAndSet returns each counter and zeroes it in one atomic step, and the failed-flag map is
   * replaced by a fresh one. Unknown sets are left as is, so every pull reports all names seen so
   * far.
   */
  fun pullResponseStatistics(): TypeScriptCompilerServiceResponseStatistics {
    return TypeScriptCompilerServiceResponseStatistics(
      elementTypeResponseReceived = elementTypeResponseReceived.getAndSet(0),
      typeConversionSucceeded = typeConversionSucceeded.getAndSet(0),
      typeConversionFailed = typeConversionFailed.getAndSet(0),
      failedTypeFlags = failedTypeFlags.getAndSet(ConcurrentHashMap<Int, AtomicInteger>()).mapValues { it.value.get() },
      unknownClasses = unknownClasses.get(),
      unknownClassProperties = unknownClassProperties.get(),
      mutuallyAssignableCacheUsed = mutuallyAssignableCacheUsed.getAndSet(0),
      mutuallyAssignableInvocationsWithNonNullResult = mutuallyAssignableInvocationsWithNonNullResult.getAndSet(0),
      mutuallyAssignableInvocationsWithNullResult = mutuallyAssignableInvocationsWithNullResult.getAndSet(0),
    )
  }

  override fun dispose() {
    val statistics = getResponseStatistics()
    // Counters are reset by pullResponseStatistics, so this logs only when typeConverted ran since
    // the last pull; element-type responses alone produce no log.
    if (statistics.typeConversionSucceeded > 0 || statistics.typeConversionFailed > 0) {
      val statsString = buildString {
        printTscServiceStatistics(mapOf("Totally" to statistics), this)
      }
      TypeScriptCompilerEvaluationFacadeImpl.LOG.info(statsString)
    }
  }
}
