package com.intellij.ide.remote2;

import com.intellij.ide.access.ActionTarget;
import com.intellij.ide.access.Descriptor;
import com.intellij.ide.access.PluginLicense;
import com.intellij.ide.access.dialog.ExitHandler;
import com.intellij.ide.access.dialog.LicenseInfo;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.common.model.ComponentHandle;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;

/**
 * Extends RemoteSessionProxy with two boolean settings fixed at construction and a startAsync
 * override that can put off the normal start. Most calls go through ReflectionHelper, which looks
 * up a Method or Field from a long key paired with a long argument. Each reflective invoke unwraps
 * InvocationTargetException so the callee's own exception surfaces, and rethrow then passes it on
 * unchecked. The constructor computes both settings once; startAsync later either returns,
 * schedules attachListeners on the Application, or hands off to the superclass. String constants
 * come from a seven-entry table filled in the static initializer and decoded lazily by decode.
 */
final class GuestSessionHandler
extends RemoteSessionProxy {

	/**
	 * Result of the first static boolean check the constructor makes on the last String argument;
	 * final, so it is set once and never changes.
	 */
	private final boolean  guestEnabled;
	/**
	 * Result of the second static check on the same String, made with a different derived key and
	 * the arguments in the opposite order.
	 */
	private final boolean  hostEnabled;
	/**
	 * The session passed to the constructor, kept here as well as being handed to the superclass.
	 */
	final FeedbackSession owner;

	/**
	 * Holds the raw entries produced by the static initializer; decode reads from it by slot and
	 * never writes to it.
	 */
	private static final String[] encodedStrings9;
	/**
	 * Lazily filled decoded copies, one per slot of encodedStrings9; a null slot means that entry
	 * has not been decoded yet.
	 */
	private static final String[]  decodedCache;

	// Unpacks the encrypted string table from its two packed parts
	static {
		// Seven slots, matching decodedCache; count advances once per segment, so the two packed
		// parts together must yield at most seven segments.
		String[] arrayOfString1 = new String[7];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Length of the first segment; after each segment the character right after it gives the
		// next segment's length.
		char segmentLength = ')';
		// Starts at -1 because substring pre-increments pos, so the first segment begins at index
		// 0.
		int pos = -1;
		// Key for the first part; the second part switches to 3 and its own first-segment length.
		int baseKey = 18;
		boolean secondPart = false;
		while (true) {
			String segment = packed.substring(++pos, pos + segmentLength);
			char[] chars = segment.toCharArray();
			int n = 0;
			do {
				int mask;
				// The mask cycles every seven characters and is combined with baseKey, so with
				// baseKey 18 and n = 0 each first character is XORed with 18 ^ 24 = 10.
				switch (n % 7) {
					case 0: mask = 24; break;
					case 1: mask = 104; break;
					case 2: mask = 82; break;
					case 3: mask = 97; break;
					case 4: mask = 96; break;
					case 5: mask = 62; break;
					default: mask = 107; break;
				}
				chars[n] = (char)(chars[n] ^ (baseKey ^ mask));
				n++;
			} while (n < chars.length);
			// Interning lets equal decoded entries share one String instance.
			arrayOfString1[count++] = new String(chars).intern();
			// pos now points just past the segment; if characters remain, the next one is read as
			// the following segment's length and the loop continues.
			if ((pos += segmentLength) < packedLength) {
				segmentLength = packed.charAt(pos);
				continue;
			}
			// The loop runs exactly two passes, one per packed part, then stops.
			if (secondPart) {
				break;
			}
			secondPart = true;
			packed = "";
			packedLength = packed.length();
			segmentLength = '\u0016';
			pos = -1;
			baseKey = 3;
		}
		encodedStrings9 = arrayOfString1;
		decodedCache = new String[7];
	}

	GuestSessionHandler(FeedbackSession feedbackSession0, String string0, ActionTarget actionTarget0,
	                    @NotNull ExitHandler exitHandler0, @NotNull LicenseInfo licenseInfo0,
	                    long long0, @NlsContexts.DetailedDescription Descriptor detailedDescription0,
	                    @NlsContexts.DetailedDescription String string1) {

		// The superclass receives the key XORed with a constant, and the last String is replaced
		// by null whenever isPropertySet reports true for it.
		super(feedbackSession0, string0, actionTarget0, exitHandler0, licenseInfo0,
				detailedDescription0, long0 ^ 0x1c506aa0fc3eL,
				isPropertySet(long0 ^ 0x46887a72e5c2L, string1) ? (String)null : string1);

		this.owner = feedbackSession0;

		// Both derived keys come from the same incoming key, so a caller must pass the one value
		// that all of these reflective lookups expect.
		long long2 = long0 ^ 0x33874e8498e8L;
		long long4 = long0 ^ 0xec089a979d0L;
		try {
			Object[] arrayOfObject = ReflectionHelper.args(string1, long2);
			Method   method0	   = ReflectionHelper.method(-429772340895052776L,
					long0);
			boolean				bool;
			try {
				// A static method is invoked with a null receiver; the Boolean result is unboxed,
				// so a null return would fail here.
				bool = (Boolean)method0.invoke((Object)null, arrayOfObject);
			} catch (InvocationTargetException invocationTargetException0) {
				// Throwing the target exception hides the reflection wrapper, so callers see the
				// callee's own exception type.
				throw invocationTargetException0.getTargetException();
			}
			// Both final fields are assigned inside the try; if either invoke fails, the outer
			// catch rethrows and no object is created.
			this.guestEnabled = bool;

			arrayOfObject = ReflectionHelper.args(long4, string1);
			Method   method1	   = ReflectionHelper.method(-429572302813438709L,
					long0);
			try {
				bool = (Boolean)method1.invoke((Object)null, arrayOfObject);
			} catch (InvocationTargetException invocationTargetException1) {
				throw invocationTargetException1.getTargetException();
			}
			this.hostEnabled = bool;
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	public void startAsync(long timeout, boolean allowAutoStart) {

		try {
			// These keys are derived from timeout, so timeout serves both as a time value and as
			// the lookup key for every reflective call below.
			long long3 = timeout ^ 0x318dee522f0dL;
			long long4 = timeout ^ 0x4cca4d3fedacL;
			long long5 = timeout ^ 0x303cbeff8df7L;
			long long6 = timeout ^ 0x45e31a8fc9L;
			// XOR with zero leaves timeout unchanged, so the superclass gets the same value this
			// method received.
			long long7 = timeout ^ 0L;
			boolean active = FeatureFlags.isActive();
			// When the flag is off, nothing starts at all, not even the superclass start.
			if (!active) {
				return;
			}

			// When allowAutoStart is true all the checks below are skipped and control falls
			// through to super.startAsync.
			if (!allowAutoStart) {
				// obj starts as this and is replaced only when timeout is positive; the later cast
				// to PluginLicense uses whichever value it holds.
				Object obj = this;
				if (timeout > 0L) {
					// Reads a boolean field of this; if it is set, both checks are skipped and the
					// license is fetched below.
					if (active && timeout > 0L && !ReflectionHelper.field(-7388257089604755282L,
							timeout).getBoolean(this)) {
						if (timeout < 0L) {
							return;
						}
						// With the first field clear, a clear second field means a plain
						// superclass start and nothing else.
						if (!active || !ReflectionHelper.field(-7388188603058605170L,
								timeout).getBoolean(this)) {
							super.startAsync(long7, allowAutoStart);
							return;
						}
					}

					// Walks a two-step field chain from this and calls a method on the inner
					// object to obtain the license.
					Object obj2 = ReflectionHelper.field(-7388693719842333871L,
							timeout).get(this);
					Object obj3 = ReflectionHelper.field(-7347928729049509338L,
							timeout).get(obj2);

					Object[] arrayOfObject = ReflectionHelper.args(long3);
					Method method0 = ReflectionHelper.method(-7337004036175455117L,
							timeout);
					try {
						obj = method0.invoke(obj3, arrayOfObject);
					} catch (InvocationTargetException invocationTargetException0) {
						throw invocationTargetException0.getTargetException();
					}
				}
				PluginLicense licenseInfo0 = (PluginLicense)obj;

				Filter		 internalFilter;
				// With no license and a non-negative timeout, a shared static Filter is used
				// instead of building one.
				if (timeout >= 0L && active && licenseInfo0 == null) {
					internalFilter = (Filter)ReflectionHelper.field(-7349463336821824816L,
							timeout).get((Object)null);
				} else {
					Object obj10 = licenseInfo0;
					// For a negative timeout the license object itself is cast to ComponentHandle
					// rather than being asked for one.
					if (timeout >= 0L) {
						Object[] arrayOfObject = ReflectionHelper.noArgs();
						Method   method10	   = ReflectionHelper.method(-7348940392383820505L,
								timeout);
						try {
							obj10 = method10.invoke(licenseInfo0, arrayOfObject);
						} catch (InvocationTargetException invocationTargetException1) {
							throw invocationTargetException1.getTargetException();
						}
					}
					ComponentHandle componentHandle = (ComponentHandle)obj10;

					// A null handle falls back to the same static Filter as the no-license case.
					if (componentHandle != null) {

						// The same field is read twice; one value becomes the receiver of the
						// factory call and the other feeds the nested field read.
						Object obj11 = ReflectionHelper.field(-7388693719842333871L,
								timeout).get(this);
						Object obj12 = ReflectionHelper.field(-7388693719842333871L,
								timeout).get(this);
						Object obj13 = ReflectionHelper.field(-7347928729049509338L,
								timeout).get(obj12);

						Object[] arrayOfObject = ReflectionHelper.args(long4);
						Method method13 = ReflectionHelper.method(-7337802869872144200L,
								timeout);
						try {
							obj13 = method13.invoke(obj13, arrayOfObject);
						} catch (InvocationTargetException invocationTargetException2) {
							throw invocationTargetException2.getTargetException();
						}

						// The factory takes the derived object, a derived key and the license, and
						// must return a Filter.
						Object[] arrayOfObject2 = ReflectionHelper.args(obj13,
								long5, licenseInfo0);
						Method method14 = ReflectionHelper.method(-7349771525283546215L,
								timeout);
						try {
							internalFilter = (Filter)method14.invoke(obj11, arrayOfObject2);
						} catch (InvocationTargetException invocationTargetException3) {
							throw invocationTargetException3.getTargetException();
						}
					} else {
						internalFilter = (Filter)ReflectionHelper.field(-7349463336821824816L,
								timeout).get((Object)null);
					}
				}

				// For a timeout of zero or less, bool stays equal to active, which is true here,
				// so execution goes on to the superclass start.
				boolean bool = active;
				if (timeout > 0L) {
					if (!bool) {
						return;
					}
					Object[] arrayOfObject = ReflectionHelper.args(long6);
					Method   method17	   = ReflectionHelper.method(-7348280826447612799L,
							timeout);
					try {
						// The Filter is asked a yes-or-no question; only a false answer takes the
						// deferred path below.
						bool = (Boolean)method17.invoke(internalFilter, arrayOfObject);
					} catch (InvocationTargetException invocationTargetException7) {
						throw invocationTargetException7.getTargetException();
					}
				}
				if (!bool) {

					Application application0 = ApplicationManager.getApplication();

					// attachListeners is passed as a Runnable to a method found on the
					// Application, and startAsync returns without starting the superclass.
					Object[] arrayOfObject = ReflectionHelper.args((Runnable)this::attachListeners);
					Method   method18	   = ReflectionHelper.method(-7319481057306935186L,
							timeout);
					try {
						method18.invoke(application0, arrayOfObject);
					} catch (InvocationTargetException invocationTargetException8) {
						throw invocationTargetException8.getTargetException();
					}
					return;
				}
			}

			// Reached when allowAutoStart is true or the Filter check passes.
			super.startAsync(long7, allowAutoStart);
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}


	/**
	 * Combines two static checks on the string: with isShortCircuit set only the first result
	 * counts; otherwise the result is true if either check is true, and the second runs only when
	 * the first is false.
	 */
	private static boolean isPropertySet(long long0, String string0) {

		try {
			long long1 = long0 ^ 0x750f34f67d2aL;
			long long2 = long0 ^ 0x4848f3db9c12L;
			// Read before either check runs, so a flag change during the calls has no effect on
			// this one.
			boolean bool = FeatureFlags.isShortCircuit();

			Object[] arrayOfObject = ReflectionHelper.args(string0, long1);
			Method   method0	   = ReflectionHelper.method(2291033537930553818L,
					long0);
			boolean result;
			try {
				result = (Boolean)method0.invoke((Object)null, arrayOfObject);
			} catch (InvocationTargetException invocationTargetException0) {
				throw invocationTargetException0.getTargetException();
			}
			if (bool) {
				return result;
			}
			if (result) {
				return true;
			}

			arrayOfObject = ReflectionHelper.args(long2, string0);
			Method   method1	   = ReflectionHelper.method(2291097236626979017L,
					long0);
			try {
				return (Boolean)method1.invoke((Object)null, arrayOfObject);
			} catch (InvocationTargetException invocationTargetException1) {
				throw invocationTargetException1.getTargetException();
			}
		} catch (Throwable throwable0) {
			throw rethrow(throwable0);
		}
	}


	private static boolean checkFlagValue(String flagName, long long1) {

		// Both int arguments are fixed constant expressions; only the low 32 bits of long1 vary,
		// so long1 must make decode resolve to a slot from 0 to 6.
		String string7 = decode(1323938070 - (char) -23502, -1323938070 - -21017, (int)long1);
		try {
			Object[] arrayOfObject = ReflectionHelper.args(string7, flagName);
			Method   method0	   = ReflectionHelper.method(7038161351727238840L,
					long1);
			try {
				// Passes the decoded string first and the flag name second to a static method and
				// returns its Boolean unboxed.
				return (Boolean)method0.invoke((Object)null, arrayOfObject);
			} catch (InvocationTargetException invocationTargetException0) {
				throw invocationTargetException0.getTargetException();
			}
		} catch (Throwable throwable0) {
			throw rethrow(throwable0);
		}
	}


	private static boolean isAllowedFor(long long0, String string0) {

		// Same shape as checkFlagValue, with its own slot constants and lookup key, and the string
		// argument in the second position.
		String string8 = decode(-1983613380 - -30625, 1983613380 - 3937, (int)long0);
		try {
			Object[] arrayOfObject = ReflectionHelper.args(string8, string0);
			Method   method0	   = ReflectionHelper.method(-9181521109160808576L,
					long0);
			try {
				return (Boolean)method0.invoke((Object)null, arrayOfObject);
			} catch (InvocationTargetException invocationTargetException0) {
				throw invocationTargetException0.getTargetException();
			}
		} catch (Throwable throwable0) {
			throw rethrow(throwable0);
		}
	}


	private void attachListeners() {

		try {
			// Uses a fixed key rather than one passed in, so the method can run as a no-argument
			// Runnable.
			long long2 = 105010144029947L;

			// The same field of this is read twice; the first value receives one method call, and
			// the second is the start of a nested field read.
			Object obj = ReflectionHelper.field(3315292766432652325L,
					long2).get(this);

			long long3 = long2 ^ 0x3a042aa796f1L;
			Object[] arrayOfObject = ReflectionHelper.args(long3);

			Method method2 = ReflectionHelper.method(3247923048070203377L,
					long2);
			try {
				obj = method2.invoke(obj, arrayOfObject);
			} catch (InvocationTargetException invocationTargetException0) {
				throw invocationTargetException0.getTargetException();
			}
			// obj2 is the object that finally receives the combined call.
			Object obj2 = obj;

			Object obj3 = ReflectionHelper.field(3315292766432652325L,
					long2).get(this);

			Object obj4 = ReflectionHelper.field(3274880822202426706L,
					long2).get(obj3);

			long long4 = long2 ^ 0x27a30172e2e7L;
			arrayOfObject = ReflectionHelper.args(long4);

			Method method4 = ReflectionHelper.method(3274089589032872716L,
					long2);
			try {
				obj4 = method4.invoke(obj4, arrayOfObject);
			} catch (InvocationTargetException invocationTargetException1) {
				throw invocationTargetException1.getTargetException();
			}
			Object obj5 = obj4;

			long long5 = long2 ^ 0x49669832e263L;

			// A boolean field of this is passed through as the last argument.
			boolean field0 = ReflectionHelper.field(3315703335853131002L,
					long2).getBoolean(this);

			// Arguments in order: the object from the nested chain, a derived key, a literal false
			// and the field value.
			Object[] arrayOfObject2 = ReflectionHelper.args(obj5, long5, false, field0);

			Method method5 = ReflectionHelper.method(3277734070996289027L,
					long2);
			try {
				method5.invoke(obj2, arrayOfObject2);
			} catch (InvocationTargetException invocationTargetException2) {
				throw invocationTargetException2.getTargetException();
			}
		} catch (Throwable throwable0) {
			throw rethrow(throwable0);
		}
	}

	// Decrypts and caches one entry of the string table
	private static String decode(int slot, int seed, int salt) {

		// Slot, salt and a constant are XORed and cut to 16 bits; the result must land between 0
		// and 6, or both array reads throw ArrayIndexOutOfBoundsException.
		int syncBlock = (slot ^ salt ^ 0x6cfc) & 0xFFFF;
		if (decodedCache[syncBlock] == null) {
			char[] arrayOfChar = encodedStrings9[syncBlock].toCharArray();
			// The low byte of the first character picks the base key from a 256-entry table that
			// maps each byte to a different value.
			int i = arrayOfChar[0] & 0xFF;
			int t;
			switch (i) {
				case 0: t = 167; break;
				case 1: t = 77; break;
				case 2: t = 54; break;
				case 3: t = 157; break;
				case 4: t = 133; break;
				case 5: t = 89; break;
				case 6: t = 86; break;
				case 7: t = 171; break;
				case 8: t = 52; break;
				case 9: t = 218; break;
				case 10: t = 191; break;
				case 11: t = 117; break;
				case 12: t = 197; break;
				case 13: t = 30; break;
				case 14: t = 134; break;
				case 15: t = 9; break;
				case 16: t = 200; break;
				case 17: t = 196; break;
				case 18: t = 97; break;
				case 19: t = 210; break;
				case 20: t = 109; break;
				case 21: t = 251; break;
				case 22: t = 165; break;
				case 23: t = 73; break;
				case 24: t = 126; break;
				case 25: t = 177; break;
				case 26: t = 229; break;
				case 27: t = 187; break;
				case 28: t = 94; break;
				case 29: t = 241; break;
				case 30: t = 112; break;
				case 31: t = 246; break;
				case 32: t = 150; break;
				case 33: t = 137; break;
				case 34: t = 114; break;
				case 35: t = 122; break;
				case 36: t = 201; break;
				case 37: t = 81; break;
				case 38: t = 113; break;
				case 39: t = 93; break;
				case 40: t = 207; break;
				case 41: t = 120; break;
				case 42: t = 225; break;
				case 43: t = 170; break;
				case 44: t = 24; break;
				case 45: t = 245; break;
				case 46: t = 145; break;
				case 47: t = 119; break;
				case 48: t = 242; break;
				case 49: t = 91; break;
				case 50: t = 13; break;
				case 51: t = 104; break;
				case 52: t = 247; break;
				case 53: t = 175; break;
				case 54: t = 23; break;
				case 55: t = 143; break;
				case 56: t = 62; break;
				case 57: t = 31; break;
				case 58: t = 121; break;
				case 59: t = 72; break;
				case 60: t = 144; break;
				case 61: t = 199; break;
				case 62: t = 138; break;
				case 63: t = 90; break;
				case 64: t = 106; break;
				case 65: t = 250; break;
				case 66: t = 240; break;
				case 67: t = 244; break;
				case 68: t = 202; break;
				case 69: t = 203; break;
				case 70: t = 50; break;
				case 71: t = 192; break;
				case 72: t = 26; break;
				case 73: t = 5; break;
				case 74: t = 243; break;
				case 75: t = 3; break;
				case 76: t = 59; break;
				case 77: t = 42; break;
				case 78: t = 161; break;
				case 79: t = 51; break;
				case 80: t = 107; break;
				case 81: t = 141; break;
				case 82: t = 208; break;
				case 83: t = 182; break;
				case 84: t = 227; break;
				case 85: t = 254; break;
				case 86: t = 115; break;
				case 87: t = 152; break;
				case 88: t = 174; break;
				case 89: t = 2; break;
				case 90: t = 226; break;
				case 91: t = 156; break;
				case 92: t = 57; break;
				case 93: t = 108; break;
				case 94: t = 123; break;
				case 95: t = 211; break;
				case 96: t = 129; break;
				case 97: t = 222; break;
				case 98: t = 47; break;
				case 99: t = 142; break;
				case 100: t = 236; break;
				case 101: t = 96; break;
				case 102: t = 194; break;
				case 103: t = 131; break;
				case 104: t = 116; break;
				case 105: t = 215; break;
				case 106: t = 37; break;
				case 107: t = 178; break;
				case 108: t = 22; break;
				case 109: t = 33; break;
				case 110: t = 235; break;
				case 111: t = 237; break;
				case 112: t = 172; break;
				case 113: t = 98; break;
				case 114: t = 43; break;
				case 115: t = 179; break;
				case 116: t = 0; break;
				case 117: t = 48; break;
				case 118: t = 35; break;
				case 119: t = 21; break;
				case 120: t = 183; break;
				case 121: t = 216; break;
				case 122: t = 193; break;
				case 123: t = 92; break;
				case 124: t = 166; break;
				case 125: t = 135; break;
				case 126: t = 79; break;
				case 127: t = 154; break;
				case 128: t = 176; break;
				case 129: t = 118; break;
				case 130: t = 198; break;
				case 131: t = 71; break;
				case 132: t = 39; break;
				case 133: t = 16; break;
				case 134: t = 105; break;
				case 135: t = 58; break;
				case 136: t = 61; break;
				case 137: t = 186; break;
				case 138: t = 88; break;
				case 139: t = 221; break;
				case 140: t = 189; break;
				case 141: t = 70; break;
				case 142: t = 8; break;
				case 143: t = 34; break;
				case 144: t = 130; break;
				case 145: t = 132; break;
				case 146: t = 12; break;
				case 147: t = 1; break;
				case 148: t = 153; break;
				case 149: t = 69; break;
				case 150: t = 190; break;
				case 151: t = 155; break;
				case 152: t = 65; break;
				case 153: t = 168; break;
				case 154: t = 82; break;
				case 155: t = 83; break;
				case 156: t = 11; break;
				case 157: t = 32; break;
				case 158: t = 10; break;
				case 159: t = 15; break;
				case 160: t = 163; break;
				case 161: t = 85; break;
				case 162: t = 209; break;
				case 163: t = 173; break;
				case 164: t = 4; break;
				case 165: t = 239; break;
				case 166: t = 55; break;
				case 167: t = 164; break;
				case 168: t = 27; break;
				case 169: t = 217; break;
				case 170: t = 169; break;
				case 171: t = 151; break;
				case 172: t = 238; break;
				case 173: t = 60; break;
				case 174: t = 162; break;
				case 175: t = 206; break;
				case 176: t = 212; break;
				case 177: t = 232; break;
				case 178: t = 14; break;
				case 179: t = 180; break;
				case 180: t = 101; break;
				case 181: t = 28; break;
				case 182: t = 64; break;
				case 183: t = 53; break;
				case 184: t = 103; break;
				case 185: t = 188; break;
				case 186: t = 45; break;
				case 187: t = 223; break;
				case 188: t = 67; break;
				case 189: t = 213; break;
				case 190: t = 214; break;
				case 191: t = 110; break;
				case 192: t = 233; break;
				case 193: t = 111; break;
				case 194: t = 146; break;
				case 195: t = 159; break;
				case 196: t = 20; break;
				case 197: t = 25; break;
				case 198: t = 44; break;
				case 199: t = 195; break;
				case 200: t = 100; break;
				case 201: t = 95; break;
				case 202: t = 184; break;
				case 203: t = 125; break;
				case 204: t = 99; break;
				case 205: t = 204; break;
				case 206: t = 139; break;
				case 207: t = 75; break;
				case 208: t = 249; break;
				case 209: t = 19; break;
				case 210: t = 78; break;
				case 211: t = 38; break;
				case 212: t = 40; break;
				case 213: t = 220; break;
				case 214: t = 147; break;
				case 215: t = 74; break;
				case 216: t = 140; break;
				case 217: t = 160; break;
				case 218: t = 181; break;
				case 219: t = 66; break;
				case 220: t = 46; break;
				case 221: t = 102; break;
				case 222: t = 17; break;
				case 223: t = 185; break;
				case 224: t = 6; break;
				case 225: t = 148; break;
				case 226: t = 56; break;
				case 227: t = 127; break;
				case 228: t = 84; break;
				case 229: t = 36; break;
				case 230: t = 231; break;
				case 231: t = 128; break;
				case 232: t = 87; break;
				case 233: t = 63; break;
				case 234: t = 41; break;
				case 235: t = 76; break;
				case 236: t = 252; break;
				case 237: t = 205; break;
				case 238: t = 136; break;
				case 239: t = 248; break;
				case 240: t = 224; break;
				case 241: t = 49; break;
				case 242: t = 7; break;
				case 243: t = 234; break;
				case 244: t = 124; break;
				case 245: t = 80; break;
				case 246: t = 230; break;
				case 247: t = 219; break;
				case 248: t = 29; break;
				case 249: t = 149; break;
				case 250: t = 228; break;
				case 251: t = 158; break;
				case 252: t = 253; break;
				case 253: t = 18; break;
				case 254: t = 255; break;
				default: t = 68; break;
			}
			byte key = (byte)t;
			// Derives two starting keys from seed and salt, each reduced by the table key and cut
			// to 8 bits; the low byte gives partialKey and the high byte gives secondKey.
			int partialKey = (seed ^ salt & 0xFF) - key & 0xFF;
			int secondKey = ((seed ^ salt & 0xFFFF) >>> 8) - key & 0xFF;
			for (int n = 0; n < arrayOfChar.length; n++) {
				switch (n % 2) {
					// Even positions use partialKey and odd positions secondKey; after each
					// character its key is rotated right by 3 within 8 bits and XORed with the
					// decoded character, so for a key of 1 the rotation gives 0x20 before the XOR.
					case 0: arrayOfChar[n] = (char)(arrayOfChar[n] ^ (char)partialKey);partialKey = ((partialKey >>> 3 | partialKey << 5) ^ arrayOfChar[n]) & 0xFF;break;
					default: arrayOfChar[n] = (char)(arrayOfChar[n] ^ (char)secondKey);secondKey = ((secondKey >>> 3 | secondKey << 5) ^ arrayOfChar[n]) & 0xFF;
				}
			}
			// Caching means each slot is decoded only once; later calls return the stored interned
			// string.
			decodedCache[syncBlock] = String.valueOf(arrayOfChar).intern();
		}

		return decodedCache[syncBlock];
	}

	/**
	 * T is inferred as RuntimeException at each call site, so checked exceptions are thrown
	 * without being declared; the method never returns, and its return type only lets callers
	 * write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T)t; }
}
