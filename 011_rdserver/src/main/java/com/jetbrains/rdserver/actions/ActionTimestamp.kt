package com.jetbrains.rdserver.actions

import com.jetbrains.rd.ide.model.ActionTimestampModel

/** The data key that a kind of timestamp gives its data under. */
class ActionTimestampKey<TTimestamp : ActionTimestamp<TModel>, TModel : ActionTimestampModel>(val dataId: String)

/**
 * What an action that a client fired rests on, as the client named it in [model]: the host resolves it to [data]
 * when the action asks for the data key of [key].
 */
abstract class ActionTimestamp<TModel : ActionTimestampModel>(val key: ActionTimestampKey<*, TModel>, val model: TModel) {
  abstract val data: Any?

  /** [data], resolved with this timestamp as the one in flow. */
  fun resolve(): Any? {
    // The outer timestamp is kept so that nested resolves restore it.
    val previous = inFlow.get()
    inFlow.set(this)
    try {
      return data
    }
    finally {
      // This runs even when data throws, so a failure never leaves this timestamp in flow.
      inFlow.set(previous)
    }
  }

  companion object {
    /**
     * Each thread has its own slot, so a resolve on one thread is never seen by another.
     */
    private val inFlow = ThreadLocal<ActionTimestamp<*>?>()

    /** The timestamp whose data is being resolved on this thread, or null outside such a resolution. */
    fun flowGuard(): ActionTimestamp<*>? = inFlow.get()
  }
}
