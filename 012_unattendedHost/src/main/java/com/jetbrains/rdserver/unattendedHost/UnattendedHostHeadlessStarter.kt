/*
 * Supplies the legacy command name for a headless unattended host starter, computed once when the
 * companion initializes by running a string constant through a per-character XOR transform.
 */
package com.jetbrains.rdserver.unattendedHost

// Reverses the per-character XOR applied to the embedded string constant
private fun String.decode(): String {
    val chars = toCharArray()
    for (i in chars.indices) {
        // The key repeats every seven characters.
        val key = when (i % 7) {
            0 -> 49
            1 -> 43
            2 -> 42
            3 -> 15
            4 -> 84
            5 -> 64
            else -> 13
        }
        // XOR with the same key is its own inverse.
        chars[i] = (chars[i].code xor (64 xor key)).toChar()
    }
    return String(chars).intern()
}

class UnattendedHostHeadlessStarter : UnattendedHostStarter() {
    override fun getLegacyCommandName(): String {
        return Companion.commandName
    }
    companion object {
        private val commandName = "".decode()
    }

}
