package com.ta.utdid2.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Keys and values kept in one properties file, each value prefixed with the first letter of its
 * type (S, I, L, F or B) so that it is read back as the type it was put as.
 */
public class PrefsStore {
  private final File file;
  private final Map<String, Object> values = new HashMap<String, Object>();
  private boolean written = true;

  PrefsStore(File file) {
    this.file = file;
    if (!file.exists()) {
      return;
    }
    Properties props = new Properties();
    try (InputStream in = new FileInputStream(file)) {
      props.load(in);
    } catch (IOException e) {
      e.printStackTrace();
    }
    for (String key : props.stringPropertyNames()) {
      String stored = props.getProperty(key);
      String value = stored.substring(1);
      switch (stored.charAt(0)) {
        case 'S': this.values.put(key, value); break;
        case 'I': this.values.put(key, Integer.valueOf(value)); break;
        case 'L': this.values.put(key, Long.valueOf(value)); break;
        case 'F': this.values.put(key, Float.valueOf(value)); break;
        case 'B': this.values.put(key, Boolean.valueOf(value)); break;
      }
    }
  }

  public String getString(String key, String defValue) {
    Object value = this.values.get(key);
    return value != null ? (String) value : defValue;
  }

  public long getLong(String key, long defValue) {
    Object value = this.values.get(key);
    return value != null ? (Long) value : defValue;
  }

  public Map<String, ?> getAll() {
    return new HashMap<String, Object>(this.values);
  }

  public StoreEditor edit() {
    return new StoreEditor();
  }

  /**
   * False when the last commit failed to write the file, or the file holding committed values is
   * gone.
   */
  public boolean isSyncComplete() {
    return this.written && (this.file.exists() || this.values.isEmpty());
  }

  /**
   * Collects changes until commit; a clear applies before the puts and removes made with it.
   */
  public class StoreEditor {
    private final Map<String, Object> changes = new HashMap<String, Object>();
    private boolean clearAll = false;

    public void putString(String key, String value) {
      this.changes.put(key, value);
    }

    public void putInt(String key, int value) {
      this.changes.put(key, value);
    }

    public void putLong(String key, long value) {
      this.changes.put(key, value);
    }

    public void putFloat(String key, float value) {
      this.changes.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
      this.changes.put(key, value);
    }

    public void remove(String key) {
      this.changes.put(key, null);
    }

    public void clear() {
      this.clearAll = true;
    }

    /**
     * Applies the changes and writes the whole store to its file; false when the write fails.
     */
    public boolean commit() {
      if (this.clearAll) {
        values.clear();
      }
      for (Map.Entry<String, Object> change : this.changes.entrySet()) {
        if (change.getValue() == null) {
          values.remove(change.getKey());
        } else {
          values.put(change.getKey(), change.getValue());
        }
      }
      this.changes.clear();
      this.clearAll = false;

      Properties props = new Properties();
      for (Map.Entry<String, Object> entry : values.entrySet()) {
        Object value = entry.getValue();
        props.setProperty(entry.getKey(), value.getClass().getSimpleName().charAt(0) + value.toString());
      }
      try (OutputStream out = new FileOutputStream(file)) {
        props.store(out, null);
        written = true;
      } catch (IOException e) {
        written = false;
      }
      return written;
    }
  }
}
