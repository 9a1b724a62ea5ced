// Stand-in for Brigadier's StringArgumentType: one word of plain characters, or the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        // Like Brigadier's, a word takes only 0-9, A-Z, a-z, _, -, . and +.
        Matcher value = Pattern.compile(greedy ? ".+" : "[0-9A-Za-z_.+-]+").matcher(reader.getRemaining());
        // An empty match throws here, while Brigadier's word and greedy string return an empty
        // string instead.
        if (!value.lookingAt()) {
            throw new CommandSyntaxException("Expected a " + (greedy ? "string" : "word") + " at position " + reader.getCursor());
        }
        reader.setCursor(reader.getCursor() + value.end());
        // Brigadier leaves this check to the dispatcher.
        if (!reader.getRemaining().isEmpty() && !reader.getRemaining().startsWith(" ")) {
            throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data at position "
                    + reader.getCursor());
        }
        return value.group();
    }
}
