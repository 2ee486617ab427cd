/*
 * Parses npm registry package metadata into an immutable view of a package's published versions
 * and dist tags, either by streaming a Gson JsonReader or from an already parsed JsonObject. Both
 * paths fill a Builder (the object path through its JsonObjectBuilder subclass) with dist-tag
 * pairs in document order and a map from SemVer to VersionInfo. The private constructor then
 * copies both, sorting versions newest first. Queries resolve a tag name to a version, a version
 * back to its first tag, or an npm range or tag to the highest matching version.
 */
package com.intellij.javascript.nodejs.npm;

import com.google.common.collect.ImmutableSortedMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Pair;
import com.intellij.util.ObjectUtils;
import com.intellij.util.text.SemVer;
import com.intellij.webcore.util.JsonUtil;
import com.vdurmont.semver4j.Requirement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AvailablePackageVersions {

  public static final String LATEST_DIST_TAG = "latest";

  private static final Logger LOG = Logger.getInstance(AvailablePackageVersions.class);

  /**
   * Returned by createEmpty to every caller; sharing one instance works because both collections
   * are immutable copies.
   */
  private static final AvailablePackageVersions EMPTY = new AvailablePackageVersions(new AvailablePackageVersions.Builder());

  private static final String DIST_TAGS = "dist-tags";
  private static final String VERSIONS = "versions";
  private static final String DEPRECATED = "deprecated";
  private static final String DIST = "dist";
  private static final String TARBALL = "tarball";

  private final List<Pair<String, SemVer>> myDistTags; // keeping insertion order
  private final ImmutableSortedMap<SemVer, VersionInfo> myVersions;

  private AvailablePackageVersions(@NotNull Builder builder) {
    myDistTags = List.copyOf(builder.myDistTags);
    // Reverse order makes iteration run from highest to lowest version, which findMatchedVersion
    // relies on to return the newest match.
    myVersions = ImmutableSortedMap.copyOf(builder.myVersions, Comparator.reverseOrder());
  }

  // DO NOT close reader
  @NotNull
  public static AvailablePackageVersions parseFromPackageMetadata(@NotNull JsonReader reader) throws IOException {
    AvailablePackageVersions.Builder builder = new Builder();
    // Input that is not an object, such as null or an array, is left unread and yields an empty
    // result.
    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
      readPackageMetadata(reader, builder);
    }
    return new AvailablePackageVersions(builder);
  }

  @NotNull
  public static AvailablePackageVersions parseFromPackageMetadata(@NotNull JsonObject root) {
    AvailablePackageVersions.JsonObjectBuilder builder = new AvailablePackageVersions.JsonObjectBuilder();
    builder.build(root);
    return new AvailablePackageVersions(builder);
  }

  @NotNull
  public List<SemVer> getVersions() {
    // The list follows the map's descending order, e.g. 2.1.0, 2.0.0, 1.5.0.
    return myVersions.keySet().asList();
  }

  @NotNull
  public List<Pair<String, SemVer>> getDistTags() {
    return myDistTags;
  }

  @NotNull
  public SortedMap<SemVer, VersionInfo> getVersionsInfo() {
    return myVersions;
  }

  @Nullable
  public SemVer findVersionByDistTag(@NotNull String distTagName) {
    // If the same tag name was added twice, the earlier entry wins.
    return myDistTags.stream()
      .filter(p -> distTagName.equals(p.getFirst()))
      .findFirst()
      .map(Pair::getSecond)
      .orElse(null);
  }

  @Nullable
  public SemVer findVersionByLatestDistTag() {
    return findVersionByDistTag(LATEST_DIST_TAG);
  }

  @Nullable
  public String findDistTagByVersion(@NotNull SemVer version) {
    // Compares raw version text rather than SemVer equality; when "latest" and "next" both point
    // to 2.0.0, the tag that came first in the metadata is returned.
    return myDistTags.stream()
      .filter(p -> version.getRawVersion().equals(p.second.getRawVersion()))
      .map(p -> p.first)
      .findFirst()
      .orElse(null);
  }

  @Nullable
  public SemVer findMatchedVersion(@NotNull String versionRangeOrDistTag) {
    // values containing the latest dist tag are looked up as dist tags, not parsed as ranges
    Requirement range = null;
    if (!versionRangeOrDistTag.contains(LATEST_DIST_TAG)) {
      try {
        // When this throws, range stays null and the value is resolved as a dist tag below.
        range = Requirement.buildNPM(versionRangeOrDistTag);
      } catch (Exception e) {
        // ignore invalid version range
      }
    }

    if (range != null) {
      // Versions come newest first, so with 2.1.0, 2.0.0 and 1.5.0 the range "^2.0.0" returns
      // 2.1.0.
      for (SemVer version : getVersions()) {
        try {
          // The exact raw-text check comes first, so a version string still matches itself when
          // the range check would fail; a throw from isSatisfiedBy only skips that version.
          if (versionRangeOrDistTag.equals(version.getRawVersion()) || range.isSatisfiedBy(version.getRawVersion())) {
            return version;
          }
        } catch (Exception e) {
          // ignore invalid version
        }
      }
      // A range that parses but matches nothing gives null, with no fallback to dist tags.
      return null;
    } else {
      return findVersionByDistTag(versionRangeOrDistTag);
    }
  }

  /**
   * Expects the reader at the start of an object; only "dist-tags" and "versions" are read, in
   * whatever order they appear.
   */
  private static void readPackageMetadata(@NotNull JsonReader reader, @NotNull Builder builder) throws IOException {
    reader.beginObject();
    while (reader.hasNext()) {
      String name = reader.nextName();
      if (DIST_TAGS.equals(name)) {
        readDistTags(reader, builder);
      } else if (VERSIONS.equals(name)) {
        // Full metadata keys versions by version string; other payloads list them as a plain
        // array, and anything else is skipped inside readVersionsArray.
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
          readVersionsObject(reader, builder);
        } else {
          readVersionsArray(reader, builder);
        }
      } else {
        reader.skipValue();
      }
    }
    reader.endObject();
  }

  private static void readDistTags(@NotNull JsonReader reader, @NotNull Builder builder) throws IOException {
    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
      reader.skipValue();
      return;
    }

    reader.beginObject();
    while (reader.hasNext()) {
      String distTagName = reader.nextName();
      String versionStr = JsonUtil.nextStringOrSkip(reader);
      SemVer version = SemVer.parseFromText(versionStr);
      // An unparseable tag version is logged and left out, so getDistTags can hold fewer entries
      // than the JSON.
      if (version == null) {
        LOG.info("Cannot parse dist-tag version from " + versionStr);
      } else {
        builder.addDistTag(Pair.create(distTagName, version));
      }
    }
    reader.endObject();
  }

  private static void readVersionsObject(@NotNull JsonReader reader, @NotNull Builder builder) throws IOException {
    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
      reader.skipValue();
      return;
    }

    reader.beginObject();
    while (reader.hasNext()) {
      String name = reader.nextName();
      // An unparseable key still has its value skipped so the reader stays aligned on the next
      // name.
      SemVer version = SemVer.parseFromText(name);
      if (version != null) {
        readVersionInfo(reader, version, builder);
      } else {
        reader.skipValue();
      }
    }
    reader.endObject();
  }

  private static void readVersionInfo(@NotNull JsonReader reader, @NotNull SemVer version, @NotNull Builder builder) throws IOException {
    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
      reader.skipValue();
      return;
    }
    reader.beginObject();
    boolean isDeprecated = false;
    String url = null;
    while (reader.hasNext()) {
      String name = reader.nextName();
      // A "dist" value that is not an object falls through to the final skip.
      if (name.equals(DIST) && reader.peek() == JsonToken.BEGIN_OBJECT) {
        reader.beginObject();
        while (reader.hasNext()) {
          name = reader.nextName();
          if (name.equals(TARBALL) && reader.peek() == JsonToken.STRING) {
            url = reader.nextString();
          } else {
            reader.skipValue();
          }
        }
        reader.endObject();
      } else if (name.equals(DEPRECATED)) {
        // npm marks deprecation with a message string, so any string counts as deprecated; a
        // boolean is taken as given.
        if (reader.peek() == JsonToken.STRING) {
          reader.skipValue();
          isDeprecated = true;
        } else if (reader.peek() == JsonToken.BOOLEAN) {
          isDeprecated = reader.nextBoolean();
        } else {
          reader.skipValue();
        }
      } else {
        reader.skipValue();
      }
    }
    reader.endObject();
    // Added even when neither dist nor deprecated was present, giving a null URL and false.
    builder.addVersion(version, new VersionInfo(url, isDeprecated));
  }

  private static void readVersionsArray(@NotNull JsonReader reader, @NotNull Builder builder) throws IOException {
    if (reader.peek() != JsonToken.BEGIN_ARRAY) {
      reader.skipValue();
      return;
    }
    reader.beginArray();
    while (reader.hasNext()) {
      // Array entries carry only version text, so they get the default info with no URL and not
      // deprecated.
      SemVer version = SemVer.parseFromText(JsonUtil.nextStringOrSkip(reader));
      if (version != null) {
        builder.addVersion(version);
      }
    }
    reader.endArray();
  }

  @NotNull
  public static AvailablePackageVersions createEmpty() {
    return EMPTY;
  }

  /**
   * Immutable per-version data: the tarball download URL, when known, and whether the version is
   * deprecated.
   */
  public static class VersionInfo {
    private final boolean myDeprecated;
    private final String myUrl;

    public VersionInfo(@Nullable String url, boolean deprecated) {
      myUrl = url;
      myDeprecated = deprecated;
    }

    public boolean isDeprecated() {
      return myDeprecated;
    }

    @Nullable
    public String getUrl() {
      return myUrl;
    }
  }

  private static class Builder {
    private final List<Pair<String, SemVer>> myDistTags = new ArrayList<>(); // keeping insertion order
    /**
     * A later entry for an equal SemVer replaces the earlier one; order is restored by the
     * constructor's sort.
     */
    private final Map<SemVer, VersionInfo> myVersions = new HashMap<>();

    protected void addDistTag(@NotNull Pair<String, SemVer> distTag) {
      myDistTags.add(distTag);
    }

    protected void addVersion(@NotNull SemVer version) {
      myVersions.put(version, new VersionInfo(null, false));
    }

    protected void addVersion(@NotNull SemVer version, @NotNull VersionInfo versionInfo) {
      myVersions.put(version, versionInfo);
    }
  }

  private static class JsonObjectBuilder extends Builder {
    private void build(@NotNull JsonObject rootObj) {
      // Mirrors the streaming path: a missing or non-object dist-tags is ignored, and versions may
      // be an array or an object.
      buildDistTags(JsonUtil.getChildAsObject(rootObj, DIST_TAGS));
      buildVersions(rootObj.get(VERSIONS));
    }

    private void buildDistTags(@Nullable JsonObject distTags) {
      if (distTags == null) {
        return;
      }
      for (Map.Entry<String, JsonElement> entry : distTags.entrySet()) {
        String distTagName = entry.getKey();
        String versionStr = JsonUtil.getString(entry.getValue());
        SemVer version = SemVer.parseFromText(versionStr);
        if (version == null) {
          LOG.info("Cannot parse dist-tag version from " + versionStr);
        } else {
          addDistTag(Pair.create(distTagName, version));
        }
      }
    }

    private void buildVersions(@Nullable JsonElement versionsElement) {
      // versions may come either as an array of version strings or as an object keyed by version
      if (versionsElement instanceof JsonArray) {
        for (String version : JsonUtil.arrayToStringList((JsonArray)versionsElement)) {
          SemVer semVer = SemVer.parseFromText(version);
          if (semVer != null) {
            addVersion(semVer, new VersionInfo(null, false));
          }
        }
      } else if (versionsElement instanceof JsonObject) {
        for (Map.Entry<String, JsonElement> entry : ((JsonObject)versionsElement).entrySet()) {
          SemVer version = SemVer.parseFromText(entry.getKey());
          // Entries whose key cannot be parsed or whose value is not an object are dropped, as in
          // the streaming path.
          JsonObject valueObj = ObjectUtils.tryCast(entry.getValue(), JsonObject.class);
          if (version == null || valueObj == null) {
            continue;
          }
          boolean deprecated = isDeprecated(valueObj.get(DEPRECATED));
          JsonObject distObj = JsonUtil.getChildAsObject(valueObj, DIST);
          String url = JsonUtil.getChildAsString(distObj, TARBALL);
          addVersion(version, new VersionInfo(url, deprecated));
        }
      }
    }

    /**
     * A boolean is used as is; otherwise any string value counts as deprecated and anything else
     * as not deprecated.
     */
    private static boolean isDeprecated(@Nullable JsonElement deprecated) {
      Boolean booleanValue = JsonUtil.getBoolean(deprecated);
      if (booleanValue != null)
        return booleanValue;
      return JsonUtil.getString(deprecated) != null;
    }
  }
}
