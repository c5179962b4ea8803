/*
 * Mirrors an asset tree into the app's files directory by recursing through AssetManager: a path
 * that lists entries becomes a directory whose entries are visited, and any other path is opened
 * and streamed into a file. Files already present with equal size are skipped, so repeat calls are
 * cheap; the first IOException stops the walk and leaves whatever was copied so far.
 */
package com.tencent.tar.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies asset folders to real files, because the tracking engine reads its data by file path.
 */
public class AssetHelper {
  private static final String TAG = AssetHelper.class.getSimpleName();

  private final AssetManager mAssets;

  public AssetHelper(AssetManager assets) {
    mAssets = assets;
  }

  /**
   * Where cacheAssetFolder puts the given asset folder: a folder of that name in the app's files
   * directory.
   */
  public static File cachedFolder(Context context, String assetFolder) {
    return new File(context.getFilesDir(), assetFolder);
  }

  /**
   * Copies assetFolder and everything below it to cachedFolder(context, assetFolder). Files that
   * already exist with the same size are left alone. A missing asset folder copies nothing; errors
   * are logged, not thrown.
   */
  public void cacheAssetFolder(Context context, String assetFolder) {
    try {
      copy(assetFolder, cachedFolder(context, assetFolder));
    } catch (IOException e) {
      Log.e(TAG, "Failed to cache asset folder " + assetFolder, e);
    }
  }

  private void copy(String assetPath, File target) throws IOException {
    String[] children = mAssets.list(assetPath);
    // An empty asset folder lists no entries, reaches open() below, fails there and so creates
    // nothing.
    if (children != null && children.length > 0) {
      // A folder: list() only returns entries for folders.
      if (!target.isDirectory() && !target.mkdirs()) {
        throw new IOException("Cannot create " + target);
      }
      for (String child : children) {
        // Asset paths are always joined with '/', whatever the file system separator.
        copy(assetPath + "/" + child, new File(target, child));
      }
      return;
    }
    InputStream in;
    try {
      in = mAssets.open(assetPath);
    } catch (IOException e) {
      // Neither a folder with entries nor a file: nothing to copy.
      return;
    }
    try {
      // available() is taken as the asset's full size; a changed asset with the same byte count is
      // not copied again.
      long size = in.available();
      if (target.isFile() && target.length() == size) {
        return;
      }
      File parent = target.getParentFile();
      if (parent != null && !parent.isDirectory()) {
        // The mkdirs result is not checked; if it fails, FileOutputStream throws.
        parent.mkdirs();
      }
      OutputStream out = new FileOutputStream(target);
      try {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
          out.write(buffer, 0, read);
        }
      } finally {
        // The nested finally blocks close both streams even when a read or write throws.
        out.close();
      }
    } finally {
      in.close();
    }
  }
}
