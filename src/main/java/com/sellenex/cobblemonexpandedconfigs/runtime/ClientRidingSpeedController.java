/*
 * Speeds up or slows down a ridden Pokémon on the client by pushing it an extra distance each
 * tick, in proportion to how far it moved on its own since the previous tick. tick is meant to run
 * once per client tick with the local player. It keeps the current mount and its last position in
 * static state, and resets both when the player dismounts, switches mount or the feature stops
 * applying. The multiplier depends on the mount's riding style and on sprinting, and the vector
 * math is done by RidingDisplacementScaling.
 */
package com.sellenex.cobblemonexpandedconfigs.runtime;

import com.cobblemon.mod.common.api.riding.RidingStyle;
import com.cobblemon.mod.common.api.riding.behaviour.ActiveRidingContext;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.sellenex.cobblemonexpandedconfigs.client.ClientRuntimeConfig;

import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class ClientRidingSpeedController {
    /**
     * Mount whose previousPosition is being tracked; null when nothing is tracked.
     */
    private static PokemonEntity activeMount;
    private static Vec3 previousPosition;

    private ClientRidingSpeedController() {
    }

    public static void tick(Player player) {
        // Only counts as a mount when the player is its first passenger, so a second passenger
        // never drives the extra push.
        PokemonEntity mount = player != null
                && player.getVehicle() instanceof PokemonEntity pokemon
                && pokemon.getFirstPassenger() == player
                ? pokemon
                : null;

        ClientRuntimeConfig.RidingMovement config = ClientRuntimeConfig.ridingMovement();
        boolean applies = mount != null
                && config.enabled()
                && (!player.isCreative() || !config.creativeBypass());

        // Dropping the old mount's baseline keeps a delta from ever being measured across two
        // different entities.
        if (activeMount != null && (activeMount != mount || !applies)) {
            clear();
        }
        if (!applies) {
            return;
        }
        if (mount.getRidingController() == null) {
            clear();
            return;
        }

        ActiveRidingContext context = mount.getRidingController().getContext();
        if (context == null) {
            clear();
            return;
        }

        RidingStyle style = context.getStyle();
        // LIQUID uses the swimming multiplier, AIR uses the flying multiplier, and any other style
        // uses the ground multiplier.
        double multiplier = style == RidingStyle.LIQUID
                ? config.swimmingMultiplier()
                : style == RidingStyle.AIR
                ? config.flyingMultiplier()
                : config.groundMultiplier();
        // Sprint stacks multiplicatively, so a ground multiplier of 1.5 and a sprint multiplier of
        // 2 give 3.0.
        if (player.isSprinting() || mount.isSprinting()) {
            multiplier *= config.sprintMultiplier();
        }

        Vec3 current = mount.position();
        // The first tick on a mount only records a baseline position.
        if (activeMount != mount || previousPosition == null) {
            activeMount = mount;
            previousPosition = current;
            return;
        }

        // Scale the movement made since the last tick by pushing the mount further.
        Vec3 nativeMovement = current.subtract(previousPosition);
        RidingDisplacementScaling.Displacement extra = RidingDisplacementScaling.extraDisplacement(
                nativeMovement.x,
                nativeMovement.y,
                nativeMovement.z,
                multiplier,
                style != RidingStyle.LAND
        );
        // Skips move when there is nothing to add, for example with a multiplier of exactly 1 or
        // after a step rejected as a teleport.
        if (!extra.isZero()) {
            mount.move(MoverType.SELF, new Vec3(extra.x(), extra.y(), extra.z()));
        }
        // The baseline is read after the extra push, so the next delta covers only the mount's own
        // movement since this point plus nothing already applied, which keeps the scaling from
        // compounding tick over tick.
        previousPosition = mount.position();
    }

    public static void clear() {
        activeMount = null;
        previousPosition = null;
    }
}
