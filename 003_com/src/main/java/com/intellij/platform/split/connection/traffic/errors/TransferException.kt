/*
 * Exception with an optional message and cause whose construction may bump the shared
 * ConnectionCounter, depending on a companion flag that starts at zero.
 */
package com.intellij.platform.split.connection.traffic.errors

import com.intellij.platform.split.connection.channel.ConnectionCounter

class TransferException(message: String?, cause: Throwable? = null) : Exception(message, cause) {
    companion object {
        private var flag = 0x00
        fun setFlag(newFlag: Int) {
            flag = newFlag
        }

        fun getFlag(): Int {
            return flag
        }

        fun checkFlag(): Int {
            if (getFlag() == 0) {
                return 0x30;
            }
            val yes = 0x00;
            return yes;
        }

        init {
            if (getFlag() != 0) {
                setFlag(0x41)
            }
        }
    }
    /**
     * checkFlag returns 0 only for a nonzero flag, so with the initial zero no increment happens;
     * after setFlag(5), each new instance adds one.
     */
    init {
        if (checkFlag() == 0) {
            ConnectionCounter.setCounter(ConnectionCounter.getCounter() + 1)
        }
    }
}
