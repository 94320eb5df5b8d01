/*
 * Stores a list of toggle slots, each a label, a key, pack names and two flags, in packswitch.json
 * in the Fabric config directory, using pretty-printed Gson. load creates and saves an empty
 * config when the file is absent. On a read or parse failure it copies the unreadable file to a
 * .bak sibling and returns an empty config. load, importJson and save all pass through normalize,
 * so callers can rely on its guarantees. exportJson and importJson use the same JSON shape as the
 * file.
 */
package com.drasano.packswitch.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;

public final class PackSwitchConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("packswitch.json");
    private static final Path BACKUP_PATH = CONFIG_PATH.resolveSibling("packswitch.json.bak");

    public final List<ToggleSlot> slots = new ArrayList<>();

    public static PackSwitchConfig load(Logger logger) {
        if (!Files.exists(CONFIG_PATH)) {
            PackSwitchConfig config = new PackSwitchConfig();
            config.save(logger);
            return config;
        }

        try (BufferedReader reader = Files.newBufferedReader(CONFIG_PATH)) {
            // Gson returns null for an empty file, which is then treated as a config with no
            // slots.
            PackSwitchConfig config = GSON.fromJson(reader, PackSwitchConfig.class);
            if (config == null) {
                config = new PackSwitchConfig();
            }
            config.normalize();
            return config;
        } catch (JsonParseException | IOException exception) {
            logger.warn("Could not load PackSwitch config from {}. Using an empty config.", CONFIG_PATH, exception);
            try {
                // The next save replaces the unreadable file, so its slots are kept in a copy.
                Files.copy(CONFIG_PATH, BACKUP_PATH, StandardCopyOption.REPLACE_EXISTING);
                logger.warn("The unreadable PackSwitch config is kept as {}.", BACKUP_PATH);
            } catch (IOException copyException) {
                logger.warn("Could not copy PackSwitch config to {}.", BACKUP_PATH, copyException);
            }
            // The empty config is not saved here, so the file on disk stays as it was until
            // something calls save.
            return new PackSwitchConfig();
        }
    }

    public void save(Logger logger) {
        normalize();
        try {
            // Creates the config directory first, so the first save works even if that directory
            // is missing.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (BufferedWriter writer = Files.newBufferedWriter(CONFIG_PATH)) {
                // Gson skips static fields by default, so only the slots list is written.
                GSON.toJson(this, writer);
            }
        } catch (IOException exception) {
            logger.warn("Could not save PackSwitch config to {}.", CONFIG_PATH, exception);
        }
    }

    public static Path path() {
        return CONFIG_PATH;
    }

    /**
     * After this, slots holds no nulls, every label is non-blank, key and packs are non-null, and
     * packs holds no blank names.
     */
    public void normalize() {
        // A trailing comma in a hand-edited slot list reads as a null slot.
        slots.removeIf(slot -> slot == null);
        for (ToggleSlot slot : slots) {
            if (slot.label == null || slot.label.isBlank()) {
                slot.label = "New Slot";
            }
            if (slot.key == null) {
                slot.key = "";
            }
            if (slot.packs == null) {
                slot.packs = new ArrayList<>();
            }
            slot.packs.removeIf(pack -> pack == null || pack.isBlank());
        }
    }

    public String exportJson() {
        return GSON.toJson(this);
    }

    /**
     * Bad input is only logged and yields an empty config; unlike load, nothing is backed up.
     */
    public static PackSwitchConfig importJson(String json, Logger logger) {
        try {
            PackSwitchConfig config = GSON.fromJson(json, PackSwitchConfig.class);
            if (config == null) {
                return new PackSwitchConfig();
            }
            config.normalize();
            return config;
        } catch (JsonParseException exception) {
            logger.warn("Could not import PackSwitch config from JSON.", exception);
            return new PackSwitchConfig();
        }
    }

    /**
     * Gson builds slots with this no-arg constructor, so fields missing from the JSON keep these
     * defaults. Explicit JSON nulls are left to normalize.
     */
    public static final class ToggleSlot {
        public String label = "New Slot";
        public String key = "";
        public List<String> packs = new ArrayList<>();
        public boolean enabled = false;
        public boolean slotDisabled = false;

        public ToggleSlot copy() {
            ToggleSlot copy = new ToggleSlot();
            copy.label = this.label;
            copy.key = this.key;
            // Gives the copy its own pack list, so editing one slot's packs leaves the other
            // unchanged.
            copy.packs = new ArrayList<>(this.packs);
            copy.enabled = this.enabled;
            copy.slotDisabled = this.slotDisabled;
            return copy;
        }
    }
}
