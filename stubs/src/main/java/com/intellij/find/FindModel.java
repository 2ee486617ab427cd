// Stand-in for the host platform: what a find in files looks for, and how.
package com.intellij.find;

public class FindModel {
  private String stringToFind = "";
  private boolean caseSensitive;
  private boolean regularExpressions;

  public String getStringToFind() {
    return stringToFind;
  }

  public void setStringToFind(String stringToFind) {
    this.stringToFind = stringToFind;
  }

  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  public void setCaseSensitive(boolean caseSensitive) {
    this.caseSensitive = caseSensitive;
  }

  public boolean isRegularExpressions() {
    return regularExpressions;
  }
}
