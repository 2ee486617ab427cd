// Stand-in for the host platform: obfuscated host class.
package com.intellij.ide.s.s;

public class j {
}
