/*
 * Starts the client once per test JVM, on first use of CLIENT, after deleting the working
 * directory's config, resourcepacks and downloads folders so each run starts without them. Every
 * test class shares that client, so tests call reset first to clear field_1687, close the screen,
 * enable only vanilla and save an empty slot list. The helpers make pack files and slots, read
 * back the enabled ids and the saved file, and drive the open screen's widgets by index.
 */
package com.drasano.packswitch;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasano.packswitch.client.PackSwitchClient;
import com.drasano.packswitch.config.PackSwitchConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import net.minecraft.class_11908;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.client.main.Main;

/** The stand-in game, started as Main starts it, once in each test JVM, in the game folder target/game. */
final class Game {
    static final class_310 CLIENT = start();

    private Game() {
    }

    private static class_310 start() {
        try {
            for (String dir : List.of("config", "resourcepacks", "downloads")) {
                if (Files.exists(Path.of(dir))) {
                    try (Stream<Path> files = Files.walk(Path.of(dir))) {
                        // Reverse order puts each file before its folder, so
                        // config/packswitch.json goes before config and every delete meets an
                        // empty folder.
                        for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                            Files.delete(file);
                        }
                    }
                }
            }
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }
        return Main.start();
    }

    static void reset() {
        CLIENT.field_1687 = null;
        CLIENT.method_1507(null);
        CLIENT.method_1520().method_14447(List.of("vanilla"));
        // Saving right after clearing makes the file on disk match, as tests read slots back
        // through saved().
        PackSwitchClient.config().slots.clear();
        PackSwitchClient.saveConfig();
    }

    /** Puts a pack file in resourcepacks/ and gives its profile id. */
    static String pack(String name) throws IOException {
        Files.writeString(CLIENT.method_1479().resolve(name), name);
        // A.zip gives file/A.zip, the id the pack manager lists for that file.
        return "file/" + name;
    }

    static PackSwitchConfig.ToggleSlot slot(String label, String key, String... packs) {
        PackSwitchConfig.ToggleSlot slot = new PackSwitchConfig.ToggleSlot();
        slot.label = label;
        slot.key = key;
        // A mutable copy, since tests add to packs later.
        slot.packs = new ArrayList<>(List.of(packs));
        PackSwitchClient.config().slots.add(slot);
        PackSwitchClient.saveConfig();
        return slot;
    }

    static List<String> enabled() {
        return List.copyOf(CLIENT.method_1520().method_29210());
    }

    static PackSwitchConfig saved() throws IOException {
        return PackSwitchConfig.importJson(Files.readString(PackSwitchConfig.path()), PackSwitchClient.LOGGER);
    }

    static class_339 widget(int index) {
        return CLIENT.field_1755.widgets().get(index);
    }

    static void click(int index) {
        widget(index).press();
    }

    static void type(int index, String text) {
        ((class_342) widget(index)).method_1852(text);
    }

    static void key(int code) {
        CLIENT.field_1755.method_25404(new class_11908(code));
    }

    /** Ticks the client until the condition holds, for at most five seconds. */
    static void tickUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        // One tick runs even when the condition already holds, and without it the deadline check
        // fails the test after five seconds.
        CLIENT.tick();
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            Thread.sleep(20);
            CLIENT.tick();
        }
    }
}
