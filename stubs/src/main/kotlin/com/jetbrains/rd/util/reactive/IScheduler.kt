// Stand-in for the rd protocol library: runs queued actions on its own thread or threads.
package com.jetbrains.rd.util.reactive

interface IScheduler {
  fun queue(action: () -> Unit)
}
