// Stand-in for Minecraft's integrated server: one world folder, its players, its ticks and the tasks sent to it.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_3324;
import net.minecraft.class_3738;
import net.minecraft.class_5218;

public class MinecraftServer {
    private final Path worldDir;
    private final class_3324 playerManager = new class_3324();
    private final List<class_3738> tasks = new ArrayList<>();
    private int ticks;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    public Path method_27050(class_5218 savePath) {
        return worldDir.resolve(savePath.relativePath()).normalize();
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public int method_3780() {
        return ticks;
    }

    public void method_18858(class_3738 task) {
        tasks.add(task);
    }

    public void execute(Runnable runnable) {
        // Runs at once on the calling thread; the real server hands work sent from another thread
        // to its own thread.
        runnable.run();
    }

    public void tick() {
        ticks++;
        List<class_3738> due = tasks.stream().filter(t -> t.tick() <= ticks).toList();
        tasks.removeAll(due);
        due.forEach(t -> t.task().run());
    }
}
