/*
 * Drives the mod's runtime hooks on a Fabric test host by posting Cobblemon events and invoking
 * server and client tick callbacks directly. Each test then checks cancellation flags, changed
 * values, mount positions and the chat lines that result. Most settings are changed through the
 * set helper, which calls ConfigManager.setValues without going through chat commands. Before each
 * test every category file is deleted and the manager reloaded, so each test starts from defaults,
 * and after each test the entities placed in the world are discarded. The player's chat and
 * action-bar text is collected into two shared lists, which helpers clear right before the step
 * they check.
 */
package com.sellenex.cobblemonexpandedconfigs.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.cobblemon.mod.common.api.events.berry.BerryYieldCalculationEvent;
import com.cobblemon.mod.common.api.events.entity.SpawnBucketChosenEvent;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.api.events.pokeball.PokemonCatchRateEvent;
import com.cobblemon.mod.common.api.events.pokeball.ThrownPokeballHitEvent;
import com.cobblemon.mod.common.api.events.pokemon.ExperienceGainedEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.events.storage.ReleasePokemonEvent;
import com.cobblemon.mod.common.api.pokemon.experience.BattleExperienceSource;
import com.cobblemon.mod.common.api.pokemon.experience.CandyExperienceSource;
import com.cobblemon.mod.common.api.pokemon.experience.ExperienceGroup;
import com.cobblemon.mod.common.api.pokemon.experience.ExperienceSource;
import com.cobblemon.mod.common.api.pokemon.experience.SidemodExperienceSource;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.riding.RidingStyle;
import com.cobblemon.mod.common.api.spawning.SpawnBucket;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;
import com.cobblemon.mod.common.api.spawning.spawner.SpawnCause;
import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.sellenex.cobblemonexpandedconfigs.TestHost;
import com.sellenex.cobblemonexpandedconfigs.client.ClientRuntimeConfig;
import com.sellenex.cobblemonexpandedconfigs.config.ConfigCategory;
import com.sellenex.cobblemonexpandedconfigs.config.ConfigManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

final class RuntimeHooksTest {
    @TempDir
    static Path gameDirectory;
    static TestHost game;
    static ServerPlayer player;
    static ServerLevel overworld;
    /**
     * Captured in start() right after the host joins and before any test changes settings, so the
     * join-time sync can still be checked after other tests have altered the client copy.
     */
    static ClientRuntimeConfig.RidingMovement atJoin;
    /**
     * Registered under the cobblemon namespace so that the held item clause can refer to it as
     * cobblemon:leftovers.
     */
    static Item leftovers;
    /**
     * Filled by the listener added in start(); static so that helpers and reset() can clear them
     * between steps.
     */
    static final List<String> chat = new ArrayList<>();
    static final List<String> actionBar = new ArrayList<>();
    /**
     * Every entity added by place is kept here so removePlaced can discard it; without that,
     * leftovers would count in later tests' population, cap and duplicate checks.
     */
    static final List<PokemonEntity> placed = new ArrayList<>();

    @BeforeAll
    static void start() {
        game = new TestHost("fabric", gameDirectory);
        atJoin = ClientRuntimeConfig.ridingMovement();
        player = game.host.player();
        overworld = game.host.server().overworld();
        // The listener's second argument picks the list: true goes to the action bar, false to
        // chat.
        player.addMessageListener((message, bar) -> (bar ? actionBar : chat).add(message.getString()));
        leftovers = Registry.register(BuiltInRegistries.ITEM,
                ResourceLocation.fromNamespaceAndPath("cobblemon", "leftovers"), new Item());
    }

    @BeforeEach
    void reset() throws IOException {
        // Deleting each category's json and then reloading makes the manager start again from
        // defaults, which undoes whatever settings the previous test applied.
        for (ConfigCategory category : ConfigCategory.values()) {
            Files.deleteIfExists(ConfigManager.instance().rootDirectory().resolve(category.fileName() + ".json"));
        }
        ConfigManager.instance().reload();
        player.stopRiding();
        player.setSprinting(false);
        player.setGameMode(GameType.SURVIVAL);
        // One host tick runs after the player is reset, and the lists are cleared only after it,
        // so anything that tick prints is not seen by the next test.
        game.host.tick();
        chat.clear();
        actionBar.clear();
    }

    @AfterEach
    void removePlaced() {
        // Discards the placed entities and empties the list, so the next test starts with none of
        // them in the overworld.
        placed.forEach(PokemonEntity::discard);
        placed.clear();
    }

    @Test
    void runtimeConfigIsSentOnJoinAndChangeAndTheClientScalesTheMount() {
        // At join the riding movement family is disabled, with a sprint multiplier of 1.25; after
        // the two /cec set commands the client copy reads enabled with ground 2.0, so a change
        // reaches the client without a rejoin.
        assertFalse(atJoin.enabled());
        assertEquals(1.25, atJoin.sprintMultiplier());
        game.run("/cec set pokemon_riding_movement ground_speed_multiplier 2");
        game.run("/cec set pokemon_riding_movement swimming_speed_multiplier 3");
        assertTrue(ClientRuntimeConfig.ridingMovement().enabled());
        assertEquals(2.0, ClientRuntimeConfig.ridingMovement().groundMultiplier());

        // A land mount moved to x 1, y 1 ends at x 2.0, y 1.0: the ground multiplier 2 doubles the
        // horizontal step and leaves the vertical one alone.
        PokemonEntity land = moved(RidingStyle.LAND, RuntimeHooksTest::clientTick, 1, 1);
        assertEquals(2.0, land.position().x);
        assertEquals(1.0, land.position().y);
        // Sprinting from x 2 to x 4 is a step of 2; ground 2 times sprint 1.25 scales it to 5,
        // giving 2 + 5 = 7.0.
        player.setSprinting(true);
        land.setPos(4, 1, 0);
        clientTick();
        assertEquals(7.0, land.position().x);
        player.setSprinting(false);
        // A liquid-style mount moved up by 1 ends at y 3.0, so the swimming multiplier 3 scales
        // the vertical step.
        assertEquals(3.0, moved(RidingStyle.LIQUID, RuntimeHooksTest::clientTick, 0, 1).position().y);

        // The player leaves the old mount first so moved can seat them on a new one; with
        // creative_bypass on, a creative player's step of 1 stays 1.0, and turning the family off
        // does the same in survival.
        player.stopRiding();
        game.run("/cec set pokemon_riding_movement creative_bypass true");
        player.setGameMode(GameType.CREATIVE);
        assertEquals(1.0, moved(RidingStyle.LAND, RuntimeHooksTest::clientTick, 1, 0).position().x);
        player.stopRiding();
        player.setGameMode(GameType.SURVIVAL);
        game.run("/cec set pokemon_riding_movement enabled false");
        assertEquals(1.0, moved(RidingStyle.LAND, RuntimeHooksTest::clientTick, 1, 0).position().x);
    }

    @Test
    void eligibilityRulesDismountWithTheirReason() {
        set("pokemon_riding_rules", "enabled", "true");
        // Each check builds a fresh mount, then assertDismounted runs one server tick and expects
        // the player off it with exactly that reason in chat. Rules stay on once set, so each
        // later check must still pass all the earlier ones.
        mount(RidingStyle.LAND).getPokemon().setOwnerUuid(UUID.randomUUID());
        assertDismounted("Only this Pokémon's owner may ride it.");
        mount(RidingStyle.LAND).getPokemon().setOwnerUuid(null);
        assertDismounted("Wild Pokémon riding is disabled.");

        // An owned mudsdale stays mounted when only enabled is set; once minimum_level is raised,
        // the default-built Pokémon fails, so later mounts go through eligible.
        mount(RidingStyle.LAND);
        serverTick();
        assertNotNull(player.getVehicle());

        set("pokemon_riding_rules", "minimum_level", "10");
        mount(RidingStyle.LAND);
        assertDismounted("Rideable Pokémon levels must be between 10 and 100.");
        set("pokemon_riding_rules", "minimum_friendship", "50");
        eligible("mudsdale").getPokemon().setFriendship(10);
        assertDismounted("This Pokémon needs at least 50 friendship before riding.");
        set("pokemon_riding_rules", "minimum_health_percent", "0.5");
        eligible("mudsdale").getPokemon().setCurrentHealth(1);
        assertDismounted("This Pokémon does not have enough health to be ridden.");
        eligible("mudsdale").setBattling(true);
        assertDismounted("Pokémon cannot be ridden while battling.");
        set("pokemon_riding_rules", "allow_swimming", "false");
        eligible("mudsdale").setInWater(true);
        assertDismounted("Swimming while riding is disabled.");
        set("pokemon_riding_rules", "allow_flying", "false");
        eligible("mudsdale").setFlying(true);
        assertDismounted("Flying while riding is disabled.");
        set("pokemon_riding_rules", "species_whitelist", "[\"cobblemon:lapras\"]");
        // The whitelist names only lapras, so mudsdale fails it; on the next line lapras passes
        // the whitelist but is caught by the blacklist.
        eligible("mudsdale");
        assertDismounted("This species is not on the riding whitelist.");
        set("pokemon_riding_rules", "species_blacklist", "[\"cobblemon:lapras\"]");
        eligible("lapras");
        assertDismounted("This species is blacklisted from riding.");
        set("pokemon_riding_rules", "dimension_blacklist", "[\"minecraft:overworld\"]");
        eligible("mudsdale");
        assertDismounted("Pokémon riding is disabled in this dimension.");

        // With every rule above still on, a creative player stays on an unowned mount after a
        // tick.
        player.setGameMode(GameType.CREATIVE);
        eligible("mudsdale").getPokemon().setOwnerUuid(null);
        serverTick();
        assertNotNull(player.getVehicle());
        player.setGameMode(GameType.SURVIVAL);
        set("pokemon_riding_rules", "notify_on_dismount", "false");
        // Back in survival, the same mount is dropped on the next tick, but with
        // notify_on_dismount false no chat line is sent.
        chat.clear();
        serverTick();
        assertNull(player.getVehicle());
        assertEquals(List.of(), chat);
    }

    @Test
    void passengerLimitRideDurationAndRemountCooldown() {
        set("pokemon_riding_rules", "enabled", "true");
        PokemonEntity mount = mount(RidingStyle.LAND);
        // A plain entity takes the only seat first, so the player's ride breaks the default limit
        // of 1; raising the limit to 2 lets the player stay.
        Entity first = new Entity(player.level());
        player.stopRiding();
        first.startRiding(mount);
        player.startRiding(mount);
        assertDismounted("This Pokémon already has the maximum 1 passenger(s).");
        set("pokemon_riding_rules", "maximum_passengers", "2");
        player.startRiding(mount);
        serverTick();
        assertNotNull(player.getVehicle());
        first.stopRiding();
        player.stopRiding();
        serverTick();

        set("pokemon_riding_rules", "maximum_ride_duration", "1", "remount_cooldown", "2");
        // A 1-second limit is 20 ticks: after 20 ticks the player is still mounted, and the 21st,
        // inside assertDismounted, drops them. The remount refusals come one tick and then 21
        // ticks after that dismount, reporting 2 and 1 seconds left. Twenty further ticks clear
        // the 2-second cooldown.
        player.startRiding(mount);
        for (int tick = 0; tick < 20; tick++) {
            serverTick();
        }
        assertNotNull(player.getVehicle());
        assertDismounted("Maximum ride duration reached (1 seconds; 20 ticks = 1 second).");
        player.startRiding(mount);
        assertDismounted("You can ride again in 2 second(s).");
        for (int tick = 0; tick < 20; tick++) {
            serverTick();
        }
        player.startRiding(mount);
        assertDismounted("You can ride again in 1 second(s).");
        for (int tick = 0; tick < 20; tick++) {
            serverTick();
        }
        player.startRiding(mount);
        serverTick();
        assertNotNull(player.getVehicle());
    }

    @Test
    void staminaDrainsByActivityShowsOnTheActionBarAndExhaustionDismounts() {
        set("pokemon_riding_stamina", "maximum_stamina", "1", "drain_per_second", "5");
        // Maximum stamina 1 drained at 5 per second is 0.25 per tick, so walking empties it in 4
        // ticks and exhaustion then dismounts the player.
        PokemonEntity walker = mount(RidingStyle.LAND);
        assertEquals(4, ticksUntilDismounted());
        assertEquals(List.of("This Pokémon is exhausted and needs to rest."), chat);
        chat.clear();
        // The same walker is still empty, so the remount is refused after one tick for being under
        // 10% stamina.
        player.startRiding(walker);
        assertEquals(1, ticksUntilDismounted());
        assertEquals(List.of("This Pokémon needs at least 10% stamina before riding."), chat);

        // Each mount call builds a new entity with full stamina; a flying mount lasts 3 ticks and
        // sprinting on land lasts 2, against 4 for walking, so these activities drain faster.
        mount(RidingStyle.AIR).setFlying(true);
        assertEquals(3, ticksUntilDismounted());
        player.setSprinting(true);
        mount(RidingStyle.LAND);
        assertEquals(2, ticksUntilDismounted());

        // In creative the helper's 20-tick cap is reached with no dismount, and the action bar
        // received exactly one stamina line during those ticks.
        actionBar.clear();
        player.setGameMode(GameType.CREATIVE);
        mount(RidingStyle.LAND);
        assertEquals(20, ticksUntilDismounted());
        assertEquals(List.of("Riding stamina: 1 / 1"), actionBar);

        player.setGameMode(GameType.SURVIVAL);
        player.setSprinting(false);
        set("pokemon_riding_stamina", "recovery_delay", "0", "recovery_per_second", "20");
        // With no recovery delay and 20 per second, the walker that was exhausted earlier lasts
        // the full 4 ticks again.
        player.startRiding(walker);
        assertEquals(4, ticksUntilDismounted());
    }

    @Test
    void serverScalesMountMovementByStyleSprintAndExhaustion() {
        set("pokemon_riding_movement", "ground_speed_multiplier", "2", "flying_speed_multiplier", "3");
        // These are the same traces as the client test, run through the server tick: 1 becomes
        // 2.0, and a sprint step of 2 becomes 5.
        PokemonEntity land = moved(RidingStyle.LAND, RuntimeHooksTest::serverTick, 1, 1);
        assertEquals(2.0, land.position().x);
        assertEquals(1.0, land.position().y);
        player.setSprinting(true);
        land.setPos(4, 1, 0);
        serverTick();
        assertEquals(7.0, land.position().x);
        player.setSprinting(false);
        // An air-style mount moved up by 1 ends at y 3.0 under flying_speed_multiplier 3.
        assertEquals(3.0, moved(RidingStyle.AIR, RuntimeHooksTest::serverTick, 0, 1).position().y);
        set("pokemon_riding_movement", "creative_bypass", "true");
        player.setGameMode(GameType.CREATIVE);
        assertEquals(1.0, moved(RidingStyle.LAND, RuntimeHooksTest::serverTick, 1, 0).position().x);

        // Movement scaling is off here, but stamina 1 drained at 20 per second is gone after the
        // first tick; with dismount_when_exhausted off the player stays, and
        // exhausted_speed_multiplier 0.5 halves the step of 2 to 1.0.
        player.setGameMode(GameType.SURVIVAL);
        set("pokemon_riding_movement", "enabled", "false");
        set("pokemon_riding_stamina", "maximum_stamina", "1", "drain_per_second", "20",
                "dismount_when_exhausted", "false", "exhausted_speed_multiplier", "0.5");
        PokemonEntity tired = moved(RidingStyle.LAND, RuntimeHooksTest::serverTick, 2, 0);
        assertNotNull(player.getVehicle());
        assertEquals(1.0, tired.position().x);
    }

    @Test
    void populationPressureCountsHealthyNearbyWildPokemon() {
        set("dynamic_population_pressure", "target_population", "2", "soft_cap", "3", "hard_cap", "4",
                "excluded_species", "[\"cobblemon:magikarp\"]");
        // Only this oddish counts toward the population: in the loop the owned ones are skipped,
        // the one at x 100 is outside the counted area, magikarp is an excluded species, and the
        // fainted ones have 0 health.
        place(pokemon("oddish"), 2);
        for (int index = 0; index < 3; index++) {
            place(owned("oddish"), 2);
            place(pokemon("oddish"), 100);
            place(pokemon("magikarp"), 2);
            place(pokemon("oddish"), 2).getPokemon().setCurrentHealth(0);
        }
        // With one counted Pokémon, which is below the target of 2, the spawn goes ahead.
        assertFalse(spawn(pokemon("bellsprout")));
        // Three paras bring the count to 4, the hard cap, which cancels bellsprout; the test
        // avoids counts between the soft and hard caps.
        place(pokemon("paras"), 2);
        place(pokemon("paras"), 2);
        place(pokemon("paras"), 2);
        assertTrue(spawn(pokemon("bellsprout")));
        // magikarp is on the excluded list, so its own spawn is not checked against the count.
        assertFalse(spawn(pokemon("magikarp")));
    }

    @Test
    void speciesCapsUseDefaultOverridesOwnershipAndLegendaryHandling() {
        set("per_species_local_population_caps", "default_cap", "2",
                "species_overrides", "[{\"id\":\"cobblemon:pidgey\",\"cap\":1}]");
        // The default cap of 2 is not yet reached with one zubat nearby; a second one cancels the
        // spawn.
        place(pokemon("zubat"), 2);
        assertFalse(spawn(pokemon("zubat")));
        place(pokemon("zubat"), 3);
        assertTrue(spawn(pokemon("zubat")));
        // Here "cancelled" means spawn returned true. The owned pidgey is ignored, so pidgey's
        // override cap of 1 is not reached; the wild pidgey placed next reaches it.
        place(owned("pidgey"), 2);
        assertFalse(spawn(pokemon("pidgey")));
        place(pokemon("pidgey"), 2);
        assertTrue(spawn(pokemon("pidgey")));

        // Under the default legendary handling one zapdos does not block another, cap_one blocks
        // with one present, and excluded lets a spawn through even with two present.
        place(pokemon("zapdos", "legendary"), 2);
        assertFalse(spawn(pokemon("zapdos", "legendary")));
        set("per_species_local_population_caps", "legendary_handling", "\"cap_one\"");
        assertTrue(spawn(pokemon("zapdos", "legendary")));
        place(pokemon("zapdos", "legendary"), 2);
        set("per_species_local_population_caps", "legendary_handling", "\"excluded\"");
        assertFalse(spawn(pokemon("zapdos", "legendary")));
    }

    @Test
    void duplicateSuppressionAndUniqueEncounterProtection() {
        set("duplicate_spawn_suppression", "duplicate_threshold", "2", "suppression_multiplier", "0");
        // One rattata is below the threshold of 2; a second reaches it, and multiplier 0 cancels
        // the spawn outright, until rattata is listed as a pack spawn exemption.
        place(pokemon("rattata"), 2);
        assertFalse(spawn(pokemon("rattata")));
        place(pokemon("rattata"), 2);
        assertTrue(spawn(pokemon("rattata")));
        set("duplicate_spawn_suppression", "pack_spawn_exemptions", "[\"cobblemon:rattata\"]");
        assertFalse(spawn(pokemon("rattata")));

        set("unique_encounter_area_protection", "enabled", "true");
        // A mythical mew at x 200 blocks another mew, while a legendary mewtwo at x 300 does not
        // block mewtwo.
        place(pokemon("mew", "mythical"), 200);
        assertTrue(spawn(pokemon("mew", "mythical")));
        place(pokemon("mewtwo", "legendary"), 300);
        assertFalse(spawn(pokemon("mewtwo", "legendary")));
        // A shiny spawn is protected like a unique encounter; the owned ditto nearby is ignored
        // until ignore_player_owned is turned off.
        place(owned("ditto"), 2);
        Pokemon shiny = pokemon("ditto");
        shiny.setShiny(true);
        assertFalse(spawn(shiny));
        set("unique_encounter_area_protection", "ignore_player_owned", "false");
        assertTrue(spawn(shiny));
    }

    @Test
    void wildIvFloorRaisesTheLowestAndCeilingLowersTheHighest() {
        set("wild_iv_floor", "minimum_iv", "20", "minimum_qualifying_stats", "2");
        set("wild_iv_ceiling", "maximum_iv", "25", "maximum_qualifying_stats", "1");
        // The IVs follow the order of Stats.values(). The two lowest, 0 and 5, rise to the floor
        // of 20, the single highest, 31, drops to the ceiling of 25, and 10, 15 and 20 are
        // untouched; the owned eevee keeps all six.
        Pokemon wild = withIvs(pokemon("eevee"), 0, 5, 10, 15, 20, 31);
        spawn(wild);
        assertEquals(List.of(20, 20, 10, 15, 20, 25), ivs(wild));
        Pokemon tame = withIvs(owned("eevee"), 0, 5, 10, 15, 20, 31);
        spawn(tame);
        assertEquals(List.of(0, 5, 10, 15, 20, 31), ivs(tame));
    }

    @Test
    void timeWindowWeightingRerollsTheBucket() {
        set("time_window_encounter_weighting", "day_multiplier", "0", "transition_duration", "0");
        // Day time 6000 is midday and 18000 is midnight; a day multiplier of 0 removes rare's
        // weight by day, so the reroll falls to common, which is the only other bucket with
        // weight.
        overworld.setDayTime(6_000);
        assertEquals("common", bucket("rare", 1));
        overworld.setDayTime(18_000);
        assertEquals("rare", bucket("rare", 1));
    }

    @Test
    void moonPhaseGraceAndRareProtectionWeightBuckets() {
        set("moon_phase_encounter_modifiers", "phase_4_multiplier", "0");
        // Day 4 at 18000 is a night in moon phase 4, whose multiplier 0 removes rare; day 5 is
        // phase 5 and keeps it.
        overworld.setDayTime(4 * 24_000L + 18_000);
        assertEquals("common", bucket("rare", 1));
        overworld.setDayTime(5 * 24_000L + 18_000);
        assertEquals("rare", bucket("rare", 1));
        // Once the modifier is limited to the nether, the same phase-4 night in the overworld
        // leaves rare alone.
        overworld.setDayTime(4 * 24_000L + 18_000);
        set("moon_phase_encounter_modifiers", "dimensions", "[\"minecraft:the_nether\"]");
        assertEquals("rare", bucket("rare", 1));
        set("moon_phase_encounter_modifiers", "enabled", "false");

        set("dimension_entry_spawn_grace", "grace_time", "1");
        // Staying in the overworld starts no grace period; after the teleport into the nether, one
        // tick in, even a posted ultra_rare is rerolled to common, and 20 ticks later the 1-second
        // grace is over.
        game.host.tick();
        assertEquals("rare", bucket("rare", 1));
        player.teleportTo(game.host.server().getLevel(Level.NETHER), 0, 64, 0, 0, 0);
        try {
            game.host.tick();
            assertEquals("common", bucket("ultra_rare", 1));
            for (int tick = 0; tick < 20; tick++) {
                game.host.tick();
            }
            assertEquals("rare", bucket("rare", 1));
        } finally {
            player.teleportTo(overworld, 0, 64, 0, 0, 0);
        }
        set("dimension_entry_spawn_grace", "enabled", "false");

        set("rare_encounter_protection", "threshold", "1", "maximum_multiplier", "100");
        // With threshold 1 the second roll comes out rare after one roll without it, and the third
        // roll is common again, even though common weighs only 0.01 against rare's 1.
        assertEquals("common", bucket("common", 0.01F));
        assertEquals("rare", bucket("common", 0.01F));
        assertEquals("common", bucket("common", 0.01F));
    }

    @Test
    void repeatedThrowAtTheSamePokemonIsCancelledDuringTheCooldown() throws InterruptedException {
        // The first throw passes and the repeat is cancelled with the default 3-second wait
        // message.
        PokemonEntity target = place(pokemon("abra"), 2);
        set("capture_attempt_cooldown_per_pokemon", "enabled", "true");
        assertFalse(throwAt(target));
        assertTrue(throwAt(target));
        assertEquals(List.of("Wait 3s before throwing at this Pokémon again."), chat);
        set("capture_attempt_cooldown_per_pokemon", "duration", "1");
        // The cooldown runs on wall-clock time: a throw 400 ms after the first is cancelled, one
        // after about 1100 ms in total passes, and a different target is never held back.
        PokemonEntity twice = place(pokemon("abra"), 2);
        assertFalse(throwAt(twice));
        Thread.sleep(400);
        assertTrue(throwAt(twice));
        Thread.sleep(700);
        assertFalse(throwAt(twice));
        assertFalse(throwAt(place(pokemon("abra"), 2)));
        set("capture_attempt_cooldown_per_pokemon", "context", "\"battle\"");
        // With context set to battle, repeated throws at a Pokémon outside battle are not
        // cancelled.
        PokemonEntity roaming = place(pokemon("abra"), 2);
        throwAt(roaming);
        assertFalse(throwAt(roaming));
    }

    @Test
    void battleOnlyAndOutOfBattleCaptureRules() {
        set("battle_only_capture_rules", "species", "[\"cobblemon:mew\"]", "maximum_level", "50");
        // mew is listed, so a throw outside battle is cancelled; in battle it passes, and at level
        // 60, above maximum_level 50, the rule no longer applies.
        PokemonEntity mew = place(pokemon("mew"), 2);
        assertTrue(throwAt(mew));
        assertEquals(List.of("That Pokémon must be engaged in battle before capture."), chat);
        mew.setBattling(true);
        assertFalse(throwAt(mew));
        mew.setBattling(false);
        mew.getPokemon().setLevel(60);
        assertFalse(throwAt(mew));
        set("battle_only_capture_rules", "enabled", "false");

        chat.clear();
        set("out_of_battle_capture_restrictions", "list_mode", "\"whitelist\"", "species", "[\"cobblemon:pidgey\"]",
                "maximum_health_percent", "0.5");
        // In whitelist mode only pidgey is allowed, and only at or under half health: full health
        // is cancelled and 1 health passes.
        PokemonEntity pidgey = place(pokemon("pidgey"), 2);
        assertTrue(throwAt(pidgey));
        assertEquals(List.of("This Pokémon does not meet the out-of-battle capture rules."), chat);
        pidgey.getPokemon().setCurrentHealth(1);
        assertFalse(throwAt(pidgey));
        // rattata is not on the whitelist, so even at 1 health the throw is cancelled outside
        // battle, while a battling rattata is not checked.
        PokemonEntity rattata = place(pokemon("rattata"), 2);
        rattata.getPokemon().setCurrentHealth(1);
        assertTrue(throwAt(rattata));
        rattata.setBattling(true);
        assertFalse(throwAt(rattata));
    }

    @Test
    void captureHistoryDrivesCatchRatesAndCaptureTagsAreRecorded() {
        set("first_catch_species_bonus", "bonus_multiplier", "1.5");
        set("repeat_species_capture_scaling", "multiplier_per_capture", "0.5");
        // The base rate of 100 gets the first-catch bonus of 1.5, giving 150.
        PokemonEntity target = place(pokemon("caterpie"), 2);
        assertEquals(150.0F, catchRate(target));
        // After one capture the first-catch bonus is gone and the repeat factor is 1.5, giving 100
        // / 1.5; after three captures the factor is 2, giving 50.
        capture(target.getPokemon());
        assertEquals(100.0F / 1.5F, catchRate(target), 0.01F);
        capture(target.getPokemon());
        capture(target.getPokemon());
        assertEquals(50.0F, catchRate(target));
        // A shiny is exempt by default, so its rate stays 100 until shiny_exemption is turned off.
        target.getPokemon().setShiny(true);
        assertEquals(100.0F, catchRate(target));
        set("repeat_species_capture_scaling", "shiny_exemption", "false");
        assertEquals(50.0F, catchRate(target));
        target.getPokemon().setShiny(false);
        set("repeat_species_capture_scaling", "mode", "\"reward\"");
        // Reward mode multiplies by the factor, 100 × 2 = 200; with history_size 1 only one
        // capture counts, factor 1.5, giving 150.
        assertEquals(200.0F, catchRate(target));
        set("repeat_species_capture_scaling", "history_size", "1");
        assertEquals(150.0F, catchRate(target));

        set("captured_pokemon_server_tags", "record_dimension", "true", "record_biome", "true", "record_active_profile", "true");
        // The tags are stored in the Pokémon's persistent data under the cec_capture_ keys, read
        // back from the overworld, plains and the default profile.
        Pokemon caught = pokemon("weedle");
        capture(caught);
        assertEquals("minecraft:overworld", caught.getPersistentData().getString("cec_capture_dimension"));
        assertEquals("minecraft:plains", caught.getPersistentData().getString("cec_capture_biome"));
        assertEquals("default", caught.getPersistentData().getString("cec_capture_profile"));
    }

    @Test
    void experienceScalingByGrowthRateSpeciesSourceRoundingAndAwardBounds() {
        Pokemon onix = pokemon("onix");
        set("species_growth_rate_xp_scaling", "category_multipliers", "[{\"id\":\"medium_fast\",\"multiplier\":3}]",
                "species_overrides", "[{\"id\":\"cobblemon:chansey\",\"multiplier\":2}]", "maximum_multiplier", "5");
        // Every test Pokémon is medium_fast, so onix gets the category multiplier 3: 100 becomes
        // 300.
        assertEquals(300, experience(onix, new BattleExperienceSource(), 100));
        // chansey's override of 2 stacks on the category's 3 for a factor of 6, which
        // maximum_multiplier caps at 5, giving 500.
        assertEquals(500, experience(pokemon("chansey"), new BattleExperienceSource(), 100));
        set("species_growth_rate_xp_scaling", "enabled", "false");

        set("experience_source_multipliers", "battle_multiplier", "2", "candy_multiplier", "0.5", "sidemod_multiplier", "2",
                "sidemod_overrides", "[{\"id\":\"quests\",\"multiplier\":4}]");
        // Battle 2 gives 200; candy 15 × 0.5 = 7.5 rounds to 8 by default and to 7 with floor
        // rounding.
        assertEquals(200, experience(onix, new BattleExperienceSource(), 100));
        // Sidemod sources use the default 2 unless their id has an override: "other" gives 20 and
        // "quests" gives 10 × 4 = 40.
        assertEquals(8, experience(onix, new CandyExperienceSource(), 15));
        set("experience_source_multipliers", "rounding", "\"floor\"");
        assertEquals(7, experience(onix, new CandyExperienceSource(), 15));
        assertEquals(20, experience(onix, new SidemodExperienceSource("other"), 10));
        assertEquals(40, experience(onix, new SidemodExperienceSource("quests"), 10));
        set("experience_source_multipliers", "minimum_award", "5", "maximum_award", "25");
        // Candy 1 × 0.5 floors to 0 and is raised to the minimum of 5, and quests' 40 is capped at
        // 25.
        assertEquals(5, experience(onix, new CandyExperienceSource(), 1));
        assertEquals(25, experience(onix, new SidemodExperienceSource("quests"), 10));
        // An amount of 0 stays 0, so the minimum award is not applied to it.
        assertEquals(0, experience(onix, new CandyExperienceSource(), 0));
    }

    @Test
    void faintingLosesTheConfiguredFriendshipDownToTheFloor() {
        set("friendship_loss_rules", "fainting", "10");
        // While fainted, lowering friendship from 100 to 99 lands at 90, which is the old value
        // less the configured 10.
        Pokemon fainted = pokemon("pikachu");
        fainted.setFriendship(100);
        fainted.setCurrentHealth(0);
        fainted.setFriendship(99);
        assertEquals(90, fainted.getFriendship());
        set("friendship_loss_rules", "minimum_floor", "85");
        // From 90 the loss would reach 80, and the floor of 85 clamps it; a request of 80 made
        // from 85 keeps 80.
        fainted.setFriendship(89);
        assertEquals(85, fainted.getFriendship());
        fainted.setFriendship(80);
        assertEquals(80, fainted.getFriendship());
        // A healthy Pokémon takes the requested value unchanged.
        Pokemon healthy = pokemon("pikachu");
        healthy.setFriendship(100);
        healthy.setFriendship(99);
        assertEquals(99, healthy.getFriendship());
        set("friendship_loss_rules", "minimum_floor", "0", "fainting", "0");
        // With fainting loss 0 the request from 80 to 79 leaves 80.
        fainted.setFriendship(79);
        assertEquals(80, fainted.getFriendship());
    }

    @Test
    void berryYieldIsScaledAndRounded() {
        // The default multiplier leaves 3 as 3; 1.5 gives 4.5, which rounds to 5, and 0 gives 0.
        assertEquals(3, berries(3));
        set("berry_harvest_yield_scaling", "global_multiplier", "1.5");
        assertEquals(5, berries(3));
        set("berry_harvest_yield_scaling", "global_multiplier", "0");
        assertEquals(0, berries(3));
    }

    @Test
    void releasesBeyondThePerMinuteLimitAreCancelled() {
        set("mass_release_limits", "maximum_per_minute", "2");
        // The limit of 2 per minute lets two releases through, and the third is cancelled with the
        // message.
        assertFalse(release(pokemon("magikarp")));
        assertFalse(release(pokemon("magikarp")));
        assertTrue(release(pokemon("magikarp")));
        assertEquals(List.of("Release rate limit reached; please wait."), chat);
    }

    @Test
    void protectedReleasesNeedARepeatToConfirm() {
        set("release_confirmation_protection", "legendary", "false");
        // With legendary protection off, a shiny still needs a confirming repeat, and confirmation
        // is kept per Pokémon: another shiny is held too, while repeating the first goes through.
        Pokemon shiny = pokemon("gyarados");
        shiny.setShiny(true);
        assertTrue(release(shiny));
        assertEquals(List.of("Protected Pokémon: repeat release within 30 seconds to confirm."), chat);
        Pokemon otherShiny = pokemon("gyarados");
        otherShiny.setShiny(true);
        assertTrue(release(otherShiny));
        assertFalse(release(shiny));

        // lugia passes because legendary protection is off, but mythical mew, a level 100 machamp
        // and six perfect IVs are held; one IV of 30 is enough to pass.
        assertFalse(release(pokemon("lugia", "legendary")));
        assertTrue(release(pokemon("mew", "mythical")));
        Pokemon veteran = pokemon("machamp");
        veteran.setLevel(100);
        assertTrue(release(veteran));
        assertTrue(release(withIvs(pokemon("ditto"), 31, 31, 31, 31, 31, 31)));
        assertFalse(release(withIvs(pokemon("ditto"), 31, 31, 31, 31, 31, 30)));
    }

    @Test
    void pvpPartyRulesCountUsablePokemonFormsAndHeldItems() {
        set("pvp_species_clause", "enabled", "true");
        set("battle_ready_party_requirement", "minimum_healthy_pokemon", "2");
        // The rules apply only to PvP: a non-PvP battle with single is allowed even though it has
        // one healthy Pokémon.
        List<String> heard = new ArrayList<>();
        Pokemon fainted = pokemon("raichu");
        fainted.setCurrentHealth(0);
        // The fainted raichu does not count, so single has one healthy Pokémon, and the species
        // clause lets its two raichu through later.
        ServerPlayer single = rival(heard, pokemon("raichu"), fainted);
        assertFalse(battle(false, single).isCanceled());
        ServerPlayer ready = rival(new ArrayList<>(), pokemon("pichu"), pokemon("pikachu"));
        assertTrue(battle(true, ready, single).isCanceled());
        assertEquals(List.of("A battle-ready party requires 2 healthy Pokémon."), heard);
        set("battle_ready_party_requirement", "enabled", "false");
        // Even in PvP, turning the party requirement off lets single's battle start.
        assertFalse(battle(true, single).isCanceled());

        set("pvp_team_size_rules", "minimum", "2");
        // single has one usable Pokémon, below the minimum of 2; the maximum in the message is the
        // default 6.
        assertEquals("PvP team size must be between 2 and 6.", battle(true, single).getReason().getString());
        set("pvp_team_size_rules", "maximum", "3", "exact_size_mode", "true");
        Pokemon alolan = pokemon("raichu");
        alolan.setForm(new FormData("Alola"));
        // pair has two usable Pokémon, and exact mode demands the maximum of 3.
        ServerPlayer pair = rival(heard, pokemon("raichu"), alolan);
        assertEquals("PvP requires exactly 3 usable Pokémon.", battle(true, pair).getReason().getString());
        set("pvp_team_size_rules", "enabled", "false");
        // Alolan raichu counts as the same species as raichu until form_handling is set to
        // forms_separate; the reason is also sent to the rival's chat.
        assertEquals("PvP Species Clause does not allow duplicate species.", battle(true, pair).getReason().getString());
        assertEquals("PvP Species Clause does not allow duplicate species.", heard.get(heard.size() - 1));
        set("pvp_species_clause", "form_handling", "\"forms_separate\"");
        assertFalse(battle(true, pair).isCanceled());

        set("pvp_held_item_clause", "enabled", "true");
        Pokemon first = pokemon("snorlax");
        Pokemon second = pokemon("munchlax");
        first.swapHeldItem(new ItemStack(leftovers));
        second.swapHeldItem(new ItemStack(leftovers));
        ServerPlayer holders = rival(heard, first, second, pokemon("ditto"));
        // Two leftovers in one party break the item clause, and listing cobblemon:leftovers as
        // exempt leaves no reason at all.
        assertEquals("PvP Item Clause does not allow duplicate held items.", battle(true, holders).getReason().getString());
        set("pvp_held_item_clause", "exempt_items", "[\"cobblemon:leftovers\"]");
        assertNull(battle(true, holders).getReason());
    }

    private static PokemonEntity mount(RidingStyle style) {
        return mount(owned("mudsdale"), style);
    }

    private static PokemonEntity mount(Pokemon pokemon, RidingStyle style) {
        PokemonEntity entity = new PokemonEntity(player.level(), pokemon);
        entity.setRidingStyle(style);
        player.startRiding(entity);
        return entity;
    }

    /**
     * Mounts a fresh owned mudsdale, then ticks once before the move and once after it, so the
     * step that gets scaled is the one made between the two ticks.
     */
    private static PokemonEntity moved(RidingStyle style, Runnable tick, double x, double y) {
        PokemonEntity mount = mount(style);
        tick.run();
        mount.setPos(x, y, 0);
        tick.run();
        return mount;
    }

    /**
     * Level 20 and friendship 100 clear the level and friendship rules that the eligibility test
     * turns on.
     */
    private static PokemonEntity eligible(String species) {
        PokemonEntity entity = mount(owned(species), RidingStyle.LAND);
        entity.getPokemon().setLevel(20);
        entity.getPokemon().setFriendship(100);
        return entity;
    }

    /**
     * Clears chat and runs one server tick, then requires both that the player has no vehicle and
     * that chat holds exactly the given reason.
     */
    private static void assertDismounted(String reason) {
        chat.clear();
        serverTick();
        assertNull(player.getVehicle(), reason);
        assertEquals(List.of(reason), chat);
    }

    /**
     * Counts server ticks until the player has no vehicle, stopping at 20, so a result of 20
     * cannot tell a dismount on the 20th tick from no dismount.
     */
    private static int ticksUntilDismounted() {
        int ticks = 0;
        while (player.getVehicle() != null && ticks < 20) {
            serverTick();
            ticks++;
        }
        return ticks;
    }

    /**
     * Runs the server tick and then invokes the Fabric end-of-tick callbacks directly, so handlers
     * registered on END_SERVER_TICK run once per call.
     */
    private static void serverTick() {
        game.host.server().tickServer();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(game.host.server());
    }

    /**
     * Fires only the Fabric end-of-client-tick callbacks, with no server tick.
     */
    private static void clientTick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(Minecraft.getInstance());
    }

    /**
     * Builds a Pokémon of a cobblemon-namespace species, always in the MEDIUM_FAST experience
     * group, carrying the given labels such as legendary or mythical.
     */
    private static Pokemon pokemon(String species, String... labels) {
        return new Pokemon(new Species(ResourceLocation.fromNamespaceAndPath("cobblemon", species), 50,
                ExperienceGroup.MEDIUM_FAST, labels));
    }

    private static Pokemon owned(String species) {
        Pokemon pokemon = pokemon(species);
        pokemon.setOwnerUuid(player.getUUID());
        return pokemon;
    }

    /**
     * Assigns the values to stats in Stats.values() order; more values than stats would throw
     * ArrayIndexOutOfBoundsException.
     */
    private static Pokemon withIvs(Pokemon pokemon, int... values) {
        for (int index = 0; index < values.length; index++) {
            pokemon.setIV(Stats.values()[index], values[index]);
        }
        return pokemon;
    }

    /**
     * Reads IVs in the same Stats.values() order that withIvs writes them.
     */
    private static List<Integer> ivs(Pokemon pokemon) {
        return List.of(Stats.values()).stream().map(stat -> pokemon.getIvs().getOrDefault(stat)).toList();
    }

    /**
     * Adds the entity at y 64, z 0, so its distance from the spawn point (0, 64, 0) used by spawn
     * is just x.
     */
    private static PokemonEntity place(Pokemon pokemon, double x) {
        PokemonEntity entity = new PokemonEntity(overworld, pokemon);
        entity.setPos(x, 64, 0);
        overworld.addFreshEntity(entity);
        placed.add(entity);
        return entity;
    }

    /**
     * Posts a spawn event for a new entity at (0, 64, 0), which is never added to the world, and
     * returns true if a hook cancelled it.
     */
    private static boolean spawn(Pokemon pokemon) {
        SpawnEvent<PokemonEntity> event = new SpawnEvent<>(new PokemonEntity(overworld, pokemon),
                new SpawnablePosition(overworld, new BlockPos(0, 64, 0)));
        CobblemonEvents.POKEMON_ENTITY_SPAWN.post(event);
        return event.isCanceled();
    }

    /**
     * Weights are common = commonWeight, rare = 1, ultra_rare = 0; the posted name becomes the
     * chosen bucket, and the return value is the bucket after hooks run.
     */
    private static String bucket(String posted, float commonWeight) {
        Map<SpawnBucket, Float> weights = new LinkedHashMap<>();
        SpawnBucket chosen = null;
        for (String name : new String[] {"common", "rare", "ultra_rare"}) {
            SpawnBucket bucket = new SpawnBucket(name);
            weights.put(bucket, name.equals("common") ? commonWeight : name.equals("rare") ? 1.0F : 0.0F);
            chosen = name.equals(posted) ? bucket : chosen;
        }
        SpawnBucketChosenEvent event = new SpawnBucketChosenEvent(new SpawnCause(player), chosen, weights);
        CobblemonEvents.SPAWN_BUCKET_CHOSEN.post(event);
        return event.getBucket().getName();
    }

    /**
     * Returns true if a hook cancelled the ball hit.
     */
    private static boolean throwAt(PokemonEntity target) {
        ThrownPokeballHitEvent event = new ThrownPokeballHitEvent(new EmptyPokeBallEntity(overworld, player), target);
        CobblemonEvents.THROWN_POKEBALL_HIT.post(event);
        return event.isCanceled();
    }

    /**
     * Posts a catch-rate event with a base rate of 100, so the result reads directly as a
     * percentage of the base.
     */
    private static float catchRate(PokemonEntity target) {
        PokemonCatchRateEvent event = new PokemonCatchRateEvent(player, target, 100.0F);
        CobblemonEvents.POKEMON_CATCH_RATE.post(event);
        return event.getCatchRate();
    }

    private static void capture(Pokemon pokemon) {
        CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(pokemon, player));
    }

    private static int experience(Pokemon pokemon, ExperienceSource source, int amount) {
        ExperienceGainedEvent.Pre event = new ExperienceGainedEvent.Pre(pokemon, source, amount);
        CobblemonEvents.EXPERIENCE_GAINED_EVENT_PRE.post(event);
        return event.getExperience();
    }

    private static int berries(int yield) {
        BerryYieldCalculationEvent event = new BerryYieldCalculationEvent(yield);
        CobblemonEvents.BERRY_YIELD.post(event);
        return event.getYield();
    }

    /**
     * Clears chat first so each call's messages stand alone, and returns true if the release was
     * cancelled.
     */
    private static boolean release(Pokemon pokemon) {
        chat.clear();
        ReleasePokemonEvent.Pre event = new ReleasePokemonEvent.Pre(player, pokemon);
        CobblemonEvents.POKEMON_RELEASED_EVENT_PRE.post(event);
        return event.isCanceled();
    }

    /**
     * Makes a new player whose chat lines go to heard and fills its Cobblemon party in argument
     * order.
     */
    private static ServerPlayer rival(List<String> heard, Pokemon... party) {
        ServerPlayer rival = new ServerPlayer(game.host.server(), overworld, new GameProfile(UUID.randomUUID(), "Rival"));
        rival.addMessageListener((message, bar) -> heard.add(message.getString()));
        for (Pokemon pokemon : party) {
            Cobblemon.INSTANCE.getStorage().getParty(rival).add(pokemon);
        }
        return rival;
    }

    /**
     * Posts a battle-start event with the given players and returns it, so tests can read both its
     * cancellation and its reason.
     */
    private static BattleStartedEvent.Pre battle(boolean pvp, ServerPlayer... players) {
        BattleStartedEvent.Pre event = new BattleStartedEvent.Pre(new PokemonBattle(pvp, List.of(players)));
        CobblemonEvents.BATTLE_STARTED_PRE.post(event);
        return event;
    }

    /**
     * Takes alternating setting names and JSON text for one family; string values need inner
     * quotes, as in "\"floor\"", and an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static void set(String family, String... settingsAndValues) {
        Map<String, JsonElement> values = new LinkedHashMap<>();
        for (int index = 0; index < settingsAndValues.length; index += 2) {
            values.put(settingsAndValues[index], JsonParser.parseString(settingsAndValues[index + 1]));
        }
        ConfigManager.instance().setValues(Map.of(family, values));
    }
}
