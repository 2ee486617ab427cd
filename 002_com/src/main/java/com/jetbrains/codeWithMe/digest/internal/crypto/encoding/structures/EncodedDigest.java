package com.jetbrains.codeWithMe.digest.internal.crypto.encoding.structures;

/** A digest with the descriptor of the algorithm that made it. */
public class EncodedDigest {
  private final AlgorithmDescriptor algorithm;
  private final byte[] digest;

  public EncodedDigest(long key, AlgorithmDescriptor algorithm, byte[] digest) {
    this.algorithm = algorithm;
    // The array is kept, not copied, so later changes by the caller show through getDigest.
    this.digest = digest;
  }

  public AlgorithmDescriptor getAlgorithm() {
    return algorithm;
  }

  public byte[] getDigest() {
    return digest;
  }
}
