/*
 * Keeps one set of preferences in two copies: app-private SharedPreferences and a PrefsStore in a
 * folder on external storage. The constructor reads the storage state, opens both copies, and
 * overwrites one whole copy with the other, picking the winner by timestamp ("t", or "t2" when
 * useAltTimestamp is set). putString and remove stage each change in both editors, which
 * prepareEditors creates on first use. Nothing is written until commit, which stamps "t", commits,
 * and reopens the copies. getString reads the internal copy first and falls back to the external
 * one.
 */
package com.ta.utdid2.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.common.util.StringUtil;

import java.io.File;
import java.util.Map.Entry;

public class DualPreferences {
  private Context mContext = null;

  private String prefsName = "";
  private String folderName = "";
  private boolean preferInternal = false;

  private boolean externalReadable = false;
  private boolean externalWritable = false;

  private SharedPreferences internalPrefs = null;
  private PrefsStore externalPrefs = null;
  /**
   * Once created, this editor is reused for every later put and remove, because commit never
   * clears it.
   */
  private SharedPreferences.Editor internalEditor = null;
  private PrefsStore.StoreEditor externalEditor = null;
  private FileStore externalStore = null;
  /**
   * When set, the copies are matched by "t2" instead of "t", and commit stops writing "t".
   */
  private boolean useAltTimestamp = false;

  public DualPreferences(Context context, String folderName, String prefsName,
      boolean preferInternal, boolean useAltTimestamp) {
    long internalTime = 0L;
    long externalTime = 0L;

    this.preferInternal = preferInternal;
    this.useAltTimestamp = useAltTimestamp;

    this.prefsName = prefsName;
    this.folderName = folderName;
    this.mContext = context;
    if (this.mContext != null) {
      this.internalPrefs = this.mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      // A missing "t" reads as 0, so a fresh internal copy always counts as oldest in the
      // comparison below.
      internalTime = this.internalPrefs.getLong("t", 0L);
    }

    String externalStatus = null;
    try {
      externalStatus = Environment.getExternalStorageState();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // A null state, which happens when getExternalStorageState threw, is handled as if no storage
    // were present.
    if (!StringUtil.isEmpty(externalStatus)) {
      if (externalStatus.equals(Environment.MEDIA_MOUNTED)) {
        this.externalWritable = true;
        this.externalReadable = true;
      } else if (externalStatus.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
        this.externalReadable = true;
        this.externalWritable = false;
      } else {
        this.externalWritable = false;
        this.externalReadable = false;
      }
    } else {
      this.externalWritable = false;
      this.externalReadable = false;
    }

    // external storage is available and a folder name was given
    if ((this.externalReadable || this.externalWritable) && this.mContext != null
        && !StringUtil.isEmpty(folderName)) {
      // openExternalStore also assigns this.externalStore, and it returns null when there is no
      // storage root.
      this.externalStore = openExternalStore(folderName);
      if (this.externalStore != null) {
        try {
          this.externalPrefs = this.externalStore.openPrefs(prefsName, 0);
          externalTime = this.externalPrefs.getLong("t", 0L);

          // The copy with the larger "t" replaces the other wholesale; for example, internal
          // t=2000 and external t=1500 clears the external copy and refills it from internal.
          // After each copy the target is fetched again so the field reflects the new contents.
          if (!useAltTimestamp) {
            if (internalTime > externalTime) {
              copyToStore(this.internalPrefs, this.externalPrefs);
              this.externalPrefs = this.externalStore.openPrefs(prefsName, 0);
            } else if (internalTime < externalTime) {
              copyToPrefs(this.externalPrefs, this.internalPrefs);
              this.internalPrefs = this.mContext.getSharedPreferences(prefsName,
                  Context.MODE_PRIVATE);
            } else if (internalTime == externalTime) {
              // equal timestamps: the internal copy wins
              copyToStore(this.internalPrefs, this.externalPrefs);
              this.externalPrefs = this.externalStore.openPrefs(prefsName, 0);
            }
          } else {
            // From here internalTime and externalTime hold "t2" values, and the stamping check
            // below uses them. The smaller nonzero "t2" wins: internal 1000 against external 3000
            // copies internal over external. A zero side is filled from the other side, and two
            // zeros reach the equal branch.
            internalTime = this.internalPrefs.getLong("t2", 0L);
            externalTime = this.externalPrefs.getLong("t2", 0L);
            if (internalTime < externalTime && internalTime > 0L) {
              copyToStore(this.internalPrefs, this.externalPrefs);
              this.externalPrefs = this.externalStore.openPrefs(prefsName, 0);
            } else if (internalTime > externalTime && externalTime > 0L) {
              copyToPrefs(this.externalPrefs, this.internalPrefs);
              this.internalPrefs = this.mContext.getSharedPreferences(prefsName,
                  Context.MODE_PRIVATE);
            } else if (internalTime == 0L && externalTime > 0L) {
              copyToPrefs(this.externalPrefs, this.internalPrefs);
              this.internalPrefs = this.mContext.getSharedPreferences(prefsName,
                  Context.MODE_PRIVATE);
            } else if (externalTime == 0L && internalTime > 0L) {
              copyToStore(this.internalPrefs, this.externalPrefs);
              this.externalPrefs = this.externalStore.openPrefs(prefsName, 0);
            } else if (internalTime == externalTime) { 
              // equal timestamps: the internal copy wins
              copyToStore(this.internalPrefs, this.externalPrefs);
              this.externalPrefs = this.externalStore.openPrefs(prefsName, 0);
            }
          }
        } catch (Exception ignored) {
        }
      }
    }

    // If there is no external copy, externalTime stays 0; so with internal t=2000 in the default
    // mode the times differ and "t2" is set to now on every construction. In alt mode "t2" is
    // written only when both sides read 0, so a "t2" value, once set, stays.
    if ((internalTime != externalTime) || ((internalTime == 0L) && (externalTime == 0L))) {
      long now = System.currentTimeMillis();
      if ((!this.useAltTimestamp)
          || ((this.useAltTimestamp) && (internalTime == 0) && (externalTime == 0))) {
        SharedPreferences.Editor editor = null;
        PrefsStore.StoreEditor storeEditor = null;

        if (this.internalPrefs != null) {
          editor = this.internalPrefs.edit();
          editor.putLong("t2", now);
          editor.commit();
        }
        try {
          if (this.externalPrefs != null) {
            // A failure here is swallowed, so the internal "t2" written above stays in place.
            storeEditor = this.externalPrefs.edit();
            storeEditor.putLong("t2", now);
            storeEditor.commit();
          }
        } catch (Exception ignored) {
        }
      }
    }
  }

  /**
   * Returns null and leaves the field unchanged when getExternalDir finds no storage root.
   */
  private FileStore openExternalStore(String folder) {
    FileStore fileStore = null;
    File folderFile = getExternalDir(folder);
    if (folderFile != null) {
      this.externalStore = new FileStore(folderFile.getAbsolutePath());
      fileStore = this.externalStore;
    }
    return fileStore;
  }

  /**
   * Builds the path <storage root>/<folder> and creates any missing directories; the File is
   * returned whether or not mkdirs succeeded.
   */
  private File getExternalDir(String folder) {
    File folderFile = null;
    File storageRoot = Environment.getExternalStorageDirectory();
    if (storageRoot != null) {
      folderFile = new File(String.format("%s%s%s",
          storageRoot.getAbsolutePath(), File.separator, folder));
      if (!folderFile.exists()) {
        folderFile.mkdirs();
      }
    }
    return folderFile;
  }

  /**
   * Clears the target and then copies every entry whose value is a String, Integer, Long, Float or
   * Boolean; any other value type is dropped. The "t" and "t2" keys are copied too, so the target
   * ends with the source's timestamps.
   */
  private void copyToStore(SharedPreferences source,
      PrefsStore target) {
    if ((source != null) && (target != null)) {
      PrefsStore.StoreEditor storeEditor = target.edit();
      if (storeEditor != null) {
        storeEditor.clear();
        for (Entry<String, ?> entry : source.getAll().entrySet()) {
          String key = entry.getKey();
          Object value = entry.getValue();
          if ((value instanceof String)) {
            storeEditor.putString(key, (String) value);
          } else if ((value instanceof Integer)) {
            storeEditor.putInt(key, ((Integer) value).intValue());
          } else if ((value instanceof Long)) {
            storeEditor.putLong(key, ((Long) value).longValue());
          } else if ((value instanceof Float)) {
            storeEditor.putFloat(key, ((Float) value).floatValue());
          } else if ((value instanceof Boolean)) {
            storeEditor.putBoolean(key, ((Boolean) value).booleanValue());
          }
        }
        storeEditor.commit();
      }
    }
  }

  /**
   * Same as copyToStore in the other direction: clear the SharedPreferences, then copy entries of
   * the five supported types.
   */
  private void copyToPrefs(PrefsStore source,
      SharedPreferences target) {
    SharedPreferences.Editor editor = null;
    if ((source != null) && (target != null)) {
      editor = target.edit();
      if (editor != null) {
        editor.clear();
        for (Entry<String, ?> entry : source.getAll().entrySet()) {
          String key = entry.getKey();
          Object value = entry.getValue();
          if ((value instanceof String)) {
            editor.putString(key, (String) value);
          } else if ((value instanceof Integer)) {
            editor.putInt(key, ((Integer) value).intValue());
          } else if ((value instanceof Long)) {
            editor.putLong(key, ((Long) value).longValue());
          } else if ((value instanceof Float)) {
            editor.putFloat(key, ((Float) value).floatValue());
          } else if ((value instanceof Boolean)) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
          }
        }
        editor.commit();
      }
    }
  }

  /**
   * If the external store reports it is not in sync, a full commit() runs, which also commits any
   * staged internal edits and stamps "t". The return value is the sync state read before that
   * commit, and false when there is no external copy.
   */
  private boolean flushExternal() {
    boolean isSyncComplete = false;
    if (this.externalPrefs != null) {
      isSyncComplete = this.externalPrefs.isSyncComplete();
      if (!isSyncComplete)
        commit();
    }
    return isSyncComplete;
  }

  private void prepareEditors() {
    if ((this.internalEditor == null) && (this.internalPrefs != null)) {
      this.internalEditor = this.internalPrefs.edit();
    }
    // An external editor is made only when the medium was writable at construction, so in
    // read-only mode changes go to the internal copy alone.
    if ((this.externalWritable) && (this.externalEditor == null)
        && (this.externalPrefs != null)) {
      this.externalEditor = this.externalPrefs.edit();
    }
    flushExternal();
  }

  public void putString(String key, String value) {
    // "t" holds the commit timestamp, so callers cannot set or remove it, and empty keys are
    // ignored.
    if ((StringUtil.isEmpty(key)) || (key.equals("t"))) {
      return;
    }
    // The change is only staged; it reaches storage when commit runs, which prepareEditors itself
    // may trigger through flushExternal.
    prepareEditors();
    if (this.internalEditor != null) {
      this.internalEditor.putString(key, value);
    }
    if (this.externalEditor != null) {
      this.externalEditor.putString(key, value);
    }
  }

  public void remove(String key) {
    if ((StringUtil.isEmpty(key)) || (key.equals("t"))) {
      return;
    }
    prepareEditors();
    if (this.internalEditor != null) {
      this.internalEditor.remove(key);
    }
    if (this.externalEditor != null) {
      this.externalEditor.remove(key);
    }
  }
 
  /**
   * An empty internal value counts as missing; for example, internal "" and external "abc" returns
   * "abc". If neither copy has the key, the result is "".
   */
  public String getString(String key) {
    flushExternal();
    String str = "";
    if (this.internalPrefs != null) {
      str = this.internalPrefs.getString(key, "");
      if (!StringUtil.isEmpty(str)) {
        return str;
      }
    }
    if (this.externalPrefs != null) {
      str = this.externalPrefs.getString(key, "");
    } else {
      str = "";
    }
    return str;
  }
  
  /**
   * Returns false if any editor commit fails. "t" is stamped on both sides only when
   * useAltTimestamp is off.
   */
  public boolean commit() {
    boolean isEditCommited = true;
    long now = System.currentTimeMillis();
    if (this.internalEditor != null) {
      if ((!this.useAltTimestamp) && (this.internalPrefs != null)) {
        this.internalEditor.putLong("t", now);
      }
      if (!this.internalEditor.commit()) {
        isEditCommited = false;
      }
    }
    // Both sides get the same now, so at the next construction "t" is equal on both sides and the
    // internal copy wins.
    if ((this.externalEditor != null) && (!this.useAltTimestamp)) {
      this.externalEditor.putLong("t", now);
    }
    // The internal preferences are fetched again so that later reads see the committed state.
    if ((this.internalPrefs != null) && (this.mContext != null)) {
      this.internalPrefs = this.mContext.getSharedPreferences(this.prefsName,
          Context.MODE_PRIVATE);
    }

    String externalStatus = null;
    try {
      externalStatus = Environment.getExternalStorageState();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    if (!StringUtil.isEmpty(externalStatus)) {
      if (externalStatus.equals(Environment.MEDIA_MOUNTED)) {
        // Storage that was not open at construction is opened here. In the default mode internal
        // replaces external; in alt mode external replaces internal. No external edits can be
        // pending at this point, because the editor needs an open store.
        if (this.externalPrefs == null) {
          FileStore fileStore = openExternalStore(this.folderName);
          if (fileStore != null) {
            this.externalPrefs = fileStore.openPrefs(this.prefsName,
                0);
            if (!this.useAltTimestamp) {
              copyToStore(this.internalPrefs,
                  this.externalPrefs);
            } else {
              copyToPrefs(this.externalPrefs,
                  this.internalPrefs);
            }
            this.externalEditor = this.externalPrefs.edit();
          }
        } else if ((this.externalEditor != null)
            && (!this.externalEditor.commit())) {
          isEditCommited = false;
        }
      }

      // The external copy is reopened after the commit, and only when externalStore exists; errors
      // during the reopen are ignored.
      if ((externalStatus.equals(Environment.MEDIA_MOUNTED))
          || ((externalStatus.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
              && (this.externalPrefs != null)))
        try {
          if (this.externalStore != null)
            this.externalPrefs = this.externalStore
                .openPrefs(this.prefsName, 0);
        } catch (Exception ignored) {
        }
    }
    return isEditCommited;
  }
}
