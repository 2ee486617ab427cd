// Stand-in for the host platform: the answer of the other side to a new transport.
package com.intellij.platform.split.connection.transport.protocol.messages;

public class ConnectionResult {
}
