// Stand-in for the host platform: obfuscated host class.
package com.intellij.s.p;

public class G {
}
