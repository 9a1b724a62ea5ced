/*
 * Ties the mod's configuration to Cobblemon gameplay in two ways: handlers subscribed to Cobblemon
 * events, and a per-player tick routine. The event handlers rescale experience, berry yields and
 * catch rates. They also cancel spawns, ball hits, releases and PvP battles, reweight spawn
 * buckets, and record capture history. The tick path tracks dimension changes, enforces riding
 * rules, drains and restores stamina, and scales mount movement, in that order. All state lives in
 * static concurrent maps keyed by player, mount or composite string keys. Every setting is read
 * fresh from the current config snapshot through helpers that return a default when the read
 * throws.
 */
package com.sellenex.cobblemonexpandedconfigs.runtime;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.api.events.berry.BerryYieldCalculationEvent;
import com.cobblemon.mod.common.api.events.entity.SpawnBucketChosenEvent;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.api.events.pokeball.PokemonCatchRateEvent;
import com.cobblemon.mod.common.api.events.pokeball.ThrownPokeballHitEvent;
import com.cobblemon.mod.common.api.events.pokemon.ExperienceGainedEvent;
import com.cobblemon.mod.common.api.events.pokemon.FriendshipUpdatedEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.events.storage.ReleasePokemonEvent;
import com.cobblemon.mod.common.api.pokemon.experience.BattleExperienceSource;
import com.cobblemon.mod.common.api.pokemon.experience.CandyExperienceSource;
import com.cobblemon.mod.common.api.pokemon.experience.CommandExperienceSource;
import com.cobblemon.mod.common.api.pokemon.experience.ExperienceSource;
import com.cobblemon.mod.common.api.pokemon.experience.SidemodExperienceSource;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.riding.RidingStyle;
import com.cobblemon.mod.common.api.riding.behaviour.ActiveRidingContext;
import com.cobblemon.mod.common.api.spawning.SpawnBucket;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sellenex.cobblemonexpandedconfigs.ExpandedConfigsLog;
import com.sellenex.cobblemonexpandedconfigs.config.ConfigManager;
import com.sellenex.cobblemonexpandedconfigs.config.ConfigSnapshot;
import com.sellenex.cobblemonexpandedconfigs.config.FriendshipLossResolver;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import kotlin.Unit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class CobblemonRuntimeHooks {
    /**
     * Makes install idempotent: compareAndSet lets only the first caller through, so handlers are
     * never subscribed twice and multipliers are never applied twice.
     */
    private static final AtomicBoolean INSTALLED = new AtomicBoolean();
    /**
     * Per player, then per species id: how many captures there have been and the wall-clock millis
     * of the latest one. onCaptured writes it and onCatchRate reads it. Disconnect does not clear
     * it, so repeat-capture scaling carries across sessions.
     */
    private static final Map<UUID, Map<String, CaptureHistory>> CAPTURE_HISTORY = new ConcurrentHashMap<>();
    /**
     * Keyed "<player uuid or *>:<target uuid>", holding the wall-clock millis of the last throw
     * that was allowed through the capture cooldown.
     */
    private static final Map<String, Long> CAPTURE_COOLDOWNS = new ConcurrentHashMap<>();
    /**
     * Keyed "<player uuid>:<pokemon uuid>", holding the millis of the first release attempt on a
     * protected Pokémon, which is waiting for a repeat.
     */
    private static final Map<String, Long> RELEASE_CONFIRMATIONS = new ConcurrentHashMap<>();
    /**
     * Per player, the millis of recent allowed releases, oldest first. The deque is trimmed to the
     * last 60 seconds on each release.
     */
    private static final Map<UUID, Deque<Long>> RELEASE_RATES = new ConcurrentHashMap<>();
    /**
     * Current ride per player: the mount's UUID and the game tick the ride began. Used for the
     * duration limit and to notice a change of mount.
     */
    private static final Map<UUID, RideSession> RIDING_SESSIONS = new ConcurrentHashMap<>();
    /**
     * Game tick from which each player may mount again.
     */
    private static final Map<UUID, Long> RIDING_COOLDOWNS = new ConcurrentHashMap<>();
    /**
     * Mount position stored after the previous tick's adjustment, used to measure how far the
     * mount moved on its own since then.
     */
    private static final Map<UUID, MovementSample> RIDING_MOVEMENT_SAMPLES = new ConcurrentHashMap<>();
    /**
     * Mount each player was on in the previous stamina update. A mismatch marks the first tick of
     * a new ride.
     */
    private static final Map<UUID, UUID> RIDING_STAMINA_MOUNTS = new ConcurrentHashMap<>();
    /**
     * Keyed by mount UUID rather than by player, so stamina belongs to the Pokémon and persists
     * through dismounts and changes of rider. The whole map is cleared when the stamina family is
     * disabled.
     */
    private static final Map<UUID, StaminaState> RIDING_STAMINA = new ConcurrentHashMap<>();
    /**
     * Per player, the number of spawn-bucket choices made since the last eligible rare bucket.
     */
    private static final Map<UUID, Integer> RARE_ENCOUNTER_MISSES = new ConcurrentHashMap<>();
    /**
     * The same miss counter shared by all players, used when rare_encounter_protection scope is
     * "global".
     */
    private static final AtomicInteger GLOBAL_RARE_ENCOUNTER_MISSES = new AtomicInteger();
    /**
     * Per player, the current dimension id and the tick it was entered. Long.MIN_VALUE marks a
     * first observation rather than a real entry.
     */
    private static final Map<UUID, DimensionVisit> DIMENSION_VISITS = new ConcurrentHashMap<>();
    /**
     * Per dimension id, the tick of the latest real entry by any player, used when grace scope is
     * "global".
     */
    private static final Map<String, Long> GLOBAL_DIMENSION_ENTRY_TICKS = new ConcurrentHashMap<>();

    private CobblemonRuntimeHooks() {
    }

    /**
     * Subscribes every handler once. Ball hit, release and battle-start handlers use HIGH priority
     * and the others LOW or LOWEST. Each lambda returns Unit.INSTANCE because Cobblemon's
     * subscribe takes a Kotlin function.
     */
    public static void install() {
        if (!INSTALLED.compareAndSet(false, true)) {
            return;
        }

        CobblemonEvents.EXPERIENCE_GAINED_EVENT_PRE.subscribe(Priority.LOW, CobblemonRuntimeHooks::onExperience);
        CobblemonEvents.POKEMON_ENTITY_SPAWN.subscribe(Priority.LOW, CobblemonRuntimeHooks::onSpawn);
        CobblemonEvents.SPAWN_BUCKET_CHOSEN.subscribe(Priority.LOW, CobblemonRuntimeHooks::onSpawnBucketChosen);
        CobblemonEvents.THROWN_POKEBALL_HIT.subscribe(Priority.HIGH, CobblemonRuntimeHooks::onPokeBallHit);
        CobblemonEvents.POKEMON_CATCH_RATE.subscribe(Priority.LOW, CobblemonRuntimeHooks::onCatchRate);
        CobblemonEvents.POKEMON_CAPTURED.subscribe(Priority.LOW, CobblemonRuntimeHooks::onCaptured);
        CobblemonEvents.FRIENDSHIP_UPDATED.subscribe(Priority.LOWEST, CobblemonRuntimeHooks::onFriendshipUpdated);
        // Yield is scaled, rounded half up and floored at zero. For example, 3 berries × 1.5 = 4.5
        // becomes 5, and a negative multiplier yields 0.
        CobblemonEvents.BERRY_YIELD.subscribe(Priority.LOW, event -> {
            if (enabled("berry_harvest_yield_scaling")) {
                double multiplier = decimal("berry_harvest_yield_scaling", "global_multiplier", 1.0D);
                event.setYield(Math.max(0, (int) Math.round(event.getYield() * multiplier)));
            }
            return Unit.INSTANCE;
        });
        CobblemonEvents.POKEMON_RELEASED_EVENT_PRE.subscribe(Priority.HIGH, CobblemonRuntimeHooks::onRelease);
        // Only PvP battles are checked. The first player whose party fails cancels the battle for
        // everyone, and the break means only that player is sent the message.
        CobblemonEvents.BATTLE_STARTED_PRE.subscribe(Priority.HIGH, event -> {
            if (!event.getBattle().isPvP()) {
                return Unit.INSTANCE;
            }

            for (ServerPlayer player : event.getBattle().getPlayers()) {
                List<Pokemon> party = new ArrayList<>();
                // Copies the party storage into a list so validateBattleParty can stream and
                // filter it.
                Cobblemon.INSTANCE.getStorage().getParty(player).forEach(party::add);
                String problem = validateBattleParty(party);
                if (problem != null) {
                    event.setReason(Component.literal(problem));
                    event.cancel();
                    player.sendSystemMessage(Component.literal(problem));
                    break;
                }
            }
            return Unit.INSTANCE;
        });
        ExpandedConfigsLog.LOGGER.info("Installed Expanded Configs public Cobblemon event hooks");
    }

    /**
     * The mount is re-read after each step because enforceRidingRules and updateRidingStamina can
     * call stopRiding. Passing the old mount on would make later steps act on a ride that has just
     * ended.
     */
    public static void onServerPlayerTick(ServerPlayer player) {
        updateDimensionVisit(player);
        PokemonEntity mount = pokemonMount(player);
        enforceRidingRules(player, mount);
        mount = pokemonMount(player);
        updateRidingStamina(player, mount);
        mount = pokemonMount(player);
        updateRidingMovement(player, mount);
    }

    /**
     * Drops per-player riding, rare-miss and dimension state. Capture history, capture cooldowns,
     * release state and per-mount stamina are left in place.
     */
    public static void onServerPlayerDisconnect(ServerPlayer player) {
        UUID playerId = player.getUUID();
        RIDING_MOVEMENT_SAMPLES.remove(playerId);
        RIDING_STAMINA_MOUNTS.remove(playerId);
        RIDING_SESSIONS.remove(playerId);
        RIDING_COOLDOWNS.remove(playerId);
        RARE_ENCOUNTER_MISSES.remove(playerId);
        DIMENSION_VISITS.remove(playerId);
    }

    /**
     * Returns the vehicle only when it is a Pokémon entity. Returns null on foot or in any other
     * vehicle.
     */
    private static PokemonEntity pokemonMount(ServerPlayer player) {
        return player.getVehicle() instanceof PokemonEntity mount ? mount : null;
    }

    /**
     * With the rules off, session and cooldown are dropped so re-enabling starts clean. Leaving a
     * mount, or switching to another one, ends the old session and starts the remount cooldown.
     * The new mount is then checked against that cooldown before a session is opened.
     */
    private static void enforceRidingRules(ServerPlayer player, PokemonEntity mount) {
        UUID playerId = player.getUUID();
        if (!enabled("pokemon_riding_rules")) {
            RIDING_SESSIONS.remove(playerId);
            RIDING_COOLDOWNS.remove(playerId);
            return;
        }

        if (mount == null) {
            RideSession previous = RIDING_SESSIONS.remove(playerId);
            if (previous != null) {
                beginRidingCooldown(player, playerId);
            }
            return;
        }

        long now = player.serverLevel().getGameTime();
        RideSession session = RIDING_SESSIONS.get(playerId);
        if (session == null || !session.mountId().equals(mount.getUUID())) {
            if (session != null) {
                beginRidingCooldown(player, playerId);
            }
            long availableAt = RIDING_COOLDOWNS.getOrDefault(playerId, 0L);
            boolean bypass = player.isCreative() && bool("pokemon_riding_rules", "creative_bypass", true);
            if (!bypass && now < availableAt) {
                // Ceiling division from ticks to seconds, at least 1. For example, 25 ticks left
                // gives (25 + 19) / 20 = 2 seconds.
                long seconds = Math.max(1L, (availableAt - now + 19L) / 20L);
                dismount(player, "You can ride again in " + seconds + " second(s).");
                // dismount restarts the cooldown from now. Putting back the original deadline
                // keeps repeated mount attempts from extending the wait.
                RIDING_COOLDOWNS.put(playerId, availableAt);
                return;
            }

            session = new RideSession(mount.getUUID(), now);
            RIDING_SESSIONS.put(playerId, session);
        }

        // The player's position in the mount's passenger list, where 0 is the front seat. With a
        // limit of 1 only the first passenger may stay, and -1 (not listed) also dismounts. This
        // check applies even in creative.
        int maximumPassengers = integer("pokemon_riding_rules", "maximum_passengers", 1);
        int passengerIndex = mount.getPassengers().indexOf(player);
        if (passengerIndex < 0 || passengerIndex >= maximumPassengers) {
            dismount(player, "This Pokémon already has the maximum " + maximumPassengers + " passenger(s).");
            return;
        }

        // Creative bypass skips the eligibility rules and the duration limit, but not the
        // passenger limit above.
        boolean bypass = player.isCreative() && bool("pokemon_riding_rules", "creative_bypass", true);
        if (bypass) {
            return;
        }

        String problem = ridingProblem(player, mount);
        if (problem != null) {
            dismount(player, problem);
            return;
        }

        // The limit is measured in ticks from the session start, and 0 or less disables it. For
        // example, 60 seconds is 1200 ticks.
        int maximumSeconds = integer("pokemon_riding_rules", "maximum_ride_duration", 0);
        if (maximumSeconds > 0 && now - session.startedAtTick() >= maximumSeconds * 20L) {
            dismount(player, "Maximum ride duration reached (" + maximumSeconds + " seconds; 20 ticks = 1 second).");
        }
    }

    /**
     * Runs only for the front passenger, and only when movement or stamina is enabled. Stamina
     * alone still needs this path for the exhausted slowdown. The combined multiplier is passed to
     * applyRidingDisplacement.
     */
    private static void updateRidingMovement(ServerPlayer player, PokemonEntity mount) {
        UUID playerId = player.getUUID();
        boolean movementEnabled = enabled("pokemon_riding_movement");
        boolean staminaEnabled = enabled("pokemon_riding_stamina");
        boolean primaryRider = mount != null && mount.getFirstPassenger() == player;
        if (!primaryRider || (!movementEnabled && !staminaEnabled)) {
            RIDING_MOVEMENT_SAMPLES.remove(playerId);
            return;
        }

        // A missing controller or context drops the stored sample, so the next valid tick records
        // a fresh baseline instead of measuring a jump.
        if (mount.getRidingController() == null) {
            RIDING_MOVEMENT_SAMPLES.remove(playerId);
            return;
        }

        ActiveRidingContext context = mount.getRidingController().getContext();
        if (context == null) {
            RIDING_MOVEMENT_SAMPLES.remove(playerId);
            return;
        }

        // Liquid and air styles have their own multipliers, and every other style uses the ground
        // multiplier.
        RidingStyle style = context.getStyle();
        double multiplier = 1.0D;
        boolean movementBypass = player.isCreative() && bool("pokemon_riding_movement", "creative_bypass", false);
        if (movementEnabled && !movementBypass) {
            if (style == RidingStyle.LIQUID) {
                multiplier *= decimal("pokemon_riding_movement", "swimming_speed_multiplier", 1.0D);
            } else if (style == RidingStyle.AIR) {
                multiplier *= decimal("pokemon_riding_movement", "flying_speed_multiplier", 1.0D);
            } else {
                multiplier *= decimal("pokemon_riding_movement", "ground_speed_multiplier", 1.0D);
            }

            // The sprint multiplier stacks on the style multiplier. For example, ground 1.2 ×
            // sprint 1.25 = 1.5.
            if (player.isSprinting() || mount.isSprinting()) {
                multiplier *= decimal("pokemon_riding_movement", "sprint_speed_multiplier", 1.25D);
            }
        }

        // The exhausted slowdown depends only on the stamina family. It applies even when movement
        // scaling is disabled or bypassed in creative.
        StaminaState stamina = RIDING_STAMINA.get(mount.getUUID());
        if (staminaEnabled && stamina != null && stamina.remaining() <= 0.0D) {
            multiplier *= decimal("pokemon_riding_stamina", "exhausted_speed_multiplier", 0.25D);
        }

        applyRidingDisplacement(playerId, mount, style, multiplier);
    }

    /**
     * On the first tick on a mount only the position is recorded. After that, the change since the
     * stored position is treated as the tick's own movement, and RidingDisplacementScaling
     * supplies the extra push. The push is applied through move so collisions apply. The last
     * argument tells it whether the style is anything other than LAND. The position stored
     * afterwards includes the push, so the next delta measures only new movement.
     */
    private static void applyRidingDisplacement(UUID playerId, PokemonEntity mount, RidingStyle style, double multiplier) {
        Vec3 current = mount.position();
        MovementSample previous = RIDING_MOVEMENT_SAMPLES.get(playerId);
        if (previous == null || !previous.mountId().equals(mount.getUUID())) {
            RIDING_MOVEMENT_SAMPLES.put(playerId, new MovementSample(mount.getUUID(), current));
            return;
        }

        Vec3 nativeMovement = current.subtract(previous.position());
        RidingDisplacementScaling.Displacement extra = RidingDisplacementScaling.extraDisplacement(
                nativeMovement.x,
                nativeMovement.y,
                nativeMovement.z,
                multiplier,
                style != RidingStyle.LAND
        );
        if (!extra.isZero()) {
            mount.move(MoverType.SELF, new Vec3(extra.x(), extra.y(), extra.z()));
        }
        RIDING_MOVEMENT_SAMPLES.put(playerId, new MovementSample(mount.getUUID(), mount.position()));
    }

    /**
     * When disabled, stamina for every mount is cleared, not only this player's. Recovery is
     * applied lazily, only on the first tick of a new ride, crediting all time since the last
     * drain. For example, with a maximum of 120, a delay of 5 s and 2/s, a drain last at tick 1000
     * and remounting at tick 1400 recovers from tick 1100: 300 × 0.1 = 30 points.
     */
    private static void updateRidingStamina(ServerPlayer player, PokemonEntity mount) {
        UUID playerId = player.getUUID();
        if (!enabled("pokemon_riding_stamina")) {
            RIDING_STAMINA_MOUNTS.remove(playerId);
            RIDING_STAMINA.clear();
            return;
        }

        if (mount == null) {
            RIDING_STAMINA_MOUNTS.remove(playerId);
            return;
        }

        long now = player.serverLevel().getGameTime();
        int maximum = integer("pokemon_riding_stamina", "maximum_stamina", 120);
        int recoveryDelay = integer("pokemon_riding_stamina", "recovery_delay", 5);
        double recoveryRate = decimal("pokemon_riding_stamina", "recovery_per_second", 2.0D);
        // The first time a mount is seen it starts at full capacity. resize then keeps the same
        // fraction if maximum_stamina has changed since.
        StaminaState stamina = RIDING_STAMINA.computeIfAbsent(mount.getUUID(), ignored -> new StaminaState(maximum, now));
        stamina.resize(maximum);

        // put returns the mount from the previous update. The mapping is removed when the player
        // is on foot, so remounting the same Pokémon also counts as a new ride.
        UUID previousMount = RIDING_STAMINA_MOUNTS.put(playerId, mount.getUUID());
        boolean newRide = !mount.getUUID().equals(previousMount);
        if (newRide) {
            stamina.recover(now, recoveryDelay * 20L, recoveryRate / 20.0D);
        }

        boolean bypass = player.isCreative() && bool("pokemon_riding_stamina", "creative_bypass", true);
        // A fraction of the maximum. For example, 0.10 × 120 = 12 points are needed to mount, and
        // the message shows Math.round(10.0) = 10%.
        double minimumFraction = decimal("pokemon_riding_stamina", "minimum_stamina_to_mount_percent", 0.10D);
        if (newRide && !bypass && stamina.remaining() < maximum * minimumFraction) {
            forceStaminaDismount(player, "This Pokémon needs at least " + Math.round(minimumFraction * 100.0D) + "% stamina before riding.");
            return;
        }

        boolean primaryRider = mount.getFirstPassenger() == player;
        // Only the front passenger drains, so extra passengers never drain the same mount again.
        // Per-tick drain is the per-second value / 20, then × sprint, then × water or else ×
        // flying. For example, 1.0/20 = 0.05, × 2 = 0.1, × 1.5 = 0.15 per tick.
        if (!bypass && primaryRider) {
            double drain = decimal("pokemon_riding_stamina", "drain_per_second", 1.0D) / 20.0D;
            if (player.isSprinting() || mount.isSprinting()) {
                drain *= decimal("pokemon_riding_stamina", "sprint_drain_multiplier", 2.0D);
            }
            if (mount.isInWater()) {
                drain *= decimal("pokemon_riding_stamina", "swimming_drain_multiplier", 1.25D);
            } else if (mount.isFlying()) {
                drain *= decimal("pokemon_riding_stamina", "flying_drain_multiplier", 1.50D);
            }
            stamina.drain(drain, now);
        }

        // Shown once a second, when game time is a multiple of 20. The value is rounded up, so it
        // reads 1 until stamina is fully spent.
        if (bool("pokemon_riding_stamina", "show_action_bar", true) && now % 20L == 0L) {
            player.displayClientMessage(Component.literal("Riding stamina: " + (int) Math.ceil(stamina.remaining()) + " / " + maximum), true);
        }

        // Bypassed players are never dismounted for exhaustion. The same applies when
        // dismount_when_exhausted is false.
        if (!bypass && stamina.remaining() <= 0.0D && bool("pokemon_riding_stamina", "dismount_when_exhausted", true)) {
            forceStaminaDismount(player, "This Pokémon is exhausted and needs to rest.");
        }
    }

    /**
     * Clears the stamina mount and the session before stopping the ride. The next tick therefore
     * neither starts a second cooldown nor treats this as an ongoing ride. The cooldown starts
     * only if the riding rules family is on. Unlike dismount, the message ignores
     * notify_on_dismount.
     */
    private static void forceStaminaDismount(ServerPlayer player, String reason) {
        UUID playerId = player.getUUID();
        RIDING_STAMINA_MOUNTS.remove(playerId);
        RIDING_SESSIONS.remove(playerId);
        player.stopRiding();
        if (enabled("pokemon_riding_rules")) {
            beginRidingCooldown(player, playerId);
        }
        player.sendSystemMessage(Component.literal(reason));
    }

    /**
     * Returns the message of the first rule that fails, or null. The order of checks decides which
     * message the player sees. The owner check applies only to non-wild Pokémon.
     */
    private static String ridingProblem(ServerPlayer player, PokemonEntity mount) {
        Pokemon pokemon = mount.getPokemon();
        if (pokemon.isWild() && !bool("pokemon_riding_rules", "allow_wild_pokemon", false)) {
            return "Wild Pokémon riding is disabled.";
        }

        if (!pokemon.isWild() && bool("pokemon_riding_rules", "owner_only", true) && !pokemon.belongsTo(player)) {
            return "Only this Pokémon's owner may ride it.";
        }

        int minimumLevel = integer("pokemon_riding_rules", "minimum_level", 1);
        int maximumLevel = integer("pokemon_riding_rules", "maximum_level", 100);
        if (pokemon.getLevel() < minimumLevel || pokemon.getLevel() > maximumLevel) {
            return "Rideable Pokémon levels must be between " + minimumLevel + " and " + maximumLevel + ".";
        }

        int minimumFriendship = integer("pokemon_riding_rules", "minimum_friendship", 0);
        if (pokemon.getFriendship() < minimumFriendship) {
            return "This Pokémon needs at least " + minimumFriendship + " friendship before riding.";
        }

        double minimumHealth = decimal("pokemon_riding_rules", "minimum_health_percent", 0.0D);
        // Health as a 0–1 fraction, where non-positive max health counts as 0. For example, 30/120
        // = 0.25 fails a minimum of 0.5.
        double health = pokemon.getMaxHealth() <= 0 ? 0.0D : (double) pokemon.getCurrentHealth() / pokemon.getMaxHealth();
        if (health < minimumHealth) {
            return "This Pokémon does not have enough health to be ridden.";
        }

        if (mount.isBattling() && !bool("pokemon_riding_rules", "allow_while_battling", false)) {
            return "Pokémon cannot be ridden while battling.";
        }

        if (mount.isFlying() && !bool("pokemon_riding_rules", "allow_flying", true)) {
            return "Flying while riding is disabled.";
        }

        if (mount.isInWater() && !bool("pokemon_riding_rules", "allow_swimming", true)) {
            return "Swimming while riding is disabled.";
        }

        // The dimension id is a namespace:path string, matched ignoring case, and "*" in the list
        // blocks every dimension.
        String dimension = player.level().dimension().location().toString();
        if (listContains(array("pokemon_riding_rules", "dimension_blacklist"), dimension)) {
            return "Pokémon riding is disabled in this dimension.";
        }

        String species = speciesId(pokemon);
        // An empty whitelist allows all species. The blacklist is checked afterwards, so it
        // overrides the whitelist.
        JsonArray whitelist = array("pokemon_riding_rules", "species_whitelist");
        if (!whitelist.isEmpty() && !listContains(whitelist, species)) {
            return "This species is not on the riding whitelist.";
        }

        if (listContains(array("pokemon_riding_rules", "species_blacklist"), species)) {
            return "This species is blacklisted from riding.";
        }

        return null;
    }

    /**
     * Removing the session first means the next tick, finding neither a mount nor a session, does
     * not start the cooldown again.
     */
    private static void dismount(ServerPlayer player, String reason) {
        RIDING_SESSIONS.remove(player.getUUID());
        player.stopRiding();
        beginRidingCooldown(player, player.getUUID());
        if (bool("pokemon_riding_rules", "notify_on_dismount", true)) {
            player.sendSystemMessage(Component.literal(reason));
        }
    }

    /**
     * The deadline is the current game tick plus seconds × 20. For example, 10 s at tick 5000
     * gives tick 5200. A non-positive setting removes any pending cooldown.
     */
    private static void beginRidingCooldown(ServerPlayer player, UUID playerId) {
        int cooldownSeconds = integer("pokemon_riding_rules", "remount_cooldown", 0);
        if (cooldownSeconds <= 0) {
            RIDING_COOLDOWNS.remove(playerId);
            return;
        }
        RIDING_COOLDOWNS.put(playerId, player.serverLevel().getGameTime() + cooldownSeconds * 20L);
    }

    /**
     * Growth scaling multiplies the experience-group factor by a species override and clamps the
     * product. Source scaling multiplies the source factor by its own species override, without
     * clamping. For example, 100 XP with group 1.2 and battle 1.5 gives 180. Award bounds apply
     * only with source scaling and a positive original amount, so a 0 XP event stays 0 despite
     * minimum_award.
     */
    private static Unit onExperience(ExperienceGainedEvent.Pre event) {
        boolean growthScaling = enabled("species_growth_rate_xp_scaling");
        boolean sourceScaling = enabled("experience_source_multipliers");
        if (!growthScaling && !sourceScaling) {
            return Unit.INSTANCE;
        }

        Pokemon pokemon = event.getPokemon();
        double multiplier = 1.0D;
        if (growthScaling) {
            // The experience group's toString is the lookup id. The first matching entry wins, and
            // "*" matches any group.
            double growthMultiplier = weightedMultiplier(array("species_growth_rate_xp_scaling", "category_multipliers"), pokemon.getExperienceGroup().toString(), 1.0D);
            growthMultiplier *= weightedMultiplier(array("species_growth_rate_xp_scaling", "species_overrides"), speciesId(pokemon), 1.0D);
            multiplier *= clamp(growthMultiplier,
                    decimal("species_growth_rate_xp_scaling", "minimum_multiplier", 0.0D),
                    decimal("species_growth_rate_xp_scaling", "maximum_multiplier", 10.0D));
        }
        if (sourceScaling) {
            multiplier *= experienceSourceMultiplier(event.getSource());
            multiplier *= weightedMultiplier(array("experience_source_multipliers", "species_overrides"), speciesId(pokemon), 1.0D);
        }

        double scaled = Math.max(0.0D, event.getExperience() * multiplier);
        // The configured rounding mode is used only when source scaling is on. Otherwise the value
        // is rounded to nearest.
        int result = roundExperience(scaled, sourceScaling ? text("experience_source_multipliers", "rounding", "nearest") : "nearest");
        if (sourceScaling && event.getExperience() > 0) {
            int maximum = integer("experience_source_multipliers", "maximum_award", Integer.MAX_VALUE);
            // The minimum is capped at the maximum, so an inverted config can never push results
            // above maximum_award.
            int minimum = Math.min(maximum, integer("experience_source_multipliers", "minimum_award", 0));
            result = Math.max(minimum, Math.min(maximum, result));
        }
        event.setExperience(result);
        return Unit.INSTANCE;
    }

    /**
     * The first matching runtime type decides the multiplier. Sidemod sources look up their
     * sidemod id in the overrides and fall back to sidemod_multiplier. Unrecognised sources use
     * other_multiplier.
     */
    private static double experienceSourceMultiplier(ExperienceSource source) {
        if (source instanceof BattleExperienceSource) {
            return decimal("experience_source_multipliers", "battle_multiplier", 1.0D);
        }
        if (source instanceof CandyExperienceSource) {
            return decimal("experience_source_multipliers", "candy_multiplier", 1.0D);
        }
        if (source instanceof CommandExperienceSource) {
            return decimal("experience_source_multipliers", "command_multiplier", 1.0D);
        }
        if (source instanceof SidemodExperienceSource sidemod) {
            return weightedMultiplier(array("experience_source_multipliers", "sidemod_overrides"), sidemod.getSidemodId(),
                    decimal("experience_source_multipliers", "sidemod_multiplier", 1.0D));
        }
        return decimal("experience_source_multipliers", "other_multiplier", 1.0D);
    }

    /**
     * Unknown modes behave as "nearest". For example, 12.5 gives 12 for floor and 13 for ceiling
     * or nearest. The result is clamped to 0…Integer.MAX_VALUE before the int cast.
     */
    private static int roundExperience(double value, String rounding) {
        double rounded = switch (rounding) {
            case "floor" -> Math.floor(value);
            case "ceiling" -> Math.ceil(value);
            default -> Math.round(value);
        };
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0.0D, rounded));
    }

    /**
     * Only wild spawns are handled. A spawn control may cancel the event. Survivors get the IV
     * floor and then the ceiling, so a ceiling below the floor wins for the stats it touches.
     */
    private static Unit onSpawn(SpawnEvent<PokemonEntity> event) {
        Pokemon pokemon = event.getEntity().getPokemon();
        if (!pokemon.isWild()) {
            return Unit.INSTANCE;
        }

        if (blockedBySpawnControls(event, pokemon)) {
            event.cancel();
            return Unit.INSTANCE;
        }

        // Raises the minimum_qualifying_stats lowest IVs to at least minimum_iv. The default count
        // of 0 changes nothing.
        if (enabled("wild_iv_floor")) {
            applyIvBoundary(pokemon,
                    integer("wild_iv_floor", "minimum_iv", 0),
                    integer("wild_iv_floor", "minimum_qualifying_stats", 0),
                    true);
        }

        // Lowers the maximum_qualifying_stats highest IVs to at most maximum_iv. The defaults of
        // 31 and 6 leave standard IVs unchanged.
        if (enabled("wild_iv_ceiling")) {
            applyIvBoundary(pokemon,
                    integer("wild_iv_ceiling", "maximum_iv", 31),
                    integer("wild_iv_ceiling", "maximum_qualifying_stats", 6),
                    false);
        }

        return Unit.INSTANCE;
    }

    /**
     * Only spawns caused by a player are reweighted. Weights are copied by bucket name and each
     * feature multiplies the multipliers of the buckets it lists. If anything changed, the bucket
     * is re-drawn. The rare-miss counter is then updated from whichever bucket the event ends up
     * with.
     */
    private static Unit onSpawnBucketChosen(SpawnBucketChosenEvent event) {
        if (event.getSpawnCause().getEntity() instanceof ServerPlayer player) {
            Map<String, Double> weights = new LinkedHashMap<>();
            Map<String, SpawnBucket> buckets = new LinkedHashMap<>();
            Map<String, Double> multipliers = new LinkedHashMap<>();
            for (Map.Entry<SpawnBucket, Float> entry : event.getBucketWeights().entrySet()) {
                String name = entry.getKey().getName();
                // Negative weights are treated as zero.
                weights.put(name, (double) Math.max(0.0F, entry.getValue()));
                buckets.put(name, entry.getKey());
                multipliers.put(name, 1.0D);
            }

            boolean changed = false;
            // Declared outside the feature check so the eligible list read here can be reused
            // after re-selection when the miss counter is updated.
            JsonArray rareProtectionBuckets = new JsonArray();
            if (enabled("rare_encounter_protection")) {
                rareProtectionBuckets = array("rare_encounter_protection", "eligible_rarities");
                // The bonus grows with consecutive misses toward maximum_multiplier. The threshold
                // and curve shape it inside SpawnControlMath.
                int misses = rareEncounterMisses(player);
                double bonus = SpawnControlMath.rareProtectionMultiplier(misses,
                        integer("rare_encounter_protection", "threshold", 450),
                        decimal("rare_encounter_protection", "maximum_multiplier", 3.0D),
                        text("rare_encounter_protection", "multiplier_curve", "smoothstep"));
                changed |= multiplyRarityBuckets(multipliers, rareProtectionBuckets, bonus);
            }

            if (enabled("time_window_encounter_weighting")) {
                // The transition duration is configured in seconds and converted to ticks, and the
                // current day time picks the window multiplier.
                double multiplier = SpawnControlMath.timeWindowMultiplier(
                        player.serverLevel().getDayTime(),
                        integer("time_window_encounter_weighting", "transition_duration", 120) * 20L,
                        decimal("time_window_encounter_weighting", "dawn_multiplier", 1.0D),
                        decimal("time_window_encounter_weighting", "day_multiplier", 1.0D),
                        decimal("time_window_encounter_weighting", "dusk_multiplier", 1.0D),
                        decimal("time_window_encounter_weighting", "night_multiplier", 1.0D)
                );
                changed |= multiplyRarityBuckets(multipliers, array("time_window_encounter_weighting", "rarities"), multiplier);
            }

            if (enabled("moon_phase_encounter_modifiers") && allowedDimension("moon_phase_encounter_modifiers", "dimensions", player.serverLevel())) {
                // floorMod keeps the phase in 0–7 even for negative values. The phase picks the
                // key, so phase 3 reads "phase_3_multiplier".
                int phase = Math.floorMod(player.serverLevel().getMoonPhase(), 8);
                double multiplier = decimal("moon_phase_encounter_modifiers", "phase_" + phase + "_multiplier", 1.0D);
                changed |= multiplyRarityBuckets(multipliers, array("moon_phase_encounter_modifiers", "rarities"), multiplier);
            }

            if (enabled("dimension_entry_spawn_grace") && dimensionGraceActive(player)) {
                // A multiplier of zero removes the affected buckets from the draw for the length
                // of the grace period.
                changed |= multiplyRarityBuckets(multipliers, array("dimension_entry_spawn_grace", "affected_rarities"), 0.0D);
            }

            // The bucket is re-drawn only when some listed bucket got a multiplier other than 1.0.
            // If chooseWeighted returns null or an unknown name, Cobblemon's original choice
            // stands.
            if (changed) {
                String selected = SpawnControlMath.chooseWeighted(weights, multipliers, player.getRandom().nextDouble());
                SpawnBucket bucket = selected == null ? null : buckets.get(selected);
                if (bucket != null) {
                    event.setBucket(bucket);
                }
            }

            // Checks the final bucket, which is either Cobblemon's pick or the re-drawn one,
            // against the eligible rarities.
            if (enabled("rare_encounter_protection")) {
                boolean rare = rarityContains(rareProtectionBuckets, event.getBucket().getName());
                updateRareEncounterMisses(player, rare);
            }
        }

        return Unit.INSTANCE;
    }

    /**
     * The checks run in order and stop at the first block, so later checks and their random rolls
     * are skipped.
     */
    private static boolean blockedBySpawnControls(SpawnEvent<PokemonEntity> event, Pokemon pokemon) {
        if (blockedByPopulationPressure(event, pokemon)) {
            return true;
        }
        if (blockedBySpeciesCap(event, pokemon)) {
            return true;
        }
        if (blockedByDuplicateSuppression(event, pokemon)) {
            return true;
        }
        return blockedByUniqueProtection(event, pokemon);
    }

    /**
     * Counts nearby living wild Pokémon with health above zero, leaving out excluded species. A
     * spawn is blocked when a random draw is at least keepChance, so 1.0 never blocks and 0.0
     * always blocks. For example, 0.7 blocks about 30% of spawns.
     */
    private static boolean blockedByPopulationPressure(SpawnEvent<PokemonEntity> event, Pokemon pokemon) {
        if (!enabled("dynamic_population_pressure")) {
            return false;
        }

        String species = speciesId(pokemon);
        ServerLevel level = event.getSpawnablePosition().getWorld();
        JsonArray excludedSpecies = array("dynamic_population_pressure", "excluded_species");
        if (listContains(excludedSpecies, species)
                || listContains(array("dynamic_population_pressure", "excluded_dimensions"), level.dimension().location().toString())) {
            return false;
        }

        double horizontal = decimal("dynamic_population_pressure", "scan_radius", 64.0D);
        double vertical = decimal("dynamic_population_pressure", "vertical_radius", 32.0D);
        int population = nearbyPokemon(event, horizontal, vertical,
                entity -> entity.getPokemon().isWild()
                        && entity.getPokemon().getCurrentHealth() > 0
                        && !listContains(excludedSpecies, speciesId(entity.getPokemon()))).size();
        // The nearby count is mapped to a keep chance using the target, soft cap, hard cap and
        // curve name.
        double keepChance = SpawnControlMath.populationKeepChance(
                population,
                integer("dynamic_population_pressure", "target_population", 8),
                integer("dynamic_population_pressure", "soft_cap", 12),
                integer("dynamic_population_pressure", "hard_cap", 20),
                text("dynamic_population_pressure", "pressure_curve", "smoothstep")
        );
        return level.getRandom().nextDouble() >= keepChance;
    }

    /**
     * Legendary handling "excluded" skips the cap, and "cap_one" forces a cap of 1. The species is
     * counted across all of its forms, including player-owned ones unless ignore_player_owned. A
     * spawn is blocked once the count reaches the cap, and caps below 1 act as 1. For example, a
     * cap of 6 with 6 nearby blocks.
     */
    private static boolean blockedBySpeciesCap(SpawnEvent<PokemonEntity> event, Pokemon pokemon) {
        if (!enabled("per_species_local_population_caps")) {
            return false;
        }

        String legendaryHandling = text("per_species_local_population_caps", "legendary_handling", "normal");
        if (pokemon.isLegendary() && legendaryHandling.equals("excluded")) {
            return false;
        }

        String species = speciesId(pokemon);
        String form = pokemon.getForm().getName();
        int cap = integer("per_species_local_population_caps", "default_cap", 6);
        // A species override replaces the default when an entry's id matches. Its "cap" field is
        // read first, then "value".
        cap = configuredInteger(array("per_species_local_population_caps", "species_overrides"),
                List.of(species), cap, "cap", "value");
        // A form override is matched by "species:form" or the bare form name, and replaces
        // whatever the species step produced.
        cap = configuredInteger(array("per_species_local_population_caps", "form_overrides"),
                List.of(species + ":" + form, form), cap, "cap", "value");
        if (pokemon.isLegendary() && legendaryHandling.equals("cap_one")) {
            cap = 1;
        }

        boolean ignoreOwned = bool("per_species_local_population_caps", "ignore_player_owned", true);
        double horizontal = decimal("per_species_local_population_caps", "radius", 64.0D);
        double vertical = decimal("per_species_local_population_caps", "vertical_radius", 32.0D);
        int nearby = nearbyPokemon(event, horizontal, vertical,
                entity -> speciesId(entity.getPokemon()).equals(species)
                        && (!ignoreOwned || entity.getPokemon().isWild())).size();
        return nearby >= Math.max(1, cap);
    }

    private static boolean blockedByDuplicateSuppression(SpawnEvent<PokemonEntity> event, Pokemon pokemon) {
        if (!enabled("duplicate_spawn_suppression")) {
            return false;
        }

        String species = speciesId(pokemon);
        JsonArray whitelist = array("duplicate_spawn_suppression", "species_whitelist");
        // Exempt when a non-empty whitelist omits the species, or when the species is blacklisted
        // or in pack_spawn_exemptions.
        if ((!whitelist.isEmpty() && !listContains(whitelist, species))
                || listContains(array("duplicate_spawn_suppression", "species_blacklist"), species)
                || listContains(array("duplicate_spawn_suppression", "pack_spawn_exemptions"), species)) {
            return false;
        }

        // Counts wild Pokémon of the same species in a cube whose half-width is scan_radius on
        // every axis.
        int threshold = integer("duplicate_spawn_suppression", "duplicate_threshold", 3);
        double radius = decimal("duplicate_spawn_suppression", "scan_radius", 48.0D);
        int nearby = nearbyPokemon(event, radius, radius,
                entity -> entity.getPokemon().isWild() && speciesId(entity.getPokemon()).equals(species)).size();
        if (nearby < threshold) {
            return false;
        }

        // At or above the threshold the spawn survives only with this probability. The default of
        // 0.20 blocks about 80%.
        double keepChance = decimal("duplicate_spawn_suppression", "suppression_multiplier", 0.20D);
        return event.getSpawnablePosition().getWorld().getRandom().nextDouble() >= keepChance;
    }

    private static boolean blockedByUniqueProtection(SpawnEvent<PokemonEntity> event, Pokemon pokemon) {
        if (!enabled("unique_encounter_area_protection")) {
            return false;
        }

        String species = speciesId(pokemon);
        // A Pokémon is protected if its species is listed, or if it is legendary, mythical or
        // shiny and the rarities list names that word. A "*" entry covers all three.
        boolean protectedSpecies = listContains(array("unique_encounter_area_protection", "species"), species);
        JsonArray rarities = array("unique_encounter_area_protection", "rarities");
        boolean protectedRarity = (pokemon.isLegendary() && rarityContains(rarities, "legendary"))
                || (pokemon.isMythical() && rarityContains(rarities, "mythical"))
                || (pokemon.getShiny() && rarityContains(rarities, "shiny"));
        if (!protectedSpecies && !protectedRarity) {
            return false;
        }

        boolean ignoreOwned = bool("unique_encounter_area_protection", "ignore_player_owned", true);
        boolean ignoreBattling = bool("unique_encounter_area_protection", "ignore_battling", false);
        double radius = decimal("unique_encounter_area_protection", "radius", 256.0D);
        // Blocks when any other living Pokémon of the same species is within the radius. The
        // settings decide whether owned or battling Pokémon count.
        return !nearbyPokemon(event, radius, radius,
                entity -> speciesId(entity.getPokemon()).equals(species)
                        && (!ignoreOwned || entity.getPokemon().isWild())
                        && (!ignoreBattling || !entity.isBattling())).isEmpty();
    }

    private static List<PokemonEntity> nearbyPokemon(SpawnEvent<PokemonEntity> event,
                                                     double horizontalRadius,
                                                     double verticalRadius,
                                                     Predicate<PokemonEntity> predicate) {
        BlockPos position = event.getSpawnablePosition().getPosition();
        // Half-widths are at least one block. The max side gets + 1 so the box spans whole blocks.
        // For example, x = 10 with radius 64 covers −54 to 75.
        double horizontal = Math.max(1.0D, horizontalRadius);
        double vertical = Math.max(1.0D, verticalRadius);
        AABB bounds = new AABB(
                position.getX() - horizontal, position.getY() - vertical, position.getZ() - horizontal,
                position.getX() + horizontal + 1.0D, position.getY() + vertical + 1.0D, position.getZ() + horizontal + 1.0D
        );
        // Only living entities that also pass the caller's predicate are returned.
        return event.getSpawnablePosition().getWorld().getEntitiesOfClass(
                PokemonEntity.class,
                bounds,
                entity -> entity.isAlive() && predicate.test(entity)
        );
    }

    /**
     * Records dimension changes atomically per player, and staying in the same dimension keeps the
     * earlier entry. The first observation stores Long.MIN_VALUE, so joining or enabling the
     * feature never starts grace; only a real change of dimension does. In global scope a real
     * entry also stamps the dimension's shared tick.
     */
    private static void updateDimensionVisit(ServerPlayer player) {
        if (!enabled("dimension_entry_spawn_grace")) {
            DIMENSION_VISITS.remove(player.getUUID());
            return;
        }

        String dimension = player.serverLevel().dimension().location().toString();
        long now = player.serverLevel().getGameTime();
        DIMENSION_VISITS.compute(player.getUUID(), (ignored, previous) -> {
            if (previous != null && previous.dimension().equals(dimension)) {
                return previous;
            }
            long enteredAt = previous == null ? Long.MIN_VALUE : now;
            if (text("dimension_entry_spawn_grace", "scope", "per_player").equals("global")
                    && enteredAt != Long.MIN_VALUE) {
                GLOBAL_DIMENSION_ENTRY_TICKS.put(dimension, enteredAt);
            }
            return new DimensionVisit(dimension, enteredAt);
        });
    }

    /**
     * Grace lasts grace_time × 20 ticks after entry. For example, 300 s is 6000 ticks, so an entry
     * at 10000 is still in grace at 15000. Global scope uses the latest entry by anyone into the
     * player's current dimension.
     */
    private static boolean dimensionGraceActive(ServerPlayer player) {
        String dimension = player.serverLevel().dimension().location().toString();
        long enteredAt;
        if (text("dimension_entry_spawn_grace", "scope", "per_player").equals("global")) {
            enteredAt = GLOBAL_DIMENSION_ENTRY_TICKS.getOrDefault(dimension, Long.MIN_VALUE);
        } else {
            DimensionVisit visit = DIMENSION_VISITS.get(player.getUUID());
            enteredAt = visit == null || !visit.dimension().equals(dimension) ? Long.MIN_VALUE : visit.enteredAtTick();
        }
        // The sentinel is checked before subtracting, because now − Long.MIN_VALUE would overflow.
        if (enteredAt == Long.MIN_VALUE) {
            return false;
        }
        long duration = integer("dimension_entry_spawn_grace", "grace_time", 300) * 20L;
        return player.serverLevel().getGameTime() - enteredAt < duration;
    }

    /**
     * Scope is read on each call, so switching it changes which counter is used at once.
     */
    private static int rareEncounterMisses(ServerPlayer player) {
        if (text("rare_encounter_protection", "scope", "per_player").equals("global")) {
            return GLOBAL_RARE_ENCOUNTER_MISSES.get();
        }
        return RARE_ENCOUNTER_MISSES.getOrDefault(player.getUUID(), 0);
    }

    /**
     * An eligible pick resets the count only if reset_on_encounter is true, and otherwise leaves
     * it unchanged. A non-eligible pick adds one, stopping at Integer.MAX_VALUE. A per-player
     * reset removes the entry, which then reads as 0.
     */
    private static void updateRareEncounterMisses(ServerPlayer player, boolean eligibleEncounter) {
        boolean reset = eligibleEncounter && bool("rare_encounter_protection", "reset_on_encounter", true);
        boolean global = text("rare_encounter_protection", "scope", "per_player").equals("global");
        if (global) {
            if (reset) {
                GLOBAL_RARE_ENCOUNTER_MISSES.set(0);
            } else if (!eligibleEncounter) {
                GLOBAL_RARE_ENCOUNTER_MISSES.updateAndGet(value -> value == Integer.MAX_VALUE ? value : value + 1);
            }
            return;
        }

        if (reset) {
            RARE_ENCOUNTER_MISSES.remove(player.getUUID());
        } else if (!eligibleEncounter) {
            RARE_ENCOUNTER_MISSES.compute(player.getUUID(),
                    (ignored, value) -> value == null ? 1 : value == Integer.MAX_VALUE ? value : value + 1);
        }
    }

    /**
     * Negative multipliers count as zero. Multipliers from several features compound; for example,
     * rare 2.0 × night 1.5 = 3.0. Returns true only if a listed bucket got a factor other than
     * 1.0.
     */
    private static boolean multiplyRarityBuckets(Map<String, Double> multipliers, JsonArray rarities, double multiplier) {
        boolean changed = false;
        for (Map.Entry<String, Double> entry : multipliers.entrySet()) {
            if (rarityContains(rarities, entry.getKey())) {
                entry.setValue(entry.getValue() * Math.max(0.0D, multiplier));
                changed |= multiplier != 1.0D;
            }
        }
        return changed;
    }

    /**
     * Entries may be strings or objects with an "id", and "*" matches every bucket. Names are
     * compared after normalisation, so "Ultra Rare" and "ultra_rare" both become "ultra-rare".
     */
    private static boolean rarityContains(JsonArray rarities, String value) {
        String normalized = normalizeRarity(value);
        for (JsonElement entry : rarities) {
            String candidate = entry.isJsonPrimitive() ? entry.getAsString()
                    : entry.isJsonObject() && entry.getAsJsonObject().has("id") ? entry.getAsJsonObject().get("id").getAsString() : "";
            if (candidate.equals("*") || normalizeRarity(candidate).equals(normalized)) {
                return true;
            }
        }
        return false;
    }

    private static String normalizeRarity(String value) {
        return value.toLowerCase(Locale.ROOT).replace('_', '-').replace(' ', '-');
    }

    /**
     * An empty list allows every dimension.
     */
    private static boolean allowedDimension(String family, String setting, ServerLevel level) {
        JsonArray dimensions = array(family, setting);
        return dimensions.isEmpty() || listContains(dimensions, level.dimension().location().toString());
    }

    /**
     * Uses the first object whose "id", or else "key", matches any identifier ignoring case. It
     * returns the first value key present on that rule. A value that cannot be read as an int
     * returns the fallback and later rules are not tried.
     */
    private static int configuredInteger(JsonArray rules, List<String> identifiers, int fallback, String... valueKeys) {
        for (JsonElement entry : rules) {
            if (!entry.isJsonObject()) {
                continue;
            }
            JsonObject rule = entry.getAsJsonObject();
            String id = rule.has("id") ? rule.get("id").getAsString() : rule.has("key") ? rule.get("key").getAsString() : "";
            if (identifiers.stream().noneMatch(candidate -> candidate.equalsIgnoreCase(id))) {
                continue;
            }
            for (String key : valueKeys) {
                if (rule.has(key)) {
                    try {
                        return rule.get(key).getAsInt();
                    } catch (RuntimeException ignored) {
                        return fallback;
                    }
                }
            }
        }
        return fallback;
    }

    /**
     * Only player-thrown balls are checked: first the capture cooldown, then the battle-only rule,
     * then the out-of-battle rules. Any of them can cancel the hit.
     */
    private static Unit onPokeBallHit(ThrownPokeballHitEvent event) {
        Entity owner = event.getPokeBall().getOwner();
        if (!(owner instanceof ServerPlayer player)) {
            return Unit.INSTANCE;
        }

        PokemonEntity target = event.getPokemon();
        Pokemon pokemon = target.getPokemon();
        if (enabled("capture_attempt_cooldown_per_pokemon")
                && !bool("capture_attempt_cooldown_per_pokemon", "failed_throw_only", false)) {
            String context = text("capture_attempt_cooldown_per_pokemon", "context", "both");
            // "both" always applies. "battle" applies only to battling targets, and any other
            // value only to targets not battling.
            boolean applies = context.equals("both") || context.equals("battle") == target.isBattling();
            if (applies) {
                String scope = text("capture_attempt_cooldown_per_pokemon", "scope", "per_player");
                // "shared" scope uses "*" in place of the player, so all throwers share one
                // cooldown per target.
                String key = (scope.equals("shared") ? "*" : player.getUUID()) + ":" + target.getUUID();
                // Uses wall-clock time, so the cooldown also runs while the server is paused or
                // lagging. For example, 3000 ms with 1200 elapsed shows (1800 + 999) / 1000 = 2 s.
                long now = System.currentTimeMillis();
                long duration = integer("capture_attempt_cooldown_per_pokemon", "duration", 3) * 1000L;
                Long previous = CAPTURE_COOLDOWNS.get(key);
                if (previous != null && now - previous < duration) {
                    event.cancel();
                    long remaining = Math.max(1L, (duration - (now - previous) + 999L) / 1000L);
                    player.sendSystemMessage(Component.literal("Wait " + remaining + "s before throwing at this Pokémon again."));
                    return Unit.INSTANCE;
                }
                // Only an allowed throw updates the stamp, so a blocked throw does not restart the
                // wait.
                CAPTURE_COOLDOWNS.put(key, now);
            }
        }

        // Listed species within the level range can be caught only while battling.
        if (enabled("battle_only_capture_rules")
                && !target.isBattling()
                && listContains(array("battle_only_capture_rules", "species"), speciesId(pokemon))
                && inLevelRange(pokemon, "battle_only_capture_rules")) {
            event.cancel();
            player.sendSystemMessage(Component.literal("That Pokémon must be engaged in battle before capture."));
            return Unit.INSTANCE;
        }

        if (enabled("out_of_battle_capture_restrictions") && !target.isBattling()) {
            JsonArray species = array("out_of_battle_capture_restrictions", "species");
            boolean listed = listContains(species, speciesId(pokemon));
            boolean allowed = text("out_of_battle_capture_restrictions", "list_mode", "blacklist").equals("whitelist")
                    ? listed : !listed;
            // Zero max health counts as full health here, unlike riding, where it counts as none.
            double health = pokemon.getMaxHealth() <= 0 ? 1.0D : (double) pokemon.getCurrentHealth() / pokemon.getMaxHealth();
            if (!allowed
                    || !inLevelRange(pokemon, "out_of_battle_capture_restrictions")
                    || health > decimal("out_of_battle_capture_restrictions", "maximum_health_percent", 1.0D)) {
                event.cancel();
                player.sendSystemMessage(Component.literal("This Pokémon does not meet the out-of-battle capture rules."));
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Catch rate × multiplier, floored at zero. History is read before this capture is recorded,
     * so a species never caught before has none.
     */
    private static Unit onCatchRate(PokemonCatchRateEvent event) {
        if (!(event.getThrower() instanceof ServerPlayer player)) {
            return Unit.INSTANCE;
        }

        Pokemon pokemon = event.getPokemonEntity().getPokemon();
        String species = speciesId(pokemon);
        CaptureHistory history = history(player.getUUID(), species);
        double multiplier = 1.0D;
        if (enabled("repeat_species_capture_scaling")
                && (!pokemon.getShiny()
                || !bool("repeat_species_capture_scaling", "shiny_exemption", true))) {
            // reset_period is in seconds, and a value of 0 or less means history never expires.
            long reset = integer("repeat_species_capture_scaling", "reset_period", 86400) * 1000L;
            // Prior captures, capped at history_size, count only if the latest was within the
            // reset period.
            int count = history != null && (reset <= 0L || System.currentTimeMillis() - history.lastCapture <= reset)
                    ? Math.min(history.count, integer("repeat_species_capture_scaling", "history_size", 10))
                    : 0;
            double step = decimal("repeat_species_capture_scaling", "multiplier_per_capture", 0.05D);
            // "reward" gives 1 + n × step, and any other mode gives 1 / (1 + n × step). For
            // example, 4 captures at 0.05 give 1/1.2 ≈ 0.83, inside the default floor and ceiling.
            multiplier *= text("repeat_species_capture_scaling", "mode", "discourage").equals("reward")
                    ? 1.0D + count * step : 1.0D / (1.0D + count * step);
            multiplier = clamp(multiplier,
                    decimal("repeat_species_capture_scaling", "floor", 0.50D),
                    decimal("repeat_species_capture_scaling", "ceiling", 2.00D));
        }

        // Applied after the clamp, so the bonus can push the multiplier past the ceiling.
        if (enabled("first_catch_species_bonus")
                && history == null
                && !listContains(array("first_catch_species_bonus", "species_exclusions"), species)) {
            multiplier *= decimal("first_catch_species_bonus", "bonus_multiplier", 1.10D);
        }

        event.setCatchRate((float) Math.max(0.0D, event.getCatchRate() * multiplier));
        return Unit.INSTANCE;
    }

    private static Unit onCaptured(PokemonCapturedEvent event) {
        String species = speciesId(event.getPokemon());
        // compute updates one species atomically, and a new immutable record replaces the old one.
        // The count keeps growing past history_size, which is applied only when it is read.
        CAPTURE_HISTORY.computeIfAbsent(event.getPlayer().getUUID(), ignored -> new ConcurrentHashMap<>())
                .compute(species, (ignored, previous) -> previous == null
                        ? new CaptureHistory(1, System.currentTimeMillis())
                        : new CaptureHistory(previous.count + 1, System.currentTimeMillis()));

        if (enabled("captured_pokemon_server_tags")) {
            Pokemon pokemon = event.getPokemon();
            if (bool("captured_pokemon_server_tags", "record_dimension", false)) {
                pokemon.getPersistentData().putString("cec_capture_dimension", event.getPlayer().level().dimension().location().toString());
            }
            if (bool("captured_pokemon_server_tags", "record_biome", false)) {
                // The biome comes from the player's position, not the Pokémon's, and is "unknown"
                // when it has no registry key.
                String biome = event.getPlayer().level().getBiome(event.getPlayer().blockPosition()).unwrapKey()
                        .map(key -> key.location().toString()).orElse("unknown");
                pokemon.getPersistentData().putString("cec_capture_biome", biome);
            }
            if (bool("captured_pokemon_server_tags", "record_active_profile", false)) {
                pokemon.getPersistentData().putString("cec_capture_profile", snapshot().activeProfile());
            }
        }
        return Unit.INSTANCE;
    }

    private static String validateBattleParty(List<Pokemon> party) {
        // Only non-fainted Pokémon count toward every rule. The first failing rule's message is
        // returned, or null when the party passes.
        List<Pokemon> usable = party.stream().filter(pokemon -> !pokemon.isFainted()).toList();
        if (enabled("battle_ready_party_requirement")) {
            int minimumHealthy = integer("battle_ready_party_requirement", "minimum_healthy_pokemon", 1);
            if (usable.size() < minimumHealthy) {
                return "A battle-ready party requires " + minimumHealthy + " healthy Pokémon.";
            }
        }

        if (enabled("pvp_team_size_rules")) {
            int minimum = integer("pvp_team_size_rules", "minimum", 1);
            int maximum = integer("pvp_team_size_rules", "maximum", 6);
            boolean exact = bool("pvp_team_size_rules", "exact_size_mode", false);
            // Exact mode also needs the count to equal maximum. The minimum check still runs.
            if (usable.size() < minimum || usable.size() > maximum || exact && usable.size() != maximum) {
                return exact
                        ? "PvP requires exactly " + maximum + " usable Pokémon."
                        : "PvP team size must be between " + minimum + " and " + maximum + ".";
            }
        }

        if (enabled("pvp_species_clause")) {
            Set<String> seen = new HashSet<>();
            // With "forms_separate", ":form" is appended to the id, so different forms of one
            // species count as different.
            boolean formsSeparate = text("pvp_species_clause", "form_handling", "same_species").equals("forms_separate");
            for (Pokemon pokemon : usable) {
                String id = speciesId(pokemon);
                if (formsSeparate) {
                    id += ":" + pokemon.getForm().getName();
                }
                if (!seen.add(id)) {
                    return "PvP Species Clause does not allow duplicate species.";
                }
            }
        }

        if (enabled("pvp_held_item_clause")) {
            Set<String> seen = new HashSet<>();
            JsonArray exemptions = array("pvp_held_item_clause", "exempt_items");
            for (Pokemon pokemon : usable) {
                // Empty held-item stacks are skipped.
                if (pokemon.heldItem().isEmpty()) {
                    continue;
                }
                String id = BuiltInRegistries.ITEM.getKey(pokemon.heldItem().getItem()).toString();
                // Exempt items are never added to seen, so they may repeat freely.
                if (!listContains(exemptions, id) && !seen.add(id)) {
                    return "PvP Item Clause does not allow duplicate held items.";
                }
            }
        }
        return null;
    }

    private static Unit onFriendshipUpdated(FriendshipUpdatedEvent event) {
        if (!enabled("friendship_loss_rules")) {
            return Unit.INSTANCE;
        }

        Pokemon pokemon = event.getPokemon();
        int previous = pokemon.getFriendship();
        // Only the case that matches a fainting loss is adjusted: the Pokémon is fainted and the
        // proposed value is exactly one below its current friendship. All other updates pass
        // through unchanged.
        if (pokemon.isFainted() && event.getNewFriendshipInitial() == previous - 1) {
            int loss = integer("friendship_loss_rules", "fainting", 0);
            int floor = integer("friendship_loss_rules", "minimum_floor", 0);
            event.setNewFriendship(FriendshipLossResolver.resolve(previous, loss, floor));
        }
        return Unit.INSTANCE;
    }

    private static Unit onRelease(ReleasePokemonEvent.Pre event) {
        ServerPlayer player = event.getPlayer();
        Pokemon pokemon = event.getPokemon();
        if (enabled("mass_release_limits")) {
            long now = System.currentTimeMillis();
            // A rolling 60-second log per player. For example, with a limit of 120 the 121st
            // release within a minute is cancelled. A release counted here still counts if the
            // confirmation check below cancels it.
            Deque<Long> releases = RELEASE_RATES.computeIfAbsent(player.getUUID(), ignored -> new ArrayDeque<>());
            // ArrayDeque is not thread-safe, so trimming, checking and appending happen under the
            // deque's own lock.
            synchronized (releases) {
                while (!releases.isEmpty() && now - releases.peekFirst() > 60_000L) {
                    releases.removeFirst();
                }
                if (releases.size() >= integer("mass_release_limits", "maximum_per_minute", 120)) {
                    event.cancel();
                    player.sendSystemMessage(Component.literal("Release rate limit reached; please wait."));
                    return Unit.INSTANCE;
                }
                releases.addLast(now);
            }
        }

        // The first attempt stores a time and cancels. A repeat within 30 s goes through. remove
        // consumes the entry either way, so a later release needs confirming again.
        if (enabled("release_confirmation_protection") && protectedRelease(pokemon)) {
            String key = player.getUUID() + ":" + pokemon.getUuid();
            long now = System.currentTimeMillis();
            Long confirmation = RELEASE_CONFIRMATIONS.remove(key);
            // An attempt older than 30 s is treated like a first attempt and starts a new window.
            if (confirmation == null || now - confirmation > 30_000L) {
                RELEASE_CONFIRMATIONS.put(key, now);
                event.cancel();
                player.sendSystemMessage(Component.literal("Protected Pokémon: repeat release within 30 seconds to confirm."));
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * A Pokémon is protected if it is shiny, legendary or mythical (each toggleable), or its level
     * reaches minimum_level (default 100). It is also protected if its count of IVs at 31 or above
     * reaches minimum_perfect_ivs.
     */
    private static boolean protectedRelease(Pokemon pokemon) {
        if ((pokemon.getShiny() && bool("release_confirmation_protection", "shiny", true))
                || (pokemon.isLegendary() && bool("release_confirmation_protection", "legendary", true))
                || (pokemon.isMythical() && bool("release_confirmation_protection", "mythical", true))
                || pokemon.getLevel() >= integer("release_confirmation_protection", "minimum_level", 100)) {
            return true;
        }
        int perfect = 0;
        for (Stats stat : permanentStats()) {
            if (pokemon.getIvs().getOrDefault(stat) >= 31) {
                perfect++;
            }
        }
        return perfect >= integer("release_confirmation_protection", "minimum_perfect_ivs", 6);
    }

    /**
     * Sorts the six stats by IV, ascending for a floor and descending for a ceiling. Only the
     * first count stats are adjusted, so a floor lifts the weakest and a ceiling trims the
     * strongest. For example, IVs 3/10/25/31/8/15 with floor 20 and count 2 raise HP and Special
     * Defence to 20.
     */
    private static void applyIvBoundary(Pokemon pokemon, int boundary, int count, boolean floor) {
        List<Stats> stats = new ArrayList<>(permanentStats());
        Comparator<Stats> comparator = Comparator.comparingInt(s -> pokemon.getIvs().getOrDefault(s));
        stats.sort(floor ? comparator : comparator.reversed());
        // count is capped at six stats, and zero or a negative count changes nothing. The stable
        // sort keeps the listed order among ties.
        for (int index = 0; index < Math.min(count, stats.size()); index++) {
            Stats stat = stats.get(index);
            int current = pokemon.getIvs().getOrDefault(stat);
            pokemon.setIV(stat, floor ? Math.max(current, boundary) : Math.min(current, boundary));
        }
    }

    /**
     * Fixed order from HP to Speed, which settles ties in applyIvBoundary.
     */
    private static List<Stats> permanentStats() {
        return List.of(Stats.HP, Stats.ATTACK, Stats.DEFENCE, Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED);
    }

    /**
     * Both bounds are inclusive, with defaults of 1 and 1000.
     */
    private static boolean inLevelRange(Pokemon pokemon, String family) {
        return pokemon.getLevel() >= integer(family, "minimum_level", 1)
                && pokemon.getLevel() <= integer(family, "maximum_level", 1000);
    }

    /**
     * The species resource identifier as a string. It is the key for species in history, caps and
     * config lists.
     */
    private static String speciesId(Pokemon pokemon) {
        return pokemon.getSpecies().getResourceIdentifier().toString();
    }

    /**
     * Null when the player has no capture of that species.
     */
    private static CaptureHistory history(UUID player, String species) {
        return CAPTURE_HISTORY.getOrDefault(player, Map.of()).get(species);
    }

    /**
     * Takes the first object entry whose "id" or "key" is "*" or equals the identifier ignoring
     * case, and that has a multiplier. Order matters: a "*" entry placed earlier shadows any
     * specific entry after it.
     */
    private static double weightedMultiplier(JsonArray entries, String identifier, double fallback) {
        for (JsonElement entry : entries) {
            if (!entry.isJsonObject()) {
                continue;
            }
            JsonObject rule = entry.getAsJsonObject();
            String id = rule.has("id") ? rule.get("id").getAsString() : rule.has("key") ? rule.get("key").getAsString() : "";
            if ((id.equals("*") || id.equalsIgnoreCase(identifier)) && rule.has("multiplier")) {
                return rule.get("multiplier").getAsDouble();
            }
        }
        return fallback;
    }

    /**
     * Entries may be strings or objects with an "id". Matching ignores case, and "*" matches any
     * value.
     */
    private static boolean listContains(JsonArray array, String value) {
        for (JsonElement entry : array) {
            String candidate = entry.isJsonPrimitive() ? entry.getAsString()
                    : entry.isJsonObject() && entry.getAsJsonObject().has("id") ? entry.getAsJsonObject().get("id").getAsString() : "";
            if (candidate.equals("*") || candidate.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A family is off unless the config says true, including when the read throws.
     */
    private static boolean enabled(String family) {
        return bool(family, "enabled", false);
    }

    /**
     * Each read goes to the current snapshot, so a config reload takes effect on the next call.
     * Any RuntimeException yields the fallback.
     */
    private static boolean bool(String family, String setting, boolean fallback) {
        try {
            return snapshot().booleanValue(family, setting);
        } catch (RuntimeException exception) {
            return fallback;
        }
    }

    /**
     * Same pattern as bool: a thrown RuntimeException yields the fallback.
     */
    private static int integer(String family, String setting, int fallback) {
        try {
            return snapshot().integerValue(family, setting);
        } catch (RuntimeException exception) {
            return fallback;
        }
    }

    /**
     * Same pattern as bool: a thrown RuntimeException yields the fallback.
     */
    private static double decimal(String family, String setting, double fallback) {
        try {
            return snapshot().decimalValue(family, setting);
        } catch (RuntimeException exception) {
            return fallback;
        }
    }

    /**
     * Same pattern as bool: a thrown RuntimeException yields the fallback.
     */
    private static String text(String family, String setting, String fallback) {
        try {
            return snapshot().textValue(family, setting);
        } catch (RuntimeException exception) {
            return fallback;
        }
    }

    /**
     * Returns an empty array when the value is absent, not an array, or the read throws, so
     * callers can iterate without null checks.
     */
    private static JsonArray array(String family, String setting) {
        try {
            JsonElement value = snapshot().value(family, setting).orElse(null);
            return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException exception) {
            return new JsonArray();
        }
    }

    /**
     * Fetched again for every setting read rather than once per handler.
     */
    private static ConfigSnapshot snapshot() {
        return ConfigManager.instance().snapshot();
    }

    /**
     * The minimum wins when the bounds are inverted. For example, clamp(5, 3, 1) returns 3.
     */
    private static double clamp(double value, double minimum, double maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    private record CaptureHistory(int count, long lastCapture) {
    }

    private record RideSession(UUID mountId, long startedAtTick) {
    }

    private record MovementSample(UUID mountId, Vec3 position) {
    }

    private record DimensionVisit(String dimension, long enteredAtTick) {
    }

    /**
     * Stamina of one mount. remaining stays between 0 and capacity. lastUseTick marks the latest
     * drain, which starts the recovery delay. lastUpdatedTick marks how far recovery has been
     * credited, so no span is counted twice.
     */
    private static final class StaminaState {
        private double remaining;
        private int capacity;
        private long lastUseTick;
        private long lastUpdatedTick;

        private StaminaState(int capacity, long now) {
            this.capacity = capacity;
            this.remaining = capacity;
            this.lastUseTick = now;
            this.lastUpdatedTick = now;
        }

        /**
         * Keeps the same fraction. For example, 60/120 resized to 200 becomes 100. Zero capacity
         * counts as full.
         */
        private void resize(int newCapacity) {
            if (capacity == newCapacity) {
                return;
            }
            double fraction = capacity <= 0 ? 1.0D : remaining / capacity;
            capacity = newCapacity;
            remaining = clamp(fraction * newCapacity, 0.0D, newCapacity);
        }

        /**
         * Recovery counts from the later of the last update and lastUseTick plus the delay.
         * Nothing is gained if that start is not in the past or the rate is not positive. The
         * result is capped at capacity, and lastUpdatedTick advances either way.
         */
        private void recover(long now, long recoveryDelayTicks, double recoveryPerTick) {
            long recoveryStart = lastUseTick + recoveryDelayTicks;
            long start = Math.max(lastUpdatedTick, recoveryStart);
            if (now > start && recoveryPerTick > 0.0D) {
                remaining = Math.min(capacity, remaining + (now - start) * recoveryPerTick);
            }
            lastUpdatedTick = now;
        }

        /**
         * Negative amounts are ignored and the result is floored at zero. Both ticks are set to
         * now, which restarts the recovery delay.
         */
        private void drain(double amount, long now) {
            remaining = Math.max(0.0D, remaining - Math.max(0.0D, amount));
            lastUseTick = now;
            lastUpdatedTick = now;
        }

        private double remaining() {
            return remaining;
        }
    }
}
