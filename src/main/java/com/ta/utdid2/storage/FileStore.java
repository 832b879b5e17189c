package com.ta.utdid2.storage;

import java.io.File;

/**
 * A folder whose files each hold one PrefsStore, named by the store.
 */
public class FileStore {
  private final File folder;

  public FileStore(String folderPath) {
    this.folder = new File(folderPath);
  }

  /**
   * The mode is accepted as for Context.getSharedPreferences and not used.
   */
  public PrefsStore openPrefs(String name, int mode) {
    return new PrefsStore(new File(this.folder, name));
  }
}
