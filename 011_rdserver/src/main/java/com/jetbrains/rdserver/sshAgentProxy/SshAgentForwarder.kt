/*
 * Bridges a local SSH agent endpoint to a remote agent connection. The endpoint is a Unix domain
 * socket or a Windows named pipe. A daemon thread opens the IPC endpoint, reports success or
 * failure through agentStarted, and then serves one client connection at a time. Each connection
 * carries length-prefixed messages, which are dispatched on their first byte to the remote proxy;
 * each reply goes back with its own length prefix. start() must be called once to launch the
 * thread and wait for the open, and termination of the lifetime, or close(), shuts the endpoint so
 * the accept loop can exit.
 */
package com.jetbrains.rdserver.sshAgentProxy

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.util.SystemInfoRt
import com.jetbrains.codeWithMe.model.FailureSignRequestResult
import com.jetbrains.codeWithMe.model.RequestIdentitiesArg
import com.jetbrains.codeWithMe.model.SignRequestArg
import com.jetbrains.codeWithMe.model.SshKeyIdentity
import com.jetbrains.codeWithMe.model.SuccessSignRequestResult
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SSH_AGENT_COMMAND
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SshAgentConnection
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import kotlinx.coroutines.CompletableDeferred
import org.jetbrains.annotations.TestOnly
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.IOException
import java.nio.channels.ClosedChannelException
import kotlin.concurrent.thread

internal class SshAgentForwarder(
  val lifetime: Lifetime,
  private val sshRemoteAgentProxy: SshAgentConnection,
  private val ipcKeyToReuse: String?,
) {
  init {
    // Close the IPC when the lifetime terminates, logging instead of propagating failures
    lifetime.onTermination {
      runCatching {
        this.close()
      }.getOrLogException(logger)
    }
  }

  /**
   * The thread is created unstarted and only start() launches it; being a daemon, it does not keep
   * the JVM running, and any Throwable escaping startForwarding is logged rather than lost.
   */
  private val forwardingThread: Thread = thread(start = false, isDaemon = true, name = decryptString(-292941450 - -(-15487).toChar().code, -292941450 - -(-16661).toChar().code, 132882286066112L.toInt())) {
    try {
      startForwarding()
    } catch (t: Throwable) {
      logger.error(decryptString(-797167740 - 32530, -797167740 + -(-22511).toChar().code, 115728690994520L.toInt()), t)
    }
  }

  /**
   * A requested key is reused only when no IPC with that key exists yet, otherwise a fresh key is
   * generated; lazy evaluation fixes the choice on first access, so every later read and agentIpc
   * see the same key.
   */
  val ipcKey: String by lazy {
    if (ipcKeyToReuse != null && !ipcFactory.exists(ipcKeyToReuse))
      ipcKeyToReuse else ipcFactory.generateKey()
  }

  @TestOnly
  fun getSshAgentIpc() = agentIpc

  /**
   * Created from ipcKey on first access, normally from startForwarding when the thread opens it.
   */
  private val agentIpc: SshAgentIpc by lazy {
    ipcFactory.create(ipcKey)
  }

  /**
   * Completed normally right after the IPC opens, or exceptionally if opening or the loop fails;
   * once completed, a later completeExceptionally has no effect, so a failure after a successful
   * open does not reach start().
   */
  private val agentStarted = CompletableDeferred<Unit>()

  /**
   * Runs on the forwarding thread: opens the IPC, accepts clients until the lifetime ends or the
   * IPC is closed, and always closes and cleans up the IPC on the way out.
   */
  private fun startForwarding() {
    val stringKey = 42687885739289L
    try {
      agentIpc.open()
      agentStarted.complete(Unit)

      logger.info(decryptString(-205779900 - 9237, 205779900 + 9538, stringKey.toInt()))

      while (lifetime.isAlive && agentIpc.isOpen) {
        try {
          // use closes each client's streams when its session ends, so clients are served strictly
          // one after another.
          agentIpc.accept().use { ipcStreams ->
            logger.info(decryptString(-205779900 - 9244, 205779900 + 26751, stringKey.toInt()))

            try {
              processAcceptedIPC(ipcStreams)
            }
            catch (ce: ClosedChannelException) {
              // Rethrown so the outer handler ends the accept loop; any other failure is logged
              // and the loop moves on to the next client.
              throw ce
            }
            catch (t: Throwable) {
              logger.error(decryptString(-205779900 - 9243, 205779900 + 9728, stringKey.toInt()), t)
            }
          }
        }
        catch (ce: ClosedChannelException) {
          logger.info(decryptString(-205779900 - 9242, -205779900 - 19672, stringKey.toInt()) + agentIpc.key +
                      decryptString(-205779900 - 9241, 205779900 + 10904, stringKey.toInt()) + ce.message)

          // A closed channel means the IPC was shut down, so there is nothing left to accept.
          break
        }
      }
    }
    catch (io: IOException) {
      logger.error(decryptString(-205779900 - 9245, 205779900 + 5198, stringKey.toInt()), io)
      // Fails the deferred so a caller suspended in start() gets this exception instead of waiting
      // forever.
      agentStarted.completeExceptionally(io)
    }
    catch (t: Throwable) {
      logger.error(decryptString(-205779900 - 9249, 205779900 + 5353, stringKey.toInt()), t)
      agentStarted.completeExceptionally(t)
    }
    finally {
      // Close and cleanup run on every exit path, each guarded separately so a failing close still
      // lets cleanup run.
      try {
        agentIpc.close()
      }
      catch (io: IOException) {
        logger.error(decryptString(-205779900 - 9252, 205779900 + 17554, stringKey.toInt()), io)
      }

      logger.trace(decryptString(-205779900 - 9251, -205779900 - 8436, stringKey.toInt()) + agentIpc.key)
      try {
        agentIpc.cleanup()
      }
      catch (t: Throwable) {
        logger.warn(decryptString(-205779900 - 9250, -205779900 - 32425, stringKey.toInt()) + t.message)
      }
    }
  }

  /**
   * Reads frames until the client disconnects: each frame is a 4-byte big-endian length followed
   * by that many bytes, e.g. 00 00 00 05 then five bytes gives incomingMessageSize 5. The body is
   * handed to processIncomingMessage, which writes the reply.
   */
  private fun processAcceptedIPC(ipcStreams: SshAgentIpc.Streams) {
    val stringKey = 104226714955651L
    DataInputStream(ipcStreams.inputStream).use { inputStream ->
      DataOutputStream(ipcStreams.outputStream).use { outputStream ->
        try {
          while (true) {
            val incomingMessageSize = inputStream.readInt()
            if (logger.isTraceEnabled) {
              logger.trace(decryptString(-743560110 - 27052, -743560110 - 24123, stringKey.toInt()) + incomingMessageSize)
            }

            // The body is copied into its own buffer so that a handler reading past its message
            // hits the end of that buffer, not the next frame.
            val incomingMessage = inputStream.readNBytes(incomingMessageSize)

            DataInputStream(ByteArrayInputStream(incomingMessage)).use { incomingMessageStream ->
              processIncomingMessage(incomingMessageStream, outputStream)
            }
          }
        }
        catch (e: EOFException) {
          // End of stream is the normal way a client finishes its session.
          logger.info(decryptString(-743560110 - 27051, -743560110 + -(-26969).toChar().code, stringKey.toInt()))
        }
        catch (ce: ClosedChannelException) {
          logger.info(decryptString(-743560110 - 27054, 743560110 + (-31658).toChar().code, stringKey.toInt()))
          // Rethrown so startForwarding stops accepting; other errors end only this client's
          // session.
          throw ce
        }
        catch (t: Throwable) {
          logger.error(decryptString(-743560110 - 27053, -743560110 - 16015, stringKey.toInt()), t)
        }
      }
    }
  }

  /**
   * Handles one message: the first byte selects the command and the rest holds its arguments. The
   * reply is built in a memory buffer so its length can be written before it; a command with no
   * branch output produces a zero-length reply frame.
   */
  private fun processIncomingMessage(incomingMessageStream: DataInputStream, dataOutputStream: DataOutputStream) {
    val stringKey = 123581429965094L
    val commandCode = incomingMessageStream.readByte()
    val outMessageStream = ByteArrayOutputStream()
    val outputStream = DataOutputStream(outMessageStream)

    when (commandCode) {
      SSH_AGENT_COMMAND.SSH_AGENTC_REQUEST_IDENTITIES.value -> {
        if (logger.isTraceEnabled) logger.trace(decryptString(1958972220 + (-32567).toChar().code, 1958972220 + (-3017).toChar().code, stringKey.toInt()))

        // If the remote request fails, the client is answered with zero identities instead of
        // losing the connection.
        val ssh_agent_identities: List<SshKeyIdentity> = try {
          sshRemoteAgentProxy.requestIdentities(RequestIdentitiesArg(agentIpc.requesterProcessInfo))
        }
        catch (t: Throwable) {
          logger.warn(decryptString(1958972220 + (-32568).toChar().code, 1958972220 + (-28440).toChar().code, stringKey.toInt()), t)
          emptyList()
        }

        if (logger.isTraceEnabled) logger.trace(decryptString(1958972220 + (-32561).toChar().code, 1958972220 + (-12195).toChar().code, stringKey.toInt()))

        outputStream.apply {
          writeByte(SSH_AGENT_COMMAND.SSH_AGENT_IDENTITIES_ANSWER.value.toInt())
          writeInt(ssh_agent_identities.size)

          // Each identity is written as a length-prefixed key blob followed by a length-prefixed
          // comment; with two keys the body is the answer byte, int 2, then four length/bytes
          // pairs.
          for ((keyBlob, keyComment) in ssh_agent_identities) {
            writeInt(keyBlob.size)
            write(keyBlob)
            writeInt(keyComment.size)
            write(keyComment)
          }
        }
      }
      SSH_AGENT_COMMAND.SSH_AGENTC_SIGN_REQUEST.value -> {
        if (logger.isTraceEnabled) logger.trace(decryptString(1958972220 + (-32562).toChar().code, -1958972220 + -(-26580).toChar().code, stringKey.toInt()))
        // Sign request layout: length-prefixed key blob, length-prefixed data to sign, then a
        // 32-bit flags word.
        val keyBlobLen = incomingMessageStream.readInt()
        val keyBlob = incomingMessageStream.readNBytes(keyBlobLen)
        val localDataLen = incomingMessageStream.readInt()
        val localData = incomingMessageStream.readNBytes(localDataLen)
        val flags = incomingMessageStream.readInt()
        // flags.toUInt keeps the bit pattern, so -1 read as a signed int becomes 4294967295. An
        // exception here is not caught locally; it ends the client's session in processAcceptedIPC
        // without a reply.
        val signResult = sshRemoteAgentProxy.sign(SignRequestArg(
                                                    keyBlob,
                                                    localData,
                                                    flags.toUInt(),
                                                    agentIpc.requesterProcessInfo,
                                                    null))

        if (logger.isTraceEnabled) logger.trace(decryptString(1958972220 + (-32563).toChar().code, -1958972220 + -(-21294).toChar().code, stringKey.toInt()))
        when (signResult) {
          is SuccessSignRequestResult -> {
            if (logger.isTraceEnabled) logger.trace(decryptString(1958972220 + (-32564).toChar().code, 1958972220 + (-16514).toChar().code, stringKey.toInt()))
            outputStream.apply {
              writeByte(SSH_AGENT_COMMAND.SSH_AGENT_SIGN_RESPONSE.value.toInt())
              writeInt(signResult.signature.size)
              write(signResult.signature)
            }
          }
          is FailureSignRequestResult -> {
            if (logger.isTraceEnabled) logger.trace(decryptString(1958972220 + (-32557).toChar().code, -1958972220 + -(-25413).toChar().code, stringKey.toInt()))
            outputStream.writeByte(SSH_AGENT_COMMAND.SSH_AGENT_FAILURE.value.toInt())
          }
        }
      }
      SSH_AGENT_COMMAND.SSH_AGENTC_EXTENSION.value -> {
        if (logger.isTraceEnabled) logger.trace(decryptString(1958972220 + (-32565).toChar().code, 1958972220 + (-30148).toChar().code, stringKey.toInt()))
        // readUTF expects a 2-byte length followed by modified UTF-8; the extension name is only
        // logged, and every extension is answered with failure.
        val name = incomingMessageStream.readUTF()

        if (logger.isTraceEnabled) logger.trace(decryptString(1958972220 + (-32566).toChar().code, -1958972220 + -(-31267).toChar().code, stringKey.toInt()) + name)

        outputStream.writeByte(SSH_AGENT_COMMAND.SSH_AGENT_FAILURE.value.toInt())
      }
      else -> {
        // Unknown commands get no body, so the frame written below has length 0.
        if (logger.isTraceEnabled) logger.trace(decryptString(1958972220 + (-32558).toChar().code, 1958972220 + (-30964).toChar().code, stringKey.toInt()) + commandCode)
      }
    }

    // Wraps the buffered reply in the same 4-byte length framing the client uses for requests.
    val outByteArray = outMessageStream.toByteArray()
    dataOutputStream.writeInt(outByteArray.size)
    dataOutputStream.write(outByteArray)
  }

  /**
   * Launches the forwarding thread and suspends until the IPC is open; if opening failed, await
   * rethrows that failure.
   */
  suspend fun start() {
    val stringKey = 61360282469357L
    require(!forwardingThread.isAlive) {
      decryptString(1915325910 - (-24816).toChar().code, -1915325910 - -(-22140).toChar().code, stringKey.toInt())
    }

    forwardingThread.start()
    agentStarted.await()
  }

  fun waitFor(timeoutMs: Long) {
    // Standard Thread.join semantics apply: a timeout of 0 waits until the thread ends.
    forwardingThread.join(timeoutMs)
  }

  val isAlive
    get() = forwardingThread.isAlive

  @Throws(IOException::class)
  fun close() {
    // Closing the IPC makes the loop's isOpen check fail and lets a ClosedChannelException end the
    // forwarding thread.
    agentIpc.close()
  }

  companion object {
    // Per-position mask used when unpacking the string table
    private val SEGMENT_KEY = intArrayOf(97, 99, 29, 3, 71, 28, 55)

    // Maps the first byte of an encrypted string to its key offset
    private val SUBSTITUTION = intArrayOf(
      74, 140, 83, 6, 59, 170, 158, 99, 88, 18, 202, 12, 33, 130, 63, 32,
      35, 110, 10, 85, 177, 111, 147, 188, 142, 51, 43, 75, 76, 161, 81, 80,
      16, 185, 132, 25, 91, 31, 237, 120, 123, 21, 181, 107, 113, 68, 197, 122,
      106, 240, 176, 118, 148, 87, 150, 154, 186, 73, 191, 209, 162, 23, 221, 29,
      8, 236, 117, 5, 231, 187, 89, 24, 119, 17, 210, 86, 56, 249, 212, 164,
      94, 180, 195, 3, 214, 41, 204, 159, 135, 115, 39, 171, 153, 49, 146, 48,
      206, 245, 93, 151, 109, 225, 174, 238, 82, 173, 145, 126, 84, 20, 223, 220,
      55, 133, 208, 232, 28, 44, 183, 7, 169, 137, 42, 242, 9, 207, 213, 222,
      112, 79, 90, 22, 138, 182, 254, 134, 38, 155, 203, 65, 15, 143, 36, 157,
      0, 13, 199, 166, 241, 50, 167, 72, 116, 246, 127, 218, 165, 108, 125, 62,
      92, 211, 172, 243, 255, 168, 2, 102, 61, 77, 227, 54, 192, 235, 46, 251,
      156, 95, 58, 100, 234, 175, 215, 67, 252, 26, 152, 101, 34, 201, 78, 103,
      64, 230, 239, 184, 131, 4, 193, 47, 248, 97, 229, 45, 124, 40, 57, 114,
      228, 105, 69, 190, 233, 149, 104, 196, 96, 1, 66, 144, 71, 19, 226, 163,
      141, 179, 139, 136, 217, 30, 37, 52, 14, 11, 205, 27, 244, 253, 250, 219,
      200, 121, 160, 194, 128, 60, 198, 129, 98, 216, 178, 247, 189, 70, 224, 53,
    )

    /**
     * Unpacked once, when the companion object is initialized.
     */
    private val encryptedStrings: Array<String?> = unpackStrings()

    /**
     * Filled on demand by decryptString, one slot per table entry.
     */
    private val decryptedStrings = arrayOfNulls<String>(34)

    private val logger: Logger = Logger.getInstance(SshAgentForwarder::class.java)

    /**
     * Chosen once per JVM by operating system; on any other system companion initialization fails
     * with an error.
     */
    val ipcFactory: SshAgentIpcFactory = when {
      SystemInfoRt.isUnix -> UnixDomainSocketAgentIpcFactory()
      SystemInfoRt.isWindows -> WindowsNamedPipeSshAgentIpcFactory()
      else -> error(decryptString(-1579000290 - 6547, 1579000290 + 9646, 109089453353375L.toInt()))
    }

    // Splits the two packed tables into length-prefixed segments and unmasks each of them
    private fun unpackStrings(): Array<String?> {
      val result = arrayOfNulls<String>(34)
      var count = 0
      var packed = ""
      var segmentLength = 8
      var mask = 76
      var index = -1
      var secondTable = false
      while (true) {
        index++
        val chars = packed.substring(index, index + segmentLength).toCharArray()
        for (j in chars.indices) {
          // Each character is XORed with the table's mask combined with a seven-entry key that
          // cycles by position.
          chars[j] = (chars[j].code xor (mask xor SEGMENT_KEY[j % 7])).toChar()
        }
        result[count++] = String(chars).intern()
        index += segmentLength
        // The character right after a segment gives the length of the next one; reaching the end
        // of the data finishes the current table.
        if (index < packed.length) {
          segmentLength = packed[index].code
          continue
        }
        // The first table is followed by a second one with its own starting length and mask; after
        // the second, unpacking stops.
        if (secondTable) {
          break
        }
        packed = ""
        segmentLength = 16
        index = -1
        mask = 1
        secondTable = true
      }
      return result
    }

    // Decrypts a string of the table once and caches the result
    private fun decryptString(id: Int, seed: Int, key: Int): String {
      // The table slot comes from the low 16 bits of id XOR key XOR a fixed constant, so different
      // id/key pairs can address the same entry.
      val index = ((id xor key) xor 0xffffed35.toInt()) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The first character of the stored text selects an offset from the substitution table.
        val offset = SUBSTITUTION[chars[0].code and 0xff]
        val mixed = seed xor key
        // Even and odd positions use separate 8-bit keys, taken from the low and second bytes of
        // seed XOR key minus the offset, wrapped into 0..255; for example a low byte of 10 with
        // offset 20 gives -10 + 256 = 246.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // After each character the key is rotated right by 3 within 8 bits and mixed with the
            // decoded character, so each output depends on all earlier ones at the same parity;
            // key 1 rotates to 32.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Interned and cached, so each slot is decoded only once.
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }
}
