/*
 * Pairs an algorithm tag with its parameter value. Both fields are final, set by the constructor
 * and returned as given by the getters, so a descriptor never changes once made.
 */
package com.jetbrains.codeWithMe.digest.internal.crypto.encoding.structures;

import com.jetbrains.codeWithMe.digest.internal.crypto.encoding.AlgorithmTag;
import com.jetbrains.codeWithMe.digest.internal.crypto.encoding.ParameterValue;

/** An algorithm's tag and its parameters. */
public class AlgorithmDescriptor {
  private final AlgorithmTag tag;
  private final ParameterValue parameters;

  public AlgorithmDescriptor(AlgorithmTag tag, long key, ParameterValue parameters) {
    this.tag = tag;
    this.parameters = parameters;
  }

  public AlgorithmTag getTag() {
    return tag;
  }

  public ParameterValue getParameters() {
    return parameters;
  }
}
