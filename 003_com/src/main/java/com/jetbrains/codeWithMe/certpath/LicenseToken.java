package com.jetbrains.codeWithMe.certpath;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;

import com.jetbrains.codeWithMe.model.TimeSource;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LicenseToken {
  private static final String EMPTY = "";

  private static final CertPathBuilder PREFIX_PAYLOAD;
  private static final CertPathBuilder SUFFIX_PAYLOAD;

  private static final Function<Map<String, JsonElement>, String> idGetter;
  private static final Function<Map<String, JsonElement>, String> nameGetter;
  private static final Function<Map<String, JsonElement>, String> emailGetter;
  private static final Function<Map<String, JsonElement>, String> productGetter;
  private static final Function<Map<String, JsonElement>, String> planGetter;
  private static final Function<Map<String, JsonElement>, Boolean> trialGetter;
  private static final Function<Map<String, JsonElement>, String> keyGetter;
  private static final Function<Map<String, JsonElement>, String> ownerGetter;
  private static final Function<Map<String, JsonElement>, Integer> versionGetter;
  private static final Function<Map<String, JsonElement>, Boolean> paidGetter;
  private static final Function<Map<String, JsonElement>, Iterable<Map<String, JsonElement>>> hostListGetter;
  private static final Function<Map<String, JsonElement>, String> hostGetter;
  private static final Function<Map<String, JsonElement>, LocalDate> startDateGetter;
  private static final Function<Map<String, JsonElement>, LocalDate> endDateGetter;
  private static final Function<Map<String, JsonElement>, Boolean> validGetter;
  private static final Function<Map<String, JsonElement>, Map<String, JsonElement>> licenseMapGetter;
  private static final Function<Map<String, JsonElement>, String> urlGetter;
  private static final Function<Map<String, JsonElement>, String> typeGetter;
  private static final Function<Map<String, JsonElement>, String> fallbackGetter;

  private final String token;

  private final Map<String, JsonElement> json;

  private static final String[] encoded;

  private static final String[] strings;

  static {
    try {
      long lookupKey = 31619262523008L;
      // Unpacks the string pool: two sections of length-prefixed parts, each part XOR-masked
      String[] pool = new String[24];
      int count = 0;
      String section = "";
      int sectionLength = "".length();
      char partLength = '\u0015';
      int offset = -1;
      int base = 117;
      boolean lastSection = false;
      while (true) {
        offset++;
        char[] chars = section.substring(offset, offset + partLength).toCharArray();
        int index = 0;
        do {
          int mask;
          switch (index % 7) {
            case 0:
              mask = 13;
              break;
            case 1:
              mask = 121;
              break;
            case 2:
              mask = 121;
              break;
            case 3:
              mask = 69;
              break;
            case 4:
              mask = 72;
              break;
            case 5:
              mask = 9;
              break;
            default:
              mask = 34;
              break;
          }
          chars[index] = (char) (chars[index] ^ (base ^ mask));
          index++;
        } while (index < chars.length);
        pool[count++] = new String(chars).intern();
        if ((offset += partLength) < sectionLength) {
          partLength = section.charAt(offset);
          continue;
        }
        if (lastSection) {
          break;
        }
        lastSection = true;
        section = "";
        sectionLength = "".length();
        partLength = '\u000b';
        offset = -1;
        base = 114;
      }
      encoded = pool;
      strings = new String[24];

      Object[] args = TimeSource.noArguments();
      PREFIX_PAYLOAD = (CertPathBuilder) invoke(TimeSource.methodHandle(2735664088325181075L, lookupKey), null, args);
      args = TimeSource.noArguments();
      SUFFIX_PAYLOAD = (CertPathBuilder) invoke(TimeSource.methodHandle(2735781432350039658L, lookupKey), null, args);
      args = TimeSource.arguments(decryptString(-286650090 + -(char) -11699, 286650090 + (char) -25822, (int) lookupKey));
      idGetter = (Function) invoke(TimeSource.methodHandle(2735453993101094662L, lookupKey), null, args);
      args = TimeSource.arguments(decryptString(-286650090 + -(char) -11698, -286781160 - -(char) -1892, (int) lookupKey));
      nameGetter = (Function) invoke(TimeSource.methodHandle(2735453993101094662L, lookupKey), null, args);
      args = TimeSource.arguments(decryptString(-286650090 + -(char) -11697, -286650090 + -(char) -6067, (int) lookupKey));
      emailGetter = (Function) invoke(TimeSource.methodHandle(2735453993101094662L, lookupKey), null, args);
      args = TimeSource.arguments(decryptString(-286650090 + -(char) -11696, -286650090 + -(char) -17383, (int) lookupKey));
      productGetter = (Function) invoke(TimeSource.methodHandle(2735453993101094662L, lookupKey), null, args);
      args = TimeSource.arguments(decryptString(-286650090 + -(char) -11695, 286650090 + (char) -13456, (int) lookupKey));
      planGetter = (Function) invoke(TimeSource.methodHandle(2735453993101094662L, lookupKey), null, args);
      args = TimeSource.arguments(decryptString(-286650090 + -(char) -11694, 286650090 + (char) -9733, (int) lookupKey));
      trialGetter = (Function) invoke(TimeSource.methodHandle(2735814697774592955L, lookupKey), null, args);
      args = TimeSource.arguments(decryptString(-286650090 + -(char) -11693, -286650090 + -(char) -21211, (int) lookupKey));
      keyGetter = (Function) invoke(TimeSource.methodHandle(2735453993101094662L, lookupKey), null, args);
      args = TimeSource.arguments(decryptString(-286650090 + -(char) -11692, 286650090 + (char) -23140, (int) lookupKey));
      ownerGetter = (Function) invoke(TimeSource.methodHandle(2735453993101094662L, lookupKey), null, args);
      args = TimeSource.arguments(decryptString(-286650090 + -(char) -11691, -286781160 - -(char) -2571, (int) lookupKey));
      versionGetter = (Function) invoke(TimeSource.methodHandle(2735901779754362340L, lookupKey), null, args);
      args = TimeSource.arguments(decryptString(-286650090 + -(char) -11690, -286650090 + -(char) -3025, (int) lookupKey));
      paidGetter = (Function) invoke(TimeSource.methodHandle(2735814697774592955L, lookupKey), null, args);
      args = TimeSource.arguments(decryptString(-286650090 + -(char) -11721, 286650090 + (char) -3346, (int) lookupKey));
      hostListGetter = (Function) invoke(TimeSource.methodHandle(2735986553795805544L, lookupKey), null, args);
      args = TimeSource.arguments(decryptString(-286650090 + -(char) -11720, -286650090 + -(char) -8373, (int) lookupKey));
      hostGetter = (Function) invoke(TimeSource.methodHandle(2735453993101094662L, lookupKey), null, args);
      args = TimeSource.arguments(decryptString(-286650090 + -(char) -11719, -286781160 - -(char) -1730, (int) lookupKey));
      startDateGetter = (Function) invoke(TimeSource.methodHandle(2736011360292943039L, lookupKey), null, args);
      args = TimeSource.arguments(decryptString(-286650090 + -(char) -11718, -286650090 + -(char) -8201, (int) lookupKey));
      endDateGetter = (Function) invoke(TimeSource.methodHandle(2736011360292943039L, lookupKey), null, args);
      args = TimeSource.arguments(decryptString(-286650090 + -(char) -11717, 286650090 + (char) -8818, (int) lookupKey));
      validGetter = (Function) invoke(TimeSource.methodHandle(2735814697774592955L, lookupKey), null, args);
      args = TimeSource.arguments(decryptString(-286650090 + -(char) -11716, 286650090 + (char) -14640, (int) lookupKey),
          (Function<JsonElement, Map>) element -> {
            String[] flags = CertificateChain.flowFlags();
            if (flags == null && !(element instanceof JsonObject)) {
              return Collections.emptyMap();
            }
            return (JsonObject) element;
          });
      licenseMapGetter = (Function) invoke(TimeSource.methodHandle(2735600903257247353L, lookupKey), null, args);
      args = TimeSource.arguments(decryptString(-286650090 + -(char) -11701, 286650090 + (char) -2174, (int) lookupKey));
      urlGetter = (Function) invoke(TimeSource.methodHandle(2735453993101094662L, lookupKey), null, args);
      args = TimeSource.arguments(decryptString(-286650090 + -(char) -11715, 286650090 + (char) -4509, (int) lookupKey));
      typeGetter = (Function) invoke(TimeSource.methodHandle(2735453993101094662L, lookupKey), null, args);
      args = TimeSource.arguments(decryptString(-286650090 + -(char) -11714, -286650090 + -(char) -2442, (int) lookupKey));
      fallbackGetter = (Function) invoke(TimeSource.methodHandle(2735453993101094662L, lookupKey), null, args);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public LicenseToken(String token) throws Exception {
    this(token, false);
  }

  public LicenseToken(String token, boolean allowWeakMacs) throws Exception {
    try {
      long lookupKey = 121406450767424L;
      // the checks below only run while the flow flags are null
      String[] flags = CertificateChain.flowFlags();
      this.token = token;
      String[] phases = token.split(EMPTY);
      if (phases.length != 4) {
        throw new InvalidTokenException(decryptString(610261920 - (char) -12911, 610261920 - 31678, (int) lookupKey));
      }
      Object[] args = TimeSource.arguments(phases[1], phases[2], phases[3], allowWeakMacs);
      String payload = (String) invoke(TimeSource.methodHandle(1526524047548305716L, lookupKey), null, args);
      JsonElement tokenPayload = Json.Default.parseToJsonElement(payload);
      boolean valid = tokenPayload instanceof JsonObject;
      if (flags == null) {
        if (!valid) {
          throw new InvalidTokenException(decryptString(610261920 - (char) -12910, -610261920 - -(char) -16867, (int) lookupKey));
        }
        this.json = (JsonObject) tokenPayload;
        String checksum = (String) invoke(TimeSource.methodHandle(1526491745911317094L, lookupKey), this, TimeSource.noArguments());
        valid = phases[0].equals(checksum);
      } else {
        this.json = null;
      }
      if (!valid) {
        throw new InvalidTokenException(decryptString(610261920 - (char) -12909, -610261920 - -(char) -24943, (int) lookupKey));
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static LicenseToken findMatchingLicense(String token, Iterable<String> hostSignatures) {
    try {
      long lookupKey = 42961387029726L;
      String[] flags = CertificateChain.flowFlags();
      try {
        if (token != null) {
          Object[] args = TimeSource.arguments(hostSignatures, new HashSet());
          HashSet signatures = (HashSet) invoke(TimeSource.methodHandle(-8668965311377282762L, lookupKey), null, args);
          if (!signatures.isEmpty()) {
            LicenseToken license = new LicenseToken(token);
            Iterable hosts = (Iterable) invoke(TimeSource.methodHandle(-8668871414767999539L, lookupKey), license, TimeSource.noArguments());
            for (Object element : hosts) {
              String signature = (String) element;
              if (flags != null) {
                return null;
              }
              if (signatures.contains(signature)) {
                return license;
              }
            }
            return null;
          }
        }
        return null;
      } catch (Exception ignored) {
        return null;
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public String getToken() {
    try {
      return (String) TimeSource.fieldHandle(3148396147548648408L, 121991862233281L).get(this);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public @Nullable String getLicenseId() {
    try {
      long lookupKey = 120319016490362L;
      return (String) ((Function) TimeSource.fieldHandle(-3023564619660052615L, lookupKey).get(null))
          .apply((Map) TimeSource.fieldHandle(-3023356469697644833L, lookupKey).get(this));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public @Nullable String getCustomerName() {
    try {
      long lookupKey = 42983489233213L;
      return (String) ((Function) TimeSource.fieldHandle(7083541550635404954L, lookupKey).get(null))
          .apply((Map) TimeSource.fieldHandle(7083506033077600920L, lookupKey).get(this));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public @Nullable String getEmail() {
    try {
      long lookupKey = 113281980445434L;
      return (String) ((Function) TimeSource.fieldHandle(3570084088282225885L, lookupKey).get(null))
          .apply((Map) TimeSource.fieldHandle(3569924200305135967L, lookupKey).get(this));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public @Nullable String getProduct() {
    try {
      long lookupKey = 9234482462651L;
      return (String) ((Function) TimeSource.fieldHandle(-231269689971150228L, lookupKey).get(null))
          .apply((Map) TimeSource.fieldHandle(-230945524856005602L, lookupKey).get(this));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public @Nullable String getPlan() {
    try {
      long lookupKey = 123061332177405L;
      return (String) ((Function) TimeSource.fieldHandle(8254207609063246758L, lookupKey).get(null))
          .apply((Map) TimeSource.fieldHandle(8254504168837567064L, lookupKey).get(this));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public boolean isTrial() {
    try {
      long lookupKey = 35926305326065L;
      return Boolean.TRUE.equals(((Function) TimeSource.fieldHandle(-4575430729766876477L, lookupKey).get(null))
          .apply((Map) TimeSource.fieldHandle(-4575186018921291692L, lookupKey).get(this)));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public boolean isPaid() {
    try {
      long lookupKey = 74540731545052L;
      return Boolean.TRUE.equals(((Function) TimeSource.fieldHandle(3940162268108407997L, lookupKey).get(null))
          .apply((Map) TimeSource.fieldHandle(3939752375885305465L, lookupKey).get(this)));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public @Nullable String getHost() {
    try {
      long lookupKey = 46916049215130L;
      return (String) ((Function) TimeSource.fieldHandle(-7068308854412771539L, lookupKey).get(null))
          .apply((Map) TimeSource.fieldHandle(-7067653555179176641L, lookupKey).get(this));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public @Nullable String getUrl() {
    try {
      long lookupKey = 75406409203628L;
      return (String) ((Function) TimeSource.fieldHandle(-225488165404251768L, lookupKey).get(null))
          .apply((Map) TimeSource.fieldHandle(-226085196421800951L, lookupKey).get(this));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public int getVersion() {
    try {
      long lookupKey = 133115075132803L;
      String[] flags = CertificateChain.flowFlags();
      Integer version = (Integer) ((Function) TimeSource.fieldHandle(9147293662243359047L, lookupKey).get(null))
          .apply((Map) TimeSource.fieldHandle(9147924870107127334L, lookupKey).get(this));
      if (flags == null && version == null) return 0;
      return version;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public @NotNull Iterable<String> getAllowedHosts() {
    try {
      long lookupKey = 1563121667241L;
      Object[] args = TimeSource.arguments(
          (Iterable) ((Function) TimeSource.fieldHandle(-3469417550410135091L, lookupKey).get(null))
              .apply((Map) TimeSource.fieldHandle(-3469586692447801588L, lookupKey).get(this)),
          TimeSource.fieldHandle(-3469365739475061061L, lookupKey).get(null));
      Object hosts = invoke(TimeSource.methodHandle(-3469314406323249171L, lookupKey), null, args);
      Object[] filterArgs = TimeSource.arguments(hosts, (Predicate<String>) Objects::nonNull);
      return (Iterable<String>) invoke(TimeSource.methodHandle(-3469183871084122745L, lookupKey), null, filterArgs);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public @Nullable LocalDate getDate(String key) {
    try {
      long lookupKey = 112819063628109L;
      Function getter = (Function) TimeSource.fieldHandle(2466080535972606750L, lookupKey).get(null);
      Object[] args = TimeSource.arguments(key);
      Map entry = (Map) invoke(TimeSource.methodHandle(2466027128404295560L, lookupKey), this, args);
      return (LocalDate) getter.apply(entry);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public @Nullable LocalDate getDateFor(String fallbackKey) {
    try {
      long lookupKey = 35317657317112L;
      Function getter = (Function) TimeSource.fieldHandle(3282205317330517826L, lookupKey).get(null);
      Object[] args = TimeSource.arguments(fallbackKey);
      Map entry = (Map) invoke(TimeSource.methodHandle(3282086323180974141L, lookupKey), this, args);
      return (LocalDate) getter.apply(entry);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public boolean isFlagSet(String flagName) {
    try {
      long lookupKey = 68622047280069L;
      Boolean expected = Boolean.TRUE;
      Function getter = (Function) TimeSource.fieldHandle(8696979840726803916L, lookupKey).get(null);
      Object[] args = TimeSource.arguments(flagName);
      Map entry = (Map) invoke(TimeSource.methodHandle(8696818570454492416L, lookupKey), this, args);
      return expected.equals(getter.apply(entry));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public boolean isExpired(String fallbackKey) {
    try {
      long lookupKey = 50740215387910L;
      String[] flags = CertificateChain.flowFlags();
      Object[] args = TimeSource.arguments(fallbackKey);
      Map entry = (Map) invoke(TimeSource.methodHandle(-7750028492259587645L, lookupKey), this, args);
      Object value = entry;
      if (flags == null) {
        if (entry.isEmpty()) return true;
        value = ((Function) TimeSource.fieldHandle(-7749935873507293508L, lookupKey).get(null)).apply(entry);
      }
      LocalDate end = (LocalDate) value;
      LocalDate now = end;
      if (flags == null) {
        if (end == null) return false;
        now = LocalDate.now();
      }
      boolean expired = end.isBefore(now);
      if (flags == null) {
        if (!expired) return false;
        // still valid during the grace period after the end date
        int graceDays = (Integer) invoke(TimeSource.methodHandle(-7749819955070259048L, lookupKey), this, TimeSource.noArguments());
        expired = end.plusDays(1 + graceDays).isBefore(now);
      }
      return expired;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public int getIntValue(String flagKey) {
    try {
      long lookupKey = 124651822753437L;
      String[] flags = CertificateChain.flowFlags();
      try {
        Object[] args = TimeSource.arguments(flagKey, decryptString(-1013040030 - 32145, 1013040030 + 24289, (int) lookupKey));
        String value = (String) invoke(TimeSource.methodHandle(-6490860214785721859L, lookupKey), this, args);
        if (flags == null && value == null) return -1;
        return Integer.parseInt(value);
      } catch (NumberFormatException e) {
        return -1;
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public @Nullable Boolean getOptionalFlag(String flagName) {
    try {
      long lookupKey = 74211248678836L;
      Object[] args = TimeSource.arguments(flagName);
      Map flagMap = (Map) invoke(TimeSource.methodHandle(-6575198837417690767L, lookupKey), this, args);
      String[] flags = CertificateChain.flowFlags();
      Map properties = (Map) ((Function) TimeSource.fieldHandle(-6574965050517148457L, lookupKey).get(null)).apply(flagMap);
      String status = (String) ((Function) TimeSource.fieldHandle(-6574706229813444092L, lookupKey).get(null)).apply(properties);
      if (flags == null && status == null) return null;
      return Boolean.parseBoolean(status);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Nullable public String getStringValue(String fieldName) {
    try {
      long lookupKey = 1642120538086L;
      Object[] args = TimeSource.arguments(fieldName);
      Map entry = (Map) invoke(TimeSource.methodHandle(-1976392498448729821L, lookupKey), this, args);
      Map properties = (Map) ((Function) TimeSource.fieldHandle(-1976154311388926843L, lookupKey).get(null)).apply(entry);
      return (String) ((Function) TimeSource.fieldHandle(-1975972483008977188L, lookupKey).get(null)).apply(properties);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public @Nullable String resolveValue(String flagKey, String fallbackKey) {
    try {
      long lookupKey = 105976543760991L;
      String[] flags = CertificateChain.flowFlags();
      Function elementGetter;
      String fieldName = decryptString(-1774294590 - -24658, 1774294590 - (char) -31861, (int) lookupKey);
      if (flags == null && fieldName.equals(fallbackKey)) {
        elementGetter = (Function) TimeSource.fieldHandle(-3375063647752727638L, lookupKey).get(null);
      } else {
        if (flags == null) {
          fieldName = fallbackKey;
        }
        Object[] args = TimeSource.arguments(fieldName);
        elementGetter = (Function) invoke(TimeSource.methodHandle(-3375108950639698983L, lookupKey), null, args);
      }
      Function propertiesGetter = (Function) TimeSource.fieldHandle(-3374837676855109316L, lookupKey).get(null);
      Object[] args = TimeSource.arguments(flagKey);
      Map entry = (Map) invoke(TimeSource.methodHandle(-3374585479586689894L, lookupKey), this, args);
      return (String) elementGetter.apply((Map) propertiesGetter.apply(entry));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private @NotNull Map<String, JsonElement> findLicenseEntry(String flagName) {
    try {
      long lookupKey = 111376236682037L;
      String[] flags = CertificateChain.flowFlags();
      Iterator iterator = ((Iterable) ((Function) TimeSource.fieldHandle(1749159441498218065L, lookupKey).get(null))
          .apply((Map) TimeSource.fieldHandle(1749060667810265232L, lookupKey).get(this))).iterator();
      while (iterator.hasNext()) {
        Map entry = (Map) iterator.next();
        if (flags != null) {
          return entry;
        }
        if (flagName.equals(((Function) TimeSource.fieldHandle(1749140609490510119L, lookupKey).get(null)).apply(entry))) {
          return entry;
        }
      }
      return Collections.emptyMap();
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static String decryptPayload(String p1, String p2, String payload, boolean allowWeakMacs) throws Exception {
    try {
      long lookupKey = 35748924212969L;
      String[] flags = CertificateChain.flowFlags();
      Verifier verifier = new Verifier();
      CertPathBuilder builder;
      if (allowWeakMacs) {
        builder = (CertPathBuilder) TimeSource.fieldHandle(-4214050965346875010L, lookupKey).get(null);
        if (flags != null) {
          builder = (CertPathBuilder) TimeSource.fieldHandle(-4213969031646650359L, lookupKey).get(null);
        }
      } else {
        builder = (CertPathBuilder) TimeSource.fieldHandle(-4213969031646650359L, lookupKey).get(null);
      }
      Object[] args = TimeSource.arguments(payload);
      byte[] chainBytes = (byte[]) invoke(TimeSource.methodHandle(-4213377766640591003L, lookupKey), null, args);
      args = TimeSource.arguments(chainBytes, Collections.emptySet(), false);
      CertificateChain chain = (CertificateChain) invoke(TimeSource.methodHandle(-4307157946383656856L, lookupKey), builder, args);
      Object cert = invoke(TimeSource.methodHandle(-4307673653481930416L, lookupKey), chain, TimeSource.noArguments());
      Object key = invoke(TimeSource.methodHandle(-4183058214682012881L, lookupKey), cert, TimeSource.noArguments());
      args = TimeSource.arguments(key);
      invoke(TimeSource.methodHandle(-4213271255261609287L, lookupKey), verifier, args);
      args = TimeSource.arguments(p1);
      byte[] buffer = (byte[]) invoke(TimeSource.methodHandle(-4213377766640591003L, lookupKey), null, args);
      args = TimeSource.arguments(buffer, 0, buffer.length);
      invoke(TimeSource.methodHandle(-4213202428377615963L, lookupKey), verifier, args);
      args = TimeSource.arguments(p2);
      byte[] bytes = (byte[]) invoke(TimeSource.methodHandle(-4213377766640591003L, lookupKey), null, args);
      args = TimeSource.arguments(bytes);
      boolean verified = (Boolean) invoke(TimeSource.methodHandle(-4213152357314811423L, lookupKey), verifier, args);
      if (verified) {
        return new String(buffer, StandardCharsets.UTF_8);
      }
      throw new InvalidTokenException(decryptString(1911393810 + 20625, 1911393810 + 19830, (int) lookupKey));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static Function<Map<String, JsonElement>, Integer> intField(String fieldName) {
    try {
      long lookupKey = 82221839860570L;
      Object[] args = TimeSource.arguments(fieldName, (Function<JsonElement, Integer>) element -> {
        String[] flags = CertificateChain.flowFlags();
        if (flags == null && !(element instanceof JsonPrimitive)) {
          return null;
        }
        JsonPrimitive primitive = (JsonPrimitive) element;
        int value = primitive.isString() ? 1 : 0;
        if (flags == null) {
          if (value != 0) return null;
          try {
            value = Integer.parseInt(primitive.getContent());
          } catch (NumberFormatException e) {
            return null;
          }
        }
        return value;
      });
      return (Function) invoke(TimeSource.methodHandle(-4599133438685664349L, lookupKey), null, args);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static Function<Map<String, JsonElement>, String> stringField(String fieldName) {
    try {
      long lookupKey = 112369984080847L;
      Object[] args = TimeSource.arguments(fieldName, (Function<JsonElement, String>) element -> {
        String[] flags = CertificateChain.flowFlags();
        boolean accepted = element instanceof JsonPrimitive;
        if (flags == null) {
          if (!accepted) return null;
          accepted = ((JsonPrimitive) element).isString();
        }
        if (!accepted) return null;
        return ((JsonPrimitive) element).getContent();
      });
      return (Function) invoke(TimeSource.methodHandle(628732041222415158L, lookupKey), null, args);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static Function<Map<String, JsonElement>, Boolean> booleanField(String fieldName) {
    try {
      long lookupKey = 11672313457208L;
      Object[] args = TimeSource.arguments(fieldName, (Function<JsonElement, Boolean>) element -> {
        String[] flags = CertificateChain.flowFlags();
        if (flags == null && !(element instanceof JsonPrimitive)) {
          return null;
        }
        JsonPrimitive primitive = (JsonPrimitive) element;
        boolean value = primitive.isString();
        if (flags == null) {
          if (value) return null;
          value = Boolean.parseBoolean(primitive.getContent());
        }
        return value;
      });
      return (Function) invoke(TimeSource.methodHandle(-1635131178118610239L, lookupKey), null, args);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static Function<Map<String, JsonElement>, LocalDate> dateField(String fieldName) {
    try {
      long lookupKey = 37983724331352L;
      Object[] args = TimeSource.arguments(fieldName, (Function<JsonElement, LocalDate>) element -> {
        try {
          long parseKey = 89981267399913L;
          String[] flags = CertificateChain.flowFlags();
          boolean accepted = element instanceof JsonPrimitive;
          if (flags == null) {
            if (!accepted) return null;
            accepted = ((JsonPrimitive) element).isString();
          }
          if (!accepted) return null;
          Object[] dateArgs = TimeSource.arguments(((JsonPrimitive) element).getContent());
          return (LocalDate) invoke(TimeSource.methodHandle(-2913328160317070821L, parseKey), null, dateArgs);
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      return (Function) invoke(TimeSource.methodHandle(7074856828935244193L, lookupKey), null, args);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public static @Nullable LocalDate parseDate(@NotNull String string) {
    try {
      return LocalDate.parse(string);
    } catch (DateTimeParseException ignored) {
      return null;
    }
  }

  private static Function<Map<String, JsonElement>, Iterable<Map<String, JsonElement>>> listField(String fieldName) {
    try {
      long lookupKey = 107554574836024L;
      Object[] args = TimeSource.arguments(fieldName, (Function<JsonElement, Iterable>) element -> {
        try {
          long listKey = 71120611478720L;
          String[] flags = CertificateChain.flowFlags();
          if (flags == null && !(element instanceof JsonArray)) {
            return Collections.emptyList();
          }
          Object[] mapArgs = TimeSource.arguments((JsonArray) element, (Function<JsonElement, JsonObject>) item -> {
            String[] itemFlags = CertificateChain.flowFlags();
            if (itemFlags == null && !(item instanceof JsonObject)) {
              return null;
            }
            return (JsonObject) item;
          });
          Object objects = invoke(TimeSource.methodHandle(-8091907324438749308L, listKey), null, mapArgs);
          Object[] filterArgs = TimeSource.arguments(objects, (Predicate<Map>) Objects::nonNull);
          return (Iterable) invoke(TimeSource.methodHandle(-8091919172566290962L, listKey), null, filterArgs);
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      return (Function) invoke(TimeSource.methodHandle(2472110697923856833L, lookupKey), null, args);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static <T> Function<Map<String, JsonElement>, T> mapField(String field, Function<JsonElement, T> converter) {
    return map -> converter.apply(map.get(field));
  }

  // Calls a resolved method and rethrows what the target itself threw
  private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
    try {
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  // Decodes an entry of the string pool once and caches it
  private static String decryptString(int selector, int seed, int key) {
    int keyIndex = (selector ^ key ^ 0x184f) & 0xffff;
    if (strings[keyIndex] == null) {
      char[] chars = encoded[keyIndex].toCharArray();
      int modulo;
      switch (chars[0] & 0xff) {
        case 0: modulo = 104; break;
        case 1: modulo = 36; break;
        case 2: modulo = 117; break;
        case 3: modulo = 87; break;
        case 4: modulo = 77; break;
        case 5: modulo = 15; break;
        case 6: modulo = 66; break;
        case 7: modulo = 32; break;
        case 8: modulo = 40; break;
        case 9: modulo = 249; break;
        case 10: modulo = 10; break;
        case 11: modulo = 185; break;
        case 12: modulo = 130; break;
        case 13: modulo = 112; break;
        case 14: modulo = 64; break;
        case 15: modulo = 132; break;
        case 16: modulo = 149; break;
        case 17: modulo = 180; break;
        case 18: modulo = 61; break;
        case 19: modulo = 12; break;
        case 20: modulo = 212; break;
        case 21: modulo = 123; break;
        case 22: modulo = 186; break;
        case 23: modulo = 241; break;
        case 24: modulo = 240; break;
        case 25: modulo = 37; break;
        case 26: modulo = 166; break;
        case 27: modulo = 193; break;
        case 28: modulo = 31; break;
        case 29: modulo = 5; break;
        case 30: modulo = 139; break;
        case 31: modulo = 35; break;
        case 32: modulo = 111; break;
        case 33: modulo = 216; break;
        case 34: modulo = 44; break;
        case 35: modulo = 140; break;
        case 36: modulo = 245; break;
        case 37: modulo = 91; break;
        case 38: modulo = 47; break;
        case 39: modulo = 63; break;
        case 40: modulo = 194; break;
        case 41: modulo = 205; break;
        case 42: modulo = 60; break;
        case 43: modulo = 146; break;
        case 44: modulo = 176; break;
        case 45: modulo = 89; break;
        case 46: modulo = 59; break;
        case 47: modulo = 119; break;
        case 48: modulo = 157; break;
        case 49: modulo = 96; break;
        case 50: modulo = 172; break;
        case 51: modulo = 234; break;
        case 52: modulo = 27; break;
        case 53: modulo = 90; break;
        case 54: modulo = 34; break;
        case 55: modulo = 85; break;
        case 56: modulo = 115; break;
        case 57: modulo = 19; break;
        case 58: modulo = 247; break;
        case 59: modulo = 13; break;
        case 60: modulo = 0; break;
        case 61: modulo = 53; break;
        case 62: modulo = 99; break;
        case 63: modulo = 191; break;
        case 64: modulo = 86; break;
        case 65: modulo = 1; break;
        case 66: modulo = 203; break;
        case 67: modulo = 177; break;
        case 68: modulo = 49; break;
        case 69: modulo = 250; break;
        case 70: modulo = 88; break;
        case 71: modulo = 71; break;
        case 72: modulo = 143; break;
        case 73: modulo = 56; break;
        case 74: modulo = 109; break;
        case 75: modulo = 8; break;
        case 76: modulo = 187; break;
        case 77: modulo = 122; break;
        case 78: modulo = 78; break;
        case 79: modulo = 106; break;
        case 80: modulo = 231; break;
        case 81: modulo = 222; break;
        case 82: modulo = 236; break;
        case 83: modulo = 188; break;
        case 84: modulo = 179; break;
        case 85: modulo = 131; break;
        case 86: modulo = 211; break;
        case 87: modulo = 92; break;
        case 88: modulo = 42; break;
        case 89: modulo = 144; break;
        case 90: modulo = 125; break;
        case 91: modulo = 219; break;
        case 92: modulo = 214; break;
        case 93: modulo = 163; break;
        case 94: modulo = 134; break;
        case 95: modulo = 201; break;
        case 96: modulo = 101; break;
        case 97: modulo = 81; break;
        case 98: modulo = 127; break;
        case 99: modulo = 9; break;
        case 100: modulo = 184; break;
        case 101: modulo = 209; break;
        case 102: modulo = 116; break;
        case 103: modulo = 17; break;
        case 104: modulo = 70; break;
        case 105: modulo = 97; break;
        case 106: modulo = 138; break;
        case 107: modulo = 174; break;
        case 108: modulo = 189; break;
        case 109: modulo = 155; break;
        case 110: modulo = 226; break;
        case 111: modulo = 65; break;
        case 112: modulo = 251; break;
        case 113: modulo = 2; break;
        case 114: modulo = 150; break;
        case 115: modulo = 62; break;
        case 116: modulo = 25; break;
        case 117: modulo = 38; break;
        case 118: modulo = 229; break;
        case 119: modulo = 171; break;
        case 120: modulo = 152; break;
        case 121: modulo = 7; break;
        case 122: modulo = 192; break;
        case 123: modulo = 148; break;
        case 124: modulo = 221; break;
        case 125: modulo = 103; break;
        case 126: modulo = 183; break;
        case 127: modulo = 196; break;
        case 128: modulo = 22; break;
        case 129: modulo = 225; break;
        case 130: modulo = 164; break;
        case 131: modulo = 57; break;
        case 132: modulo = 228; break;
        case 133: modulo = 218; break;
        case 134: modulo = 167; break;
        case 135: modulo = 242; break;
        case 136: modulo = 48; break;
        case 137: modulo = 118; break;
        case 138: modulo = 230; break;
        case 139: modulo = 45; break;
        case 140: modulo = 235; break;
        case 141: modulo = 67; break;
        case 142: modulo = 58; break;
        case 143: modulo = 135; break;
        case 144: modulo = 220; break;
        case 145: modulo = 151; break;
        case 146: modulo = 133; break;
        case 147: modulo = 30; break;
        case 148: modulo = 126; break;
        case 149: modulo = 51; break;
        case 150: modulo = 108; break;
        case 151: modulo = 43; break;
        case 152: modulo = 11; break;
        case 153: modulo = 182; break;
        case 154: modulo = 239; break;
        case 155: modulo = 145; break;
        case 156: modulo = 16; break;
        case 157: modulo = 181; break;
        case 158: modulo = 74; break;
        case 159: modulo = 3; break;
        case 160: modulo = 82; break;
        case 161: modulo = 253; break;
        case 162: modulo = 54; break;
        case 163: modulo = 254; break;
        case 164: modulo = 244; break;
        case 165: modulo = 137; break;
        case 166: modulo = 105; break;
        case 167: modulo = 207; break;
        case 168: modulo = 227; break;
        case 169: modulo = 124; break;
        case 170: modulo = 158; break;
        case 171: modulo = 204; break;
        case 172: modulo = 24; break;
        case 173: modulo = 175; break;
        case 174: modulo = 199; break;
        case 175: modulo = 69; break;
        case 176: modulo = 255; break;
        case 177: modulo = 237; break;
        case 178: modulo = 197; break;
        case 179: modulo = 178; break;
        case 180: modulo = 41; break;
        case 181: modulo = 147; break;
        case 182: modulo = 200; break;
        case 183: modulo = 161; break;
        case 184: modulo = 55; break;
        case 185: modulo = 73; break;
        case 186: modulo = 79; break;
        case 187: modulo = 208; break;
        case 188: modulo = 141; break;
        case 189: modulo = 160; break;
        case 190: modulo = 173; break;
        case 191: modulo = 206; break;
        case 192: modulo = 213; break;
        case 193: modulo = 94; break;
        case 194: modulo = 28; break;
        case 195: modulo = 113; break;
        case 196: modulo = 20; break;
        case 197: modulo = 23; break;
        case 198: modulo = 98; break;
        case 199: modulo = 52; break;
        case 200: modulo = 232; break;
        case 201: modulo = 170; break;
        case 202: modulo = 18; break;
        case 203: modulo = 110; break;
        case 204: modulo = 93; break;
        case 205: modulo = 120; break;
        case 206: modulo = 215; break;
        case 207: modulo = 169; break;
        case 208: modulo = 50; break;
        case 209: modulo = 80; break;
        case 210: modulo = 252; break;
        case 211: modulo = 107; break;
        case 212: modulo = 95; break;
        case 213: modulo = 72; break;
        case 214: modulo = 198; break;
        case 215: modulo = 68; break;
        case 216: modulo = 4; break;
        case 217: modulo = 162; break;
        case 218: modulo = 114; break;
        case 219: modulo = 26; break;
        case 220: modulo = 39; break;
        case 221: modulo = 136; break;
        case 222: modulo = 168; break;
        case 223: modulo = 153; break;
        case 224: modulo = 6; break;
        case 225: modulo = 202; break;
        case 226: modulo = 165; break;
        case 227: modulo = 217; break;
        case 228: modulo = 238; break;
        case 229: modulo = 21; break;
        case 230: modulo = 142; break;
        case 231: modulo = 223; break;
        case 232: modulo = 121; break;
        case 233: modulo = 246; break;
        case 234: modulo = 102; break;
        case 235: modulo = 129; break;
        case 236: modulo = 14; break;
        case 237: modulo = 29; break;
        case 238: modulo = 156; break;
        case 239: modulo = 46; break;
        case 240: modulo = 195; break;
        case 241: modulo = 243; break;
        case 242: modulo = 33; break;
        case 243: modulo = 233; break;
        case 244: modulo = 154; break;
        case 245: modulo = 84; break;
        case 246: modulo = 224; break;
        case 247: modulo = 190; break;
        case 248: modulo = 210; break;
        case 249: modulo = 75; break;
        case 250: modulo = 128; break;
        case 251: modulo = 159; break;
        case 252: modulo = 83; break;
        case 253: modulo = 76; break;
        case 254: modulo = 100; break;
        default: modulo = 248; break;
      }
      int mixed = seed ^ key;
      int subKeyLo = (mixed & 0xff) - modulo;
      if (subKeyLo < 0) {
        subKeyLo += 256;
      }
      int subKeyHi = ((mixed & 0xffff) >>> 8) - modulo;
      if (subKeyHi < 0) {
        subKeyHi += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        if ((i % 2) == 0) {
          chars[i] = (char) (chars[i] ^ subKeyLo);
          subKeyLo = ((subKeyLo >>> 3 | subKeyLo << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ subKeyHi);
          subKeyHi = ((subKeyHi >>> 3 | subKeyHi << 5) ^ chars[i]) & 0xff;
        }
      }
      strings[keyIndex] = new String(chars).intern();
    }
    return strings[keyIndex];
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
