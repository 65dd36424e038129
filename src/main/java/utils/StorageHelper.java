/*
 * Collects storage root paths into the static storagePaths array, which stays empty until
 * findStoragePaths runs.
 */
package utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.LinkedHashSet;

/** Finds the roots of the storage volumes this app can see (primary and removable). */
public class StorageHelper {
    public static String[] storagePaths = new String[0];

    public static void findStoragePaths(Context context) {
        LinkedHashSet<String> roots = new LinkedHashSet<>();
        roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null)
                continue;
            String path = dir.getAbsolutePath();
            // A path such as /storage/X/Android/data/pkg/files is cut back to /storage/X. A path
            // with no /Android/ after its first character is kept whole, and the set drops repeats
            // while keeping the order they were added in.
            int app = path.indexOf("/Android/");
            roots.add(app > 0 ? path.substring(0, app) : path);
        }
        storagePaths = roots.toArray(new String[0]);
    }
}
