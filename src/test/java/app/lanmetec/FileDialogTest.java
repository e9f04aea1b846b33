package app.lanmetec;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The file picker's listing ("..", folders, then files; extension filter) and its walking and
 * picking.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;
    private FileDialog dialog;
    private final List<File> picked = new ArrayList<File>();

    @Before
    public void setUp() throws Exception {
        root = tmp.newFolder("root");
        new File(root, "sub").mkdir();
        new File(root, "sub/d.img").createNewFile();
        new File(root, "b.img").createNewFile();
        new File(root, "A.IMG").createNewFile();
        new File(root, "c.txt").createNewFile();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new FileDialog(activity, root);
        dialog.fileSelectListener = new FileDialog.FileSelectListener() {
            @Override
            public void onFileSelected(File file) {
                picked.add(file);
            }
        };
    }

    private String names() {
        StringBuilder sb = new StringBuilder();
        for (FileDialog.FileEntry e : dialog.entries) {
            sb.append(sb.length() > 0 ? "," : "").append(e.name);
        }
        return sb.toString();
    }

    private int indexOf(String name) {
        for (int i = 0; i < dialog.entries.length; i++) {
            if (dialog.entries[i].name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void listsParentFoldersThenFilteredFiles() {
        dialog.show();
        assertEquals("..,sub,A.IMG,b.img,c.txt", names());
        dialog.setExtensionFilter(new String[]{".IMG"});
        dialog.listDirectory(root);
        assertEquals("..,sub,A.IMG,b.img", names());
        dialog.setExtensionFilter(new String[]{".iso"});
        dialog.listDirectory(root);
        assertEquals("..,sub", names());
    }

    @Test
    public void walksIntoFolderAndBackAndPicksFile() {
        dialog.setExtensionFilter(new String[]{".img"});
        dialog.show();
        new EntryClickListener(dialog).onClick(dialog.dialog, indexOf("sub"));
        assertEquals(new File(root, "sub"), dialog.currentDir);
        assertEquals("..,d.img", names());
        new EntryClickListener(dialog).onClick(dialog.dialog, indexOf(".."));
        assertEquals(root, dialog.currentDir);
        assertEquals(0, picked.size());
        new EntryClickListener(dialog).onClick(dialog.dialog, indexOf("b.img"));
        assertEquals(new File(root, "b.img"), picked.get(0));
    }

    @Test
    public void chooseCurrentHandsBackFolder() {
        dialog.allowChooseCurrent = true;
        dialog.show();
        assertEquals("..,sub", names());
        new EntryClickListener(dialog).onClick(dialog.dialog, indexOf("sub"));
        new ChooseCurrentListener(dialog).onClick(dialog.dialog, 0);
        assertEquals(new File(root, "sub"), picked.get(0));
    }

    @Test
    public void missingFolderListsNothing() {
        dialog.listDirectory(new File(root, "none"));
        assertEquals(0, dialog.entries.length);
    }
}
