/*
 * Builds Date values at the start of a given calendar day in a fixed time zone whose id is
 * DES-decrypted once at class load. The static initializer derives the key from seed, decrypts the
 * id in one piece and interns it. The four-argument s creates a US-locale Calendar in that zone
 * and delegates to the Calendar overload, which produces the Date.
 */
package com.intellij.s.y;

import com.intellij.ide.s.B.p5;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Y {
  private static final long seed = p5.a(-4014788549779366560L, -6269290481136246716L, null).a(208924220877736L);

  private static final String timeZoneId;

  static {
    try {
      // Decrypts the time zone id with a DES key derived from the seed.
      Cipher desCipher1 = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory desKeyFactory1 = SecretKeyFactory.getInstance("DES");

      // The load-time DES key is seed XORed with this constant, split into 8 bytes below.
      long keyAsLong = seed ^ 0x3b8c825b020fL;
      byte[] key = new byte[8];

      // Byte p is isolated by shifting left p*8 and then unsigned right 56, giving big-endian
      // order.
      key[0] = (byte)(keyAsLong >>> 56);
      for (int p=1; p < 8; p++) {
        key[p] = (byte)(keyAsLong << (p*8) >>> 56);
      }

      DESKeySpec desKeySpec = new DESKeySpec(key);
      SecretKey desKey = desKeyFactory1.generateSecret(desKeySpec);
      IvParameterSpec iv = new IvParameterSpec(new byte[8]);
      desCipher1.init(Cipher.DECRYPT_MODE, desKey, iv);

      // The zone id is a single ciphertext, decrypted whole rather than in chunks.
      String temp = decodeModifiedUtf8(desCipher1.doFinal("".getBytes("ISO-8859-1")));
      timeZoneId = temp.intern();
    }
    catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  /**
   * The decrypted zone id goes to TimeZone.getTimeZone, which falls back to GMT for an id it does
   * not recognise.
   */
  public static Date s(long key, int year, int month, int day) {
    key = seed ^ key;
    return s(year, month, day, Calendar.getInstance(TimeZone.getTimeZone(timeZoneId), Locale.US));
  }

  /**
   * clear() zeroes every field first, so the result is 00:00:00.000 of that day in the calendar's
   * zone; month is zero-based as in Calendar, and the passed calendar is left modified.
   */
  public static Date s(int year, int month, int day, Calendar calendar) {
    calendar.clear();
    calendar.set(year, month, day);
    return calendar.getTime();
  }

  /**
   * Bytes below 0xC0 map straight to chars, 0xC0 to 0xDF take one continuation byte, and higher
   * bytes take two if that many remain.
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
    return new String(str, 0, count);
  }

  // Rethrows any throwable without wrapping it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast lets checked throwables escape without a throws clause.
    throw (T) thrown;
  }
}
