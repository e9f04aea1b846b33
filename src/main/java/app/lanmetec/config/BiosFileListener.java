package app.lanmetec.config;

import java.io.File;

import app.lanmetec.FileDialog;

/**
 * Stores the picked file, relative to the dialog, through setRomImage and marks the config
 * changed.
 */
public class BiosFileListener implements FileDialog.FileSelectListener {
    public final BiosDialog config;
    public final FileDialog fileDialog;
        
        @Override
        public void onFileSelected(File selection) {
            String path = this.fileDialog.relativePath(selection);
            this.config.emu.configFile.setRomImage(path);
            this.config.emu.configChanged = true;
        }

    public BiosFileListener(BiosDialog config, FileDialog fileDialog) {
        super();
        this.config = config;
        this.fileDialog = fileDialog;
    }
    }
