/*
 * Makes writes to a byte channel asynchronous: each write copies the caller's remaining bytes into
 * an unbounded queue and returns at once, while a daemon flush thread started in the constructor
 * polls that queue, sleeps for flushDelay, drains everything queued into one batch and hands it to
 * the channel's gathering write. Reads and isOpen go straight to the wrapped channel. Writers and
 * the flush thread share only the queue and the failure reference; once a failure is stored, the
 * flush loop stops and every later write rethrows it. Terminating the lifetime joins and
 * interrupts the flush thread on a pool thread.
 */
package com.intellij.platform.split.connection.channel3

import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.trace
import com.intellij.platform.split.connection.channel2.Connection
import com.intellij.util.concurrency.AppExecutorUtil
import com.jetbrains.rd.platform.util.copyRemaining
import com.jetbrains.rd.util.RdDefaultErrorLoggerHolder
import com.jetbrains.rd.util.error
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import java.nio.ByteBuffer
import java.nio.channels.ByteChannel
import java.nio.channels.ClosedByInterruptException
import java.nio.channels.ClosedChannelException
import java.nio.channels.GatheringByteChannel
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import kotlin.time.Duration
import kotlin.time.DurationUnit
import tlschannel.NeedsWriteException

/**
 * T must be both a ByteChannel and a GatheringByteChannel because the flush path writes a whole
 * batch as one array of buffers, while read and close use the plain channel API.
 */
class QueuedByteChannel<T>(
  private val lifetime: Lifetime,
  private val label: String,
  private val channel: T,
  private val flushDelay: Duration,
) : Connection, ByteChannel
  where T : ByteChannel,
        T : GatheringByteChannel {

  /**
   * All messages are sent via an unbounded queue.
   * A flush thread drains messages in batches and writes them using the scatter-gather write.
   */
  private val queue: BlockingQueue<ByteBuffer> = LinkedBlockingQueue()
  // Null while healthy; setFailure stores the first error it does not ignore. Both write and the
  // flush loop check it, so after it is set no more batches are flushed and every write throws
  // that same throwable.
  private val failure = AtomicReference<Throwable?>()

  // Every log message from this instance and its flush thread starts with this name, so it must be
  // set before the init block starts the thread.
  override val name: String = "${decryptString(822857460 + 26425, 822857460 + 20689, 76047513830368L.toInt())}$label"

  // The thread receives this before construction ends; runFlushLoop reads queue, failure, name and
  // flushDelay, which are all initialized above this block, so moving them below it would let the
  // thread see nulls.
  init {
    /* Flush thread */
    val flushThread = thread(
      isDaemon = true,
      name = "${decryptString(822857460 + 26422, 822857460 + 14022, 76047513830368L.toInt())}$label",
      priority = Thread.MAX_PRIORITY,
      block = { runFlushLoop(this) },
    )
    // Stopping the flush thread is tied to the lifetime, not to close(), which only closes the
    // wrapped channel.
    lifetime.onTerminationIfAlive {
      stopFlushThread(flushThread)
    }
  }

  override fun isOpen(): Boolean = channel.isOpen

  // Reads bypass the queue entirely, so they are not ordered against writes still waiting to be
  // flushed.
  override fun read(dst: ByteBuffer): Int {
    return channel.read(dst)
  }

  // Reports bytes accepted into the queue, not bytes written: a buffer with position 10 and limit
  // 50 returns 40 at once, and the real write happens later on the flush thread.
  override fun write(src: ByteBuffer): Int {
    val key = 125776069411839L.toInt()
    if (!channel.isOpen || lifetime.isNotAlive) {
      LOG.trace {
        "$name${decryptString(-2047837680 - 17368, 2047837680 - 643, key)}${isOpen()}" +
        "${decryptString(-2047837680 - 17365, -2047837680 - 368, key)}${lifetime.isAlive}"
      }
      throw ClosedChannelException()
    }
    // A stored flush failure surfaces here, on a later write, because the flush thread has no
    // caller to report it to.
    failure.get()?.let { t ->
      LOG.trace { "$name${decryptString(-2047837680 - 17366, 2047837680 + 21705, key)}" }
      throw t
    }
    val remaining = src.remaining()

    // Empty buffers return 0 and are never queued.
    if (remaining <= 0) return 0
    // The queued buffer is a new wrapper around copyRemaining's result, so position changes made
    // by the flush thread never touch src; put does not wait for capacity because the
    // LinkedBlockingQueue is unbounded.
    queue.put(ByteBuffer.wrap(src.copyRemaining()))

    LOG.trace {
      "$name${decryptString(-2047837680 - 17363, 2047837680 + 24006, key)}$remaining" +
      decryptString(-2047837680 - 17364, -2047837680 - 26835, key)
    }

    return remaining
  }

  // Queued buffers are not flushed first; the next batch write then fails and goes through
  // handleWriteFailure.
  override fun close() {
    val key = 18731356015498L.toInt()
    LOG.trace { "$name${decryptString(1003602990 + 31252, 1003602990 + (-19058).toChar().code, key)}" }
    channel.close()
  }

  private fun stopFlushThread(flushThread: Thread) {
    val key = 126436578077805L.toInt()
    LOG.trace { "$name${decryptString(1330884780 - (-10503).toChar().code, -1330753710 + -(-1278).toChar().code, key)}" }

    /*
    Join flushThread in background thread, to avoid blocking the calling thread.
     */
    val appExecutorService = AppExecutorUtil.getAppExecutorService()
    // Joining can take about a second, so it runs on the application pool instead of inside the
    // lifetime's termination callback.
    appExecutorService.execute {
      joinFlushThread(flushThread, this@QueuedByteChannel)
    }
  }

  /**
    Drains the queued buffers (after [firstElement], if any) and writes them until nothing remains.
   */
  private fun writeQueued(firstElement: ByteBuffer? = null) {
    // firstElement goes first because it was polled before the rest, which keeps byte order across
    // the batch.
    val key = 64770863004247L.toInt()
    val buffers = mutableListOf<ByteBuffer>()
    if (null != firstElement) {
      buffers.add(firstElement)
    }
    // drainTo takes everything queued at this moment; buffers added afterwards wait for the next
    // call.
    queue.drainTo(buffers)
    if (buffers.isEmpty()) return

    try {
      // The array holds the same buffer objects as the list, so positions advanced by the
      // gathering write are seen by the loop condition below.
      val bufferArray = buffers.toTypedArray()

      LOG.trace {
        val remaining = buffers.sumOf { it.remaining() }
        "$name${decryptString(-1538761800 + -(-13279).toChar().code, 1538761800 + (-28954).toChar().code, key)}$remaining" +
        decryptString(-1538761800 + -(-13278).toChar().code, -1538761800 + -(-21068).toChar().code, key)
      }
      // A gathering write may take only part of the batch: with three 100-byte buffers and 150
      // bytes written, the first is empty, the second has 50 left, and the loop writes again.
      while (buffers.any { it.hasRemaining() }) {
        channel.write(bufferArray)
      }
    }
    catch (e: ClosedByInterruptException) {
      handleWriteFailure(e, buffers)
    }
    catch (e: InterruptedException) {
      handleWriteFailure(e, buffers)
    }
    catch (e: ClosedChannelException) {
      handleWriteFailure(e, buffers)
    }
    catch (e: NeedsWriteException) {
      handleWriteFailure(e, buffers)
    }
    catch (t: Throwable) {
      // Only unexpected errors are stored; the channel-closing and interrupt cases above just log
      // and close, so later writes fail on the closed channel instead.
      setFailure(t)
      handleWriteFailure(t, buffers)
    }
  }

  // Logs the error, warns again if any buffer in the batch still had unsent bytes, and closes the
  // channel if it is still open so later writes throw ClosedChannelException.
  private fun handleWriteFailure(t: Throwable, buffers: List<ByteBuffer>) {
    val key = 2264134454858L.toInt()
    LOG.warn("$name${decryptString(686675730 + (-23421).toChar().code, -686675730 - 30839, key)}", t)
    when {
      buffers.any { it.hasRemaining() } ->
        LOG.warn("$name${decryptString(686675730 + (-23420).toChar().code, 686675730 + (-30156).toChar().code, key)}")
    }
    if (isOpen()) {
      LOG.info("$name${decryptString(686675730 + (-23419).toChar().code, 686675730 + 21909, key)}")
      close()
    }
  }

  private fun setFailure(t: Throwable) {
    val key = 48691903912425L.toInt()
    // A message containing this decoded text, ignoring case, is only logged and not stored, so the
    // flush loop keeps running; a null message makes the comparison false and the error is stored.
    if (t.message?.contains(decryptString(-140375970 - -(-23595).toChar().code, 140375970 - (-29091).toChar().code, key),
                            ignoreCase = true) == true) {
      LOG.warn("$name${decryptString(-140375970 - -(-23596).toChar().code, 140375970 - (-29398).toChar().code, key)}${isOpen()}")
      return
    }

    LOG.warn("$name${decryptString(-140375970 - -(-23597).toChar().code, 140375970 - (-27326).toChar().code, key)}", t)
    failure.set(t)
  }

  companion object {
    /**
     * Cycled by character index when the init block decodes chunks, so characters 0 and 7 use the
     * same mask.
     */
    private val STRING_MASKS = intArrayOf(34, 20, 5, 70, 61, 27, 71)

    /**
     * decryptString picks its starting offset from this table by the low byte of a string's first
     * character.
     */
    private val STRING_KEYS = intArrayOf(
      51, 155, 229, 26, 90, 216, 25, 54, 94, 79, 105, 101, 85, 100, 68, 181,
      92, 35, 27, 0, 16, 128, 18, 164, 173, 93, 3, 146, 211, 83, 113, 50,
      125, 126, 212, 190, 60, 141, 133, 248, 238, 66, 214, 159, 69, 86, 78, 88,
      58, 98, 230, 226, 250, 30, 118, 202, 8, 243, 32, 36, 104, 112, 207, 23,
      82, 2, 176, 62, 117, 157, 20, 150, 236, 165, 29, 64, 38, 67, 102, 131,
      249, 224, 196, 144, 53, 169, 39, 122, 231, 192, 72, 244, 13, 31, 203, 40,
      124, 65, 151, 242, 48, 11, 189, 198, 156, 1, 255, 47, 143, 80, 44, 160,
      172, 28, 34, 167, 142, 153, 135, 119, 96, 136, 9, 129, 193, 76, 204, 41,
      4, 185, 205, 37, 252, 138, 208, 170, 97, 182, 7, 232, 145, 200, 179, 95,
      228, 149, 241, 42, 81, 74, 10, 186, 245, 19, 209, 106, 215, 77, 17, 234,
      46, 163, 247, 103, 171, 158, 115, 225, 180, 110, 21, 235, 120, 43, 168, 147,
      195, 45, 121, 210, 137, 197, 191, 178, 221, 240, 139, 175, 5, 109, 130, 22,
      206, 246, 134, 6, 222, 187, 132, 49, 71, 194, 14, 33, 91, 154, 108, 199,
      161, 127, 75, 148, 116, 254, 251, 63, 61, 218, 140, 201, 239, 223, 12, 111,
      219, 99, 107, 174, 52, 57, 24, 227, 177, 220, 183, 123, 73, 217, 87, 166,
      56, 253, 55, 162, 15, 114, 152, 70, 188, 89, 237, 213, 233, 84, 59, 184,
    )

    /**
     * Filled once in the init block; decryptString indexes both arrays by the same 16-bit value.
     */
    private val ENCODED_STRINGS: Array<String?>
    private val DECODED_STRINGS: Array<String?>

    init {
      // Each chunk of the data is one string; the character in front of a chunk gives its length.
      val strings = arrayOfNulls<String>(32)
      var count = 0
      // Each triple gives the data, the length of its first chunk and the per-character key; every
      // later chunk's length is the character just before it, which is skipped.
      for ((data, firstLength, key) in arrayOf(Triple("", 8, 104), Triple("", 55, 40))) {
        var length = firstLength
        var position = 0
        while (true) {
          val chars = data.substring(position, position + length).toCharArray()
          var index = 0
          do {
            chars[index] = (chars[index].code xor (key xor STRING_MASKS[index % 7])).toChar()
            index++
          }
          while (index < chars.size)
          strings[count++] = String(chars).intern()
          position += length
          if (position >= data.length) break
          length = data[position].code
          position++
        }
      }
      ENCODED_STRINGS = strings
      DECODED_STRINGS = arrayOfNulls(32)
    }

    // Strings are kept encoded and decoded once, on first use.
    private fun decryptString(id: Int, seed: Int, key: Int): String {
      // Only the low 16 bits of id xor key xor 0x75ce select the slot, and a filled slot is
      // returned without decoding again.
      val index = (id xor key xor 0x75ce) and 0xffff
      if (DECODED_STRINGS[index] == null) {
        val chars = ENCODED_STRINGS[index]!!.toCharArray()
        val offset = STRING_KEYS[chars[0].code and 0xff]
        val mixed = seed xor key
        // Two 8-bit keys, one for even and one for odd positions, come from the low and high bytes
        // of seed xor key minus the offset, wrapped into 0..255: a low byte of 10 with offset 30
        // gives 236.
        var even = (mixed and 0xff) - offset
        if (even < 0) {
          even += 256
        }
        var odd = ((mixed and 0xffff) ushr 8) - offset
        if (odd < 0) {
          odd += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor even).toChar()
            // The key is rotated right by 3 within 8 bits (1 becomes 32) and mixed with the
            // decoded character, so each character depends on the previous one at the same parity.
            even = (((even ushr 3) or (even shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor odd).toChar()
            odd = (((odd ushr 3) or (odd shl 5)) xor chars[i].code) and 0xff
          }
        }
        DECODED_STRINGS[index] = String(chars).intern()
      }
      return DECODED_STRINGS[index]!!
    }

    private fun runFlushLoop(queuedChannel: QueuedByteChannel<*>) {
      val key = 104428752821495L.toInt()
      LOG.debug(decryptString(918014280 - (-24550).toChar().code, 918014280 - (-32021).toChar().code, key) +
                queuedChannel.label +
                decryptString(918014280 - (-24537).toChar().code, -918014280 - -(-23453).toChar().code, key))
      try {
        // The loop ends when a failure is stored or the thread is interrupted; interruption during
        // poll or sleep arrives as InterruptedException instead.
        while (queuedChannel.failure.get() == null && !Thread.currentThread().isInterrupted) {
          LOG.trace { "${queuedChannel.name}${decryptString(918014280 - (-24536).toChar().code, 918014280 - 24369, key)}" }

          // wait up to a second for something to flush
          val buffer: ByteBuffer? = queuedChannel.queue.poll(1000, TimeUnit.MILLISECONDS)

          LOG.trace {
            "${queuedChannel.name}${decryptString(918014280 - (-24539).toChar().code, -918014280 - -(-21594).toChar().code, key)}" +
            "${queuedChannel.queue.size}"
          }

          // wait for flushDelay, so that more queued buffers are drained into the same batch
          Thread.sleep(queuedChannel.flushDelay.toLong(DurationUnit.MILLISECONDS))

          queuedChannel.writeQueued(buffer)

          // consume the remaining buffers without delay until the queue is empty
          while (queuedChannel.queue.isNotEmpty()) {
            if (queuedChannel.failure.get() != null) {
              // in case of any failure, just bail out
              break
            }
            queuedChannel.writeQueued()
          }
        }
      }
      catch (e: InterruptedException) {
        LOG.debug {
          "${queuedChannel.name}${decryptString(918014280 - (-24538).toChar().code, -918014280 - -(-20546).toChar().code, key)}"
        }
      }
      catch (t: Throwable) {
        LOG.error("${queuedChannel.name}${decryptString(918014280 - (-24541).toChar().code, -918014280 - -(-22853).toChar().code, key)}" +
                  "${t.message}", t)
      }
      LOG.debug { "${queuedChannel.name}${decryptString(918014280 - (-24540).toChar().code, 918014280 - 26192, key)}" }
    }

    private fun joinFlushThread(flushThread: Thread, queuedChannel: QueuedByteChannel<*>) {
      // Waits for the flush thread, interrupts it and warns if it is still alive afterwards.
      val key = 59296143240386L.toInt()
      val errorLogger = RdDefaultErrorLoggerHolder.getDefaultErrorLogger()
      try {
        // The first join lets the loop leave by itself, for example after a failure; the interrupt
        // then wakes a blocked poll or sleep, and the second join waits for it to finish.
        flushThread.join(/* millis = */ 500)
        flushThread.interrupt()
        flushThread.join(/* millis = */ 500)
        if (flushThread.isAlive) {
          LOG.warn("${queuedChannel.name}${decryptString(-175240590 - 29024, -175240590 - 14136, key)}")
        }
      }
      catch (e: Throwable) {
        val errorMessage = "${e.javaClass.name} ${e.message}"
        // Errors are reported through the default error logger instead of thrown, because nothing
        // waits on this pool task.
        errorLogger.error(decryptString(-175240590 - 29023, -175240590 - 16734, key) + errorMessage, e)
      }
    }
  }
}
