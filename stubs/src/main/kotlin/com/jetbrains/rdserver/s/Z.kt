// Stand-in for the host platform: the obfuscated session manager of the remote-development host.
package com.jetbrains.rdserver.s

open class Z
