/*
 * Verifies digest signatures and picks hash providers by name, resolving most fields and methods
 * it calls through ReflectionHelper lookups keyed by a numeric id plus a caller-supplied seed.
 * Class initialization first rebuilds a seven-entry string table and stores five provider
 * instances through static fields. decodeString then lazily turns table entries into cached
 * strings, used as algorithm names, an error message and an encoding argument. select maps a name
 * to a ProviderHandle holding a fresh hash and an algorithm tag. verifyMac hashes recorded bytes
 * with that handle's hash, runs the computed bytes through a block encoding keyed by the given
 * parameters, and checks the result against an encoded digest; many of its branches turn on
 * whether CipherException.marker() is null and on the sign of seed.
 */
package com.jetbrains.codeWithMe.digest;

import com.jetbrains.codeWithMe.digest.internal.crypto.core.HashFunction;
import com.jetbrains.codeWithMe.digest.internal.crypto.core.engines.BlockEngine;
import com.jetbrains.codeWithMe.digest.internal.crypto.core.hashes.AlphaHash;
import com.jetbrains.codeWithMe.digest.internal.crypto.core.hashes.BetaHash;
import com.jetbrains.codeWithMe.digest.internal.crypto.core.hashes.DeltaHash;
import com.jetbrains.codeWithMe.digest.internal.crypto.core.hashes.EpsilonHash;
import com.jetbrains.codeWithMe.digest.internal.crypto.core.hashes.GammaHash;
import com.jetbrains.codeWithMe.digest.internal.crypto.core.padding.BlockEncoding;
import com.jetbrains.codeWithMe.digest.internal.crypto.core.params.KeyParameters;
import com.jetbrains.codeWithMe.digest.internal.crypto.encoding.AlgorithmTag;
import com.jetbrains.codeWithMe.digest.internal.crypto.encoding.ParameterValue;
import com.jetbrains.codeWithMe.digest.internal.crypto.encoding.structures.AlgorithmDescriptor;
import com.jetbrains.codeWithMe.digest.internal.crypto.encoding.structures.EncodedDigest;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Base class of the cipher providers, with static helpers for hex decoding,
 * digest verification and hash selection.
 */
public abstract class CipherProvider {
  /**
   * Volatile, so a value written by one thread is seen by others without further locking; no code
   * in this class reads it by name.
   */
  private static volatile String cachedName;
  /**
   * Public, non-final provider slots that any code can replace. This class never reads them by
   * name, so which instance lands in which slot depends on the ids passed to
   * ReflectionHelper.findField in the static initializer.
   */
  public static CipherProvider primary;
  public static CipherProvider verifier;
  public static CipherProvider mac;
  public static CipherProvider defaultProvider;
  public static CipherProvider extended;
  /**
   * Holds the seven raw table entries produced by the static decoder; decodeString reads one entry
   * per slot and never writes here.
   */
  private static final String[] encodedStrings;
  /**
   * Lazy cache parallel to encodedStrings: a null slot means not yet decoded, and decodeString
   * fills each slot once and returns the interned result afterward.
   */
  private static final String[] decodedStrings;

  // Decodes the string table, then installs the provider instances.
  static {
    // Any failure, including reflective lookup errors, is rethrown unchanged. Because it escapes a
    // static initializer, the JVM reports any throwable that is not an Error as
    // ExceptionInInitializerError, and the class becomes unusable.
    try {
      // Passed as the second argument to every findField call below, paired with a per-field id.
      long seed = 128369817547439L;
      String[] decoded = new String[7];
      int count = 0;
      String packed = "";
      int packedLength = ""
          .length();
      // Length of the first chunk only; each later chunk length is read from the packed text
      // itself, from the char just before that chunk.
      char chunkLength = '!';
      // Starts at -1 because the loop pre-increments it to step past the length char; on the first
      // pass this lands at 0.
      int offset = -1;
      int chunkKey = 39;
      boolean lastBlock = false;
      while (true) {
        offset++;
        char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
        int index = 0;
        // The do-while body runs at least once, so every chunk must be at least one char long.
        do {
          int salt;
          // Each char is XORed with chunkKey ^ salt, where salt cycles through seven values by
          // position; with chunkKey 39, the first char of a chunk is XORed with 39 ^ 113 = 86.
          switch (index % 7) {
            case 0: {
              salt = 113;
              break;
            }
            case 1: {
              salt = 54;
              break;
            }
            case 2: {
              salt = 74;
              break;
            }
            case 3: {
              salt = 47;
              break;
            }
            case 4: {
              salt = 83;
              break;
            }
            case 5: {
              salt = 113;
              break;
            }
            default: {
              salt = 102;
              break;
            }
          }
          chars[index] = (char) (chars[index] ^ (chunkKey ^ salt));
          index++;
        } while (index < chars.length);
        // count is not checked against the seven-slot array, so the two segments together must
        // yield at most seven chunks.
        decoded[count++] = new String(chars).intern();
        // While the next offset still lies inside the current segment, the char there becomes the
        // next chunk length, and the loop's pre-increment skips past it.
        if ((offset += chunkLength) < packedLength) {
          chunkLength = packed.charAt(offset);
          continue;
        }
        // Two segments are processed. When the first is exhausted, the variables are reset for the
        // second with chunk length 13 and key 79, and lastBlock makes the end of the second
        // segment stop the loop.
        if (lastBlock) {
          break;
        }
        packed = "";
        packedLength = ""
            .length();
        chunkLength = '\r';
        offset = -1;
        chunkKey = 79;
        lastBlock = true;
      }
      encodedStrings = decoded;
      // The cache starts empty; decodeString fills entries on demand.
      decodedStrings = new String[7];
      // Each instance is written with set(null, ...), which requires the resolved field to be
      // static and able to hold that type.
      X512C256M256O primaryProvider = new X512C256M256O();
      ReflectionHelper.findField(-1069260037088476780L, seed).set(null, primaryProvider);
      X512V256C256M256O verifierProvider = new X512V256C256M256O();
      ReflectionHelper.findField(-1120552148935174428L, seed).set(null, verifierProvider);
      X256M256C256O macProvider = new X256M256C256O();
      ReflectionHelper.findField(-931243306177611464L, seed).set(null, macProvider);
      DefaultCipherProvider defaultCipherProvider = new DefaultCipherProvider();
      ReflectionHelper.findField(-1130695298066999878L, seed).set(null, defaultCipherProvider);
      X512C256M512O extendedProvider = new X512C256M512O();
      ReflectionHelper.findField(-659112862636346579L, seed).set(null, extendedProvider);
    } catch (Throwable throwable) {
      throw rethrowUnchecked(throwable);
    }
  }

  /**
   * Writes name into the static field that ReflectionHelper resolves from the fixed id and the
   * given seed; any lookup or access failure propagates unchecked and unchanged.
   */
  public static void setCachedName(String name, long seed) {
    try {
      ReflectionHelper.findField(7242755597635441237L, seed).set(null, name);
    } catch (Throwable throwable) {
      throw rethrowUnchecked(throwable);
    }
  }

  /**
   * Package-private, so only classes in this package can extend CipherProvider.
   */
  CipherProvider() {
  }

  /**
   * Each concrete provider builds a ProviderHandle from the seed, name and parameter, and may
   * report failure with the checked CipherException.
   */
  public abstract ProviderHandle create(long seed, String name, String parameter) throws CipherException;

  /**
   * Turns pairs of characters into bytes. The output length is hex.length() / 2, so a five-char
   * input yields two bytes and its last char is never read.
   */
  private static byte[] hexToBytes(String hex, long seed) throws CipherException {
    try {
      // This derived key, not the raw seed, is passed to each per-digit conversion call.
      long digitSeed = seed ^ 0x6d9379309399L;
      byte[] bytes = new byte[hex.length() / 2];
      // Tested inside the loop; when it is null, the method returns the array as it stands.
      String marker = CipherException.marker();
      int position = 0;
      int index = 0;
      outer:
      while (index < bytes.length) {
        // Digit values come from the static method resolved by id, called with the char and
        // digitSeed. An InvocationTargetException is unwrapped so that the method's own exception,
        // such as a CipherException, reaches the caller.
        Object[] highArgs = ReflectionHelper.packArgs(hex.charAt(position++), digitSeed);
        Method highMethod = ReflectionHelper.findMethod(6874336668314231457L, seed);
        int high;
        try {
          high = (Integer) highMethod.invoke(null, highArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        do {
          Object[] lowArgs = ReflectionHelper.packArgs(hex.charAt(position++), digitSeed);
          Method lowMethod = ReflectionHelper.findMethod(6874336668314231457L, seed);
          int low;
          try {
            low = (Integer) lowMethod.invoke(null, lowArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // A byte is stored only when seed is non-negative: the high value shifted by four plus
          // the low value, so digit values 3 and 15 give 3 * 16 + 15 = 63.
          if (seed >= 0L) {
            if (marker == null) {
              return bytes;
            }
            bytes[index] = (byte) ((high << 4) + low);
            index++;
          }
          // After a byte is written, continue outer moves on to the next pair.
          if (marker != null) {
            continue outer;
          }
        } while (seed < 0L);
        break;
      }
      return bytes;
    } catch (Throwable throwable) {
      throw rethrowUnchecked(throwable);
    }
  }

  /**
   * Maps one hex character to its value. With a positive seed and a non-null marker, '0'-'9' give
   * 0-9 and both 'A'-'F' and 'a'-'f' give 10-15; for example, 'B' gives 66 - 65 + 10 = 11.
   */
  private static int hexDigitValue(char c, long seed) throws CipherException {
    try {
      String marker = CipherException.marker();
      // With a null marker the char is not validated and 48 + c is returned.
      if (marker == null) {
        return 48 + c;
      }
      if ('0' <= c && c <= '9') {
        if (seed > 0L) {
          return c - 48;
        }
        // For a zero or negative seed, digits are computed with the letter offsets instead of 48.
        if (seed == 0L) {
          return c - 65 + 10;
        }
        return c - 97 + 10;
      }
      if (seed > 0L && 'A' <= c && c <= 'F') {
        return c - 65 + 10;
      }
      // With a negative seed, any char from 'a' upward is accepted, without the 'f' limit.
      if ('a' <= c && (seed < 0L || c <= 'f')) {
        return c - 97 + 10;
      }
      // Every other char ends the conversion with a CipherException whose message comes from the
      // string table; the catch below rethrows it unchanged.
      throw new CipherException(decodeString(1335996510 + 17237, -1335996510 - -3844, (int) seed));
    } catch (Throwable throwable) {
      throw rethrowUnchecked(throwable);
    }
  }

  /**
   * With a positive seed and a non-null marker, returns true only when computed, run through the
   * block encoding set up with keyParameters, matches the encoded digest of recorded under the
   * handle's hash and algorithm tag. Every failure, including reflective and decoding errors,
   * yields false rather than an exception.
   */
  public static boolean verifyMac(ProviderHandle handle, KeyParameters keyParameters, long seed, byte[] recorded, byte[] computed) {
    // Each derived key below is seed XOR a fixed constant and feeds exactly one call or
    // constructor.
    long startKey = seed ^ 0x1a25c6a54cb2L;
    long packedKey = seed ^ 0x21f96c230680L;
    // packedKey is split into three parts for the update call: its top 16 bits, its next 16 bits
    // and its low 32 bits. For example, 0x0001000200000003 gives flags 1, mode 2 and token 3.
    int updateFlags = (int) (packedKey >>> 48);
    int updateMode = (int) (packedKey << 16 >>> 48);
    int updateToken = (int) (packedKey << 32 >>> 32);
    long engineKey = seed ^ 0x6c4b1f225cfL;
    long initKey = seed ^ 0x706b976a954bL;
    long finishKey = seed ^ 0x1d8b6c7254c9L;
    long processKey = seed ^ 0x7682f402efe9L;
    long descriptorKey = seed ^ 0x5d92e4e6dc6cL;
    long digestKey = seed ^ 0x64c62215d438L;
    long encodeKey = seed ^ 0x67d9fbd48eddL;
    long compareKey = seed ^ 0x462a31acad1L;
    // Read once; every null check in the comparison below tests this same value.
    String marker = CipherException.marker();
    try {
      // The hash is read from the handle through a field resolved by id, so the handle must carry
      // the field that id names.
      HashFunction hash = (HashFunction) ReflectionHelper.findField(-7464269224517851477L, seed).get(handle);
      Object[] startArgs = ReflectionHelper.packArgs(startKey);
      Method startMethod = ReflectionHelper.findMethod(-7103660005294880572L, seed);
      try {
        // The hash is prepared before any input is fed. The next call passes the whole recorded
        // array, from offset 0 with recorded.length, alongside the three parts of packedKey.
        startMethod.invoke(hash, startArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] updateArgs = ReflectionHelper.packArgs(recorded, (short) updateFlags, 0, (short) updateMode, recorded.length, updateToken);
      Method updateMethod = ReflectionHelper.findMethod(-7103493464976161977L, seed);
      try {
        updateMethod.invoke(hash, updateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The block encoding wraps a fresh BlockEngine and is set up with false and keyParameters
      // before it processes computed.
      BlockEncoding encoding = new BlockEncoding(engineKey, new BlockEngine());
      Object[] initArgs = ReflectionHelper.packArgs(false, keyParameters, initKey);
      Method initMethod = ReflectionHelper.findMethod(-7103517804854818837L, seed);
      try {
        initMethod.invoke(encoding, initArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The digest buffer is sized from the value returned by the hash's size call, then filled
      // from offset 0 by the finishing call.
      Object[] sizeArgs = ReflectionHelper.emptyArgs();
      Method sizeMethod = ReflectionHelper.findMethod(-7103305314498162240L, seed);
      int size;
      try {
        size = (Integer) sizeMethod.invoke(hash, sizeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      byte[] digest = new byte[size];
      Object[] finishArgs = ReflectionHelper.packArgs(digest, 0, finishKey);
      Method finishMethod = ReflectionHelper.findMethod(-7103437338013720194L, seed);
      try {
        finishMethod.invoke(hash, finishArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      byte[] recovered;
      byte[] expected;
      // A failure here, such as input the block encoding rejects or an encoding error, counts as a
      // mismatch and returns false. Throwables that are not Exceptions reach the outer catch,
      // which also returns false.
      try {
        // computed is passed whole, from offset 0 with its full length, together with processKey.
        Object[] processArgs = ReflectionHelper.packArgs(computed, 0, processKey, computed.length);
        Method processMethod = ReflectionHelper.findMethod(-7103205486759896677L, seed);
        try {
          recovered = (byte[]) processMethod.invoke(encoding, processArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The expected encoding combines the handle's algorithm tag, a static ParameterValue and
        // the freshly computed digest, and is produced with a string from the table as an
        // argument.
        EncodedDigest encodedDigest = new EncodedDigest(digestKey,
            new AlgorithmDescriptor((AlgorithmTag) ReflectionHelper.findField(-7463802857893564426L, seed).get(handle), descriptorKey,
                (ParameterValue) ReflectionHelper.findField(-7103255952770565284L, seed).get(null)), digest);
        Object[] encodeArgs = ReflectionHelper.packArgs(encodeKey,
            decodeString(-833474130 - -28786, 833474130 - (char) -27450, (int) seed));
        Method encodeMethod = ReflectionHelper.findMethod(-7103078672370377299L, seed);
        try {
          expected = (byte[]) encodeMethod.invoke(encodedDigest, encodeArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (Exception e) {
        return false;
      }
      int recoveredLength;
      int expectedLength;
      // When the lengths are equal, a static method resolved by id compares the two arrays, and
      // its Boolean result is the answer.
      compare: {
        differs: {
          recoveredLength = recovered.length;
          expectedLength = expected.length;
          if (marker == null) {
            break compare;
          }
          if (recoveredLength != expectedLength) {
            break differs;
          }
          Object[] compareArgs = ReflectionHelper.packArgs(compareKey, recovered, expected);
          Method compareMethod = ReflectionHelper.findMethod(-7103130066329204812L, seed);
          try {
            return (Boolean) compareMethod.invoke(null, compareArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        // When the lengths differ, the only case still checked is a recovered array exactly two
        // bytes shorter than expected; any other length difference returns false.
        recoveredLength = recovered.length;
        if (marker == null) {
          // With a null marker and differing lengths, the parity of the recovered length decides
          // the result.
          return (recoveredLength & 1) != 0;
        }
        expectedLength = expected.length - 2;
      }
      // Second comparison for a recovered encoding two bytes shorter than the expected one.
      if (recoveredLength == expectedLength) {
        // Both bytes are lowered by 2 before comparing, so recovered must carry these values minus
        // 2 at those positions.
        expected[1] -= 2;
        expected[3] -= 2;
        // The split point comes from the adjusted expected[3]. If it now holds 9, the first 13
        // bytes of both arrays are compared directly, and recovered[13 + i] is compared with
        // expected[15 + i] for the rest, skipping two bytes of expected.
        int recoveredOffset = 4 + expected[3];
        int expectedOffset = recoveredOffset + 2;
        // difference collects the XOR of every compared pair, so it ends at zero only when all
        // pairs match; neither pass stops at the first mismatch.
        int difference = 0;
        int index = 0;
        int result = 0;
        int phase;
        tail:
        while (true) {
          finished: {
            // Tail pass: one comparison per index, for expected.length - expectedOffset positions.
            if (index < expected.length - expectedOffset) {
              result = difference | recovered[recoveredOffset + index] ^ expected[expectedOffset + index];
              if (seed > 0L) {
                difference = result;
                index++;
                while (true) {
                  if (marker == null) {
                    phase = 0;
                    break tail;
                  }
                  if (marker != null) {
                    continue tail;
                  }
                  if (seed > 0L) {
                    break finished;
                  }
                }
              }
              phase = 1;
              break;
            }
          }
          // After the tail pass, index is reset so the head pass starts at position 0.
          index = 0;
          phase = 0;
          break;
        }
        // Head pass: result carries the current index while phase alternates, and stops once
        // recoveredOffset positions have been compared; result then takes the accumulated
        // difference.
        while (true) {
          if (phase != 0) {
            if (seed >= 0L) {
              if (result < recoveredOffset) {
                difference |= recovered[index] ^ expected[index];
                index++;
                String current = marker;
                if (seed >= 0L) {
                  if (current == null) {
                    return false;
                  }
                  current = marker;
                }
                if (current != null) {
                  phase = 0;
                  continue;
                }
              }
              result = difference;
            }
            if (marker == null) {
              return (result & 1) != 0;
            }
            // A zero difference over head and tail means a match.
            if (result != 0) {
              return false;
            }
            return true;
          }
          result = index;
          phase = 1;
        }
      }
      // Reached when the lengths differ by anything other than two.
      return false;
    } catch (Throwable throwable) {
      // Reflective lookup failures and any other Throwable end as a plain false, so callers never
      // see an exception from this method.
      return false;
    }
  }

  /**
   * With a positive seed and a non-null marker, checks name against up to five table strings in a
   * fixed order. On the first match it returns a handle holding a new hash of the matching kind
   * and an algorithm tag read from a static field resolved by id. A name that matches none,
   * including null, gives null.
   */
  public static ProviderHandle select(long seed, String name) {
    try {
      String marker = CipherException.marker();
      boolean matches;
      String current;
      afterFirst: {
        firstMissing: {
          firstMismatch: {
            // Each candidate string is decoded on first use and cached, so repeated calls skip
            // decoding.
            matches = decodeString(1638899280 + (char) -28423, -1638899280 + -(char) -16333, (int) seed).equals(name);
            current = marker;
            if (seed < 0L) {
              break afterFirst;
            }
            if (current == null) {
              break firstMissing;
            }
            if (!matches) {
              break firstMismatch;
            }
            // Each returned handle gets its own newly constructed hash.
            return new ProviderHandle<>(new AlphaHash(),
                (AlgorithmTag) ReflectionHelper.findField(1155089646353243864L, seed).get(null));
          }
          matches = decodeString(1638899280 + (char) -28424, 1638899280 + 29816, (int) seed).equals(name);
        }
        current = marker;
      }
      afterSecond: {
        secondMissing: {
          secondMismatch: {
            if (seed < 0L) {
              break afterSecond;
            }
            if (current == null) {
              break secondMissing;
            }
            if (!matches) {
              break secondMismatch;
            }
            return new ProviderHandle<>(new BetaHash(),
                (AlgorithmTag) ReflectionHelper.findField(1154170788781313827L, seed).get(null));
          }
          // Third candidate, reached only if neither of the first two matched.
          matches = decodeString(1638899280 + (char) -28417, -1638899280 + -(char) -26309, (int) seed).equals(name);
        }
        current = marker;
      }
      last: {
        afterThird: {
          thirdMissing: {
            thirdMismatch: {
              // Unlike the earlier checks, this one tests seed <= 0, so a zero seed also skips the
              // third branch.
              if (seed <= 0L) {
                break afterThird;
              }
              if (current == null) {
                break thirdMissing;
              }
              if (!matches) {
                break thirdMismatch;
              }
              return new ProviderHandle<>(new GammaHash(),
                  (AlgorithmTag) ReflectionHelper.findField(1154088676092737353L, seed).get(null));
            }
            // Fourth candidate; a match returns a DeltaHash handle.
            matches = decodeString(1638899280 + (char) -28418, 1638899280 + 25125, (int) seed).equals(name);
          }
          if (seed < 0L) {
            break last;
          }
          current = marker;
        }
        fourthMismatch: {
          if (current == null) {
            break last;
          }
          if (!matches) {
            break fourthMismatch;
          }
          return new ProviderHandle<>(new DeltaHash(),
              (AlgorithmTag) ReflectionHelper.findField(1154259138393418427L, seed).get(null));
        }
        // Fifth and last candidate; a match returns an EpsilonHash handle.
        matches = decodeString(1638899280 + (char) -28419, -1638899280 + -(char) -25677, (int) seed).equals(name);
      }
      if (matches) {
        return new ProviderHandle<>(new EpsilonHash(),
            (AlgorithmTag) ReflectionHelper.findField(1154188265442502732L, seed).get(null));
      }
      // No candidate matched.
      return null;
    } catch (Throwable throwable) {
      // Lookup and access errors propagate unchanged, thrown unchecked.
      throw rethrowUnchecked(throwable);
    }
  }

  /**
   * Returns its argument unchanged; no wrapping or cause extraction takes place.
   */
  private static Exception unwrap(Exception exception) {
    return exception;
  }

  /**
   * Returns the table string chosen by n and n3, from the cache or freshly decoded, using n2 and
   * n3 to derive the decoding keys. The slot index (n ^ n3 ^ 0x3b39) & 0xffff must fall within the
   * seven entries.
   */
  private static String decodeString(int n, int n2, int n3) {
    int index = (n ^ n3 ^ 0x3b39) & 0xffff;
    // Each slot is decoded once; later calls return the cached interned string.
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      int shift;
      // The low byte of the encoded first char picks a shift from this 256-entry table; that first
      // char is itself decoded in the loop below.
      switch (chars[0] & 0xff) {
        case 0: {
          shift = 2;
          break;
        }
        case 1: {
          shift = 58;
          break;
        }
        case 2: {
          shift = 114;
          break;
        }
        case 3: {
          shift = 77;
          break;
        }
        case 4: {
          shift = 228;
          break;
        }
        case 5: {
          shift = 30;
          break;
        }
        case 6: {
          shift = 91;
          break;
        }
        case 7: {
          shift = 15;
          break;
        }
        case 8: {
          shift = 227;
          break;
        }
        case 9: {
          shift = 100;
          break;
        }
        case 10: {
          shift = 49;
          break;
        }
        case 11: {
          shift = 102;
          break;
        }
        case 12: {
          shift = 80;
          break;
        }
        case 13: {
          shift = 185;
          break;
        }
        case 14: {
          shift = 176;
          break;
        }
        case 15: {
          shift = 83;
          break;
        }
        case 16: {
          shift = 116;
          break;
        }
        case 17: {
          shift = 154;
          break;
        }
        case 18: {
          shift = 184;
          break;
        }
        case 19: {
          shift = 161;
          break;
        }
        case 20: {
          shift = 251;
          break;
        }
        case 21: {
          shift = 62;
          break;
        }
        case 22: {
          shift = 110;
          break;
        }
        case 23: {
          shift = 22;
          break;
        }
        case 24: {
          shift = 220;
          break;
        }
        case 25: {
          shift = 20;
          break;
        }
        case 26: {
          shift = 203;
          break;
        }
        case 27: {
          shift = 98;
          break;
        }
        case 28: {
          shift = 101;
          break;
        }
        case 29: {
          shift = 104;
          break;
        }
        case 30: {
          shift = 180;
          break;
        }
        case 31: {
          shift = 14;
          break;
        }
        case 32: {
          shift = 208;
          break;
        }
        case 33: {
          shift = 235;
          break;
        }
        case 34: {
          shift = 248;
          break;
        }
        case 35: {
          shift = 249;
          break;
        }
        case 36: {
          shift = 40;
          break;
        }
        case 37: {
          shift = 224;
          break;
        }
        case 38: {
          shift = 119;
          break;
        }
        case 39: {
          shift = 34;
          break;
        }
        case 40: {
          shift = 223;
          break;
        }
        case 41: {
          shift = 238;
          break;
        }
        case 42: {
          shift = 229;
          break;
        }
        case 43: {
          shift = 45;
          break;
        }
        case 44: {
          shift = 75;
          break;
        }
        case 45: {
          shift = 44;
          break;
        }
        case 46: {
          shift = 42;
          break;
        }
        case 47: {
          shift = 54;
          break;
        }
        case 48: {
          shift = 153;
          break;
        }
        case 49: {
          shift = 204;
          break;
        }
        case 50: {
          shift = 192;
          break;
        }
        case 51: {
          shift = 92;
          break;
        }
        case 52: {
          shift = 164;
          break;
        }
        case 53: {
          shift = 127;
          break;
        }
        case 54: {
          shift = 25;
          break;
        }
        case 55: {
          shift = 68;
          break;
        }
        case 56: {
          shift = 149;
          break;
        }
        case 57: {
          shift = 147;
          break;
        }
        case 58: {
          shift = 218;
          break;
        }
        case 59: {
          shift = 152;
          break;
        }
        case 60: {
          shift = 240;
          break;
        }
        case 61: {
          shift = 215;
          break;
        }
        case 62: {
          shift = 105;
          break;
        }
        case 63: {
          shift = 31;
          break;
        }
        case 64: {
          shift = 43;
          break;
        }
        case 65: {
          shift = 212;
          break;
        }
        case 66: {
          shift = 216;
          break;
        }
        case 67: {
          shift = 73;
          break;
        }
        case 68: {
          shift = 191;
          break;
        }
        case 69: {
          shift = 23;
          break;
        }
        case 70: {
          shift = 254;
          break;
        }
        case 71: {
          shift = 111;
          break;
        }
        case 72: {
          shift = 72;
          break;
        }
        case 73: {
          shift = 57;
          break;
        }
        case 74: {
          shift = 134;
          break;
        }
        case 75: {
          shift = 29;
          break;
        }
        case 76: {
          shift = 79;
          break;
        }
        case 77: {
          shift = 225;
          break;
        }
        case 78: {
          shift = 132;
          break;
        }
        case 79: {
          shift = 199;
          break;
        }
        case 80: {
          shift = 12;
          break;
        }
        case 81: {
          shift = 5;
          break;
        }
        case 82: {
          shift = 113;
          break;
        }
        case 83: {
          shift = 65;
          break;
        }
        case 84: {
          shift = 67;
          break;
        }
        case 85: {
          shift = 4;
          break;
        }
        case 86: {
          shift = 61;
          break;
        }
        case 87: {
          shift = 221;
          break;
        }
        case 88: {
          shift = 230;
          break;
        }
        case 89: {
          shift = 129;
          break;
        }
        case 90: {
          shift = 234;
          break;
        }
        case 91: {
          shift = 237;
          break;
        }
        case 92: {
          shift = 186;
          break;
        }
        case 93: {
          shift = 130;
          break;
        }
        case 94: {
          shift = 200;
          break;
        }
        case 95: {
          shift = 122;
          break;
        }
        case 96: {
          shift = 78;
          break;
        }
        case 97: {
          shift = 252;
          break;
        }
        case 98: {
          shift = 89;
          break;
        }
        case 99: {
          shift = 55;
          break;
        }
        case 100: {
          shift = 53;
          break;
        }
        case 101: {
          shift = 7;
          break;
        }
        case 102: {
          shift = 242;
          break;
        }
        case 103: {
          shift = 70;
          break;
        }
        case 104: {
          shift = 95;
          break;
        }
        case 105: {
          shift = 183;
          break;
        }
        case 106: {
          shift = 136;
          break;
        }
        case 107: {
          shift = 169;
          break;
        }
        case 108: {
          shift = 94;
          break;
        }
        case 109: {
          shift = 74;
          break;
        }
        case 110: {
          shift = 140;
          break;
        }
        case 111: {
          shift = 246;
          break;
        }
        case 112: {
          shift = 143;
          break;
        }
        case 113: {
          shift = 243;
          break;
        }
        case 114: {
          shift = 173;
          break;
        }
        case 115: {
          shift = 222;
          break;
        }
        case 116: {
          shift = 141;
          break;
        }
        case 117: {
          shift = 139;
          break;
        }
        case 118: {
          shift = 214;
          break;
        }
        case 119: {
          shift = 188;
          break;
        }
        case 120: {
          shift = 196;
          break;
        }
        case 121: {
          shift = 194;
          break;
        }
        case 122: {
          shift = 26;
          break;
        }
        case 123: {
          shift = 6;
          break;
        }
        case 124: {
          shift = 120;
          break;
        }
        case 125: {
          shift = 247;
          break;
        }
        case 126: {
          shift = 9;
          break;
        }
        case 127: {
          shift = 64;
          break;
        }
        case 128: {
          shift = 118;
          break;
        }
        case 129: {
          shift = 181;
          break;
        }
        case 130: {
          shift = 46;
          break;
        }
        case 131: {
          shift = 76;
          break;
        }
        case 132: {
          shift = 106;
          break;
        }
        case 133: {
          shift = 144;
          break;
        }
        case 134: {
          shift = 145;
          break;
        }
        case 135: {
          shift = 226;
          break;
        }
        case 136: {
          shift = 231;
          break;
        }
        case 137: {
          shift = 88;
          break;
        }
        case 138: {
          shift = 11;
          break;
        }
        case 139: {
          shift = 210;
          break;
        }
        case 140: {
          shift = 250;
          break;
        }
        case 141: {
          shift = 182;
          break;
        }
        case 142: {
          shift = 133;
          break;
        }
        case 143: {
          shift = 213;
          break;
        }
        case 144: {
          shift = 103;
          break;
        }
        case 145: {
          shift = 123;
          break;
        }
        case 146: {
          shift = 24;
          break;
        }
        case 147: {
          shift = 90;
          break;
        }
        case 148: {
          shift = 239;
          break;
        }
        case 149: {
          shift = 174;
          break;
        }
        case 150: {
          shift = 219;
          break;
        }
        case 151: {
          shift = 163;
          break;
        }
        case 152: {
          shift = 207;
          break;
        }
        case 153: {
          shift = 128;
          break;
        }
        case 154: {
          shift = 112;
          break;
        }
        case 155: {
          shift = 172;
          break;
        }
        case 156: {
          shift = 87;
          break;
        }
        case 157: {
          shift = 165;
          break;
        }
        case 158: {
          shift = 21;
          break;
        }
        case 159: {
          shift = 195;
          break;
        }
        case 160: {
          shift = 69;
          break;
        }
        case 161: {
          shift = 107;
          break;
        }
        case 162: {
          shift = 56;
          break;
        }
        case 163: {
          shift = 124;
          break;
        }
        case 164: {
          shift = 121;
          break;
        }
        case 165: {
          shift = 171;
          break;
        }
        case 166: {
          shift = 99;
          break;
        }
        case 167: {
          shift = 205;
          break;
        }
        case 168: {
          shift = 41;
          break;
        }
        case 169: {
          shift = 66;
          break;
        }
        case 170: {
          shift = 233;
          break;
        }
        case 171: {
          shift = 60;
          break;
        }
        case 172: {
          shift = 27;
          break;
        }
        case 173: {
          shift = 71;
          break;
        }
        case 174: {
          shift = 0;
          break;
        }
        case 175: {
          shift = 241;
          break;
        }
        case 176: {
          shift = 244;
          break;
        }
        case 177: {
          shift = 63;
          break;
        }
        case 178: {
          shift = 160;
          break;
        }
        case 179: {
          shift = 137;
          break;
        }
        case 180: {
          shift = 178;
          break;
        }
        case 181: {
          shift = 84;
          break;
        }
        case 182: {
          shift = 197;
          break;
        }
        case 183: {
          shift = 198;
          break;
        }
        case 184: {
          shift = 52;
          break;
        }
        case 185: {
          shift = 1;
          break;
        }
        case 186: {
          shift = 146;
          break;
        }
        case 187: {
          shift = 193;
          break;
        }
        case 188: {
          shift = 179;
          break;
        }
        case 189: {
          shift = 187;
          break;
        }
        case 190: {
          shift = 108;
          break;
        }
        case 191: {
          shift = 17;
          break;
        }
        case 192: {
          shift = 8;
          break;
        }
        case 193: {
          shift = 117;
          break;
        }
        case 194: {
          shift = 131;
          break;
        }
        case 195: {
          shift = 125;
          break;
        }
        case 196: {
          shift = 202;
          break;
        }
        case 197: {
          shift = 159;
          break;
        }
        case 198: {
          shift = 158;
          break;
        }
        case 199: {
          shift = 167;
          break;
        }
        case 200: {
          shift = 10;
          break;
        }
        case 201: {
          shift = 16;
          break;
        }
        case 202: {
          shift = 33;
          break;
        }
        case 203: {
          shift = 142;
          break;
        }
        case 204: {
          shift = 206;
          break;
        }
        case 205: {
          shift = 138;
          break;
        }
        case 206: {
          shift = 209;
          break;
        }
        case 207: {
          shift = 168;
          break;
        }
        case 208: {
          shift = 86;
          break;
        }
        case 209: {
          shift = 245;
          break;
        }
        case 210: {
          shift = 255;
          break;
        }
        case 211: {
          shift = 236;
          break;
        }
        case 212: {
          shift = 38;
          break;
        }
        case 213: {
          shift = 3;
          break;
        }
        case 214: {
          shift = 28;
          break;
        }
        case 215: {
          shift = 50;
          break;
        }
        case 216: {
          shift = 109;
          break;
        }
        case 217: {
          shift = 18;
          break;
        }
        case 218: {
          shift = 190;
          break;
        }
        case 219: {
          shift = 37;
          break;
        }
        case 220: {
          shift = 81;
          break;
        }
        case 221: {
          shift = 150;
          break;
        }
        case 222: {
          shift = 32;
          break;
        }
        case 223: {
          shift = 35;
          break;
        }
        case 224: {
          shift = 177;
          break;
        }
        case 225: {
          shift = 211;
          break;
        }
        case 226: {
          shift = 201;
          break;
        }
        case 227: {
          shift = 166;
          break;
        }
        case 228: {
          shift = 126;
          break;
        }
        case 229: {
          shift = 51;
          break;
        }
        case 230: {
          shift = 156;
          break;
        }
        case 231: {
          shift = 13;
          break;
        }
        case 232: {
          shift = 82;
          break;
        }
        case 233: {
          shift = 59;
          break;
        }
        case 234: {
          shift = 170;
          break;
        }
        case 235: {
          shift = 36;
          break;
        }
        case 236: {
          shift = 97;
          break;
        }
        case 237: {
          shift = 157;
          break;
        }
        case 238: {
          shift = 253;
          break;
        }
        case 239: {
          shift = 48;
          break;
        }
        case 240: {
          shift = 189;
          break;
        }
        case 241: {
          shift = 162;
          break;
        }
        case 242: {
          shift = 39;
          break;
        }
        case 243: {
          shift = 93;
          break;
        }
        case 244: {
          shift = 232;
          break;
        }
        case 245: {
          shift = 155;
          break;
        }
        case 246: {
          shift = 135;
          break;
        }
        case 247: {
          shift = 148;
          break;
        }
        case 248: {
          shift = 217;
          break;
        }
        case 249: {
          shift = 115;
          break;
        }
        case 250: {
          shift = 151;
          break;
        }
        case 251: {
          shift = 85;
          break;
        }
        case 252: {
          shift = 19;
          break;
        }
        case 253: {
          shift = 47;
          break;
        }
        case 254: {
          shift = 175;
          break;
        }
        default: {
          shift = 96;
          break;
        }
      }
      // Two starting keys come from mixed: its low byte for even positions and its second byte for
      // odd positions, each minus shift and wrapped into 0..255. For example, a low byte of 10
      // with shift 20 gives 10 - 20 + 256 = 246.
      int mixed = n2 ^ n3;
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // After each char is XORed, the key for its parity is rotated right by three within eight
      // bits and XORed with the decoded char. Each later char therefore depends on every earlier
      // char of the same parity; for example, key 1 rotates to 32 before that XOR.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interning makes equal decoded strings share one instance.
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  /**
   * Throws the given throwable as it is, checked or not, without wrapping, and the erased cast
   * never fails. The RuntimeException return type only lets callers write throw
   * rethrowUnchecked(...), so the compiler sees that branch end.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
    throw (T) throwable;
  }
}
