// Stand-in for the support library's document folder (not served as a jar). It serves file: URIs
// through java.io.File.
package android.support.v4.provider;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class DocumentFile {

    private final File file;

    private DocumentFile(File file) {
        this.file = file;
    }

    public static DocumentFile fromTreeUri(Context context, Uri treeUri) {
        // Takes the URI's path as a file path, unlike the library, which resolves a content tree
        // URI through its document provider.
        return new DocumentFile(new File(treeUri.getPath()));
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean canRead() {
        return file.canRead();
    }

    public boolean canWrite() {
        return file.canWrite();
    }

    /** The children; none for a file or a missing folder. */
    public DocumentFile[] listFiles() {
        File[] files = file.listFiles();
        if (files == null) {
            return new DocumentFile[0];
        }
        DocumentFile[] children = new DocumentFile[files.length];
        for (int i = 0; i < files.length; i++) {
            children[i] = new DocumentFile(files[i]);
        }
        return children;
    }

    /** Creates a new empty file in this folder; null when it can't. */
    public DocumentFile createFile(String mimeType, String displayName) {
        File child = new File(file, displayName);
        try {
            // An existing file of that name is returned as it is and the MIME type is ignored. The
            // library instead asks the provider to create a new document.
            if (child.exists() || child.createNewFile()) {
                return new DocumentFile(child);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Uri getUri() {
        return Uri.fromFile(file);
    }

    public boolean delete() {
        return file.delete();
    }
}
