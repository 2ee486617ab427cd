/*
 * Holds four strings in final fields set by the constructor, so they never change once set.
 */
package com.jetbrains.codeWithMe.digest;

public class ConfigEntry {
  private final String text;
  private final String text2;
  private final String text3;
  private final String text4;

  public ConfigEntry(String text, String text2, String text3, String text4) {
    this.text = text;
    this.text2 = text2;
    this.text3 = text3;
    this.text4 = text4;
  }
}
