/*
 * Stand-in for the Dropbox SDK 1.x (see TokenPair): the file calls the app makes, on a store kept
 * in a folder of this machine. The folder is the system property "dropbox.store" (default
 * <java.io.tmpdir>/dropbox-store). Every write gives the file a new revision.
 */
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Serves each call from a folder on this machine instead of sending requests to Dropbox servers as
 * the SDK does, and root refuses every call until the session is linked; revisions live in a
 * .revisions properties file in that folder, which every write and delete reads again and saves.
 */
public class DropboxAPI<SESS_T extends AndroidAuthSession> {

    /** A file or folder of the store. */
    public static class Entry {
        public String path;
        public String rev;
        public boolean isDir;
        public List<Entry> contents = new ArrayList<Entry>();

        public String fileName() {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    private static final String REVISIONS = ".revisions";

    private final SESS_T mSession;

    public DropboxAPI(SESS_T session) {
        mSession = session;
    }

    private File root() throws DropboxException {
        if (!mSession.isLinked()) {
            throw new DropboxException("The session is not linked to an account");
        }
        File root = new File(System.getProperty("dropbox.store", System.getProperty("java.io.tmpdir") + "/dropbox-store"));
        root.mkdirs();
        return root;
    }

    private Properties revisions(File root) throws IOException {
        Properties revisions = new Properties();
        File file = new File(root, REVISIONS);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                revisions.load(in);
            }
        }
        return revisions;
    }

    private void saveRevisions(File root, Properties revisions) throws IOException {
        try (OutputStream out = new FileOutputStream(new File(root, REVISIONS))) {
            revisions.store(out, null);
        }
    }

    private Entry entry(File root, String path, Properties revisions) {
        Entry entry = new Entry();
        entry.path = path;
        entry.rev = revisions.getProperty(path);
        entry.isDir = new File(root, path).isDirectory();
        return entry;
    }

    /** Writes the file at path, replacing what is there, and gives it a new revision. */
    public synchronized Entry putFileOverwrite(String path, InputStream is) throws DropboxException {
        try {
            File root = root();
            File file = new File(root, path);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = is.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            Properties revisions = revisions(root);
            // A revision here is the hex of System.nanoTime, not a revision issued by the server.
            revisions.setProperty(path, Long.toHexString(System.nanoTime()));
            saveRevisions(root, revisions);
            return entry(root, path, revisions);
        } catch (IOException e) {
            throw new DropboxException(e);
        }
    }

    /** Copies the file at path into os. */
    public synchronized Entry getFile(String path, OutputStream os) throws DropboxException {
        try {
            File root = root();
            File file = new File(root, path);
            if (!file.isFile()) {
                throw new DropboxException("No file " + path);
            }
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    os.write(buffer, 0, read);
                }
            }
            return entry(root, path, revisions(root));
        } catch (IOException e) {
            throw new DropboxException(e);
        }
    }

    /** The folder at path with its files; a missing folder has none. */
    public synchronized Entry metadata(String path) throws DropboxException {
        try {
            File root = root();
            Properties revisions = revisions(root);
            Entry folder = entry(root, path, revisions);
            File[] files = new File(root, path).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                folder.contents.add(entry(root, path + "/" + files[i].getName(), revisions));
            }
            return folder;
        } catch (IOException e) {
            throw new DropboxException(e);
        }
    }

    public synchronized void delete(String path) throws DropboxException {
        try {
            File root = root();
            // File.delete fails on a folder that still holds files, so deleting such a folder
            // throws here, while Dropbox removes a folder together with its contents.
            if (!new File(root, path).delete()) {
                throw new DropboxException("No file " + path);
            }
            Properties revisions = revisions(root);
            revisions.remove(path);
            saveRevisions(root, revisions);
        } catch (IOException e) {
            throw new DropboxException(e);
        }
    }
}
