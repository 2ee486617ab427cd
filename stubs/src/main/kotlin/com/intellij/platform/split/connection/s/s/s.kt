// Stand-in for the host platform: an obfuscated policy of the split-mode connection.
package com.intellij.platform.split.connection.s.s

interface s
