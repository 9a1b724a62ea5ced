// Stand-in for Brigadier's StringArgumentType: one word of plain characters, or the rest of the line.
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
        int end = greedy ? remaining.length() : 0;
        // Like Brigadier's, a word takes only 0-9, A-Z, a-z, _, -, . and +.
        while (end < remaining.length() && (Character.isLetterOrDigit(remaining.charAt(end)) && remaining.charAt(end) < 128
                || "_-.+".indexOf(remaining.charAt(end)) >= 0)) {
            end++;
        }
        String value = remaining.substring(0, end);
        if (value.isEmpty()) {
            throw new CommandSyntaxException("Expected a " + (greedy ? "string" : "word") + " at position " + reader.getCursor());
        }
        if (end < remaining.length() && remaining.charAt(end) != ' ') {
            throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data at position "
                    + (reader.getCursor() + end));
        }
        reader.setCursor(reader.getCursor() + value.length());
        return value;
    }
}
