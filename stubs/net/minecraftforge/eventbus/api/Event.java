// Stand-in for Forge's Event, not the real class: an event that may be cancelled or given a result.
package net.minecraftforge.eventbus.api;

public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    private boolean canceled;
    private Result result = Result.DEFAULT;

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean canceled) { this.canceled = canceled; }

    public Result getResult() { return result; }

    public void setResult(Result result) { this.result = result; }
}
