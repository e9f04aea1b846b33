package app.lanmetec.config;

import java.io.File;

import app.lanmetec.FileDialog;

/**
 * Stores the picked file, relative to the dialog, through setVgaRomImage and marks the config
 * changed.
 */
public class VgaBiosFileListener implements FileDialog.FileSelectListener {
    public final VgaBiosDialog config;
    public final FileDialog file;
        
        @Override
        public void onFileSelected(File selection) {
            String path = this.file.relativePath(selection);
            this.config.emu.configFile.setVgaRomImage(path);
            this.config.emu.configChanged = true;
        }

    public VgaBiosFileListener(VgaBiosDialog config, FileDialog file) {
        super();
        this.config = config;
        this.file = file;
    }
    }
