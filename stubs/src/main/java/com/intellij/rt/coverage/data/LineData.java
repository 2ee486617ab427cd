// Stand-in for the coverage agent's data model: the hits of one line.
package com.intellij.rt.coverage.data;

public class LineData {
  private final int myLineNumber;
  private final String myMethodSignature;
  private int myHits;

  public LineData(int lineNumber, String methodSignature) {
    myLineNumber = lineNumber;
    myMethodSignature = methodSignature;
  }

  public int getHits() { return myHits; }

  public void setHits(int hits) { myHits = hits; }
}
