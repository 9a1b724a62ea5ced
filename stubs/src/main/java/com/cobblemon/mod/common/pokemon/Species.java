// Stand-in for Cobblemon's Species: id, base HP, growth rate and labels (e.g. legendary, mythical).
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.experience.ExperienceGroup;

import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class Species {
    private final ResourceLocation id;
    final int baseHealth;
    private final ExperienceGroup experienceGroup;
    private final Set<String> labels;

    public Species(ResourceLocation id, int baseHealth, ExperienceGroup experienceGroup, String... labels) {
        this.id = id;
        this.baseHealth = baseHealth;
        this.experienceGroup = experienceGroup;
        this.labels = Set.copyOf(List.of(labels));
    }

    public ResourceLocation getResourceIdentifier() {
        return id;
    }

    public ExperienceGroup getExperienceGroup() {
        return experienceGroup;
    }

    public Set<String> getLabels() {
        return labels;
    }
}
