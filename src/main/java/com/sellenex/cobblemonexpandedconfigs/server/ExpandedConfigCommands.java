/*
 * Registers one command tree under two root names for viewing and editing Expanded Configs
 * settings and for managing named profiles. Each branch is gated by `permitted`, which reads a
 * permission level from the active config snapshot and uses a hard-coded level when that read
 * throws. The handlers delegate to the `ConfigManager` singleton and the built-in
 * `ExpandedConfigRegistry`. They turn runtime exceptions into failure messages and return 1 on
 * success and 0 otherwise. Tab completion draws family, setting and profile names from the same
 * registry and manager.
 */
package com.sellenex.cobblemonexpandedconfigs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.sellenex.cobblemonexpandedconfigs.audit.UpstreamConfigAudit;
import com.sellenex.cobblemonexpandedconfigs.config.ConfigManager;
import com.sellenex.cobblemonexpandedconfigs.config.ConfigSnapshot;
import com.sellenex.cobblemonexpandedconfigs.config.ExpandedConfigRegistry;
import com.sellenex.cobblemonexpandedconfigs.config.FamilyDefinition;
import com.sellenex.cobblemonexpandedconfigs.config.RuntimeFamilySupport;
import com.sellenex.cobblemonexpandedconfigs.config.SettingDefinition;
import com.sellenex.cobblemonexpandedconfigs.config.ValueType;
import com.sellenex.cobblemonexpandedconfigs.platform.Services;

import java.nio.file.Path;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;

public final class ExpandedConfigCommands {
	private ExpandedConfigCommands() {
	}

	/**
	 * Each call to `root` builds a separate tree, so the long and short names get identical but
	 * independent command nodes.
	 */
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(root("cobblemonexpandedconfigs"));
		dispatcher.register(root("cec"));
	}

	/**
	 * The root literal has no `requires`, so every player can reach it, and each child applies its
	 * own permission check. Fallback levels are 0 for open, 2 for audit and get, and 4 for reload,
	 * set, reset and profile.
	 */
	private static LiteralArgumentBuilder<CommandSourceStack> root(String name) {
		return Commands.literal(name)
				.executes(context -> {
					// The bare root checks permission inside `executes` rather than through
					// `requires`. A player without `cec.open` therefore gets an explicit failure
					// message, while the subcommands they are allowed to use stay reachable.
					if (!permitted(context.getSource(), "cec.open", 0)) {
						context.getSource().sendFailure(Component.literal("You do not have permission to open Expanded Configs."));
						return 0;
					}
					return open(context.getSource());
				})
				.then(Commands.literal("open").requires(source -> permitted(source, "cec.open", 0))
						.executes(context -> open(context.getSource())))
				.then(Commands.literal("audit").requires(source -> permitted(source, "cec.audit", 2))
						.executes(context -> audit(context.getSource())))
				.then(Commands.literal("reload").requires(source -> permitted(source, "cec.reload", 4))
						.executes(context -> reload(context.getSource())))
				.then(Commands.literal("get").requires(source -> permitted(source, "cec.get", 2))
						.then(Commands.argument("family", StringArgumentType.word())
								.suggests((context, builder) -> SharedSuggestionProvider.suggest(
										ExpandedConfigRegistry.builtIn().families().stream()
												.filter(family -> RuntimeFamilySupport.isSupported(family.id()))
												.map(FamilyDefinition::id),
										builder))
								.then(Commands.argument("setting", StringArgumentType.word())
										.suggests((context, builder) -> {
											// The family argument is read as typed so far. An
											// unknown id makes `find` return an empty Optional, so
											// no settings are suggested.
											String familyId = StringArgumentType.getString(context, "family");
											return SharedSuggestionProvider.suggest(
													ExpandedConfigRegistry.builtIn().find(familyId).stream()
															.flatMap(family -> family.settings().stream())
															.filter(setting -> RuntimeFamilySupport.isSupported(
																	familyId, setting.id()))
															.map(SettingDefinition::id),
													builder);
										})
										.executes(context -> get(
												context.getSource(),
												StringArgumentType.getString(context, "family"),
												StringArgumentType.getString(context, "setting"))))))
				.then(Commands.literal("set").requires(source -> permitted(source, "cec.set", 4))
						.then(Commands.argument("family", StringArgumentType.word())
								.suggests((context, builder) -> SharedSuggestionProvider.suggest(
										ExpandedConfigRegistry.builtIn().families().stream()
												.filter(family -> RuntimeFamilySupport.isSupported(family.id()))
												.map(FamilyDefinition::id),
										builder))
								.then(Commands.argument("setting", StringArgumentType.word())
										.suggests((context, builder) -> suggestSettings(
												StringArgumentType.getString(context, "family"), builder))
										.then(Commands.argument("value", StringArgumentType.greedyString())
												.executes(context -> set(
														context.getSource(),
														StringArgumentType.getString(context, "family"),
														StringArgumentType.getString(context, "setting"),
														StringArgumentType.getString(context, "value")))))))
				.then(Commands.literal("reset").requires(source -> permitted(source, "cec.set", 4))
						.then(Commands.argument("family", StringArgumentType.word())
								.suggests((context, builder) -> SharedSuggestionProvider.suggest(
										ExpandedConfigRegistry.builtIn().families().stream()
												.filter(family -> RuntimeFamilySupport.isSupported(family.id()))
												.map(FamilyDefinition::id),
										builder))
								.then(Commands.argument("setting", StringArgumentType.word())
										.suggests((context, builder) -> suggestSettings(
												StringArgumentType.getString(context, "family"), builder))
										.executes(context -> reset(
												context.getSource(),
												StringArgumentType.getString(context, "family"),
												StringArgumentType.getString(context, "setting"))))))
				.then(profileCommands());
	}

	/**
	 * A single `requires` on the `profile` literal gates every profile subcommand with
	 * `cec.profile`, falling back to level 4. The one-argument `create` form passes "default" as
	 * the parent. `import` uses a plain word argument, so its completions do not come from
	 * existing profile names.
	 */
	private static LiteralArgumentBuilder<CommandSourceStack> profileCommands() {
		return Commands.literal("profile").requires(source -> permitted(source, "cec.profile", 4))
				.then(Commands.literal("list")
						.executes(context -> profileList(context.getSource())))
				.then(Commands.literal("load")
						.then(profileArgument("profile").executes(context -> profileLoad(
								context.getSource(), StringArgumentType.getString(context, "profile")))))
				.then(Commands.literal("create")
						.then(Commands.argument("name", StringArgumentType.word())
								.executes(context -> profileCreate(
										context.getSource(), StringArgumentType.getString(context, "name"), "default"))
								.then(profileArgument("parent")
										.executes(context -> profileCreate(
												context.getSource(), StringArgumentType.getString(context, "name"),
												StringArgumentType.getString(context, "parent"))))))
				.then(Commands.literal("duplicate")
						.then(profileArgument("source")
								.then(Commands.argument("destination", StringArgumentType.word()).executes(
										context -> profileDuplicate(
												context.getSource(),
												StringArgumentType.getString(context, "source"),
												StringArgumentType.getString(context, "destination"))))))
				.then(Commands.literal("rename")
						.then(profileArgument("source")
								.then(Commands.argument("destination", StringArgumentType.word()).executes(
										context -> profileRename(
												context.getSource(),
												StringArgumentType.getString(context, "source"),
												StringArgumentType.getString(context, "destination"))))))
				.then(Commands.literal("delete")
						.then(profileArgument("profile").executes(context -> profileDelete(
								context.getSource(), StringArgumentType.getString(context, "profile")))))
				.then(Commands.literal("export")
						.then(profileArgument("profile").executes(context -> profileExport(
								context.getSource(), StringArgumentType.getString(context, "profile")))))
				.then(Commands.literal("import")
						.then(Commands.argument("profile", StringArgumentType.word()).executes(
								context -> profileImport(context.getSource(),
										StringArgumentType.getString(context, "profile")))))
				.then(Commands.literal("compare")
						.then(profileArgument("first")
								.then(profileArgument("second").executes(context -> profileCompare(
										context.getSource(),
										StringArgumentType.getString(context, "first"),
										StringArgumentType.getString(context, "second"))))));
	}

	/**
	 * Completions list the profile names known when tab is pressed. The argument itself accepts
	 * any single word, and the manager call decides whether the name is valid.
	 */
	private static RequiredArgumentBuilder<CommandSourceStack, String> profileArgument(String name) {
		return Commands.argument(name, StringArgumentType.word())
				.suggests((context, builder) -> SharedSuggestionProvider.suggest(
						ConfigManager.instance().profileNames(),
						builder));
	}

	/**
	 * Console and command-block sources make `getPlayerOrException` throw
	 * `CommandSyntaxException`, which is caught together with runtime failures from the platform
	 * screen call. Both cases end as a failure message that includes the exception text.
	 */
	private static int open(CommandSourceStack source) {
		try {
			Services.PLATFORM.openConfigScreen(source.getPlayerOrException());
			// The false flag keeps this message from being echoed to other operators.
			source.sendSuccess(() -> Component.literal("Opening Expanded Configs…"), false);
			return 1;
		} catch (RuntimeException | CommandSyntaxException exception) {
			source.sendFailure(Component.literal(
					"The config screen can only be opened by an in-game player: " + exception.getMessage()));
			return 0;
		}
	}

	/**
	 * Lists only the settings of the named family that `RuntimeFamilySupport` accepts. An unknown
	 * family yields an empty suggestion list rather than an error.
	 */
	private static CompletableFuture<Suggestions> suggestSettings(String familyId, SuggestionsBuilder builder) {
		return SharedSuggestionProvider.suggest(
				ExpandedConfigRegistry.builtIn().find(familyId).stream()
						.flatMap(family -> family.settings().stream())
						.filter(setting -> RuntimeFamilySupport.isSupported(familyId, setting.id()))
						.map(SettingDefinition::id),
				builder);
	}

	/**
	 * Prints a header and a single summary line of counts taken from the registry, the upstream
	 * audit and the current snapshot. The result is 1 only when the snapshot has no validation
	 * issues. For example, 3 issues still print both lines but return 0, so callers that store the
	 * result can detect problems.
	 */
	private static int audit(CommandSourceStack source) {
		ExpandedConfigRegistry registry = ExpandedConfigRegistry.builtIn();
		ConfigSnapshot snapshot = ConfigManager.instance().snapshot();
		// The version text is a literal and is not read from the running game.
		source.sendSuccess(() -> Component.literal("Expanded Configs Audit — Cobblemon 1.7.3 / Minecraft 1.21.1"),
				false);
		source.sendSuccess(() -> Component.literal(
						registry.activeFamilyCount() + " active config families; "
								+ UpstreamConfigAudit.settings().size() + " upstream settings audited; "
								+ UpstreamConfigAudit.forbiddenDuplicateCount() + " direct duplicates; "
								+ snapshot.issues().size() + " validation issue(s); profile "
								+ snapshot.activeProfile()),
				false);
		return snapshot.issues().isEmpty() ? 1 : 0;
	}

	private static int reload(CommandSourceStack source) {
		// The manager rebuilds and returns a fresh snapshot. The message is broadcast to operators
		// (true), and the return value follows the same issue rule as `audit`.
		ConfigSnapshot snapshot = ConfigManager.instance().reload();
		source.sendSuccess(() -> Component.literal("Reloaded " + ExpandedConfigRegistry.builtIn().activeFamilyCount()
				+ " config families with " + snapshot.issues().size() + " validation issue(s)."), true);
		return snapshot.issues().isEmpty() ? 1 : 0;
	}

	private static int get(CommandSourceStack source, String familyId, String settingId) {
		// Only suggestions filter by runtime support. This lookup accepts any family and setting
		// pair for which the snapshot has a value, and a missing pair is reported as unknown.
		Optional<JsonElement> value = ConfigManager.instance().snapshot().value(familyId, settingId);
		if (value.isEmpty()) {
			source.sendFailure(Component.literal("Unknown config: " + familyId + "." + settingId));
			return 0;
		}
		// The origin text is shown in brackets after the JSON value. For example, a numeric value
		// displays as `fam.key = 5 [origin]`.
		String origin = ConfigManager.instance().snapshot().source(familyId, settingId);
		source.sendSuccess(() -> Component.literal(
						familyId + "." + settingId + " = " + value.get() + " [" + origin + "]"),
				false);
		return 1;
	}

	private static int set(CommandSourceStack source, String familyId, String settingId, String rawValue) {
		try {
			// The setting definition comes from the built-in registry, not from the snapshot. An
			// unknown family or setting throws `IllegalArgumentException`, which the catch below
			// reports as "Cannot set config: Unknown config".
			SettingDefinition setting = ExpandedConfigRegistry.builtIn().find(familyId)
					.flatMap(family -> family.settings().stream()
							.filter(candidate -> candidate.id().equals(settingId)).findFirst())
					.orElseThrow(() -> new IllegalArgumentException("Unknown config"));
			// Malformed JSON for a non-text type throws Gson's `JsonSyntaxException`. That is a
			// RuntimeException, so it lands in the same failure path. Range and type checks
			// against the definition are left to `setValue`.
			JsonElement value = parseValue(setting, rawValue);
			ConfigManager.instance().setValue(familyId, settingId, value);
			// The value is printed in JSON form, so a text value shows quoted, as in `Set fam.key
			// = "hello"`. The true flag broadcasts the change to operators.
			source.sendSuccess(() -> Component.literal("Set " + familyId + "." + settingId + " = " + value), true);
			return 1;
		} catch (RuntimeException exception) {
			source.sendFailure(Component.literal("Cannot set config: " + exception.getMessage()));
			return 0;
		}
	}

	private static int reset(CommandSourceStack source, String familyId, String settingId) {
		try {
			// Unknown ids and any other rejection surface only as a RuntimeException from the
			// manager, which is turned into the failure message below.
			ConfigManager.instance().resetValue(familyId, settingId);
			source.sendSuccess(
					() -> Component.literal("Reset " + familyId + "." + settingId + " to its default."),
					true);
			return 1;
		} catch (RuntimeException exception) {
			source.sendFailure(Component.literal("Cannot reset config: " + exception.getMessage()));
			return 0;
		}
	}

	/**
	 * Names are joined with ", " and followed by the snapshot's active profile. The command always
	 * returns 1.
	 */
	private static int profileList(CommandSourceStack source) {
		source.sendSuccess(() -> Component.literal("Profiles: "
						+ String.join(", ", ConfigManager.instance().profileNames())
						+ " (active: " + ConfigManager.instance().snapshot().activeProfile() + ")"),
				false);
		return 1;
	}

	private static int profileLoad(CommandSourceStack source, String name) {
		// The success text is built before the action runs, but `profileAction` sends it only if
		// the action completes without throwing.
		return profileAction(source, "Activated profile " + name,
				() -> ConfigManager.instance().activateProfile(name));
	}

	/**
	 * When called from the one-argument `create` branch, `parent` is the literal "default".
	 */
	private static int profileCreate(CommandSourceStack source, String name, String parent) {
		return profileAction(source, "Created profile " + name + " inheriting " + parent,
				() -> ConfigManager.instance().createProfile(name, parent));
	}

	private static int profileDuplicate(CommandSourceStack source, String sourceName, String destination) {
		return profileAction(source, "Duplicated " + sourceName + " as " + destination,
				() -> ConfigManager.instance().duplicateProfile(sourceName, destination));
	}

	private static int profileRename(CommandSourceStack source, String sourceName, String destination) {
		return profileAction(source, "Renamed " + sourceName + " to " + destination,
				() -> ConfigManager.instance().renameProfile(sourceName, destination));
	}

	private static int profileDelete(CommandSourceStack source, String name) {
		return profileAction(source, "Deleted profile " + name,
				() -> ConfigManager.instance().deleteProfile(name));
	}

	/**
	 * Export does not use `profileAction` because it needs the returned path for its message.
	 * Unlike the shared wrapper, it does not broadcast the success to operators.
	 */
	private static int profileExport(CommandSourceStack source, String name) {
		try {
			Path destination = ConfigManager.instance().exportProfile(name);
			source.sendSuccess(() -> Component.literal("Exported profile " + name + " to " + destination),
					false);
			return 1;
		} catch (RuntimeException exception) {
			source.sendFailure(Component.literal("Profile action failed: " + exception.getMessage()));
			return 0;
		}
	}

	private static int profileImport(CommandSourceStack source, String name) {
		return profileAction(source, "Imported profile " + name,
				() -> ConfigManager.instance().importProfile(name));
	}

	/**
	 * The command returns 1 whatever the difference count is, including 0. It returns 0 only when
	 * the comparison throws.
	 */
	private static int profileCompare(CommandSourceStack source, String first, String second) {
		try {
			int differences = ConfigManager.instance().compareProfiles(first, second);
			source.sendSuccess(() -> Component.literal(first + " and " + second + " differ at "
					+ differences + " setting(s)."), false);
			return 1;
		} catch (RuntimeException exception) {
			source.sendFailure(Component.literal("Profile action failed: " + exception.getMessage()));
			return 0;
		}
	}

	/**
	 * Shared wrapper for profile commands that return nothing. Only runtime exceptions are caught,
	 * and success messages are broadcast to operators (true).
	 */
	private static int profileAction(CommandSourceStack source, String success, Runnable action) {
		try {
			action.run();
			source.sendSuccess(() -> Component.literal(success), true);
			return 1;
		} catch (RuntimeException exception) {
			source.sendFailure(Component.literal("Profile action failed: " + exception.getMessage()));
			return 0;
		}
	}

	// String-like types are taken verbatim; everything else is parsed as JSON.
	private static JsonElement parseValue(SettingDefinition setting, String rawValue) {
		// Because `value` is a greedy string, the raw text keeps its spaces. For example, `hello
		// world` for a TEXT setting becomes the single primitive "hello world" without needing
		// quotes.
		if (setting.valueType() == ValueType.TEXT || setting.valueType() == ValueType.ENUM
				|| setting.valueType() == ValueType.IDENTIFIER || setting.valueType() == ValueType.SPECIES
				|| setting.valueType() == ValueType.FORM) {
			return new JsonPrimitive(rawValue);
		}
		// Every other type goes through Gson's parser. For example, `12` becomes a number
		// primitive, `true` a boolean and `[1,2]` an array. Nothing here checks that the parsed
		// shape matches the setting's value type.
		return JsonParser.parseString(rawValue);
	}

	// Uses the configured permission level, or the fallback level if it cannot be read.
	private static boolean permitted(CommandSourceStack source, String settingId, int fallback) {
		try {
			// The node string, such as "cec.set", is used as a setting id inside the
			// permission-matrix family, and it is read from the current snapshot on every check. A
			// missing value or an unreadable integer surfaces as a RuntimeException, which selects
			// the fallback.
			int level = ConfigManager.instance().snapshot()
					.integerValue("cobblemon_command_permission_matrix", settingId);
			return source.hasPermission(level);
		} catch (RuntimeException exception) {
			return source.hasPermission(fallback);
		}
	}
}
