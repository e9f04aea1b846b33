/*
 * FileDialog calls this back with the chosen file. It reaches the emulator through the
 * VgaBiosDialog that opened the browser.
 */
package app.lanmetec.config;

import java.io.File;

import app.lanmetec.FileDialog;

/**
 * Stores the picked file, relative to the dialog, through setVgaRomImage and marks the config
 * changed.
 */
public class VgaBiosFileListener implements FileDialog.FileSelectListener {
    public final VgaBiosDialog dialog;
    public final FileDialog fileDialog;
        
        @Override
        public void onFileSelected(File selection) {
            // configChanged is always set, even when the file is the current ROM, because no
            // comparison is made.
            String path = this.fileDialog.relativePath(selection);
            this.dialog.emu.configFile.setVgaRomImage(path);
            this.dialog.emu.configChanged = true;
        }

    public VgaBiosFileListener(VgaBiosDialog dialog, FileDialog fileDialog) {
        super();
        this.dialog = dialog;
        this.fileDialog = fileDialog;
    }
    }
