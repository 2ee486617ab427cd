// Stand-in for the host platform: the obfuscated base of a licence key.
package com.intellij.s.X;

public abstract class s {
}
