/*
 * Wraps one java.security.Signature. init must come first: it picks SHA-256 with the key's
 * algorithm and sets the object to verify. update then feeds payload bytes, and verify checks
 * them.
 */
package com.jetbrains.codeWithMe.certpath;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;

/** Checks the signature of a licence token's payload with its signer's key. */
public class Verifier {
  private Signature signature;

  public void init(PublicKey key) throws GeneralSecurityException {
    // An RSA key gives SHA256withRSA.
    signature = Signature.getInstance("SHA256with" + key.getAlgorithm());
    signature.initVerify(key);
  }

  public void update(byte[] data, int offset, int length) throws GeneralSecurityException {
    signature.update(data, offset, length);
  }

  public boolean verify(byte[] signatureBytes) throws GeneralSecurityException {
    return signature.verify(signatureBytes);
  }
}
