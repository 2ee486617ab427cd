/*
 * Turns a license-server response into a LoadException, attaching a token string when a reason can
 * be derived from the response. createInfo normalises the response message, gets a reason string
 * from a static method invoked by reflection, and returns either LicenseResponseInfo or a plain
 * LoadException. Reflective calls go through call, which unwraps InvocationTargetException, and
 * every caught Throwable is rethrown unchanged through sneakyThrow. Strings are unpacked into
 * encodedStrings once in the static initialiser and decoded on demand by decodeString into the
 * shared decodedStrings cache.
 */
package com.intellij.ide.remote2;

import com.intellij.ide.licensing.LoadException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.jetbrains.ls.responses.AbstractResponse;
import com.jetbrains.ls.responses.ObtainLicenseResponse;
import com.jetbrains.ls.responses.ObtainTrialResponse;
import com.jetbrains.ls.responses.TrialRejectedReason;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LicenseResponseInfo extends LoadException {
   /**
    * Reason string given by createInfo; it is read back only reflectively in getToken, not through
    * a plain getter.
    */
   @NotNull
   private final String token;

   /**
    * Filled once by the static initialiser; each entry is still encoded and is turned into text
    * only by decodeString.
    */
   private static final String[] encodedStrings;
   /**
    * Lazy cache parallel to encodedStrings: a slot stays null until decodeString first asks for
    * that index, then holds the interned result.
    */
   private static final String[] decodedStrings;

   // Key offsets for the string decoder, indexed by the first character of an encoded string.
   private static final int[] versKeys = new int[]{
         59, 54, 117, 36, 41, 251, 202, 69, 238, 19,
         79, 91, 118, 232, 127, 94, 100, 139, 111, 143,
         57, 141, 220, 159, 254, 230, 172, 98, 47, 124,
         122, 240, 125, 153, 217, 213, 55, 137, 216, 149,
         113, 2, 144, 199, 38, 245, 20, 84, 76, 51,
         103, 196, 234, 206, 40, 168, 175, 31, 229, 208,
         160, 227, 85, 219, 33, 170, 71, 6, 243, 10,
         116, 162, 233, 23, 87, 129, 99, 163, 92, 128,
         246, 210, 105, 169, 190, 9, 11, 114, 39, 164,
         75, 205, 186, 44, 49, 60, 152, 68, 185, 221,
         142, 46, 48, 194, 8, 0, 146, 86, 70, 136,
         126, 173, 133, 37, 78, 239, 181, 188, 77, 81,
         207, 130, 15, 121, 74, 34, 209, 131, 161, 12,
         165, 132, 63, 236, 67, 95, 110, 5, 4, 64,
         50, 156, 148, 65, 101, 237, 154, 253, 18, 138,
         224, 179, 90, 151, 231, 62, 120, 215, 242, 82,
         123, 134, 176, 228, 104, 73, 109, 211, 241, 7,
         201, 22, 250, 204, 29, 187, 61, 184, 192, 13,
         119, 178, 174, 45, 56, 182, 32, 96, 1, 214,
         249, 191, 222, 197, 183, 28, 244, 235, 140, 147,
         42, 72, 145, 108, 43, 247, 53, 180, 223, 198,
         167, 88, 193, 226, 25, 30, 102, 83, 93, 157,
         24, 200, 218, 166, 112, 97, 252, 16, 17, 35,
         255, 189, 26, 150, 106, 158, 80, 135, 225, 248,
         66, 171, 155, 107, 14, 52, 212, 115, 58, 177,
         195, 3, 27, 203, 89, 21};

   static {
      // Thirteen slots, so any decodeString index outside 0 to 12 throws
      // ArrayIndexOutOfBoundsException.
      String[] table = new String[13];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      // Each segment is length-prefixed: the first length is fixed here, and every later one is
      // the char that follows the previous segment.
      int segmentLength = '\u001e';
      int offset = -1;
      int key = 59;
      boolean secondPart = false;
      // Character pos of a segment is XORed with key ^ masks[pos % 7], so the mask pattern repeats
      // every seven characters.
      int[] masks = new int[]{48, 75, 16, 70, 23, 95, 48};

      while (true) {
         offset++;
         char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
         int pos = 0;
         do {
            chars[pos] = (char) (chars[pos] ^ (key ^ masks[pos % 7]));
            pos++;
         } while (pos < chars.length);

         table[count++] = new String(chars).intern();
         offset += segmentLength;
         // A char left in the packed block is read as the next segment's length; otherwise this
         // block is done.
         if (offset < packedLength) {
            segmentLength = packed.charAt(offset);
            continue;
         }

         if (secondPart) {
            break;
         }

         // switch over to the second packed block
         packed = "";
         packedLength = "".length();
         // The second block restarts with its own first length and key, and the secondPart flag
         // makes the next exhausted block end the loop.
         segmentLength = '\u0011';
         offset = -1;
         key = 90;
         secondPart = true;
      }

      encodedStrings = table;
      decodedStrings = new String[13];
   }

   /**
    * The key reaches LoadException only after XOR with a fixed constant; createInfo passes
    * infoKey, itself already XORed with a different constant.
    */
   public LicenseResponseInfo(@NlsContexts.DetailedDescription @NotNull String title, @NlsContexts.DetailedDescription @Nullable long key, @NlsContexts.DetailedDescription @Nullable @NotNull String description, @NotNull String token) {
      super(key ^ 0x7ee8db750092L, title, description);
      this.token = token;
   }

   @NotNull
   public String getToken(short keyHigh, short keyMid, int keyLow) {
      try {
         // Rebuilds a 64-bit key: keyHigh fills bits 48 to 63, keyMid bits 32 to 47, keyLow bits 0
         // to 31. For example 1, 2, 3 gives 0x0001000200000003, and the shifts discard the sign
         // extension of negative parts.
         long key = (long)keyHigh << 48 | (long)keyMid << 48 >>> 16 | (long)keyLow << 32 >>> 32;
         return (String)ReflectionHelper.field(313570128118688060L, key).get(this);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @NlsContexts.DetailedDescription
   @Nullable
   public String describe(long key) {
      try {
         // The arguments and the Method both come from ReflectionHelper, derived from the caller's
         // key, and the Method is invoked on this instance.
         Object[] args = ReflectionHelper.args(key ^ 0x5a0618fca59fL);
         Method method = ReflectionHelper.method(1533621411277715842L, key);
         return (String)call(method, this, args);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @NotNull
   public static LoadException createInfo(@NlsContexts.DetailedDescription @NotNull long key, @NlsContexts.DetailedDescription @NotNull String title, @NotNull AbstractResponse response) {
      try {
         long reasonKey = key ^ 0x3d57b826ff03L;
         long infoKey = key ^ 0x7822532533cdL;
         long exceptionKey = key ^ 0x6ca8850335fL;
         boolean flag = FeatureFlags.isPrimaryEnabled();

         String message = response.getMessage();
         if (!flag) {
            message = StringUtil.isEmptyOrSpaces(message) ? null : response.getMessage();
         }

         String description = message;
         Object[] args = ReflectionHelper.args(response, reasonKey);
         Method method = ReflectionHelper.method(7450541382785318531L, key);
         // The target is null, so the resolved Method must be static; it receives the response and
         // reasonKey.
         String reason = (String)call(method, null, args);
         return (LoadException)(reason != null ? new LicenseResponseInfo(title, infoKey, description, reason) : new LoadException(exceptionKey, title, description));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Nullable
   private static String getRejectionReason(@NotNull AbstractResponse message, long key) {
      try {
         long mixed = key ^ 0x5a6c6665f36aL;
         // Splits mixed the same way isResponseValid puts it back together, so the key it rebuilds
         // equals key ^ 0x5a6c6665f36aL.
         int high = (int)(mixed >>> 48);
         int mid = (int)(mixed << 16 >>> 48);
         int low = (int)(mixed << 32 >>> 32);
         boolean flag = FeatureFlags.isSecondaryEnabled();

         int matched = message instanceof ObtainTrialResponse ? 1 : 0;
         // With a positive key and the secondary flag set, a trial response returns its rejection
         // reason's enum name, or null when there is none. Any other response type is tested as a
         // license response instead.
         if (key > 0L && flag) {
            if (matched != 0) {
               ObtainTrialResponse trialResponse = (ObtainTrialResponse)message;
               Object[] args = ReflectionHelper.noArgs();
               Method method = ReflectionHelper.method(-7464898128331642906L, key);
               TrialRejectedReason reason = (TrialRejectedReason)call(method, trialResponse, args);
               if (reason == null) {
                  return null;
               }

               return reason.name();
            }

            matched = message instanceof ObtainLicenseResponse ? 1 : 0;
         }

         if (flag) {
            if (matched == 0) {
               return null;
            }

            Object[] args = ReflectionHelper.args((short)high, (short)mid, low, (ObtainLicenseResponse)message);
            Method method = ReflectionHelper.method(-7464938799112731570L, key);
            // matched now records whether the reflective validity check accepted the license
            // response.
            matched = ((Boolean)call(method, null, args)).booleanValue() ? 1 : 0;
         }

         // For a positive key, an unmatched response yields null, and a matched one is given a
         // fixed index value for decodeString.
         if (key > 0L) {
            if (matched == 0) {
               return null;
            }

            matched = 1235727960 - 9714;
         }

         return decodeString(matched, 1235727960 + 4889, (int)key);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private static boolean isResponseValid(short keyHigh, short keyMid, int keyLow, ObtainLicenseResponse response) {
      try {
         long key = (long)keyHigh << 48 | (long)keyMid << 48 >>> 16 | (long)keyLow << 32 >>> 32;

         try {
            // The decoded string builds a checker object; the checker is applied to the response
            // message, and a third call turns that result into the Boolean returned.
            Object[] args = ReflectionHelper.args(decodeString(801230910 + (char)-27953, 801230910 + 14588, (int)key));
            Method method = ReflectionHelper.method(7713606764545786206L, key);
            Object checker = call(method, null, args);

            Object[] messageArgs = ReflectionHelper.args(response.getMessage());
            Method matchMethod = ReflectionHelper.method(7954443586487709797L, key);
            Object matchResult = call(matchMethod, checker, messageArgs);

            Object[] resultArgs = ReflectionHelper.noArgs();
            Method resultMethod = ReflectionHelper.method(7956773189522125986L, key);
            return (Boolean)call(resultMethod, matchResult, resultArgs);
         } catch (Throwable error) {
            ((Logger)ReflectionHelper.field(7939225835560026491L, key).get(null)).error(error);
            return false;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private static String decodeString(int keyA, int keyB, int keyC) {
      // The cache index is the low 16 bits of keyA ^ keyC ^ 0xc98, so callers must pick keyA so
      // that this lands in 0 to 12.
      int index = (keyA ^ keyC ^ 0xc98) & 0xffff;
      if (decodedStrings[index] == null) {
         char[] chars = encodedStrings[index].toCharArray();
         int b = versKeys[chars[0] & 0xff];
         int mixed = keyB ^ keyC;
         // Each start key is one byte of keyB ^ keyC minus the table entry chosen by the first
         // char, wrapped into 0 to 255. For example, a byte of 10 with an entry of 59 gives -49,
         // which becomes 207.
         int key1 = (mixed & 0xff) - b;
         if (key1 < 0) {
            key1 += 256;
         }

         int key2 = ((mixed & 0xffff) >>> 8) - b;
         if (key2 < 0) {
            key2 += 256;
         }

         for (int i = 0; i < chars.length; i++) {
            if (i % 2 == 0) {
               chars[i] = (char) (chars[i] ^ key1);
               // Rotates the 8-bit key right by three and mixes in the decoded char, so every
               // character depends on those before it at the same parity; for example, key 0x01
               // rotates to 0x20.
               key1 = ((key1 >>> 3 | key1 << 5) ^ chars[i]) & 0xff;
            } else {
               chars[i] = (char) (chars[i] ^ key2);
               key2 = ((key2 >>> 3 | key2 << 5) ^ chars[i]) & 0xff;
            }
         }

         decodedStrings[index] = new String(chars).intern();
      }

      return decodedStrings[index];
   }

   // Invokes the method and rethrows whatever the invoked code threw.
   private static Object call(Method method, Object target, Object[] args) throws Throwable {
      try {
         // Unwrapping InvocationTargetException lets the outer catch blocks and sneakyThrow pass
         // on the invoked code's own exception rather than the reflection wrapper.
         return method.invoke(target, args);
      } catch (InvocationTargetException e) {
         throw e.getTargetException();
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Type erasure turns the cast into a no-op, so checked exceptions leave without being
      // declared; the RuntimeException return type lets callers write throw sneakyThrow(t) so the
      // compiler sees the path end.
      throw (T) thrown;
   }
}
