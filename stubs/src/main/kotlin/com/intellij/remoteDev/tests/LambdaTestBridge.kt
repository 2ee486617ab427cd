// Stand-in for the remote-development platform: how a test run waits for the client protocols to settle.
package com.intellij.remoteDev.tests

interface LambdaTestBridge {
  suspend fun syncProtocolEvents()
}
