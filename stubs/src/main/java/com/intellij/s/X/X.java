// Stand-in for the host platform: an obfuscated kind of licence key.
package com.intellij.s.X;

public abstract class X extends s {
}
