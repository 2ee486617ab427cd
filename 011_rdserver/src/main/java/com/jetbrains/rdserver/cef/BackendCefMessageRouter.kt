/*
 * Routes browser queries from the remote model to registered CEF message router handlers and turns
 * each handler's asynchronous answer into a model response. Handlers sit in an ordered list, and
 * each query goes to the first handler whose onQuery accepts it. The query then suspends on its
 * callback until the handler completes it or it is cancelled. While waiting, the callback is
 * recorded per handler so that removeHandler and cancelPending can cancel it from another thread.
 * Log and failure texts come from a packed string table that the companion object decodes lazily.
 */
package com.jetbrains.rdserver.cef

import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.containers.MultiMap
import com.jetbrains.rd.ide.model.RdCefQuery
import com.jetbrains.rd.ide.model.RdCefQueryFailure
import com.jetbrains.rd.ide.model.RdCefQueryResponse
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import org.cef.browser.CefBrowser
import org.cef.browser.CefMessageRouter
import org.cef.handler.CefMessageRouterHandler

class BackendCefMessageRouter(config: CefMessageRouter.CefMessageRouterConfig?) : CefMessageRouter(config) {
    /**
     * Copy-on-write, so handleQuery can keep iterating and suspending while handlers are added or
     * removed concurrently.
     */
    private val handlers = CopyOnWriteArrayList<CefMessageRouterHandler>()
    /**
     * Callbacks still awaiting an answer, grouped by the handler that accepted them; the multimap
     * has no locking of its own, so every access synchronizes on it.
     */
    private val pendingQueries = MultiMap<CefMessageRouterHandler, CompletableCefQueryCallback>()

    /**
     * Holds no native resources, so there is nothing to release.
     */
    override fun dispose() {}

    override fun removeHandler(handler: CefMessageRouterHandler): Boolean {
        val removed = handlers.remove(handler)
        if (!removed) return false
        // Cancelling a recorded callback wakes the handleQuery call waiting on it, and that call's
        // finally block removes the entry.
        synchronized(pendingQueries) {
            for (cb in pendingQueries.get(handler)) {
                cb.cancel(ds(1986890130 + 52820, 1986890130 + 39774, 15133477802915L.toInt()))
            }
        }
        return removed
    }

    /**
     * A null browser or a null handler matches everything, so cancelPending(null, null) cancels
     * every pending query.
     */
    override fun cancelPending(browser: CefBrowser?,
                               handler: CefMessageRouterHandler?) {
        synchronized(pendingQueries) {
            for ((key, value) in pendingQueries.entrySet()) {
                if (handler == null || handler == key) {
                    for (cb in value) {
                        if (browser == null || browser == cb.browser) {
                            cb.cancel(ds(-899009130 - 18642, -899009130 - 23279, 83778531108996L.toInt()))
                        }
                    }
                }
            }
        }
    }

    /**
     * With first set, the handler goes to index 0 and is asked before all earlier ones; duplicates
     * are not checked and the result is always true.
     */
    override fun addHandler(handler: CefMessageRouterHandler, first: Boolean): Boolean {
        if (first) {
            handlers.add(0, handler)
        }
        else {
            handlers.add(handler)
        }
        return true
    }

    /**
     * Returns the handler's response, or a failure with code -1 when the handler's query is
     * cancelled with OurCancellationException or no handler accepts the query.
     */
    suspend fun handleQuery(browser: CefBrowser,
                            query: RdCefQuery): RdCefQueryResponse? {
        log(browser, query) {
            ds(1878233100 - 12379, 1878233100 - 9438, 55476214340604L.toInt()) + query.persistent +
            ds(1878233100 - 12374, 1878233100 - 8248, 55476214340604L.toInt()) + query.request + ""
        }
        val cefFrame = fromModel(query.frame)
        // Handlers are asked in list order, and the first onQuery returning true owns the query;
        // later handlers are not consulted.
        for (handler in handlers) {
            // A fresh callback per handler, so a handler that declined never shares a callback
            // with the one that accepted.
            val callback = CompletableCefQueryCallback(browser)
            if (handler.onQuery(browser,
                    cefFrame,
                    query.queryId,
                    query.request,
                    query.persistent,
                    callback)
            ) {
                log(browser, query) { ds(-1599316140 + 815, 1599316140 - 6321, 54680827963080L.toInt()) + handler }
                // Registered only after acceptance, so cancellation can reach only queries a
                // handler has actually taken.
                synchronized(pendingQueries) { pendingQueries.putValue(handler, callback) }
                val response = try {
                    callback.await()
                }
                catch (e: CancellationException) {
                    handler.onQueryCanceled(browser, cefFrame, query.queryId)
                    log(browser, query) { ds(-764531310 - 28378, 764531310 + 25517, 129197675805424L.toInt()) }
                    throw e
                }
                catch (e: OurCancellationException) {
                    handler.onQueryCanceled(browser, cefFrame, query.queryId)
                    log(browser, query) {
                        ds(148633380 + 65482, 148764450 - 64923, 29166974218919L.toInt()) + e.message
                    }
                    return RdCefQueryFailure(-1, e.message)
                }
                finally {
                    // Runs on success, failure and cancellation alike, so the pending map never
                    // keeps a finished callback.
                    synchronized(pendingQueries) { pendingQueries.remove(handler, callback) }
                }
                log(browser,
                    query) { ds(758633160 + 24373, -758633160 - 42097, 138310073185707L.toInt()) + response }
                return response
            }
        }
        log(browser, query) { ds(-2118091200 + 46143, 2118091200 - 53282, 104086355506728L.toInt()) }
        return RdCefQueryFailure(-1, null)
    }

    private fun log(browser: CefBrowser,
                    query: RdCefQuery,
                    messageProvider: () -> String) {
        // The message lambda runs only when debug logging is on, so building the text costs
        // nothing otherwise.
        if (LOG.isDebugEnabled) {
            val message = messageProvider.invoke()
            // The line consists of a decoded prefix, the browser identifier, a decoded separator,
            // the query id, another decoded separator and the message.
            LOG.debug(ds(1069531200 + 19777, -1069531200 - 42961, 113167023720911L.toInt()) + browser.identifier +
                      ds(1069531200 + 19776, -1069531200 - 31188, 113167023720911L.toInt()) + query.queryId +
                      ds(1069531200 + 19779, -1069531200 - 47150, 113167023720911L.toInt()) + message)
        }
    }

    companion object {
        // Per-position masks used when unpacking the string table
        private val unpackMasks = intArrayOf(7, 10, 107, 54, 21, 126, 18)

        // Substitution table for the first character of an encoded string
        private val kt = intArrayOf(
            32, 191, 143, 224, 223, 41, 136, 211, 96, 95,
            205, 252, 104, 140, 134, 38, 46, 188, 233, 186,
            229, 30, 133, 246, 141, 244, 55, 221, 157, 180,
            122, 243, 2, 111, 209, 67, 171, 44, 207, 128,
            245, 203, 219, 127, 238, 215, 10, 53, 117, 125,
            151, 242, 248, 217, 25, 63, 178, 3, 8, 74,
            131, 200, 52, 161, 159, 183, 137, 197, 29, 1,
            179, 114, 7, 163, 6, 177, 123, 48, 27, 167,
            182, 237, 185, 28, 142, 187, 72, 204, 11, 174,
            78, 9, 181, 152, 93, 40, 69, 99, 71, 129,
            18, 195, 36, 70, 175, 255, 101, 206, 109, 108,
            199, 47, 165, 198, 83, 23, 214, 64, 4, 251,
            201, 184, 92, 249, 148, 228, 91, 31, 135, 176,
            94, 20, 119, 87, 210, 17, 65, 60, 73, 115,
            68, 170, 98, 57, 226, 173, 100, 102, 153, 253,
            162, 42, 81, 192, 232, 149, 85, 121, 220, 169,
            13, 154, 76, 235, 116, 49, 88, 35, 79, 15,
            225, 21, 239, 26, 22, 124, 5, 132, 77, 193,
            37, 155, 213, 19, 14, 24, 150, 54, 34, 103,
            110, 139, 230, 51, 66, 89, 247, 222, 168, 126,
            90, 250, 216, 147, 236, 144, 254, 84, 61, 196,
            86, 118, 80, 241, 82, 45, 58, 39, 158, 208,
            43, 16, 194, 146, 120, 218, 172, 107, 112, 145,
            59, 160, 0, 190, 75, 97, 33, 212, 202, 189,
            166, 12, 113, 56, 62, 231, 164, 234, 105, 50,
            130, 156, 106, 227, 138, 240
        )

        private val LOG = Logger.getInstance(BackendCefMessageRouter::class.java)
        private val ss: Array<String?>
        private val sds: Array<String?>

        /**
         * Both unpack calls write into the same 18-slot array, the second starting at the slot the
         * first returned. The decode cache has the same size, so a table index addresses both.
         */
        init {
            val strings = arrayOfNulls<String>(18)
            val count = unpack("", 7, 123, strings, 0)
            unpack("", 17, 40, strings, count)
            ss = strings
            sds = arrayOfNulls(18)
        }

        // Splits a blob of length-prefixed segments into the string table, returns the next free slot
        private fun unpack(blob: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
            // Each segment is read at pos for length characters. After it, the character at the
            // new position gives the next segment's length. Unpacking stops once pos reaches the
            // end of the blob.
            var index = start
            var pos = 0
            var length = firstLength
            do {
                val chars = blob.substring(pos, pos + length).toCharArray()
                var j = 0
                do {
                    // The per-character key is key xor a mask chosen by the position within the
                    // segment, cycling through the seven masks.
                    chars[j] = (chars[j].code xor (key xor unpackMasks[j % 7])).toChar()
                    j++
                } while (j < chars.size)
                target[index++] = String(chars).intern()
                pos += length
                val more = pos < blob.length
                if (more) {
                    length = blob[pos].code
                    pos++
                }
            } while (more)
            return index
        }

        // Decodes an entry of the string table once and caches the result
        private fun ds(k: Int, start: Int, secondErrMask: Int): String {
            // The table index is the low 16 bits of k xor secondErrMask xor a fixed mask; callers
            // pick k so it lands inside the 18 slots.
            val errMask = (k xor secondErrMask xor 0xffffc446.toInt()) and 0xffff
            if (sds[errMask] == null) {
                val chars: CharArray = ss[errMask]!!.toCharArray()
                // The substitution table maps the low byte of the first encoded character to a
                // base value that is subtracted from both starting keys.
                val base = kt[chars[0].code and 0xff]
                val mix = start xor secondErrMask
                // The low byte of mix seeds the key for even positions and the next byte the key
                // for odd positions; adding 256 brings each back into 0 to 255.
                var ki = (mix and 0xff) - base
                if (ki < 0) {
                    ki += 256
                }
                var kcr = ((mix and 0xffff) ushr 8) - base
                if (kcr < 0) {
                    kcr += 256
                }
                for (ci in chars.indices) {
                    if (ci % 2 == 0) {
                        chars[ci] = (chars[ci].code xor ki).toChar()
                        // After each character, its key is rotated right by three bits within a
                        // byte and xored with the decoded character, so later characters depend on
                        // earlier ones of the same parity.
                        ki = (((ki ushr 3) or (ki shl 5)) xor chars[ci].code) and 0xff
                    }
                    else {
                        chars[ci] = (chars[ci].code xor kcr).toChar()
                        kcr = (((kcr ushr 3) or (kcr shl 5)) xor chars[ci].code) and 0xff
                    }
                }
                sds[errMask] = String(chars).intern()
            }
            return sds[errMask]!!
        }
    }

}
