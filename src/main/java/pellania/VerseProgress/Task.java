/*
 * Holds a task's fixed definition together with a completed flag, which the constructor sets to
 * false and which is the only field that can change after construction.
 */
package pellania.VerseProgress;

public class Task {
    public final String id;
    public final String translationKey;
    public final int page;

    public boolean completed;
    public final TaskType type;
    public final int threshold;
    public final String meta;

    public Task(String id, String translationKey, int page, TaskType type, int threshold, String meta) {
        this.id = id;
        this.translationKey = translationKey;
        this.page = page;
        this.type = type;
        this.threshold = threshold;
        this.meta = meta;
        this.completed = false;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
