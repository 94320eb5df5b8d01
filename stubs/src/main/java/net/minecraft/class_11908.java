// Stand-in for Minecraft's KeyInput: a key press sent to a screen.
package net.minecraft;

public record class_11908(int comp_4795) {
}
