// Stand-in for Minecraft's TextRenderer: nothing is drawn, so it holds nothing.
package net.minecraft;

public final class class_327 {
}
