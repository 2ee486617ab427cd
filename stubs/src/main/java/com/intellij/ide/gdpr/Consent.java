// Stand-in for the host platform: a user consent.
package com.intellij.ide.gdpr;

/** A consent the user may give: its id, version, name and whether it is accepted. */
public class Consent {
  private final String id;
  private final String version;
  private final String name;
  private final boolean accepted;

  public Consent(String id, String version, String name, boolean accepted) {
    this.id = id;
    this.version = version;
    this.name = name;
    this.accepted = accepted;
  }

  public String getId() {
    return id;
  }

  public String getVersion() {
    return version;
  }

  public String getName() {
    return name;
  }

  public boolean isAccepted() {
    return accepted;
  }
}
