// Stand-in for Minecraft's Window: a real GLFW window, with no GL context, whose key state the mod
// reads with glfwGetKey.
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.system.MemoryUtil;

public final class class_1041 {
    public static final String TITLE = "Minecraft stand-in";
    static final int WIDTH = 854;
    static final int HEIGHT = 480;

    private final long handle;

    class_1041() {
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("Could not start GLFW; is there a display?");
        }
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        handle = GLFW.glfwCreateWindow(WIDTH, HEIGHT, TITLE, MemoryUtil.NULL, MemoryUtil.NULL);
        if (handle == MemoryUtil.NULL) {
            throw new IllegalStateException("Could not open the game window");
        }
    }

    public long method_4490() {
        return handle;
    }
}
