/*
 * Gives each installation a persistent random identifier. The first call writes a random UUID
 * string to a file in the app's private files directory, reads the file back and caches the text
 * in a static field. Later calls in the same process return the cached value without touching the
 * disk.
 */
package com.lansano.app.android.yakeaskdoc;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {

    private static final String INSTALLATION_FILE_NAME = "INSTALLATION";
    /**
     * Process-wide cache. It is null until the first successful call, and the synchronized getter
     * guards it.
     */
    private static String installationId = null;

    /**
     * Returns an application-unique ID for the current application installation.
     */
    public synchronized static String getInstallationId(Context context) {
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION_FILE_NAME);
            try {
                // A new UUID is made only when the file is missing, so the id stays the same
                // across restarts.
                if (!installation.exists()){                	
                    writeIdFile(installation);
                }                    
                // The id is read back from the file even right after it is written, so the cached
                // value is always the file's content.
                installationId = readIdFile(installation);
            } catch (Exception e) {
                // Any I/O failure is rethrown unchecked, so a caller such as MainActivity.onCreate
                // fails instead of getting a null id.
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }
    private static String readIdFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // The buffer is sized to the whole file. A UUID string is 36 ASCII characters, so it is
        // decoded back exactly under the default charset.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }
    private static void writeIdFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }
}
