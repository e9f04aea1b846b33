package app.lanmetec.config;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import app.lanmetec.ConfigFile;
import android.graphics.Color;
import android.util.Log;
import lb.myapp.lbochs.Lbochs;

/**
 * Wraps the Lanmetec config file for the application. Almost every accessor swallows
 * ConfigFile.ConfigException silently, logs any other exception, and then returns a neutral value
 * such as null, false, -1 or "NONE". Callers therefore only see failure through those return
 * values.
 */
public class LanmetecConfig {
	/** The owning application */
	public Lbochs app;
	/** Config file path */
	public String configPath;
	/** Configuration file parsing and access */
	public PciSlots config;

	/**
	 * Create a new LanmetecConfig
	 * @param app The owning application
	 * @param configPath The configuration file path
	 */
	public LanmetecConfig(Lbochs app, String configPath) {
		this.app = app;
		this.configPath = configPath;
		// PciSlots reads configPath from this instance in its constructor, so configPath must be
		// assigned before this line.
		config = new PciSlots();
	}
	/**
	 * Check whether the secondary hard disk (ata0-slave) is enabled.
	 * @return Whether its line is active
	 */
	public boolean isSecondDiskEnabled() {
		// autoSave is switched off before the job is evaluated. Any exception is logged and
		// reported as false.
		SecondHardDiskMatcher job = new SecondHardDiskMatcher(this);

		try {
			job.autoSave = false;
			return job.evaluate();
		} catch (Exception ex) {
			logError(ex.getMessage());
			return false;
		}
	}
	/**
	 * Check whether the primary hard disk (ata0-master) is enabled.
	 * @return Whether its line is active
	 */
	public boolean isDiskEnabled() {
		HardDiskMatcher job = new HardDiskMatcher(this);

		try {
			job.autoSave = false;
			return job.evaluate();
		} catch (Exception ex) {
			logError(ex.getMessage());
			return false;
		}
	}
	/**
	 * Check whether the shared disk (the vvfat disk line) is enabled.
	 * @return Whether its line is active
	 */
	public boolean isSharedDiskEnabled() {
		SharedDiskMatcher job = new SharedDiskMatcher(this);

		try {
			job.autoSave = false;
			return job.evaluate();
		} catch (Exception ex) {
			logError(ex.getMessage());
			return false;
		}
	}

	/**
	 * Read the host directory of the shared disk into the buffer
	 * @param buf Buffer to append the path to
	 * @return Whether an active shared disk line has a path
	 */
	public boolean getSharedDiskPath(StringBuffer buf) {
		SharedDiskPathCollector job = new SharedDiskPathCollector(this, buf);

		try {
			job.autoSave = false;
			return job.evaluate();
		} catch (Exception ex) {
			logError(ex.getMessage());
			return false;
		}
	}
	/**
	 * Change the shared host directory and whether it is used.
	 * @param path Path of the directory, which gets quoted
	 * @param enabled Whether the shared disk is active
	 */
	public void setSharedDisk(String path, boolean enabled) {
		path = quoteString(path);
		SharedDiskRewriter job = new SharedDiskRewriter(this, path, enabled);

		try {
			job.apply();
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}
	/**
	 * Read the image of the secondary hard disk, as getDiskPath reads the primary one.
	 * @param path Buffer to append the image path to, or null
	 * @param mode Buffer to append the image mode to, or null
	 * @param geometry Map to put cylinders, heads and spt in, or null
	 * @return Whether the disk line is active
	 */
	public boolean getSecondDiskPath(StringBuffer path, StringBuffer mode, Map<String, String> geometry) {
		SecondHardDiskReader job = new SecondHardDiskReader(this, path, mode, geometry);
		try {
			job.autoSave = false;
			return job.evaluate();
		} catch (Exception ex) {
			logError(ex.getMessage());
			return false;
		}
	}
	/**
	 * Read the image of the primary hard disk.
	 * @param path Buffer to append the image path to, or null
	 * @param mode Buffer to append the image mode to, or null
	 * @param geometry Map to put cylinders, heads and spt in, or null
	 * @return Whether the disk line is active
	 */
	public boolean getDiskPath(StringBuffer path, StringBuffer mode, Map<String, String> geometry) {
		HardDiskReader job = new HardDiskReader(this, path, mode, geometry);
		try {
			job.autoSave = false;
			return job.evaluate();
		} catch (Exception ex) {
			logError(ex.getMessage());
			return false;
		}
	}

	/**
	 * Get the name of the CPU model in the config file.
	 * @return The name of the CPU model, or null if it is unknown.
	 */
	public String getCpuModel() {
		try {
			return cpuKeyToName(config.getValue("cpu", "model"));
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
		return null;
	}
	/**
	 * Change the CPU model in the config file.
	 * @param machine The name of the selected emulated machine.
	 * @param model The name of the CPU model.
	 */
	public void setCpuModel(String machine, String model) {
		SetCpuJob job = new SetCpuJob(this, machine);

		try {
			// The model is written before the machine-specific steps run, and the cpu count is
			// always dropped. An unknown model name maps to a null key.
			if (model == null) {
				config.removeValue("cpu", "model");
			} else {
				config.setValue("cpu", "model", cpuNameToKey(model), null);
			}
			config.removeValue("cpu", "count");
			if (machine != null) {
				job.apply();
				Map<String, String> biosOptions = new LinkedHashMap<String, String>();
				fillBiosOptions(biosOptions, false);
				String soundCard = getSoundCard();
				String ethCard = getEthernetCard();
				String videoCard = getVideoCard();
				// Card types are read once before any change, so later checks compare against the
				// original state. For 386 and 486 the legacy BIOS is chosen and the PCI-only
				// devices are removed or swapped for ISA ones. An NE2000 PCI becomes an NE2000
				// ISA, and the E1000 and AudioPCI are removed.
				if (machine.equals("386") || machine.equals("486")) {
					setRomImage(biosOptions.get(LANMETEC_LEGACY));
					if (soundCard.equals(SOUND_AUDIOPCI)) {
						setSoundCard(SOUND_NONE);
					}
					if (ethCard.equals(ETHERNET_E1000)) {
						setEthernetCard(ETHERNET_NONE);
					}
					if (ethCard.equals(ETHERNET_NE2000PCI)) {
						setEthernetCard(ETHERNET_NE2000ISA);
					}
					if (hasPciVideo(videoCard)) {
						setPciConnected(videoCard, false);
					}
					if (isVoodooEnabled()) {
						setVoodooEnabled(false);
					}
				} else {
					// Every machine other than 386 and 486 gets the latest Lanmetec BIOS. The video
					// card is then put on the PCI bus.
					setRomImage(biosOptions.get(LANMETEC_LATEST));
					setPciConnected(videoCard, true);
				}
			}
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}
	/**
	 * Retrieve the list of choices for the CPU model depending on which
	 * Lanmetec image is currently selected.
	 * @param machine The name of the selected Lanmetec image.
	 * @return An array of CPU model names.
	 */
	public String[] cpuChoicesFor(String machine) {
		// Only 586, 686 and 686X64 have choices; any other machine, including 386 and 486, gets an
		// empty array. These names must match those in cpuNameToKey.
		if (machine.equals("586")) {
			return new String[] { "Pentium", "Pentium MMX" };
		} else if (machine.equals("686")) {
			return new String[] { "Pentium II", "Pentium III", "Pentium IV", "Core Solo (Yonah)" };
		} else if (machine.equals("686X64")) {
			return new String[] { "Celeron D336", "Core Solo (Penryn)" };
		} else {
			return new String[0];
		}
	}
	/**
	 * Retrieve the default CPU model for a Lanmetec image.
	 * @param machine The name of the selected Lanmetec image.
	 * @return The default CPU model name, or null if there is none.
	 */
	public String defaultCpuFor(String machine) {
		if (machine.equals("586")) {
			return "Pentium";
		} else if (machine.equals("686")) {
			return "Pentium IV";
		} else if (machine.equals("686X64")) {
			return "Celeron D336";
		}
		return null;
	}
	/**
	 * Check whether the cpuid limit for Windows NT is set.
	 * @return Whether the cpuid limit is set.
	 */
	public boolean isCpuidLimitWinnt() {
		try {
			String limit = config.getValue("cpu", "cpuid_limit_winnt");
			if (limit != null && limit.equals("1")) {
				return true;
			}
			return false;
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
		return false;
	}
	/**
	 * Change whether the cpuid limit for Windows NT is set.
	 * @param enabled Whether the limit should be set.
	 */
	public void setCpuidLimitWinnt(boolean enabled) {
		try {
			config.setValue("cpu", "cpuid_limit_winnt", enabled ? "1" : "0", null);
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}
	/**
	 * Retrieve an option of the memory section.
	 * @param key The option to retrieve.
	 * @return The value of the option, or null.
	 */
	public String getMemoryOption(String key) {
		try {
			return config.getValue("memory", key);
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
		return null;
	}
	/**
	 * Change the guest memory size.
	 * @param size The guest memory in MB.
	 */
	public void setGuestMemory(String size) {
		try {
			config.setValue("memory", "guest", size, null);
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}

	/**
	 * Change the ethernet card model in the config file.
	 * @param model The name of the ethernet model.
	 */
	public void setEthernetCard(String model) {
		EthernetPluginJob pluginJob = new EthernetPluginJob(this, model);
		EthernetPciJob pciJob = new EthernetPciJob(this, model);

		try {
			// The ne2k and e1000 sections exclude each other: writing one removes the other. An
			// existing section only gets enabled=1, so its mac, irq and other values are kept. The
			// two default MACs differ.
			if (model.equals(ETHERNET_NE2000ISA) || model.equals(ETHERNET_NE2000PCI)) {
				if (config.getSectionLine("ne2k") == null) {
					config.putSection("ne2k", "enabled=1,ioaddr=0x320,irq=3,mac=b0:c4:28:00:00:00,ethmod=vnet", "pci");
				} else {
					config.setValue("ne2k", "enabled", "1", "mac");
				}
				config.removeSection("e1000");
			} else if (model.equals(ETHERNET_E1000)) {
				if (config.getSectionLine("e1000") == null) {
					config.putSection("e1000", "enabled=1,mac=b0:c5:28:00:00:00,ethmod=vnet", "pci");
				} else {
					config.setValue("e1000", "enabled", "1", "mac");
				}
				config.removeSection("ne2k");
			} else {
				config.removeSection("e1000");
				config.removeSection("ne2k");
			}
			// The plugin and PCI jobs run only after the card sections are settled.
			pluginJob.apply();
			pciJob.apply();
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}
	/**
	 * Retrieve the ethernet card listed in the config file.
	 * @return The name of the ethernet card.
	 */
	public String getEthernetCard() {
		DetectEthernetJob job = new DetectEthernetJob(this);

		try {
			// ne2k is checked before e1000, so it wins if both are present. A null enabled value
			// counts as enabled. Whether it reports PCI or ISA depends on DetectEthernetJob.
			try {
				String enabled = config.getValue("ne2k", "enabled");
				if (enabled == null || enabled.equals("1")) {
					return job.evaluate() ? ETHERNET_NE2000PCI : ETHERNET_NE2000ISA;
				}
			} catch (ConfigFile.ConfigException ex) {
			}

			try {
				String enabled = config.getValue("e1000", "enabled");
				if (enabled == null || enabled.equals("1")) {
					return ETHERNET_E1000;
				}
			} catch (ConfigFile.ConfigException ex) {
			}
		} catch (Exception ex) {
			logError(ex.getMessage());
		}

		return ETHERNET_NONE;
	}
	/**
	 * Retrieve whether the ethernet card is set for slirp networking in the
	 * config file.
	 * @param model The name of the ethernet model.
	 * @return Whether the ethernet card is in slirp mode.
	 */
	public boolean isSlirpNetwork(String model) {
		try {
			try {
				if (model.equals(ETHERNET_NE2000ISA) || model.equals(ETHERNET_NE2000PCI)) {
					return "slirp".equals(config.getValue("ne2k", "ethmod"));
				} else if (model.equals(ETHERNET_E1000)) {
					return "slirp".equals(config.getValue("e1000", "ethmod"));
				}
			} catch (ConfigFile.ConfigException ex) {
			}
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
		return false;
	}
	/**
	 * Change the ethernet networking type in the config file.
	 * @param model The name of the ethernet model.
	 * @param slirp Whether to set slirp networking.
	 */
	public void setNetworkModel(String model, boolean slirp) {
		try {
			String device = null;
			if (model.equals(ETHERNET_NE2000ISA) || model.equals(ETHERNET_NE2000PCI)) {
				device = "ne2k";
			} else if (model.equals(ETHERNET_E1000)) {
				device = "e1000";
			} else {
				return;
			}
			config.setValue(device, "ethmod", slirp ? "slirp" : "vnet", null);
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}
	/**
	 * Check that the ne2k and e1000 cards are not both enabled.
	 * @return false if both cards are enabled or on error, true otherwise.
	 */
	public boolean hasNetwork() {
		// A card counts as enabled unless its value is exactly "0", so null counts as enabled. The
		// result is false only when both cards are enabled, or when an unexpected error occurs.
		boolean ne2k = false;
		try {
			try {
				ne2k = !"0".equals(config.getValue("ne2k", "enabled"));
			} catch (ConfigFile.ConfigException ex) {
			}
		} catch (Exception ex) {
			logError(ex.getMessage());
			return false;
		}
		boolean e1000 = false;
		try {
			try {
				e1000 = !"0".equals(config.getValue("e1000", "enabled"));
			} catch (ConfigFile.ConfigException ex) {
			}
		} catch (Exception ex) {
			logError(ex.getMessage());
			return false;
		}
		return !ne2k || !e1000;
	}

	/**
	 * Change the sound card in the config file.
	 * @param model The sound card model name.
	 */
	public void setSoundCard(String model) {
		SoundPluginJob pluginJob = new SoundPluginJob(this, model);
		SoundPciJob pciJob = new SoundPciJob(this, model);

		try {
			pluginJob.apply();
			pciJob.apply();

			// sb16 and es1370 exclude each other. An existing section is left unchanged, and any
			// other model removes both.
			if (model.equals(SOUND_BLASTER16)) {
				if (pciJob.getSectionLine("sb16") == null) {
					pciJob.putSection("sb16", "enabled=1,wavemode=1,dmatimer=1000K", "pci");
				}
				pciJob.removeSection("es1370");
			} else {
				if (model.equals(SOUND_AUDIOPCI)) {
					if (pciJob.getSectionLine("es1370") == null) {
						pciJob.putSection("es1370", "enabled=1,wavemode=1,dmatimer=1000K", "pci");
					}
				} else {
					pciJob.removeSection("es1370");
				}
				pciJob.removeSection("sb16");
			}
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}
	/**
	 * Retrieve the name of the sound card in the config file.
	 * @return The name of the sound card, or "NONE" if no card is enabled.
	 */
	public String getSoundCard() {
		try {
			try {
				// sb16 is checked first, and a null enabled value counts as enabled.
				String enabled = config.getValue("sb16", "enabled");
				if (enabled == null || enabled.equals("1")) {
					return SOUND_BLASTER16;
				}
			} catch (ConfigFile.ConfigException ex) {
			}

			try {
				String enabled = config.getValue("es1370", "enabled");
				if (enabled == null || enabled.equals("1")) {
					return SOUND_AUDIOPCI;
				}
			} catch (ConfigFile.ConfigException ex) {
			}
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
		return SOUND_NONE;
	}
	/**
	 * Update the sound card dma timer.
	 * @param timer The sound card dma timer.
	 */
	public void setDmaTimer(String timer) {
		try {
			config.setValue("sb16", "dmatimer", timer, null);
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}
	/**
	 * Set whether the sound card uses dynamic dma.
	 * @param dynamic Whether to use dynamic dma.
	 */
	public void setSb16DmaDynamic(boolean dynamic) {
		try {
			// Turning dynamic DMA off removes the key instead of writing "0".
			if (dynamic) {
				config.setValue("sb16", "dmadyn", "1", null);
			} else {
				config.removeValue("sb16", "dmadyn");
			}
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}
	/**
	 * Update whether the speaker is enabled.
	 * @param enabled Whether the speaker should be enabled.
	 */
	public void setSpeakerEnabled(boolean enabled) {
		try {
			// The plugin_ctrl flag and the speaker section are kept in step: enabling rewrites the
			// section and disabling removes it.
			config.setValue("plugin_ctrl", "speaker", enabled ? "1" : "0", null);
			if (enabled) {
				config.putSection("speaker", "enabled=1,mode=sound", "pci");
			} else {
				config.removeSection("speaker");
			}
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}
	/**
	 * Check whether the speaker is enabled.
	 * @return Whether the speaker is enabled.
	 */
	public boolean isSpeakerEnabled() {
		try {
			try {
				// plugin_ctrl decides on its own. The speaker section is only consulted when that
				// lookup throws a ConfigException. Any value other than "0", including null,
				// counts as enabled.
				return !"0".equals(config.getValue("plugin_ctrl", "speaker"));
			} catch (ConfigFile.ConfigException ex) {
			}

			try {
				return !"0".equals(config.getValue("speaker", "enabled"));
			} catch (ConfigFile.ConfigException ex) {
			}
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
		return false;
	}

	/**
	 * Check if the voodoo graphics card is enabled.
	 * @return Whether voodoo is enabled.
	 */
	public boolean isVoodooEnabled() {
		try {
			String pluginCtrl = config.getValue("plugin_ctrl", "voodoo");
			String enabled = config.getValue("voodoo", "enabled");
			// Unlike the other cards, both values must be exactly "1", so a null in either place
			// reads as disabled.
			if ("1".equals(pluginCtrl) && "1".equals(enabled)) {
				return true;
			}
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
		return false;
	}
	/**
	 * Enable or disable the Voodoo, including its PCI slot.
	 * @param enabled Whether voodoo should be enabled.
	 */
	public void setVoodooEnabled(boolean enabled) {
		try {
			if (enabled) {
				config.setValue("plugin_ctrl", "voodoo", "1", null);
				config.putSection("voodoo", "enabled=1,model=voodoo1", "pci");
			} else {
				// Disabling also frees the voodoo PCI slot, after the section is gone.
				config.removeValue("plugin_ctrl", "voodoo");
				config.removeSection("voodoo");
				config.releasePciSlot(null, "voodoo");
			}
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}
	/**
	 * Retrieve a Voodoo card option in the config file.
	 * @param key The voodoo option to retrieve.
	 * @param defaultValue If the option doesnt exist in the config file,
	 * this value is returned instead.
	 * @return The value of the option, <i>defaultValue</i> if it is not set,
	 * or null on error.
	 */
	public String getVoodooValue(String key, String defaultValue) {
		try {
			String value = config.getValue("voodoo", key);
			// A missing option gives defaultValue, but a ConfigException gives null.
			if (value == null) {
				return defaultValue;
			} else {
				return value;
			}
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
		return null;
	}
	/**
	 * Change a Voodoo card option in the config file.
	 * @param key The option to change.
	 * @param value The new value for the option.
	 */
	public void setVoodooOption(String key, String value) {
		try {
			config.setValue("voodoo", key, value, null);
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}

	/**
	 * Change the secondary hard disk, as setDisk changes the primary one.
	 * @param path The image path, which gets quoted.
	 * @param mode The image mode.
	 */
	public void setSecondDisk(String path, String mode, Map<String, String> geometry, boolean enabled) {
		// The path is quoted before the job sees it.
		path = quoteString(path);
		SecondHardDiskRewriter job = new SecondHardDiskRewriter(this, path, mode, geometry, enabled);
		try {
			job.autoSave = false;
			job.apply();
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}
	/**
	 * Change the primary hard disk's image, mode and geometry, and whether it is enabled.
	 * @param path The image path, which gets quoted.
	 * @param mode The image mode.
	 */
	public void setDisk(String path, String mode, Map<String, String> geometry, boolean enabled) {
		path = quoteString(path);
		HardDiskRewriter job = new HardDiskRewriter(this, path, mode, geometry, enabled);
		try {
			job.autoSave = false;
			job.apply();
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}

	/**
	 * Put the video card on the PCI bus, or take it off.
	 * @param model The video card name.
	 */
	public void setPciConnected(String model, boolean usePci) {
		VgaPciJob job = new VgaPciJob(this, usePci, model);

		try {
			job.apply();
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}
	/**
	 * Check whether the display library option is set.
	 * @param option The name of the display library option.
	 * @return Whether the display library option is set.
	 */
	public boolean hasDisplayOption(String option) {
		try {
			String options = config.getValue("display_library", "options");
			if (options != null) {
				// Tokens are compared exactly after quotes are stripped and the list is split on
				// commas, with no trimming, so " mt" does not match "mt".
				for (String s : stripQuotes(options).split(",")) {
					if (s.equals(option)) {
						return true;
					}
				}
			}
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
		return false;
	}
	/**
	 * Update whether the display library option is set.
	 * @param option the name of the display library option.
	 * @param set Whether this option is selected. If this is false the options
	 * that differ from <i>option</i> are written back.
	 */
	public void setDisplayOption(String option, boolean set) {
		try {
			String options = config.getValue("display_library", "options");
			if (options == null) {
				if (!set) {
					return;
				}
				config.setValue("display_library", "options", quoteString(option), null);
			} else {
				String newOptions = stripQuotes(options);
				String[] implOptions = newOptions.split(",");
				// Example: options "\"st,hideIPS\"" with set=false for "st" become "\"hideIPS\"".
				// Removing the last option removes the key entirely.
				if (!set) {
					newOptions = "";
					for (String cur : implOptions) {
						if (!cur.equals(option)) {
							if (newOptions.length() > 0) {
								newOptions += ",";
							}
							newOptions += cur;
						}
					}
					if (newOptions.length() > 0) {
						config.setValue("display_library", "options", quoteString(newOptions), null);
					} else {
						config.removeValue("display_library", "options");
					}
				} else {
					// An option that is already present causes no write. A new one is appended at
					// the end.
					for (String cur : implOptions) {
						if (cur.equals(option)) {
							return;
						}
					}
					if (newOptions.length() > 0) {
						newOptions += ",";
					}
					newOptions += option;

					config.setValue("display_library", "options", quoteString(newOptions), null);
				}
			}
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}
	/**
	 * Check whether IPS are shown on the screen
	 * @return Whether the IPS are shown on the screen
	 */
	public boolean showsIps() {
		try {
			String display = config.getSectionLine("display_library");
			// A missing display_library line means IPS are not shown, while an error reports them
			// as shown. The search covers the whole line, not just the options.
			return display != null && !display.contains("hideIPS");
		} catch (Exception ex) {
			logError(ex.getMessage());
			return true;
		}
	}

	/**
	 * Check what mouse type is listed in the config file.
	 * @return The name of the mouse type, or null if the config
	 * file doesnt specify it.
	 */
	public String getMouseType() {
		try {
			String type = config.getValue("mouse", "type");
			if (type != null) {
				if (type.equals("ps2")) {
					return MOUSE_PS2;
				} else if (type.equals("imps2")) {
					return MOUSE_PS2WHEEL;
				} else if (type.equals("serial")) {
					return MOUSE_SERIAL;
				} else if (type.equals("serial_wheel")) {
					return MOUSE_SERIALWHEEL;
				} else if (type.equals("serial_msys")) {
					return MOUSE_SERIALMSYS;
				}
			}
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
		return null;
	}
	/**
	 * Change the mouse type in the config file.
	 * @param model The name of the pointing device type.
	 */
	public void setMouseType(String model) {
		SetMouseJob job = new SetMouseJob(this, model);

		try {
			String type = null;
			// An unknown model returns before anything is written. The mouse section is replaced
			// whole with enabled=0.
			if (model.equals(MOUSE_PS2)) {
				type = "ps2";
			} else if (model.equals(MOUSE_PS2WHEEL)) {
				type = "imps2";
			} else if (model.equals(MOUSE_SERIAL)) {
				type = "serial";
			} else if (model.equals(MOUSE_SERIALWHEEL)) {
				type = "serial_wheel";
			} else if (model.equals(MOUSE_SERIALMSYS)) {
				type = "serial_msys";
			} else {
				return;
			}
			config.putSection("mouse", "enabled=0,type=" + type, "sound");
			// Serial mice also get a com1 section written.
			if (model.equals(MOUSE_SERIAL) || model.equals(MOUSE_SERIALWHEEL) || model.equals(MOUSE_SERIALMSYS)) {
				config.putSection("com1", "enabled=0,mode=null", "mouse");
			}
			job.apply();
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}

	/**
	 * Check what video card is listed in the config file.
	 * @return The name of the video card, or null if the config
	 * file doesnt specify it.
	 */
	public String getVideoCard() {
		try {
			String extension = config.getValue("vga", "extension");
			if (extension == null) {
				return null;
			}
			// Matching is by substring, in this order, so an extension containing "none" is VGA
			// Simple even if it also contains another name.
			if (extension.contains("none")) {
				return VIDEO_VGA;
			} else if (extension.contains("cirrus")) {
				return VIDEO_CIRRUS;
			} else if (extension.contains("vbe")) {
				return VIDEO_VESA;
			} else if (extension.contains("voodoo")) {
				return VIDEO_BANSHEE;
			}
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
		return null;
	}
	/**
	 * Change the video card in the config file.
	 * <p>
	 * For the Voodoo Banshee no VGA BIOS is selected.
	 * @param model The video card name.
	 * @param usePci Whether the card goes on the PCI bus, passed on to setPciConnected.
	 */
	public void applyVideoCard(String model, boolean usePci) {
		VgaExtensionJob vgaTask = new VgaExtensionJob(this, model);

		try {
			vgaTask.apply();

			Map<String, String> biosOptions = new LinkedHashMap<String, String>();
			fillBiosOptions(biosOptions, true);

			String bios;
			// VGA Simple leaves vgaromimage untouched, and a Banshee only triggers a notice, since
			// no VGA BIOS is set for it.
			if (model.equals(VIDEO_VESA)) {
				bios = biosOptions.get(SVGA_VESA);
				setVgaRomImage(bios);
			} else if (model.equals(VIDEO_CIRRUS)) {
				bios = biosOptions.get(SVGA_CIRRUS);
				setVgaRomImage(bios);
			} else if (model.equals(VIDEO_BANSHEE)) {
				app.toaster.showColored("A Voodoo Banshee BIOS must be set in config", true, Color.YELLOW, Color.BLACK);
			}

			setPciConnected(model, usePci);

			// A Banshee gets a voodoo section with model=banshee but no plugin_ctrl entry, so
			// isVoodooEnabled reports false for it. Every other card turns the Voodoo off, which
			// also frees its PCI slot.
			if (model.equals(VIDEO_BANSHEE)) {
				config.putSection("voodoo", "enabled=1,model=banshee", "pci");
				config.removeValue("plugin_ctrl", "voodoo");
			} else {
				setVoodooEnabled(false);
			}
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}

	/**
	 * Change the path of the bios to use.
	 * @param path Path to the bios to use.
	 */
	public void setRomImage(String path) {
		try {
			config.setValue("romimage", "file", path, null);
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}
	/**
	 * Change the path of the vga bios to use.
	 * @param path Path to the vga bios to use.
	 */
	public void setVgaRomImage(String path) {
		try {
			config.setValue("vgaromimage", "file", path, null);
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}
	/**
	 * Check whether the selected video card is one that is emulated over the
	 * PCI bus.
	 * @param videoCard The video card name.
	 * @return Whether the selected video card is PCI.
	 */
	public boolean hasPciVideo(String videoCard) {
		// A Banshee always counts as PCI. Cirrus is looked up under the "cirrus" slot module and
		// every other card under "pcivga".
		if (VIDEO_BANSHEE.equals(videoCard)) {
			return true;
		}
		try {
			String pci = "pcivga";
			if (VIDEO_CIRRUS.equals(videoCard)) {
				pci = "cirrus";
			}
			return config.findPciSlot(null, pci) != null;
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
		return false;
	}
	/**
	 * Get the value of the enabled status in the "pci" section of a config file.
	 * @return Whether the pci is enabled.
	 */
	public boolean isPciEnabled() {
		try {
			// A missing enabled value counts as enabled, but a ConfigException counts as disabled.
			return !"0".equals(config.getValue("pci", "enabled"));
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
		return false;
	}

	/**
	 * Read the floppya image path into the buffer.
	 * @param buf Buffer to append the unquoted image path to, or null
	 * @return Whether the floppy is inserted
	 */
	public boolean getFloppyPath(StringBuffer buf) {
		FloppyStatusMatcher job = new FloppyStatusMatcher(this, buf);

		try {
			return job.evaluate();
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
		return false;
	}
	/**
	 * Read the cdrom image path into the buffer.
	 * @param buf Buffer to append the unquoted image path to, or null
	 * @return Whether the cdrom is inserted
	 */
	public boolean getCdromPath(StringBuffer buf) {
		CdromStatusMatcher job = new CdromStatusMatcher(this, buf);

		try {
			return job.evaluate();
		} catch (Exception ex) {
			logError(ex.getMessage());
			return false;
		}
	}
	/**
	 * Check whether an ata line has a cdrom.
	 * @return Whether a cdrom line exists.
	 */
	public boolean isCdromEnabled() {
		CdromTypeMatcher job = new CdromTypeMatcher(this);

		try {
			return job.evaluate();
		} catch (Exception ex) {
			logError(ex.getMessage());
			return false;
		}
	}
	/**
	 * Change the keyboard paste delay.
	 * @param delay The new delay; null or "0" removes it.
	 */
	public void setPasteDelay(String delay) {
		try {
			if (delay == null || delay.equals("0")) {
				config.removeValue("keyboard", "paste_delay");
			} else {
				// A delay that is not an integer makes parseInt throw. That is logged and the
				// existing value stays unchanged.
				config.setValue("keyboard", "paste_delay", formatWithSuffix(Integer.parseInt(delay)), null);
			}
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}
	/**
	 * Change the keyboard serial delay.
	 * @param delay The new delay; null or "0" removes it.
	 */
	public void setSerialDelay(String delay) {
		try {
			if (delay == null || delay.equals("0")) {
				config.removeValue("keyboard", "serial_delay");
			} else {
				config.setValue("keyboard", "serial_delay", formatWithSuffix(Integer.parseInt(delay)), null);
			}
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}
	/**
	 * Update the user keyshortcut.
	 * @param shortcut The new user keyboard shortcut.
	 */
	public void setUserShortcut(String shortcut) {
		try {
			config.setValue("keyboard", "user_shortcut", shortcut, null);
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}
	/**
	 * Retrieve the user keyboard shortcut defined in the config file.
	 * @return The user keyboard shortcut defined in the config file.
	 */
	public String getUserShortcut() {
		try {
			return config.getValue("keyboard", "user_shortcut");
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
		return null;
	}
	/**
	 * Retrieve the CPU speed specified in lanmetec.
	 * @return The emulated CPU speed in MIPS, or -1 on error.
	 */
	public int getCpuSpeed() {
		try {
			Map<String, String> cpuConfig = config.getValues("cpu");
			String ips = cpuConfig.get("ips");

			int multiplier = 1;
			// "M" is looked for first, so it wins over "K". Only the text before the first suffix
			// is parsed.
			int index = ips.indexOf("M");
			if (index == -1) {
				index = ips.indexOf("K");
				if (index != -1) {
					multiplier = 1000;
				}
			} else {
				multiplier = 1000000;
			}
			ips = (index != -1) ? ips.substring(0, index) : ips;

			// The suffix sets the scale: "50M" gives 50, "4000K" gives 4000000/1000000 = 4, and a
			// bare "25000000" gives 25. Integer division truncates, so "1500K" gives 1. A missing
			// ips value throws inside the try, which is logged, and the method returns -1.
			return (Integer.parseInt(ips) * multiplier) / 1000000;
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
		return -1;
	}
	/**
	 * Update the emulated cpu speed.
	 * @param speed Emulated CPU speed in MIPS.
	 */
	public void setCpuIps(int speed) {
		try {
			config.getValues("cpu");
			// The speed is stored with an M suffix, so 50 is written as "50M" and getCpuSpeed
			// reads it back as 50.
			config.setValue("cpu", "ips", speed+"M", null);
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}
	/**
	 * Retrieve the clock synchronization mode in the config file.
	 * @return The clock synchronization mode, or null if it is unknown
	 */
	public String getClockSync() {
		try {
			Map<String, String> clockConfig = config.getValues("clock");
			String clockSync = clockConfig.get("sync");
			// A missing or empty sync reads as "none". rtc_sync is only looked at for realtime and
			// both, and an unrecognised sync value gives null.
			if (clockSync == null || clockSync.length() == 0) {
				return "none";
			}

			String rtcSync = clockConfig.get("rtc_sync");

			if (clockSync.equals("none")) {
				return "none";
			} else if (clockSync.equals("slowdown")) {
				return "slowdown";
			} else if (clockSync.equals("realtime")) {
				return "1".equals(rtcSync) ? "realtime & rtcsync" : "realtime";
			} else if (clockSync.equals("both")) {
				return "1".equals(rtcSync) ? "both & rtcsync" : "both";
			}
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
		return null;
	}
	/**
	 * Change the clock synchronization mode in the config file.
	 * @param syncType The clock synchronization mode to select.
	 */
	public void setClockSync(String syncType) {
		Map<String, String> values = new LinkedHashMap<String, String>();

		// These ifs are not chained with else, but their conditions exclude each other, so at most
		// one sets sync. An unknown mode sets no sync entry at all.
		if (syncType.equals("none")) {
			values.put("sync", "none");
		} if (syncType.equals("slowdown")) {
			values.put("sync", "slowdown");
		} if (syncType.equals("realtime") || syncType.equals("realtime & rtcsync")) {
			values.put("sync", "realtime");
		} if (syncType.equals("both") || syncType.equals("both & rtcsync")) {
			values.put("sync", "both");
		}
		// Only the two "& rtcsync" modes write "1". Every other mode, including an unknown one,
		// passes null for rtc_sync.
		values.put("rtc_sync", syncType.equals("realtime & rtcsync") || syncType.equals("both & rtcsync") ? "1" : null);

		try {
			config.setValues("clock", values);
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}
	/**
	 * Retrieve the clock mode in the config file.
	 * @return The clock mode, "local" if it is not set, or null on error
	 */
	public String getClockSource() {
		try {
			Map<String, String> clockConfig = config.getValues("clock");
			String clockTime = clockConfig.get("time0");
			if (clockTime == null || clockTime.length() == 0) {
				return "local";
			}
			return stripQuotes(clockTime);
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
		return null;
	}
	/**
	 * Change the clock initial time in the config file.
	 * @param clockType The clock source to select, written quoted
	 */
	public void setClockTime0(String clockType) {
		try {
			config.setValue("clock", "time0", quoteString(clockType), null);
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}
	/**
	 * Change the vga update frequency stored in the config file.
	 * @param uf The new update frequency.
	 */
	public void setVgaUpdateFrequency(String uf) {
		try {
			config.setValue("vga", "update_freq", uf, null);
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}

	/**
	 * Retrieve the vga realtime status from the config file.
	 * @return Whether vga realtime is enabled, or true if none was specified.
	 */
	public boolean isRealtimeEnabled() {
		// The VgaRealtimeJob is created but never run here. Any value other than "0", including a
		// missing one, counts as enabled.
		new VgaRealtimeJob(this);
		try {
			return !"0".equals(config.getValue("vga", "realtime"));
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
		return false;
	}
	/**
	 * Change the vga realtime status in the config file.
	 * @param enabled Whether vga realtime should be enabled.
	 */
	public void setVgaRealtime(boolean enabled) {
		try {
			config.setValue("vga", "realtime", enabled ? "1" : "0", null);
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}

	/**
	 * Get the thread mode (st or mt) in the config file.
	 * @return The thread mode to use (st or mt)
	 */
	public Lbochs.ThreadMode getThreadMode() {
		// If both are present st wins, and with neither present the mode is ST.
		if (hasDisplayOption("st")) {
			return Lbochs.ThreadMode.ST;
		} else if (hasDisplayOption("mt")) {
			return Lbochs.ThreadMode.MT;
		}
		return Lbochs.ThreadMode.ST;
	}
	/**
	 * Change the thread mode in the config file.
	 * @param mode st or mt mode
	 */
	public void setThreadMode(Lbochs.ThreadMode mode) {
		// Both flags are cleared first so that at most one remains. ST is expressed by the absence
		// of "mt".
		setDisplayOption("st", false);
		setDisplayOption("mt", false);
		if (mode == Lbochs.ThreadMode.MT) {
			setDisplayOption("mt", true);
		}
	}

	/**
	 * Retrieve the boot section of the config file.
	 * @return The boot section, or null
	 */
	public String getBootOrder() {
		try {
			return config.getSectionLine("boot");
		} catch (Exception ex) {
			logError(ex.getMessage());
			return null;
		}
	}
	/**
	 * Replace the boot section of the config file.
	 * @param boot The new boot section
	 */
	public void setBootOrder(String boot) {
		try {
			config.putSection("boot", boot, "clock");
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}
	/**
	 * Check whether a floppya section exists.
	 * @return Whether the floppya section exists
	 */
	public boolean isFloppyEnabled() {
		try {
			return config.getSectionLine("floppya") != null;
		} catch (Exception ex) {
			logError(ex.getMessage());
			return false;
		}
	}

	/**
	 * Change the floppya image under its media key (720k, 1_44 or 2_88), and whether it is
	 * inserted and write-protected. A null media key or path keeps the image.
	 * @param path Path of the image, which gets quoted
	 */
	public void setFloppy(String mediaKey, String path, boolean inserted, boolean writeProtected) {
		// The path is quoted before it reaches the job.
		path = quoteString(path);
		FloppyRewriter job = new FloppyRewriter(this, mediaKey, path, inserted, writeProtected);

		try {
			job.apply();
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}

	/**
	 * Remove a device from the config file.
	 * @param device The name of the device
	 */
	public void removeDevice(String device) {
		CdromRemover job = new CdromRemover(this, device);

		try {
			job.apply();
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}

	/**
	 * Set the cdrom image and whether it is inserted.
	 * @param path Path of the image, which gets quoted
	 */
	public void setCdrom(String path, boolean inserted) {
		path = quoteString(path);
		CdromRewriter job = new CdromRewriter(this, path, inserted);
		try {
			job.apply();
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
	}

	/**
	 * Format a number with an M or K suffix when it is a multiple of a
	 * million or a thousand.
	 * @param value The number to format
	 * @return The formatted number
	 */
	public String formatWithSuffix(int value) {
		// 2000000 gives "2M", 3000 gives "3K" and 1500 gives "1500". Zero is a multiple of a
		// million and gives "0M", which is why the delay setters remove the key for "0" instead of
		// calling this. Negative values keep their sign: -2000 gives "-2K".
		if ((value % 1000000) == 0) {
			return (value / 1000000) + "M";
		} else if ((value % 1000) == 0) {
			return (value / 1000) + "K";
		} else {
			return "" + value;
		}
	}
	/**
	 * Report an error message.
	 * @param error The message
	 */
	public void logError(String error) {
		// The message may be null, because exception messages are passed through unchanged.
		Log.e("LanmetecConfig", String.valueOf(error));
	}

	/**
	 * Maps a CPU display name to its Lanmetec model key. It is the inverse of cpuKeyToName, so both
	 * must list the same pairs. Unknown names and null give null.
	 */
	public String cpuNameToKey(String cpuName) {
		if (cpuName == null) {
			return null;
		} else if (cpuName.equals("Pentium")) {
			return "pentium";
		} else if (cpuName.equals("Pentium MMX")) {
			return "pentium_mmx";
		} else if (cpuName.equals("Pentium II")) {
			return "p2_klamath";
		} else if (cpuName.equals("Pentium III")) {
			return "p3_katmai";
		} else if (cpuName.equals("Pentium IV")) {
			return "p4_willamette";
		} else if (cpuName.equals("Celeron D336")) {
			return "p4_prescott_celeron_336";
		} else if (cpuName.equals("Core Solo (Yonah)")) {
			return "core_duo_t2400_yonah";
		} else if (cpuName.equals("Core Solo (Penryn)")) {
			return "core2_penryn_t9600";
		}
		return null;
	}
	/**
	 * Maps a Lanmetec model key back to the display name used in cpuChoicesFor. Unknown keys give
	 * null.
	 */
	public String cpuKeyToName(String cpuName) {
		if (cpuName == null) {
			return null;
		} else if (cpuName.equals("pentium")) {
			return "Pentium";
		} else if (cpuName.equals("pentium_mmx")) {
			return "Pentium MMX";
		} else if (cpuName.equals("p2_klamath")) {
			return "Pentium II";
		} else if (cpuName.equals("p3_katmai")) {
			return "Pentium III";
		} else if (cpuName.equals("p4_willamette")) {
			return "Pentium IV";
		} else if (cpuName.equals("p4_prescott_celeron_336")) {
			return "Celeron D336";
		} else if (cpuName.equals("core_duo_t2400_yonah")) {
			return "Core Solo (Yonah)";
		} else if (cpuName.equals("core2_penryn_t9600")) {
			return "Core Solo (Penryn)";
		}
		return null;
	}
	/**
	 * Remove quotes from a string.
	 * @param str The string to remove quotes from.
	 * @return The string without leading and trailing quotes.
	 */
	public String stripQuotes(String str) {
		// At most one quote is removed from each end. "\"a\"" gives "a", the unbalanced "\"a"
		// gives "a", and a lone "\"" gives "" because start passes length.
		if (str == null || str.length() == 0) {
			return str;
		}
		int length = str.length();
		int start = 0;
		if (str.charAt(0) == '"') {
			start = 1;
		}
		if (str.charAt(length - 1) == '"') {
			length--;
		}
		if (start >= length) {
			return "";
		}
		return str.substring(start, length);
	}
	/**
	 * Add quotes to a string.
	 * @param str The string to add quotes to.
	 * @return The string with leading and trailing quotes.
	 */
	public String quoteString(String str) {
		if (str == null || str.length() == 0) {
			return str;
		}
		// Stripping first means an already quoted value is not quoted twice. Null and empty
		// strings are returned without quotes.
		return "\""+stripQuotes(str)+"\"";
	}
	/**
	 * Fill a map with the bios choices and their paths
	 * @param biosOptions The map to fill
	 * @param isVga Whether to fill the map with vga bios choices
	 * @return The choice matching the configured bios, or null if none is configured
	 */
	public String fillBiosOptions(Map<String, String> biosOptions, boolean isVga) {
		// The map is cleared, so the caller's old entries never mix with the choices. Callers pass
		// a LinkedHashMap, so the lookup below meets choices in insertion order.
		biosOptions.clear();

		if (isVga) {
			biosOptions.put(SVGA_CIRRUS, "$BXSHARE/bios/VGABIOS-lgpl-latest-cirrus");
			biosOptions.put(SVGA_VESA, "$BXSHARE/bios/VGABIOS-lgpl-latest");
			biosOptions.put(SVGA_VGA, "$BXSHARE/bios/VGABIOS-elpin-2.40");
		} else {
			biosOptions.put(LANMETEC_LATEST, "$BXSHARE/bios/BIOS-lanmetec-latest");
			biosOptions.put(LANMETEC_LEGACY, "$BXSHARE/bios/BIOS-lanmetec-legacy");
			// SeaBIOS is only offered while the pci section is enabled.
			if (isPciEnabled()) {
				biosOptions.put(LANMETEC_SEABIOS, "$BXSHARE/bios/bios.bin-1.7.5");
			}
		}

		String loaded = null;
		try {
			if (isVga) {
				loaded = config.getValue("vgaromimage", "file");
			} else {
				loaded = config.getValue("romimage", "file");
			}
		} catch (ConfigFile.ConfigException ex) {
		} catch (Exception ex) {
			logError(ex.getMessage());
		}
		if (loaded != null) {
			String biosOption = null;
			for (String option : biosOptions.keySet()) {
				// The configured path must match a choice exactly, with no path normalisation.
				if (biosOptions.get(option).equals(loaded)) {
					biosOption = option;
					break;
				}
			}
			if (biosOption == null) {
				// An unknown path becomes its own choice, named after the part behind the last
				// slash. For example, "C:\\bios\\my.bin" becomes the path "C:/bios/my.bin" under
				// the key "CUSTOM (my.bin)".
				loaded = loaded.replace("\\", "/");
				biosOption = "CUSTOM ("+loaded.substring(loaded.lastIndexOf("/") + 1)+")";
				biosOptions.put(biosOption, loaded);
			} else {
				biosOptions.put(SVGA_CUSTOM, "");
			}
			return biosOption;
		}

		return null;
	}

	/**
	 * These display names serve as map keys and are compared with equals. ETHERNET_NONE and
	 * SOUND_NONE share the value "NONE", and VIDEO_BANSHEE is the same string as VOODOO_BANSHEE.
	 */
	public static final String SVGA_CIRRUS = "SVGA CIRRUS";
	public static final String SVGA_VESA = "SVGA VESA VBE";
	public static final String SVGA_VGA = "VGA";
	public static final String SVGA_CUSTOM = "CUSTOM (...)";
	public static final String LANMETEC_LATEST = "LANMETEC LATEST";
	public static final String LANMETEC_LEGACY = "LANMETEC LEGACY";
	public static final String LANMETEC_SEABIOS = "SEABIOS 1.7.5";

	public static final String MOUSE_PS2 = "PS/2";
	public static final String MOUSE_PS2WHEEL = "PS/2 Wheel";
	public static final String MOUSE_SERIAL = "Serial";
	public static final String MOUSE_SERIALWHEEL = "Serial Wheel";
	public static final String MOUSE_SERIALMSYS = "Serial Msys";

	public static final String VOODOO_BANSHEE = "Voodoo Banshee";

	public static final String VIDEO_VGA = "VGA Simple";
	public static final String VIDEO_VESA = "VESA VBE";
	public static final String VIDEO_CIRRUS = "Cirrus";
	public static final String VIDEO_BANSHEE = VOODOO_BANSHEE;

	public static final String ETHERNET_NONE = "NONE";
	public static final String ETHERNET_NE2000ISA = "NE2000 ISA";
	public static final String ETHERNET_NE2000PCI = "NE2000 PCI";
	public static final String ETHERNET_E1000 = "E1000 (PCI)";

	public static final String SOUND_NONE = "NONE";
	public static final String SOUND_BLASTER16 = "Sound Blaster 16";
	public static final String SOUND_AUDIOPCI = "AudioPCI ES1370";

	/**
	 * The config file, with helpers for the slots of the pci section.
	 */
	class PciSlots extends ConfigFile {
		public PciSlots() {
			super(new File(configPath), ":");
		}

		/**
		 * Get the PCI slot where a module is installed
		 * @param pciname The pci section line, or null to read it from the config file
		 * @param moduleName The name of the module
		 * @return Name of the slot where this module is installed, or null if none was found
		 */
		public String findPciSlot(String pciname, String moduleName) {
			try {
				if (pciname == null) {
					pciname = getSectionLine("pci");
					if (pciname == null) {
						return null;
					}
				}

				// Only slot1 to slot5 are scanned. The first slot whose module equals moduleName
				// exactly is returned.
				for (int i = 1; i <= 5; i++) {
					String slot = "slot" + i;
					String slotMod = getOption(pciname, slot);

					if (slotMod != null && slotMod.equals(moduleName)) {
						return slot;
					}
				}
			} catch (IOException ex) {
				LanmetecConfig.this.logError(ex.getMessage());
				return null;
			}

			return null;
		}

		/**
		 * Find a free PCI slot
		 * @param pciname The pci section line, or null to read it from the config file
		 * @return Name of a free PCI slot, or null if none was found
		 */
		public String findFreeSlot(String pciname) {
			try {
				if (pciname == null) {
					pciname = getSectionLine("pci");
					if (pciname == null) {
						return null;
					}
				}

				// The first slot with no option set counts as free.
				for (int i = 1; i <= 5; i++) {
					String slot = "slot" + i;
					if (getOption(pciname, slot) == null) {
						return slot;
					}
				}
			} catch (IOException ex) {
				LanmetecConfig.this.logError(ex.getMessage());
				return null;
			}
			return null;
		}

		/**
		 * Release the PCI slot of a module
		 * @param pciname The pci section line, or null to read it from the config
		 * file and write the result back
		 * @param moduleName The name the module to remove
		 */
		public void releasePciSlot(String pciname, String moduleName) {
			try {
				boolean readOption = false;
				// The updated line is only written back when it was read here. When the caller
				// passes a line, the result of removeOption is not stored.
				if (pciname == null) {
					readOption = true;
					pciname = getSectionLine("pci");
					if (pciname == null) {
						return;
					}
				}

				String slot = findPciSlot(pciname, moduleName);
				// A module holding no slot leaves the config unchanged.
				if (slot == null) {
					return;
				}
				String slotMod = removeOption(pciname, slot);
				if (readOption) {
					setSectionLine("pci", slotMod);
				}
			} catch (IOException ex) {
				LanmetecConfig.this.logError(ex.getMessage());
			}
		}
	}
}
