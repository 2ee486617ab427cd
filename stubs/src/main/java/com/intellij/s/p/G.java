// Stand-in for the host platform: the obfuscated handler of the messages that the licence code's LAN transport receives.
package com.intellij.s.p;

public class G {
}
