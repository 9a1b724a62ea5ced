// Stand-in for Minecraft's Entity: a thing in a level with a position, a vehicle and passengers.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid;
    private final RandomSource random;
    private Level level;
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private boolean sprinting;
    private boolean inWater;
    private boolean removed;

    public Entity(Level level) {
        this(level, UUID.randomUUID());
    }

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
        // The random source is seeded from the UUID, so two entities with the same UUID draw the
        // same numbers, while the game gives each entity an unseeded source.
        this.random = RandomSource.create(uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits());
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    protected void setLevel(Level level) {
        this.level = level;
    }

    public Vec3 position() {
        return position;
    }

    // Passengers move along with their vehicle.
    public void setPos(double x, double y, double z) {
        Vec3 target = new Vec3(x, y, z);
        Vec3 delta = target.subtract(position);
        position = target;
        // The game's setPos moves only this entity, and riders follow when their vehicle positions
        // them during its tick.
        for (Entity passenger : passengers) {
            Vec3 moved = passenger.position.add(delta);
            passenger.setPos(moved.x, moved.y, moved.z);
        }
    }

    public void move(MoverType type, Vec3 movement) {
        Vec3 target = position.add(movement);
        setPos(target.x, target.y, target.z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x, position.y, position.z);
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    // Refuses the current vehicle again, a removed entity and riding cycles; leaves any other vehicle first.
    public boolean startRiding(Entity vehicle) {
        if (vehicle == this.vehicle || removed || vehicle.removed) {
            return false;
        }
        for (Entity below = vehicle; below != null; below = below.vehicle) {
            if (below == this) {
                return false;
            }
        }
        stopRiding();
        // The rider moves to the vehicle's position at once, which the game leaves to the
        // vehicle's tick.
        setPos(vehicle.position.x, vehicle.position.y, vehicle.position.z);
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isInWater() {
        return inWater;
    }

    public void setInWater(boolean inWater) {
        this.inWater = inWater;
    }

    public boolean isAlive() {
        return !removed;
    }

    public void discard() {
        List.copyOf(passengers).forEach(Entity::stopRiding);
        stopRiding();
        removed = true;
        level.removeEntity(this);
    }

    public RandomSource getRandom() {
        return random;
    }

    public MinecraftServer getServer() {
        return level instanceof ServerLevel serverLevel ? serverLevel.getServer() : null;
    }
}
