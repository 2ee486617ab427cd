// Stand-in for the host platform: reads a real process's stdout and stderr on threads and reports them.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.openapi.util.Key;
import com.intellij.util.io.BaseOutputReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Set;

public class OSProcessHandler extends BaseOSProcessHandler {
  private final Process myProcess;
  private final String myCommandLine;
  private final Charset myCharset;

  public OSProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
    this(commandLine.createProcess(), commandLine.getCommandLineString(), commandLine.getCharset());
  }

  public OSProcessHandler(Process process, String commandLine) {
    this(process, commandLine, null);
  }

  public OSProcessHandler(Process process, String commandLine, Charset charset) {
    myProcess = process;
    myCommandLine = commandLine;
    myCharset = charset != null ? charset : StandardCharsets.UTF_8;
  }

  /**
   * filesToDelete is ignored here, unlike the platform, which deletes those files once the process
   * ends.
   */
  public OSProcessHandler(Process process, String commandLine, Charset charset, Set<File> filesToDelete) {
    this(process, commandLine, charset);
  }

  public Process getProcess() { return myProcess; }

  public String getCommandLine() { return myCommandLine; }

  public Charset getCharset() { return myCharset; }

  protected BaseOutputReader.Options readerOptions() { return new BaseOutputReader.Options(); }

  @Override
  protected void onStarted() {
    Thread out = pump(myProcess.getInputStream(), ProcessOutputTypes.STDOUT);
    Thread err = pump(myProcess.getErrorStream(), ProcessOutputTypes.STDERR);
    Thread waiter = new Thread(() -> {
      try {
        int code = myProcess.waitFor();
        out.join();
        err.join();
        notifyProcessTerminated(code);
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }, "process waiter: " + myCommandLine);
    waiter.setDaemon(true);
    waiter.start();
  }

  private Thread pump(InputStream stream, Key<?> type) {
    boolean lines = readerOptions().splitToLines();
    Thread t = new Thread(() -> {
      try (Reader reader = new InputStreamReader(stream, myCharset)) {
        StringBuilder line = new StringBuilder();
        char[] buf = new char[8192];
        int n;
        while ((n = reader.read(buf)) > 0) {
          if (!lines) {
            notifyTextAvailable(new String(buf, 0, n), type);
            continue;
          }
          for (int i = 0; i < n; i++) {
            line.append(buf[i]);
            if (buf[i] == '\n') {
              notifyTextAvailable(line.toString(), type);
              line.setLength(0);
            }
          }
        }
        if (line.length() > 0) notifyTextAvailable(line.toString(), type);
      }
      catch (IOException ignored) {
      }
    }, "process reader: " + myCommandLine);
    t.setDaemon(true);
    t.start();
    return t;
  }

  @Override
  protected void destroyProcessImpl() { myProcess.destroy(); }

  @Override
  public OutputStream getProcessInput() { return myProcess.getOutputStream(); }
}
