// Stand-in for the Minecraft client: its window, the pack manager over the game folder's
// resourcepacks/, the world and the open screen, and the tick that ends with END_CLIENT_TICK.
package net.minecraft;

import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import org.lwjgl.glfw.GLFW;

public final class class_310 {
    private static class_310 instance;

    public class_638 field_1687;
    public class_437 field_1755;

    private final class_1041 window = new class_1041();
    private final class_327 textRenderer = new class_327();
    private final Path resourcePackDir = Path.of("resourcepacks");
    private final class_3283 packManager = new class_3283(resourcePackDir);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_3283 method_1520() {
        return packManager;
    }

    public Path method_1479() {
        return resourcePackDir;
    }

    public void method_1521() {
        System.out.println("Resources reloaded; enabled packs: " + packManager.method_29210());
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            // Screens are laid out at GUI scale 2, as the game does for a window of this size.
            screen.init(this, textRenderer, class_1041.WIDTH / 2, class_1041.HEIGHT / 2);
        }
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One tick of the client: window events, the tasks given to execute, then END_CLIENT_TICK. */
    public void tick() {
        GLFW.glfwPollEvents();
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
