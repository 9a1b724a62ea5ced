// Stand-in for Brigadier's CommandSyntaxException: a checked error for a command line that cannot run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
