// Stand-in for the host platform: a split-mode connection that has been opened, and its frontend connection.
package com.intellij.platform.split.connection.model

import com.intellij.platform.split.connection.s.M.X

class ConnectionResult(val connection: X)
