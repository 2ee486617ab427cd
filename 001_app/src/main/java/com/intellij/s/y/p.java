/*
 * Holds a ten-slot table of DES-encrypted strings and returns one per case number. The static
 * initializer derives a DES key from seed and decrypts two packed strings into strings. It also
 * allocates a matching cache. s mixes the caller's key with seed, and each of its nine cases hands
 * decryptString an index and key. decryptString decrypts an entry on first use with a per-thread
 * cipher kept in threadCiphers and caches the text. decodeModifiedUtf8 turns decrypted bytes into
 * characters for both steps.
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

public class p {
  /**
   * All key derivation here, at load time and per call, XORs with this value.
   */
  private static final long seed = p5.a(-31815845008645212L, 6184521968131624860L, null).a(137871735009950L);

  /**
   * First-layer output; each entry is still ciphertext for decryptString to decrypt with its own
   * key.
   */
  private static final String[] strings;
  /**
   * Parallel to strings; a null slot means not yet decrypted.
   */
  private static final String[] cache;

  static {
    try {
      // Decrypts the string table with a DES key derived from the seed.
      Cipher desCipher1 = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory desKeyFactory1 = SecretKeyFactory.getInstance("DES");

      long keyAsLong = seed ^ 0xd7536422bacL;
      byte[] key = new byte[8];

      // Big-endian split: for 0x0102030405060708, key[0] is 0x01 and key[7] is 0x08.
      key[0] = (byte)(keyAsLong >>> 56);
      for (int p=1; p < 8; p++) {
        key[p] = (byte)(keyAsLong << (p*8) >>> 56);
      }

      DESKeySpec desKeySpec = new DESKeySpec(key);
      SecretKey desKey = desKeyFactory1.generateSecret(desKeySpec);
      IvParameterSpec iv = new IvParameterSpec(new byte[8]);
      desCipher1.init(Cipher.DECRYPT_MODE, desKey, iv);

      // One slot per chunk across both packed strings.
      String[] decoded = new String[10];
      int count = 0;
      int index;
      String str;
      int strLen;
      char chunkLen;

      str = "";
      strLen = str.length();
      // The first chunk length is 16; after each chunk one char gives the next length, so the next
      // chunk starts at 17 and the length is read at 16.
      chunkLen = '\u0010';
      index = -1;
      while (true) {
        index++;
        // ISO-8859-1 turns each char 0 to 255 back into the exact ciphertext byte.
        String decrypted = decodeModifiedUtf8(desCipher1.doFinal(str.substring(index, index + chunkLen).getBytes("ISO-8859-1"))).intern();
        decoded[count++] = decrypted;
        if ((index += chunkLen) >= strLen) {
          break;
        }
        chunkLen = str.charAt(index);
      }

      str = "";
      strLen = str.length();
      // The second packed string also starts with a chunk length of 16.
      chunkLen = '\u0010';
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
      cache = new String[10];
    }
    catch (Throwable throwable) {
      // A failure here leaves the class uninitialised and unusable.
      throw sneakyThrow(throwable);
    }
  }

  // Returns the decrypted string selected by switchArg.
  public static String s(int switchArg, long key) {
    // The case constants and index arguments only produce a valid slot and the right DES key when
    // combined with this mixed value.
    key = seed ^ key;
    try {

      // Only cases 1 and 4 to 11 are handled; any other value reaches default.
      switch (switchArg) {
        case 1:
          return decryptString(26531, 0x1cb5102f28a0e01cL ^ key);
        case 4:
          return decryptString(26955, 0x507c49815471eef5L ^ key);
        case 5:
          return decryptString(19354, 0x1824eb6f21604c27L ^ key);
        case 6:
          return decryptString(6382, 0x77cbcfa12a949f52L ^ key);
        case 7:
          return decryptString(9587, 0x6c7705ffe0e8a2c8L ^ key);
        case 8:
          return decryptString(31436, 0x6fe3d80fbb167d76L ^ key);
        case 9:
          return decryptString(1140, 0x75637c506c5183cdL ^ key);
        case 10:
          return decryptString(19922, 0x4abbad02f55ca6aL ^ key);
        case 11:
          return decryptString(14961, 0x3897ac8f3cd1bdc6L ^ key);
        default:
          // Reports the rejected number after a message that is itself decrypted from the table.
          throw new IllegalArgumentException(decryptString(18483, 0x215c2d23c4cc4f85L ^ key) + switchArg);
      }
    }
    catch (IllegalArgumentException e) {
      throw e;
    }
  }

  private static String decodeModifiedUtf8 (byte[] data) {
    char[] str = new char[data.length];
    int count = 0;
    for (int p=0, len=data.length; p<len; p++) {
      int c = data[p] & 0xff;
      // Lead bytes below 0xC0 are taken as is; 0xC3 0xA9 decodes to (0x03 << 6) | 0x29 = 0xE9.
      if (c < 0xc0) str[count++] = (char) c;
      else if (c < 0xe0) str[count++] = (char) (((c & 0x1f) << 6) | (data[++p] & 0x3f));
      else if (p<len-2) str[count++] = (char) (((c & 0xf) << 12) | ((data[++p] & 0x3f) << 6) | ((data[++p] & 0x3f)));
    }
    // Fewer chars than bytes when multi-byte sequences were combined.
    return new String(str, 0, count);
  }

  private static String decryptString(int index, long key) {
    try {
      // Low 15 bits of key XOR index XOR 0x64a2 must land in 0 to 9, or the array access throws.
      int realIndex = index ^ ((int) (key & 0x7fff)) ^ 0x64a2;
      if (cache[realIndex] == null) {

        Object[] ciphers;
        try {
          // Keyed by thread id so each thread initialises its own Cipher.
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
          // The class path is the message of the wrapped setup failure.
          throw new RuntimeException("com/intellij/s/y/p", exception);
        }

        // Per-call key, split into bytes the same way as at load time.
        byte[] keyAsByteArray = new byte[8];
        keyAsByteArray[0] = (byte)(key >>> 56);
        for (int p=1; p < 8; p++) {
          keyAsByteArray[p] = (byte)(key << (p*8) >>> 56);
        }
        DESKeySpec desKeySpec = new DESKeySpec(keyAsByteArray);
        SecretKey desKey = ((SecretKeyFactory)ciphers[1]).generateSecret(desKeySpec);
        ((Cipher) ciphers[0]).init(Cipher.DECRYPT_MODE, desKey, (IvParameterSpec)ciphers[2]);

        byte[] encrypted = strings[realIndex].getBytes("ISO-8859-1");
        // Only this second decryption is cached; later calls for the slot skip the cipher.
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
    // The erased cast lets any throwable leave unwrapped, and the return type lets callers write
    // throw.
    throw (T) thrown;
  }

  /**
   * Thread id to {Cipher, SecretKeyFactory, IvParameterSpec}, created on a thread's first cache
   * miss.
   */
  private static final Map threadCiphers = new HashMap(13);
}
