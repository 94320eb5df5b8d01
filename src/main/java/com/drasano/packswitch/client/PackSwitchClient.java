/*
 * Client entry point that owns the shared config, polls each slot's hotkey on every client tick
 * and switches the slot's resource packs on and off. Each tick first reloads the config if the
 * file on disk is newer than the last save or load. Then, only when field_1687 is set and
 * field_1755 is null, each key press calls toggleSlot once, with DOWN_KEYS detecting the press.
 * toggleSlot resolves the slot's pack names against the pack repository. It either turns the
 * slot's packs on, after first removing the packs of every slot so only one slot stays active, or
 * turns them off, then saves. Screens change config() directly and call saveConfig afterwards,
 * which records the new file time so their own write is not reloaded.
 */
package com.drasano.packswitch.client;

import com.drasano.packswitch.config.PackSwitchConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.minecraft.class_3283;
import net.minecraft.class_3288;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class PackSwitchClient implements ClientModInitializer {
    public static final String MOD_ID = "packswitch";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * A new object replaces this one on every reload, so code still holding the old config or its
     * slots keeps editing objects that are no longer used.
     */
    private static PackSwitchConfig config = new PackSwitchConfig();
    /**
     * File time of the config at the last save or load. A later time on disk triggers a reload.
     */
    private static FileTime lastConfigWriteTime = FileTime.fromMillis(0L);
    /**
     * Key codes currently held down, so a held key toggles only once and not on every tick.
     */
    private static final Set<Integer> DOWN_KEYS = new HashSet<>();

    @Override
    public void onInitializeClient() {
        reloadConfig();
        ClientTickEvents.END_CLIENT_TICK.register(PackSwitchClient::tick);
    }

    public static PackSwitchConfig config() {
        return config;
    }

    public static void saveConfig() {
        config.save(LOGGER);
        // Recording the time right after writing keeps reloadIfChanged from treating this write as
        // an outside edit.
        updateLastWriteTime();
    }

    public static void reloadConfig() {
        config = PackSwitchConfig.load(LOGGER);
        updateLastWriteTime();
    }

    private static void tick(class_310 minecraft) {
        reloadIfChanged();

        if (minecraft.field_1687 == null || minecraft.field_1755 != null) {
            // Forgetting held keys here means a key still held when polling resumes counts as a
            // new press on the next tick.
            DOWN_KEYS.clear();
            return;
        }

        long handle = minecraft.method_22683().method_4490();
        for (PackSwitchConfig.ToggleSlot slot : new ArrayList<>(config.slots)) {
            if (slot.slotDisabled) {
                continue;
            }
            // Slots with no key, or a name that cannot be parsed, give -1 and are skipped.
            int keyCode = KeyNames.toCode(slot.key);
            if (keyCode == -1) {
                continue;
            }

            boolean pressed = GLFW.glfwGetKey(handle, keyCode) == GLFW.GLFW_PRESS;
            // add returns true only on the first tick of a press. If two slots share a key, the
            // first slot in list order adds the key and toggles, and the second sees false and
            // does not toggle.
            if (pressed && DOWN_KEYS.add(keyCode)) {
                toggleSlot(minecraft, slot);
            } else if (!pressed) {
                // Releasing the key re-arms it for the next press.
                DOWN_KEYS.remove(keyCode);
            }
        }
    }

    private static void reloadIfChanged() {
        try {
            if (Files.exists(PackSwitchConfig.path())) {
                FileTime currentWriteTime = Files.getLastModifiedTime(PackSwitchConfig.path());
                // Only a strictly newer time reloads, so an unchanged file or one saved by this
                // class is left alone.
                if (currentWriteTime.compareTo(lastConfigWriteTime) > 0) {
                    reloadConfig();
                }
            }
        } catch (IOException exception) {
            LOGGER.warn("Could not check PackSwitch config timestamp.", exception);
        }
    }

    private static void updateLastWriteTime() {
        try {
            if (Files.exists(PackSwitchConfig.path())) {
                lastConfigWriteTime = Files.getLastModifiedTime(PackSwitchConfig.path());
            }
        } catch (IOException exception) {
            LOGGER.warn("Could not update PackSwitch config timestamp.", exception);
        }
    }

    /**
     * True when any non-blank key is bound to two or more slots, including slots whose hotkey is
     * switched off.
     */
    public static boolean hasKeyConflict() {
        Map<String, List<Integer>> keySlots = new HashMap<>();
        for (int i = 0; i < config.slots.size(); i++) {
            PackSwitchConfig.ToggleSlot slot = config.slots.get(i);
            if (slot.key != null && !slot.key.isBlank()) {
                keySlots.computeIfAbsent(slot.key, k -> new ArrayList<>()).add(i);
            }
        }
        for (List<Integer> indices : keySlots.values()) {
            if (indices.size() > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one line per shared key, e.g. "F6: Day, Night". Lines come in HashMap order, so they
     * are not sorted.
     */
    public static String getKeyConflictDetails() {
        Map<String, List<String>> keySlots = new HashMap<>();
        for (PackSwitchConfig.ToggleSlot slot : config.slots) {
            if (slot.key != null && !slot.key.isBlank()) {
                keySlots.computeIfAbsent(slot.key, k -> new ArrayList<>()).add(slot.label);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : keySlots.entrySet()) {
            if (entry.getValue().size() > 1) {
                if (!sb.isEmpty()) sb.append("\n");
                sb.append(KeyNames.display(entry.getKey())).append(": ").append(String.join(", ", entry.getValue()));
            }
        }
        return sb.toString();
    }

    public static List<String> getMissingPacksForSlot(PackSwitchConfig.ToggleSlot slot) {
        class_310 minecraft = class_310.method_1551();
        // Without a client or a repository, every pack of the slot is reported as missing.
        if (minecraft == null) return slot.packs;
        class_3283 repository = minecraft.method_1520();
        if (repository == null) return slot.packs;

        Set<String> availableIds = new HashSet<>();
        for (class_3288 profile : repository.method_14441()) {
            availableIds.add(profile.method_14463());
        }

        List<String> missing = new ArrayList<>();
        for (String packName : slot.packs) {
            boolean found = false;
            for (String id : availableIds) {
                // This uses the same matching rule as toggleSlot, so a name reported missing here
                // is also skipped when toggling.
                if (matchesPackName(id, packName)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                missing.add(packName);
            }
        }
        return missing;
    }

    public static void toggleSlot(class_310 minecraft, PackSwitchConfig.ToggleSlot slot) {
        class_3283 repository = minecraft.method_1520();
        // A LinkedHashSet keeps the current enabled order and drops duplicates, and that order is
        // what gets handed back to the repository.
        LinkedHashSet<String> orderedEnabled = new LinkedHashSet<>(repository.method_29210());

        List<class_3288> targets = resolveProfiles(repository, slot.packs);
        if (targets.isEmpty()) {
            LOGGER.warn("PackSwitch: no matching packs found for slot '{}'", slot.label);
            return;
        }

        // The slot turns on if any of its packs is off, and it turns off only when all of them are
        // already on. For example, with A on and B off, a press enables both.
        boolean shouldEnable = targets.stream().anyMatch(p -> !orderedEnabled.contains(p.method_14463()));
        List<String> targetIds = targets.stream().map(class_3288::method_14463).collect(Collectors.toList());
        
        if (shouldEnable) {
            HashSet<String> managedIds = new HashSet<>();
            // Every slot's packs leave the enabled list and every slot's flag is cleared,
            // including this slot's own, so only this slot ends up marked enabled.
            for (PackSwitchConfig.ToggleSlot configuredSlot : config.slots) {
                resolveProfiles(repository, configuredSlot.packs).stream()
                        .map(class_3288::method_14463)
                        .forEach(managedIds::add);
                configuredSlot.enabled = false;
            }

            orderedEnabled.removeAll(managedIds);
            
            // insert at the end of non-managed packs
            for (String targetId : targetIds) {
                // This slot's packs are appended after the remaining enabled packs, in the slot's
                // listed order.
                orderedEnabled.add(targetId);
            }

            slot.enabled = true;
        } else {
            // disable them
            for (String targetId : targetIds) {
                // Only this slot's packs are removed, and the other enabled packs keep their
                // order.
                orderedEnabled.remove(targetId);
            }
            slot.enabled = false;
        }

        // The new order goes to method_14447, the config is saved with its new time, and
        // method_1521 is called on the client.
        repository.method_14447(new ArrayList<>(orderedEnabled));
        saveConfig();
        minecraft.method_1521();
    }

    private static List<class_3288> resolveProfiles(class_3283 repository, List<String> requestedNames) {
        ArrayList<class_3288> resolved = new ArrayList<>();
        for (String requestedName : requestedNames) {
            // The first matching profile wins. A name with no match is logged and skipped, so the
            // result can be shorter than the request.
            Optional<class_3288> profile = repository.method_14441().stream()
                    .filter(candidate -> matchesPackName(candidate.method_14463(), requestedName))
                    .findFirst();
            if (profile.isPresent()) {
                resolved.add(profile.get());
            } else {
                LOGGER.warn("PackSwitch could not find resource pack '{}'.", requestedName);
            }
        }
        return resolved;
    }

    /**
     * Compares the trimmed names in three ways: exactly, with a leading "file/" stripped from the
     * profile id, and with a trailing ".zip" in any letter case also stripped from the request.
     * For example, "Foo.zip" matches "file/Foo.zip", "Foo" and "file/Foo". Apart from the ".zip"
     * ending, the comparison is case-sensitive.
     */
    public static boolean matchesPackName(String profileId, String requestedName) {
        String requested = requestedName.trim();
        String normalizedProfile = profileId.trim();
        if (normalizedProfile.equals(requested)) {
            return true;
        }

        if (normalizedProfile.startsWith("file/") && normalizedProfile.substring("file/".length()).equals(requested)) {
            return true;
        }

        String withoutZip = requested.toLowerCase().endsWith(".zip")
                ? requested.substring(0, requested.length() - 4)
                : requested;
        String normalizedWithoutPrefix = normalizedProfile.startsWith("file/")
                ? normalizedProfile.substring("file/".length())
                : normalizedProfile;
        return normalizedWithoutPrefix.equals(withoutZip);
    }
}
