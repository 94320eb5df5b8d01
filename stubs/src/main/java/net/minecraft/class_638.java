// Stand-in for Minecraft's ClientWorld: only whether one is loaded matters to the mod.
package net.minecraft;

public final class class_638 {
}
