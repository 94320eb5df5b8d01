/*
 * Lets the user pick a .zip resource pack in a native open-file dialog and makes sure the file
 * sits in the game's resource pack folder. The dialog runs on its own daemon thread, so the client
 * keeps ticking while it is open. Once a file is chosen it is copied into the folder when needed.
 * Its file name is then handed to the callback on the client thread through execute. Cancelling
 * the dialog, or a failed copy, never calls the callback.
 */
package com.drasano.packswitch.client;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

@Environment(EnvType.CLIENT)
public final class PackFilePicker {
    private PackFilePicker() {
    }

    public static void selectZip(class_310 minecraft, Consumer<String> onPackSelected) {
        // The folder is read on the calling thread before the picker thread starts.
        Path resourcePackDir = minecraft.method_1479();
        Thread pickerThread = new Thread(() -> {
            // The memory stack frees the filter buffers when the try block ends, which is after
            // the dialog has returned.
            try (MemoryStack stack = MemoryStack.stackPush()) {
                ByteBuffer filterBuf = stack.ASCII("*.zip");
                PointerBuffer filters = stack.pointers(filterBuf);
                String result = TinyFileDialogs.tinyfd_openFileDialog(
                        "Select Resource Pack",
                        resourcePackDir.toAbsolutePath() + "/",
                        filters,
                        "Resource Pack (*.zip)",
                        false);

                // A null or blank result means the dialog was cancelled.
                if (result == null || result.isBlank()) {
                    return;
                }

                Path selectedPath = Path.of(result);
                String packName = copyIntoResourcePacksIfNeeded(selectedPath, resourcePackDir);
                if (packName != null) {
                    // The callback is scheduled onto the client thread because it changes screens
                    // and config state.
                    minecraft.execute(() -> onPackSelected.accept(packName));
                }
            }
        }, "PackSwitch File Picker");
        // As a daemon thread, a dialog left open does not keep the JVM alive at exit.
        pickerThread.setDaemon(true);
        pickerThread.start();
    }

    private static String copyIntoResourcePacksIfNeeded(Path selectedPath, Path resourcePackDir) {
        try {
            Files.createDirectories(resourcePackDir);
            Path normalizedSelected = selectedPath.toAbsolutePath().normalize();
            // The target keeps only the file name, so a pack from any folder ends up directly
            // inside the resource pack folder.
            Path targetPath = resourcePackDir.resolve(selectedPath.getFileName()).toAbsolutePath().normalize();

            // When the chosen file already is the target path, there is nothing to copy.
            if (!normalizedSelected.equals(targetPath)) {
                // An existing file with the same name is kept and not overwritten, so the returned
                // name then refers to that file rather than the one selected.
                if (Files.exists(targetPath)) {
                    PackSwitchClient.LOGGER.info("Using existing resource pack {}.", targetPath);
                } else {
                    Files.copy(normalizedSelected, targetPath, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }

            // Only the bare file name is returned, e.g. "Foo.zip", which matchesPackName can match
            // against a profile id such as "file/Foo.zip".
            return selectedPath.getFileName().toString();
        } catch (IOException exception) {
            PackSwitchClient.LOGGER.warn("Could not add selected resource pack {}.", selectedPath, exception);
            // Returning null tells selectZip to skip the callback.
            return null;
        }
    }
}
