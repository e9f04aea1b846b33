/*
 * Receives the picker's selection for a custom BIOS image. It stores the path through setRomImage
 * and flags the config as changed.
 */
package app.lanmetec.config;

import java.io.File;

import app.lanmetec.FileDialog;

/**
 * Stores the picked file, relative to the dialog, through setRomImage and marks the config
 * changed.
 */
public class BiosFileListener implements FileDialog.FileSelectListener {
    public final BiosDialog dialog;
    public final FileDialog fileDialog;
        
        @Override
        public void onFileSelected(File selection) {
            // The picker that produced the selection is kept, so the path is computed relative to
            // that picker.
            String path = this.fileDialog.relativePath(selection);
            this.dialog.emu.configFile.setRomImage(path);
            this.dialog.emu.configChanged = true;
        }

    public BiosFileListener(BiosDialog dialog, FileDialog fileDialog) {
        super();
        this.dialog = dialog;
        this.fileDialog = fileDialog;
    }
    }
