// Stand-in for the coverage agent's data model: one class's (or file's) lines, by line number.
package com.intellij.rt.coverage.data;

public class ClassData {
  private final String myName;
  private LineData[] myLines;

  public ClassData(String name) { myName = name; }

  public String getName() { return myName; }

  public void setLines(LineData[] lines) { myLines = lines; }

  public LineData[] getLines() { return myLines; }
}
