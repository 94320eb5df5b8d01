/*
 * Checks the mod's rules directly, with no keys or screens: toggling slots in the enabled pack
 * list, matching pack names, reading key names, loading and repairing the config file, the JSON
 * round trip, key conflicts and missing packs.
 */
package com.drasano.packswitch;

import static com.drasano.packswitch.Game.CLIENT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasano.packswitch.client.KeyNames;
import com.drasano.packswitch.client.PackSwitchClient;
import com.drasano.packswitch.config.PackSwitchConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RulesTest {
    @BeforeEach
    void reset() {
        Game.reset();
    }

    @Test
    void toggleSlotFollowsItsCommentsExample() throws Exception {
        String x = Game.pack("X.zip");
        String a = Game.pack("A.zip");
        String b = Game.pack("B.zip");
        String c = Game.pack("C.zip");
        PackSwitchConfig.ToggleSlot slot1 = Game.slot("One", "", "A.zip");
        PackSwitchConfig.ToggleSlot slot2 = Game.slot("Two", "", "C.zip");
        PackSwitchConfig.ToggleSlot missing = Game.slot("Missing", "", "Gone.zip");
        // slot1 is marked on with A enabled; X and B belong to no slot.
        slot1.enabled = true;
        CLIENT.method_1520().method_14447(List.of(x, a, b));

        // Turning slot2 on turns slot1 off: [X, A, B] loses A and gains C at the end, giving [X,
        // B, C], with X and B kept in place.
        PackSwitchClient.toggleSlot(CLIENT, slot2);
        assertEquals(List.of(x, b, c), Game.enabled());
        assertFalse(slot1.enabled);
        assertTrue(slot2.enabled);

        // A slot whose only pack matches no profile changes nothing and stays off, and slot2 stays
        // on in the saved file.
        PackSwitchClient.toggleSlot(CLIENT, missing);
        assertEquals(List.of(x, b, c), Game.enabled());
        assertTrue(Game.saved().slots.get(1).enabled);
        assertFalse(missing.enabled);

        PackSwitchClient.toggleSlot(CLIENT, slot2);
        assertEquals(List.of(x, b), Game.enabled());
        assertFalse(Game.saved().slots.get(1).enabled);
    }

    @Test
    void matchesPackNameIgnoresFilePrefixZipSuffixAndSpacesButNotCase() {
        // The file/ prefix goes and .zip is optional in any case, the configured name is trimmed,
        // but the name itself must match whole and in case.
        assertTrue(PackSwitchClient.matchesPackName("file/Foo.zip", "Foo.zip"));
        assertTrue(PackSwitchClient.matchesPackName("file/Foo", "Foo.zip"));
        assertTrue(PackSwitchClient.matchesPackName("Foo", " Foo.zip "));
        assertTrue(PackSwitchClient.matchesPackName("file/Foo", "Foo.ZIP"));
        assertFalse(PackSwitchClient.matchesPackName("file/Foo.zip", "foo.zip"));
        assertFalse(PackSwitchClient.matchesPackName("file/Foobar.zip", "Foo.zip"));
    }

    @Test
    void keyNamesRoundTripAndRejectWhatTheyCannotRead() {
        // 71 is GLFW's G; a code with no name is written as its number, and an unknown or
        // unprefixed name reads as -1.
        assertEquals("GLFW.KEY_G", KeyNames.fromCode(71));
        assertEquals(71, KeyNames.toCode("GLFW.KEY_G"));
        assertEquals("GLFW.KEY_999", KeyNames.fromCode(999));
        assertEquals(999, KeyNames.toCode("GLFW.KEY_999"));
        assertEquals(-1, KeyNames.toCode("GLFW.KEY_NOPE"));
        assertEquals(-1, KeyNames.toCode("G"));
        assertEquals(-1, KeyNames.toCode(" "));
        // display drops the prefix, and an empty name or null shows No key.
        assertEquals("SPACE", KeyNames.display("GLFW.KEY_SPACE"));
        assertEquals("No key", KeyNames.display("GLFW.KEY_"));
        assertEquals("No key", KeyNames.display(null));
    }

    @Test
    void loadCreatesAMissingFileAndFallsBackToAnEmptyConfig() throws Exception {
        Path path = PackSwitchConfig.path();
        // Load rewrites a missing file as an empty, two-space indented config.
        Files.delete(path);
        assertTrue(PackSwitchConfig.load(PackSwitchClient.LOGGER).slots.isEmpty());
        assertEquals("{\n  \"slots\": []\n}", Files.readString(path));

        // Empty, cut-off and wrong-shaped files each load as an empty config; the .bak holds the
        // last, [1].
        for (String broken : List.of("", "{\"slots\": [", "[1]")) {
            Files.writeString(path, broken);
            assertTrue(PackSwitchConfig.load(PackSwitchClient.LOGGER).slots.isEmpty(), broken);
        }
        // The unreadable file is kept, as the next save replaces it.
        assertEquals("[1]", Files.readString(path.resolveSibling("packswitch.json.bak")));

        // The trailing comma reads as a null slot.
        Files.writeString(path, "{\"slots\": [{\"label\": \" \", \"key\": null, \"packs\": null}, {\"packs\": [\"A.zip\", \"\", null]},]}");
        // The null slot is dropped; a blank label becomes New Slot, null key and packs become
        // empty, and empty or null pack names are skipped.
        List<PackSwitchConfig.ToggleSlot> slots = PackSwitchConfig.load(PackSwitchClient.LOGGER).slots;
        assertEquals(2, slots.size());
        assertEquals("New Slot", slots.get(0).label);
        assertEquals("", slots.get(0).key);
        assertEquals(List.of(), slots.get(0).packs);
        assertEquals(List.of("A.zip"), slots.get(1).packs);
    }

    @Test
    void exportedJsonImportsBackAndBadJsonGivesAnEmptyConfig() {
        PackSwitchConfig.ToggleSlot slot = Game.slot("Day", "GLFW.KEY_G", "A.zip", "B.zip");
        slot.slotDisabled = true;
        String json = PackSwitchClient.config().exportJson();
        // Exporting, importing and exporting again gives the same text, key and slotDisabled
        // included.
        assertEquals(json, PackSwitchConfig.importJson(json, PackSwitchClient.LOGGER).exportJson());
        assertTrue(PackSwitchConfig.importJson("{\"slots\": {", PackSwitchClient.LOGGER).slots.isEmpty());
    }

    @Test
    void slotsSharingAKeyConflictButBlankKeysNever() {
        // Blank keys never conflict, even on two slots; a second slot on G does, listed by key
        // name, then labels in slot order.
        Game.slot("Blank", "");
        Game.slot("Also blank", "");
        Game.slot("Day", "GLFW.KEY_G");
        assertFalse(PackSwitchClient.hasKeyConflict());
        assertEquals("", PackSwitchClient.getKeyConflictDetails());
        Game.slot("Night", "GLFW.KEY_G");
        assertTrue(PackSwitchClient.hasKeyConflict());
        assertEquals("G: Day, Night", PackSwitchClient.getKeyConflictDetails());
    }

    @Test
    void missingPacksAreThoseNoProfileMatches() throws Exception {
        Game.pack("A.zip");
        // vanilla counts as present, being a profile, so only Gone.zip is missing.
        PackSwitchConfig.ToggleSlot slot = Game.slot("Day", "", "A.zip", "vanilla", "Gone.zip");
        assertEquals(List.of("Gone.zip"), PackSwitchClient.getMissingPacksForSlot(slot));
    }
}
