/*
 * Runs the client side of one QUIC connection to a single peer over a shared datagram socket,
 * using the quiche library through JNA. The constructor converts both addresses, subscribes to
 * datagrams from the peer, creates the quiche connection and starts one worker thread that owns it
 * until that thread exits. Other threads reach the worker only through queues: incoming datagrams,
 * outgoing stream data and wakeup tokens go in, and received stream payloads come out. Each loop
 * pass waits for a wakeup or quiche's timer, feeds in datagrams, advances the connection state,
 * reads streams, writes queued data to stream 4 and flushes outgoing packets. Connection state
 * lives in a LockedProperty that both the worker and the lifetime's termination handler update.
 */
package com.intellij.platform.split.connection.network.quic

import com.intellij.openapi.diagnostic.trace
import com.intellij.platform.split.connection.channel.ConnectionState
import com.intellij.platform.split.connection.channel.ConnectionStates
import com.intellij.platform.split.connection.channel.ConnectionFailure
import com.intellij.platform.split.connection.channel.FailedValue
import com.intellij.platform.split.connection.channel.LockedProperty
import com.intellij.platform.split.connection.channel.UnsetValue
import com.intellij.platform.split.connection.network.IDatagramSocketWrapper
import com.intellij.platform.split.connection.network.quic.QuicheCommon.assertQuicheError
import com.intellij.platform.split.connection.network.quic.QuicheCommon.getQuicheErrorName
import com.intellij.platform.split.connection.network.quic.QuicheCommon.isQuicheErrDone
import com.intellij.platform.split.connection.network.quic.QuicheCommon.toBoolean
import com.intellij.platform.split.connection.network.quic.QuicheCommon.toByte
import com.intellij.platform.split.connection.network.quic.QuicheCommon.toNativeSize
import com.jetbrains.quiche.stubs.quiche_recv_info
import com.jetbrains.quiche.stubs.quiche_send_info
import com.jetbrains.rd.platform.codeWithMe.util.ThreadUtil
import com.jetbrains.rd.util.Maybe
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.adviseWithPrev
import com.jetbrains.rd.util.string.printToString
import com.ochafik.lang.jnaerator.runtime.NativeSize
import com.sun.jna.Memory
import com.sun.jna.Pointer
import com.sun.jna.ptr.LongByReference
import com.sun.jna.ptr.PointerByReference
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.BlockingDeque
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.random.Random

class QuicClientStreamTransport(private val lifetime: Lifetime,
                                private val localSocket: IDatagramSocketWrapper,
                                private val peer: InetSocketAddress,
                                private val hostName: String,
                                private val idleTimeout: Duration) : QuicStreamTransport() {
  /**
   * A fixed decoded prefix followed by the peer address; it starts almost every log line below, so
   * log lines from several transports can be told apart.
   */
  override val name: String = decryptString(-2098168560 + 45230, -2098168560 + 55966, 24419085924020L.toInt()) + peer

  /**
   * Native quiche connection handle, created once in init and freed only in the worker thread's
   * finally block, so no call may use it after the worker exits.
   */
  private val connection: PointerByReference
  /**
   * Starts as UnsetValue, becomes ConnectionStates once quiche reports the handshake done, and
   * ends as FailedValue or ConnectionFailure.
   */
  private val myConnectionState: LockedProperty = LockedProperty()
  override fun getConnected(): LockedProperty = myConnectionState

  /**
   * Filled on the socket's callback thread with the sender and payload, and drained only by the
   * worker thread at the start of each pass.
   */
  private val socketReceivedDatagrams: LinkedBlockingQueue<Pair<InetSocketAddress, ByteArray>> = LinkedBlockingQueue()

  /**
   * Receives one copied byte array per successful stream read; nothing in this class takes from
   * it.
   */
  private val receivedQueue: BlockingDeque<ByteArray> = LinkedBlockingDeque()
  override fun getReceivedQueue(): BlockingDeque<ByteArray> = receivedQueue

  /**
   * Data waiting to be written to the stream; the worker re-inserts unsent remainders at the front
   * so byte order is kept.
   */
  private val toSendQueue: BlockingDeque<ByteArray> = LinkedBlockingDeque()
  override fun getToSendQueue(): BlockingDeque<ByteArray> = toSendQueue

  /**
   * Only the presence of a token matters: any add ends the worker's timed poll early, and the
   * Boolean value is never read.
   */
  private val wakeupQueue: BlockingDeque<Boolean> = LinkedBlockingDeque()
  override fun getWakeupQueue(): BlockingDeque<Boolean> = wakeupQueue

  /**
   * Both addresses are converted once here and reused for quiche_connect and for every
   * quiche_recv_info built in the loop.
   */
  private val localSockAddress : SockAddrI
  private val peerSockAddr : SockAddrI

  init {
    localSockAddress = localSocket.getLocalAddress()!!.getQuicheSockAddr()
    peerSockAddr = peer.getQuicheSockAddr()

    // Logs every transition, with the previous state when there is one.
    myConnectionState.adviseWithPrev(lifetime) { previous: Maybe<ConnectionState>, current: ConnectionState ->
      logger.info(describeStateChange(previous.asNullable, current))
    }

    // Only datagrams whose source is the peer reach the connection; each one is queued and a
    // wakeup token added so the worker handles it without waiting for the timer.
    localSocket.adviseOnSpecificAddressPackets(lifetime, peer) {
      logger.trace {
        name + decryptString(-1679399910 + 59593, 1679399910 - 44156, 34512677853146L.toInt()) + peer.printToString() +
        decryptString(-1679399910 + 59592, 1679399910 - 55124, 34512677853146L.toInt()) + it.size
      }
      socketReceivedDatagrams.add(peer to it)
      wakeupQueue.add(true)
    }
    // Datagrams from any other address are logged at trace level and otherwise dropped.
    localSocket.adviseOnRemainingPackets(lifetime) { hostAndPort: InetSocketAddress, data: ByteArray ->
      logger.trace {
        name + decryptString(-2107212390 + 33896, -2107212390 + 42597, 48646987389239L.toInt()) + hostAndPort.printToString() +
        decryptString(-2107212390 + 33909, 2107212390 - 63463, 48646987389239L.toInt()) + data.size
      }
    }

    // A token queued before the thread starts makes the first poll return at once, so the packets
    // quiche produces right after connecting are sent without waiting for a timeout.
    wakeupQueue.add(true)
    connection = quicConnection()
    val key = 24419085924020L.toInt()
    logger.trace { name + decryptString(-2098168560 + 45229, 2098168560 - 36517, key) }

    // The daemon thread with priority 10 runs the whole connection loop; it is the only thread
    // that calls quiche on this connection.
    val receivingThread = thread(start = true, isDaemon = true, name = decryptString(-2098168560 + 45228, 2098168560 - 64495, key) + peer,
                                 priority = 10) {
      quicThread()
    }

    // On termination the worker is joined first and only then is FailedValue tried, so the state
    // change does not race with the worker's own final state.
    lifetime.onTermination {
      logger.trace { name + decryptString(652466460 + 60510, -652466460 - 47368, 76120357920334L.toInt()) }
      ThreadUtil.gracefullyJoinThread(receivingThread)
      myConnectionState.trySet(FailedValue)
    }
  }

  /**
   * Creates and configures the quiche connection, then returns the resulting connection pointer or throws an exception.
   */
  private fun quicConnection(): PointerByReference {
    val key = 140522818318064L.toInt()
    // A random 16-byte source connection id for this client.
    val scid = Random.nextBytes(16) // quic src id
    val config = QuicheConfig()

    config.setCommonSensibleOptions(idleTimeout)
    config.setSupportedProtocols(decryptString(78379860 - 50525, 78379860 - 60368, key),
                                 decryptString(78379860 - 50526, -78379860 + 50071, key))

    // hostName is passed as quiche's server name for the TLS handshake; the returned handle is
    // kept in the connection field.
    val connection =
      Quiche.library.quiche_connect(this.hostName,
                                    scid, NativeSize(scid.size.toLong()),
                                    localSockAddress.getQuicheSockAddr(), localSockAddress.getNativeSize(),
                                    peerSockAddr.getQuicheSockAddr(), peerSockAddr.getNativeSize(),
                                    config.pointer)
    return connection
  }


  private fun quicThread() {
    val key = 68645106537448L.toInt()

    // Native block that backs the quiche_send_info struct reused by every quiche_conn_send call;
    // it is cleared in the finally block.
    val out= Memory(512);

    try {
      // One 64 KiB buffer is shared by stream reads and packet sends; both copy out exactly the
      // returned length before the buffer is reused.
      val outputBuffer: ByteBuffer = ByteBuffer.allocate(65536)

      // One-byte out parameter that quiche_conn_stream_recv sets when the stream's final data has
      // been read.
      val fin: ByteBuffer = ByteBuffer.allocate(1)

      logger.info(name + decryptString(-1355788080 + 30748, -1355788080 + 23145, key))
      mainLoop@ while (LockedProperty.isActive(myConnectionState)) {

        // Timeout reported by the Quiche connection.
        var timeout: Long = Quiche.library.quiche_conn_timeout_as_nanos(connection)
        if (logger.isTraceEnabled) {
          val msTimeout: Long = Quiche.library.quiche_conn_timeout_as_millis(connection)
          logger.trace(name + decryptString(-1355788080 + 30747, 1355788080 - 23148, key) + msTimeout +
                       decryptString(-1355788080 + 30746, 1355788080 - 30059, key))
        }
        // A timeout that reads as negative in a signed Long, such as an unsigned maximum meaning
        // no timer, becomes 1_000_000_000 ns, so the worker wakes at least once per second.
        if (timeout < 0) timeout = 1_000_000_000
          // Wait for timeout or until datagram is received

        wakeupQueue.poll(timeout, TimeUnit.NANOSECONDS)

        // The wait can end because of a token, the timer, or the lifetime ending; this check lets
        // termination stop the loop before any more quiche calls.
        if (lifetime.isNotAlive || !LockedProperty.isActive(myConnectionState)) {
          logger.info(name + decryptString(-1355788080 + 30745, 1355788080 - 16246, key) + myConnectionState.value +
                      decryptString(-1355788080 + 30744, 1355788080 - 37791, key) + lifetime.isAlive)
          break
        }

        while (true) {
          val receiveResult = socketReceivedDatagrams.poll()
          if (receiveResult == null) break
          val data = receiveResult.second
          if (logger.isTraceEnabled) {
            val quicLength = data.size.toNativeSize()
            logger.trace(name + decryptString(-1355788080 + 30759, 1355788080 - 27428, key) + receiveResult.first.printToString() +
                         decryptString(-1355788080 + 30758, -1355788080 + 28732, key) + quicLength)
          }

          // Every datagram is described as coming from the peer to the local address, matching the
          // filter used in init.
          val recvInfo =
            quiche_recv_info(

            peerSockAddr.getQuicheSockAddr(), peerSockAddr.size(),
            localSockAddress.getQuicheSockAddr(), localSockAddress.size()
          )

          // A failing result goes to assertQuicheError; any exception it raises reaches the outer
          // Throwable handler, which records ConnectionFailure and frees the connection.
          val doneLength = Quiche.library.quiche_conn_recv(connection, ByteBuffer.wrap(data), data.size.toNativeSize(), recvInfo).toLong()
          assertQuicheError(decryptString(-1355788080 + 30757, -1355788080 + 29394, key), doneLength)
        }

        // Called on every pass, whether the wait ended by the timer or by a wakeup.
        Quiche.library.quiche_conn_on_timeout(connection)

        // The handshake result is checked only while no state has been set, so ConnectionStates is
        // set at most once from here.
        if (myConnectionState.value == UnsetValue) {
          val isEstablished = Quiche.library.quiche_conn_is_established(connection).toBoolean()
          logger.trace { name + decryptString(-1355788080 + 30756, -1355788080 + 16282, key) + isEstablished }
          if (isEstablished) {
            myConnectionState.set(ConnectionStates)
          }
        }

        val isClosed = Quiche.library.quiche_conn_is_closed(connection).toBoolean()
        if (isClosed) {
          val value = myConnectionState.value
          when {
            //we have connected before and sorrow happened
            value == ConnectionStates -> {
              myConnectionState.set(FailedValue)
              break
            }
            //we have not connected
            value == UnsetValue -> {
              myConnectionState.set(ConnectionFailure(QuicTimeoutException(decryptString(-1355788080 + 30755, 1355788080 - 37281, key))))
              break
            }
            else -> {
            }
          }
        }

        // Streams are read only after the connection is marked connected, even if quiche would
        // already accept early data.
        if (LockedProperty.isConnected(myConnectionState)) {
          // Iterate over all readable streams and queue the received data.
          val iter = Quiche.library.quiche_conn_readable(connection)
          try {
            while (true) {
              val streamId = LongByReference()
              val more: Boolean = Quiche.library.quiche_stream_iter_next(iter, streamId).toBoolean()
              if (!more) break

              // One read per readable stream per pass, limited to the buffer size; for example
              // 70000 pending bytes give 65536 now and the remaining 4464 on a later pass.
              val receiveData = Quiche.library.quiche_conn_stream_recv(connection, streamId.value, outputBuffer, outputBuffer.capacity().toNativeSize(),
                                                                       fin).toLong()
              assertQuicheError(decryptString(-1355788080 + 30754, -1355788080 + 12367, key), receiveData)
              logger.trace {
                name + decryptString(-1355788080 + 30753, -1355788080 + 20834, key) + streamId.value + " " + receiveData +
                decryptString(-1355788080 + 30752, 1355788080 - 16190, key)
              }

              val data = java.util.Arrays.copyOf(outputBuffer.array(), receiveData.toInt())
              receivedQueue.add(data)
              val isFinished = fin[0].toBoolean()
              if (isFinished) {
                logger.info(name + decryptString(-1355788080 + 30767, 1355788080 - 32555, key))
                // Closes as an application with error code 0 and no reason; the send loop later in
                // this pass still runs, so the packets quiche queues for the close can go out.
                val closeResult = Quiche.library.quiche_conn_close(connection, true.toByte(), 0L, Pointer.NULL, 0.toNativeSize())
                if (closeResult < 0) {
                  logger.warn(decryptString(-1355788080 + 30766, 1355788080 - 33933, key) + getQuicheErrorName(closeResult))
                }
                myConnectionState.set(FailedValue)
                break
              }
            }
          }
          finally {
            // The iterator is freed even when a read throws.
            Quiche.library.quiche_stream_iter_free(iter)
          }
        }

        val isEstablished = Quiche.library.quiche_conn_is_established(connection).toBoolean() // TODO Check this value every time here?
        val isEarlyData = Quiche.library.quiche_conn_is_in_early_data(connection).toBoolean()

        logger.trace {
          name + decryptString(-1355788080 + 30765, 1355788080 - 32232, key) + isEstablished +
          decryptString(-1355788080 + 30764, 1355788080 - 20764, key) + isEarlyData
        }
        // Writing is allowed once the handshake is done or quiche accepts early data; otherwise
        // queued data waits for a later pass.
        if (isEstablished || isEarlyData) {
          while (true) {

            val arr = toSendQueue.poll() ?: break

            // All outgoing data goes to stream id 4 with fin unset, so the stream stays open for
            // more writes.
            val writtenLength = Quiche.library.quiche_conn_stream_send(connection, 4, arr, arr.size.toNativeSize(), false.toByte()).toLong()

            // Done means quiche cannot take any bytes now; the whole chunk goes back to the front
            // and writing stops for this pass.
            if (writtenLength.isQuicheErrDone()) {
              logger.trace { decryptString(-1355788080 + 30763, 1355788080 - 32237, key) + arr.size }
              addToSendQueue(arr)
              break
            }
            assertQuicheError(decryptString(-1355788080 + 30762, 1355788080 - 43215, key), writtenLength)
            if (writtenLength > arr.size) {
              throw IOException(decryptString(-1355788080 + 30761, -1355788080 + 18426, key) + writtenLength +
                                decryptString(-1355788080 + 30760, -1355788080 + 38846, key) + arr.size)
            }
            else if (writtenLength < arr.size) {
              // Put the unsent rest back to the front of the queue
              logger.trace {
                name + decryptString(-1355788080 + 30711, -1355788080 + 43217, key) + writtenLength +
                decryptString(-1355788080 + 30710, -1355788080 + 35127, key) + arr.size
              }
              // Example: a 1000-byte chunk with 600 written puts its last 400 bytes back at the
              // front, and the next poll picks them up; a write of 0 stops this pass to avoid
              // spinning.
              addToSendQueue(arr.copyOfRange(writtenLength.toInt(), arr.size))
              if (writtenLength == 0L) break
            }
          }
        }

        // Send packets until quiche reports that there is nothing left
        while (true) {
          // Rewinding resets the buffer's position, since quiche writes from the buffer's current
          // position.
          outputBuffer.rewind()

          logger.trace {
            name + decryptString(-1355788080 + 30709, 1355788080 - 19839, key) + outputBuffer.capacity() +
            decryptString(-1355788080 + 30708, 1355788080 - 21707, key) + outputBuffer.printToString()
          }
          val sendInfo: quiche_send_info = quiche_send_info(out as Pointer)
          val doneLength = Quiche.library.quiche_conn_send(connection, outputBuffer, outputBuffer.capacity().toNativeSize(), sendInfo).toLong()
          if (logger.isTraceEnabled) {
            logger.trace(name + decryptString(-1355788080 + 30707, -1355788080 + 41539, key) + doneLength +
                         decryptString(-1355788080 + 30706, -1355788080 + 27202, key))
          }

          // Done means no more packets are pending, so the pass ends and the loop goes back to
          // waiting.
          if (doneLength.isQuicheErrDone()) continue@mainLoop

          assertQuicheError(decryptString(-1355788080 + 30705, 1355788080 - 23478, key), doneLength)
          logger.trace {
            name + decryptString(-1355788080 + 30704, 1355788080 - 22615, key) + doneLength +
            decryptString(-1355788080 + 30719, -1355788080 + 30569, key)
          }
          logger.trace {
            name + decryptString(-1355788080 + 30718, 1355788080 - 44596, key) + doneLength +
            decryptString(-1355788080 + 30717, -1355788080 + 26448, key) + localSocket.getLocalAddress().printToString() +
            decryptString(-1355788080 + 30716, -1355788080 + 40109, key) + peer.printToString()
          }
          try {
            // Only the bytes quiche wrote are copied, so the shared buffer can be reused by the
            // next send.
            val data = java.util.Arrays.copyOf(outputBuffer.array(), doneLength.toInt())
            localSocket.send(data, peer)
          }
          catch (e: IOException) {
            // A failed socket send is logged and the loop keeps going; the packet is not resent
            // from here.
            logger.warn(name + decryptString(-1355788080 + 30713, -1355788080 + 30012, key) + e.message, e)
          }
        }
      }
    }
    catch (e: InterruptedException) {
      // An interrupt while waiting ends the loop without changing the connection state.
      logger.info(name + decryptString(-1355788080 + 30727, 1355788080 - 18621, key))
    }
    catch (e: Throwable) {
      logger.warn(name + decryptString(-1355788080 + 30725, -1355788080 + 34072, key) + e.message, e)
      // Any other error ends the worker and is stored as the failure cause for whoever observes
      // the state.
      myConnectionState.set(ConnectionFailure(e))
    }
    finally {
      // Runs on every exit path, so the native connection and send-info memory are released
      // exactly when the worker stops.
      Quiche.library.quiche_conn_free(connection)
      out.clear()
      logger.info(name + decryptString(-1355788080 + 30726, 1355788080 - 21344, key))
    }
  }

  /**
   * Puts data back at the front so it is written before anything queued later, and adds a token so
   * the worker returns to this queue without waiting for the timer.
   */
  private fun addToSendQueue(arr: ByteArray) {
    toSendQueue.addFirst(arr)
    wakeupQueue.add(true)
  }

  companion object {
    private val chunkMasks = intArrayOf(8, 126, 82, 35, 77, 69, 2)

    private val shiftTable = intArrayOf(
      74, 57, 222, 212, 77, 50, 226, 158, 120, 49,
      63, 12, 102, 104, 185, 173, 113, 61, 54, 125,
      224, 110, 182, 167, 170, 33, 160, 27, 132, 221,
      122, 25, 208, 105, 55, 175, 109, 101, 144, 198,
      83, 165, 236, 100, 253, 192, 58, 30, 2, 86,
      130, 172, 9, 233, 237, 218, 249, 66, 3, 121,
      187, 178, 70, 204, 108, 42, 94, 134, 190, 180,
      139, 164, 64, 106, 255, 60, 117, 137, 111, 93,
      220, 229, 230, 40, 140, 13, 29, 129, 81, 194,
      45, 254, 217, 215, 244, 161, 128, 65, 241, 207,
      18, 227, 4, 149, 219, 151, 191, 166, 22, 69,
      159, 228, 171, 248, 78, 6, 85, 95, 206, 183,
      68, 245, 51, 20, 163, 179, 107, 243, 67, 202,
      201, 34, 32, 156, 15, 7, 37, 91, 247, 232,
      115, 211, 26, 157, 126, 141, 127, 39, 246, 188,
      153, 24, 213, 5, 231, 216, 148, 112, 210, 28,
      17, 240, 136, 16, 168, 98, 43, 181, 223, 143,
      31, 89, 193, 14, 114, 195, 38, 119, 203, 225,
      76, 186, 142, 234, 169, 131, 235, 200, 19, 71,
      92, 116, 123, 21, 162, 99, 118, 150, 250, 41,
      238, 80, 199, 197, 103, 152, 138, 252, 176, 1,
      146, 8, 75, 135, 251, 209, 88, 35, 56, 154,
      46, 59, 36, 145, 0, 44, 87, 23, 73, 184,
      11, 47, 196, 97, 214, 177, 62, 96, 82, 205,
      79, 90, 174, 147, 155, 48, 53, 72, 84, 124,
      10, 133, 242, 52, 189, 239
    )

    /**
     * Encoded entries indexed by slot; decryptString reads from here and never changes them.
     */
    private val encryptedStrings: Array<String?>
    /**
     * Cache of decoded entries with the same 60 slots; each slot is filled on first use.
     */
    private val decryptedStrings: Array<String?>

    // Splits the encoded data into length-prefixed chunks and unmasks each of them.
    init {
      val strings = arrayOfNulls<String>(60)
      var count = 0
      var data = ""
      var chunkLength = 8
      var position = -1
      var xorKey = 99
      var lastPart = false
      while (true) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        var index = 0
        do {
          chars[index] = (chars[index].code xor (xorKey xor chunkMasks[index % 7])).toChar()
          index++
        }
        while (index < chars.size)
        strings[count++] = String(chars).intern()
        position += chunkLength
        if (position < data.length) {
          chunkLength = data[position].code
          continue
        }
        if (lastPart) break
        lastPart = true
        data = ""
        chunkLength = 33
        position = -1
        xorKey = 17
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(60)
    }

    // Decodes a table entry once and caches the result.
    private fun decryptString(index: Int, seed: Int, key: Int): String {
      // The three arguments are folded into one slot number, which must fall within the 60
      // entries.
      val slot = (index xor key xor 0x1b0f) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The first encoded character's low byte selects a shift from shiftTable, used to adjust
        // both starting keys.
        val shift = shiftTable[chars[0].code and 0xff]
        val mixedSeed = seed xor key
        // Each key wraps into 0..255: a seed byte of 10 with a shift of 30 gives -20, which
        // becomes 236.
        var evenKey = (mixedSeed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixedSeed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate running keys; after each character the key is
        // rotated right by 3 within 8 bits and mixed with the decoded character, so each output
        // depends on the ones before it.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Storing the interned result means each slot is decoded only once.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }
}
