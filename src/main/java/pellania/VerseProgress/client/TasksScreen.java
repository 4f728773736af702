/*
 * Draws a book-style panel listing tasks from the shared TaskManager.TASKS list ten per page, with
 * a completion percentage bar, a rank title based on how many tasks are completed, previous/next
 * page arrows and a wide button below the book. Layout coordinates are computed once in
 * method_25426 and read by both the render method and the click handler, so that method must run
 * before either. The page number lives in the shared static TasksClient.currentPage, which clicks
 * step up or down and rendering clamps back into range. Every read of the task list happens inside
 * a block synchronized on the list itself.
 */
package pellania.VerseProgress.client;

import java.util.ArrayList;
import java.util.List;

import pellania.VerseProgress.Task;
import pellania.VerseProgress.TaskManager;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5481;

public class TasksScreen extends class_437 {

    /**
     * Ten entries of 20 pixels fill 200 pixels, from bookTop + 45 to bookTop + 245, just above the
     * arrow row at bookTop + 250.
     */
    private static final int BOOK_WIDTH = 320;
    private static final int BOOK_HEIGHT = 280;
    private static final int TASKS_PER_PAGE = 10;
    private static final int ENTRY_HEIGHT = 20;

    /**
     * These stay zero until method_25426 fills them from the current width field.
     */
    private int bookLeft;
    private int bookTop;
    private int prevButtonX;
    private int prevButtonY;
    private int nextButtonX;
    private int nextButtonY;

    public TasksScreen() {
        super(class_2561.method_43470("Tasks"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Centers the book horizontally, e.g. a width of 854 gives (854 - 320) / 2 = 267.
        bookLeft = (this.field_22789 - BOOK_WIDTH) / 2;
        bookTop = 10;

        // Both arrows sit 30 pixels above the book's bottom edge, at bookTop + 250; the next
        // arrow's left edge is 55 pixels in from the right edge.
        prevButtonX = bookLeft + 25;
        prevButtonY = bookTop + BOOK_HEIGHT - 30;
        nextButtonX = bookLeft + BOOK_WIDTH - 55;
        nextButtonY = bookTop + BOOK_HEIGHT - 30;
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float delta) {
        this.method_25420(guiGraphics, mouseX, mouseY, delta);

        // The outer and inner fills are drawn first so the 3-pixel border strips drawn next land
        // on top of them.
        guiGraphics.method_25294(bookLeft, bookTop, bookLeft + BOOK_WIDTH, bookTop + BOOK_HEIGHT, 0xFFE8D4B0);
        guiGraphics.method_25294(bookLeft + 2, bookTop + 2, bookLeft + BOOK_WIDTH - 2, bookTop + BOOK_HEIGHT - 2, 0xFFF5EDD6);

        guiGraphics.method_25294(bookLeft, bookTop, bookLeft + BOOK_WIDTH, bookTop + 3, 0xFF8B4513);
        guiGraphics.method_25294(bookLeft, bookTop + BOOK_HEIGHT - 3, bookLeft + BOOK_WIDTH, bookTop + BOOK_HEIGHT, 0xFF8B4513);
        guiGraphics.method_25294(bookLeft, bookTop, bookLeft + 3, bookTop + BOOK_HEIGHT, 0xFF8B4513);
        guiGraphics.method_25294(bookLeft + BOOK_WIDTH - 3, bookTop, bookLeft + BOOK_WIDTH, bookTop + BOOK_HEIGHT, 0xFF8B4513);

        int totalTasks;
        int totalPages;
        long completedCount;

        // Size and completed count are read under one lock so they agree with each other against
        // any other code that locks the same list.
        synchronized (TaskManager.TASKS) {
            totalTasks = TaskManager.TASKS.size();
            // An empty list counts as one task so the division below cannot be by zero; with
            // nothing completed the bar then shows 0%.
            if (totalTasks == 0) totalTasks = 1;
            // Rounds up so a partial page counts, e.g. 23 tasks give ceil(2.3) = 3 pages.
            totalPages = Math.max(1, (int) Math.ceil(totalTasks / (double) TASKS_PER_PAGE));
            completedCount = TaskManager.TASKS.stream().filter(t -> t.completed).count();
        }

        // Truncates toward zero, e.g. 7 of 23 completed gives 700 / 23 = 30.43, shown as 30%.
        int progressPercent = (int) ((completedCount * 100.0) / totalTasks);

        // The arrow is active only past page 1; the hit area tested is 28 by 16 from its corner,
        // the same size the click handler tests.
        boolean isPrevHovered = isOverButton(mouseX, mouseY, prevButtonX, prevButtonY, 28, 16);
        int prevColor = TasksClient.currentPage > 1 ? (isPrevHovered ? 0xDD4A90E2 : 0xAA2E5C8A) : 0x55222222;
        guiGraphics.method_25294(prevButtonX - 1, prevButtonY - 1, prevButtonX + 25, prevButtonY + 15, prevColor);
        guiGraphics.method_25294(prevButtonX, prevButtonY, prevButtonX + 24, prevButtonY + 14,
                TasksClient.currentPage > 1 ? (isPrevHovered ? 0xEE5FA3E8 : 0xCC3A6C9A) : 0x77333333);
        guiGraphics.method_51433(this.field_22793, "<<", prevButtonX + 6, prevButtonY + 3,
                TasksClient.currentPage > 1 ? 0xFFFFFF : 0x666666, false);

        boolean isNextHovered = isOverButton(mouseX, mouseY, nextButtonX, nextButtonY, 28, 16);
        int nextColor = TasksClient.currentPage < totalPages ? (isNextHovered ? 0xDD4A90E2 : 0xAA2E5C8A) : 0x55222222;
        guiGraphics.method_25294(nextButtonX - 1, nextButtonY - 1, nextButtonX + 25, nextButtonY + 15, nextColor);
        guiGraphics.method_25294(nextButtonX, nextButtonY, nextButtonX + 24, nextButtonY + 14,
                TasksClient.currentPage < totalPages ? (isNextHovered ? 0xEE5FA3E8 : 0xCC3A6C9A) : 0x77333333);
        guiGraphics.method_51433(this.field_22793, ">>", nextButtonX + 6, nextButtonY + 3,
                TasksClient.currentPage < totalPages ? 0xFFFFFF : 0x666666, false);

        // Rank depends on the absolute completed count, not on the percentage.
        String rankTitle = getRankTitle(completedCount);
        int titleX = bookLeft + BOOK_WIDTH / 2 - this.field_22793.method_1727(rankTitle) / 2;
        guiGraphics.method_51433(this.field_22793, rankTitle, titleX, bookTop + 12, 0x8B4513, false);

        int barX = bookLeft + 50;
        int barY = bookTop + 28;
        int barWidth = BOOK_WIDTH - 100;
        int barHeight = 6;

        guiGraphics.method_25294(barX - 1, barY - 1, barX + barWidth + 1, barY + barHeight + 1, 0xFF3E2723);
        guiGraphics.method_25294(barX, barY, barX + barWidth, barY + barHeight, 0xFF5D4037);

        // Scales the truncated percentage to the 220-pixel bar, e.g. 30% fills 66 pixels; at 0%
        // nothing is drawn.
        int fillWidth = (int) ((progressPercent / 100.0) * barWidth);
        if (fillWidth > 0) {
            // Gold only at exactly 100%, then green from 75, blue from 50, orange below.
            int progressColor = progressPercent == 100 ? 0xFFFFD700 :
                    progressPercent >= 75 ? 0xFF4CAF50 :
                            progressPercent >= 50 ? 0xFF2196F3 : 0xFFFF9800;
            guiGraphics.method_25294(barX, barY, barX + fillWidth, barY + barHeight, progressColor);
        }

        String progressText = progressPercent + "%";
        int progressTextX = barX + barWidth / 2 - this.field_22793.method_1727(progressText) / 2;
        guiGraphics.method_51433(this.field_22793, progressText, progressTextX, barY - 1, 0xFFFFFF, true);

        int y = bookTop + 45;
        int x = bookLeft + 45;

        List<Task> pageTasks;
        int startIndex;

        // The list is locked again because it may have changed since the first block, so the page
        // count here can differ from totalPages above.
        synchronized (TaskManager.TASKS) {
            int tasksSize = TaskManager.TASKS.size();

            if (tasksSize == 0) {
                TasksClient.currentPage = 1;
                pageTasks = new ArrayList<>();
                startIndex = 0;
            } else {
                // Clamps currentPage into 1..maxPages, e.g. a stored page 4 with 23 tasks becomes
                // 3, which also repairs a page left too high after tasks were removed.
                int maxPages = (int) Math.ceil(tasksSize / (double) TASKS_PER_PAGE);

                // Keep the current page within the valid range
                if (TasksClient.currentPage < 1) TasksClient.currentPage = 1;
                if (TasksClient.currentPage > maxPages) TasksClient.currentPage = maxPages;

                // Page 3 with 23 tasks gives startIndex 20 and endIndex min(30, 23) = 23.
                startIndex = (TasksClient.currentPage - 1) * TASKS_PER_PAGE;
                int endIndex = Math.min(startIndex + TASKS_PER_PAGE, tasksSize);

                if (startIndex < 0 || startIndex >= tasksSize) {
                    startIndex = 0;
                    endIndex = Math.min(TASKS_PER_PAGE, tasksSize);
                    TasksClient.currentPage = 1;
                }

                // Copies the page's slice so the entries can be drawn after the lock is released.
                pageTasks = new ArrayList<>(TaskManager.TASKS.subList(startIndex, endIndex));
            }
        }

        if (!pageTasks.isEmpty()) {
            int line = 0;
            for (Task t : pageTasks) {
                if (line >= TASKS_PER_PAGE) break;
                int ty = y + (line * ENTRY_HEIGHT);

                // Numbers are absolute and 1-based, so the first entry on page 2 shows 11.
                String taskNum = String.valueOf((startIndex + line + 1));
                int numWidth = this.field_22793.method_1727(taskNum);

                int badgeX = x - 14;
                guiGraphics.method_25294(badgeX, ty, badgeX + 12, ty + 10, t.completed ? 0xAA4CAF50 : 0xAA757575);
                // Centers the number in the 12-pixel badge by offsetting half its measured width
                // from the badge's midpoint.
                guiGraphics.method_51433(this.field_22793, taskNum, badgeX + 6 - numWidth / 2, ty + 1, 0xFFFFFF, false);

                String checkbox = t.completed ? "\u2713" : "\u25CB";
                int checkColor = t.completed ? 0x4CAF50 : 0xB0BEC5;
                guiGraphics.method_51433(this.field_22793, checkbox, x, ty, checkColor, false);

                int textColor = t.completed ? 0x666666 : 0x000000;

                // Tasks without a translation key still get a badge and a check mark but no text.
                if (t.translationKey != null && !t.translationKey.isEmpty()) {
                    class_2561 translatedText = class_2561.method_43471(t.translationKey);
                    List<class_5481> wrapped = this.field_22793.method_1728(translatedText, BOOK_WIDTH - 100);
                    int maxLines = Math.min(2, wrapped.size());

                    for (int i = 0; i < maxLines; i++) {
                        guiGraphics.method_51430(this.field_22793, wrapped.get(i), x + 12, ty + (i * 9), textColor, false);
                    }
                }

                line++;
            }
        } else {
            guiGraphics.method_51433(this.field_22793, "No hay tareas", x, y, 0x999999, false);
        }

        // Uses totalPages from the first locked block, while currentPage has just been clamped in
        // the second.
        String pageText = "Página " + TasksClient.currentPage + "/" + totalPages;
        int pageWidth = this.field_22793.method_1727(pageText);
        guiGraphics.method_51433(this.field_22793, pageText, bookLeft + BOOK_WIDTH / 2 - pageWidth / 2, bookTop + BOOK_HEIGHT - 20, 0x5D4037, false);

        int buttonY = bookTop + BOOK_HEIGHT + 10;
        int buttonX = this.field_22789 / 2 - 100;
        // This hover test includes the right and bottom edges, while the click handler uses
        // isOverButton, which excludes them.
        boolean isDoneHovered = mouseX >= buttonX && mouseX <= buttonX + 200 && mouseY >= buttonY && mouseY <= buttonY + 20;

        int btnColor = isDoneHovered ? 0xFF5FA3E8 : 0xFF3A6C9A;
        guiGraphics.method_25294(buttonX, buttonY, buttonX + 200, buttonY + 20, btnColor);
        guiGraphics.method_25294(buttonX + 1, buttonY + 1, buttonX + 199, buttonY + 10, isDoneHovered ? 0x44FFFFFF : 0x22FFFFFF);
        guiGraphics.method_25294(buttonX, buttonY, buttonX + 200, buttonY + 1, 0xFF1A3A5A);
        guiGraphics.method_25294(buttonX, buttonY + 19, buttonX + 200, buttonY + 20, 0xFF1A3A5A);
        guiGraphics.method_25294(buttonX, buttonY, buttonX + 1, buttonY + 20, 0xFF1A3A5A);
        guiGraphics.method_25294(buttonX + 199, buttonY, buttonX + 200, buttonY + 20, 0xFF1A3A5A);

        String doneText = "Cerrar";
        int doneWidth = this.field_22793.method_1727(doneText);
        guiGraphics.method_51433(this.field_22793, doneText, buttonX + 100 - doneWidth / 2, buttonY + 6, 0xFFFFFF, true);
    }

    /**
     * Checks thresholds from highest to lowest and returns the first match, e.g. 45 completed
     * gives the 30 tier.
     */
    private String getRankTitle(long completed) {
        if (completed >= 205) return "★ MAESTRO SUPREMO ★";
        if (completed >= 180) return "★ MAESTRO LEGENDARIO ★";
        if (completed >= 150) return "⚡ Maestro Elite";
        if (completed >= 120) return "◆ Experto Supremo";
        if (completed >= 90) return "◆ Experto";
        if (completed >= 60) return "▲ Avanzado";
        if (completed >= 30) return "● Experimentado";
        if (completed >= 10) return "■ Entrenador";
        return "○ Novato";
    }

    /**
     * Half-open bounds: x is inside, x + width is not.
     */
    private boolean isOverButton(int mouseX, int mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int totalPages;
        synchronized (TaskManager.TASKS) {
            int tasksSize = TaskManager.TASKS.size();
            if (tasksSize == 0) tasksSize = 1;
            totalPages = Math.max(1, (int) Math.ceil(tasksSize / (double) TASKS_PER_PAGE));
        }

        // Clicks only step the page while it stays within 1..totalPages; if the list shrinks
        // later, render clamps the page again.
        if (TasksClient.currentPage > 1 && isOverButton((int) mouseX, (int) mouseY, prevButtonX, prevButtonY, 28, 16)) {
            TasksClient.currentPage--;
            return true;
        }

        if (TasksClient.currentPage < totalPages && isOverButton((int) mouseX, (int) mouseY, nextButtonX, nextButtonY, 28, 16)) {
            TasksClient.currentPage++;
            return true;
        }

        int buttonY = bookTop + BOOK_HEIGHT + 10;
        int buttonX = this.field_22789 / 2 - 100;

        // Uses the same 200-by-20 area drawn below the book, centered on the screen width.
        if (isOverButton((int) mouseX, (int) mouseY, buttonX, buttonY, 200, 20)) {
            this.method_25419();
            return true;
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
