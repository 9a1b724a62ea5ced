// Stand-in for Cobblemon's Pokemon: species, level, IVs, health, friendship, owner and held item of one Pokémon.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.FriendshipUpdatedEvent;
import com.cobblemon.mod.common.api.pokemon.experience.ExperienceGroup;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Pokemon {
    private final UUID uuid = UUID.randomUUID();
    private final Species species;
    private final IVs ivs = new IVs();
    private final CompoundTag persistentData = new CompoundTag();
    private FormData form = new FormData("Normal");
    private int level = 1;
    private int friendship;
    private int currentHealth;
    private boolean shiny;
    private UUID owner;
    private ItemStack heldItem = ItemStack.EMPTY;

    public Pokemon(Species species) {
        this.species = species;
        this.currentHealth = getMaxHealth();
    }

    public UUID getUuid() {
        return uuid;
    }

    public Species getSpecies() {
        return species;
    }

    public FormData getForm() {
        return form;
    }

    public void setForm(FormData form) {
        this.form = form;
    }

    public int getLevel() {
        return level;
    }

    // Like Cobblemon, the level stays within 1..100 and the health keeps its share of the new maximum.
    public void setLevel(int level) {
        int oldMax = getMaxHealth();
        this.level = Math.max(1, Math.min(100, level));
        rescaleHealth(oldMax);
    }

    public int getFriendship() {
        return friendship;
    }

    public void setFriendship(int friendship) {
        FriendshipUpdatedEvent event = new FriendshipUpdatedEvent(this, friendship);
        CobblemonEvents.FRIENDSHIP_UPDATED.post(event);
        this.friendship = Math.max(0, Math.min(255, event.getNewFriendship()));
    }

    public IVs getIvs() {
        return ivs;
    }

    public void setIV(Stats stat, int value) {
        int oldMax = getMaxHealth();
        ivs.set(stat, Math.max(0, Math.min(31, value)));
        rescaleHealth(oldMax);
    }

    public int getMaxHealth() {
        // HP here counts only the base stat, the IV and the level, whereas Cobblemon's HP stat
        // also adds the EV term.
        return (2 * species.baseHealth + ivs.getOrDefault(Stats.HP)) * level / 100 + level + 10;
    }

    public int getCurrentHealth() {
        return currentHealth;
    }

    public void setCurrentHealth(int health) {
        currentHealth = Math.max(0, Math.min(getMaxHealth(), health));
    }

    public boolean isFainted() {
        return currentHealth <= 0;
    }

    public boolean getShiny() {
        return shiny;
    }

    public void setShiny(boolean shiny) {
        this.shiny = shiny;
    }

    public boolean isLegendary() {
        return species.getLabels().contains("legendary");
    }

    public boolean isMythical() {
        return species.getLabels().contains("mythical");
    }

    public boolean isWild() {
        return owner == null;
    }

    public boolean belongsTo(Player player) {
        return player.getUUID().equals(owner);
    }

    // Stand-in hook: the party store records the owning player here.
    public void setOwnerUuid(UUID owner) {
        this.owner = owner;
    }

    public ExperienceGroup getExperienceGroup() {
        return species.getExperienceGroup();
    }

    public ItemStack heldItem() {
        return heldItem;
    }

    public ItemStack swapHeldItem(ItemStack stack) {
        ItemStack previous = heldItem;
        heldItem = stack;
        return previous;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    private void rescaleHealth(int oldMax) {
        currentHealth = (int) Math.ceil((double) currentHealth * getMaxHealth() / oldMax);
    }
}
