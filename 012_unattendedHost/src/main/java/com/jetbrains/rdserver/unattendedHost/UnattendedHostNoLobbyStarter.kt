package com.jetbrains.rdserver.unattendedHost

class UnattendedHostNoLobbyStarter : UnattendedHostStarter() {
    companion object {
        // XOR-decoded once: each char with the base key and a key picked by its position modulo 7
        private val commandName: String = run {
            val chars = "".toCharArray()
            for (index in chars.indices) {
                val positionKey = when (index % 7) {
                    0 -> 113
                    1 -> 114
                    2 -> 89
                    3 -> 57
                    4 -> 94
                    5 -> 29
                    else -> 61
                }
                chars[index] = (chars[index].code xor (104 xor positionKey)).toChar()
            }
            String(chars).intern()
        }
    }

    override fun getLegacyCommandName(): String {
        return Companion.commandName
    }
}
