// Stand-in for the host platform: an obfuscated licensing class that 002's licence code extends or passes on.
package com.intellij.ide.s.M;

public class sj {
}
