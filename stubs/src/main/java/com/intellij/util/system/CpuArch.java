// Stand-in for the host platform: the processor architecture of the running JVM.
package com.intellij.util.system;

import java.util.Locale;

public enum CpuArch {
  X86, X86_64, ARM32, ARM64, OTHER, UNKNOWN;

  public static final CpuArch CURRENT = fromString(System.getProperty("os.arch"));

  static CpuArch fromString(String arch) {
    String a = arch == null ? "" : arch.toLowerCase(Locale.ROOT);
    return switch (a) {
      case "x86_64", "amd64" -> X86_64;
      case "i386", "x86" -> X86;
      case "aarch64", "arm64" -> ARM64;
      case "arm" -> ARM32;
      case "" -> UNKNOWN;
      default -> OTHER;
    };
  }

  public static boolean isIntel32() { return CURRENT == X86; }

  public static boolean isIntel64() { return CURRENT == X86_64; }

  public static boolean isArm64() { return CURRENT == ARM64; }
}
