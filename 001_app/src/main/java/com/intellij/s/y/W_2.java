/*
 * Holds a table of DES-encrypted strings and returns them by case number. The static initializer
 * derives a DES key from seed and decrypts two packed strings into the strings table. It also
 * allocates a cache of the same size. s mixes the caller's key with seed and picks an index and
 * key for each case; decryptString decrypts that entry on first use, stores it in cache and
 * returns the cached text afterwards. Each thread id gets its own Cipher, SecretKeyFactory and
 * zero IV in threadCiphers, and decodeModifiedUtf8 turns decrypted bytes into characters on both
 * paths.
 */
package com.intellij.s.y;

import com.intellij.ide.s.B.p5;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class W_2 {
  /**
   * Every key in this class, at load time and per call, is derived by XOR with this value.
   */
  private static final long seed = p5.a(-5291873588184675922L, -6253457806469835614L, null).a(155179339888426L);

  /**
   * Output of the first decryption layer; each entry is still ciphertext that decryptString
   * decrypts again with a per-call key.
   */
  private static final String[] strings;
  /**
   * Parallel to strings; a null slot means that entry has not been decrypted yet.
   */
  private static final String[] cache;

  static {
    try {
      // Decrypts the string table with a DES key derived from the seed.
      Cipher desCipher1 = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory desKeyFactory1 = SecretKeyFactory.getInstance("DES");

      long keyAsLong = seed ^ 0x25f1c4b98d45L;
      byte[] key = new byte[8];

      // Splits the long into 8 big-endian bytes: shifting left by p*8 and then unsigned right by
      // 56 isolates byte p, so for 0x0102030405060708 key[1] is 0x02.
      key[0] = (byte)(keyAsLong >>> 56);
      for (int p=1; p < 8; p++) {
        key[p] = (byte)(keyAsLong << (p*8) >>> 56);
      }

      DESKeySpec desKeySpec = new DESKeySpec(key);
      SecretKey desKey = desKeyFactory1.generateSecret(desKeySpec);
      IvParameterSpec iv = new IvParameterSpec(new byte[8]);
      desCipher1.init(Cipher.DECRYPT_MODE, desKey, iv);

      // Sized for the total number of chunks in both packed strings; each chunk fills one slot.
      String[] decoded = new String[9];
      int count = 0;
      int index;
      String str;
      int strLen;
      char chunkLen;

      str = "";
      strLen = str.length();
      // Chunk format: this first length is given here, and after each chunk one char holds the
      // next chunk's length; index++ steps over that char, so with length 24 the first chunk is
      // [0,24), the next length is read at 24 and the next chunk starts at 25.
      chunkLen = '\u0018';
      index = -1;
      while (true) {
        index++;
        // ISO-8859-1 maps each char 0 to 255 to one byte, so the ciphertext bytes survive being
        // stored in a String.
        String decrypted = decodeModifiedUtf8(desCipher1.doFinal(str.substring(index, index + chunkLen).getBytes("ISO-8859-1"))).intern();
        decoded[count++] = decrypted;
        if ((index += chunkLen) >= strLen) {
          break;
        }
        chunkLen = str.charAt(index);
      }

      str = "";
      strLen = str.length();
      // The second packed string starts with a chunk length of 32.
      chunkLen = ' ';
      index = -1;
      while (true) {
        index++;
        String decrypted = decodeModifiedUtf8(desCipher1.doFinal(str.substring(index, index + chunkLen).getBytes("ISO-8859-1"))).intern();
        decoded[count++] = decrypted;
        if ((index += chunkLen) >= strLen) {
          break;
        }
        chunkLen = str.charAt(index);
      }

      strings = decoded;
      cache = new String[9];
    }
    catch (Throwable throwable) {
      // Any failure here stops class initialization, so later use of the class fails too.
      throw sneakyThrow(throwable);
    }
  }

  // Returns the decrypted string selected by switchArg.
  public static String s(long key, int switchArg) {
    // Both the index and the key handed to decryptString are XORed with this mixed value, so only
    // the matching caller key selects a valid slot and correct DES key.
    key = seed ^ key;
    try {

      switch (switchArg) {
        case 0:
          return decryptString(19160, 0x26c03f01965aec10L ^ key);
        case 1:
          return decryptString(19641, 0x36464c3dd8d16a72L ^ key);
        case 2:
          return decryptString(5166, 0x29b552806344b2e2L ^ key);
        case 3:
          return decryptString(26165, 0x2ecc18545ab340fcL ^ key);
        case 4:
          return decryptString(1918, 0x469c220bb00121b3L ^ key);
        case 5:
          return decryptString(2654, 0x69e9563b90d22c94L ^ key);
        case 6:
          return decryptString(7712, 0x56ec76a073acb8eeL ^ key);
        case 7:
          return decryptString(11389, 0x545e6bf1d37f8ab2L ^ key);
        default:
          // The message is itself an encrypted entry, followed by the rejected case number.
          throw new IllegalArgumentException(decryptString(31980, 0x72b85e4ea62bda2cL ^ key) + switchArg);
      }
    }
    catch (IllegalArgumentException e) {
      throw e;
    }
  }

  /**
   * Bytes below 0xC0 map straight to chars, 0xC0 to 0xDF start a two-byte sequence, and higher
   * bytes start a three-byte sequence, which is dropped if fewer than two bytes follow; for
   * example 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
   */
  private static String decodeModifiedUtf8 (byte[] data) {
    char[] str = new char[data.length];
    int count = 0;
    for (int p=0, len=data.length; p<len; p++) {
      int c = data[p] & 0xff;
      if (c < 0xc0) str[count++] = (char) c;
      else if (c < 0xe0) str[count++] = (char) (((c & 0x1f) << 6) | (data[++p] & 0x3f));
      else if (p<len-2) str[count++] = (char) (((c & 0xf) << 12) | ((data[++p] & 0x3f) << 6) | ((data[++p] & 0x3f)));
    }
    // count is below data.length whenever multi-byte sequences were merged.
    return new String(str, 0, count);
  }

  private static String decryptString(int index, long key) {
    try {
      // The low 15 bits of key, index and the constant must XOR to a slot from 0 to 8; any other
      // result makes the array access throw.
      int realIndex = index ^ ((int) (key & 0x7fff)) ^ 0x1d57;
      if (cache[realIndex] == null) {

        Object[] ciphers;
        try {
          // Cipher objects are kept per thread id so that threads do not share one Cipher's state.
          Long threadIdObject = Thread.currentThread().getId();
          ciphers = (Object[])threadCiphers.get(threadIdObject);
          if (ciphers == null) {
            ciphers = new Object[]{
              Cipher.getInstance("DES/CBC/PKCS5Padding"),
              SecretKeyFactory.getInstance("DES"),
              new IvParameterSpec(new byte[8]) };
            threadCiphers.put(threadIdObject, ciphers);
          }
        }
        catch (Exception exception) {
          // Setup failures are wrapped with the class path as the message.
          throw new RuntimeException("com/intellij/s/y/W", exception);
        }

        // Same big-endian byte split as at load time, here applied to the per-call key.
        byte[] keyAsByteArray = new byte[8];
        keyAsByteArray[0] = (byte)(key >>> 56);
        for (int p=1; p < 8; p++) {
          keyAsByteArray[p] = (byte)(key << (p*8) >>> 56);
        }
        DESKeySpec desKeySpec = new DESKeySpec(keyAsByteArray);
        SecretKey desKey = ((SecretKeyFactory)ciphers[1]).generateSecret(desKeySpec);
        ((Cipher) ciphers[0]).init(Cipher.DECRYPT_MODE, desKey, (IvParameterSpec)ciphers[2]);

        byte[] encrypted = strings[realIndex].getBytes("ISO-8859-1");
        cache[realIndex] = decodeModifiedUtf8(((Cipher) ciphers[0]).doFinal(encrypted));
      }

      return cache[realIndex];
    }
    catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  // Rethrows any throwable without wrapping it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Generic erasure means the cast performs no check, so checked exceptions pass without being
    // declared; the return type lets callers write throw sneakyThrow(...) to end the path.
    throw (T) thrown;
  }

  /**
   * Maps a thread id to an array of {Cipher, SecretKeyFactory, IvParameterSpec}, filled lazily by
   * decryptString.
   */
  private static final Map threadCiphers = new HashMap(13);
}
