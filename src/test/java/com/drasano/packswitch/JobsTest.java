/*
 * Drives the mod as a player would through the shared client: real presses of G sent to the game
 * window with xdotool, edits of the config file on disk, and the config and pack screens, clicked
 * by widget index while the saved file is read back after each step. The key test needs an X11
 * display and xdotool.
 */
package com.drasano.packswitch;

import static com.drasano.packswitch.Game.CLIENT;
import static com.drasano.packswitch.Game.click;
import static com.drasano.packswitch.Game.saved;
import static com.drasano.packswitch.Game.type;
import static com.drasano.packswitch.Game.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasano.packswitch.client.PackEditScreen;
import com.drasano.packswitch.client.PackSwitchClient;
import com.drasano.packswitch.client.PackSwitchConfigScreen;
import com.drasano.packswitch.config.PackSwitchConfig;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_410;
import net.minecraft.class_437;
import net.minecraft.class_638;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWNativeX11;

class JobsTest {
    /**
     * Tests check with assertSame that leaving a screen returns to this exact object.
     */
    private static final class_437 PARENT = new class_410(b -> { }, class_2561.method_43470("Parent"), class_2561.method_43470(""));

    @BeforeEach
    void reset() {
        Game.reset();
    }

    /** Presses or releases G in the game window for real, ticking until GLFW reads it so. */
    private static void holdG(boolean down) throws Exception {
        // xdotool needs the X11 window id, got here from the GLFW handle.
        long window = GLFWNativeX11.glfwGetX11Window(CLIENT.method_22683().method_4490());
        // windowfocus --sync waits for focus before the key event, so the event reaches the game
        // window.
        new ProcessBuilder("xdotool", "windowfocus", "--sync", Long.toString(window), down ? "keydown" : "keyup", "g")
                .inheritIO().start().waitFor();
        int state = down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE;
        // Waiting until glfwGetKey reports the new state keeps a quick press and release from
        // being missed between ticks.
        Game.tickUntil(() -> GLFW.glfwGetKey(CLIENT.method_22683().method_4490(), GLFW.GLFW_KEY_G) == state);
    }

    @Test
    void hotkeyTogglesItsSlotOncePerPressInAWorldWithNoScreen() throws Exception {
        String a = Game.pack("A.zip");
        Game.pack("B.zip");
        Game.slot("Day", "GLFW.KEY_G", "A.zip");

        // A press with no world, then one with a world but a screen open, must both leave the
        // packs alone, as the check after them shows.
        holdG(true);
        holdG(false);
        CLIENT.field_1687 = new class_638();
        CLIENT.method_1507(PARENT);
        holdG(true);
        holdG(false);
        assertEquals(List.of("vanilla"), Game.enabled());

        CLIENT.method_1507(null);
        holdG(true);
        // Five more ticks with G held must not toggle again, so one press enables file/A.zip once,
        // after vanilla.
        for (int i = 0; i < 5; i++) {
            CLIENT.tick();
        }
        assertEquals(List.of("vanilla", a), Game.enabled());
        assertTrue(saved().slots.get(0).enabled);

        holdG(false);
        holdG(true);
        assertEquals(List.of("vanilla"), Game.enabled());
        assertFalse(saved().slots.get(0).enabled);
        holdG(false);
    }

    @Test
    void onlyANewerHandEditIsReloaded() throws Exception {
        PackSwitchConfig before = PackSwitchClient.config();
        Path path = PackSwitchConfig.path();
        FileTime ownSave = Files.getLastModifiedTime(path);
        CLIENT.tick();
        assertSame(before, PackSwitchClient.config());

        // New contents with the old timestamp restored must not be read, so a reload follows the
        // file time, not the contents.
        Files.writeString(path, "{\"slots\": [{\"label\": \"Night\", \"packs\": [\"B.zip\"]}]}");
        Files.setLastModifiedTime(path, ownSave);
        CLIENT.tick();
        assertSame(before, PackSwitchClient.config());

        // One second past the own save counts as a hand edit, and the next tick loads it.
        Files.setLastModifiedTime(path, FileTime.fromMillis(ownSave.toMillis() + 1000));
        CLIENT.tick();
        assertEquals("Night", PackSwitchClient.config().slots.get(0).label);
        assertEquals(List.of("B.zip"), PackSwitchClient.config().slots.get(0).packs);
    }

    @Test
    void configScreenFromModMenuEditsASlotAndSavesEachChange() throws Exception {
        ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        CLIENT.method_1507(PARENT);
        CLIENT.method_1507(modMenu.getModConfigScreenFactory().create(PARENT));
        assertEquals("PackSwitch", CLIENT.field_1755.toString());

        click(0);
        assertEquals("New Slot", saved().slots.get(0).label);
        type(2, "Day");
        assertEquals("Day", saved().slots.get(0).label);
        type(2, " ");
        assertEquals("New Slot", saved().slots.get(0).label);

        click(3);
        assertEquals("button \"> Press a key <\" 154,34 72x18", widget(3).toString());
        Game.key(GLFW.GLFW_KEY_G);
        assertEquals("GLFW.KEY_G", saved().slots.get(0).key);
        assertTrue(widget(3).toString().startsWith("button \"G\""));
        click(3);
        // Escape while waiting for a key clears the key to an empty string and keeps the config
        // screen open.
        Game.key(GLFW.GLFW_KEY_ESCAPE);
        assertEquals("", saved().slots.get(0).key);
        assertInstanceOf(PackSwitchConfigScreen.class, CLIENT.field_1755);

        click(4);
        assertTrue(saved().slots.get(0).slotDisabled);
        assertTrue(widget(4).toString().startsWith("button \"Key: OFF\""));
        click(4);
        assertFalse(saved().slots.get(0).slotDisabled);

        // Changing the list in memory and then pressing widget 1 is what puts A.zip in the file.
        PackSwitchClient.config().slots.get(0).packs.add("A.zip");
        click(1);
        assertEquals(List.of("A.zip"), saved().slots.get(0).packs);
        // Widget 6 opens the pack editor; its widget 0 returns to a rebuilt config screen counting
        // one pack.
        click(6);
        assertInstanceOf(PackEditScreen.class, CLIENT.field_1755);
        click(0);
        assertTrue(widget(7).toString().startsWith("button \"1 pack\""));

        click(11);
        assertSame(PARENT, CLIENT.field_1755);
    }

    @Test
    void configScreenMovesSlotsAndDeletesOneOnlyOnYes() throws Exception {
        Game.slot("Day", "");
        Game.slot("Night", "");
        CLIENT.method_1507(new PackSwitchConfigScreen(PARENT));
        // Slot i's widgets start at 2 + 9 * i: label, key, Key: ON, state, Select Pack, pack count, Up,
        // Down and Delete.
        click(8);
        // Day has 2 to 10 and Night 11 to 19, so 8 is Day's Up and 18 Night's Down; both are at an
        // end, so nothing moves.
        click(18);
        assertEquals(List.of("Day", "Night"), labels());
        // Day's Down at 9 swaps the pair; 17, Up of the second slot, now Day, swaps them back.
        click(9);
        assertEquals(List.of("Night", "Day"), labels());
        click(17);
        assertEquals(List.of("Day", "Night"), labels());

        // Widget 19 is the second slot's Delete, which asks first; there widget 1 cancels and
        // widget 0 deletes.
        click(19);
        assertEquals("Delete Slot: Delete \"Night\"?", CLIENT.field_1755.toString());
        click(1);
        assertEquals(List.of("Day", "Night"), labels());
        assertInstanceOf(PackSwitchConfigScreen.class, CLIENT.field_1755);
        click(19);
        click(0);
        assertEquals(List.of("Day"), labels());
        assertInstanceOf(PackSwitchConfigScreen.class, CLIENT.field_1755);
    }

    private static List<String> labels() throws Exception {
        return saved().slots.stream().map(slot -> slot.label).toList();
    }

    @Test
    void packEditScreenMovesAndRemovesPacks() throws Exception {
        PackSwitchConfig.ToggleSlot slot = Game.slot("Day", "", "A.zip", "B.zip");
        CLIENT.method_1507(new PackEditScreen(PARENT, slot));
        // Done, Select Pack, then each pack's name, ^, v and X.
        click(3);
        // Each pack takes four widgets from 2, so A.zip's ^ is 3 and B.zip's v is 8, both no-ops
        // at an end.
        click(8);
        assertEquals(List.of("A.zip", "B.zip"), saved().slots.get(0).packs);
        // A.zip's v at 4 swaps them; A.zip then sits at 6 to 9, and its ^ at 7 swaps back.
        click(4);
        assertEquals(List.of("B.zip", "A.zip"), saved().slots.get(0).packs);
        click(7);
        assertEquals(List.of("A.zip", "B.zip"), saved().slots.get(0).packs);
        // X at 5 removes the first pack twice, A.zip then B.zip, leaving the placeholder button at
        // 2.
        click(5);
        click(5);
        assertEquals(List.of(), saved().slots.get(0).packs);
        assertEquals("button \"No packs in this slot yet\" 8,36 200x18", widget(2).toString());
        click(0);
        assertSame(PARENT, CLIENT.field_1755);
    }

    @Test
    void selectPackAddsTheZipChosenInTheFileDialog() throws Exception {
        PackSwitchConfig.ToggleSlot slot = Game.slot("Day", "");
        CLIENT.method_1507(new PackEditScreen(PARENT, slot));
        Path downloads = Files.createDirectories(Path.of("downloads"));
        Path outside = Files.writeString(downloads.resolve("C.zip"), "C");
        // Picking the same outside zip twice adds it once and copies it into resourcepacks with
        // its contents.
        pick(outside.toString());
        pick(outside.toString());
        assertEquals(List.of("C.zip"), saved().slots.get(0).packs);
        assertEquals("C", Files.readString(Path.of("resourcepacks", "C.zip")));

        Game.pack("D.zip");
        pick(Path.of("resourcepacks", "D.zip").toAbsolutePath().toString());
        Game.pack("E.zip");
        // An outside zip named like one already there adds the name but leaves the existing file
        // unchanged.
        pick(Files.writeString(downloads.resolve("E.zip"), "other").toString());
        assertEquals("E.zip", Files.readString(Path.of("resourcepacks", "E.zip")));
        pick("");
        assertEquals(List.of("C.zip", "D.zip", "E.zip"), saved().slots.get(0).packs);
        assertTrue(widget(10).toString().startsWith("button \"E.zip\""));
    }

    /** Answers the real tinyfd dialog through the stand-in zenity, then runs the callback it queued. */
    private static void pick(String answer) throws Exception {
        Files.writeString(Path.of("zenity-answer"), answer);
        click(1);
        // A tick inside tickUntil may run before the finished picker thread queues its result, so
        // one more tick runs it.
        Game.tickUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().equals("PackSwitch File Picker")));
        CLIENT.tick();
    }
}
