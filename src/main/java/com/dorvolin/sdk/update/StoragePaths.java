/*
 * Builds directory paths, each ending in a separator, for the loader's files in external storage
 * or the app's private storage. getLoaderDir picks the external-storage directory when its state
 * is MEDIA_MOUNTED and the private files directory otherwise. AppUpdater calls
 * getInternalLoaderDir directly.
 */
package com.dorvolin.sdk.update;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePaths
{
    /**
     * Leading and trailing separators let callers append names directly, as in filesDir +
     * loaderDir + "Update/".
     */
    public static final String loaderDir = File.separator + "SSWL_Loader" + File.separator;
    public static final String cacheDir = File.separator + "Cache" + File.separator;
    public static final String imageDir = File.separator + "Image" + File.separator;

    public static String getSdcardLoaderDir()
    {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + loaderDir;
    }

    public static String getLoaderDir(Context context)
    {
        if (isSdcardMounted())
            return getSdcardLoaderDir();
        else
            return getInternalLoaderDir(context);
    }

    public static String getInternalLoaderDir(Context context)
    {
        return context.getFilesDir().getAbsolutePath() + loaderDir;
    }

    public static boolean isSdcardMounted()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
