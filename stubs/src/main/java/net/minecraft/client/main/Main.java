// Stand-in for Minecraft's start class: opens the client in the game folder (the working
// directory), calls each "client" entrypoint, runs the client loop at 20 ticks a second, and runs
// the commands read from standard input, one a line, on the client thread.
package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11908;
import net.minecraft.class_310;
import net.minecraft.class_3283;
import net.minecraft.class_3288;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_638;

import org.lwjgl.glfw.GLFW;

public final class Main {
    private static volatile boolean running = true;

    private Main() {
    }

    /** Opens the client and calls each "client" entrypoint, as the game does at start. */
    public static class_310 start() {
        class_310 client = new class_310();
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        return client;
    }

    /**
     * The arguments are ignored, whereas Minecraft's Main parses options such as the game
     * directory and user name from them.
     */
    public static void main(String[] args) throws InterruptedException {
        class_310 client = start();
        Thread console = new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    String command = line;
                    client.execute(() -> run(client, command));
                }
            } catch (IOException exception) {
                System.out.println("Could not read commands: " + exception);
            }
            // The end of input ends the game after the commands still queued.
            client.execute(() -> running = false);
        }, "Console");
        console.setDaemon(true);
        console.start();
        System.out.println("Game started on the title screen. Commands: join, leave, mods, click N, type N TEXT, key CODE, packs, quit");

        // Only ticks run here, each followed by a fixed 50 ms sleep, whereas Minecraft's client
        // loop also renders frames and schedules ticks from elapsed time.
        while (running) {
            client.tick();
            Thread.sleep(50);
        }
        GLFW.glfwTerminate();
    }

    private static void run(class_310 client, String command) {
        String[] words = command.split(" ", 3);
        class_437 screen = client.field_1755;
        try {
            switch (words[0]) {
                case "join" -> client.field_1687 = new class_638();
                case "leave" -> client.field_1687 = null;
                case "mods" -> {
                    for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                        client.method_1507(api.getModConfigScreenFactory().create(screen));
                    }
                }
                case "click" -> screen.widgets().get(Integer.parseInt(words[1])).press();
                case "type" -> ((class_342) screen.widgets().get(Integer.parseInt(words[1])))
                        .method_1852(words.length > 2 ? words[2] : "");
                case "key" -> screen.method_25404(new class_11908(Integer.parseInt(words[1])));
                case "packs" -> {
                    class_3283 packs = client.method_1520();
                    System.out.println("Packs: " + packs.method_14441().stream().map(class_3288::method_14463).toList());
                    System.out.println("Enabled: " + packs.method_29210());
                }
                case "quit" -> running = false;
                case "" -> {
                    // An empty line only shows the open screen again.
                }
                default -> System.out.println("Unknown command: " + command);
            }
        } catch (RuntimeException exception) {
            System.out.println("Could not run '" + command + "': " + exception);
        }

        screen = client.field_1755;
        if (screen != null) {
            System.out.println("Screen: " + screen);
            List<class_339> widgets = screen.widgets();
            for (int i = 0; i < widgets.size(); i++) {
                System.out.println("  " + i + " " + widgets.get(i));
            }
        }
    }
}
