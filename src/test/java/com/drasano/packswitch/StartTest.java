/*
 * Checks that starting the game ran the mod's client entrypoint: the config file sits at
 * config/packswitch.json under the working directory with no slots, and a registered tick listener
 * loads a newer hand edit.
 */
package com.drasano.packswitch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasano.packswitch.client.PackSwitchClient;
import com.drasano.packswitch.config.PackSwitchConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void clientEntrypointCreatesAnEmptyConfigAndTicksWithTheGame() throws Exception {
        Game.CLIENT.tick();
        Path path = PackSwitchConfig.path();
        assertEquals(Path.of("config", "packswitch.json").toAbsolutePath(), path);
        assertTrue(Game.saved().slots.isEmpty());

        // The registered tick listener reads back a hand edit.
        Files.writeString(path, "{\"slots\": [{\"label\": \"Day\"}]}");
        // Set a second ahead so the edit is newer than the mod's own save.
        Files.setLastModifiedTime(path, FileTime.fromMillis(System.currentTimeMillis() + 1000));
        Game.CLIENT.tick();
        assertEquals("Day", PackSwitchClient.config().slots.get(0).label);
    }
}
