// Stand-in for the host platform: obfuscated host class.
package com.intellij.ide.s.M;

public class sV {
}
