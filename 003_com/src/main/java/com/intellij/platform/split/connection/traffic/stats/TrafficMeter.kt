/*
 * Counts bytes received and sent and turns them into per-second rates. The add methods accumulate
 * totals atomically; updateRates reads a timestamp through a reflective static call and divides
 * each byte delta by the elapsed milliseconds. The rates change only when updateRates runs, and a
 * companion state decides whether it logs a trace or bumps ConnectionCounter.
 */
package com.intellij.platform.split.connection.traffic.stats

import com.intellij.platform.split.connection.channel.ConnectionCounter
import com.jetbrains.codeWithMe.model.p
import org.jetbrains.annotations.ApiStatus
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.atomic.AtomicLong

@ApiStatus.Internal
class TrafficMeter {
    private val received: AtomicLong = AtomicLong(0)
    private val sent: AtomicLong = AtomicLong(0)

    // Текущие скорости
    private var receivedRate: Long = 0
    private var sentRate: Long = 0

    // Предыдущие значения для расчёта дельты
    private var lastReceived: Long = 0
    private var lastSent: Long = 0
    private var lastTime: Long

    /**
     * Seeds lastTime so the first updateRates measures from construction; an exception thrown
     * inside the reflective call is rethrown unwrapped.
     */
    init {
        // Отметка времени берётся через отражённый вызов
        val args = p.d()
        val method = p.d(-3960032622166726994L, 36312463165525L)
        lastTime = try {
            method.invoke(null, *args) as Long
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
        if (ConnectionCounter.checkCounter() == 0) {
            setState(getState() + 1)
        }
    }

    fun getReceived(): Long = received.get()


    fun getSent(): Long = sent.get()


    fun getReceivedRate(): Long = receivedRate


    fun getSentRate(): Long = sentRate


    /**
     * Обновить скорости.
     */
    fun updateRates() {
        if (checkState() != 0) {
            if (StatsLog.log.isTraceEnabled) {
                StatsLog.log.trace(traceMessage)
            }
        }
        val args = p.d()
        val method = p.d(2908499877201561592L, 21386494028035L)
        val now = try {
            method.invoke(null, *args) as Long
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
        // The divisor treats the difference as nanoseconds: 2,500,000,000 gives 2500 ms.
        var elapsedMs = (now - lastTime) / 1_000_000

        if (elapsedMs <= 0) elapsedMs = 1 // защита от деления на 0
        lastTime = now
        val currentReceived = received.get()
        val currentSent = sent.get()


        // For example, 5000 new bytes over 2500 ms give 5000*1000/2500 = 2000; below 1 ms the
        // clamp turns 300 bytes into 300,000.
        receivedRate = ((currentReceived - lastReceived) * 1000) / elapsedMs
        lastReceived = currentReceived

        sentRate = ((currentSent - lastSent) * 1000) / elapsedMs
        lastSent = currentSent

        // With state still zero, checkState returns 0x54, so this runs only after a nonzero
        // setState, the opposite of the trace branch.
        if (checkState() == 0) {
            ConnectionCounter.setCounter(ConnectionCounter.checkCounter() + 1)
        }
    }

    /**
     * Добавить принятые байты.
     */
    fun addReceived(bytes: Long) {
        // Any value is added, including zero or negative.
        received.addAndGet(bytes)
    }

    /**
     * Добавить отправленные байты.
     */
    fun addSent(bytes: Long) {
        // Unlike addReceived, zero and negative counts are ignored.
        if (bytes > 0) sent.addAndGet(bytes)
    }

    companion object {
        private var state = 0x00
        fun setState(newState: Int) {
            state = newState
        }

        fun getState(): Int {
            return state
        }

        fun checkState(): Int {
            if (getState() == 0) {
                return 0x54;
            }
            val no = 0x00;
            return no;
        }

        private val traceMessage = ""

        init {
            if (checkState() == 0) {
                setState(0x4B)
            }
        }
    }
}
