// Stand-in for the support library's FileProvider (served only as an AAR): getUriForFile maps a
// file to a content URI of the given authority, as the library does for a <root-path name="root">
// entry: content://<authority>/root/<canonical path of the file>.
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath("/root" + Uri.encode(path, "/")).build();
    }
}
