package com.intellij.ide.survey.trial;

import com.intellij.icons.AllIcons;
import com.intellij.ide.survey.ActionTarget;
import com.intellij.ide.survey.ClientDescriptor;
import com.intellij.ide.consent.ConnectionConfig;
import com.intellij.ide.access.dialog.ActionDescriptor;
import com.intellij.ide.access.dialog.BannerType;
import com.intellij.ide.access.dialog.BrowserServiceProxy;
import com.intellij.ide.survey.trial.MessageEntry;
import com.intellij.ide.survey.trial.PresenterFactory;
import com.intellij.common.model.ComponentHandle;
import com.jetbrains.codeWithMe.model.Reflector;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The final fields are assigned inside the constructor's try block. The compiler accepts this
 * because the catch always ends in a throw. Construction finishes by calling a method on this, so
 * the link properties are filled before the constructor returns.
 */
final class RemoteLinkController extends AbstractTipsController implements RemoteLinkListener {
  /**
   * Executor given to the constructor. It is assigned first in the try block.
   */
  private final @NotNull Executor executor;
  /**
   * Presenter returned by the factory call in the constructor. It is assigned exactly once, after
   * that call returns.
   */
  private final @NotNull BrowserServiceProxy presenter;
  /**
   * Callback given to the constructor. It is stored after the presenter is created, so a failing
   * factory call leaves the construction unfinished.
   */
  private final @NotNull Consumer<Boolean> callback;

  /**
   * Table of still-encoded strings, filled once by the static initializer. lookupString reads an
   * entry by index.
   */
  private static final String[] encodedStrings;
  /**
   * Cache parallel to encodedStrings, with the same 16 slots. A slot stays null until lookupString
   * decodes that index, and later lookups return the cached interned string.
   */
  private static final String[] decodedStrings;

  // Unpacks the encoded string table; entries are decoded lazily by lookupString.
  static {
    // The table has 16 slots, so the unpacking loop can store at most 16 entries. A seventeenth
    // chunk would overrun the array.
    String[] strings = new String[16];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // Length of the first chunk, used as a number. The char '2' counts as 50. Each later chunk's
    // length is read from the char that follows the previous chunk.
    char chunkLength = '2';
    // Starts at -1 because the loop increments position before reading. The first chunk therefore
    // starts at offset 0, and each later increment steps over the length char.
    int position = -1;
    // XOR seed for the first packed string. The second packed string switches it to 61.
    int seed = 58;
    // Marks whether the second packed string is being read. Only after that string is used up does
    // the loop end.
    boolean lastPart = false;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask cycles through seven values by character index, so positions 0, 7, 14 and so on
        // share mask 1.
        switch (index % 7) {
          case 0:
            mask = 1;
            break;
          case 1:
            mask = 62;
            break;
          case 2:
            mask = 26;
            break;
          case 3:
            mask = 86;
            break;
          case 4:
            mask = 56;
            break;
          case 5:
            mask = 81;
            break;
          default:
            mask = 78;
            break;
        }
        // Each char is XORed with seed ^ mask. With seed 58, index 0 uses 58 ^ 1 = 59, and index 8
        // (8 % 7 = 1) uses 58 ^ 62 = 4.
        chars[index] = (char) (chars[index] ^ (seed ^ mask));
        index++;
      } while (index < chars.length);
      // Stores the chunk as an interned string in the next free slot.
      strings[count++] = new String(chars).intern();
      // Moves past the chunk. If any data remains, the char at the new position gives the next
      // chunk's length, and the increment at the top of the loop steps over it.
      if ((position += chunkLength) < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      // Ends the loop once the second packed string is used up. Otherwise control falls through to
      // switch strings.
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = "".length();
      chunkLength = '\u0018';
      position = -1;
      seed = 61;
      lastPart = true;
    }
    // Both tables are published only after the loop ends, so lookupString sees every entry the
    // initializer stored.
    encodedStrings = strings;
    // Every decoded slot starts null, and lookupString fills slots one at a time.
    decodedStrings = new String[16];
  }

  RemoteLinkController(
    long key,
    @NotNull ClientDescriptor descriptor,
    @NotNull ActionTarget target,
    @NotNull ActionDescriptor session,
    @NotNull ConnectionConfig config,
    @NotNull Executor executor,
    @NotNull PresenterFactory factory,
    @NotNull Consumer<Boolean> callback,
    @NotNull BannerType bannerType
  ) {
    // Passes three parts of key ^ 0x3cbbc0b551e0L to the superclass. The top 16 bits go as a
    // short, bits 32 to 47 as a short, and the low 32 bits as an int. For the value
    // 0x0001_0002_00000003 the parts are 1, 2 and 3.
    super(descriptor, target, session, (short) (int) ((key ^ 0x3cbbc0b551e0L) >>> 48), config, bannerType,
      (short) (int) ((key ^ 0x3cbbc0b551e0L) << 16 >>> 48), (int) ((key ^ 0x3cbbc0b551e0L) << 32 >>> 32));
    // Key passed with the presenter factory arguments.
    long presenterKey = key ^ 0x79e5171f2a87L;
    // Key that is split into three parts and passed to the method called on this at the end of
    // construction.
    long linksKey = key ^ 0x4177b31b1334L;
    // Any Throwable from a lookup or a call below, checked or not, is rethrown by rethrow without
    // being wrapped.
    try {
      this.executor = executor;
      // Packs the presenter key, config, session and target into the argument array for the
      // factory method.
      Object[] presenterArgs = Reflector.args(presenterKey, config, session, target);
      Method createPresenter = Reflector.method(3485707331506551984L, key);
      BrowserServiceProxy createdPresenter;
      try {
        // Calls the factory method on factory and casts the result. A non-BrowserServiceProxy
        // result would throw ClassCastException here.
        createdPresenter = (BrowserServiceProxy) createPresenter.invoke(factory, presenterArgs);
      } catch (InvocationTargetException e) {
        // Throws the exception the target method threw instead of the reflection wrapper, so
        // callers see the original type.
        throw e.getTargetException();
      }
      // Assigned only after the factory call succeeds. If the call fails, the constructor throws
      // and the object is never used.
      presenter = createdPresenter;
      this.callback = callback;
      // Splits linksKey the same way as the superclass key: top 16 bits, next 16 bits, then low 32
      // bits.
      Object[] linksArgs = Reflector.args((short) (int) (linksKey >>> 48), (short) (int) (linksKey << 16 >>> 48),
        (int) (linksKey << 32 >>> 32));
      Method showLinks = Reflector.method(3586903814537576805L, key);
      try {
        // Runs the link setup on this only after the presenter and callback are assigned. Anything
        // it does can rely on those fields.
        showLinks.invoke(this, linksArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      // rethrow never returns. Writing throw in front of it tells the compiler that this path
      // ends, which the final-field rules need.
      throw rethrow(t);
    }
  }

  private void showExternalLinks(short keyHigh, short keyMiddle, int keyLow) {
    try {
      // Rebuilds the key from its three parts. keyHigh << 48 fills the top 16 bits. keyMiddle <<
      // 48 >>> 16 puts the middle 16 bits in bits 32 to 47 with no sign spill. keyLow << 32 >>> 32
      // zero-extends the low int. For example, parts 1, -1 and 5 give 0x0001_FFFF_00000005.
      long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      // Each derived key is the rebuilt key XORed with a fixed constant. The message, action,
      // property, source and check calls each get their own.
      long messageKey = key ^ 0x456fbc8b5e1cL;
      long actionKey = key ^ 0x7b5be1eaa77bL;
      long propertyKey = key ^ 0x20b3011c4d03L;
      long sourceKey = key ^ 0x8673899da76L;
      long checkKey = key ^ 0x72bb1ea2dd00L;
      // Reads a static field (get with a null receiver). The result is the property that the first
      // link is written to.
      Object firstProperty = Reflector.field(2521637531726031823L, key).get(null);
      // A negative int cast to char wraps modulo 65536, so (char) -19498 is 46038 and the id is
      // 458613930 - 46038 = 458567892. The three later lookups use -19499, -19500 and -19501,
      // which give ids 458567893 to 458567895.
      Object[] firstTitleArgs = Reflector.args(lookupString(458613930 - (char) -19498, -458613930 - -(char) -11832,
        (int) key), messageKey, new Object[0]);
      Method firstTitleMessage = Reflector.method(2341146094628621294L, key);
      String firstTitle;
      try {
        // Static call, with a null receiver, that turns the table string, the message key and an
        // empty argument array into the first title string.
        firstTitle = (String) firstTitleMessage.invoke(null, firstTitleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The first link's target text is a second table string. The other two links take their text
      // from the message source instead.
      Object[] firstLinkArgs = Reflector.args(propertyKey, firstProperty,
        new LinkAction(firstTitle, AllIcons.Ide.External_link_arrow,
          lookupString(458613930 - (char) -19499, 458613930 - 29020, (int) key), actionKey));
      // All five property writes below use this same method id, each with propertyKey, a property
      // object and a value.
      Method setFirstLink = Reflector.method(2533752588073598414L, key);
      try {
        setFirstLink.invoke(this, firstLinkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Writes false to another static property right after the first link is set.
      Object[] firstFlagArgs = Reflector.args(propertyKey,
        Reflector.field(2521718985108151133L, key).get(null), Boolean.valueOf(false));
      Method setFirstFlag = Reflector.method(2533752588073598414L, key);
      try {
        setFirstFlag.invoke(this, firstFlagArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Only compared with null later. When it is null, the third link skips both the availability
      // check and the show step.
      ClientDescriptor[] clients = CallChannel.clients();
      // Reads an instance field of this and calls a method on it with sourceKey. The returned
      // message is the input to the second link's text.
      Object secondSource = Reflector.field(2551844395990491853L, key).get(this);
      Object[] secondSourceArgs = Reflector.args(sourceKey);
      Method readSecondSource = Reflector.method(2517801026286922013L, key);
      Object secondMessage;
      try {
        secondMessage = readSecondSource.invoke(secondSource, secondSourceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] secondWrapArgs = Reflector.args(secondMessage);
      // Static call that wraps the message, followed by a call on the wrapper with
      // MessageEntry::getPrimaryText and a call with an empty-string argument. The final value is
      // cast to String.
      Method wrapSecond = Reflector.method(2544067421133890693L, key);
      Object secondWrapped;
      try {
        secondWrapped = wrapSecond.invoke(null, secondWrapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] secondMapArgs = Reflector.args((Function<MessageEntry, String>) MessageEntry::getPrimaryText);
      Method mapSecond = Reflector.method(2544138458935801640L, key);
      Object secondMapped;
      try {
        secondMapped = mapSecond.invoke(secondWrapped, secondMapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] secondDefaultArgs = Reflector.args("");
      Method secondWithDefault = Reflector.method(2453656388269591616L, key);
      Object secondResolved;
      try {
        secondResolved = secondWithDefault.invoke(secondMapped, secondDefaultArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String secondText = (String) secondResolved;
      // Property that receives the second link. Its title comes from the same message call as the
      // first, with a different table id.
      Object secondProperty = Reflector.field(2517871723047824546L, key).get(null);
      Object[] secondTitleArgs = Reflector.args(lookupString(458613930 - (char) -19500, 458613930 - (char) -21613,
        (int) key), messageKey, new Object[0]);
      Method secondTitleMessage = Reflector.method(2341146094628621294L, key);
      String secondTitle;
      try {
        secondTitle = (String) secondTitleMessage.invoke(null, secondTitleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The second link differs from the first in its title and in taking its target text from the
      // message's primary text.
      Object[] secondLinkArgs = Reflector.args(propertyKey, secondProperty,
        new LinkAction(secondTitle, AllIcons.Ide.External_link_arrow, secondText, actionKey));
      Method setSecondLink = Reflector.method(2533752588073598414L, key);
      try {
        setSecondLink.invoke(this, secondLinkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Labeled block so that a null client array can jump past the availability check and the
      // show step to the third-link setup.
      thirdLinkCheck:
      {
        // Sets a visibility property to false and clears the third link's property to null before
        // anything is decided. A run that returns early therefore leaves both in that state.
        Object[] hideThirdArgs = Reflector.args(propertyKey,
          Reflector.field(2517972011560643475L, key).get(null), Boolean.valueOf(false));
        Method hideThird = Reflector.method(2533752588073598414L, key);
        try {
          hideThird.invoke(this, hideThirdArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] clearThirdArgs = Reflector.args(propertyKey,
          Reflector.field(2518022908179550315L, key).get(null), null);
        Method clearThird = Reflector.method(2533752588073598414L, key);
        try {
          clearThird.invoke(this, clearThirdArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // Starts as the client array seen as Object. It is replaced by the result of the
        // availability call only when keyHigh is non-negative and the array is not null.
        Object available = clients;
        if (keyHigh >= 0) {
          if (available == null) {
            // With no clients, control leaves the block and goes straight to setting the third
            // link, without changing the visibility property again.
            break thirdLinkCheck;
          }
          Object[] availableArgs = Reflector.args(checkKey);
          Method checkAvailable = Reflector.method(2544720205869857779L, key);
          try {
            // Static availability check keyed by checkKey. Its Boolean result decides whether the
            // third link is shown at all.
            available = checkAvailable.invoke(null, availableArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        boolean isAvailable = (Boolean) available;
        if (!isAvailable) {
          // If the check reports unavailable, the method ends here. The third link stays null and
          // its visibility property stays false.
          return;
        }
        // Writes true to the same visibility property that was set to false at the start of the
        // block.
        Object[] showThirdArgs = Reflector.args(propertyKey,
          Reflector.field(2517972011560643475L, key).get(null), Boolean.valueOf(true));
        Method showThird = Reflector.method(2533752588073598414L, key);
        try {
          showThird.invoke(this, showThirdArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // This is the property that was cleared to null at the start of the block, now refilled with
      // the third link.
      Object thirdProperty = Reflector.field(2518022908179550315L, key).get(null);
      Object[] thirdTitleArgs = Reflector.args(lookupString(458613930 - (char) -19501, -458613930 - -(char) -29739,
        (int) key), messageKey, new Object[0]);
      Method thirdTitleMessage = Reflector.method(2341146094628621294L, key);
      String thirdTitle;
      try {
        thirdTitle = (String) thirdTitleMessage.invoke(null, thirdTitleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Icon icon = AllIcons.Ide.External_link_arrow;
      // The message is read from the source field again instead of reusing the earlier value, so
      // the third link sees the source's current message.
      Object thirdSource = Reflector.field(2551844395990491853L, key).get(this);
      Object[] thirdSourceArgs = Reflector.args(sourceKey);
      Method readThirdSource = Reflector.method(2517801026286922013L, key);
      Object thirdMessage;
      try {
        thirdMessage = readThirdSource.invoke(thirdSource, thirdSourceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] thirdWrapArgs = Reflector.args(thirdMessage);
      Method wrapThird = Reflector.method(2544067421133890693L, key);
      Object thirdWrapped;
      try {
        thirdWrapped = wrapThird.invoke(null, thirdWrapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Same wrap, map and default chain as the second link, but it takes the secondary text.
      Object[] thirdMapArgs = Reflector.args((Function<MessageEntry, String>) MessageEntry::getSecondaryText);
      Method mapThird = Reflector.method(2544138458935801640L, key);
      Object thirdMapped;
      try {
        thirdMapped = mapThird.invoke(thirdWrapped, thirdMapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] thirdDefaultArgs = Reflector.args("");
      Method thirdWithDefault = Reflector.method(2453656388269591616L, key);
      Object thirdResolved;
      try {
        thirdResolved = thirdWithDefault.invoke(thirdMapped, thirdDefaultArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] thirdLinkArgs = Reflector.args(propertyKey, thirdProperty,
        new LinkAction(thirdTitle, icon, (String) thirdResolved, actionKey));
      Method setThirdLink = Reflector.method(2533752588073598414L, key);
      try {
        setThirdLink.invoke(this, thirdLinkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public void updateState() {
    try {
      // Fixed key. Unlike the other two methods, this one gets no key from its caller, so every
      // derived key below is a constant.
      long key = 86513815453571L;
      long flagKey = key ^ 0x632bc4e72f17L;
      long propertyKey = key ^ 0x43030b759399L;
      long requestKey = key ^ 0x2ab62a6f158cL;
      List items;
      // The same reading method on this serves both the flag and the enabled value. The two calls
      // differ only in the static field passed with flagKey.
      Object[] flagArgs = Reflector.args(Reflector.field(-259922631626390073L, key).get(null), flagKey);
      Method readFlag = Reflector.method(-158730786579476978L, key);
      Object flag;
      try {
        flag = readFlag.invoke(this, flagArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // A true flag gives a list built by a static call from a table string. A false flag gives a
      // list from a no-argument static call.
      if ((Boolean) flag) {
        // 289140420 + (char) -122 adds 65414, since -122 cast to char wraps to 65536 - 122. The
        // mask argument negates the char 44458 that (char) -21078 yields.
        Object[] listArgs = Reflector.args(lookupString(289140420 + (char) -122, -289140420 + -(char) -21078,
          (int) key));
        Method createList = Reflector.method(-160253828883444483L, key);
        try {
          items = (List) createList.invoke(null, listArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } else {
        Object[] emptyListArgs = Reflector.noArgs();
        Method createEmptyList = Reflector.method(-134859766913226596L, key);
        try {
          items = (List) createEmptyList.invoke(null, emptyListArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object stateHolder = Reflector.field(-258273354492412761L, key).get(this);
      Object[] enabledArgs = Reflector.args(Reflector.field(-257899780207053559L, key).get(null), flagKey);
      Method readEnabled = Reflector.method(-158730786579476978L, key);
      Object enabled;
      try {
        enabled = readEnabled.invoke(this, enabledArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Passes the enabled value to a method on the instance field read just before it.
      Object[] applyArgs = Reflector.args((Boolean) enabled);
      Method apply = Reflector.method(-74576085567683588L, key);
      try {
        apply.invoke(stateHolder, applyArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object statusProperty = Reflector.field(-149562807439011345L, key).get(null);
      Object[] statusArgs = Reflector.noArgs();
      Method createStatus = Reflector.method(-145243430264695901L, key);
      Object status;
      try {
        // A no-argument static call builds the status value, which is then written to a static
        // property through a method on this, keyed by propertyKey.
        status = createStatus.invoke(null, statusArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] statusUpdateArgs = Reflector.args(propertyKey, statusProperty, status);
      Method setProperty = Reflector.method(-165558697153289388L, key);
      try {
        setProperty.invoke(this, statusUpdateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Locks the ActionDescriptor field of this while the request is sent and its completion
      // callback registered. updateState calls that share that descriptor cannot interleave these
      // two steps.
      synchronized ((ActionDescriptor) Reflector.field(-147603641254249385L, key).get(this)) {
        Object requester = Reflector.field(-258343553201546416L, key).get(this);
        Object[] requestArgs = Reflector.args(requestKey, items);
        Method request = Reflector.method(-258148794755177741L, key);
        Object pending;
        try {
          // Sends the chosen list, keyed by requestKey, through the requester field. The result is
          // a pending object that the callback is attached to below.
          pending = request.invoke(requester, requestArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The callback gets a ComponentHandle result and a Throwable error. It uses its own fixed
        // key, separate from the outer method's key.
        Object[] callbackArgs = Reflector.args((BiConsumer<ComponentHandle, Throwable>) (result, error) -> {
          try {
            long callbackKey = 105237241746501L;
            long resetKey = callbackKey ^ 0x411e54af7a7aL;
            long progressKey = callbackKey ^ 0x4fdaeac2ef53L;
            long valueKey = callbackKey ^ 0x521a6e20385fL;
            long clearKey = callbackKey ^ 0xceb45a9c3dcL;
            long errorKey = callbackKey ^ 0x30d6e1a2265fL;
            // Splits errorKey into a high short, a middle short and a low int for the error call
            // below.
            int errorKeyHigh = (int) (errorKey >>> 48);
            int errorKeyMiddle = (int) (errorKey << 16 >>> 48);
            int errorKeyLow = (int) (errorKey << 32 >>> 32);
            ClientDescriptor[] clients = CallChannel.clients();
            // With a null client array, both branches are skipped and only the error value is
            // written.
            if (clients != null) {
              // Success path: a reset call, a progress update, the wrapped result written to the
              // result property, another property cleared to null, and a done flag set to true.
              if (error == null) {
                Object[] resetArgs = Reflector.args(resetKey);
                Method reset = Reflector.method(6318368472714612810L, callbackKey);
                try {
                  reset.invoke(null, resetArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] progressArgs = Reflector.args(Reflector.field(6213004067843543488L, callbackKey).get(null),
                  progressKey);
                Method updateProgress = Reflector.method(6214943200662280652L, callbackKey);
                try {
                  updateProgress.invoke(this, progressArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object resultProperty = Reflector.field(6208973438601230889L, callbackKey).get(null);
                Object[] wrapArgs = Reflector.args(result);
                Method wrapResult = Reflector.method(6211691852378352198L, callbackKey);
                Object wrapped;
                try {
                  wrapped = wrapResult.invoke(null, wrapArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] resultArgs = Reflector.args(valueKey, resultProperty, wrapped);
                Method setResult = Reflector.method(6230096923070957714L, callbackKey);
                try {
                  setResult.invoke(this, resultArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] clearArgs = Reflector.args(Reflector.field(6211134765358764983L, callbackKey).get(null),
                  clearKey, null);
                Method clear = Reflector.method(6214484161009358341L, callbackKey);
                try {
                  clear.invoke(this, clearArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] doneArgs = Reflector.args(valueKey,
                  Reflector.field(6213528410582460537L, callbackKey).get(null), Boolean.valueOf(true));
                Method setDone = Reflector.method(6230096923070957714L, callbackKey);
                try {
                  setDone.invoke(this, doneArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                // clients is known to be non-null here, so the success path always returns at this
                // point and never writes the error value.
                if (clients != null) {
                  return;
                }
              }
              // Reached only when error is non-null. The result property is set to a wrapped null
              // before the error value is recorded.
              Object resultProperty = Reflector.field(6208973438601230889L, callbackKey).get(null);
              Object[] wrapArgs = Reflector.args(null);
              Method wrapResult = Reflector.method(6211691852378352198L, callbackKey);
              Object wrapped;
              try {
                wrapped = wrapResult.invoke(null, wrapArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] resultArgs = Reflector.args(valueKey, resultProperty, wrapped);
              Method setResult = Reflector.method(6230096923070957714L, callbackKey);
              try {
                setResult.invoke(this, resultArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            // Same property that the success path clears to null. On failure, or with no clients,
            // it receives the value that the static call builds from the error.
            Object errorProperty = Reflector.field(6211134765358764983L, callbackKey).get(null);
            // The key parts go in around the error: high short, error, middle short, then low int.
            Object[] errorArgs = Reflector.args((short) errorKeyHigh, error, (short) errorKeyMiddle, errorKeyLow);
            Method describeError = Reflector.method(6214839574758437654L, callbackKey);
            Object errorValue;
            try {
              errorValue = describeError.invoke(null, errorArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] resultArgs = Reflector.args(valueKey, errorProperty, errorValue);
            Method setResult = Reflector.method(6230096923070957714L, callbackKey);
            try {
              setResult.invoke(this, resultArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable t) {
            throw rethrow(t);
          }
        }, Reflector.field(-258225948378836216L, key).get(this));
        Method whenDone = Reflector.method(-145714544181225474L, key);
        try {
          // Attaches the callback to the pending object while the descriptor lock is still held.
          whenDone.invoke(pending, callbackArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // Decodes and caches one entry of the string table.
  private static String lookupString(int id, int mask, int key) {
    // Index into the 16-entry tables. The id, the key and 0x11cd are XORed, and the low 16 bits
    // are kept. A result of 16 or more would overrun the arrays.
    int index = (id ^ key ^ 0x11cd) & 0xffff;
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      int offset;
      // The low byte of the first stored char selects an offset from a fixed 256-way table. Bytes
      // 0 to 254 have their own cases, and 255 falls to the default.
      switch (chars[0] & 0xff) {
        case 0:
          offset = 126;
          break;
        case 1:
          offset = 120;
          break;
        case 2:
          offset = 130;
          break;
        case 3:
          offset = 41;
          break;
        case 4:
          offset = 117;
          break;
        case 5:
          offset = 243;
          break;
        case 6:
          offset = 43;
          break;
        case 7:
          offset = 228;
          break;
        case 8:
          offset = 48;
          break;
        case 9:
          offset = 247;
          break;
        case 10:
          offset = 242;
          break;
        case 11:
          offset = 95;
          break;
        case 12:
          offset = 118;
          break;
        case 13:
          offset = 172;
          break;
        case 14:
          offset = 176;
          break;
        case 15:
          offset = 34;
          break;
        case 16:
          offset = 241;
          break;
        case 17:
          offset = 94;
          break;
        case 18:
          offset = 49;
          break;
        case 19:
          offset = 73;
          break;
        case 20:
          offset = 224;
          break;
        case 21:
          offset = 89;
          break;
        case 22:
          offset = 240;
          break;
        case 23:
          offset = 226;
          break;
        case 24:
          offset = 173;
          break;
        case 25:
          offset = 157;
          break;
        case 26:
          offset = 31;
          break;
        case 27:
          offset = 185;
          break;
        case 28:
          offset = 123;
          break;
        case 29:
          offset = 135;
          break;
        case 30:
          offset = 18;
          break;
        case 31:
          offset = 112;
          break;
        case 32:
          offset = 21;
          break;
        case 33:
          offset = 202;
          break;
        case 34:
          offset = 119;
          break;
        case 35:
          offset = 184;
          break;
        case 36:
          offset = 142;
          break;
        case 37:
          offset = 37;
          break;
        case 38:
          offset = 219;
          break;
        case 39:
          offset = 97;
          break;
        case 40:
          offset = 36;
          break;
        case 41:
          offset = 177;
          break;
        case 42:
          offset = 235;
          break;
        case 43:
          offset = 152;
          break;
        case 44:
          offset = 110;
          break;
        case 45:
          offset = 137;
          break;
        case 46:
          offset = 204;
          break;
        case 47:
          offset = 144;
          break;
        case 48:
          offset = 88;
          break;
        case 49:
          offset = 209;
          break;
        case 50:
          offset = 28;
          break;
        case 51:
          offset = 163;
          break;
        case 52:
          offset = 239;
          break;
        case 53:
          offset = 111;
          break;
        case 54:
          offset = 229;
          break;
        case 55:
          offset = 50;
          break;
        case 56:
          offset = 221;
          break;
        case 57:
          offset = 215;
          break;
        case 58:
          offset = 148;
          break;
        case 59:
          offset = 161;
          break;
        case 60:
          offset = 12;
          break;
        case 61:
          offset = 237;
          break;
        case 62:
          offset = 165;
          break;
        case 63:
          offset = 230;
          break;
        case 64:
          offset = 187;
          break;
        case 65:
          offset = 63;
          break;
        case 66:
          offset = 223;
          break;
        case 67:
          offset = 233;
          break;
        case 68:
          offset = 196;
          break;
        case 69:
          offset = 9;
          break;
        case 70:
          offset = 206;
          break;
        case 71:
          offset = 133;
          break;
        case 72:
          offset = 52;
          break;
        case 73:
          offset = 106;
          break;
        case 74:
          offset = 180;
          break;
        case 75:
          offset = 253;
          break;
        case 76:
          offset = 75;
          break;
        case 77:
          offset = 236;
          break;
        case 78:
          offset = 250;
          break;
        case 79:
          offset = 197;
          break;
        case 80:
          offset = 83;
          break;
        case 81:
          offset = 234;
          break;
        case 82:
          offset = 57;
          break;
        case 83:
          offset = 249;
          break;
        case 84:
          offset = 4;
          break;
        case 85:
          offset = 109;
          break;
        case 86:
          offset = 149;
          break;
        case 87:
          offset = 17;
          break;
        case 88:
          offset = 214;
          break;
        case 89:
          offset = 136;
          break;
        case 90:
          offset = 178;
          break;
        case 91:
          offset = 3;
          break;
        case 92:
          offset = 248;
          break;
        case 93:
          offset = 104;
          break;
        case 94:
          offset = 101;
          break;
        case 95:
          offset = 42;
          break;
        case 96:
          offset = 59;
          break;
        case 97:
          offset = 218;
          break;
        case 98:
          offset = 153;
          break;
        case 99:
          offset = 122;
          break;
        case 100:
          offset = 245;
          break;
        case 101:
          offset = 182;
          break;
        case 102:
          offset = 160;
          break;
        case 103:
          offset = 220;
          break;
        case 104:
          offset = 124;
          break;
        case 105:
          offset = 150;
          break;
        case 106:
          offset = 200;
          break;
        case 107:
          offset = 251;
          break;
        case 108:
          offset = 175;
          break;
        case 109:
          offset = 91;
          break;
        case 110:
          offset = 51;
          break;
        case 111:
          offset = 15;
          break;
        case 112:
          offset = 141;
          break;
        case 113:
          offset = 183;
          break;
        case 114:
          offset = 190;
          break;
        case 115:
          offset = 225;
          break;
        case 116:
          offset = 129;
          break;
        case 117:
          offset = 99;
          break;
        case 118:
          offset = 189;
          break;
        case 119:
          offset = 199;
          break;
        case 120:
          offset = 181;
          break;
        case 121:
          offset = 46;
          break;
        case 122:
          offset = 222;
          break;
        case 123:
          offset = 68;
          break;
        case 124:
          offset = 7;
          break;
        case 125:
          offset = 208;
          break;
        case 126:
          offset = 47;
          break;
        case 127:
          offset = 156;
          break;
        case 128:
          offset = 92;
          break;
        case 129:
          offset = 69;
          break;
        case 130:
          offset = 5;
          break;
        case 131:
          offset = 82;
          break;
        case 132:
          offset = 155;
          break;
        case 133:
          offset = 193;
          break;
        case 134:
          offset = 8;
          break;
        case 135:
          offset = 54;
          break;
        case 136:
          offset = 143;
          break;
        case 137:
          offset = 132;
          break;
        case 138:
          offset = 93;
          break;
        case 139:
          offset = 113;
          break;
        case 140:
          offset = 238;
          break;
        case 141:
          offset = 210;
          break;
        case 142:
          offset = 25;
          break;
        case 143:
          offset = 145;
          break;
        case 144:
          offset = 252;
          break;
        case 145:
          offset = 158;
          break;
        case 146:
          offset = 188;
          break;
        case 147:
          offset = 195;
          break;
        case 148:
          offset = 10;
          break;
        case 149:
          offset = 84;
          break;
        case 150:
          offset = 30;
          break;
        case 151:
          offset = 116;
          break;
        case 152:
          offset = 14;
          break;
        case 153:
          offset = 78;
          break;
        case 154:
          offset = 60;
          break;
        case 155:
          offset = 11;
          break;
        case 156:
          offset = 212;
          break;
        case 157:
          offset = 139;
          break;
        case 158:
          offset = 76;
          break;
        case 159:
          offset = 211;
          break;
        case 160:
          offset = 26;
          break;
        case 161:
          offset = 55;
          break;
        case 162:
          offset = 62;
          break;
        case 163:
          offset = 85;
          break;
        case 164:
          offset = 20;
          break;
        case 165:
          offset = 29;
          break;
        case 166:
          offset = 33;
          break;
        case 167:
          offset = 164;
          break;
        case 168:
          offset = 98;
          break;
        case 169:
          offset = 246;
          break;
        case 170:
          offset = 213;
          break;
        case 171:
          offset = 102;
          break;
        case 172:
          offset = 74;
          break;
        case 173:
          offset = 167;
          break;
        case 174:
          offset = 0;
          break;
        case 175:
          offset = 79;
          break;
        case 176:
          offset = 38;
          break;
        case 177:
          offset = 23;
          break;
        case 178:
          offset = 115;
          break;
        case 179:
          offset = 127;
          break;
        case 180:
          offset = 39;
          break;
        case 181:
          offset = 61;
          break;
        case 182:
          offset = 232;
          break;
        case 183:
          offset = 16;
          break;
        case 184:
          offset = 174;
          break;
        case 185:
          offset = 32;
          break;
        case 186:
          offset = 201;
          break;
        case 187:
          offset = 40;
          break;
        case 188:
          offset = 81;
          break;
        case 189:
          offset = 87;
          break;
        case 190:
          offset = 45;
          break;
        case 191:
          offset = 170;
          break;
        case 192:
          offset = 191;
          break;
        case 193:
          offset = 100;
          break;
        case 194:
          offset = 86;
          break;
        case 195:
          offset = 53;
          break;
        case 196:
          offset = 27;
          break;
        case 197:
          offset = 171;
          break;
        case 198:
          offset = 192;
          break;
        case 199:
          offset = 96;
          break;
        case 200:
          offset = 65;
          break;
        case 201:
          offset = 203;
          break;
        case 202:
          offset = 22;
          break;
        case 203:
          offset = 166;
          break;
        case 204:
          offset = 105;
          break;
        case 205:
          offset = 90;
          break;
        case 206:
          offset = 70;
          break;
        case 207:
          offset = 227;
          break;
        case 208:
          offset = 255;
          break;
        case 209:
          offset = 121;
          break;
        case 210:
          offset = 125;
          break;
        case 211:
          offset = 56;
          break;
        case 212:
          offset = 231;
          break;
        case 213:
          offset = 114;
          break;
        case 214:
          offset = 80;
          break;
        case 215:
          offset = 24;
          break;
        case 216:
          offset = 13;
          break;
        case 217:
          offset = 207;
          break;
        case 218:
          offset = 169;
          break;
        case 219:
          offset = 198;
          break;
        case 220:
          offset = 131;
          break;
        case 221:
          offset = 162;
          break;
        case 222:
          offset = 67;
          break;
        case 223:
          offset = 147;
          break;
        case 224:
          offset = 58;
          break;
        case 225:
          offset = 66;
          break;
        case 226:
          offset = 6;
          break;
        case 227:
          offset = 146;
          break;
        case 228:
          offset = 216;
          break;
        case 229:
          offset = 19;
          break;
        case 230:
          offset = 194;
          break;
        case 231:
          offset = 71;
          break;
        case 232:
          offset = 138;
          break;
        case 233:
          offset = 151;
          break;
        case 234:
          offset = 72;
          break;
        case 235:
          offset = 1;
          break;
        case 236:
          offset = 103;
          break;
        case 237:
          offset = 205;
          break;
        case 238:
          offset = 168;
          break;
        case 239:
          offset = 179;
          break;
        case 240:
          offset = 64;
          break;
        case 241:
          offset = 2;
          break;
        case 242:
          offset = 159;
          break;
        case 243:
          offset = 244;
          break;
        case 244:
          offset = 108;
          break;
        case 245:
          offset = 254;
          break;
        case 246:
          offset = 77;
          break;
        case 247:
          offset = 128;
          break;
        case 248:
          offset = 140;
          break;
        case 249:
          offset = 107;
          break;
        case 250:
          offset = 134;
          break;
        case 251:
          offset = 186;
          break;
        case 252:
          offset = 35;
          break;
        case 253:
          offset = 217;
          break;
        case 254:
          offset = 154;
          break;
        default:
          offset = 44;
          break;
      }
      // The mask and key arguments are XORed into one value, whose low two bytes seed the two
      // decoding keys.
      int mixed = mask ^ key;
      // The even-position key is the low byte minus the offset, wrapped into 0 to 255. A low byte
      // of 10 with offset 44 gives -34, which becomes 222.
      int evenKey = (mixed & 0xff) - offset;
      if (evenKey < 0) {
        evenKey += 256;
      }
      // The odd-position key is the second byte minus the same offset, wrapped the same way.
      int oddKey = ((mixed & 0xffff) >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions are decoded with separate keys, so each key depends only on the
      // chars already decoded at its own parity.
      for (int position = 0; position < chars.length; position++) {
        char current = chars[position];
        if (position % 2 == 0) {
          chars[position] = (char) (current ^ evenKey);
          // Rotates the 8-bit key right by 3 and XORs in the decoded char. For example, 222
          // (11011110) rotates to 219 (11011011) before the XOR.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        } else {
          chars[position] = (char) (current ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }
      // Caches the interned result, so each index is decoded at most once once its slot is filled.
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  // Rethrows any throwable without declaring it.
  private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
    // Java infers E as RuntimeException at call sites, so callers need no throws clause. The cast
    // is erased, so the original throwable propagates unchanged.
    throw (E) thrown;
  }
}
