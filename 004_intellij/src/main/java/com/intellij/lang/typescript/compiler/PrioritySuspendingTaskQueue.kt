/*
 * Runs suspending requests one queued task at a time, lowest priority value first, and keeps a
 * shared cache of results. A caller of request first checks the cache and runs immediate tasks
 * directly. Otherwise it enqueues an element, launches flushQueue in the given scope and suspends
 * until flushQueue lets it run. flushQueue holds a mutex, polls the lowest element, unlocks it,
 * and waits until the caller reports completion in a finally block. Queued elements whose task
 * equals the finished task then receive its non-null result without executing.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.service.withScopedServiceTraceSpan
import com.intellij.util.containers.FixedHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Collections
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext

/**
 * Capacity passed to the result cache map.
 */
private const val CACHE_SIZE = 50

class PrioritySuspendingTaskQueue(private val cs: CoroutineScope) {
  private val queue = PriorityBlockingQueue<QueueElement<*, *>>()
  private val flushMutex = Mutex()
  /**
   * Increasing sequence number stored in each queued element as a tie-break, so equal-priority
   * tasks run first come, first served.
   */
  private val order = AtomicInteger()
  /**
   * Keyed by task, so the task's equals and hashCode decide cache hits. It is synchronized because
   * concurrent requests read and write it.
   */
  private val cache = Collections.synchronizedMap(FixedHashMap<Task<*>, Any>(CACHE_SIZE))

  interface Task<ResponseT> {
    suspend fun execute(): ResponseT?
    fun isImmediate(): Boolean = false
    // Checked on a cache hit; returning false makes getFromCache evict the entry, and the request
    // computes the result again.
    fun isResponseUpToDate(cachedResponse: ResponseT): Boolean = true
  }

  abstract class TaskBase<Result>(coroutineContext: CoroutineContext) : Task<Result>, Comparable<TaskBase<*>> {
    /**
     * Read once at construction from the caller's context; with no priority element the priority
     * is 0.
     */
    private val priority: Int = coroutineContext[TaskPriorityCoroutineContextElement]?.priority ?: 0
    private val isImmediate: Boolean = coroutineContext[ImmediateTaskPriorityCoroutineContextElement.Key] != null

    override fun isImmediate(): Boolean = isImmediate
    override fun compareTo(other: TaskBase<*>): Int {
      return priority.compareTo(other.priority)
    }
  }

  private class QueueElement<TaskT, ResponseT>(
    val order: Int,
    val task: TaskT,
  ) : Comparable<QueueElement<TaskT, ResponseT>> where TaskT : Task<ResponseT>, TaskT : Comparable<TaskT> {
    /**
     * Both mutexes start locked and act as one-shot signals: flushQueue unlocks the first to let
     * the requester run, and the requester unlocks the second when it is done.
     */
    private val allowExecutionMutex = Mutex(true)
    private val executionFinishedMutex = Mutex(true)
    var calculatedResult: ResponseT? = null
    /**
     * Set by flushQueue when an equal task already finished with a non-null result; request then
     * returns it without executing.
     */
    var resultFromOtherTask: ResponseT? = null

    /**
     * For example, priorities 1 and 0 put the 0 element first; two priority-0 tasks with orders 5
     * and 7 run order 5 first.
     */
    override fun compareTo(other: QueueElement<TaskT, ResponseT>): Int {
      val taskCompareTo = task.compareTo(other.task)
      if (taskCompareTo != 0) {
        return taskCompareTo
      }
      return order.compareTo(other.order)
    }

    fun allowExecution() {
      allowExecutionMutex.unlock()
    }

    suspend fun waitForAllowExecution() {
      allowExecutionMutex.lock()
    }

    fun executionFinished(calculatedResult: ResponseT?) {
      this.calculatedResult = calculatedResult
      executionFinishedMutex.unlock()
    }

    suspend fun waitForExecutionFinished() {
      executionFinishedMutex.lock()
    }
  }

  suspend fun <TaskT, ResponseT> request(task: TaskT): ResponseT? where TaskT : Task<ResponseT>, TaskT : Comparable<TaskT> {
    return withScopedServiceTraceSpan("suspended request") {
      val cached = getFromCache<TaskT, ResponseT>(task)
      if (cached != null) {
        return@withScopedServiceTraceSpan cached
      }

      if (task.isImmediate()) {
        // immediate tasks bypass the queue
        val result = task.execute()
        if (result != null) {
          cache[task] = result
        }
        return@withScopedServiceTraceSpan result
      }

      val queueElement = QueueElement(order = order.getAndIncrement(), task)
      var calculatedResult: ResponseT? = null
      try {
        withScopedServiceTraceSpan("queue") {
          queue.add(queueElement)
          // Each enqueue launches a flush. Extra launches wait on flushMutex and then drain
          // whatever was added meanwhile, or exit on an empty queue.
          cs.launch {
            flushQueue()
          }
          queueElement.waitForAllowExecution()
        }
        val resultFromOtherTask = queueElement.resultFromOtherTask
        if (resultFromOtherTask != null) {
          return@withScopedServiceTraceSpan resultFromOtherTask
        }
        return@withScopedServiceTraceSpan withScopedServiceTraceSpan("request execution", block = PrioritySuspendingTaskQueueRequestClosure2x4(task)).also {
          calculatedResult = it
          if (calculatedResult != null) {
            cache[task] = calculatedResult
          }
        }
      }
      finally {
        // Runs on success, exception or cancellation, so a flushQueue waiting on this element
        // resumes; null is passed when nothing was computed.
        queueElement.executionFinished(calculatedResult)
      }
    }
  }

  fun dropCaches() {
    cache.clear()
  }

  private fun <TaskT, ResponseT> getFromCache(task: TaskT): ResponseT? where TaskT : Task<ResponseT>, TaskT : Comparable<TaskT> {
    // computeIfPresent removes the entry when the lambda returns null, so a stale response is
    // evicted as well as ignored.
    return cache.computeIfPresent(task) { key: Task<*>, value: Any ->
      if (task.isResponseUpToDate(value as ResponseT)) {
        value
      }
      else {
        null
      }
    } as ResponseT?
  }

  private suspend fun flushQueue() {
    flushMutex.withLock {
      var finished: QueueElement<*, *>? = null
      while (true) {
        // finished holds the element whose execution completed in the previous iteration, or null
        // on the first pass.
        if (finished != null) {
          val calculatedResult = finished.calculatedResult
          if (calculatedResult != null) {
            // hand the result to every queued element waiting for the same task
            queue.iterator().also { iterator ->
              while (iterator.hasNext()) {
                iterator.next().also {
                  @Suppress("UNCHECKED_CAST")
                  if ((it as QueueElement<*, Any>).task == finished.task) {
                    it.resultFromOtherTask = calculatedResult
                    it.allowExecution()
                    iterator.remove()
                  }
                }
              }
            }
          }
        }
        if (queue.isEmpty()) {
          break
        }
        // Takes the least element by compareTo: priority first, then arrival order.
        finished = queue.poll()

        finished.allowExecution()
        // Suspends until request's finally block reports the result, so only one queued task
        // executes at once.
        finished.waitForExecutionFinished()
      }
    }
  }
}
