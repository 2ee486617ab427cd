// Stand-in for the graph engine library: the engine's log, written to stderr.
package app.swing.util;

public final class Logger {
  private Logger() {
  }

  public static void log(String message) {
    System.err.println(message);
  }
}
