// Stand-in for the host platform: tells the kinds of process output apart.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

public final class ProcessOutputType {
  private ProcessOutputType() { }

  public static boolean isStdout(Key<?> key) {
    return key == ProcessOutputTypes.STDOUT;
  }

  public static boolean isStderr(Key<?> key) {
    return key == ProcessOutputTypes.STDERR;
  }
}
