// Stand-in for the host platform: splits process text at its ANSI escape sequences and hands on the plain chunks
// (the stand-in keeps no colours: each chunk carries the output type it came with).
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnsiEscapeDecoder {
  private static final Pattern ESCAPE = Pattern.compile("\u001B\\[[0-9;?]*[A-Za-z]");

  public void escapeText(String text, Key<?> outputType, ColoredTextAcceptor textAcceptor) {
    Matcher matcher = ESCAPE.matcher(text);
    int start = 0;
    while (matcher.find()) {
      if (matcher.start() > start) textAcceptor.coloredTextAvailable(text.substring(start, matcher.start()), outputType);
      start = matcher.end();
    }
    if (start < text.length()) textAcceptor.coloredTextAvailable(text.substring(start), outputType);
  }

  public interface ColoredTextAcceptor {
    void coloredTextAvailable(String text, Key<?> attributes);
  }
}
