/*
 * Builds a machine identifier string and gathers pairs of hardware description strings for the
 * current operating system. getMachineId hashes an anonymized id derived from the vendor argument
 * and prefixes it with one of two table strings, chosen by the boolean result of a reflectively
 * resolved call. The platform helpers read a pair of strings from WMI, IOKit or two files under
 * one directory, and isVirtual tests such a pair against sets and prefixes of table strings.
 * String constants come from decodeString, which decodes entries of a table built by the static
 * initializer and caches them. A packed 64-bit key runs through every method and is given, with a
 * numeric identifier, to ReflectionHelper to pick the fields and methods invoked.
 */
package com.intellij.ide.remote2;

import com.intellij.internal.statistic.eventLog.fus.MachineIdManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Pair;
import com.intellij.util.system.OS;
import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.sun.jna.Native;
import com.sun.jna.platform.mac.IOKit;
import com.sun.jna.platform.mac.IOKitUtil;
import com.sun.jna.platform.win32.COM.WbemcliUtil;
import com.sun.jna.platform.win32.Ole32;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Holds only static members; getMachineId is the one package-visible method, and the private
 * helpers are reached from it or from one another only through reflected calls.
 */
final class HardwareIds {

  /**
   * Assigned as the last step of the static initializer, after the string table is complete.
   */
  private static final Logger log;

  /**
   * Encoded table of 27 strings filled once by the static initializer; decodeString indexes it
   * with values 0 to 26 and never writes to it.
   */
  private static final String[] strings;
  /**
   * Same length as strings; slot i stays null until decodeString first decodes entry i, and then
   * holds the interned plain text.
   */
  private static final String[] stringCache;
  static {
    // One slot per chunk, so the two passes together may produce at most 27 chunks before count
    // runs past the array.
    String[] decoded = new String[27];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    // Length of the first chunk only; each later chunk's length is the single char stored just
    // before it in the data.
    char chunkLength = '\u0019';
    // Starts at -1 because the loop increments before slicing: the first chunk covers 0..24, then
    // srcPos becomes 25, the char there gives the next length, and the increment makes the next
    // chunk start at 26.
    int srcPos = -1;
    int seed = 88;
    boolean secondPart = false;
    while (true) {
      srcPos++;
      char[] chars = data.substring(srcPos, srcPos + chunkLength).toCharArray();
      int index = 0;
      // the first character is always xored, even for chunks shorter than two characters
      do {
        int mask;
        // The mask depends only on position modulo 7 and is combined with the pass seed, so index
        // 0 and index 7 of a chunk receive the same XOR value.
        switch (index % 7) {
          case 0:
            mask = 63;
            break;
          case 1:
            mask = 116;
            break;
          case 2:
            mask = 83;
            break;
          case 3:
            mask = 59;
            break;
          case 4:
            mask = 84;
            break;
          case 5:
            mask = 18;
            break;
          default:
            mask = 122;
            break;
        }
        // XOR with (seed ^ mask) is its own inverse, so running the same step over the output
        // would give back the input.
        chars[index] = (char) (chars[index] ^ (seed ^ mask));
        index++;
      } while (index < chars.length);
      // Interned so equal table entries share one instance.
      decoded[count++] = new String(chars).intern();
      // Moves srcPos onto the length char of the next chunk; once the data is used up, the code
      // falls through to end the pass.
      if ((srcPos += chunkLength) < dataLength) {
        chunkLength = data.charAt(srcPos);
        continue;
      }
      // The second pass ending finishes the table; after the first pass, the loop resets for the
      // second data block instead.
      if (secondPart) {
        break;
      }
      // The second block uses its own seed, 34, and a first-chunk length of 10 ('\n'), but writes
      // into the same decoded array after the first pass's entries.
      data = "";
      dataLength = data.length();
      chunkLength = '\n';
      srcPos = -1;
      seed = 34;
      secondPart = true;
    }
    strings = decoded;
    stringCache = new String[27];
    log = Logger.getInstance(HardwareIds.class);
  }

  /**
   * Returns a prefix string followed by a hashed id; the two shorts and the int are repacked into
   * one 64-bit key that is passed on to every decodeString and ReflectionHelper call. Any failure,
   * including a checked exception from a reflected target, leaves unchanged through rethrow.
   */
  static String getMachineId(
    short symK0,
    short symK1,
    String vendor,
    int symI0) {
    try {
      // symK0 fills bits 48..63, symK1 bits 32..47 and symI0 bits 0..31 without sign extension;
      // symK0=1, symK1=2, symI0=3 give 0x0001000200000003.
      long key = (long) symK0 << 48 | (long) symK1 << 48 >>> 16 | (long) symI0 << 32 >>> 32;
      // Derived argument for the boolean call below; the helpers derive other arguments the same
      // way, XOR-ing the key with a fixed constant.
      long xoredPart1 = key ^ 0x3ef403dc195aL;
      // When set, the vendor string is used as the hash input without the empty check or
      // anonymization, and the hashing steps below are skipped, so the raw vendor string follows
      // the prefix.
      boolean skipChecks = Flags.skipChecks();

      String hashedVendor = vendor;
      if (!skipChecks) {
        // An empty vendor is rejected before anonymization, with a message taken from the string
        // table.
        if (vendor.isEmpty()) {
          throw new IllegalArgumentException(HardwareIds.decodeString(-421521120 - 6433, 421521120 + 22143, (int) key));
        }
        // The result may be null; the branch below then uses a table string in place of the hash.
        hashedVendor = MachineIdManager.INSTANCE.getAnonymizedMachineId(vendor);
      }

      String hashedHardwareId = hashedVendor;
      if (!skipChecks) {
        if (hashedVendor != null) {
          // The UTF-8 bytes of the anonymized id go to a static reflected method; a no-argument
          // method invoked on its result then gives the string that follows the prefix.
          Object[] hashArgs = ReflectionHelper.args(hashedVendor.getBytes(StandardCharsets.UTF_8));
          Method hashMethod = ReflectionHelper.method(-7507723775769861413L, key);
          Object digest;
          try {
            // Reflection wraps whatever the target throws in InvocationTargetException; rethrowing
            // the target exception makes callers see the same exception a direct call would raise,
            // and this pattern repeats after each invoke below.
            digest = hashMethod.invoke(null, hashArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] noArgs = ReflectionHelper.noArgs();
          Method digestToStringMethod = ReflectionHelper.method(-7668287172871928751L, key);
          try {
            hashedHardwareId = (String) digestToStringMethod.invoke(digest, noArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } else {
          // Used only when anonymization returns null, so the result still has a non-null suffix.
          hashedHardwareId = HardwareIds.decodeString(-421521120 - 6434, -421521120 - 12536, (int) key);
        }
      }

      Object[] flagArgs = ReflectionHelper.args(xoredPart1);
      Method flagMethod = ReflectionHelper.method(-7507525604966722559L, key);
      boolean flag;
      try {
        // Invoked statically with the derived long; the Boolean result is unboxed, so a null
        // return would end in a NullPointerException.
        flag = (Boolean) flagMethod.invoke(null, flagArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String idPrefix;
      // Each outcome selects its own table entry as the prefix; the hash part is the same either
      // way.
      if (flag) {
        idPrefix = HardwareIds.decodeString(-421521120 - 6435, 421521120 + (char) -31938, (int) key);
      } else {
        idPrefix = HardwareIds.decodeString(-421521120 - 6436, -421521120 - 15869, (int) key);
      }
      return idPrefix + hashedHardwareId;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Fetches a pair of strings through a reflected call and returns true when its first element is
   * in one reflected set, its second is in another, or they fit certain table prefixes. With
   * checks on, a null pair yields false.
   */
  private static boolean isVirtual(long key) {
    try {
      long xoredKey = key ^ 0x6edede1d624aL;
      boolean checksEnabled = Flags.runChecks();
      Object[] idsArgs = ReflectionHelper.args(xoredKey);
      Method idsMethod = ReflectionHelper.method(-8172638752461369017L, key);
      Pair<String, String> ids;
      try {
        ids = (Pair<String, String>) idsMethod.invoke(null, idsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // without checks the pair itself is cast and fails
      Object familyValue = ids;
      if (checksEnabled) {
        if (ids == null) return false;
        familyValue = ids.first;
      }
      String family = (String) familyValue;
      String version = ids.second;

      // Six table strings are passed to a static reflected method whose result serves as the
      // receiver for the membership test below.
      Object[] familyArgs = ReflectionHelper.args(
        HardwareIds.decodeString(-452715780 - 13403, 452715780 + 30269, (int) key),
        HardwareIds.decodeString(-452715780 - 13404, -452715780 - 31946, (int) key),
        HardwareIds.decodeString(-452715780 - 13401, 452715780 + 13089, (int) key),
        HardwareIds.decodeString(-452715780 - 13402, -452715780 - 17662, (int) key),
        HardwareIds.decodeString(-452715780 - 13391, -452715780 - 11600, (int) key),
        HardwareIds.decodeString(-452715780 - 13392, 452715780 + (char) -28917, (int) key));
      Method familySetMethod = ReflectionHelper.method(-8172735248092376086L, key);
      Object knownFamilies;
      try {
        knownFamilies = familySetMethod.invoke(null, familyArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] familyContainsArgs = ReflectionHelper.args(family);
      // The same identifier is resolved again at the version test, so both membership tests use
      // one method, invoked on different receivers.
      Method familyContainsMethod = ReflectionHelper.method(-8127680966324801239L, key);
      boolean matches;
      try {
        matches = (Boolean) familyContainsMethod.invoke(knownFamilies, familyContainsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // A match in the first set decides the result without examining the version.
      if (matches) return true;

      // Second set, built the same way from four table strings and searched for the version.
      Object[] versionArgs = ReflectionHelper.args(
        HardwareIds.decodeString(-452715780 - 13389, -452715780 - 10999, (int) key),
        HardwareIds.decodeString(-452715780 - 13390, -452715780 - 19609, (int) key),
        HardwareIds.decodeString(-452715780 - 13395, 452715780 + 18251, (int) key),
        HardwareIds.decodeString(-452715780 - 13396, 452715780 + 20502, (int) key));
      Method versionSetMethod = ReflectionHelper.method(-8172525339274974169L, key);
      Object knownVersions;
      try {
        knownVersions = versionSetMethod.invoke(null, versionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] versionContainsArgs = ReflectionHelper.args(version);
      Method versionContainsMethod = ReflectionHelper.method(-8127680966324801239L, key);
      try {
        matches = (Boolean) versionContainsMethod.invoke(knownVersions, versionContainsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (matches) return true;

      // For a positive key, true comes from a family with the first prefix and a version with its
      // prefix, or a family with the second prefix and a version that begins with or contains the
      // matching table strings; the final value is whether the version begins with one more table
      // string.
      matches = family.startsWith(HardwareIds.decodeString(-452715780 - 13393, 452715780 + (char) -27232, (int) key));
      if (key > 0L) {
        if (matches) {
          if (version.startsWith(HardwareIds.decodeString(-452715780 - 13394, 452715780 + 24517, (int) key))) {
            return true;
          }
        }
        matches = family.startsWith(HardwareIds.decodeString(-452715780 - 13383, -452715780 + -(char) -27047, (int) key));
      }
      if (key >= 0L) {
        if (matches) {
          if (version.startsWith(HardwareIds.decodeString(-452715780 - 13384, -452715780 - 25719, (int) key))) {
            return true;
          }
          if (version.contains(HardwareIds.decodeString(-452715780 - 13381, -452715780 - 29700, (int) key))) {
            return true;
          }
        }
        matches = version.startsWith(HardwareIds.decodeString(-452715780 - 13382, 452715780 + 14998, (int) key));
      }
      return matches;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Chooses a per-OS reader from a reflected int table indexed by the current OS ordinal and
   * returns its pair; cases 1 to 3 call readers taking a long or the three parts of a split long,
   * and any other value gives null.
   */
  private static Pair<String, String> getPlatformIds(long key) {
    try {
      // Each reader gets its own value derived from the key, so no two branches share an argument.
      long firstKey = key ^ 0x3808c9692aaaL;
      long secondKey = key ^ 0x7c4d902dc935L;
      long fileSeed64 = key ^ 0x38642b7eb125L;

      // fileSeed64 is cut into bits 48..63, bits 32..47 and bits 0..31; a receiver that repacks
      // them as readSysfsIds does gets fileSeed64 back exactly.
      int fileSeed1 = (int)(fileSeed64 >>> 48);
      int fileSeed2 = (int)((fileSeed64 << 16) >>> 48);
      int fileSeed3 = (int)((fileSeed64 << 32) >>> 32);

      try {
        // Indexing by ordinal maps each OS constant to a case number; an OS with no entry, holding
        // 0, takes the default branch.
        int[] osSwitchMap = (int[]) ReflectionHelper.field(-1378122350156809259L, key).get(null);
        switch (osSwitchMap[OS.CURRENT.ordinal()]) {
          case 1: {
            Object[] firstArgs = ReflectionHelper.args(firstKey);
            Method firstMethod = ReflectionHelper.method(-1380343508063612566L, key);
            try {
              return (Pair<String, String>) firstMethod.invoke(null, firstArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          case 2: {
            Object[] secondArgs = ReflectionHelper.args(secondKey);
            Method secondMethod = ReflectionHelper.method(-1380243951486253600L, key);
            try {
              return (Pair<String, String>) secondMethod.invoke(null, secondArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          case 3: {
            Object[] fileArgs = ReflectionHelper.args((short) fileSeed1, (short) fileSeed2, fileSeed3);
            Method fileMethod = ReflectionHelper.method(-1380182273749244377L, key);
            try {
              return (Pair<String, String>) fileMethod.invoke(null, fileArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          default:
            // null also tells callers such as isVirtual that no pair was read.
            return null;
        }
      } catch (Throwable e) {
        Logger logger = (Logger) ReflectionHelper.field(-1380092915318970949L, key).get(null);
        logger.debug(e);
        return null;
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Runs one WMI query and returns the values of two properties from the first result row as a
   * pair; with checks on, an empty result or a non-String value gives null.
   */
  private static Pair<String, String> queryWmiIds(long key) throws Exception {
    boolean checksEnabled = Flags.runChecks();
    // Flag 2 is COINIT_APARTMENTTHREADED; COM must be initialised on this thread before
    // WbemcliUtil can run a query.
    Ole32.INSTANCE.CoInitializeEx(null, 2);
    // The argument to execute is a timeout in milliseconds, so a slow WMI service makes the query
    // fail after about two seconds rather than block.
    WbemcliUtil.WmiResult<WmiRecord> result = new WbemcliUtil.WmiQuery<>(
      HardwareIds.decodeString(-227013240 - 24375, -227013240 - 10433, (int) key), WmiRecord.class).execute(2000);

    // without checks the result itself is cast and fails
    Object productVal = result;
    if (checksEnabled) {
      if (result.getResultCount() <= 0) return null;
      // Both property keys are WmiRecord constants read from reflected static fields, and both are
      // read from row 0.
      productVal = result.getValue((WmiRecord) ReflectionHelper.field(-4146960163155314065L, key).get(null), 0);
    }
    Object uuidVal = result.getValue((WmiRecord) ReflectionHelper.field(-4146846393676595194L, key).get(null), 0);

    // The type tests come after both values are read; a non-String in either position yields null
    // rather than a ClassCastException.
    if (checksEnabled && !(productVal instanceof String)) return null;
    String product = (String) productVal;

    if (checksEnabled && !(uuidVal instanceof String)) return null;
    String uuid = (String) uuidVal;

    return new Pair<>(product, uuid);
  }

  /**
   * Looks up one IOKit service matching a table string, reads two byte-array properties, releases
   * the service and returns them as strings, or null when the service or, for a positive key,
   * either property is missing.
   */
  private static Pair<String, String> queryMacIoKitIds(long key) {
    int skipFlag = Flags.skipChecks() ? 1 : 0;
    IOKit.IOService service = IOKitUtil.getMatchingService(
      HardwareIds.decodeString(-1422764850 - -(char) -1791, -1422764850 - -(char) -9034, (int) key));

    // with a negative key the flag value itself is used as the first decode argument
    int modelIndex = skipFlag;
    if (key >= 0L) {
      // With checks on, a missing service ends the lookup before any property is read.
      if (skipFlag == 0 && service == null) {
        return null;
      }
      modelIndex = -1422764850 - -(char) -1794;
    }
    byte[] modelBytes = service.getByteArrayProperty(
      HardwareIds.decodeString(modelIndex, -1422764850 - -(char) -7958, (int) key));
    String model;
    if (skipFlag == 0 && modelBytes == null) {
      model = null;
    } else {
      // Native.toString stops at the first NUL byte, so the trailing terminator stored in IOKit
      // byte properties is not part of the string.
      model = Native.toString(modelBytes, StandardCharsets.UTF_8);
    }

    byte[] identifierBytes = service.getByteArrayProperty(
      HardwareIds.decodeString(-1422764850 - -(char) -1793, 1422764850 - (char) -11801, (int) key));
    String identifier;
    if (skipFlag == 0 && identifierBytes == null) {
      identifier = null;
    } else {
      identifier = Native.toString(identifierBytes, StandardCharsets.UTF_8);
    }

    // Releases the reference returned by getMatchingService; it comes after both property reads,
    // which need the service, and before the early returns below, so those paths release it too.
    service.release();
    String required = model;
    // For a positive key with checks on, the model must be non-null first, and then the identifier
    // decides whether a pair is returned.
    if (key > 0L && skipFlag == 0) {
      if (model == null) {
        return null;
      }
      required = identifier;
    }
    return required != null ? new Pair<>(model, identifier) : null;
  }

  /**
   * Reads two text files from one directory named by the string table and returns their trimmed
   * contents as a pair; a missing or unreadable file raises an IOException here with no fallback
   * value.
   */
  private static Pair<String, String> readSysfsIds(
    short symK0,
    short symK1,
    int symI0) throws Exception {
    // Same packing as getMachineId, so three parts split from one long in getPlatformIds give that
    // long back.
    long key = (long) symK0 << 48 | (long) symK1 << 48 >>> 16 | (long) symI0 << 32 >>> 32;
    Path dir = Path.of(
      HardwareIds.decodeString(274722720 + 17970, 274722720 + 6029, (int) key));
    // trim drops the trailing newline such files end with, so the pair holds only the value text.
    String internal = Files.readString(
      dir.resolve(HardwareIds.decodeString(274722720 + 17971, -274722720 - 7293, (int) key))).trim();

    String identifier = Files.readString(
      dir.resolve(HardwareIds.decodeString(274722720 + 17968, 274722720 + 29832, (int) key))).trim();

    // The first file's text becomes the first element and the second file's text the second.
    Pair<String, String> pair = new Pair<>(internal, identifier);
    return pair;
  }

  /**
   * Returns table entry ((symA ^ symC) ^ 0x6b9b) & 0xffff in plain text; callers must pick symA so
   * this index lies in 0..26, and symB, combined with the same symC, supplies the two key bytes.
   */
  private static String decodeString(int symA, int symB, int symC) {
    // symC is the low half of the caller's key, so the same symA gives the same index only for the
    // key the call was written for.
    int index = ((symA ^ symC) ^ 0x6b9b) & 0xffff;
    // Each entry is decoded once; later calls for the same index return the cached interned
    // string.
    if (stringCache[index] != null) return stringCache[index];
    char[] chars = strings[index].toCharArray();
    int startIndex = 0;
    int secondIndex = 1;
    // The low byte of the still-encoded first char selects a substitution value, which offsets
    // both key bytes below.
    int x = chars[0];
    x = x & 0xff;
    switch (x) {
      case 0:
        x = 45;
        break;
      case 1:
        x = 146;
        break;
      case 2:
        x = 154;
        break;
      case 3:
        x = 183;
        break;
      case 4:
        x = 57;
        break;
      case 5:
        x = 25;
        break;
      case 6:
        x = 202;
        break;
      case 7:
        x = 161;
        break;
      case 8:
        x = 63;
        break;
      case 9:
        x = 87;
        break;
      case 10:
        x = 191;
        break;
      case 11:
        x = 177;
        break;
      case 12:
        x = 147;
        break;
      case 13:
        x = 10;
        break;
      case 14:
        x = 33;
        break;
      case 15:
        x = 210;
        break;
      case 16:
        x = 31;
        break;
      case 17:
        x = 168;
        break;
      case 18:
        x = 216;
        break;
      case 19:
        x = 93;
        break;
      case 20:
        x = 144;
        break;
      case 21:
        x = 165;
        break;
      case 22:
        x = 3;
        break;
      case 23:
        x = 96;
        break;
      case 24:
        x = 150;
        break;
      case 25:
        x = 71;
        break;
      case 26:
        x = 200;
        break;
      case 27:
        x = 47;
        break;
      case 28:
        x = 62;
        break;
      case 29:
        x = 214;
        break;
      case 30:
        x = 121;
        break;
      case 31:
        x = 240;
        break;
      case 32:
        x = 8;
        break;
      case 33:
        x = 18;
        break;
      case 34:
        x = 46;
        break;
      case 35:
        x = 70;
        break;
      case 36:
        x = 76;
        break;
      case 37:
        x = 178;
        break;
      case 38:
        x = 68;
        break;
      case 39:
        x = 113;
        break;
      case 40:
        x = 226;
        break;
      case 41:
        x = 179;
        break;
      case 42:
        x = 176;
        break;
      case 43:
        x = 203;
        break;
      case 44:
        x = 20;
        break;
      case 45:
        x = 222;
        break;
      case 46:
        x = 9;
        break;
      case 47:
        x = 143;
        break;
      case 48:
        x = 243;
        break;
      case 49:
        x = 187;
        break;
      case 50:
        x = 188;
        break;
      case 51:
        x = 27;
        break;
      case 52:
        x = 50;
        break;
      case 53:
        x = 148;
        break;
      case 54:
        x = 151;
        break;
      case 55:
        x = 82;
        break;
      case 56:
        x = 194;
        break;
      case 57:
        x = 139;
        break;
      case 58:
        x = 231;
        break;
      case 59:
        x = 79;
        break;
      case 60:
        x = 6;
        break;
      case 61:
        x = 215;
        break;
      case 62:
        x = 16;
        break;
      case 63:
        x = 35;
        break;
      case 64:
        x = 158;
        break;
      case 65:
        x = 250;
        break;
      case 66:
        x = 73;
        break;
      case 67:
        x = 212;
        break;
      case 68:
        x = 103;
        break;
      case 69:
        x = 129;
        break;
      case 70:
        x = 244;
        break;
      case 71:
        x = 236;
        break;
      case 72:
        x = 156;
        break;
      case 73:
        x = 54;
        break;
      case 74:
        x = 132;
        break;
      case 75:
        x = 107;
        break;
      case 76:
        x = 207;
        break;
      case 77:
        x = 145;
        break;
      case 78:
        x = 117;
        break;
      case 79:
        x = 118;
        break;
      case 80:
        x = 249;
        break;
      case 81:
        x = 221;
        break;
      case 82:
        x = 66;
        break;
      case 83:
        x = 201;
        break;
      case 84:
        x = 172;
        break;
      case 85:
        x = 189;
        break;
      case 86:
        x = 105;
        break;
      case 87:
        x = 89;
        break;
      case 88:
        x = 170;
        break;
      case 89:
        x = 106;
        break;
      case 90:
        x = 24;
        break;
      case 91:
        x = 160;
        break;
      case 92:
        x = 11;
        break;
      case 93:
        x = 65;
        break;
      case 94:
        x = 239;
        break;
      case 95:
        x = 229;
        break;
      case 96:
        x = 245;
        break;
      case 97:
        x = 51;
        break;
      case 98:
        x = 232;
        break;
      case 99:
        x = 15;
        break;
      case 100:
        x = 2;
        break;
      case 101:
        x = 162;
        break;
      case 102:
        x = 60;
        break;
      case 103:
        x = 134;
        break;
      case 104:
        x = 196;
        break;
      case 105:
        x = 30;
        break;
      case 106:
        x = 1;
        break;
      case 107:
        x = 125;
        break;
      case 108:
        x = 155;
        break;
      case 109:
        x = 84;
        break;
      case 110:
        x = 206;
        break;
      case 111:
        x = 253;
        break;
      case 112:
        x = 126;
        break;
      case 113:
        x = 88;
        break;
      case 114:
        x = 248;
        break;
      case 115:
        x = 225;
        break;
      case 116:
        x = 120;
        break;
      case 117:
        x = 91;
        break;
      case 118:
        x = 199;
        break;
      case 119:
        x = 190;
        break;
      case 120:
        x = 59;
        break;
      case 121:
        x = 157;
        break;
      case 122:
        x = 130;
        break;
      case 123:
        x = 17;
        break;
      case 124:
        x = 12;
        break;
      case 125:
        x = 255;
        break;
      case 126:
        x = 115;
        break;
      case 127:
        x = 52;
        break;
      case 128:
        x = 167;
        break;
      case 129:
        x = 80;
        break;
      case 130:
        x = 128;
        break;
      case 131:
        x = 28;
        break;
      case 132:
        x = 75;
        break;
      case 133:
        x = 204;
        break;
      case 134:
        x = 238;
        break;
      case 135:
        x = 86;
        break;
      case 136:
        x = 213;
        break;
      case 137:
        x = 122;
        break;
      case 138:
        x = 174;
        break;
      case 139:
        x = 102;
        break;
      case 140:
        x = 233;
        break;
      case 141:
        x = 21;
        break;
      case 142:
        x = 55;
        break;
      case 143:
        x = 180;
        break;
      case 144:
        x = 40;
        break;
      case 145:
        x = 241;
        break;
      case 146:
        x = 141;
        break;
      case 147:
        x = 41;
        break;
      case 148:
        x = 101;
        break;
      case 149:
        x = 175;
        break;
      case 150:
        x = 166;
        break;
      case 151:
        x = 116;
        break;
      case 152:
        x = 227;
        break;
      case 153:
        x = 83;
        break;
      case 154:
        x = 7;
        break;
      case 155:
        x = 224;
        break;
      case 156:
        x = 100;
        break;
      case 157:
        x = 114;
        break;
      case 158:
        x = 127;
        break;
      case 159:
        x = 81;
        break;
      case 160:
        x = 159;
        break;
      case 161:
        x = 92;
        break;
      case 162:
        x = 205;
        break;
      case 163:
        x = 13;
        break;
      case 164:
        x = 153;
        break;
      case 165:
        x = 49;
        break;
      case 166:
        x = 48;
        break;
      case 167:
        x = 64;
        break;
      case 168:
        x = 211;
        break;
      case 169:
        x = 237;
        break;
      case 170:
        x = 193;
        break;
      case 171:
        x = 136;
        break;
      case 172:
        x = 137;
        break;
      case 173:
        x = 43;
        break;
      case 174:
        x = 53;
        break;
      case 175:
        x = 104;
        break;
      case 176:
        x = 169;
        break;
      case 177:
        x = 142;
        break;
      case 178:
        x = 34;
        break;
      case 179:
        x = 173;
        break;
      case 180:
        x = 223;
        break;
      case 181:
        x = 119;
        break;
      case 182:
        x = 186;
        break;
      case 183:
        x = 171;
        break;
      case 184:
        x = 0;
        break;
      case 185:
        x = 72;
        break;
      case 186:
        x = 149;
        break;
      case 187:
        x = 220;
        break;
      case 188:
        x = 22;
        break;
      case 189:
        x = 219;
        break;
      case 190:
        x = 208;
        break;
      case 191:
        x = 19;
        break;
      case 192:
        x = 69;
        break;
      case 193:
        x = 164;
        break;
      case 194:
        x = 228;
        break;
      case 195:
        x = 110;
        break;
      case 196:
        x = 58;
        break;
      case 197:
        x = 195;
        break;
      case 198:
        x = 192;
        break;
      case 199:
        x = 251;
        break;
      case 200:
        x = 182;
        break;
      case 201:
        x = 131;
        break;
      case 202:
        x = 97;
        break;
      case 203:
        x = 254;
        break;
      case 204:
        x = 38;
        break;
      case 205:
        x = 74;
        break;
      case 206:
        x = 124;
        break;
      case 207:
        x = 36;
        break;
      case 208:
        x = 5;
        break;
      case 209:
        x = 99;
        break;
      case 210:
        x = 185;
        break;
      case 211:
        x = 67;
        break;
      case 212:
        x = 235;
        break;
      case 213:
        x = 14;
        break;
      case 214:
        x = 109;
        break;
      case 215:
        x = 61;
        break;
      case 216:
        x = 209;
        break;
      case 217:
        x = 217;
        break;
      case 218:
        x = 44;
        break;
      case 219:
        x = 163;
        break;
      case 220:
        x = 56;
        break;
      case 221:
        x = 181;
        break;
      case 222:
        x = 78;
        break;
      case 223:
        x = 140;
        break;
      case 224:
        x = 98;
        break;
      case 225:
        x = 4;
        break;
      case 226:
        x = 234;
        break;
      case 227:
        x = 152;
        break;
      case 228:
        x = 90;
        break;
      case 229:
        x = 246;
        break;
      case 230:
        x = 184;
        break;
      case 231:
        x = 23;
        break;
      case 232:
        x = 108;
        break;
      case 233:
        x = 37;
        break;
      case 234:
        x = 77;
        break;
      case 235:
        x = 42;
        break;
      case 236:
        x = 112;
        break;
      case 237:
        x = 26;
        break;
      case 238:
        x = 252;
        break;
      case 239:
        x = 29;
        break;
      case 240:
        x = 123;
        break;
      case 241:
        x = 218;
        break;
      case 242:
        x = 247;
        break;
      case 243:
        x = 94;
        break;
      case 244:
        x = 133;
        break;
      case 245:
        x = 85;
        break;
      case 246:
        x = 230;
        break;
      case 247:
        x = 95;
        break;
      case 248:
        x = 32;
        break;
      case 249:
        x = 242;
        break;
      case 250:
        x = 111;
        break;
      case 251:
        x = 39;
        break;
      case 252:
        x = 135;
        break;
      case 253:
        x = 138;
        break;
      case 254:
        x = 198;
        break;
      default:
        x = 197;
        break;
    }
    // Low key byte minus the substitution value, wrapped into 0..255: 0x40 - 0x10 = 0x30, while
    // 0x05 - 0x10 = -11 becomes 245.
    int k0 = (symB ^ symC) & 0xff;
    int k0e = k0 - x;
    if (k0e < 0) {
      k0e = k0e + 0x100;
    }
    // The second key byte comes from bits 8..15 of symB ^ symC and is offset the same way.
    int k1 = (symB ^ symC) & 0xffff;
    k1 = k1 >>> 8;
    int k1e = k1 - x;
    if (k1e < 0) {
      k1e = k1e + 0x100;
    }
    int k0d = k0e;
    int k1d = k1e;
    // Even positions use one running key and odd positions the other, so neighbouring chars are
    // decoded by independent streams.
    while (startIndex < chars.length) {
      if (startIndex % 2 == 0) {
        x = (int) chars[startIndex];
        x = x ^ k0d;
        chars[startIndex] = (char) x;
        // Each key byte rotates right by 3 within 8 bits (0x30 becomes 0x06) and is XOR-ed with
        // the decoded char, so every char depends on all earlier chars in its stream.
        k0d = ((k0d >>> 3) | (k0d << 5)) ^ chars[startIndex];
        k0d = k0d & 0xff;
      } else {
        x = (int) chars[startIndex];
        x = x ^ k1d;
        chars[startIndex] = (char) x;
        k1d = ((k1d >>> 3) | (k1d << 5)) ^ chars[startIndex];
        k1d = k1d & 0xff;
      }
      startIndex = secondIndex;
      secondIndex += 1;
    }
    // Written only after the whole entry is decoded, so the cache never holds a partly decoded
    // string.
    stringCache[index] = new String(chars).intern();
    return stringCache[index];
  }

  /**
   * Lets callers write "throw rethrow(t)": the unchecked cast to the erased T throws the original
   * throwable unchanged without declaring it, and the RuntimeException return type never returns
   * but satisfies flow analysis at the call site.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
