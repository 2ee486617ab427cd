// Stand-in for the host platform: a parsed "major.minor.patch[-pre]" version.
package com.intellij.util.text;

import java.util.Objects;

public final class SemVer implements Comparable<SemVer> {
  private final String myRawVersion;
  private final int myMajor;
  private final int myMinor;
  private final int myPatch;
  private final String myPreRelease;

  public SemVer(String rawVersion, int major, int minor, int patch) {
    this(rawVersion, major, minor, patch, null);
  }

  public SemVer(String rawVersion, int major, int minor, int patch, String preRelease) {
    myRawVersion = rawVersion;
    myMajor = major;
    myMinor = minor;
    myPatch = patch;
    myPreRelease = preRelease;
  }

  public String getRawVersion() { return myRawVersion; }

  public int getMajor() { return myMajor; }

  public int getMinor() { return myMinor; }

  public int getPatch() { return myPatch; }

  public String getParsedVersion() {
    return myMajor + "." + myMinor + "." + myPatch + (myPreRelease != null ? "-" + myPreRelease : "");
  }

  public boolean isGreaterOrEqualThan(int major, int minor, int patch) {
    return compareTo(new SemVer(major + "." + minor + "." + patch, major, minor, patch)) >= 0;
  }

  public boolean isGreaterOrEqualThan(SemVer other) { return compareTo(other) >= 0; }

  public static SemVer parseFromText(String text) {
    if (text == null) return null;
    int dash = text.indexOf('-');
    String core = dash >= 0 ? text.substring(0, dash) : text;
    String pre = dash >= 0 ? text.substring(dash + 1) : null;
    int plus = core.indexOf('+');
    if (plus >= 0) core = core.substring(0, plus);
    if (pre != null && pre.indexOf('+') >= 0) pre = pre.substring(0, pre.indexOf('+'));
    String[] parts = core.split("\\.", -1);
    if (parts.length != 3) return null;
    try {
      int major = Integer.parseInt(parts[0]);
      int minor = Integer.parseInt(parts[1]);
      int patch = Integer.parseInt(parts[2]);
      if (major < 0 || minor < 0 || patch < 0 || (pre != null && pre.isEmpty())) return null;
      return new SemVer(text, major, minor, patch, pre);
    }
    catch (NumberFormatException e) {
      return null;
    }
  }

  @Override
  public int compareTo(SemVer o) {
    int c = Integer.compare(myMajor, o.myMajor);
    if (c == 0) c = Integer.compare(myMinor, o.myMinor);
    if (c == 0) c = Integer.compare(myPatch, o.myPatch);
    if (c != 0) return c;
    if (myPreRelease == null) return o.myPreRelease == null ? 0 : 1;
    if (o.myPreRelease == null) return -1;
    String[] a = myPreRelease.split("\\.");
    String[] b = o.myPreRelease.split("\\.");
    for (int i = 0; i < Math.min(a.length, b.length); i++) {
      boolean an = a[i].matches("\\d+"), bn = b[i].matches("\\d+");
      int r = an && bn ? Long.compare(Long.parseLong(a[i]), Long.parseLong(b[i])) : an ? -1 : bn ? 1 : a[i].compareTo(b[i]);
      if (r != 0) return r;
    }
    return Integer.compare(a.length, b.length);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof SemVer v && myMajor == v.myMajor && myMinor == v.myMinor && myPatch == v.myPatch
           && Objects.equals(myPreRelease, v.myPreRelease);
  }

  @Override
  public int hashCode() { return Objects.hash(myMajor, myMinor, myPatch, myPreRelease); }

  @Override
  public String toString() { return myRawVersion; }
}
