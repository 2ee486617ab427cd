package com.intellij.ide.remote2;

import com.intellij.ide.access.dialog.Connection;

import java.util.List;

/** Credentials read from a token: the token itself and its claims, in the order they were read. */
class ParsedConnection extends Connection {
  private final String token;
  private final List<String> claims;

  ParsedConnection(String firstClaim, String token, String thirdClaim, String fourthClaim, String secondClaim, String fifthClaim) {
    this.token = token;
    // Claims are listed by their names, not by argument position: arguments (a, t, c, d, b, e)
    // give [a, b, c, d, e]. List.of throws on a null claim and gives an unmodifiable list.
    this.claims = List.of(firstClaim, secondClaim, thirdClaim, fourthClaim, fifthClaim);
  }

  /**
   * The token alone may be null; it is not part of the claims list.
   */
  String getToken() {
    return token;
  }

  List<String> getClaims() {
    return claims;
  }
}
