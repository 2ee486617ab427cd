/*
 * Decodes string constants on demand from a table of encoded strings, storing each decoded result
 * so later requests return the stored copy, and supplies small helpers for joining byte arrays and
 * passing exceptions along. decodeString folds its index argument with mix and a fixed constant
 * into a 16-bit slot that is used for both decodedStrings and decodedCache, so the two arrays must
 * stay aligned slot for slot. The decoding key comes from key and mix together with a byte picked
 * by the first encoded character. joinChunks concatenates caller-supplied byte arrays and then
 * appends the UTF-8 bytes of one decoded string. identityException and rethrow$ do not depend on
 * the string table.
 */
package com.jetbrains.codeWithMe.certpath;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

public class CertPathBuilder {

    private static final String encodedPrefix;
    /**
     * Encoded source text for each slot; a slot is read only the first time its decoded value is
     * requested, and the array itself is never written after class initialisation.
     */
    private static final String[] decodedStrings;
    /**
     * Decoded results, indexed by the same slot as decodedStrings; a null entry means that slot
     * has not been decoded yet.
     */
    private static final String[] decodedCache;

    // The packed string table is blank in this copy.
    static {
        encodedPrefix = "";
        decodedStrings = new String[0];
        decodedCache = new String[0];
    }

    private static byte[] joinChunks(Collection<byte[]> chunks) {
        // Only the low 32 bits of this value reach decodeString, because the call below casts it
        // to int.
        long mix = 119311700177906L;
        try {
            final ByteArrayOutputStream out0=new ByteArrayOutputStream();
            // Chunks are written in the collection's iteration order; a null chunk makes write
            // throw NullPointerException, and an empty collection yields only the appended suffix
            // bytes.
            for (byte[] chunk : chunks) {
                out0.write(chunk);
            }
            // The decoded string goes in after every chunk, so it always forms the tail of the
            // returned array, encoded as UTF-8 whatever the platform charset is.
            out0.write(decodeString(1803654270 + 12314, -1803654270 - 20121, (int) mix).getBytes(StandardCharsets.UTF_8));
            return out0.toByteArray();
        } catch (IOException e) {
            // OutputStream.write(byte[]) declares IOException, so it is wrapped here as unchecked
            // and callers of joinChunks need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the argument itself, adding no wrapping or other change.
     */
    private static Exception identityException(Exception e) {
        return e;
    }

    // Decodes an obfuscated string constant once and caches the interned result.
    private static String decodeString(int index, int key, int mix) {
        // The index is XORed with mix and a fixed constant, then masked, so the slot always lies
        // in 0 to 65535 whatever sign or size the inputs have; callers must pass the same mix they
        // used when choosing the index.
        final int decodeIndex = (index ^ mix ^ 30587) & 0xffff;
        // Decoding runs only on the first request for a slot; later calls skip straight to the
        // cached value.
        if (decodedCache[decodeIndex] == null) {
            // toCharArray returns a new array, so the in-place decoding below leaves the stored
            // encoded string unchanged.
            final char[] chars = decodedStrings[decodeIndex].toCharArray();
            final int h;
            // The low byte of the first encoded character selects h through this table; values 0
            // to 254 each have their own case, and 255 falls through to the default of 90.
            switch (chars[0] & 0xff) {
                case 0:h=38;break;
                case 1:h=70;break;
                case 2:h=8;break;
                case 3:h=181;break;
                case 4:h=219;break;
                case 5:h=37;break;
                case 6:h=233;break;
                case 7:h=177;break;
                case 8:h=211;break;
                case 9:h=185;break;
                case 10:h=175;break;
                case 11:h=14;break;
                case 12:h=94;break;
                case 13:h=163;break;
                case 14:h=10;break;
                case 15:h=113;break;
                case 16:h=76;break;
                case 17:h=13;break;
                case 18:h=229;break;
                case 19:h=44;break;
                case 20:h=157;break;
                case 21:h=249;break;
                case 22:h=12;break;
                case 23:h=129;break;
                case 24:h=91;break;
                case 25:h=235;break;
                case 26:h=241;break;
                case 27:h=35;break;
                case 28:h=179;break;
                case 29:h=39;break;
                case 30:h=176;break;
                case 31:h=46;break;
                case 32:h=32;break;
                case 33:h=89;break;
                case 34:h=2;break;
                case 35:h=245;break;
                case 36:h=178;break;
                case 37:h=62;break;
                case 38:h=141;break;
                case 39:h=52;break;
                case 40:h=244;break;
                case 41:h=72;break;
                case 42:h=216;break;
                case 43:h=239;break;
                case 44:h=79;break;
                case 45:h=125;break;
                case 46:h=238;break;
                case 47:h=213;break;
                case 48:h=53;break;
                case 49:h=207;break;
                case 50:h=188;break;
                case 51:h=147;break;
                case 52:h=168;break;
                case 53:h=33;break;
                case 54:h=77;break;
                case 55:h=81;break;
                case 56:h=143;break;
                case 57:h=108;break;
                case 58:h=73;break;
                case 59:h=184;break;
                case 60:h=116;break;
                case 61:h=139;break;
                case 62:h=231;break;
                case 63:h=115;break;
                case 64:h=30;break;
                case 65:h=59;break;
                case 66:h=47;break;
                case 67:h=17;break;
                case 68:h=67;break;
                case 69:h=171;break;
                case 70:h=23;break;
                case 71:h=227;break;
                case 72:h=228;break;
                case 73:h=214;break;
                case 74:h=9;break;
                case 75:h=20;break;
                case 76:h=126;break;
                case 77:h=99;break;
                case 78:h=160;break;
                case 79:h=170;break;
                case 80:h=56;break;
                case 81:h=153;break;
                case 82:h=217;break;
                case 83:h=162;break;
                case 84:h=86;break;
                case 85:h=19;break;
                case 86:h=134;break;
                case 87:h=173;break;
                case 88:h=169;break;
                case 89:h=34;break;
                case 90:h=5;break;
                case 91:h=148;break;
                case 92:h=210;break;
                case 93:h=40;break;
                case 94:h=234;break;
                case 95:h=110;break;
                case 96:h=150;break;
                case 97:h=156;break;
                case 98:h=152;break;
                case 99:h=112;break;
                case 100:h=29;break;
                case 101:h=93;break;
                case 102:h=203;break;
                case 103:h=243;break;
                case 104:h=133;break;
                case 105:h=248;break;
                case 106:h=237;break;
                case 107:h=63;break;
                case 108:h=254;break;
                case 109:h=118;break;
                case 110:h=69;break;
                case 111:h=183;break;
                case 112:h=197;break;
                case 113:h=58;break;
                case 114:h=87;break;
                case 115:h=0;break;
                case 116:h=82;break;
                case 117:h=1;break;
                case 118:h=100;break;
                case 119:h=250;break;
                case 120:h=128;break;
                case 121:h=225;break;
                case 122:h=182;break;
                case 123:h=166;break;
                case 124:h=226;break;
                case 125:h=74;break;
                case 126:h=206;break;
                case 127:h=158;break;
                case 128:h=151;break;
                case 129:h=236;break;
                case 130:h=201;break;
                case 131:h=252;break;
                case 132:h=25;break;
                case 133:h=60;break;
                case 134:h=66;break;
                case 135:h=220;break;
                case 136:h=57;break;
                case 137:h=83;break;
                case 138:h=48;break;
                case 139:h=7;break;
                case 140:h=55;break;
                case 141:h=103;break;
                case 142:h=194;break;
                case 143:h=119;break;
                case 144:h=154;break;
                case 145:h=253;break;
                case 146:h=49;break;
                case 147:h=223;break;
                case 148:h=145;break;
                case 149:h=200;break;
                case 150:h=41;break;
                case 151:h=186;break;
                case 152:h=189;break;
                case 153:h=4;break;
                case 154:h=21;break;
                case 155:h=190;break;
                case 156:h=111;break;
                case 157:h=242;break;
                case 158:h=155;break;
                case 159:h=212;break;
                case 160:h=85;break;
                case 161:h=43;break;
                case 162:h=96;break;
                case 163:h=98;break;
                case 164:h=27;break;
                case 165:h=42;break;
                case 166:h=230;break;
                case 167:h=136;break;
                case 168:h=127;break;
                case 169:h=120;break;
                case 170:h=164;break;
                case 171:h=215;break;
                case 172:h=65;break;
                case 173:h=78;break;
                case 174:h=165;break;
                case 175:h=240;break;
                case 176:h=140;break;
                case 177:h=107;break;
                case 178:h=97;break;
                case 179:h=31;break;
                case 180:h=68;break;
                case 181:h=71;break;
                case 182:h=80;break;
                case 183:h=24;break;
                case 184:h=161;break;
                case 185:h=209;break;
                case 186:h=247;break;
                case 187:h=122;break;
                case 188:h=138;break;
                case 189:h=18;break;
                case 190:h=187;break;
                case 191:h=167;break;
                case 192:h=224;break;
                case 193:h=191;break;
                case 194:h=199;break;
                case 195:h=84;break;
                case 196:h=149;break;
                case 197:h=146;break;
                case 198:h=193;break;
                case 199:h=64;break;
                case 200:h=246;break;
                case 201:h=121;break;
                case 202:h=255;break;
                case 203:h=101;break;
                case 204:h=251;break;
                case 205:h=15;break;
                case 206:h=109;break;
                case 207:h=88;break;
                case 208:h=144;break;
                case 209:h=92;break;
                case 210:h=28;break;
                case 211:h=124;break;
                case 212:h=137;break;
                case 213:h=36;break;
                case 214:h=198;break;
                case 215:h=196;break;
                case 216:h=114;break;
                case 217:h=16;break;
                case 218:h=232;break;
                case 219:h=54;break;
                case 220:h=106;break;
                case 221:h=180;break;
                case 222:h=174;break;
                case 223:h=123;break;
                case 224:h=11;break;
                case 225:h=131;break;
                case 226:h=172;break;
                case 227:h=208;break;
                case 228:h=117;break;
                case 229:h=135;break;
                case 230:h=75;break;
                case 231:h=95;break;
                case 232:h=61;break;
                case 233:h=45;break;
                case 234:h=222;break;
                case 235:h=192;break;
                case 236:h=50;break;
                case 237:h=105;break;
                case 238:h=22;break;
                case 239:h=51;break;
                case 240:h=3;break;
                case 241:h=26;break;
                case 242:h=6;break;
                case 243:h=202;break;
                case 244:h=102;break;
                case 245:h=104;break;
                case 246:h=204;break;
                case 247:h=221;break;
                case 248:h=130;break;
                case 249:h=132;break;
                case 250:h=218;break;
                case 251:h=142;break;
                case 252:h=195;break;
                case 253:h=205;break;
                case 254:h=159;break;
                default: h = 90;break;
            }
            // The even-position key starts as the low byte of key XOR mix minus h, wrapped back
            // into 0 to 255; for example a low byte of 10 with h of 38 gives 10 minus 38 equals
            // -28, plus 256 equals 228.
            int k2 = (0x00ff & (key ^ mix)) - h;
            if (k2 < 0) k2 += 256;
            // The odd-position key is built the same way from bits 8 to 15 of key XOR mix, also
            // kept in 0 to 255.
            int k1 = ((0xff00 & (key ^ mix)) >>> 8) - h;
            if (k1 < 0) k1 += 256;
            // Even positions use k2 and odd positions use k1, and position 0 is decoded too even
            // though its raw value already chose h.
            for (int i = 0x0; i < chars.length; i++) {
                if ((i % 2) == 0) {
                    // Each key is below 256, so the XOR changes only the low 8 bits of the
                    // character.
                    chars[i] = (char) (chars[i] ^ k2);
                    // The key is rotated right by 3 within 8 bits and then XORed with the
                    // just-decoded character; for example k2 of 1 becomes 0 OR 32, which is 32,
                    // before the XOR, so every later key depends on earlier output and characters
                    // must be decoded strictly in order.
                    k2 = 0x000000ff & (((k2 >>> 3) | (k2 << 5)) ^ chars[i]);
                } else {
                    chars[i] = (char) (chars[i] ^ k1);
                    k1 = 0x000000ff & (((k1 >>> 3) | (k1 << 5)) ^ chars[i]);
                }
            }
            // The interned instance is stored, so equal decoded values share one String object
            // across slots and with equal literals elsewhere in the JVM.
            decodedCache[decodeIndex] = new String(chars).intern();
        }
        // Returns the stored value, which is the same instance on every call for a given slot.
        return decodedCache[decodeIndex];
    }
    /**
     * The cast to T is erased at run time, so any Throwable, checked ones included, is thrown
     * without the caller having to declare it; the RuntimeException return type is never produced
     * and lets callers write throw rethrow$(x) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable x) throws T {
        throw (T) x;
    }
}
