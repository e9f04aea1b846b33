/*
 * Builds a fixed tree in a temporary folder, one sub folder and three files, and reads the
 * dialog's entries back as names joined by commas. The cases check the order "..", then folders,
 * then files by name regardless of case. They also check that the extension filter ignores case
 * and never hides folders, and that a missing folder gives an empty list.
 */
package app.lanmetec;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The file picker's listing ("..", folders, then files; extension filter).
 */
@RunWith(RobolectricTestRunner.class)
public class FileDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;
    private FileDialog dialog;

    @Before
    public void setUp() throws Exception {
        root = tmp.newFolder("root");
        new File(root, "sub").mkdir();
        new File(root, "b.img").createNewFile();
        new File(root, "A.IMG").createNewFile();
        new File(root, "c.txt").createNewFile();
        // FileDialog needs a real Activity context, which Robolectric builds and starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new FileDialog(activity, root);
    }

    private String names() {
        StringBuilder sb = new StringBuilder();
        for (FileDialog.FileEntry e : dialog.entries) {
            sb.append(sb.length() > 0 ? "," : "").append(e.name);
        }
        return sb.toString();
    }

    @Test
    public void listsParentFoldersThenFilteredFiles() {
        // Without a filter, all three files are listed, and A.IMG sorts before b.img, so case does
        // not decide the order.
        dialog.show();
        assertEquals("..,sub,A.IMG,b.img,c.txt", names());
        // The upper-case filter keeps both A.IMG and b.img and drops c.txt.
        dialog.setExtensionFilter(new String[]{".IMG"});
        dialog.listDirectory(root);
        assertEquals("..,sub,A.IMG,b.img", names());
        // With no file matching, only ".." and the folder remain.
        dialog.setExtensionFilter(new String[]{".iso"});
        dialog.listDirectory(root);
        assertEquals("..,sub", names());
    }

    @Test
    public void missingFolderListsNothing() {
        // A folder that does not exist yields no entries at all, not even "..".
        dialog.listDirectory(new File(root, "none"));
        assertEquals(0, dialog.entries.length);
    }
}
