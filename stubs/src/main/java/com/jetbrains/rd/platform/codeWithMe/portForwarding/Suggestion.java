// Stand-in for the remote-development platform: a host port that the IDE suggests forwarding.
package com.jetbrains.rd.platform.codeWithMe.portForwarding;

public interface Suggestion {
  int getSuggestedHostPort();
}
