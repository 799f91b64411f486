// Stand-in for the support library's document folder (shrunk name android.support.v4.c.a; not served
// as a jar). It serves file: URIs through java.io.File.
package android.support.v4.c;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class a {

    private final File file;

    private a(File file) {
        this.file = file;
    }

    /** The folder that a tree URI names. */
    public static a b(Context context, Uri treeUri) {
        return new a(new File(treeUri.getPath()));
    }

    /** Exists. */
    public boolean f() {
        return file.exists();
    }

    /** Can be read. */
    public boolean d() {
        return file.canRead();
    }

    /** Can be written. */
    public boolean e() {
        return file.canWrite();
    }

    /** The children; none for a file or a missing folder. */
    public a[] g() {
        File[] files = file.listFiles();
        if (files == null) {
            return new a[0];
        }
        a[] children = new a[files.length];
        for (int i = 0; i < files.length; i++) {
            children[i] = new a(files[i]);
        }
        return children;
    }

    /** Creates a new empty file in this folder; null when it can't. */
    public a a(String mimeType, String displayName) {
        File child = new File(file, displayName);
        try {
            if (child.exists() || child.createNewFile()) {
                return new a(child);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Uri a() {
        return Uri.fromFile(file);
    }

    public Uri b() {
        return Uri.fromFile(file);
    }

    public boolean delete() {
        return file.delete();
    }
}
