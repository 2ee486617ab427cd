// Stand-in for the graph engine library: a stream in a format that can't be read.
package W.io;

import java.io.IOException;

public class StreamFormatException extends IOException {
  public StreamFormatException() {
    super("unknown stream format");
  }
}
