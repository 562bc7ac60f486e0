package slot.machines.games.slots.pocket;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
