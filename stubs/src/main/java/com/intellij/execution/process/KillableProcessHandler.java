// Stand-in for the host platform: a process handler whose process can be killed.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Set;

/**
 * Adds no killProcess or soft-kill support here, unlike the platform; stopping is plain destroy.
 */
public class KillableProcessHandler extends OSProcessHandler {
  public KillableProcessHandler(GeneralCommandLine commandLine) throws ExecutionException { super(commandLine); }

  public KillableProcessHandler(Process process, String commandLine, Charset charset, Set<File> filesToDelete) {
    super(process, commandLine, charset, filesToDelete);
  }

  public KillableProcessHandler(Process process, String commandLine, Charset charset) {
    super(process, commandLine, charset);
  }
}
