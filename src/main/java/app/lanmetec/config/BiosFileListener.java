package app.lanmetec.config;

import java.io.File;

import app.lanmetec.FileDialog;

/**
 * Stores the picked file, relative to the dialog, through setRomImage and marks the config
 * changed.
 */
public class BiosFileListener implements FileDialog.FileSelectListener {
    public final BiosDialog config;
    public final FileDialog file;
        
        @Override
        public void onFileSelected(File selection) {
            String path = this.file.relativePath(selection);
            this.config.emu.configFile.setRomImage(path);
            this.config.emu.configChanged = true;
        }

    public BiosFileListener(BiosDialog config, FileDialog file) {
        super();
        this.config = config;
        this.file = file;
    }
    }
