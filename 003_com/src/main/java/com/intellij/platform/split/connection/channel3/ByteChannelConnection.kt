/*
 * Wraps a ByteChannel as a two-way framed connection, where each frame on the wire is a 4-byte
 * big-endian body length followed by the body. write() encodes and sends a frame directly.
 * startReceiving() launches one IO coroutine that reads frames into unbounded queues. Before
 * start(), callers pull from those queues with receive(); after start(), forwarder coroutines
 * drain the queues into shared flows that subscribe() and onError() collect. Calls must come in
 * order: startReceiving, then receive as needed, then subscribe, then start. Small frames reuse
 * per-thread 64 KiB buffers, and the companion supplies the cached texts used in log and error
 * messages.
 */
package com.intellij.platform.split.connection.channel3

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.channel2.Connection
import com.intellij.platform.split.connection.channel.stream.frame.AckFrame
import com.intellij.platform.split.connection.channel.stream.frame.ConnectionResult
import com.intellij.platform.split.connection.channel.stream.frame.Frame
import com.intellij.platform.split.connection.channel.stream.frame.FrameFactory
import com.intellij.platform.split.connection.channel.stream.frame.UnexpectedFrameException
import com.jetbrains.rd.platform.util.readAll
import com.jetbrains.rd.platform.util.writeAll
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.threading.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.MutableSharedFlow
import java.nio.ByteBuffer
import java.nio.channels.ByteChannel
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Every coroutine this class launches itself (the reader and both forwarders) runs under this
 * lifetime; subscribers pass their own lifetimes instead.
 */
class ByteChannelConnection(
  private val lifetime: Lifetime,
  id: String,
  private val channel: ByteChannel,
) : ChannelSink, Connection {

  /**
   * Used as the prefix of every log and exception message this class produces.
   */
  override val name: String = decryptString(648145356, 648125777, 139505480890678L.toInt()) + id

  /**
   * A MutableSharedFlow() with no replay and no buffer: each emit waits until all current
   * collectors take the value, and a value emitted while nobody collects is lost.
   */
  private val frameFlow = NamedFlow<Frame>(
    decryptString(648145355, -648129890, 139505480890678L.toInt()),
    MutableSharedFlow(),
  )

  /**
   * Int.MAX_VALUE is the unlimited capacity, so the reader's send never waits for consumers, and
   * unread frames simply accumulate in memory.
   */
  private val frameQueue = NamedChannel<Frame>(
    decryptString(648145354, -648124426, 139505480890678L.toInt()),
    Channel(Int.MAX_VALUE),
  )

  private val errorFlow = NamedFlow<Throwable>(
    decryptString(648145353, 648150162, 139505480890678L.toInt()),
    MutableSharedFlow(),
  )

  /**
   * The reader sends at most one entry here, because it leaves its loop on the first exception.
   */
  private val errorQueue = NamedChannel<Throwable>(
    decryptString(648145352, -648147700, 139505480890678L.toInt()),
    Channel(Int.MAX_VALUE),
  )

  /**
   * Set once by start(); after that, frames are delivered only through the flows, and receive()
   * fails its check.
   */
  private val started = AtomicBoolean(false)

  private val isStarted: Boolean
    get() {
      return started.get()
    }

  /**
   * Set once by startReceiving(); receive() requires it, since otherwise nothing would ever fill
   * frameQueue.
   */
  private val receiving = AtomicBoolean(false)

  private val isReceiving: Boolean
    get() {
      return receiving.get()
    }

  /**
   * The queues are closed only in the reader's finally block, with no cause, so these handlers log
   * a null cause on normal shutdown.
   */
  init {
    frameQueue.channel.invokeOnClose {
      if (logger.isDebugEnabled) {
        logger.debug(name + decryptString(290693356, -290715579, 62672453480496L.toInt()) + it, null)
      }
    }

    errorQueue.channel.invokeOnClose {
      if (logger.isDebugEnabled) {
        logger.debug(name + decryptString(-2060177203, -2060164561, 115012869038098L.toInt()) + it, null)
      }
    }
  }

  override fun write(frame: Frame) {
    // Rewinding makes the whole frame buffer, from position 0 to its limit, count as the body,
    // whatever position newBuffer left it at.
    val frameBuffer: ByteBuffer = frame.newBuffer().also {
      it.rewind()
    }
    val frameBufferSize = frameBuffer.remaining()
    // For example, a 100-byte body needs a 104-byte buffer.
    val bufferSize = HEADER_SIZE + frameBufferSize

    if (logger.isTraceEnabled) {
      logger.trace(name + decryptString(-2120301175, -2120301558, 34366208005497L.toInt()) + frameBufferSize +
                   decryptString(-2120301174, 2120299421, 34366208005497L.toInt()))
    }

    // Bodies up to 65532 bytes fit the thread-local buffer (65532 + 4 = 65536); a 65533-byte body
    // gets a fresh 65537-byte buffer.
    val buffer = if (bufferSize > BUFFER_SIZE) {
      ByteBuffer.allocate(bufferSize)
    }
    else {
      // The slice shares the thread-local bytes but starts at position 0, and the limit bounds it
      // to exactly this frame, so writeAll sends nothing extra.
      writeBuffers.get().slice().also {
        it.limit(bufferSize)
      }
    }

    buffer.putInt(frameBufferSize)
    buffer.put(frameBuffer)
    // Rewinds to the header so writeAll sends the length followed by the body.
    buffer.rewind()

    // On a closed channel the frame is silently dropped after being encoded.
    if (!channel.isOpen) {
      if (logger.isTraceEnabled) {
        logger.trace(name + decryptString(-2120301173, -2120309310, 34366208005497L.toInt()))
      }
      return
    }

    val success = channel.writeAll(buffer)
    if (!success) {
      throw IllegalStateException(name + decryptString(-2120301172, -2120306886, 34366208005497L.toInt()))
    }
  }

  /**
   * The handler runs on an IO coroutine, and only for frames that pass the filter.
   */
  override fun subscribe(lifetime: Lifetime, filter: (Frame) -> Boolean, handler: (Frame) -> Unit) {
    subscribeFlow(
      lifetime = lifetime,
      flow = frameFlow,
      filter = filter,
      handler = handler,
    )
  }

  override fun onError(lifetime: Lifetime, handler: (Throwable) -> Unit) {
    subscribeFlow(
      lifetime = lifetime,
      flow = errorFlow,
      handler = handler,
    )
  }

  /**
   * The compare-and-set makes sure the forwarders are launched only once. Frames queued before
   * this call are forwarded too, but only to collectors already subscribed.
   */
  override fun start() {
    if (!started.compareAndSet(false, true)) {
      logger.warn(name + decryptString(-301412937, -301428813, 23536119373151L.toInt()))
      return
    }

    forward(
      queue = frameQueue,
      flow = frameFlow,
    )

    forward(
      queue = errorQueue,
      flow = errorFlow,
    )
  }

  /**
   * Suspends until the reader queues a frame and skips AckFrames by calling itself again. After
   * the reader closes the queue, the channel's receive throws instead of returning.
   */
  @Throws(UnexpectedFrameException::class)
  override suspend fun receive(): ConnectionResult {
    check(isReceiving) { decryptString(-1819993686, 1819968597, 114867080333633L.toInt()) }
    // Frames are forwarded to the flows once started, so direct receiving is no longer allowed.
    check(!isStarted) { decryptString(-1819993685, 1819989240, 114867080333633L.toInt()) }

    return when (val frame = frameQueue.channel.receive()) {
      is ConnectionResult -> frame.also {
        if (logger.isTraceEnabled) {
          logger.trace(name + decryptString(-1819993684, -1819994507, 114867080333633L.toInt()) + it)
        }
      }
      is AckFrame -> receive()
      else -> throw UnexpectedFrameException(ConnectionResult::class.java, frame)
    }
  }

  /**
   * The open-channel check runs before the compare-and-set, so a closed channel raises an error
   * even on a repeated call.
   */
  override fun startReceiving() {
    if (logger.isDebugEnabled) {
      logger.debug(name + decryptString(1612130815, -1612126024, 66934382475536L.toInt()), null)
    }

    if (!channel.isOpen) {
      error(name + decryptString(1612130814, -1612131643, 66934382475536L.toInt()) + channel)
    }

    if (!receiving.compareAndSet(false, true)) {
      logger.info(name + decryptString(1612130801, -1612128874, 66934382475536L.toInt()))
      return
    }

    // A null from readFrame ends the loop normally, and any exception is queued as an error
    // instead. Either way, the finally block closes both queues, which ends pending receive()
    // calls and lets the forwarders finish.
    lifetime.launch(Dispatchers.IO) {
      try {
        while (true) {
          val frame = readFrame() ?: break
          sendFrame(frame)
        }
      }
      catch (t: Throwable) {
        sendError(t)
      }
      finally {
        frameQueue.channel.close()
        errorQueue.channel.close()
      }
    }
  }

  /**
   * Not a suspend function, so the whole read runs on one thread and the thread-local buffer
   * cannot be swapped mid-read. A closed channel or a short header read returns null, which the
   * reader loop treats as the end of the stream.
   */
  private fun readFrame(): Frame? {
    val buffer = readBuffers.get().apply {
      rewind()
    }

    val headerBuffer = buffer.slice().apply {
      limit(HEADER_SIZE)
    }
    if (!channel.isOpen) {
      logger.warn(name + decryptString(-227956220, 227947868, 8649836182244L.toInt()))
      return null
    }
    val readSuccess = channel.readAll(headerBuffer)
    if (!readSuccess) {
      logger.warn(name + decryptString(-227956217, -227965664, 8649836182244L.toInt()))
      return null
    }

    // Reads the length through the base buffer, because the header slice shares its bytes. Lengths
    // are accepted only in the range 0 to MAX_FRAME_SIZE.
    val remaining = run {
      buffer.rewind()
      val size = buffer.int
      if (size < 0) {
        throw IllegalStateException(name + decryptString(-227956218, 227944123, 8649836182244L.toInt()) + size)
      }
      if (size > MAX_FRAME_SIZE) {
        throw IllegalStateException(name + decryptString(-227956223, 227935569, 8649836182244L.toInt()) + size +
                                    decryptString(-227956224, -227957015, 8649836182244L.toInt()))
      }
      size
    }

    // Bodies of up to 65536 bytes overwrite the same buffer, including the header, which has
    // already been read; a 65537-byte body gets its own allocation.
    val bufferRemaining = if (remaining <= BUFFER_SIZE) {
      buffer.apply {
        rewind()
      }
    }
    else {
      ByteBuffer.allocate(remaining)
    }

    val bodyBuffer = bufferRemaining.slice().apply {
      limit(remaining)
    }
    val bodySuccess = channel.readAll(bodyBuffer)
    check(bodySuccess) { name + decryptString(-227956222, -227960023, 8649836182244L.toInt()) + remaining }

    // Takes a fresh slice at position 0 with limit remaining, so FrameFactory sees exactly the
    // body bytes.
    val result = bufferRemaining.run {
      rewind()
      slice().apply {
        limit(remaining)
      }
    }.let {
      FrameFactory.read(it)
    }.also {
      if (logger.isTraceEnabled) {
        logger.trace(name + decryptString(-227956163, -227939855, 8649836182244L.toInt()) + it)
      }
    }

    return result
  }

  private suspend fun sendFrame(frame: Frame) {
    sendTo(frameQueue, frame)
  }

  private suspend fun sendError(t: Throwable) {
    sendTo(errorQueue, t)
  }

  /**
   * Used only from the reader coroutine. On these unlimited queues send does not wait, and it
   * throws only if the queue has already been closed.
   */
  private suspend fun <T : Any> sendTo(channel: NamedChannel<T>, entry: T) {
    if (logger.isTraceEnabled) {
      logger.trace(name + decryptString(-892664752, -892661890, 44207205717128L.toInt()) + channel.name +
                   decryptString(-892664749, 892649661, 44207205717128L.toInt()) + entry)
    }
    channel.channel.send(entry)
  }

  /**
   * The collector sees only values emitted after it starts collecting, which is why subscribing
   * after start() only logs a warning. Frames sent earlier are missed.
   */
  private fun <T : Any> subscribeFlow(
    lifetime: Lifetime,
    flow: NamedFlow<T>,
    filter: (T) -> Boolean = { true },
    handler: (T) -> Unit,
  ) {
    if (logger.isDebugEnabled) {
      logger.debug(decryptString(-1491155406, 1491161611, 104812890740456L.toInt()) + flow.name, null)
    }

    if (isStarted) {
      logger.warn(name + decryptString(-1491155403, -1491166798, 104812890740456L.toInt()))
    }

    lifetime.launch(Dispatchers.IO) {
      flow.flow.collect {
        if (filter(it)) {
          handler(it)
        }
      }
    }
  }

  /**
   * consumeEach drains the queue until it is closed. Because each emit waits for every current
   * collector, a slow handler holds back forwarding while the unlimited queue absorbs the reader's
   * output.
   */
  private fun <T : Any> forward(queue: NamedChannel<T>, flow: NamedFlow<T>) {
    lifetime.launch(Dispatchers.IO) {
      queue.channel.consumeEach {
        flow.flow.emit(it)
      }
    }
  }

  companion object {
    private val stringTable = arrayOfNulls<String>(40)

    /**
     * Caches decoded entries by the same index as stringTable, so each entry is decoded at most
     * once.
     */
    private val decodedStrings = arrayOfNulls<String>(40)

    // Unpacks the two encrypted blocks into the string table, chunk by chunk.
    init {
      var count = 0
      var block = ""
      var blockLength = block.length
      var chunkLength = 8
      var position = -1
      var mask = 124
      var lastBlock = false
      while (true) {
        position++
        stringTable[count++] = unmaskChunk(block.substring(position, position + chunkLength), mask)
        position += chunkLength
        if (position < blockLength) {
          chunkLength = block[position].code
          continue
        }
        if (lastBlock) {
          break
        }
        block = ""
        blockLength = block.length
        chunkLength = 42
        position = -1
        mask = 115
        lastBlock = true
      }
    }

    private val logger = Logger.getInstance(ByteChannelConnection::class.java)

    /**
     * Both the size of each thread-local buffer and the cutoff above which a frame gets its own
     * buffer.
     */
    private const val BUFFER_SIZE = 65536
    private const val HEADER_SIZE = 4
    private const val ZERO = 0
    /**
     * Enforced only when reading; write() sends any size.
     */
    private const val MAX_FRAME_SIZE = 300_000_000

    /**
     * Reading and writing use separate thread-local buffers, so one thread can do both without
     * overwriting the other's bytes.
     */
    private val readBuffers = ThreadLocal.withInitial {
      ByteBuffer.allocate(BUFFER_SIZE)
    }

    private val writeBuffers = ThreadLocal.withInitial {
      ByteBuffer.allocate(BUFFER_SIZE)
    }

    /**
     * XORs each character with the mask combined with a value chosen by the character's index mod
     * 7, and interns the result.
     */
    private fun unmaskChunk(chunk: String, mask: Int): String {
      val chars = chunk.toCharArray()
      for (i in chars.indices) {
        val cycle = when (i % 7) {
          0 -> 119
          1 -> 101
          2 -> 41
          3 -> 34
          4 -> 39
          5 -> 45
          else -> 121
        }
        chars[i] = (chars[i].code xor (mask xor cycle)).toChar()
      }
      return String(chars).intern()
    }

    // Decodes a string table entry on first use and caches the result.
    private fun decryptString(id: Int, seed: Int, key: Int): String {
      // The mixed value supplies two starting masks: its low byte for even-indexed characters and
      // its second byte for odd ones, each reduced by a shift taken from decodeTable. After each
      // character, its mask is rotated right by three bits and XORed with the decoded character.
      val index = (id xor key xor 0x10f9) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = stringTable[index]!!.toCharArray()
        val shift = decodeTable[chars[0].code and 0xff]
        val mixed = seed xor key
        var evenMask = (mixed and 0xff) - shift
        if (evenMask < 0) evenMask += 256
        var oddMask = ((mixed and 0xffff) ushr 8) - shift
        if (oddMask < 0) oddMask += 256
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenMask).toChar()
            evenMask = (((evenMask ushr 3) or (evenMask shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddMask).toChar()
            oddMask = (((oddMask ushr 3) or (oddMask shl 5)) xor chars[i].code) and 0xff
          }
        }
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }

    /**
     * Indexed by the low byte of an entry's first character to get the shift used in
     * decryptString.
     */
    private val decodeTable = intArrayOf(
      210, 151, 174, 10, 172, 112, 247, 91,
      68, 24, 36, 194, 140, 45, 20, 42,
      31, 160, 246, 28, 153, 191, 50, 253,
      224, 222, 120, 206, 133, 69, 93, 23,
      2, 90, 110, 158, 249, 190, 63, 137,
      159, 180, 9, 125, 79, 15, 118, 213,
      124, 62, 89, 38, 226, 228, 239, 16,
      149, 105, 184, 25, 37, 18, 227, 203,
      221, 59, 225, 81, 240, 61, 193, 56,
      178, 82, 241, 19, 66, 145, 95, 233,
      252, 128, 177, 65, 73, 200, 4, 21,
      143, 138, 49, 204, 214, 3, 170, 119,
      182, 176, 235, 136, 237, 109, 181, 0,
      29, 46, 54, 147, 53, 185, 157, 187,
      114, 40, 52, 57, 142, 117, 234, 103,
      75, 78, 94, 12, 167, 154, 171, 55,
      71, 229, 146, 202, 211, 33, 212, 188,
      205, 30, 242, 255, 152, 186, 250, 168,
      8, 74, 195, 11, 248, 35, 39, 98,
      156, 141, 111, 198, 6, 201, 220, 5,
      80, 199, 106, 126, 84, 83, 215, 232,
      244, 173, 101, 196, 87, 236, 22, 161,
      47, 92, 197, 41, 129, 175, 163, 122,
      165, 115, 58, 230, 43, 131, 189, 192,
      243, 97, 44, 144, 107, 208, 223, 113,
      70, 231, 155, 26, 218, 169, 17, 139,
      148, 216, 48, 134, 34, 32, 127, 162,
      72, 96, 219, 209, 67, 60, 123, 217,
      179, 51, 7, 1, 183, 130, 13, 254,
      77, 135, 166, 27, 164, 14, 116, 76,
      100, 150, 85, 99, 64, 88, 121, 207,
      245, 104, 238, 102, 251, 132, 108, 86,
    )
  }
}
