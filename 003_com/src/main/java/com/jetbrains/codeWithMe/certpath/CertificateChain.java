package com.jetbrains.codeWithMe.certpath;

import java.security.cert.X509Certificate;
import java.util.List;

/** The certificates that a licence token is signed with, its signer first. */
public class CertificateChain {
  private final List<X509Certificate> certificates;

  public CertificateChain(List<X509Certificate> certificates) {
    // copyOf throws on a null element and keeps later changes to the caller's list out.
    this.certificates = List.copyOf(certificates);
  }

  public X509Certificate getSigner() {
    // An empty chain throws IndexOutOfBoundsException here.
    return certificates.get(0);
  }

  /** Flags that change how a token is checked; there are none, so every check runs. */
  static String[] flowFlags() {
    return null;
  }
}
