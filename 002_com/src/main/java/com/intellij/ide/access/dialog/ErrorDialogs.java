/*
 * Builds the texts, dialogs and browser links behind a Channel implementation. Public methods take
 * a key, either as one long or split into short, short and int parts, and XOR it with fixed
 * constants to get per-call values. Those values pick entries in a static string table, which
 * decodeString turns into text, and feed static or instance methods that ReflectionHelper resolves
 * from numeric ids. Dialog work in showError, showCallbackError, askConfirmation and
 * showChoiceDialog runs on the event dispatch thread through
 * EdtInvocationManager.invokeAndWaitIfNeeded, and results come back through a one-element array or
 * a Ref. Whether StateHolder.getStringTable() returns null selects branches in many methods, and
 * exceptions thrown through reflection are unwrapped and rethrown unchecked with sneakyThrow.
 */
package com.intellij.ide.access.dialog;

import com.intellij.ide.BrowserUtil;
import com.intellij.ide.access.ActionTarget;
import com.intellij.ide.access.Channel;
import com.intellij.ide.access.MessageResult;
import com.intellij.ide.remote2.BuildRecord;
import com.intellij.ide.remote2.CallbackException;
import com.intellij.ide.remote2.CheckedRequest;
import com.intellij.ide.remote2.ErrorRecord;
import com.intellij.ide.remote2.ReportEntry;
import com.intellij.ide.remote2.ResultHolder;
import com.intellij.internal.statistic.eventLog.events.EventId2;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.common.model.ComponentHandle;
import com.intellij.util.ui.EdtInvocationManager;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * Implements each Channel callback in terms of the shared string table. The constructor stores its
 * SessionData through a field that ReflectionHelper resolves, and other methods read URL sources
 * and results from fields resolved the same way.
 */
public class ErrorDialogs implements Channel {
   /**
    * Never assigned by name in this class; the writes and reads of instance state shown here go
    * through ReflectionHelper field handles.
    */
   protected SessionData session;
   /**
    * Encoded entries, filled once by the static initializer; decodeString reads them by slot and
    * never writes them.
    */
   private static final String[] strings;
   /**
    * Lazily filled cache parallel to strings: a null slot has not been decoded yet, and
    * decodeString stores the interned result there so later calls with the same slot skip the
    * work.
    */
   private static final String[] decoded;

   // Decrypts the packed string table; the second block uses another seed.
   static {
      // The size 48 bounds every slot decodeString can use; a computed slot of 48 or more raises
      // ArrayIndexOutOfBoundsException there.
      String[] table = new String[48];
      int count = 0;
      String packed = "";
      // packedLength marks where the current block ends and is reset when the second block starts.
      int packedLength = "".length();
      // '<' is char 60, so the first chunk spans 60 characters; later chunk lengths are read
      // straight from the packed text as chars.
      char chunkLength = '<';
      // Starts at -1 because each pass increments it first, which also steps over the length
      // character that sits between chunks.
      int offset = -1;
      // XORed with the positional mask below; the second block switches to 90.
      int seed = 61;
      // Lets the loop run over exactly two blocks and then stop.
      boolean lastBlock = false;
      while (true) {
         offset++;
         // Copies the chunk so the in-place XOR below does not touch the packed source.
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            // The mask cycles with period 7 over the position inside the chunk, so position 8 uses
            // case 1; with seed 61 that gives 61 ^ 64 = 125 as the XOR value.
            switch (index % 7) {
               case 0: mask = 69; break;
               case 1: mask = 64; break;
               case 2: mask = 10; break;
               case 3: mask = 62; break;
               case 4: mask = 73; break;
               case 5: mask = 112; break;
               default: mask = 20; break;
            }
            // XOR with the same value twice restores a character, so the encoder and this loop use
            // the same seed and mask sequence.
            chars[index] = (char)(chars[index] ^ (seed ^ mask));
            index++;
         } while (index < chars.length);
         // Entries are stored in chunk order, so the order of chunks in the packed text fixes each
         // entry's slot.
         table[count++] = new String(chars).intern();
         // After a chunk, offset points at the character just past it; if that is still inside the
         // block, it holds the next chunk's length, and the loop's offset++ then skips it.
         if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }
         // When the block is used up, the loop either stops after the second block or resets every
         // cursor for the second block.
         if (lastBlock) {
            break;
         }
         packed = "";
         packedLength = "".length();
         chunkLength = '\u001c';
         offset = -1;
         seed = 90;
         lastBlock = true;
      }
      strings = table;
      // Same length as strings so each slot has its own cache cell.
      decoded = new String[48];
   }

   /**
    * Rebuilds a 64-bit key from three parts: keyHigh fills bits 48-63, keyMid bits 32-47 (shifted
    * up by 48 and then logically down by 16, which drops its sign extension), and keyLow bits 0-31
    * (the <<32 >>>32 pair clears the sign-extended upper half). For example, 1, 2 and 3 give
    * 0x0001000200000003.
    */
   public ErrorDialogs(SessionData session, short keyHigh, short keyMid, int keyLow) {
      try {
         long key = (long)keyHigh << 48 | (long)keyMid << 48 >>> 16 | (long)keyLow << 32 >>> 32;
         // The key and a fixed id select the field that receives session; any failure to resolve
         // or set it is rethrown unchecked.
         ReflectionHelper.field(-6168157060605624124L, key).set(this, session);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Shows a modal error dialog whose message and title both come from the same static lookup, fed
    * a table string, bundleKey and empty parameters. The caller blocks until the event-thread work
    * finishes, and the outer catch swallows any throwable, so a failed lookup means no dialog and
    * a normal return.
    */
   @Override
   public void showError(ActionTarget target, short keyHigh, short keyMid, int keyLow) {
      try {
         EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
            try {
               // The dialog key is fixed here rather than taken from the call; bundleKey is
               // derived from it, and (int)dialogKey keeps only its low 32 bits for decodeString.
               long dialogKey = 101025385700904L;
               long bundleKey = dialogKey ^ 0x339169e4212dL;
               Frame rootFrame = JOptionPane.getRootFrame();
               // 835046970 + 6036 is the index that decodeString XORs with the key to pick a slot,
               // and 835046970 + 392 is the salt that seeds its character keys; the title lookup
               // below uses the next index.
               Object[] messageArgs = ReflectionHelper.args(decodeString(835046970 + 6036, 835046970 + 392, (int)dialogKey), bundleKey, new Object[0]);
               Method messageMethod = ReflectionHelper.method(6866895446876271839L, dialogKey);
               String message;
               try {
                  message = (String)messageMethod.invoke(null, messageArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               Object[] titleArgs = ReflectionHelper.args(decodeString(835046970 + 6037, 835046970 + 6200, (int)dialogKey), bundleKey, new Object[0]);
               Method titleMethod = ReflectionHelper.method(6866895446876271839L, dialogKey);
               String title;
               try {
                  title = (String)titleMethod.invoke(null, titleArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               // The dialog is parented to the JOptionPane root frame rather than a project window
               // and always uses the error icon.
               Messages.showMessageDialog(rootFrame, message, title, Messages.getErrorIcon());
            } catch (Throwable thrown) {
               // A Runnable cannot throw checked exceptions, so sneakyThrow carries them out of
               // the lambda to the outer catch.
               throw sneakyThrow(thrown);
            }
         });
      } catch (Throwable e) {
         // failures while showing the dialog are ignored
      }
   }

   /**
    * Unlike showError, nothing in this method catches failures outside the lambda, so an exception
    * from a lookup or from the dialog is not swallowed here.
    */
   @Override
   public void showCallbackError(long key, ActionTarget target, CallbackException error) {
      EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
         try {
            long dialogKey = 40749216792259L;
            long bundleKey = dialogKey ^ 0x4d7f0d4901c6L;
            String[] table = StateHolder.getStringTable();
            // The text shown comes from the bundle lookups below; the cause and error messages are
            // read first.
            Throwable cause = error.getCause();
            String message;
            // The cause's message is chosen when the table is null or a cause is present; only a
            // non-null table with no cause falls back to the error's own message.
            if (table == null || cause != null) {
               message = cause.getMessage();
            } else {
               message = error.getMessage();
            }
            Frame rootFrame = JOptionPane.getRootFrame();
            // (char)-6801 is the unsigned 16-bit value 58735, so this index is 1432988310 - 58735
            // = 1432929575; the char cast turns the negative literal into a large positive one
            // before the subtraction.
            Object[] textArgs = ReflectionHelper.args(decodeString(1432988310 - (char)-6801, 1432988310 - (char)-18383, (int)dialogKey), bundleKey, new Object[]{});
            Method textMethod = ReflectionHelper.method(9198430614836188212L, dialogKey);
            String text;
            try {
               text = (String)textMethod.invoke(null, textArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            Object[] titleArgs = ReflectionHelper.args(decodeString(1432988310 - (char)-6800, -1432857240 + -(char)-8630, (int)dialogKey), bundleKey, new Object[0]);
            Method titleMethod = ReflectionHelper.method(9198430614836188212L, dialogKey);
            String title;
            try {
               title = (String)titleMethod.invoke(null, titleArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            Messages.showMessageDialog(rootFrame, text, title, Messages.getErrorIcon());
         } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
         }
      });
   }

   /**
    * Returns lines describing the handle's state. With a non-null table and a handle that is not a
    * CheckedRequest, it builds one string from date- and flag-dependent fragments and passes it to
    * a static method whose return value is the List. Otherwise the handle is cast to
    * CheckedRequest, so a null table needs a CheckedRequest handle or the cast fails. That path
    * queries a ResultHolder with an ErrorRecord and a ReportEntry and collects status strings in
    * an ArrayList. The sign of key also steers several branches.
    */
   @Override
   public List buildMessageList(ActionTarget target, long key, ComponentHandle handle) {
      try {
         // Keys derived from the call key; each selects a reflective target or argument.
         long holderKey = key ^ 0x30323a332deeL;
         long productKey = key ^ 0x15d1473294L;
         long issuedKey = key ^ 0xede762e33a1L;
         long recordKey = key ^ 0x37828ea4e04L;
         // Splits the derived key back into the short, short, int shape taken by ErrorRecord: bits
         // 48-63, bits 32-47 and bits 0-31. For recordKey 0x000100020000ABCD this gives 1, 2 and
         // 0xABCD.
         int recordHigh = (int)(recordKey >>> 48);
         int recordMid = (int)(recordKey << 16 >>> 48);
         int recordLow = (int)(recordKey << 32 >>> 32);
         long checkKey = key ^ 0x1d9c3c5bf91bL;
         long bundleKey = key ^ 0x17e41f913094L;
         long dateKey = key ^ 0x38c1370bd595L;
         // Same split for the date query's arguments; the entry and text splits below follow the
         // same pattern.
         int dateHigh = (int)(dateKey >>> 48);
         int dateMid = (int)(dateKey << 16 >>> 48);
         int dateLow = (int)(dateKey << 32 >>> 32);
         long entryKey = key ^ 0x6dce5d8ee503L;
         int entryHigh = (int)(entryKey >>> 48);
         int entryMid = (int)(entryKey << 16 >>> 48);
         int entryLow = (int)(entryKey << 32 >>> 32);
         long textKey = key ^ 0x1422f5a58726L;
         int textHigh = (int)(textKey >>> 48);
         int textMid = (int)(textKey << 16 >>> 48);
         int textLow = (int)(textKey << 32 >>> 32);
         long primaryKey = key ^ 0x6596774d1475L;
         long secondaryKey = key ^ 0x34c82539a5f5L;
         long extraKey = key ^ 0x2e73a119c659L;
         // Read once per call and reused; its null-ness selects between the two main paths and
         // several labels within each.
         String[] table = StateHolder.getStringTable();
         // Only the CheckedRequest path adds to this list; the other path returns a list built
         // from its joined string.
         ArrayList list = new ArrayList<>();
         if (table != null && !(handle instanceof CheckedRequest)) {
            StringBuilder builder = new StringBuilder();
            // The handle's date is fetched with the split date key; a null date, like a negative
            // key, sends control to the branch without date text.
            Object[] dateArgs = ReflectionHelper.args((short)dateHigh, (short)dateMid, dateLow);
            Method dateMethod = ReflectionHelper.method(5592428384292111895L, key);
            Date date;
            try {
               date = (Date)dateMethod.invoke(handle, dateArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            Object[] textArgs;
            // With a negative key or no date, the string table array itself becomes the argument
            // array for the final text call, unless key is positive, in which case the split text
            // key replaces it.
            if (key < 0L || date == null) {
               textArgs = table;
               if (key > 0L) {
                  // A positive key with no date also asks the handle a yes/no question with
                  // extraKey; a true answer makes a table note the first fragment.
                  Object[] extraArgs = ReflectionHelper.args(extraKey);
                  Method extraMethod = ReflectionHelper.method(5584603813163053050L, key);
                  boolean extra;
                  try {
                     extra = (Boolean)extraMethod.invoke(handle, extraArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  if (extra) {
                     Object[] noteArgs = ReflectionHelper.args(decodeString(1202829390 - (char)-15363, 1202829390 - (char)-2932, (int)key), bundleKey, new Object[0]);
                     Method noteMethod = ReflectionHelper.method(5689516873469371750L, key);
                     String note;
                     try {
                        note = (String)noteMethod.invoke(null, noteArgs);
                     } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                     }
                     builder.append(note);
                  }
                  textArgs = ReflectionHelper.args((short)textHigh, (short)textMid, textLow);
               }
            } else {
               // True for any handle other than a BuildRecord, null included; it picks among the
               // status strings below.
               boolean notBuild = !(handle instanceof BuildRecord);
               // This entry is the pattern for dateText, with the formatted date as its single
               // parameter.
               String dateFormat = decodeString(1202829390 - (char)-15372, 1202829390 - (char)-17177, (int)key);
               Object[] dateParams = new Object[1];
               Object[] formatArgs = ReflectionHelper.args(date);
               // The date is formatted by a static method before being placed in the parameter
               // array, so the message receives text rather than a Date.
               Method formatMethod = ReflectionHelper.method(5484400637558348319L, key);
               String formatted;
               try {
                  formatted = (String)formatMethod.invoke(null, formatArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               dateParams[0] = formatted;
               Object[] dateTextArgs = ReflectionHelper.args(dateFormat, bundleKey, dateParams);
               Method dateTextMethod = ReflectionHelper.method(5689516873469371750L, key);
               String dateText;
               try {
                  // dateText is built on every call that reaches this branch, but it is appended
                  // only in the cases that choose it below.
                  dateText = (String)dateTextMethod.invoke(null, dateTextArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               Object[] primaryArgs = ReflectionHelper.args(primaryKey);
               Method primaryMethod = ReflectionHelper.method(5585466759007352295L, key);
               boolean primary;
               try {
                  primary = ((Boolean)primaryMethod.invoke(handle, primaryArgs)).booleanValue();
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               // A set primary flag appends a status string; otherwise the secondary flag decides
               // between another status string and the date text.
               if (primary) {
                  Object[] statusArgs;
                  // A positive key with a non-BuildRecord handle gets one fixed status string;
                  // other combinations use the index computed on the next line.
                  if (key > 0L && notBuild) {
                     statusArgs = ReflectionHelper.args(decodeString(1202829390 - (char)-15375, 1202829390 - (char)-16096, (int)key), bundleKey, new Object[]{});
                  } else {
                     // For key <= 0 the index is simply 1 or 0 depending on notBuild; for a
                     // positive key with a BuildRecord, (char)-15374 is 50162, so the index is
                     // 1202829390 - 50162 = 1202779228.
                     int index = key <= 0L ? (notBuild ? 1 : 0) : 1202829390 - (char)-15374;
                     statusArgs = ReflectionHelper.args(decodeString(index, -1202698320 + -(char)-5088, (int)key), bundleKey, new Object[0]);
                  }
                  Method statusMethod = ReflectionHelper.method(5689516873469371750L, key);
                  String status;
                  try {
                     status = (String)statusMethod.invoke(null, statusArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  builder.append(status);
               } else {
                  Object[] secondaryArgs = ReflectionHelper.args(secondaryKey);
                  Method secondaryMethod = ReflectionHelper.method(5585118540002264739L, key);
                  boolean secondary;
                  try {
                     secondary = ((Boolean)secondaryMethod.invoke(handle, secondaryArgs)).booleanValue();
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  // Non-positive keys append the date text only when secondary is set. For
                  // positive keys, a set secondary adds a status string picked by notBuild, and an
                  // unset secondary adds the date text only for non-BuildRecord handles.
                  if (key <= 0L) {
                     if (secondary) {
                        builder.append(dateText);
                     }
                  } else if (secondary) {
                     Object[] statusArgs;
                     if (notBuild) {
                        statusArgs = ReflectionHelper.args(decodeString(1202829390 - (char)-15377, 1202698320 + (char)-3601, (int)key), bundleKey, new Object[]{});
                     } else {
                        statusArgs = ReflectionHelper.args(decodeString(1202829390 - (char)-15376, 1202829390 - (char)-10695, (int)key), bundleKey, new Object[0]);
                     }
                     Method statusMethod = ReflectionHelper.method(5689516873469371750L, key);
                     String status;
                     try {
                        status = (String)statusMethod.invoke(null, statusArgs);
                     } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                     }
                     builder.append(status);
                  } else if (notBuild) {
                     builder.append(dateText);
                  }
               }
               // After any date branch, the final text call uses the split text key.
               textArgs = ReflectionHelper.args((short)textHigh, (short)textMid, textLow);
            }

            // The handle's text is fetched with whichever argument array was chosen above.
            Method textMethod = ReflectionHelper.method(5594591714765890212L, key);
            String text;
            try {
               text = (String)textMethod.invoke(handle, textArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            Object combined = text;
            // A null or empty text leaves the builder as assembled. Otherwise a positive key
            // appends a separator, only when earlier fragments exist, and then the text itself.
            if (text != null && !text.isEmpty()) {
               boolean hasContent = !builder.isEmpty();
               if (key > 0L) {
                  if (hasContent) {
                     builder.append(decodeString(1202829390 - (char)-15362, -1202829390 - -(char)-9478, (int)key));
                  }
                  builder.append(text);
               }
               if (hasContent) {
                  if (key <= 0L) {
                     return (List)combined;
                  }
                  if (!text.endsWith("")) {
                     builder.append("");
                  }
               }
            }
            // The joined fragments go to a static method whose return value is the result; with no
            // fragments and no appended text, it receives an empty string.
            combined = builder.toString();
            Object[] listArgs = ReflectionHelper.args(combined);
            Method listMethod = ReflectionHelper.method(5608275414149643503L, key);
            Object messages;
            try {
               messages = listMethod.invoke(null, listArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            return (List)messages;
         }

         // Reached when the table is null or the handle is a CheckedRequest; any other handle
         // throws ClassCastException here, which the outer catch rethrows.
         CheckedRequest request = (CheckedRequest)handle;
         Object[] holderArgs = ReflectionHelper.args(holderKey);
         Method holderMethod = ReflectionHelper.method(5686652761889535376L, key);
         ResultHolder holder;
         try {
            // The holder comes from the request and answers both checks below.
            holder = (ResultHolder)holderMethod.invoke(request, holderArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         // Comparing with Boolean.TRUE.equals treats a null or non-Boolean answer as not matched
         // instead of throwing.
         Boolean expected = Boolean.TRUE;
         Object[] productArgs = ReflectionHelper.args(productKey);
         Method productMethod = ReflectionHelper.method(5685226290129265039L, key);
         String productCode;
         try {
            // The target's product code is fetched with productKey and goes into the ErrorRecord;
            // it is fetched again for the ReportEntry.
            productCode = (String)productMethod.invoke(target, productArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         short recordType = (short)recordHigh;
         Object[] issuedArgs = ReflectionHelper.args(issuedKey);
         Method issuedMethod = ReflectionHelper.method(5687703124512320173L, key);
         Date issued;
         try {
            issued = (Date)issuedMethod.invoke(request, issuedArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         // The ErrorRecord takes recordHigh as its leading short, then the product code, the
         // issued date, recordMid and recordLow, matching the split of recordKey.
         Object[] checkArgs = ReflectionHelper.args(checkKey, new ErrorRecord(recordType, productCode, issued, (short)recordMid, recordLow));
         Method checkMethod = ReflectionHelper.method(5686881601805994376L, key);
         Object checkResult;
         try {
            checkResult = checkMethod.invoke(holder, checkArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         boolean matched = expected.equals(checkResult);
         // A notice line is added only when the table is present and the check matched, so it
         // always comes first in the list.
         if (table != null && matched) {
            Object[] noticeArgs = ReflectionHelper.args(decodeString(1202829390 - (char)-15371, 1202829390 - (char)-13781, (int)key), bundleKey, new Object[0]);
            Method noticeMethod = ReflectionHelper.method(5689516873469371750L, key);
            Object notice;
            try {
               notice = noticeMethod.invoke(null, noticeArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            Object[] addArgs = ReflectionHelper.args(notice);
            // The notice is added through a method called reflectively on list, and its Boolean
            // result is discarded.
            Method addMethod = ReflectionHelper.method(5638187288718969509L, key);
            try {
               ((Boolean)addMethod.invoke(list, addArgs)).booleanValue();
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }

         // The handle's date is read with the same split key as on the other path; it can take the
         // expiry's place below.
         Object[] dateArgs = ReflectionHelper.args((short)dateHigh, (short)dateMid, dateLow);
         Method dateMethod = ReflectionHelper.method(5592428384292111895L, key);
         Date date;
         try {
            date = (Date)dateMethod.invoke(handle, dateArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] codeArgs = ReflectionHelper.args(productKey);
         Method codeMethod = ReflectionHelper.method(5685226290129265039L, key);
         String code;
         try {
            code = (String)codeMethod.invoke(target, codeArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         // The ReportEntry takes entryHigh, the product code, entryMid and entryLow, and goes
         // through the same checkKey and holder method as the ErrorRecord; its answer is treated
         // as a Date.
         Object[] entryArgs = ReflectionHelper.args(checkKey, new ReportEntry((short)entryHigh, code, (short)entryMid, entryLow));
         Method entryMethod = ReflectionHelper.method(5686881601805994376L, key);
         Object entryResult;
         try {
            entryResult = entryMethod.invoke(holder, entryArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Date expiry = (Date)entryResult;
         Object value = expiry;
         // For non-negative keys with a table and a known expiry, value becomes the handle's date,
         // while the status test below still uses expiry.
         if (key >= 0L && table != null && value != null) {
            value = date;
         }
         // For negative keys the status and text steps are skipped, and value keeps the holder's
         // answer.
         if (key >= 0L) {
            if (value != null) {
               // The current time is the receiver and expiry the argument of a method resolved by
               // id; its Boolean answer selects one of two status strings.
               Date now = new Date();
               Object[] afterArgs = ReflectionHelper.args(expiry);
               Method afterMethod = ReflectionHelper.method(5594399749635100197L, key);
               boolean expired;
               try {
                  expired = (Boolean)afterMethod.invoke(now, afterArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               Object[] statusArgs;
               if (expired) {
                  statusArgs = ReflectionHelper.args(decodeString(1202829390 - (char)-15370, -1202698320 + -(char)-7119, (int)key), bundleKey, new Object[]{});
               } else {
                  statusArgs = ReflectionHelper.args(decodeString(1202829390 - (char)-15373, 1202698320 + (char)-5628, (int)key), bundleKey, new Object[]{});
               }
               Method statusMethod = ReflectionHelper.method(5689516873469371750L, key);
               String status;
               try {
                  status = (String)statusMethod.invoke(null, statusArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
               Object[] addArgs = ReflectionHelper.args(status);
               Method addMethod = ReflectionHelper.method(5638187288718969509L, key);
               try {
                  addMethod.invoke(list, addArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            }
            Object[] textArgs = ReflectionHelper.args((short)textHigh, (short)textMid, textLow);
            Method textMethod = ReflectionHelper.method(5594591714765890212L, key);
            try {
               // From here on, value holds the handle's text, replacing whichever date was stored
               // before.
               value = textMethod.invoke(handle, textArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }
         String text = (String)value;
         Object resultList = text;
         if (key >= 0L) {
            // Non-empty text is added as the last line; null and empty text add nothing.
            if (!StringUtil.isEmpty(text)) {
               String line;
               if (table != null && text.endsWith("")) {
                  line = text;
               } else {
                  line = text + "";
               }
               Object[] addArgs = ReflectionHelper.args(line);
               Method addMethod = ReflectionHelper.method(5638187288718969509L, key);
               try {
                  addMethod.invoke(list, addArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            }
            // The collected list passes through a static method whose return value is the result,
            // so the caller can receive a different List object than list.
            Object[] listArgs = ReflectionHelper.args(list);
            Method listMethod = ReflectionHelper.method(5560780606326922586L, key);
            try {
               resultList = listMethod.invoke(null, listArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }
         return (List)resultList;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Computes a link on the calling thread, then shows a two-button ErrorDialog on the event
    * dispatch thread. For non-negative keys it opens the link when the exit code is 1. The
    * MessageResult is read from a static field after the dialog, regardless of the choice.
    */
   @Override
   public MessageResult askConfirmation(long key, ActionTarget target, boolean withTarget, boolean alternative) {
      try {
         long targetKey = key ^ 0x730623b2b659L;
         long urlKey = key ^ 0x43ef95633bc0L;
         int urlHigh = (int)(urlKey >>> 48);
         int urlMid = (int)(urlKey << 16 >>> 48);
         int urlLow = (int)(urlKey << 32 >>> 32);
         long plainUrlKey = key ^ 0x462a6ea73b7bL;
         // A one-element array lets the lambda write the exit code back; -1 stays when the dialog
         // never reports one, for example when a lookup throws first.
         int[] exitCode = new int[]{-1};
         String url;
         // With a target, the URL comes from the target's data plus the split urlKey parts;
         // without one, from plainUrlKey alone. Both read the URL source from a field of this.
         if (withTarget) {
            Object urls = ReflectionHelper.field(-3976069696494067088L, key).get(this);
            Object[] targetArgs = ReflectionHelper.args(targetKey);
            Method targetMethod = ReflectionHelper.method(-3879701392924318398L, key);
            Object targetData;
            try {
               targetData = targetMethod.invoke(target, targetArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            Object[] urlArgs = ReflectionHelper.args((short)urlHigh, (short)urlMid, targetData, urlLow);
            Method urlMethod = ReflectionHelper.method(-3976011721590905196L, key);
            try {
               url = (String)urlMethod.invoke(urls, urlArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         } else {
            Object urls = ReflectionHelper.field(-3976069696494067088L, key).get(this);
            Object[] urlArgs = ReflectionHelper.args(plainUrlKey);
            Method urlMethod = ReflectionHelper.method(-3975943989434979844L, key);
            try {
               url = (String)urlMethod.invoke(urls, urlArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }

         String link = url;

         try {
            EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
               try {
                  long dialogKey = 131483136365020L;
                  long nameKey = dialogKey ^ 0x22d112a0102cL;
                  long bundleKey = dialogKey ^ 0x1fe5ea7d6ed9L;
                  long optionsKey = dialogKey ^ 0x752b0ab6e2edL;
                  // Read again inside the lambda, so title and message choices use the table state
                  // at the time the dialog is built.
                  String[] table = StateHolder.getStringTable();
                  Object[] nameArgs = ReflectionHelper.args(nameKey, target, withTarget);
                  Method nameMethod = ReflectionHelper.method(1320297977012338420L, dialogKey);
                  String productName;
                  try {
                     productName = (String)nameMethod.invoke(null, nameArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  String titleKey;
                  // With a table and a target, alternative picks between two title entries.
                  // Otherwise the selector is withTarget when the table is null and alternative
                  // when it is not; for example, a null table with withTarget true picks the first
                  // of the second pair, whatever alternative is.
                  if (table != null && withTarget) {
                     titleKey = alternative
                        ? decodeString(-1302573660 - -23654, -1302573660 - -20988, (int)dialogKey)
                        : decodeString(-1302573660 - -23655, -1302573660 - -27664, (int)dialogKey);
                  } else {
                     boolean selector = table == null ? withTarget : alternative;
                     titleKey = selector
                        ? decodeString(-1302573660 - -23696, -1302573660 - -(char)-22726, (int)dialogKey)
                        : decodeString(-1302573660 - -23697, -1302573660 - -(char)-31934, (int)dialogKey);
                  }
                  Object[] titleArgs = ReflectionHelper.args(titleKey, bundleKey, new Object[]{});
                  Method titleMethod = ReflectionHelper.method(1204767267348806443L, dialogKey);
                  String title;
                  try {
                     title = (String)titleMethod.invoke(null, titleArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  String message = null;
                  // The alternative message is set first and then overwritten whenever alternative
                  // is false or the table is null, so with a null table the default message is
                  // always shown.
                  if (alternative) {
                     Object[] messageArgs = ReflectionHelper.args(decodeString(-1302573660 - -23705, 1302573660 - 17253, (int)dialogKey), bundleKey, new Object[]{});
                     Method messageMethod = ReflectionHelper.method(1204767267348806443L, dialogKey);
                     try {
                        message = (String)messageMethod.invoke(null, messageArgs);
                     } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                     }
                  }
                  if (!alternative || table == null) {
                     Object[] messageArgs = ReflectionHelper.args(decodeString(-1302573660 - -23706, -1302573660 - -27883, (int)dialogKey), bundleKey, new Object[]{});
                     Method messageMethod = ReflectionHelper.method(1204767267348806443L, dialogKey);
                     try {
                        message = (String)messageMethod.invoke(null, messageArgs);
                     } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                     }
                  }
                  // Both button labels come from table entries through the same static lookup used
                  // for title and message.
                  String[] buttons = new String[2];
                  Object[] firstArgs = ReflectionHelper.args(decodeString(-1302573660 - -23707, 1302573660 - 30468, (int)dialogKey), bundleKey, new Object[0]);
                  Method firstMethod = ReflectionHelper.method(1204767267348806443L, dialogKey);
                  try {
                     buttons[0] = (String)firstMethod.invoke(null, firstArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  Object[] secondArgs = ReflectionHelper.args(decodeString(-1302573660 - -23693, 1302573660 - 27101, (int)dialogKey), bundleKey, new Object[0]);
                  Method secondMethod = ReflectionHelper.method(1204767267348806443L, dialogKey);
                  try {
                     buttons[1] = (String)secondMethod.invoke(null, secondArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  // The dialog gets optionsKey and the two labels; a usage event is logged with
                  // the withTarget and alternative flags before it is shown.
                  ErrorDialog dialog = new ErrorDialog(JOptionPane.getRootFrame(), message, optionsKey, title, buttons, 0, Messages.getErrorIcon());
                  ((EventId2)ReflectionHelper.field(1320435650315967187L, dialogKey).get(null)).log(withTarget, alternative);
                  // The dialog is shown through a method resolved by id with no arguments; the
                  // exit code is read after that call returns.
                  Object[] showArgs = ReflectionHelper.noArgs();
                  Method showMethod = ReflectionHelper.method(1320619199131313123L, dialogKey);
                  try {
                     showMethod.invoke(dialog, showArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  exitCode[0] = dialog.getExitCode();
               } catch (Throwable thrown) {
                  throw sneakyThrow(thrown);
               }
            });
         } catch (Throwable e) {
            // failures while showing the dialog are ignored
         }

         int choice = exitCode[0];
         // Only a non-negative key combined with exit code 1 opens the link; any other code,
         // including -1 from a failed dialog, skips it.
         if (key >= 0L && choice == 1) {
            BrowserUtil.browse(link);
         }

         // This value is returned on every normal exit, whatever the user chose.
         return (MessageResult)ReflectionHelper.field(-3975575769918481776L, key).get(null);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Returns a yes/no answer built from dialog indexes. With a table and a target, a three-option
    * dialog is shown and choice 1 also opens a URL. With a null table, withTarget alone decides:
    * if set, the URL opens and a two-option dialog follows; if not, no dialog runs at all. With a
    * table and no target, only the two-option dialog appears.
    */
   @Override
   public boolean showChoiceDialog(ActionTarget target, boolean withTarget, short keyHigh, boolean alternative, short keyMid, int keyLow) {
      try {
         String[] table = StateHolder.getStringTable();
         // Carries the dialog index out of the lambda and stays empty when no dialog runs; reading
         // it below then fails.
         Ref ref = new Ref();

         try {
            EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
               try {
                  long dialogKey = 37336130821584L;
                  long nameKey = dialogKey ^ 0x74b0a1d39c20L;
                  long bundleKey = dialogKey ^ 0x4984590ee2d5L;
                  long targetKey = dialogKey ^ 0x5e7597d8e0d5L;
                  long urlKey = dialogKey ^ 0x34923d1cbbf3L;
                  // A separate read from the outer table, and the one that drives the dialog flow
                  // inside the lambda.
                  String[] currentTable = StateHolder.getStringTable();
                  Object[] nameArgs = ReflectionHelper.args(nameKey, target, withTarget);
                  Method nameMethod = ReflectionHelper.method(-7034919063070493960L, dialogKey);
                  String productName;
                  try {
                     productName = (String)nameMethod.invoke(null, nameArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  String titleKey;
                  if (currentTable != null && withTarget) {
                     titleKey = alternative
                        ? decodeString(19922640 - (char)-10038, 19922640 - (char)-5340, (int)dialogKey)
                        : decodeString(19922640 - (char)-10039, 19922640 - (char)-14056, (int)dialogKey);
                  } else {
                     // Same selector rule as in askConfirmation: a null table keys the title on
                     // withTarget, a present table on alternative.
                     boolean selector = currentTable == null ? withTarget : alternative;
                     titleKey = selector
                        ? decodeString(19922640 - (char)-10088, 19922640 - (char)-31234, (int)dialogKey)
                        : decodeString(19922640 - (char)-10089, 19922640 - (char)-24090, (int)dialogKey);
                  }
                  Object[] titleArgs = ReflectionHelper.args(titleKey, bundleKey, new Object[]{});
                  Method titleMethod = ReflectionHelper.method(-7154980572452587737L, dialogKey);
                  String title;
                  try {
                     title = (String)titleMethod.invoke(null, titleArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  String messageKey = alternative
                     ? decodeString(19922640 - (char)-10090, -19922640 - -32682, (int)dialogKey)
                     : decodeString(19922640 - (char)-10091, 19922640 - (char)-30013, (int)dialogKey);
                  Object[] messageArgs = ReflectionHelper.args(messageKey, bundleKey, new Object[]{});
                  Method messageMethod = ReflectionHelper.method(-7154980572452587737L, dialogKey);
                  String message;
                  try {
                     message = (String)messageMethod.invoke(null, messageArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }

                  if (currentTable == null || withTarget) {
                     int choice;
                     if (currentTable == null) {
                        // With a null table, no dialog is shown here: withTarget stands in for the
                        // answer, so true means choice 1.
                        choice = withTarget ? 1 : 0;
                     } else {
                        Frame rootFrame = JOptionPane.getRootFrame();
                        String[] options = new String[3];
                        Object[] firstArgs = ReflectionHelper.args(decodeString(19922640 - (char)-10092, 19922640 - (char)-14263, (int)dialogKey), bundleKey, new Object[0]);
                        Method firstMethod = ReflectionHelper.method(-7154980572452587737L, dialogKey);
                        try {
                           options[0] = (String)firstMethod.invoke(null, firstArgs);
                        } catch (InvocationTargetException e) {
                           throw e.getTargetException();
                        }
                        Object[] secondArgs = ReflectionHelper.args(decodeString(19922640 - (char)-10093, -19922640 - -(char)-15549, (int)dialogKey), bundleKey, new Object[0]);
                        Method secondMethod = ReflectionHelper.method(-7154980572452587737L, dialogKey);
                        try {
                           options[1] = (String)secondMethod.invoke(null, secondArgs);
                        } catch (InvocationTargetException e) {
                           throw e.getTargetException();
                        }
                        Object[] thirdArgs = ReflectionHelper.args(decodeString(19922640 - (char)-10094, -19922640 - -(char)-14158, (int)dialogKey), bundleKey, new Object[0]);
                        Method thirdMethod = ReflectionHelper.method(-7154980572452587737L, dialogKey);
                        try {
                           options[2] = (String)thirdMethod.invoke(null, thirdArgs);
                        } catch (InvocationTargetException e) {
                           throw e.getTargetException();
                        }
                        // The three-option answer is stored in ref, where it stays as the result
                        // if the lambda returns early, and is also read as choice.
                        ref.set(Messages.showDialog(rootFrame, message, title, options, 0, Messages.getErrorIcon()));
                        choice = (Integer)ref.get();
                     }

                     // Any answer other than 1 ends the lambda, leaving that answer in ref, or
                     // leaving ref empty on the null-table path.
                     if (choice != 1) {
                        return;
                     }

                     // Inside a lambda, this is the ErrorDialogs instance, so the URL source is
                     // read from the enclosing object's field.
                     Object urls = ReflectionHelper.field(-7035180212380961540L, dialogKey).get(this);
                     Object[] targetArgs = ReflectionHelper.args(targetKey);
                     Method targetMethod = ReflectionHelper.method(-7159415743719525426L, dialogKey);
                     Object targetData;
                     try {
                        targetData = targetMethod.invoke(target, targetArgs);
                     } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                     }
                     Object[] urlArgs = ReflectionHelper.args(targetData, urlKey);
                     Method urlMethod = ReflectionHelper.method(-7034883025086713607L, dialogKey);
                     String url;
                     try {
                        url = (String)urlMethod.invoke(urls, urlArgs);
                     } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                     }
                     // With a table, the lambda ends after browsing and ref keeps 1; with a null
                     // table it goes on to the two-option dialog.
                     BrowserUtil.browse(url);
                     if (currentTable != null) {
                        return;
                     }
                  }

                  Frame rootFrame = JOptionPane.getRootFrame();
                  String[] options = new String[2];
                  Object[] firstArgs = ReflectionHelper.args(decodeString(19922640 - (char)-10095, -19922640 - -(char)-2191, (int)dialogKey), bundleKey, new Object[0]);
                  Method firstMethod = ReflectionHelper.method(-7154980572452587737L, dialogKey);
                  try {
                     options[0] = (String)firstMethod.invoke(null, firstArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  Object[] secondArgs = ReflectionHelper.args(decodeString(19922640 - (char)-10080, 19922640 - (char)-21379, (int)dialogKey), bundleKey, new Object[0]);
                  Method secondMethod = ReflectionHelper.method(-7154980572452587737L, dialogKey);
                  try {
                     options[1] = (String)secondMethod.invoke(null, secondArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
                  // Overwrites ref with the two-option answer, which is the result on every path
                  // that reaches here.
                  ref.set(Messages.showDialog(rootFrame, message, title, options, 0, Messages.getErrorIcon()));
               } catch (Throwable thrown) {
                  throw sneakyThrow(thrown);
               }
            });
         } catch (Throwable e) {
            // failures while showing the dialog are ignored
         }

         try {
            // If ref was never set, unboxing null throws NullPointerException, which wrapThrowable
            // returns unchanged and the outer catch rethrows.
            int answer = (Integer)ref.get();
            if (table != null) {
               // With a table, the index is inverted: 0 becomes 1, and every other value,
               // including 2 or a negative close result, becomes 0.
               answer = answer == 0 ? 1 : 0;
            }

            // The low bit decides the result: with a null table, 1 gives true and 0 gives false,
            // and -1 also gives true because -1 & 1 is 1.
            return (answer & 1) != 0;
         } catch (Throwable e) {
            throw wrapThrowable(e);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Shows a two-option dialog and then opens one of two URLs, chosen from the answer, the key's
    * sign and whether a table exists. With a non-negative key and a table, only answer 0 goes on,
    * and withTarget then picks the URL; otherwise a nonzero answer picks the target URL and 0 the
    * plain one.
    */
   @Override
   public void showLinkDialog(ActionTarget target, long key, boolean withTarget, boolean alternative) {
      try {
         long nameKey = key ^ 0x43a35364cf68L;
         long bundleKey = key ^ 0x7e97abb9b19dL;
         long targetKey = key ^ 0x6966656fb39dL;
         long urlKey = key ^ 0x598fd3be3e04L;
         int urlHigh = (int)(urlKey >>> 48);
         int urlMid = (int)(urlKey << 16 >>> 48);
         int urlLow = (int)(urlKey << 32 >>> 32);
         long plainUrlKey = key ^ 0x5c4a287a3ebfL;
         String[] table = StateHolder.getStringTable();
         Object[] nameArgs = ReflectionHelper.args(nameKey, target, withTarget);
         Method nameMethod = ReflectionHelper.method(-3668527754963820112L, key);
         String productName;
         try {
            productName = (String)nameMethod.invoke(null, nameArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         String titleKey;
         // A positive key with a table and a target lets alternative pick the title. Otherwise the
         // selector is withTarget for non-positive keys or a null table, else alternative;
         // non-negative keys choose between two entries, and negative keys pass 1 or 0 straight in
         // as the index.
         if (key > 0L && table != null && withTarget) {
            titleKey = alternative
               ? decodeString(-208139160 - -26866, -208139160 - -10136, (int)key)
               : decodeString(-208139160 - -26867, 208139160 - 25609, (int)key);
         } else {
            boolean selector = key <= 0L || table == null ? withTarget : alternative;
            if (key >= 0L) {
               titleKey = selector
                  ? decodeString(-208139160 - -26868, 208139160 + 1940, (int)key)
                  : decodeString(-208139160 - -26869, 208139160 - 9268, (int)key);
            } else {
               // For a negative key the index is just 1 or 0, so the slot (index ^ key ^
               // 0xffffbbc8) & 0xffff differs only in its low bit between the two choices.
               titleKey = decodeString(selector ? 1 : 0, 208139160 - 9268, (int)key);
            }
         }
         Object[] titleArgs = ReflectionHelper.args(titleKey, bundleKey, new Object[]{});
         Method titleMethod = ReflectionHelper.method(-3459802452552637329L, key);
         String title;
         try {
            title = (String)titleMethod.invoke(null, titleArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         String messageKey;
         // Mirrors the title rule, but the next split tests key > 0 instead of key >= 0, so key 0
         // takes the entry pair for the title and the raw 1 or 0 index for the message.
         if (key > 0L && table != null && withTarget) {
            messageKey = alternative
               ? decodeString(-208139160 - -26870, 208139160 - 27429, (int)key)
               : decodeString(-208139160 - -26871, 208139160 - 12115, (int)key);
         } else {
            boolean selector = key <= 0L || table == null ? withTarget : alternative;
            if (key > 0L) {
               messageKey = selector
                  ? decodeString(-208139160 - -26840, 208139160 - 24543, (int)key)
                  : decodeString(-208139160 - -26841, 208139160 - 11141, (int)key);
            } else {
               messageKey = decodeString(selector ? 1 : 0, 208139160 - 11141, (int)key);
            }
         }
         Object[] messageArgs = ReflectionHelper.args(messageKey, bundleKey, new Object[]{});
         Method messageMethod = ReflectionHelper.method(-3459802452552637329L, key);
         String message;
         try {
            message = (String)messageMethod.invoke(null, messageArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         // Stays 1 if building the options or showing the dialog throws, so a failure follows the
         // same route as answer 1.
         int answer = 1;

         try {
            Frame rootFrame = JOptionPane.getRootFrame();
            String[] options = new String[2];
            Object[] firstArgs = ReflectionHelper.args(decodeString(-208139160 - -26842, 208139160 - 13820, (int)key), bundleKey, new Object[0]);
            Method firstMethod = ReflectionHelper.method(-3459802452552637329L, key);
            try {
               options[0] = (String)firstMethod.invoke(null, firstArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            Object[] secondArgs = ReflectionHelper.args(decodeString(-208139160 - -26843, 208139160 - 10215, (int)key), bundleKey, new Object[0]);
            Method secondMethod = ReflectionHelper.method(-3459802452552637329L, key);
            try {
               options[1] = (String)secondMethod.invoke(null, secondArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            // Unlike the other dialog methods, this call runs on the caller's thread rather than
            // through EdtInvocationManager.
            answer = Messages.showDialog(rootFrame, message, title, options, 0, Messages.getErrorIcon());
         } catch (Throwable e) {
            // failures while showing the dialog are ignored
         }

         int choice = answer;
         // Example: with key 5, a table and withTarget true, answer 0 becomes choice 1 and opens
         // the target URL, while answer 1 returns without browsing.
         if (key >= 0L && table != null) {
            if (choice != 0) {
               return;
            }
            choice = withTarget ? 1 : 0;
         }

         String url;
         // A nonzero choice builds the URL from the target's data and the split urlKey; zero uses
         // plainUrlKey alone.
         if (choice != 0) {
            Object urls = ReflectionHelper.field(-3668687890405414988L, key).get(this);
            Object[] targetArgs = ReflectionHelper.args(targetKey);
            Method targetMethod = ReflectionHelper.method(-3464233193556320122L, key);
            Object targetData;
            try {
               targetData = targetMethod.invoke(target, targetArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            Object[] urlArgs = ReflectionHelper.args((short)urlHigh, (short)urlMid, targetData, urlLow);
            Method urlMethod = ReflectionHelper.method(-3668670045680704688L, key);
            try {
               url = (String)urlMethod.invoke(urls, urlArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         } else {
            Object urls = ReflectionHelper.field(-3668687890405414988L, key).get(this);
            Object[] urlArgs = ReflectionHelper.args(plainUrlKey);
            Method urlMethod = ReflectionHelper.method(-3668597092990981064L, key);
            try {
               url = (String)urlMethod.invoke(urls, urlArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }
         // Reached on every path that does not return above, so one of the two URLs is always
         // opened here.
         BrowserUtil.browse(url);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Returns a bundle text: with a target, a pattern filled with a product name; without one, a
    * fixed entry. Only key and withTarget select the entries.
    */
   @Override
   public String getHelpUrl(ActionTarget target, boolean withTarget, long key) {
      try {
         long nameKey = key ^ 0x3ed48b8afdfeL;
         long bundleKey = key ^ 0x3e07357830bL;
         if (withTarget) {
            String pattern = decodeString(729142410 + 29512, 729142410 + 25899, (int)key);
            Object[] params = new Object[1];
            // The arguments match getProductName's parameter order (key, target, withTarget), with
            // withTarget forced to false.
            Object[] nameArgs = ReflectionHelper.args(nameKey, target, false);
            Method nameMethod = ReflectionHelper.method(-35826459694705882L, key);
            String productName;
            try {
               productName = (String)nameMethod.invoke(null, nameArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            // The name is the single parameter that the pattern receives.
            params[0] = productName;
            Object[] textArgs = ReflectionHelper.args(pattern, bundleKey, params);
            Method textMethod = ReflectionHelper.method(-186286441859574023L, key);
            try {
               return (String)textMethod.invoke(null, textArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }
         Object[] textArgs = ReflectionHelper.args(decodeString(729142410 + 29513, -729142410 - 23834, (int)key), bundleKey, new Object[0]);
         Method textMethod = ReflectionHelper.method(-186286441859574023L, key);
         try {
            return (String)textMethod.invoke(null, textArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Style 1 is DateFormat.LONG, so the month is spelled out, and the English locale keeps the
    * wording independent of the default locale.
    */
   private static String formatDate(Date date) {
      return DateFormat.getDateInstance(1, Locale.ENGLISH).format(date);
   }

   /**
    * Returns a URL from the object held in a field of this: with a target, built from the target's
    * data and the split urlKey; without one, from plainUrlKey.
    */
   @Override
   public String getMessageText(ActionTarget target, boolean withTarget, short keyHigh, short keyMid, int keyLow) {
      try {
         // Rebuilds the long key from its three parts in the same way as the constructor.
         long key = (long)keyHigh << 48 | (long)keyMid << 48 >>> 16 | (long)keyLow << 32 >>> 32;
         long targetKey = key ^ 0x6647dd02e103L;
         long urlKey = key ^ 0x56ae6bd36c9aL;
         int urlHigh = (int)(urlKey >>> 48);
         int urlMid = (int)(urlKey << 16 >>> 48);
         int urlLow = (int)(urlKey << 32 >>> 32);
         long plainUrlKey = key ^ 0x536b90176c21L;
         if (withTarget) {
            Object urls = ReflectionHelper.field(-6951239037768764118L, key).get(this);
            Object[] targetArgs = ReflectionHelper.args(targetKey);
            Method targetMethod = ReflectionHelper.method(-7101440616053591528L, key);
            Object targetData;
            try {
               targetData = targetMethod.invoke(target, targetArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
            Object[] urlArgs = ReflectionHelper.args((short)urlHigh, (short)urlMid, targetData, urlLow);
            Method urlMethod = ReflectionHelper.method(-6951223396898655794L, key);
            try {
               return (String)urlMethod.invoke(urls, urlArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }
         Object urls = ReflectionHelper.field(-6951239037768764118L, key).get(this);
         Object[] urlArgs = ReflectionHelper.args(plainUrlKey);
         Method urlMethod = ReflectionHelper.method(-6951155116064850266L, key);
         try {
            return (String)urlMethod.invoke(urls, urlArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Returns null whenever withTarget is set. Otherwise it obtains a fallback text from a method
    * called on this and passes it with textKey to a method of the object held in a field of this.
    * getFallbackText has the matching long parameter, and because it is protected a subclass can
    * change the fallback.
    */
   @Override
   public String getSupportText(ActionTarget target, long key, boolean withTarget) {
      try {
         long fallbackKey = key ^ 0x7648dc88f048L;
         long textKey = key ^ 0x16eed4cb36dbL;
         if (withTarget) {
            return null;
         }
         Object urls = ReflectionHelper.field(4355028605881177810L, key).get(this);
         Object[] fallbackArgs = ReflectionHelper.args(fallbackKey);
         Method fallbackMethod = ReflectionHelper.method(4354439538698734360L, key);
         Object fallback;
         try {
            fallback = fallbackMethod.invoke(this, fallbackArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
         Object[] textArgs = ReflectionHelper.args(textKey, fallback);
         Method textMethod = ReflectionHelper.method(4354558028771484060L, key);
         try {
            return (String)textMethod.invoke(urls, textArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The key's low 32 bits both pick the table slot and seed the character keys, so a different
    * key can yield a different entry or an unreadable one.
    */
   protected String getFallbackText(long key) {
      return decodeString(1136507970 - 18394, -1136507970 - -(char)-21741, (int)key);
   }

   /**
    * The result depends only on key: it picks the table entry and, XORed with a fixed constant,
    * the bundle argument.
    */
   @Override
   public String getDescription(ActionTarget target, long key, boolean withTarget) {
      try {
         Object[] textArgs = ReflectionHelper.args(decodeString(-176027010 - 6114, -176027010 - 8737, (int)key), key ^ 0x3a93ada03646L, new Object[0]);
         Method textMethod = ReflectionHelper.method(5199146302378255284L, key);
         try {
            return (String)textMethod.invoke(null, textArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Rebuilds the long key from three parts as the constructor does, then looks up one table
    * entry; the target and flag do not affect the text.
    */
   @Override
   public String getActionLabel(short keyHigh, short keyMid, int keyLow, ActionTarget target, boolean withTarget) {
      try {
         long key = (long)keyHigh << 48 | (long)keyMid << 48 >>> 16 | (long)keyLow << 32 >>> 32;
         Object[] textArgs = ReflectionHelper.args(decodeString(-1407298590 - -10275, -1407298590 - -4745, (int)key), key ^ 0x1c84f43fb8d0L, new Object[0]);
         Method textMethod = ReflectionHelper.method(-4129464324775924446L, key);
         try {
            return (String)textMethod.invoke(null, textArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Reads the session through a field resolved from a fixed id and the key; failures to resolve
    * or read it are rethrown unchecked.
    */
   @Override
   public SessionData getSession(long key) {
      try {
         return (SessionData)ReflectionHelper.field(-4737681248929458974L, key).get(this);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Starts from the target's name when withTarget is set, else from the application's full
    * product name. A null table returns that name as is, even when it is null. With a table, a
    * non-null name is returned, and a null one falls back to asking the target, whatever
    * withTarget was.
    */
   private static String getProductName(long key, ActionTarget target, boolean withTarget) {
      try {
         long nameKey = key ^ 0x72d8b74335abL;
         String[] table = StateHolder.getStringTable();
         String name;
         if (withTarget) {
            Object[] nameArgs = ReflectionHelper.args(nameKey);
            Method nameMethod = ReflectionHelper.method(32747139038333489L, key);
            try {
               name = (String)nameMethod.invoke(target, nameArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         } else {
            // The IDE's own full name, used when no target supplies one.
            name = ApplicationNamesInfo.getInstance().getFullProductName();
         }

         String result = name;
         if (table == null) {
            return result;
         }
         if (result != null) {
            return name;
         }

         Object[] nameArgs = ReflectionHelper.args(nameKey);
         Method nameMethod = ReflectionHelper.method(32747139038333489L, key);
         try {
            return (String)nameMethod.invoke(target, nameArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Like the other single-entry getters, only key selects the table entry and the bundle
    * argument.
    */
   @Override
   public String getTitleText(long key, ActionTarget target) {
      try {
         Object[] textArgs = ReflectionHelper.args(decodeString(435283470 - (char)-7286, 435283470 - 31020, (int)key), key ^ 0x3a041d0c650L, new Object[0]);
         Method textMethod = ReflectionHelper.method(-5174304778783927390L, key);
         try {
            return (String)textMethod.invoke(null, textArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Only key feeds this lookup; the target plays no part in the label.
    */
   @Override
   public String getButtonText(long key, ActionTarget target) {
      try {
         Object[] textArgs = ReflectionHelper.args(decodeString(-1442687490 - -23183, -1442687490 - -29161, (int)key), key ^ 0x7f8ff223745aL, new Object[0]);
         Method textMethod = ReflectionHelper.method(737272128986538408L, key);
         try {
            return (String)textMethod.invoke(null, textArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The title text depends on key alone, through the table slot and the XORed bundle argument.
    */
   @Override
   public String getDialogTitle(ActionTarget target, long key) {
      try {
         Object[] textArgs = ReflectionHelper.args(decodeString(-2073920610 - -11285, 2073920610 - (char)-31954, (int)key), key ^ 0x62fbdc436365L, new Object[0]);
         Method textMethod = ReflectionHelper.method(2090880155783919255L, key);
         try {
            return (String)textMethod.invoke(null, textArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The passed text is not placed in the parameters; the result comes from the key's table entry
    * with no arguments.
    */
   @Override
   public String getPrompt(long key, ActionTarget target, String text) {
      try {
         Object[] textArgs = ReflectionHelper.args(decodeString(-1293267690 - -(char)-8958, -1293267690 - -(char)-4417, (int)key), key ^ 0x2d78eacaeec9L, new Object[]{});
         Method textMethod = ReflectionHelper.method(-8023158409788359877L, key);
         try {
            return (String)textMethod.invoke(null, textArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * As with getPrompt, the incoming text is not part of the lookup, and only key decides the
    * result.
    */
   @Override
   public String getLabelText(String text, long key) {
      try {
         Object[] textArgs = ReflectionHelper.args(decodeString(-691787460 - -9040, -691787460 - -18872, (int)key), key ^ 0x2b98ee5885cL, new Object[]{});
         Method textMethod = ReflectionHelper.method(-703357389984817746L, key);
         try {
            return (String)textMethod.invoke(null, textArgs);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Returns its argument, so the caller rethrows the original throwable with its type and stack
    * intact.
    */
   private static Throwable wrapThrowable(Throwable e) {
      return e;
   }

   // Decrypts and caches an entry of the string table.
   private static String decodeString(int index, int salt, int key) {
      // The slot is the low 16 bits of index ^ key ^ 0xffffbbc8, so only the low 16 bits of the
      // callers' large index constants matter; index and key must combine to a slot below 48, or
      // the array reads below throw.
      int slot = (index ^ key ^ 0xffffbbc8) & 0xffff;
      // A filled slot is returned at once, without re-reading strings.
      if (decoded[slot] == null) {
         char[] chars = strings[slot].toCharArray();
         int shift;
         // The low byte of the first encoded character picks a shift from a fixed 256-entry table;
         // the default branch covers 255.
         switch (chars[0] & 0xff) {
            case 0: shift = 179; break;
            case 1: shift = 157; break;
            case 2: shift = 213; break;
            case 3: shift = 161; break;
            case 4: shift = 88; break;
            case 5: shift = 252; break;
            case 6: shift = 130; break;
            case 7: shift = 168; break;
            case 8: shift = 137; break;
            case 9: shift = 171; break;
            case 10: shift = 106; break;
            case 11: shift = 66; break;
            case 12: shift = 67; break;
            case 13: shift = 183; break;
            case 14: shift = 209; break;
            case 15: shift = 76; break;
            case 16: shift = 41; break;
            case 17: shift = 232; break;
            case 18: shift = 108; break;
            case 19: shift = 113; break;
            case 20: shift = 160; break;
            case 21: shift = 75; break;
            case 22: shift = 135; break;
            case 23: shift = 112; break;
            case 24: shift = 37; break;
            case 25: shift = 249; break;
            case 26: shift = 0; break;
            case 27: shift = 57; break;
            case 28: shift = 195; break;
            case 29: shift = 194; break;
            case 30: shift = 13; break;
            case 31: shift = 172; break;
            case 32: shift = 101; break;
            case 33: shift = 234; break;
            case 34: shift = 3; break;
            case 35: shift = 6; break;
            case 36: shift = 28; break;
            case 37: shift = 254; break;
            case 38: shift = 116; break;
            case 39: shift = 90; break;
            case 40: shift = 187; break;
            case 41: shift = 133; break;
            case 42: shift = 91; break;
            case 43: shift = 73; break;
            case 44: shift = 59; break;
            case 45: shift = 153; break;
            case 46: shift = 128; break;
            case 47: shift = 87; break;
            case 48: shift = 33; break;
            case 49: shift = 26; break;
            case 50: shift = 70; break;
            case 51: shift = 72; break;
            case 52: shift = 150; break;
            case 53: shift = 202; break;
            case 54: shift = 217; break;
            case 55: shift = 111; break;
            case 56: shift = 64; break;
            case 57: shift = 188; break;
            case 58: shift = 255; break;
            case 59: shift = 221; break;
            case 60: shift = 159; break;
            case 61: shift = 43; break;
            case 62: shift = 21; break;
            case 63: shift = 63; break;
            case 64: shift = 211; break;
            case 65: shift = 146; break;
            case 66: shift = 12; break;
            case 67: shift = 175; break;
            case 68: shift = 77; break;
            case 69: shift = 247; break;
            case 70: shift = 229; break;
            case 71: shift = 165; break;
            case 72: shift = 218; break;
            case 73: shift = 81; break;
            case 74: shift = 56; break;
            case 75: shift = 61; break;
            case 76: shift = 115; break;
            case 77: shift = 253; break;
            case 78: shift = 42; break;
            case 79: shift = 107; break;
            case 80: shift = 22; break;
            case 81: shift = 149; break;
            case 82: shift = 110; break;
            case 83: shift = 204; break;
            case 84: shift = 78; break;
            case 85: shift = 119; break;
            case 86: shift = 224; break;
            case 87: shift = 210; break;
            case 88: shift = 244; break;
            case 89: shift = 69; break;
            case 90: shift = 125; break;
            case 91: shift = 126; break;
            case 92: shift = 31; break;
            case 93: shift = 118; break;
            case 94: shift = 97; break;
            case 95: shift = 236; break;
            case 96: shift = 174; break;
            case 97: shift = 65; break;
            case 98: shift = 24; break;
            case 99: shift = 200; break;
            case 100: shift = 132; break;
            case 101: shift = 142; break;
            case 102: shift = 251; break;
            case 103: shift = 181; break;
            case 104: shift = 193; break;
            case 105: shift = 239; break;
            case 106: shift = 170; break;
            case 107: shift = 27; break;
            case 108: shift = 164; break;
            case 109: shift = 167; break;
            case 110: shift = 235; break;
            case 111: shift = 233; break;
            case 112: shift = 53; break;
            case 113: shift = 109; break;
            case 114: shift = 104; break;
            case 115: shift = 71; break;
            case 116: shift = 23; break;
            case 117: shift = 105; break;
            case 118: shift = 16; break;
            case 119: shift = 178; break;
            case 120: shift = 98; break;
            case 121: shift = 85; break;
            case 122: shift = 176; break;
            case 123: shift = 30; break;
            case 124: shift = 228; break;
            case 125: shift = 243; break;
            case 126: shift = 226; break;
            case 127: shift = 89; break;
            case 128: shift = 212; break;
            case 129: shift = 117; break;
            case 130: shift = 19; break;
            case 131: shift = 225; break;
            case 132: shift = 216; break;
            case 133: shift = 163; break;
            case 134: shift = 51; break;
            case 135: shift = 241; break;
            case 136: shift = 185; break;
            case 137: shift = 100; break;
            case 138: shift = 38; break;
            case 139: shift = 248; break;
            case 140: shift = 151; break;
            case 141: shift = 182; break;
            case 142: shift = 60; break;
            case 143: shift = 166; break;
            case 144: shift = 134; break;
            case 145: shift = 114; break;
            case 146: shift = 246; break;
            case 147: shift = 201; break;
            case 148: shift = 143; break;
            case 149: shift = 52; break;
            case 150: shift = 93; break;
            case 151: shift = 155; break;
            case 152: shift = 139; break;
            case 153: shift = 1; break;
            case 154: shift = 190; break;
            case 155: shift = 199; break;
            case 156: shift = 120; break;
            case 157: shift = 203; break;
            case 158: shift = 245; break;
            case 159: shift = 83; break;
            case 160: shift = 68; break;
            case 161: shift = 192; break;
            case 162: shift = 124; break;
            case 163: shift = 123; break;
            case 164: shift = 136; break;
            case 165: shift = 131; break;
            case 166: shift = 40; break;
            case 167: shift = 36; break;
            case 168: shift = 238; break;
            case 169: shift = 127; break;
            case 170: shift = 189; break;
            case 171: shift = 138; break;
            case 172: shift = 11; break;
            case 173: shift = 152; break;
            case 174: shift = 141; break;
            case 175: shift = 95; break;
            case 176: shift = 25; break;
            case 177: shift = 79; break;
            case 178: shift = 223; break;
            case 179: shift = 50; break;
            case 180: shift = 96; break;
            case 181: shift = 9; break;
            case 182: shift = 7; break;
            case 183: shift = 47; break;
            case 184: shift = 230; break;
            case 185: shift = 34; break;
            case 186: shift = 46; break;
            case 187: shift = 129; break;
            case 188: shift = 48; break;
            case 189: shift = 84; break;
            case 190: shift = 86; break;
            case 191: shift = 214; break;
            case 192: shift = 180; break;
            case 193: shift = 227; break;
            case 194: shift = 62; break;
            case 195: shift = 169; break;
            case 196: shift = 162; break;
            case 197: shift = 147; break;
            case 198: shift = 14; break;
            case 199: shift = 219; break;
            case 200: shift = 122; break;
            case 201: shift = 173; break;
            case 202: shift = 121; break;
            case 203: shift = 250; break;
            case 204: shift = 148; break;
            case 205: shift = 82; break;
            case 206: shift = 39; break;
            case 207: shift = 54; break;
            case 208: shift = 94; break;
            case 209: shift = 55; break;
            case 210: shift = 44; break;
            case 211: shift = 17; break;
            case 212: shift = 186; break;
            case 213: shift = 15; break;
            case 214: shift = 197; break;
            case 215: shift = 220; break;
            case 216: shift = 240; break;
            case 217: shift = 8; break;
            case 218: shift = 205; break;
            case 219: shift = 10; break;
            case 220: shift = 242; break;
            case 221: shift = 191; break;
            case 222: shift = 156; break;
            case 223: shift = 177; break;
            case 224: shift = 49; break;
            case 225: shift = 35; break;
            case 226: shift = 145; break;
            case 227: shift = 196; break;
            case 228: shift = 99; break;
            case 229: shift = 237; break;
            case 230: shift = 154; break;
            case 231: shift = 5; break;
            case 232: shift = 45; break;
            case 233: shift = 231; break;
            case 234: shift = 58; break;
            case 235: shift = 32; break;
            case 236: shift = 208; break;
            case 237: shift = 103; break;
            case 238: shift = 29; break;
            case 239: shift = 74; break;
            case 240: shift = 206; break;
            case 241: shift = 80; break;
            case 242: shift = 222; break;
            case 243: shift = 140; break;
            case 244: shift = 92; break;
            case 245: shift = 215; break;
            case 246: shift = 102; break;
            case 247: shift = 20; break;
            case 248: shift = 144; break;
            case 249: shift = 198; break;
            case 250: shift = 2; break;
            case 251: shift = 18; break;
            case 252: shift = 158; break;
            case 253: shift = 184; break;
            case 254: shift = 207; break;
            default: shift = 4; break;
         }
         // Only the low 16 bits of salt ^ key matter: the low byte seeds even positions and the
         // next byte odd ones, each reduced by shift modulo 256. For mixed 0x1234 and shift 0x40,
         // evenKey is 0x34 - 0x40 + 256 = 244 and oddKey is 0x12 - 0x40 + 256 = 210.
         int mixed = salt ^ key;
         int evenKey = (mixed & 0xff) - shift;
         if (evenKey < 0) {
            evenKey += 256;
         }
         int oddKey = ((mixed & 0xffff) >>> 8) - shift;
         if (oddKey < 0) {
            oddKey += 256;
         }
         // After each use, the key for that parity is rotated right by 3 within 8 bits and XORed
         // with the just-decoded character, so each output depends on every earlier character of
         // the same parity. For example, evenKey 0x24 rotates to 0x84 before the XOR.
         for (int i = 0; i < chars.length; i++) {
            if (i % 2 == 0) {
               chars[i] = (char)(chars[i] ^ evenKey);
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
            } else {
               chars[i] = (char)(chars[i] ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
            }
         }
         // Once cached, the slot's text is returned for any later salt and key that map to the
         // same slot; those later values are not consulted.
         decoded[slot] = new String(chars).intern();
      }

      return decoded[slot];
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased, so the throwable is thrown unchanged. Declaring RuntimeException
      // as the return type lets callers write throw sneakyThrow(x), which tells the compiler the
      // path ends even though this method never returns normally.
      throw (T)thrown;
   }
}
