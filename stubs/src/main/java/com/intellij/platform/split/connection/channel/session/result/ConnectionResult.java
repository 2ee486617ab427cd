// Stand-in for the host platform: how opening a session's transport ended.
package com.intellij.platform.split.connection.channel.session.result;

public class ConnectionResult {
}
