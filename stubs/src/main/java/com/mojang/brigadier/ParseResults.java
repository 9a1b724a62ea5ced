// Stand-in for Brigadier's ParseResults: the nodes and arguments read from a command line, and where reading stopped.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.List;
import java.util.Map;

public class ParseResults<S> {
    final S source;
    final String input;
    final List<ParsedNode<S>> nodes;
    final Map<String, Object> arguments;
    final CommandSyntaxException error;

    ParseResults(S source, String input, List<ParsedNode<S>> nodes, Map<String, Object> arguments,
                 CommandSyntaxException error) {
        this.source = source;
        this.input = input;
        this.nodes = nodes;
        this.arguments = arguments;
        this.error = error;
    }

    // Where the last node read ends (0 when none was read).
    int end() {
        return nodes.isEmpty() ? 0 : nodes.get(nodes.size() - 1).end();
    }

    record ParsedNode<S>(CommandNode<S> node, int start, int end) {
    }
}
