package com.intellij.ide.remote2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.jetbrains.codeWithMe.model.ReflectionHelper;
import org.jetbrains.annotations.Nullable;

class ReflectiveModelProxy implements JsonHandler {

    private static final String[] ENCODED_STRINGS;
    private static final String[] DECODED_STRINGS;

    // Unpacks the string table: each chunk is prefixed by its length and xor-masked per position.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 17;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (3 ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        ENCODED_STRINGS = decoded;
        DECODED_STRINGS = new String[3];
    }

    private final Object[] values;
    private boolean released;
    private int invalidated;
    private int counter;
    final Context[] properties;
    final Context productCode;

    ReflectiveModelProxy(long productCode, Context[] properties, Context key) {
        try {
            this.properties = properties;
            this.productCode = key;
            this.values =
                    new Object[((Context[])
                            ReflectionHelper
                                    .field(-6703493992925181333L, productCode)
                                    .get(
                                            this))
                            .length];
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    Object getValues(short urlOfPage, short methodIndex, int index) {
        try {
            // Packs the three parts into one lookup key.
            long key = (long) urlOfPage << 48 | (long) methodIndex << 48 >>> 16 | (long) index << 32 >>> 32;
            boolean active = FeatureFlags.isActive();
            int count = ReflectionHelper.field(-479518946253991025L, key).getBoolean(this) ? 1 : 0;
            if (!active) {
                if (count == 0) {
                    return null;
                }
                if (urlOfPage < 0) {
                    return (Object[]) (Object) this;
                }
                count = ((Object[]) ReflectionHelper.field(-479423334812338485L, key).get(this)).length;
            }
            if (count == 1) {
                return ((Object[]) ReflectionHelper.field(-479423334812338485L, key).get(this))[0];
            }
            return (Object[]) ReflectionHelper.field(-479423334812338485L, key).get(this);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public boolean invokeMethod(long callId, String className, String methodName) {
        try {
            boolean enabled = FeatureFlags.isEnabled();
            int state = ReflectionHelper.field(-3584056757430345862L, callId).getInt(this);
            int expected = enabled ? 1 : 0;
            if (callId > 0L && !enabled) {
                return (state & 1) != 0;
            }
            if (state != expected || className == null) {
                return true;
            }
            state = ReflectionHelper.field(-3584011392150057475L, callId).getInt(this);
            if (!enabled) {
                return (state & 1) != 0;
            }
            if (state != 2) {
                return true;
            }
            if (className.equals(decrypt(-1846120950 + -(char) -14742, -1846120950 - 29933, (int) callId))) {
                Object target = ReflectionHelper.field(-3583923966743264476L, callId).get(this);
                Object[] args = ReflectionHelper.args(methodName);
                Method method = ReflectionHelper.method(-3921145684600544027L, callId);
                boolean accepted;
                try {
                    accepted = ((Boolean) method.invoke(target, args)).booleanValue();
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (accepted) {
                    ReflectionHelper.field(-3584222710505200491L, callId).setBoolean(this, true);
                }
            }
            for (int i = 0;
                 i < ((Context[]) ReflectionHelper.field(-3584240957492123951L, callId).get(this)).length;
                 i++) {
                Object result = (Context[]) ReflectionHelper.field(-3584240957492123951L, callId).get(this);
                if (callId >= 0L) {
                    Context property = ((Context[]) result)[i];
                    Object[] args = ReflectionHelper.args(className);
                    Method method = ReflectionHelper.method(-3921145684600544027L, callId);
                    try {
                        result = method.invoke(property, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                if (((Boolean) result).booleanValue()) {
                    ((Object[]) ReflectionHelper.field(-3584127101210525231L, callId).get(this))[i] = methodName;
                }
            }
            return true;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public boolean incrementCounter(String capabilityId, long index) {
        try {
            boolean enabled = FeatureFlags.isEnabled();
            boolean matches = decrypt(282324780 - 6832, 282324780 - 17131, (int) index).equals(capabilityId);
            if (!enabled) {
                return matches;
            }
            if (!matches) {
                return false;
            }
            int count = ReflectionHelper.field(-4782919042545423193L, index).getInt(this) + 1;
            ReflectionHelper.field(-4782919042545423193L, index).setInt(this, count);
            return true;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public boolean decrementCounter(String capabilityId, short urlOfPage, short methodIndex, int index) {
        try {
            long key = (long) urlOfPage << 48 | (long) methodIndex << 48 >>> 16 | (long) index << 32 >>> 32;
            boolean active = FeatureFlags.isActive();
            boolean matches = decrypt(-572906970 - -(char) -17453, 572906970 - (char) -25119, (int) key)
                    .equals(capabilityId);
            if (active) {
                return matches;
            }
            if (!matches) {
                return true;
            }
            int count = ReflectionHelper.field(-5469172918885161695L, key).getInt(this) - 1;
            ReflectionHelper.field(-5469172918885161695L, key).setInt(this, count);
            return true;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public boolean isReady(long baseContext, String fileModel) {
        try {
            boolean enabled = FeatureFlags.isEnabled();
            if (baseContext >= 0L && enabled) {
                int count = ReflectionHelper.field(-3652313185889136914L, baseContext).getInt(this) + 1;
                ReflectionHelper.field(-3652313185889136914L, baseContext).setInt(this, count);
                if (fileModel != null) {
                    return false;
                }
            }
            int value = ReflectionHelper.field(-3651936075591607191L, baseContext).getInt(this);
            int limit = 1;
            if (enabled) {
                if (value > limit) {
                    return false;
                }
                value = ReflectionHelper.field(-3652313185889136914L, baseContext).getInt(this);
                limit = 2;
            }
            return value <= limit;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public boolean resetState(@Nullable long methodId, @Nullable String message) {
        try {
            boolean enabled = FeatureFlags.isEnabled();
            int result;
            try {
                result = 1;
                if (message == null) {
                    int state = ReflectionHelper.field(-4797198650801525676L, methodId).getInt(this);
                    if (!enabled) {
                        result = state;
                    } else if (state == 1
                            && ReflectionHelper.field(-4797113429346599213L, methodId).getInt(this) == 2) {
                        if (ReflectionHelper.field(-4797325296283396165L, methodId).getBoolean(this)) {
                            result = 0;
                        } else {
                            int index = 0;
                            while (index < ((Object[]) ReflectionHelper.field(-4797269269475462401L, methodId)
                                    .get(this)).length) {
                                ((Object[]) ReflectionHelper.field(-4797269269475462401L, methodId)
                                        .get(this))[index] = null;
                                index++;
                                if (methodId < 0L) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                int depth = ReflectionHelper.field(-4797113429346599213L, methodId).getInt(this) - 1;
                ReflectionHelper.field(-4797113429346599213L, methodId).setInt(this, depth);
                throw e;
            }
            int depth = ReflectionHelper.field(-4797113429346599213L, methodId).getInt(this) - 1;
            ReflectionHelper.field(-4797113429346599213L, methodId).setInt(this, depth);
            return (result & 1) != 0;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Decodes the table entry selected by the arguments and caches the result.
    private static String decrypt(int selector, int mask, int key) {
        int slot = (selector ^ key ^ 0x6d6e) & 0xffff;
        if (DECODED_STRINGS[slot] == null) {
            char[] chars = ENCODED_STRINGS[slot].toCharArray();
            int seed;
            switch (chars[0] & 0xff) {
                case 0:
                    seed = 199;
                    break;
                case 1:
                    seed = 165;
                    break;
                case 2:
                    seed = 233;
                    break;
                case 3:
                    seed = 246;
                    break;
                case 4:
                    seed = 239;
                    break;
                case 5:
                    seed = 58;
                    break;
                case 6:
                    seed = 8;
                    break;
                case 7:
                    seed = 92;
                    break;
                case 8:
                    seed = 232;
                    break;
                case 9:
                    seed = 172;
                    break;
                case 10:
                    seed = 83;
                    break;
                case 11:
                    seed = 241;
                    break;
                case 12:
                    seed = 193;
                    break;
                case 13:
                    seed = 9;
                    break;
                case 14:
                    seed = 104;
                    break;
                case 15:
                    seed = 60;
                    break;
                case 16:
                    seed = 99;
                    break;
                case 17:
                    seed = 136;
                    break;
                case 18:
                    seed = 134;
                    break;
                case 19:
                    seed = 163;
                    break;
                case 20:
                    seed = 202;
                    break;
                case 21:
                    seed = 43;
                    break;
                case 22:
                    seed = 120;
                    break;
                case 23:
                    seed = 129;
                    break;
                case 24:
                    seed = 221;
                    break;
                case 25:
                    seed = 6;
                    break;
                case 26:
                    seed = 252;
                    break;
                case 27:
                    seed = 194;
                    break;
                case 28:
                    seed = 69;
                    break;
                case 29:
                    seed = 16;
                    break;
                case 30:
                    seed = 159;
                    break;
                case 31:
                    seed = 139;
                    break;
                case 32:
                    seed = 231;
                    break;
                case 33:
                    seed = 42;
                    break;
                case 34:
                    seed = 191;
                    break;
                case 35:
                    seed = 147;
                    break;
                case 36:
                    seed = 7;
                    break;
                case 37:
                    seed = 226;
                    break;
                case 38:
                    seed = 17;
                    break;
                case 39:
                    seed = 68;
                    break;
                case 40:
                    seed = 19;
                    break;
                case 41:
                    seed = 109;
                    break;
                case 42:
                    seed = 229;
                    break;
                case 43:
                    seed = 132;
                    break;
                case 44:
                    seed = 2;
                    break;
                case 45:
                    seed = 81;
                    break;
                case 46:
                    seed = 73;
                    break;
                case 47:
                    seed = 138;
                    break;
                case 48:
                    seed = 100;
                    break;
                case 49:
                    seed = 102;
                    break;
                case 50:
                    seed = 168;
                    break;
                case 51:
                    seed = 180;
                    break;
                case 52:
                    seed = 219;
                    break;
                case 53:
                    seed = 188;
                    break;
                case 54:
                    seed = 75;
                    break;
                case 55:
                    seed = 131;
                    break;
                case 56:
                    seed = 44;
                    break;
                case 57:
                    seed = 27;
                    break;
                case 58:
                    seed = 145;
                    break;
                case 59:
                    seed = 223;
                    break;
                case 60:
                    seed = 254;
                    break;
                case 61:
                    seed = 183;
                    break;
                case 62:
                    seed = 54;
                    break;
                case 63:
                    seed = 152;
                    break;
                case 64:
                    seed = 61;
                    break;
                case 65:
                    seed = 121;
                    break;
                case 66:
                    seed = 107;
                    break;
                case 67:
                    seed = 4;
                    break;
                case 68:
                    seed = 181;
                    break;
                case 69:
                    seed = 184;
                    break;
                case 70:
                    seed = 56;
                    break;
                case 71:
                    seed = 12;
                    break;
                case 72:
                    seed = 204;
                    break;
                case 73:
                    seed = 11;
                    break;
                case 74:
                    seed = 118;
                    break;
                case 75:
                    seed = 216;
                    break;
                case 76:
                    seed = 49;
                    break;
                case 77:
                    seed = 15;
                    break;
                case 78:
                    seed = 228;
                    break;
                case 79:
                    seed = 14;
                    break;
                case 80:
                    seed = 18;
                    break;
                case 81:
                    seed = 101;
                    break;
                case 82:
                    seed = 238;
                    break;
                case 83:
                    seed = 105;
                    break;
                case 84:
                    seed = 215;
                    break;
                case 85:
                    seed = 171;
                    break;
                case 86:
                    seed = 112;
                    break;
                case 87:
                    seed = 150;
                    break;
                case 88:
                    seed = 117;
                    break;
                case 89:
                    seed = 144;
                    break;
                case 90:
                    seed = 177;
                    break;
                case 91:
                    seed = 46;
                    break;
                case 92:
                    seed = 201;
                    break;
                case 93:
                    seed = 34;
                    break;
                case 94:
                    seed = 31;
                    break;
                case 95:
                    seed = 84;
                    break;
                case 96:
                    seed = 106;
                    break;
                case 97:
                    seed = 162;
                    break;
                case 98:
                    seed = 72;
                    break;
                case 99:
                    seed = 89;
                    break;
                case 100:
                    seed = 189;
                    break;
                case 101:
                    seed = 179;
                    break;
                case 102:
                    seed = 205;
                    break;
                case 103:
                    seed = 248;
                    break;
                case 104:
                    seed = 45;
                    break;
                case 105:
                    seed = 210;
                    break;
                case 106:
                    seed = 86;
                    break;
                case 107:
                    seed = 62;
                    break;
                case 108:
                    seed = 98;
                    break;
                case 109:
                    seed = 108;
                    break;
                case 110:
                    seed = 218;
                    break;
                case 111:
                    seed = 115;
                    break;
                case 112:
                    seed = 140;
                    break;
                case 113:
                    seed = 249;
                    break;
                case 114:
                    seed = 146;
                    break;
                case 115:
                    seed = 169;
                    break;
                case 116:
                    seed = 253;
                    break;
                case 117:
                    seed = 70;
                    break;
                case 118:
                    seed = 156;
                    break;
                case 119:
                    seed = 161;
                    break;
                case 120:
                    seed = 153;
                    break;
                case 121:
                    seed = 128;
                    break;
                case 122:
                    seed = 93;
                    break;
                case 123:
                    seed = 71;
                    break;
                case 124:
                    seed = 187;
                    break;
                case 125:
                    seed = 38;
                    break;
                case 126:
                    seed = 25;
                    break;
                case 127:
                    seed = 236;
                    break;
                case 128:
                    seed = 158;
                    break;
                case 129:
                    seed = 103;
                    break;
                case 130:
                    seed = 234;
                    break;
                case 131:
                    seed = 251;
                    break;
                case 132:
                    seed = 214;
                    break;
                case 133:
                    seed = 63;
                    break;
                case 134:
                    seed = 137;
                    break;
                case 135:
                    seed = 198;
                    break;
                case 136:
                    seed = 78;
                    break;
                case 137:
                    seed = 186;
                    break;
                case 138:
                    seed = 37;
                    break;
                case 139:
                    seed = 174;
                    break;
                case 140:
                    seed = 41;
                    break;
                case 141:
                    seed = 85;
                    break;
                case 142:
                    seed = 22;
                    break;
                case 143:
                    seed = 209;
                    break;
                case 144:
                    seed = 96;
                    break;
                case 145:
                    seed = 178;
                    break;
                case 146:
                    seed = 155;
                    break;
                case 147:
                    seed = 141;
                    break;
                case 148:
                    seed = 220;
                    break;
                case 149:
                    seed = 207;
                    break;
                case 150:
                    seed = 124;
                    break;
                case 151:
                    seed = 182;
                    break;
                case 152:
                    seed = 110;
                    break;
                case 153:
                    seed = 36;
                    break;
                case 154:
                    seed = 164;
                    break;
                case 155:
                    seed = 28;
                    break;
                case 156:
                    seed = 175;
                    break;
                case 157:
                    seed = 39;
                    break;
                case 158:
                    seed = 154;
                    break;
                case 159:
                    seed = 208;
                    break;
                case 160:
                    seed = 13;
                    break;
                case 161:
                    seed = 65;
                    break;
                case 162:
                    seed = 135;
                    break;
                case 163:
                    seed = 59;
                    break;
                case 164:
                    seed = 113;
                    break;
                case 165:
                    seed = 211;
                    break;
                case 166:
                    seed = 111;
                    break;
                case 167:
                    seed = 30;
                    break;
                case 168:
                    seed = 66;
                    break;
                case 169:
                    seed = 250;
                    break;
                case 170:
                    seed = 227;
                    break;
                case 171:
                    seed = 52;
                    break;
                case 172:
                    seed = 240;
                    break;
                case 173:
                    seed = 142;
                    break;
                case 174:
                    seed = 40;
                    break;
                case 175:
                    seed = 53;
                    break;
                case 176:
                    seed = 195;
                    break;
                case 177:
                    seed = 190;
                    break;
                case 178:
                    seed = 33;
                    break;
                case 179:
                    seed = 76;
                    break;
                case 180:
                    seed = 255;
                    break;
                case 181:
                    seed = 21;
                    break;
                case 182:
                    seed = 133;
                    break;
                case 183:
                    seed = 26;
                    break;
                case 184:
                    seed = 151;
                    break;
                case 185:
                    seed = 74;
                    break;
                case 186:
                    seed = 50;
                    break;
                case 187:
                    seed = 230;
                    break;
                case 188:
                    seed = 47;
                    break;
                case 189:
                    seed = 206;
                    break;
                case 190:
                    seed = 20;
                    break;
                case 191:
                    seed = 160;
                    break;
                case 192:
                    seed = 10;
                    break;
                case 193:
                    seed = 212;
                    break;
                case 194:
                    seed = 143;
                    break;
                case 195:
                    seed = 64;
                    break;
                case 196:
                    seed = 32;
                    break;
                case 197:
                    seed = 225;
                    break;
                case 198:
                    seed = 148;
                    break;
                case 199:
                    seed = 213;
                    break;
                case 200:
                    seed = 130;
                    break;
                case 201:
                    seed = 237;
                    break;
                case 202:
                    seed = 67;
                    break;
                case 203:
                    seed = 245;
                    break;
                case 204:
                    seed = 35;
                    break;
                case 205:
                    seed = 77;
                    break;
                case 206:
                    seed = 197;
                    break;
                case 207:
                    seed = 126;
                    break;
                case 208:
                    seed = 242;
                    break;
                case 209:
                    seed = 57;
                    break;
                case 210:
                    seed = 0;
                    break;
                case 211:
                    seed = 125;
                    break;
                case 212:
                    seed = 217;
                    break;
                case 213:
                    seed = 200;
                    break;
                case 214:
                    seed = 94;
                    break;
                case 215:
                    seed = 235;
                    break;
                case 216:
                    seed = 82;
                    break;
                case 217:
                    seed = 1;
                    break;
                case 218:
                    seed = 167;
                    break;
                case 219:
                    seed = 97;
                    break;
                case 220:
                    seed = 80;
                    break;
                case 221:
                    seed = 3;
                    break;
                case 222:
                    seed = 122;
                    break;
                case 223:
                    seed = 119;
                    break;
                case 224:
                    seed = 55;
                    break;
                case 225:
                    seed = 51;
                    break;
                case 226:
                    seed = 5;
                    break;
                case 227:
                    seed = 247;
                    break;
                case 228:
                    seed = 243;
                    break;
                case 229:
                    seed = 166;
                    break;
                case 230:
                    seed = 192;
                    break;
                case 231:
                    seed = 170;
                    break;
                case 232:
                    seed = 224;
                    break;
                case 233:
                    seed = 91;
                    break;
                case 234:
                    seed = 173;
                    break;
                case 235:
                    seed = 157;
                    break;
                case 236:
                    seed = 203;
                    break;
                case 237:
                    seed = 29;
                    break;
                case 238:
                    seed = 23;
                    break;
                case 239:
                    seed = 114;
                    break;
                case 240:
                    seed = 123;
                    break;
                case 241:
                    seed = 48;
                    break;
                case 242:
                    seed = 149;
                    break;
                case 243:
                    seed = 196;
                    break;
                case 244:
                    seed = 222;
                    break;
                case 245:
                    seed = 79;
                    break;
                case 246:
                    seed = 90;
                    break;
                case 247:
                    seed = 88;
                    break;
                case 248:
                    seed = 95;
                    break;
                case 249:
                    seed = 116;
                    break;
                case 250:
                    seed = 176;
                    break;
                case 251:
                    seed = 185;
                    break;
                case 252:
                    seed = 244;
                    break;
                case 253:
                    seed = 127;
                    break;
                case 254:
                    seed = 24;
                    break;
                default:
                    seed = 87;
                    break;
            }
            int mixed = mask ^ key;
            int low = (mixed & 0xff) - seed;
            if (low < 0) {
                low += 256;
            }
            int high = ((mixed & 0xffff) >>> 8) - seed;
            if (high < 0) {
                high += 256;
            }
            // Even positions use the low key, odd positions the high key; each key rolls with the output.
            for (int position = 0; position < chars.length; position++) {
                int parity = position % 2;
                char c = chars[position];
                if (parity == 0) {
                    chars[position] = (char) (c ^ low);
                    low = ((low >>> 3 | low << 5) ^ chars[position]) & 0xff;
                } else {
                    chars[position] = (char) (c ^ high);
                    high = ((high >>> 3 | high << 5) ^ chars[position]) & 0xff;
                }
            }
            DECODED_STRINGS[slot] = new String(chars).intern();
        }
        return DECODED_STRINGS[slot];
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
