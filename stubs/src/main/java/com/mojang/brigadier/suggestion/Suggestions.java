// Stand-in for Brigadier's Suggestions: the completions offered for the word being typed.
package com.mojang.brigadier.suggestion;

import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

public class Suggestions {
    private final List<Suggestion> list;

    Suggestions(List<Suggestion> list) {
        this.list = List.copyOf(list);
    }

    public List<Suggestion> getList() {
        return list;
    }

    // Like Brigadier, merged suggestions are distinct and sorted.
    public static Suggestions merge(Collection<Suggestions> all) {
        TreeSet<String> texts = new TreeSet<>();
        all.forEach(suggestions -> suggestions.list.forEach(suggestion -> texts.add(suggestion.getText())));
        return new Suggestions(texts.stream().map(Suggestion::new).toList());
    }
}
