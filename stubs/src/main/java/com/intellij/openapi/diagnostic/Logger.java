// Stand-in for the host platform: a logger that writes to stderr.
package com.intellij.openapi.diagnostic;

/**
 * Debug and trace are always off here, unlike the platform, where the log configuration turns them
 * on; other levels print to stderr.
 */
public class Logger {
  private final String name;

  protected Logger(String name) {
    this.name = name;
  }

  public static Logger getInstance(Class<?> cls) {
    return new Logger(cls.getName());
  }

  public static Logger getInstance(String name) {
    return new Logger(name);
  }

  /** Whether [t] is a control-flow exception (a cancellation), which is passed on rather than logged. */
  public static boolean shouldRethrow(Throwable t) {
    return t instanceof ControlFlowException || t instanceof java.util.concurrent.CancellationException;
  }

  private void log(String level, Object message, Throwable t) {
    System.err.println(level + " " + name + " - " + (message == null ? "" : message));
    if (t != null) t.printStackTrace();
  }

  public boolean isDebugEnabled() { return false; }

  public boolean isTraceEnabled() { return false; }

  public void trace(String message) { }

  public void trace(Throwable t) { }

  public void debug(String message) { }

  public void debug(String message, Throwable t) { }

  public void debug(Throwable t) { }

  public void info(String message) { log("INFO", message, null); }

  public void info(String message, Throwable t) { log("INFO", message, t); }

  public void info(Throwable t) { log("INFO", t.getMessage(), t); }

  public void warn(String message) { log("WARN", message, null); }

  public void warn(String message, Throwable t) { log("WARN", message, t); }

  public void warn(Throwable t) { log("WARN", t.getMessage(), t); }

  public void error(String message) { log("ERROR", message, null); }

  public void error(String message, Throwable t) { log("ERROR", message, t); }

  public void error(Throwable t) { log("ERROR", t.getMessage(), t); }

  public void error(String message, String... details) { log("ERROR", message + " " + String.join(" ", details), null); }

  /**
   * Attachments become message text here, each as its path, a line break and its content.
   */
  public void error(String message, Attachment... attachments) {
    error(message, java.util.Arrays.stream(attachments).map(Attachment::toString).toArray(String[]::new));
  }

  public boolean assertTrue(boolean value, Object message) {
    if (!value) log("ERROR", "Assertion failed: " + message, new AssertionError(message));
    return value;
  }

  public boolean assertTrue(boolean value) {
    return assertTrue(value, "");
  }
}
