// Stand-in for Minecraft's ServerTask (class_3738): a task to run once the server reaches that tick.
package net.minecraft;

public record class_3738(int tick, Runnable task) {
}
