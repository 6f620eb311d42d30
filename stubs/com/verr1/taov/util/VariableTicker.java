// Stand-in for TAOV's VariableTicker: runs a task, then waits the cooldown the task asked for through its TickCallback.
package com.verr1.taov.util;

import java.util.function.Consumer;

public class VariableTicker {
    private final Consumer<TickCallback> task;
    private int cooldown;

    public VariableTicker(Consumer<TickCallback> task) {
        this.task = task;
    }

    public void tick() {
        if (cooldown > 0) {
            cooldown--;
            return;
        }
        TickCallback callback = new TickCallback();
        task.accept(callback);
        cooldown = callback.cooldownTicks;
    }

    public static class TickCallback {
        private int cooldownTicks;

        public void setCooldownTicks(int ticks) {
            this.cooldownTicks = ticks;
        }

        public int getCooldownTicks() {
            return cooldownTicks;
        }
    }
}
