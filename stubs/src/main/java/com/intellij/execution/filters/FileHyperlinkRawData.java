// Stand-in for the host platform: a file link found in a console line (zero-based line and column, -1 when absent).
package com.intellij.execution.filters;

import java.util.Objects;

public final class FileHyperlinkRawData {
  private final String myFilePath;
  private final int myDocumentLine;
  private final int myDocumentColumn;
  private final int myHyperlinkStartInd;
  private final int myHyperlinkEndInd;

  public FileHyperlinkRawData(String filePath, int documentLine, int documentColumn, int hyperlinkStartInd, int hyperlinkEndInd) {
    myFilePath = filePath;
    myDocumentLine = documentLine;
    myDocumentColumn = documentColumn;
    myHyperlinkStartInd = hyperlinkStartInd;
    myHyperlinkEndInd = hyperlinkEndInd;
  }

  public String getFilePath() { return myFilePath; }

  public int getDocumentLine() { return myDocumentLine; }

  public int getDocumentColumn() { return myDocumentColumn; }

  public int getHyperlinkStartInd() { return myHyperlinkStartInd; }

  public int getHyperlinkEndInd() { return myHyperlinkEndInd; }

  @Override
  public boolean equals(Object o) {
    return o instanceof FileHyperlinkRawData d && myFilePath.equals(d.myFilePath) && myDocumentLine == d.myDocumentLine
           && myDocumentColumn == d.myDocumentColumn && myHyperlinkStartInd == d.myHyperlinkStartInd && myHyperlinkEndInd == d.myHyperlinkEndInd;
  }

  @Override
  public int hashCode() { return Objects.hash(myFilePath, myDocumentLine, myDocumentColumn, myHyperlinkStartInd, myHyperlinkEndInd); }

  @Override
  public String toString() {
    return myFilePath + ":" + myDocumentLine + ":" + myDocumentColumn + " [" + myHyperlinkStartInd + "," + myHyperlinkEndInd + ")";
  }
}
