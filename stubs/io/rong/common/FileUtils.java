// Stand-in for the RongCloud IM SDK (not served by any registry): only the members this app calls.
package io.rong.common;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    /** The bytes of a file uri (or plain path); null when it cannot be read. */
    public static byte[] getByteFromUri(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(uri.getPath())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            RLog.e("FileUtils", "getByteFromUri " + e.getMessage());
            return null;
        }
    }
}
