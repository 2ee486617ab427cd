// Stand-in for the host platform: the obfuscated base of the licensing message lookups.
package com.intellij.ide.s.M;

public abstract class E implements com.intellij.ide.s.V {
}
