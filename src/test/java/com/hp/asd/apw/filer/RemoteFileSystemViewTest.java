package com.hp.asd.apw.filer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.asd.apw.session.StandInFixture;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** What the remote chooser (Browse, Save As) needs of the view, through the stand-in's filer. */
public class RemoteFileSystemViewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsGoesUpToARootAndMakesFolders() throws Exception {
        File dir = tmp.newFolder("maps");
        new File(dir, "a.pmf").createNewFile();
        RemoteFileSystemView view =
            new RemoteFileSystemView(null, (RemoteFiler) StandInFixture.lookup("Filer"));

        File remote = view.createFileObject(dir.getPath());
        assertTrue(remote instanceof RemoteFile && remote.isDirectory());
        File[] files = view.getFiles(remote, false);
        assertEquals(1, files.length);
        assertTrue(files[0] instanceof RemoteFile && files[0].isFile());
        assertFalse(view.createFileObject(remote, "new.pmf").exists());

        // The chooser's path box walks up to one of the view's roots.
        File top = remote;
        for (File p = remote; p != null; p = view.getParentDirectory(p)) {
            top = p;
        }
        assertTrue(view.isRoot(top));

        File made = view.createNewFolder(remote);
        assertTrue(new File(made.getPath()).isDirectory());
        assertEquals(2, view.getFiles(remote, false).length);
    }
}
