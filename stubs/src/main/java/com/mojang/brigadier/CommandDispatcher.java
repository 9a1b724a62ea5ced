// Stand-in for Brigadier's CommandDispatcher: a command tree that parses, executes and completes command lines.
package com.mojang.brigadier;

import com.mojang.brigadier.ParseResults.ParsedNode;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        ParseResults<S> parse = parse(input, source);
        if (parse.end() < input.length() && parse.error != null) {
            throw parse.error;
        }
        Command<S> command = parse.nodes.isEmpty() ? null : parse.nodes.get(parse.nodes.size() - 1).node().getCommand();
        if (command == null || parse.end() < input.length()) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return command.run(new CommandContext<>(source, parse.arguments));
    }

    public ParseResults<S> parse(String input, S source) {
        return parseChildren(root, input, source, 0, List.of(), Map.of());
    }

    // Reads each usable child at cursor, then its children after one space; keeps the branch that reads the whole
    // input, else the first one tried.
    private ParseResults<S> parseChildren(CommandNode<S> node, String input, S source, int cursor,
                                          List<ParsedNode<S>> nodes, Map<String, Object> arguments) {
        ParseResults<S> best = null;
        // Every usable child is tried here; Brigadier instead tries only the matching literal when
        // the next word names one.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            int end;
            try {
                end = child.parse(input, cursor, childArguments);
            } catch (CommandSyntaxException exception) {
                if (best == null) {
                    best = new ParseResults<>(source, input, nodes, arguments, exception);
                }
                continue;
            }
            if (end < 0 || (end < input.length() && input.charAt(end) != ' ')) {
                continue;
            }
            List<ParsedNode<S>> childNodes = new ArrayList<>(nodes);
            childNodes.add(new ParsedNode<>(child, cursor, end));
            ParseResults<S> result = end + 1 < input.length()
                    ? parseChildren(child, input, source, end + 1, childNodes, childArguments)
                    : new ParseResults<>(source, input, childNodes, childArguments, null);
            if (result.end() == input.length()) {
                return result;
            }
            // When no branch reads the whole input, the first one tried wins, even a failed one;
            // Brigadier's sort prefers a branch without errors.
            if (best == null) {
                best = result;
            }
        }
        return best != null ? best : new ParseResults<>(source, input, nodes, arguments, null);
    }

    // Completes the last word: a word the input ends in is completed from its parent node's children, after a
    // trailing space the last node's children suggest the next word.
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandNode<S> parent = root;
        int start = 0;
        int count = parse.nodes.size();
        if (count > 0) {
            ParsedNode<S> last = parse.nodes.get(count - 1);
            if (last.end() == parse.input.length()) {
                parent = count > 1 ? parse.nodes.get(count - 2).node() : root;
                start = last.start();
            } else {
                parent = last.node();
                start = last.end() + 1;
            }
        }
        CommandContext<S> context = new CommandContext<>(parse.source, parse.arguments);
        List<Suggestions> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(parse.source)) {
                continue;
            }
            try {
                // Each child's suggestions are awaited in turn with join, while Brigadier combines
                // the futures without blocking.
                all.add(child.listSuggestions(context, new SuggestionsBuilder(parse.input, start)).join());
            } catch (CommandSyntaxException exception) {
                // A provider that cannot suggest here adds nothing, as in Brigadier.
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(all));
    }
}
