package com.sellenex.cobblemonexpandedconfigs;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import standin.host.StandInHost;

/** Boots one loader in the stand-in host (one per test JVM) and collects what the player and console receive. */
public final class TestHost {
    public final StandInHost host;
    private final List<String> output = new ArrayList<>();

    public TestHost(String loader, Path gameDirectory) {
        host = new StandInHost(loader, 4, gameDirectory, output::add);
    }

    /** Runs one input line (then one tick) and returns everything printed meanwhile. */
    public String run(String line) {
        // Returns everything printed during the line and the tick that follows it, joined with
        // newlines.
        return capture(() -> host.input(line));
    }

    /** Runs a command as the server console. */
    public String console(String command) {
        return capture(() -> host.server().getCommands().performPrefixedCommand(
                host.server().createCommandSourceStack(), command));
    }

    /**
     * The buffer is shared by every call. Clearing it first means each result holds only the lines
     * printed during this one action.
     */
    private String capture(Runnable action) {
        output.clear();
        action.run();
        return String.join("\n", output);
    }
}
