/*
 * Holds a bit string as a byte array whose element 0 counts the unused low-order pad bits of the
 * final byte. Equality and hashing mask those pad bits out, and the read-only and mutable
 * conversions hand the same array to other wrapper types. Several steps (toString, fetching the
 * bytes for encodeHex, the prefix hash in hashCode, and the copy in the first constructor) are
 * methods looked up at run time through ReflectionHelper by numeric keys and invoked reflectively.
 * Error messages come from a string table built once in the static initializer and decoded lazily
 * per slot by decodeString.
 */
package com.jetbrains.codec;

import com.jetbrains.codeWithMe.model.ReflectionHelper;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
   Immutable store of bits. The first byte holds the number of unused pad bits
   in the last byte; the bytes keep their padding, which is masked out when
   hashing and comparing.
   @see MutableBits
   @see ReadOnlyBits
 */
public abstract class PackedBits extends BinaryValue implements HexEncodable, BitEquatable {
  /**
   * Registry created in the static initializer from this class, the count 3 and a hint derived
   * there.
   */
  static final ValueRegistry factory;

  @Override
  public String toString() {
    // The text comes from a method found by key and invoked on this instance with an argument
    // array packed from a value derived from the local key.
    try {
      long key = 52171472908782L;
      Object[] args = ReflectionHelper.packArguments(key ^ 0x3b2c70803513L);
      Method method = ReflectionHelper.findMethod(3788959979041451768L, key);
      try {
        return (String) method.invoke(this, args);
      } catch (InvocationTargetException e) {
        // Unwrapping the reflective wrapper makes the caller see the invoked method's own
        // exception rather than InvocationTargetException.
        throw e.getTargetException();
      }
    } catch (Throwable undeclared) {
      // Any throwable, checked or not, leaves unchanged through rethrow, so the method needs no
      // throws clause for it.
      throw rethrow(undeclared);
    }
  }

  @Override
  public String encodeHex(long hint) throws IllegalAccessException {
    try {
      // the key for fetching the encoded bytes is split into two shorts and an int
      long mixed = hint ^ 0x581585a4a432L;
      // Splits the 64-bit value into bits 48 to 63, bits 32 to 47 and bits 0 to 31, matching how
      // the first constructor reassembles its key; for example mixed 0x0001000200000003 gives high
      // 1, middle 2 and low 3.
      int high = (int) (mixed >>> 48);
      int middle = (int) (mixed << 16 >>> 48);
      int low = (int) (mixed << 32 >>> 32);
      long errorKey = hint ^ 0x33135008b05bL;
      byte[] result;

      try {
        Object[] args = ReflectionHelper.packArguments((short) high, (short) middle, low);
        Method method = ReflectionHelper.findMethod(110232912795937901L, hint);
        try {
          // The byte array to render comes from the looked-up method, called on this instance with
          // the two shorts and the int as arguments.
          result = (byte[]) method.invoke(this, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      catch (IOException e) {
        // An IOException thrown by the invoked method reaches this catch because the target
        // exception is rethrown inside the try; it is wrapped in a DecodeException whose message
        // is a table string followed by the original message.
        throw new DecodeException(decodeString(1855689060 + (char) -18969, 1855689060 + (char) -30902, (int) hint) + e.getMessage(), e, errorKey);
      }

      // Capacity is one for the '#' prefix plus two hex digits per byte, so the buffer never
      // grows; for example bytes {0x03, 0xA5} become "#03A5".
      StringBuffer buffer = new StringBuffer(1 + result.length * 2);

      buffer.append('#');

      for (int i = 0; i != result.length; i++) {
        byte datum = result[i];

        // The byte is sign-extended to int before shifting, so the mask is required: 0xA5 as byte
        // -91 shifted right by 4 gives 0x0FFFFFFA, and masking with 0xf leaves digit A.
        buffer.append(HEX_DIGITS[(datum >>> 4) & 0xf]);
        buffer.append(HEX_DIGITS[ datum         & 0xf]);
      }

      return buffer.toString();
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
     Hash value computed from its bits; the pad bits of the last byte are ignored.
     @return the hash code
   */
  @Override
  public int hashCode() {
    try {
      long key = 109719320981085L;
      long hashKey = key ^ 0x5a49ee4c48b0L;

      // An array of at most one byte holds no bits, so every empty value hashes to 1, consistent
      // with equalsBits treating all one-byte arrays as equal.
      if (data.length < 2) {
        return 1;
      }

      int padBits = data[0] & 0xff;
      int last = data.length - 1;
      // The shift binds tighter than the AND, so the last byte keeps only its high bits; with
      // padBits 3 a last byte 0xFF becomes 0xF8, so differing pad bits cannot change the hash.
      byte lastOctet = (byte) (data[last] & 255 << padBits);

      // The static helper receives the array with bounds 0 and last, and the masked final byte is
      // folded in separately afterwards, so its raw pad bits do not enter the hash.
      Object[] args = ReflectionHelper.packArguments(data, 0, hashKey, last);
      Method method = ReflectionHelper.findMethod(-1502281072321865542L, key);
      int hash;
      try {
        hash = (Integer) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Combines the prefix hash with the masked last byte; for example hash 2 and lastOctet 0xF8
      // give 514 XOR 248, which is 762.
      return hash * 257 ^ lastOctet;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Element 0 is the pad bit count and the remaining elements hold the bits; the first constructor
   * stores a copy, while the second stores the array it is given.
   */
  final byte[] data;

  // The key is passed split over bits, byteCount and trailingBits; leadingBits is the pad bit count.
  PackedBits(byte[] arrayMaybeEmpty, final short bits, final short byteCount, final int leadingBits, final int trailingBits) {
    try {
      // Rebuilds one 48-bit key from the three parts: bits in bits 48 to 63, the low 16 bits of
      // byteCount in bits 32 to 47 and trailingBits in bits 0 to 31; for example 1, 2 and 3 give
      // 0x0001000200000003.
      long key = (long) bits << 48 | (long) byteCount << 48 >>> 16 | (long) trailingBits << 32 >>> 32;
      long copyKey = key ^ 0x77203a5b52c3L;

      if (arrayMaybeEmpty == null) {
        throw new NullPointerException(decodeString(-2140373100 - -6533, 2140373100 - 20355, (int) key));
      }

      // Pad bits need a final byte to live in, so an empty input is accepted only with a pad count
      // of 0.
      if (arrayMaybeEmpty.length == 0 && leadingBits != 0) {
        throw new IllegalArgumentException(decodeString(-2140373100 - -6532, 2140373100 - 25468, (int) key));
      }

      // At most 7 bits of a byte can be padding; 8 or more would leave an empty trailing byte, and
      // a negative count has no meaning.
      if (leadingBits > 7 || leadingBits < 0) {
        throw new IllegalArgumentException(decodeString(-2140373100 - -6535, 2140373100 - 22446, (int) key));
      }

      // stores a copy of the array with the pad bit count in front
      Object[] args = ReflectionHelper.packArguments(arrayMaybeEmpty, copyKey, (byte) leadingBits);
      Method method = ReflectionHelper.findMethod(-2318770398158758589L, key);
      byte[] copy;
      try {
        copy = (byte[]) method.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The field gets the array produced by the static helper, not the caller's array.
      this.data = copy;
    } catch (Throwable undeclared) {
      throw rethrow(undeclared);
    }
  }

  /**
   * Stores the given array without copying; only when dolly is true is its layout checked, and
   * when it is false the caller is relied on to supply a valid array.
   */
  PackedBits(byte[] arrayMaybeEmpty, final long bits, final boolean dolly) {
    if (dolly) {
      if (null == arrayMaybeEmpty) {
        throw new NullPointerException(decodeString(101972460 - 21083, 101972460 - 18622, (int) bits));
      }

      if (arrayMaybeEmpty.length < 1) {
        throw new IllegalArgumentException(decodeString(101972460 - 21078, -101972460 - -23585, (int) bits));
      }

      // Despite its name, this is the pad bit count read from element 0.
      int dataSize = 0xff & arrayMaybeEmpty[0];

      // A count of 0 is valid even with no data bytes; for example {0} and {3, x} pass, while {3}
      // fails for lacking a data byte and {8, x} fails for too many pad bits.
      if (dataSize > 0) {
        if (arrayMaybeEmpty.length < 2) {
          throw new IllegalArgumentException(decodeString(101972460 - 21077, 101972460 + 539, (int) bits));
        }

        if (dataSize > 7) {
          throw new IllegalArgumentException(decodeString(101972460 - 21080, -101972460 - -26352, (int) bits));
        }
      }
    }

    this.data = arrayMaybeEmpty;
  }

  @Override
  boolean equalsBits(BinaryValue that, final long hint) {
    // Only other PackedBits can be equal; the hint parameter plays no part in the result.
    if (!(that instanceof PackedBits)) {
      return false;
    }

    byte[] thisData = this.data;
    byte[] thatData = ((PackedBits) that).data;
    int length = thisData.length;

    if (thatData.length != length) {
      return false;
    }

    // A one-byte array on both sides means two empty bit strings, so the pad byte is not compared.
    if (length == 1) {
      return true;
    }

    int last = length - 1;

    // The loop covers element 0 as well, so once it finishes both sides have the same pad count
    // and masking both trailers with this side's count is sound.
    for (int i = 0; i < last; i++) {
      if (thisData[i] != thatData[i]) {
        return false;
      }
    }

    {
      int thisLeakingBits = (0xff & (int) thisData[0]);

      // Pad bits are cleared before comparing; with pad count 2, last bytes 0xF1 and 0xF2 both
      // become 0xF0 and compare equal.
      byte
          thisTrailer = (byte) (thisData[last] & (0xff << thisLeakingBits)),
          thatTrailer = (byte) (thatData[last] & (0xff << thisLeakingBits));

      return thisTrailer == thatTrailer;
    }
  }

  @Override
  BinaryValue asReadOnlyBits(final long hint) {
    // Passes this object's array with the flag false and a value derived from the hint.
    return new ReadOnlyBits(data, hint ^ 0x66620dbe88a1l, false);
  }

  @Override
  BinaryValue asMutableBits(final long hint) {
    // Passes this object's array with the flag false and a value derived from the hint, in the
    // argument order MutableBits takes.
    return new MutableBits(hint ^ 0x1f237d368e9bl, data, false);
  }

  // Decodes the string table: chunks prefixed by their length, first block with salt 83, second with 89.
  static {
    final long hint = 0x4949f2c5d01fL ^ 0x145ee79fa27eL;
    // The table has eight slots, and decodeString's index must fall in that range.
    String[] strings = new String[8];
    int count = 0;
    String packed = "";
    int packedLength = ""
        .length();
    char chunkLength = '\u0015';
    int position = -1;
    int salt = 83;
    boolean lastBlock = false;

    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;

      do {
        int mask;

        switch (index % 7) {
          case 0: mask = 115; break;
          case 1: mask = 94; break;
          case 2: mask = 77; break;
          case 3: mask = 83; break;
          case 4: mask = 30; break;
          case 5: mask = 61; break;
          default: mask = 83; break;
        }

        // Each char is XORed with the block's salt combined with a mask that cycles with period 7
        // over its position in the chunk.
        chars[index] = (char) (chars[index] ^ (salt ^ mask));
        index++;
      } while (index < chars.length);

      strings[count++] = new String(chars).intern();

      // After a chunk, the char at the new position gives the next chunk's length, and the
      // increment at the top of the loop then steps past that length char.
      if ((position += chunkLength) < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }

      // The second block is the last one, so decoding stops once it is used up.
      if (lastBlock) {
        break;
      }

      packed = "";
      packedLength = ""
          .length();
      chunkLength = '0';
      position = -1;
      salt = 89;
      lastBlock = true;
    }

    encodedStrings = strings;
    // Decoded texts are cached per slot, and each slot stays null until decodeString first needs
    // it.
    decodedStrings = new String[8];
    factory = new ValueRegistryImpl(PackedBits.class, 3, hint);
    // Uppercase digits indexed directly by a nibble value 0 to 15.
    HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
  }

  // Decodes and caches an entry of the string table.
  private static String decodeString(int slot, int mix, int key) {
    // The slot index is the low 16 bits of slot, key and a constant XORed together, so callers
    // must pass values that map into the eight-entry table.
    int index = (slot ^ key ^ 0x43b1) & 0xffff;

    // A slot is decoded only once, and later calls return the cached interned string.
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      int seed;

      // The low byte of the first encoded char selects a seed from a fixed 256-entry table.
      switch (chars[0] & 0xff) {
        case 0: seed = 164; break;
        case 1: seed = 233; break;
        case 2: seed = 188; break;
        case 3: seed = 136; break;
        case 4: seed = 106; break;
        case 5: seed = 168; break;
        case 6: seed = 46; break;
        case 7: seed = 10; break;
        case 8: seed = 135; break;
        case 9: seed = 221; break;
        case 10: seed = 103; break;
        case 11: seed = 56; break;
        case 12: seed = 82; break;
        case 13: seed = 122; break;
        case 14: seed = 138; break;
        case 15: seed = 70; break;
        case 16: seed = 92; break;
        case 17: seed = 222; break;
        case 18: seed = 81; break;
        case 19: seed = 250; break;
        case 20: seed = 87; break;
        case 21: seed = 16; break;
        case 22: seed = 47; break;
        case 23: seed = 24; break;
        case 24: seed = 77; break;
        case 25: seed = 80; break;
        case 26: seed = 209; break;
        case 27: seed = 69; break;
        case 28: seed = 219; break;
        case 29: seed = 193; break;
        case 30: seed = 158; break;
        case 31: seed = 232; break;
        case 32: seed = 179; break;
        case 33: seed = 55; break;
        case 34: seed = 214; break;
        case 35: seed = 112; break;
        case 36: seed = 217; break;
        case 37: seed = 236; break;
        case 38: seed = 187; break;
        case 39: seed = 37; break;
        case 40: seed = 75; break;
        case 41: seed = 185; break;
        case 42: seed = 216; break;
        case 43: seed = 111; break;
        case 44: seed = 204; break;
        case 45: seed = 30; break;
        case 46: seed = 190; break;
        case 47: seed = 3; break;
        case 48: seed = 140; break;
        case 49: seed = 240; break;
        case 50: seed = 207; break;
        case 51: seed = 99; break;
        case 52: seed = 91; break;
        case 53: seed = 184; break;
        case 54: seed = 225; break;
        case 55: seed = 198; break;
        case 56: seed = 194; break;
        case 57: seed = 49; break;
        case 58: seed = 90; break;
        case 59: seed = 19; break;
        case 60: seed = 196; break;
        case 61: seed = 13; break;
        case 62: seed = 66; break;
        case 63: seed = 117; break;
        case 64: seed = 251; break;
        case 65: seed = 6; break;
        case 66: seed = 31; break;
        case 67: seed = 76; break;
        case 68: seed = 247; break;
        case 69: seed = 152; break;
        case 70: seed = 237; break;
        case 71: seed = 94; break;
        case 72: seed = 43; break;
        case 73: seed = 181; break;
        case 74: seed = 17; break;
        case 75: seed = 110; break;
        case 76: seed = 73; break;
        case 77: seed = 114; break;
        case 78: seed = 116; break;
        case 79: seed = 145; break;
        case 80: seed = 157; break;
        case 81: seed = 107; break;
        case 82: seed = 120; break;
        case 83: seed = 29; break;
        case 84: seed = 118; break;
        case 85: seed = 213; break;
        case 86: seed = 133; break;
        case 87: seed = 121; break;
        case 88: seed = 42; break;
        case 89: seed = 14; break;
        case 90: seed = 126; break;
        case 91: seed = 95; break;
        case 92: seed = 205; break;
        case 93: seed = 163; break;
        case 94: seed = 18; break;
        case 95: seed = 150; break;
        case 96: seed = 173; break;
        case 97: seed = 51; break;
        case 98: seed = 96; break;
        case 99: seed = 54; break;
        case 100: seed = 174; break;
        case 101: seed = 253; break;
        case 102: seed = 238; break;
        case 103: seed = 53; break;
        case 104: seed = 34; break;
        case 105: seed = 64; break;
        case 106: seed = 25; break;
        case 107: seed = 11; break;
        case 108: seed = 212; break;
        case 109: seed = 61; break;
        case 110: seed = 38; break;
        case 111: seed = 215; break;
        case 112: seed = 86; break;
        case 113: seed = 165; break;
        case 114: seed = 230; break;
        case 115: seed = 155; break;
        case 116: seed = 125; break;
        case 117: seed = 101; break;
        case 118: seed = 154; break;
        case 119: seed = 108; break;
        case 120: seed = 79; break;
        case 121: seed = 171; break;
        case 122: seed = 189; break;
        case 123: seed = 60; break;
        case 124: seed = 229; break;
        case 125: seed = 88; break;
        case 126: seed = 65; break;
        case 127: seed = 191; break;
        case 128: seed = 5; break;
        case 129: seed = 178; break;
        case 130: seed = 224; break;
        case 131: seed = 148; break;
        case 132: seed = 98; break;
        case 133: seed = 235; break;
        case 134: seed = 119; break;
        case 135: seed = 210; break;
        case 136: seed = 252; break;
        case 137: seed = 8; break;
        case 138: seed = 41; break;
        case 139: seed = 93; break;
        case 140: seed = 201; break;
        case 141: seed = 63; break;
        case 142: seed = 226; break;
        case 143: seed = 200; break;
        case 144: seed = 249; break;
        case 145: seed = 167; break;
        case 146: seed = 134; break;
        case 147: seed = 245; break;
        case 148: seed = 151; break;
        case 149: seed = 39; break;
        case 150: seed = 48; break;
        case 151: seed = 59; break;
        case 152: seed = 241; break;
        case 153: seed = 239; break;
        case 154: seed = 192; break;
        case 155: seed = 170; break;
        case 156: seed = 7; break;
        case 157: seed = 15; break;
        case 158: seed = 1; break;
        case 159: seed = 182; break;
        case 160: seed = 248; break;
        case 161: seed = 78; break;
        case 162: seed = 169; break;
        case 163: seed = 113; break;
        case 164: seed = 102; break;
        case 165: seed = 40; break;
        case 166: seed = 44; break;
        case 167: seed = 74; break;
        case 168: seed = 58; break;
        case 169: seed = 202; break;
        case 170: seed = 147; break;
        case 171: seed = 208; break;
        case 172: seed = 132; break;
        case 173: seed = 26; break;
        case 174: seed = 211; break;
        case 175: seed = 57; break;
        case 176: seed = 127; break;
        case 177: seed = 33; break;
        case 178: seed = 149; break;
        case 179: seed = 228; break;
        case 180: seed = 143; break;
        case 181: seed = 231; break;
        case 182: seed = 183; break;
        case 183: seed = 22; break;
        case 184: seed = 109; break;
        case 185: seed = 97; break;
        case 186: seed = 218; break;
        case 187: seed = 0; break;
        case 188: seed = 35; break;
        case 189: seed = 176; break;
        case 190: seed = 12; break;
        case 191: seed = 71; break;
        case 192: seed = 104; break;
        case 193: seed = 124; break;
        case 194: seed = 203; break;
        case 195: seed = 130; break;
        case 196: seed = 27; break;
        case 197: seed = 32; break;
        case 198: seed = 206; break;
        case 199: seed = 45; break;
        case 200: seed = 175; break;
        case 201: seed = 100; break;
        case 202: seed = 84; break;
        case 203: seed = 23; break;
        case 204: seed = 4; break;
        case 205: seed = 139; break;
        case 206: seed = 197; break;
        case 207: seed = 137; break;
        case 208: seed = 244; break;
        case 209: seed = 161; break;
        case 210: seed = 234; break;
        case 211: seed = 62; break;
        case 212: seed = 195; break;
        case 213: seed = 142; break;
        case 214: seed = 162; break;
        case 215: seed = 199; break;
        case 216: seed = 129; break;
        case 217: seed = 115; break;
        case 218: seed = 255; break;
        case 219: seed = 28; break;
        case 220: seed = 123; break;
        case 221: seed = 105; break;
        case 222: seed = 128; break;
        case 223: seed = 166; break;
        case 224: seed = 227; break;
        case 225: seed = 141; break;
        case 226: seed = 21; break;
        case 227: seed = 144; break;
        case 228: seed = 68; break;
        case 229: seed = 242; break;
        case 230: seed = 131; break;
        case 231: seed = 172; break;
        case 232: seed = 153; break;
        case 233: seed = 89; break;
        case 234: seed = 246; break;
        case 235: seed = 83; break;
        case 236: seed = 72; break;
        case 237: seed = 67; break;
        case 238: seed = 50; break;
        case 239: seed = 85; break;
        case 240: seed = 9; break;
        case 241: seed = 186; break;
        case 242: seed = 52; break;
        case 243: seed = 36; break;
        case 244: seed = 20; break;
        case 245: seed = 146; break;
        case 246: seed = 180; break;
        case 247: seed = 156; break;
        case 248: seed = 177; break;
        case 249: seed = 220; break;
        case 250: seed = 160; break;
        case 251: seed = 254; break;
        case 252: seed = 159; break;
        case 253: seed = 2; break;
        case 254: seed = 243; break;
        default: seed = 223; break;
      }

      int combined = mix ^ key;
      // The two running keys start from the low byte and the second byte of mix XOR key, each
      // minus the seed and wrapped into 0 to 255; for example a low byte of 16 with seed 20 gives
      // -4, which becomes 252.
      int evenKey = (combined & 0xff) - seed;

      if (evenKey < 0) {
        evenKey += 256;
      }

      int oddKey = ((combined & 0xffff) >>> 8) - seed;

      if (oddKey < 0) {
        oddKey += 256;
      }

      // Even and odd positions use separate keys, and after each char its key is rotated right by
      // 3 within eight bits and XORed with the char just decoded, so every output char depends on
      // the ones before it at the same parity.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }

      decodedStrings[index] = new String(chars).intern();
    }

    return decodedStrings[index];
  }

  /**
   * The unchecked cast is erased, so the original throwable propagates as is, while callers infer
   * an unchecked type; the RuntimeException return type lets them write throw rethrow(e) and
   * satisfy the compiler's definite-return check.
   */
  private static <T extends Throwable> RuntimeException rethrow(final Throwable exceptionLocal) throws T {
    throw (T) exceptionLocal;
  }

  /**
   * Filled in the static initializer and only read afterwards.
   */
  private static final char[] HEX_DIGITS;

  /**
   * Holds the eight slots built by the static initializer; decodeString reads them by index.
   */
  private static final String[] encodedStrings;

  /**
   * Same length as encodedStrings; decodeString writes each slot once, the first time it is
   * needed.
   */
  private static final String[] decodedStrings;

}
