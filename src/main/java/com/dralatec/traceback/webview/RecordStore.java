/*
 * Persists Record objects as JSON strings in a KeevaStore, under keys made of the store prefix
 * plus the record id, and loads them back. Load, save and remove are each posted to one
 * HandlerThread that the constructor starts, so those backend calls run in posting order off the
 * caller's thread. RecordCallback and the done runnable are then handed to the UI thread through
 * MainThread2. Static counters stepped modulo 128 are shared by all instances, and decode reads
 * seq to pick how it transforms each char.
 */
package com.dralatec.traceback.webview;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.integrations.millennial.CharShuffle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class RecordStore {

  static int seq = 0;
  static int tick = 1;
  /**
   * Key for decode, used both by CharShuffle.shuffleChars and in the per-char mixing.
   */
  private static long cipherKey = 412670639218433275L;

  // state of the string decoder used while loading records
  private static int loadSeq = 0;
  private static int loadTick = 1;
  /**
   * Subtracted from every char in loadDecode after that call's offset is added.
   */
  private static int loadShift = 91;

  // state of the string decoder used while saving records
  private static int saveSeq = 0;
  private static int saveTick = 1;
  /**
   * Key saveDecode passes to CharShuffle.shuffleChars and mixes into each char.
   */
  private static long saveKey = 17114543904467092L;

  private Handler handler;

  private boolean closed;
  String tag;
  String prefix;
  /**
   * Set to 10000 by the constructor; saveRecord compares with <=, so a save still happens when the
   * count equals the limit.
   */
  int maxSize;
  KeevaStore backend;

  public RecordStore(String moduleName, String prefix, KeevaStore backend) {
    this.closed = false;
    this.tag = "";
    this.prefix = "";
    this.maxSize = 0;
    this.prefix = prefix;
    this.maxSize = 10000;
    this.tag = moduleName;
    this.backend = backend;
    // The thread must be started before getLooper, which waits until the thread's looper exists.
    HandlerThread thread = new HandlerThread(decode("").intern());
    thread.start();
    this.handler = new Handler(thread.getLooper());
  }

  /**
   * These static helpers take the store explicitly so the anonymous runnables can reach its fields
   * through RecordStore.this.
   */
  static KeevaStore getBackend(RecordStore store) {
    int next = tick + 109;
    seq = next % 128;
    KeevaStore result;
    if (next % 2 != 0) {
      result = store.backend;
      ((RecordStore) null).superHashCode();
    } else {
      result = store.backend;
    }
    next = tick + 27;
    seq = next % 128;
    if (next % 2 != 0) {
      int a = 84 / 0;
    }
    return result;
  }

  static int getMaxSize(RecordStore store) {
    int next = seq + 21;
    tick = next % 128;
    int result;
    if (next % 2 == 0) {
      result = store.maxSize;
      int length = ((Object[]) null).length;
    } else {
      result = store.maxSize;
    }
    next = seq + 21;
    tick = next % 128;
    if (next % 2 == 0) {
    }
    return result;
  }

  /**
   * The given object becomes the payload of a new Record with a random id; its contents are not
   * inspected here.
   */
  public static Record fromJson(JSONObject json) {
    Record record = new Record(json);
    int next = tick + 7;
    seq = next % 128;
    if (next % 2 != 0) {
      int a = 89 / 0;
    } else {
    }
    return record;
  }

  /**
   * Reads at most limit raw values under the prefixed decoded key (matching is up to the backend),
   * then parses each into a data object and an id, marking it persisted. An entry that fails to
   * parse is logged with its raw text and skipped, so one bad entry does not drop the rest.
   */
  public final void loadRecords(final int limit, final RecordCallback callback) {
    this.handler.post(new SafeRunnable() {
      @Override
      public final void safeRun() {
        final List records = new ArrayList();
        for (String raw : getBackend(RecordStore.this).getNonEncryptedMapLimited(
            prefixed(RecordStore.this, loadDecode("", 1, 1, false, 133).intern()), limit).values()) {
          try {
            JSONObject json = new JSONObject(raw);
            records.add(new Record(json.getJSONObject(loadDecode("", 8, 6, false, 195).intern()), true,
                json.getString(loadDecode("", 4, 3, false, 200).intern())));
          } catch (Exception e) {
            LogUtils.LogError(logTag(RecordStore.this), loadDecode("", 44, 14, true, 182).intern() + raw);
            continue;
          }

          int next = loadSeq + 3;
          loadTick = next % 128;
          if (next % 2 == 0) {
          } else {
          }
        }

        // The list goes to the UI thread only after the loop ends, and the background thread no
        // longer touches it.
        MainThread2.runOnUiThread(new SafeRunnable() {
          @Override
          public final void safeRun() {
            callback.onLoaded(records);
          }
        });
      }

      @Override
      public final void onThrowableCaught(Throwable e) {
        super.onThrowableCaught(e);
        // When SafeRunnable reports a throwable, for instance from the backend, the callback still
        // receives an empty list instead of never firing.
        MainThread2.runOnUiThread(new SafeRunnable() {
          @Override
          public final void safeRun() {
            callback.onLoaded(new ArrayList());
          }
        });
        int next = loadSeq + 37;
        loadTick = next % 128;
        if (next % 2 == 0) {
          int length = ((Object[]) null).length;
        } else {
        }

      }
    });
    int next = tick + 29;
    seq = next % 128;
    if (next % 2 != 0) {
      int a = 94 / 0;
    } else {
    }
  }

  public final int count() {
    // Unlike load, save and remove, this count runs synchronously on the caller's thread.
    int result = this.backend.countNonEncrypted(this.prefix + decode("").intern());
    int next = tick + 5;
    seq = next % 128;
    if (next % 2 != 0) {
    }

    return result;
  }

  public final void saveRecord(final Record record, final Runnable done) {
    this.handler.post(new SafeRunnable() {
      @Override
      public final void safeRun() {
        // only store while the stored records stay within the limit
        if (getBackend(RecordStore.this).countNonEncrypted(prefixed(RecordStore.this, saveDecode("").intern()))
            <= getMaxSize(RecordStore.this)) {
          int next = saveTick + 7;
          saveSeq = next % 128;
          if (next % 2 != 0) {
          }

          // The key is prefix plus id. An empty key is logged and done still goes to the UI
          // thread, so the caller is not left waiting.
          String key = keyFor(RecordStore.this, record);
          if (TextUtils.isEmpty(key)) {
            LogUtils.LogError(logTag(RecordStore.this), saveDecode("").intern());
            MainThread2.runOnUiThread(done);
            return;
          }

          String value;
          try {
            value = record.toJson().toString();
          } catch (JSONException e) {
            e.printStackTrace();
            return;
          }

          next = saveSeq + 73;
          saveTick = next % 128;
          if (next % 2 == 0) {
          }

          next = saveTick + 35;
          saveSeq = next % 128;
          if (next % 2 == 0) {
            // The serialized value is logged at debug level before it is written under the key.
            LogUtils.LogDebug(logTag(RecordStore.this), saveDecode("").intern(), value);
            getBackend(RecordStore.this).putNonEncryptedValue(key, value);
          } else {
            LogUtils.LogDebug(logTag(RecordStore.this), saveDecode("").intern(), value);
            getBackend(RecordStore.this).putNonEncryptedValue(key, value);
            ((RecordStore) null).superHashCode();
          }

        }

        // Reached both after a write and when the count is over the limit, so done runs whether or
        // not the record was stored.
        MainThread2.runOnUiThread(done);
      }
    });
    int next = seq + 79;
    tick = next % 128;
    if (next % 2 == 0) {
    }
  }

  /**
   * No completion callback is given. Because the work shares the handler thread, a remove posted
   * after a save of the same record runs after that save.
   */
  public final void removeRecord(final Record record) {
    this.handler.post(new SafeRunnable() {
      @Override
      public final void safeRun() {
        getBackend(RecordStore.this).removeNonEncryptedValue(keyFor(RecordStore.this, record));
      }
    });
    int next = seq + 123;
    tick = next % 128;
    if (next % 2 != 0) {
    } else {
      ((RecordStore) null).superHashCode();
    }

  }

  static String prefixed(RecordStore store, String key) {
    String result = store.prefix + key;
    int next = seq + 53;
    tick = next % 128;
    if (next % 2 == 0) {
    }
    return result;
  }

  static String logTag(RecordStore store) {
    String result = decode("").intern() + store.tag + decode("").intern();
    int next = seq + 7;
    tick = next % 128;
    if (next % 2 == 0) {
      ((RecordStore) null).superHashCode();
    }
    return result;
  }

  /**
   * For example, a prefix of "ev_" and an id of "1234" give the key "ev_1234", the same key
   * saveRecord writes and removeRecord deletes.
   */
  static String keyFor(RecordStore store, Record record) {
    String id = record.getId();
    String result = store.prefix + id;
    int next = tick + 65;
    seq = next % 128;
    if (next % 2 != 0) {
    }
    return result;
  }

  // decodes an obfuscated string constant
  static String decode(String s) {
    int next = tick + 9;
    seq = next % 128;
    char[] chars;
    if (next % 2 != 0) {
      int length = ((Object[]) null).length;
    }
    if (s != null) {
      chars = s.toCharArray();
    } else {
      chars = null;
    }
    char[] out = CharShuffle.shuffleChars(cipherKey, chars);
    int index = 4;
    while (index < out.length) {
      int step = seq + 43;
      tick = step % 128;
      if (step % 2 != 0) {
        out[index] = (char) (int) (out[index] ^ out[index % 4] ^ (index - 4) * cipherKey);
        index++;
      } else {
        out[index] = (char) (int) ((out[index] ^ out[index << 4]) + (index + 4 + cipherKey));
        index += 56;
      }
    }
    // The four mask chars are dropped, so the result is four chars shorter than the shuffled
    // array.
    return new String(out, 4, out.length - 4);
  }

  // decodes an obfuscated string constant used while loading records
  private static String loadDecode(String s, int length, int shift, boolean reverse, int offset) {
    char[] chars;
    if (s != null) {
      int next = loadTick + 87;
      loadSeq = next % 128;
      if (next % 2 != 0) {
        chars = s.toCharArray();
        ((RecordStore) null).superHashCode();
      } else {
        chars = s.toCharArray();
      }
    } else {
      chars = null;
    }
    char[] out = new char[length];
    for (int k = 0; k < length; k++) {
      int next = loadSeq + 17;
      loadTick = next % 128;
      if (next % 2 == 0) {
      }
      out[k] = (char) (chars[k] + offset);
      out[k] -= loadShift;
    }
    if (shift > 0) {
      int next = loadTick + 13;
      loadSeq = next % 128;
      if (next % 2 != 0) {
      }
      char[] copy = new char[length];
      System.arraycopy(out, 0, copy, 0, length);
      // Left rotation: the first shift chars move to the end, so "abcd" with shift 1 becomes
      // "bcda".
      System.arraycopy(copy, 0, out, length - shift, shift);
      System.arraycopy(copy, shift, out, 0, length - shift);
    }
    char[] result;
    if (reverse) {
      result = new char[length];
      for (int k = 0; k < length; k++) {
        result[k] = out[length - k - 1];
      }
    } else {
      result = out;
    }
    return new String(result);
  }

  // decodes an obfuscated string constant used while saving records
  private static String saveDecode(String s) {
    int next = saveTick + 19;
    saveSeq = next % 128;
    if (next % 2 != 0) {
    }
    char[] chars;
    if (s != null) {
      chars = s.toCharArray();
      int step = saveSeq + 113;
      saveTick = step % 128;
    } else {
      chars = null;
    }
    char[] out = CharShuffle.shuffleChars(saveKey, chars);
    int index = 4;
    while (index < out.length) {
      int step = saveTick + 37;
      saveSeq = step % 128;
      if (step % 2 != 0) {
      }
      int offset = index - 4;
      out[index] = (char) (int) (out[index] ^ out[index % 4] ^ offset * saveKey);
      index++;
    }
    return new String(out, 4, out.length - 4);
  }

  /**
   * Receives the records from loadRecords on the UI thread, or an empty list if loading failed.
   */
  public interface RecordCallback {
    void onLoaded(List<Record> records);
  }

  private int superHashCode() {
    return super.hashCode();
  }
}
