// Stand-in for Minecraft's Level: a dimension with one biome, a clock, a random source and the entities in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = dimensionKey("overworld");
    public static final ResourceKey<Level> NETHER = dimensionKey("the_nether");
    public static final ResourceKey<Level> END = dimensionKey("the_end");

    private final ResourceKey<Level> dimension;
    private final Holder<Biome> biome;
    private final RandomSource random;
    private final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, ResourceKey<Biome> biome, long seed) {
        this.dimension = dimension;
        this.biome = new Holder.Reference<>(biome);
        this.random = RandomSource.create(seed);
    }

    private static ResourceKey<Level> dimensionKey(String path) {
        return ResourceKey.create(ResourceLocation.fromNamespaceAndPath("minecraft", "dimension"),
                ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public int getMoonPhase() {
        return (int) (dayTime / 24000L % 8L + 8L) % 8;
    }

    public RandomSource getRandom() {
        return random;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        // Gives the level's one biome for any position, unlike the game, where the biome depends
        // on the position.
        return biome;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            // Only the entity's position is tested against the box, while the game tests whether
            // the entity's bounding box intersects it.
            if (type.isInstance(entity) && box.contains(entity.position()) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    // Refuses an entity of another level, a removed one, or one whose UUID is already here.
    public boolean addFreshEntity(Entity entity) {
        if (entity.level() != this || !entity.isAlive()
                || entities.stream().anyMatch(present -> present.getUUID().equals(entity.getUUID()))) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }
}
