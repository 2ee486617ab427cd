package com.intellij.platform.split.connection.channel

/** A count that [com.intellij.platform.split.connection.traffic.errors.TransferException] and the traffic meter keep. */
object ConnectionCounter {
    private var counter = 0x00
    fun setCounter(newCounter: Int) {
        counter = newCounter
    }

    fun getCounter(): Int {
        return counter
    }

    /**
     * Returns 1 when the count is zero and 0 otherwise, a flag inverted from the count.
     */
    fun checkCounter(): Int {
        if (getCounter() == 0) {
            return 0x01
        }
        return 0x00
    }
}
