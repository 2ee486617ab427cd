// Stand-in for the host platform: maps paths between this machine and a remote one.
package com.intellij.util;

public interface PathMapper {
}
