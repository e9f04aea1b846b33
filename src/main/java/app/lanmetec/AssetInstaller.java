/*
 * Copies assets from the APK into the files directories, deciding per target whether an existing
 * copy is kept, replaced or backed up. The constructor reads the version record once and fixes
 * both the current and the recorded version and update time; isNewVersion and isAppUpdated only
 * compare these fixed values. copyAsset checks isNewVersion for each existing target, then either
 * recurses through copyFolder or streams one file through copyStream, extracting a .zip copy with
 * extract. Only copyExternalAssets calls recordVersion, so copyAssets alone leaves the record
 * unchanged and later runs still see the old state.
 */
package app.lanmetec;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Copies the application assets to the files directories. The version of the last install is
 * recorded in a small file in the private files directory: none recorded means a first install,
 * another major.minor means a new version, any other difference or a newer package update time
 * means an updated app. These states are read once, when the installer is created.
 */
public class AssetInstaller {

    /** Name of the file, in the private files directory, that records the installed version. */
    private static final String VERSION_FILE = "installed_version";

    public final Context context;
    public final AssetManager assets;
    /** Directory copyAssets writes to. */
    public String targetDir;
    /** A .zip asset is extracted beside its copy, which is then deleted. */
    public boolean unzipArchives = true;
    /** On a new version an existing target is deleted before the copy. */
    public boolean overwrite = true;
    /** On a new version an existing target that is not overwritten is renamed by backupFile. */
    public boolean keepBackup = false;
    /** No version was recorded yet. */
    public boolean firstInstall;
    private final String appVersion;
    /**
     * recordedVersion is null when the file is missing or its first line is empty;
     * recordedUpdateTime is 0 when the second line is missing or not a number.
     */
    private final String recordedVersion;
    private final long lastUpdateTime;
    private final long recordedUpdateTime;

    public AssetInstaller(Context context, String appVersion) throws IOException {
        this.context = context;
        this.assets = context.getAssets();
        this.appVersion = appVersion;
        // The private files directory is the default; targetDir can be reassigned before
        // copyAssets is called.
        this.targetDir = context.getFilesDir().getAbsolutePath();
        long updateTime = 0;
        try {
            updateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // unknown package: no update time
        }
        this.lastUpdateTime = updateTime;
        String version = null;
        long recordedTime = 0;
        BufferedReader reader = null;
        try {
            // first line: version name, second line: package update time
            reader = new BufferedReader(new FileReader(new File(context.getFilesDir(), VERSION_FILE)));
            version = reader.readLine();
            String time = reader.readLine();
            if (time != null) {
                try {
                    // trim lets a line ending in a space or a carriage return still parse; a bad
                    // number falls back to 0, which then counts as a changed update time unless
                    // lastUpdateTime is also 0.
                    recordedTime = Long.parseLong(time.trim());
                } catch (NumberFormatException e) {
                    recordedTime = 0;
                }
            }
        } catch (FileNotFoundException e) {
            version = null;
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        // An empty first line counts as no record, making this a first install.
        if (version != null && version.length() == 0) {
            version = null;
        }
        this.recordedVersion = version;
        this.recordedUpdateTime = recordedTime;
        this.firstInstall = version == null;
    }

    /**
     * The recorded version differs from this one in major.minor ("1.2.3" and "1.3.0").
     */
    public boolean isNewVersion() {
        // A first install is never a new version, so copyAsset keeps any target that already
        // exists.
        if (recordedVersion == null) {
            return false;
        }
        // Recorded "1.2.9" and app "1.2.10" both give "1.2", so this is false; "1.2.3" and "2.0"
        // give "1.2" and "2.0", so it is true.
        return !majorMinor(recordedVersion).equals(majorMinor(appVersion));
    }

    /**
     * Same major.minor as the recorded version, but another version name or a changed package
     * update time.
     */
    public boolean isAppUpdated() {
        // First install, new version and updated are exclusive, so at most one of these states
        // holds.
        if (recordedVersion == null || isNewVersion()) {
            return false;
        }
        // A reinstall of the same "1.2.3" with a newer package update time gives true here.
        return !recordedVersion.equals(appVersion) || recordedUpdateTime != lastUpdateTime;
    }

    /** "1.2.3" gives "1.2", "1" gives "1". */
    private static String majorMinor(String version) {
        // split takes a regex, hence the escaped dot; a version without dots yields one part,
        // which is returned whole, and "1.2.3-beta" gives "1.2".
        String[] parts = version.split("\\.");
        return parts.length < 2 ? parts[0] : parts[0] + "." + parts[1];
    }

    /**
     * Copies the named assets to targetDir.
     */
    public void copyAssets(String[] names) throws IOException {
        for (String name : names) {
            // An IOException stops the loop; names copied before it stay in place.
            copyAsset(name, targetDir);
        }
    }

    /**
     * Copies the named assets to the external files directory. A name that is an asset folder is
     * copied with all its content. The installed version is recorded afterwards.
     */
    public void copyExternalAssets(String[] names) throws IOException {
        String dir = context.getExternalFilesDir(null).getAbsolutePath();
        for (String name : names) {
            copyAsset(name, dir);
        }
        // The record is written only after every copy succeeded, so a failure leaves the old
        // record and the next run sees the same install state again.
        recordVersion();
    }

    /**
     * An existing target is kept unless this is a new version. Then it is deleted when overwrite
     * is set, renamed by backupFile when keepBackup is set, and otherwise kept.
     */
    private void copyAsset(String assetPath, String dir) throws IOException {
        // lastIndexOf gives -1 when there is no slash, so the +1 takes the whole name;
        // "data/disk.zip" gives "disk.zip".
        String fileName = assetPath.substring(assetPath.lastIndexOf("/") + 1);
        boolean extract = unzipArchives && fileName.endsWith(".zip");
        // For an archive the existence check uses the name without ".zip", so "disk.zip" is judged
        // by whether "disk" exists.
        String targetName = extract ? fileName.substring(0, fileName.lastIndexOf(".zip")) : fileName;
        File target = new File(dir, targetName);
        if (target.exists()) {
            // Outside a new version an existing target is left alone, even when the app was only
            // updated.
            if (!isNewVersion()) {
                return;
            }
            if (overwrite) {
                deleteTree(target);
            } else {
                if (!keepBackup) {
                    return;
                }
                // The old target is renamed to the backupFile name, so "disk" becomes "disk_old"
                // before the fresh copy is made.
                target.renameTo(backupFile(target));
            }
        }
        // The parent of target is dir itself, so this creates dir and any missing directories
        // above it.
        target.getParentFile().mkdirs();
        // AssetManager.list gives a folder's entries and an empty array for a plain file, so a
        // non-empty list marks a folder.
        String[] children = assets.list(assetPath);
        if (children != null && children.length > 0) {
            copyFolder(assetPath, target);
            return;
        }
        // The copy keeps the original name, so "disk.zip" lands in dir beside where "disk" will
        // appear once extracted.
        File copy = new File(dir, fileName);
        copyStream(assets.open(assetPath), new FileOutputStream(copy));
        if (extract) {
            // A null destination extracts next to the copy, into dir; the archive's own entry
            // paths decide what appears there.
            extract(copy.getAbsolutePath(), null, false);
            copy.delete();
        }
    }

    /** Copies an asset folder and everything below it into dir. */
    private void copyFolder(String assetPath, File dir) throws IOException {
        dir.mkdirs();
        // Each child gets the same folder test as copyAsset, so nested folders recurse and files
        // are streamed under their asset names.
        for (String child : assets.list(assetPath)) {
            String childPath = assetPath + "/" + child;
            String[] grandChildren = assets.list(childPath);
            if (grandChildren != null && grandChildren.length > 0) {
                copyFolder(childPath, new File(dir, child));
            } else {
                copyStream(assets.open(childPath), new FileOutputStream(new File(dir, child)));
            }
        }
    }

    /**
     * Depth first: children go before their directory, since File.delete fails on a non-empty
     * directory; for a plain file listFiles is null and only the file itself is deleted.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** Writes the version name and the package update time to VERSION_FILE. */
    private void recordVersion() throws IOException {
        // FileOutputStream truncates the file, so the record is replaced rather than appended; the
        // two lines are in the order the constructor reads them.
        PrintWriter pw = new PrintWriter(new FileOutputStream(new File(context.getFilesDir(), VERSION_FILE)));
        pw.println(appVersion);
        pw.println(lastUpdateTime);
        pw.close();
    }

    /**
     * Copies everything from in to out, then closes both.
     */
    public void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            // read may return fewer bytes than the buffer holds, so only the n bytes read are
            // written; -1 marks the end.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            // Both streams are closed even when the copy throws, so the caller hands over freshly
            // opened streams and does not reuse them.
            in.close();
            out.close();
        }
    }

    /**
     * The name a replaced file is kept under: "_old" before the extension, so "lbochs.bxrc"
     * becomes "lbochs_old.bxrc" and "bios" becomes "bios_old".
     */
    public File backupFile(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole, so ".config" becomes ".config_old";
        // "a.tar.gz" becomes "a.tar_old.gz".
        String backupName = dot > 0 ? name.substring(0, dot) + "_old" + name.substring(dot) : name + "_old";
        return new File(file.getParentFile(), backupName);
    }

    /**
     * Extracts a zip archive, keeping the entry paths.
     * @param zipPath the archive
     * @param destDir where to extract; null extracts beside the archive
     * @param deleteZip whether the archive is deleted afterwards
     */
    public static void extract(String zipPath, String destDir, boolean deleteZip) throws IOException {
        File zipFile = new File(zipPath);
        // getAbsoluteFile first, so a bare relative file name still has a parent directory.
        File dest = destDir != null ? new File(destDir) : zipFile.getAbsoluteFile().getParentFile();
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        try {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Entry paths keep their folders, so "a/b.txt" lands in dest/a/b.txt.
                File out = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are created for each file because an archive may list a file without a
                // separate directory entry before it.
                out.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(out);
                try {
                    int n;
                    // zis.read returns -1 at the end of the current entry, so each loop writes
                    // exactly one entry.
                    while ((n = zis.read(buf)) != -1) {
                        fos.write(buf, 0, n);
                    }
                } finally {
                    fos.close();
                }
            }
        } finally {
            zis.close();
        }
        // Reached only after every entry was written and the stream closed; an exception skips the
        // deletion.
        if (deleteZip) {
            zipFile.delete();
        }
    }
}
