/*
 * Tracks a fixed duration, stored in milliseconds, counted from construction, and reports whether
 * it has passed. Checks read the time through the currentTime supplier, while the start time is
 * taken from the system clock directly.
 */
package me.obdafen.superholograms.util;

import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class Cooldown {
    private long cooldown;
    private long startingTime;

    private Supplier<Long> currentTime = System::currentTimeMillis;

    public Cooldown(int time, TimeUnit timeUnit) {
        this.cooldown = timeUnit.toMillis(time);
        this.startingTime = System.currentTimeMillis();
    }

    public Predicate<Long> busy() {
        // Tests against the milliseconds passed to the predicate, not the stored cooldown:
        // test(500) is true during the first 500 ms.
        return t -> currentTime.get() < startingTime + t;
    }

    public void ifFinished(Runnable execute){
        if(isFinished() && execute != null) execute.run();
    }

    public boolean isFinished(){
        // The comparison is strict, so at exactly start plus cooldown the cooldown is still
        // unfinished.
        return currentTime.get() > startingTime + cooldown;
    }

    public long getCooldownTime(TimeUnit as){
        return as.convert(cooldown, TimeUnit.MILLISECONDS);
    }

    public long getStartTime(){
        return startingTime;
    }

    public Supplier<Long> getCurrentTime(){
        return ()->(currentTime.get()-startingTime)+cooldown;
    }
}
