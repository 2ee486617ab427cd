package com.jetbrains.ls.responses;

/** An asset as the licence server sends it, encoded. */
public class EncodedAsset {
  /**
   * Kept encoded as given, and never decoded here.
   */
  private final String encoded;

  public EncodedAsset(String encoded) {
    this.encoded = encoded;
  }

  public String getEncoded() {
    return encoded;
  }
}
