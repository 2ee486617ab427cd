/*
 * Finds the address a STUN server sees for a local datagram socket by sending binding requests and
 * reading the mapped address from the replies. getStunnedAddress starts
 * maintainStunServerConnection once per server under a nested lifetime. Each call starts a daemon
 * thread that resends a request every pingDelay, while a handler registered by
 * addStunPacketsHandler decodes replies and completes that server's future.
 * onStunnedAddressResolved passes the first successful address into a shared future, which
 * getStunnedAddress awaits with a timeout. Log and thread-name texts come from decryptString,
 * which decodes entries of a table built at object initialization and caches them.
 */
package com.intellij.platform.split.connection.network.quic

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.util.text.Formats
import com.intellij.platform.split.connection.network.IDatagramSocketWrapper
import com.intellij.platform.split.connection.network.turn.attribute.TurnAttributeCollector
import com.intellij.platform.split.connection.network.turn.message.request.TurnRequestCreator
import com.jetbrains.rd.platform.codeWithMe.util.ThreadUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.future.await
import kotlinx.coroutines.time.withTimeout
import org.ice4j.StunException
import org.ice4j.attribute.Attribute
import org.ice4j.attribute.AttributeFactory
import org.ice4j.attribute.MappedAddressAttribute
import org.ice4j.message.Message
import org.ice4j.message.MessageFactory
import org.ice4j.stack.StunStack
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CompletableFuture
import kotlin.concurrent.thread

/** Helps get public StunTurn port address to receive incoming connection from other Side */
object StunConnector {
    // XOR keys applied per character position when unpacking the string table
    private val TABLE_XOR_KEYS = intArrayOf(54, 105, 29, 4, 43, 123, 64)

    // offsets chosen by the first character of an encrypted string
    private val DECRYPT_OFFSETS = intArrayOf(
        101, 145, 241, 68, 64, 160, 119, 22, 208, 20, 30, 163, 146, 158, 138, 235,
        103, 17, 21, 156, 205, 162, 194, 93, 185, 212, 53, 69, 175, 215, 112, 152,
        14, 123, 242, 86, 44, 225, 184, 8, 23, 127, 4, 200, 77, 196, 47, 118,
        89, 140, 70, 109, 38, 83, 71, 159, 45, 229, 106, 92, 176, 168, 204, 148,
        108, 255, 95, 246, 9, 10, 149, 35, 250, 84, 214, 54, 143, 19, 239, 151,
        130, 81, 105, 104, 131, 82, 124, 52, 198, 6, 190, 46, 186, 0, 191, 174,
        50, 195, 165, 49, 90, 206, 224, 216, 63, 72, 94, 231, 65, 234, 91, 238,
        75, 199, 125, 48, 7, 33, 181, 207, 193, 220, 37, 236, 32, 221, 253, 136,
        230, 133, 3, 252, 169, 178, 173, 85, 115, 1, 29, 254, 39, 171, 2, 150,
        62, 129, 172, 73, 243, 36, 100, 15, 217, 180, 41, 142, 201, 154, 170, 244,
        232, 167, 226, 139, 66, 166, 202, 116, 228, 179, 134, 218, 59, 58, 13, 55,
        43, 211, 120, 99, 182, 233, 27, 128, 126, 197, 192, 137, 24, 34, 247, 121,
        183, 135, 56, 132, 144, 248, 60, 61, 80, 209, 12, 110, 107, 88, 249, 42,
        213, 117, 161, 164, 79, 219, 51, 40, 11, 98, 223, 210, 57, 74, 102, 31,
        251, 188, 222, 28, 18, 237, 177, 187, 16, 5, 203, 25, 111, 67, 122, 240,
        26, 76, 78, 157, 113, 141, 96, 147, 114, 153, 97, 227, 245, 189, 155, 87,
    )

    /**
     * Built once when the object is initialized; decryptString reads it by slot and requires the
     * entry in that slot to be non-null.
     */
    private val encodedStrings: Array<String?> = decodeStringTable()
    /**
     * Cache with the same 38 slots as the table; a slot is filled the first time it is decoded and
     * reused after that.
     */
    private val decodedStrings = arrayOfNulls<String>(38)

    private val logger = Logger.getInstance(StunConnector::class.java)
    /**
     * A single shared stack, used here only to encode the binding request in each ping thread.
     */
    private val stunStack = StunStack()

    /**
     * Returns a future that completes with the first mapped address received from this server. If
     * no reply arrives, it stays pending. The thread keeps sending after completion, until the
     * lifetime ends or the thread is interrupted.
     */
    fun maintainStunServerConnection(
        lifetime: Lifetime,
        socket: IDatagramSocketWrapper,
        stunTurnUrl: StunTurnUrl,
        pingDelay: Duration = Duration.ofSeconds(1),
    ): CompletableFuture<InetSocketAddress> {
        // Keeps the low 32 bits of the literal; used as the key for decryptString calls outside
        // the thread.
        val stringKey = 66329890781144L.toInt()
        val resultingFuture = CompletableFuture<InetSocketAddress>()
        // A decoded prefix plus the local socket address; it is reused as the prefix of later log
        // lines.
        val threadName = decryptString(1584162124, -1584138820, stringKey) + socket.localAddress
        // A daemon thread does not keep the JVM running; it is joined when the lifetime
        // terminates.
        val pingThread = thread(isDaemon = true, name = threadName) {
            val lambdaKey = 33172223779558L.toInt()
            try {
                logger.info(decryptString(2103636093, 2103614944, lambdaKey) + stunTurnUrl)
                // Try to keep connection with server:port
                val server = InetSocketAddress(InetAddress.getByName(stunTurnUrl.host), stunTurnUrl.portNotNull)
                // Resolving the host can block, so the lifetime is checked again afterwards,
                // before a handler is registered or anything is sent.
                if (lifetime.isNotAlive) {
                    logger.debug(threadName + decryptString(2103636090, 2103631695, lambdaKey))
                    return@thread
                }
                // Registered before the first send so that an early reply is not lost; each
                // further reply calls complete again, which has no effect once the future is done.
                this.addStunPacketsHandler(lifetime, socket, stunTurnUrl) { address ->
                    resultingFuture.complete(address)
                }
                // Encoded STUN binding request
                val encodedBinding = TurnRequestCreator
                    .create(decryptString(2103636091, -2103627840, lambdaKey)) {
                        // The request is built and encoded once, outside the loop, so every ping
                        // sends the same bytes.
                        MessageFactory.createBindingRequest()
                            .apply { putAttribute(AttributeFactory.createChangeRequestAttribute()) }
                    }.encode(stunStack)
                // Loop to maintain connection with server
                while (lifetime.isAlive && !Thread.interrupted()) {
                    // The isTraceEnabled guard skips decoding and concatenation unless tracing is
                    // on.
                    if (logger.isTraceEnabled) logger.trace(decryptString(2103636088, 2103632185, lambdaKey) + stunTurnUrl.protocol.name + decryptString(2103636089, -2103623448, lambdaKey) + socket.localAddress + decryptString(2103636070, -2103627365, lambdaKey) + server)
                    // A failed send is logged at debug level and the loop goes on, so one socket
                    // error does not stop the pings.
                    runCatching {
                        socket.send(encodedBinding, server)
                    }.onFailure { e ->
                        logger.debug(decryptString(2103636071, -2103627405, lambdaKey) + stunTurnUrl.protocol.name + decryptString(2103636068, -2103628328, lambdaKey) + socket.localAddress + decryptString(2103636069, 2103630544, lambdaKey) + server + decryptString(2103636066, -2103610513, lambdaKey) + e.message, e)
                    }
                    // An interrupt during the sleep throws InterruptedException and ends the
                    // thread through the catch below. With the one-second default, each server is
                    // pinged about once per second.
                    Thread.sleep(pingDelay.toMillis())
                }
            }
            catch (e: InterruptedException) {
                // Interruption is the expected way for this thread to stop, so it is only traced.
                if (logger.isTraceEnabled) logger.trace(threadName + decryptString(2103636067, -2103628774, lambdaKey))
            }
            catch (e: Throwable) {
                // Any other failure, such as host resolution or encoding, ends the thread with an
                // error log; the returned future then never completes.
                logger.error(threadName + decryptString(2103636064, -2103634555, lambdaKey) + e.message, e)
            }
        }
        // The loop also checks the lifetime, so the thread stops by its next iteration once the
        // lifetime is no longer alive.
        lifetime.onTermination {
            ThreadUtil.gracefullyJoinThread(pingThread)
        }

        // Returned at once; it is completed later from the socket's packet callback.
        return resultingFuture
    }

    /**
     * Returns the first mapped address any server reports within timeout, otherwise null. With an
     * empty list, allOf completes at once without error, so the shared future stays pending and
     * the call returns null only after the full timeout.
     */
    suspend fun getStunnedAddress(
        lifetime: Lifetime,
        servers: List<StunTurnUrl>,
        socket: IDatagramSocketWrapper,
        timeout: Duration = Duration.ofSeconds(4),
    ): InetSocketAddress? {
        val stringKey = 94347126059104L.toInt()
        // begin connecting to the servers
        val internalLifetime = lifetime.createNested()
        // The finally block terminates the nested lifetime for every outcome, ending the ping
        // threads and handlers this call started.
        try {
            // A single start time for all servers, so the logged elapsed time counts from the
            // start of this call.
            val callStartTimeMs = System.currentTimeMillis()
            // this future will complete as soon as the first address is resolved
            val firstRespondedServerFuture = CompletableFuture<InetSocketAddress?>()
            val serverFutures = servers.map { stunServer ->
                logger.debug { decryptString(420520694, -420534307, stringKey) + stunServer }
                // Every server shares the same socket and the nested lifetime; its completion goes
                // to onStunnedAddressResolved.
                maintainStunServerConnection(lifetime = internalLifetime.lifetime, socket, stunServer)
                    .whenComplete { stunnedAddress, throwable ->
                        onStunnedAddressResolved(stunServer, callStartTimeMs, firstRespondedServerFuture, stunnedAddress, throwable)
                    }
            }
            // complete with null once all futures are done and one of them has failed
            CompletableFuture.allOf(*serverFutures.toTypedArray()).whenComplete { _, err ->
                if (err != null) {
                    // Only the first complete takes effect, so this null cannot replace an address
                    // that is already set.
                    firstRespondedServerFuture.complete(null)
                }
            }

            val stunnedAddress = try {
                // On expiry this throws TimeoutCancellationException. With the 4-second default
                // and replies after 300 ms and 900 ms, the 300 ms server's address is returned.
                withTimeout(timeout) {
                    firstRespondedServerFuture.await()
                }
            }
            catch (e: TimeoutCancellationException) {
                logger.info(decryptString(420520695, 420517026, stringKey) + Formats.formatDuration(timeout))
                null
            }
            // Null here covers both the timeout and the allOf failure path.
            if (stunnedAddress == null) {
                logger.info(decryptString(420520696, 420523987, stringKey) + servers)
            }

            return stunnedAddress
        }
        finally {
            internalLifetime.terminate()
        }
    }

    /**
     * Listens only for packets whose source is this server's address. The host is resolved here
     * separately from the ping thread.
     */
    private fun addStunPacketsHandler(
        lifetime: Lifetime,
        socketWrapper: IDatagramSocketWrapper,
        stunTurnUrl: StunTurnUrl,
        handler: (address: InetSocketAddress) -> Unit,
    ) {
        // A captured flag, so the first reply is logged at info level and later ones only at trace
        // level.
        var loggedMappedAddress = false
        val address = InetSocketAddress(InetAddress.getByName(stunTurnUrl.host), stunTurnUrl.portNotNull)
        socketWrapper.adviseOnSpecificAddressPackets(lifetime, address) { packet ->
            val stringKey = 88181581169055L.toInt()
            val stunMessage = try {
                // A packet from the server that does not decode as STUN is logged and dropped
                // without calling the handler.
                Message.decode(packet, 0, packet.size)
            }
            catch (e: StunException) {
                logger.warn(decryptString(-1607609553, -1607612550, stringKey), e)
                return@adviseOnSpecificAddressPackets
            }
            // Use the MAPPED-ADDRESS attribute if present, otherwise let the collector extract the mapped address
            val mappedAddress = (stunMessage.getAttribute(Attribute.MAPPED_ADDRESS) as? MappedAddressAttribute)?.address
                                ?: TurnAttributeCollector.getMappedAddress(stunMessage)
            // Rebuilt from the host and port of the transport address, so the handler receives a
            // plain InetSocketAddress.
            val receivedAddress = InetSocketAddress(mappedAddress.address, mappedAddress.port)
            if (!loggedMappedAddress) {
                logger.info(decryptString(-1607609556, -1607602655, stringKey) + stunTurnUrl.protocol.name + decryptString(-1607609557, 1607613610, stringKey) + receivedAddress)
            }
            else if (logger.isTraceEnabled) {
                logger.trace(decryptString(-1607609554, 1607629590, stringKey) + stunTurnUrl.protocol.name + decryptString(-1607609555, -1607603592, stringKey) + receivedAddress)
            }
            loggedMappedAddress = true
            // Runs for every decoded reply, not only the first.
            handler(receivedAddress)
        }
    }

    /**
     * Completion callback for one server's future. Errors are only logged and do not touch the
     * shared future, so one failing server does not end the wait for the others.
     */
    private fun onStunnedAddressResolved(
        stunServer: StunTurnUrl,
        callStartTimeMs: Long,
        firstRespondedServerFuture: CompletableFuture<InetSocketAddress?>,
        stunnedAddress: InetSocketAddress?,
        throwable: Throwable?,
    ) {
        val stringKey = 104011084987914L.toInt()
        if (logger.isTraceEnabled) {
            logger.trace(decryptString(138046595, 138019532, stringKey) + stunnedAddress)
        }
        if (throwable != null) {
            logger.error(decryptString(138046592, -138021582, stringKey) + stunServer, throwable)
        }
        else {
            val callEndTimeMs = System.currentTimeMillis()
            // Elapsed time is the end time minus the call start; a start at 1000 ms and a reply at
            // 1250 ms logs 250.
            logger.info(decryptString(138046593, -138039280, stringKey) + stunnedAddress + decryptString(138046598, -138037377, stringKey) + stunServer + decryptString(138046599, -138031672, stringKey) + (callEndTimeMs - callStartTimeMs) + decryptString(138046596, 138020433, stringKey))
            // The first call wins; addresses from later servers are only logged.
            firstRespondedServerFuture.complete(stunnedAddress)
        }
    }

    // Unpacks the encrypted string table: each blob holds length-prefixed segments XOR-ed with a per-blob seed
    private fun decodeStringTable(): Array<String?> {
        // The 38 slots match decodedStrings; count keeps rising across both blobs.
        val table = arrayOfNulls<String>(38)
        var count = 0
        // Each entry gives a blob, the length of its first segment, and a seed that is XORed into
        // every key.
        for ((blob, firstLength, seed) in listOf(Triple("", 8, 64), Triple("", 9, 55))) {
            var start = 0
            var length = firstLength
            while (true) {
                val chars = blob.substring(start, start + length).toCharArray()
                var index = 0
                // A do-while processes at least one character, so each segment must be non-empty.
                do {
                    // The character at position i is XORed with seed xor TABLE_XOR_KEYS[i mod 7],
                    // so the keys repeat every seven characters.
                    chars[index] = (chars[index].code xor (seed xor TABLE_XOR_KEYS[index % 7])).toChar()
                    index++
                } while (index < chars.size)
                table[count++] = String(chars).intern()
                start += length
                // Decoding stops when the cursor reaches the end of the blob.
                if (start >= blob.length) break
                // The character after a segment gives the next segment's length and is skipped; a
                // code of 5 means the next five characters form the segment.
                length = blob[start].code
                start++
            }
        }
        return table
    }

    // Decrypts and caches one entry of the string table
    private fun decryptString(index: Int, mask: Int, key: Int): String {
        // The slot is the low 16 bits of index xor key xor a fixed constant, and it must fall
        // within 0..37.
        val slot = (index xor key xor 0xffff9290.toInt()) and 0xffff
        if (decodedStrings[slot] == null) {
            val chars = encodedStrings[slot]!!.toCharArray()
            // The low byte of the first encoded character picks an offset, which is subtracted
            // from both starting keys.
            val offset = DECRYPT_OFFSETS[chars[0].code and 0xff]
            val mixed = mask xor key
            // The low byte of mask xor key seeds the even positions. A negative result wraps by
            // 256: a low byte of 10 with an offset of 30 gives -20, which becomes 236.
            var evenKey = (mixed and 0xff) - offset
            if (evenKey < 0) {
                evenKey += 256
            }
            // The second byte seeds the odd positions, with the same wrap.
            var oddKey = ((mixed and 0xffff) ushr 8) - offset
            if (oddKey < 0) {
                oddKey += 256
            }
            for (i in chars.indices) {
                if (i % 2 == 0) {
                    chars[i] = (chars[i].code xor evenKey).toChar()
                    // The next key is the current key rotated right by three within a byte, XORed
                    // with the character just decoded and masked to 8 bits. Each output character
                    // therefore feeds the key for the next character of the same parity.
                    evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
                }
                else {
                    chars[i] = (chars[i].code xor oddKey).toChar()
                    oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
                }
            }
            // Interned and cached, so later calls for this slot skip decoding.
            decodedStrings[slot] = String(chars).intern()
        }
        return decodedStrings[slot]!!
    }
}
