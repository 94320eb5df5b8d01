// Stand-in for Minecraft's ResourcePackManager: the profiles are "vanilla" and "file/NAME" for each
// zip file or folder in resourcepacks/, read from the folder, and the enabled ids are kept in order.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class class_3283 {
    private final Path dir;
    private List<String> enabled = List.of("vanilla");

    class_3283(Path dir) {
        this.dir = dir;
        try {
            Files.createDirectories(dir);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /**
     * Reads the folder on each call, where Minecraft returns the profiles found by its last scan.
     */
    public Collection<class_3288> method_14441() {
        List<class_3288> profiles = new ArrayList<>(List.of(new class_3288("vanilla")));
        try (Stream<Path> files = Files.list(dir)) {
            files.filter(file -> Files.isDirectory(file) || file.getFileName().toString().endsWith(".zip"))
                    .map(file -> "file/" + file.getFileName())
                    .sorted()
                    .forEach(id -> profiles.add(new class_3288(id)));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return profiles;
    }

    public Collection<String> method_29210() {
        return enabled;
    }

    public void method_14447(Collection<String> enabledIds) {
        Set<String> known = method_14441().stream().map(class_3288::method_14463).collect(Collectors.toSet());
        // Leaving vanilla out disables it here; Minecraft puts required packs back.
        enabled = enabledIds.stream().filter(known::contains).toList();
    }
}
