// Stand-in for Brigadier's StringArgumentType: one word up to the next space, or the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String remaining = reader.getRemaining();
        int space = remaining.indexOf(' ');
        String value = greedy || space < 0 ? remaining : remaining.substring(0, space);
        if (value.isEmpty()) {
            throw new CommandSyntaxException("Expected a " + (greedy ? "string" : "word") + " at position " + reader.getCursor());
        }
        reader.setCursor(reader.getCursor() + value.length());
        return value;
    }
}
