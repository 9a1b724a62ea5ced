/*
 * Renders a full-screen editor for server-side configuration families and profiles, and sends the
 * user's edits back as JSON requests. A parsed ClientConfigState holds the server's values. The
 * user browses category tabs or a search across all families, opens one family to edit its
 * settings, and the edits pile up in a client-side staged map until Apply sends them. Chrome
 * widgets (tabs and search) are rebuilt only by init, while content widgets are torn down and
 * recreated on every scroll, toggle or view change. Only rows that fit entirely inside the
 * viewport get widgets, so layout helpers must be recomputed rather than cached.
 */
package com.sellenex.cobblemonexpandedconfigs.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sellenex.cobblemonexpandedconfigs.config.ConfigCategory;
import com.sellenex.cobblemonexpandedconfigs.config.ExpandedConfigRegistry;
import com.sellenex.cobblemonexpandedconfigs.config.FamilyDefinition;
import com.sellenex.cobblemonexpandedconfigs.config.ProfileNameValidator;
import com.sellenex.cobblemonexpandedconfigs.config.RuntimeFamilySupport;
import com.sellenex.cobblemonexpandedconfigs.config.SettingDefinition;
import com.sellenex.cobblemonexpandedconfigs.config.ValueType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.glfw.GLFW;

public final class ExpandedConfigScreen extends Screen {
    private static final Gson GSON = new Gson();
    private static final int NAVY = 0xFF182433;
    private static final int NAVY_LIGHT = 0xF0233445;
    private static final int CREAM = 0xFFF2E9D5;
    private static final int INK = 0xFF17212B;
    private static final int TEAL = 0xFF4DB3AE;
    private static final int RED = 0xFFE34A4E;
    private static final int MUTED = 0xFF9AA7AE;
    private static final int GOLD = 0xFFF0C55C;
    /**
     * One tab per ConfigCategory constant plus one extra trailing tab for the Profiles view.
     */
    private static final int CATEGORY_COUNT = ConfigCategory.values().length + 1;

    private static final ResourceLocation DIALOGUE_NAME =
            cobblemon("textures/gui/dialogue/dialogue_name.png");
    private static final ResourceLocation DIALOGUE_BOX =
            cobblemon("textures/gui/dialogue/dialogue_box.png");
    private static final ResourceLocation TEXT_INPUT =
            cobblemon("textures/gui/dialogue/dialogue_text_input.png");
    private static final ResourceLocation SEARCH_ICON =
            cobblemon("textures/gui/pokedex/search_icon.png");
    private static final ResourceLocation POKE_BALL =
            cobblemon("textures/gui/ball/poke_ball.png");
    private static final ResourceLocation GREAT_BALL =
            cobblemon("textures/gui/ball/great_ball.png");
    private static final ResourceLocation ULTRA_BALL =
            cobblemon("textures/gui/ball/ultra_ball.png");
    private static final ResourceLocation MASTER_BALL =
            cobblemon("textures/gui/ball/master_ball.png");
    private static final ResourceLocation QUICK_BALL =
            cobblemon("textures/gui/ball/quick_ball.png");
    private static final ResourceLocation DUSK_BALL =
            cobblemon("textures/gui/ball/dusk_ball.png");
    private static final ResourceLocation DIVE_BALL =
            cobblemon("textures/gui/ball/dive_ball.png");
    private static final ResourceLocation FRIEND_BALL =
            cobblemon("textures/gui/ball/friend_ball.png");
    private static final ResourceLocation LEVEL_BALL =
            cobblemon("textures/gui/ball/level_ball.png");
    private static final ResourceLocation LUXURY_BALL =
            cobblemon("textures/gui/ball/luxury_ball.png");
    private static final ResourceLocation SAFARI_BALL =
            cobblemon("textures/gui/ball/safari_ball.png");
    private static final ResourceLocation CHERISH_BALL =
            cobblemon("textures/gui/ball/cherish_ball.png");

    /**
     * Replaced wholesale by refresh when a new payload arrives while this screen is open; every
     * read of server values, sources and permissions goes through it.
     */
    private ClientConfigState state;
    /**
     * Pending edits keyed by key(family, setting), holding the parsed JSON value to send;
     * insertion order is kept so Apply sends changes in the order they were first staged.
     */
    private final Map<String, JsonElement> staged = new LinkedHashMap<>();
    /**
     * Raw text typed into free-text editors, kept apart from staged so that unparsable text
     * survives content rebuilds and is shown again instead of the last valid value.
     */
    private final Map<String, String> editorDrafts = new LinkedHashMap<>();
    /**
     * Keys whose draft text failed to parse; while non-empty, Apply stays disabled and the notice
     * is drawn in red.
     */
    private final Set<String> invalidInputs = new HashSet<>();
    /**
     * Widgets owned by the scrolling area; rebuildContent removes exactly these, leaving tabs and
     * search in place.
     */
    private final List<AbstractWidget> contentWidgets = new ArrayList<>();
    private final List<AbstractWidget> chromeWidgets = new ArrayList<>();
    /**
     * Remembered across family selection so that Back-style navigation through tabs and the search
     * results knows which category list to show.
     */
    private ConfigCategory category = ConfigCategory.SPAWNING;
    /**
     * Null means the card list (or Profiles) is shown; non-null switches the screen to the
     * per-setting editor with the footer action row.
     */
    private FamilyDefinition selectedFamily;
    private boolean profilesView;
    private EditBox search;
    private EditBox profileNameEditor;
    private CobblemonButton profileCreateButton;
    private CobblemonButton discardButton;
    private CobblemonButton applyButton;
    private String searchQuery = "";
    private String profileNameDraft = "";
    private int scroll;
    private boolean draggingScrollbar;
    private String notice = "";

    public ExpandedConfigScreen(ClientConfigState state) {
        super(Component.literal("Cobblemon: Expanded Configs"));
        this.state = state;
    }

    /**
     * Reuses the open screen when possible, so the user's current tab, selected family and search
     * text survive a server update; only staging and notices are reset by refresh.
     */
    public static void open(String payload) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientConfigState refreshed = ClientConfigState.parse(payload);
        if (minecraft.screen instanceof ExpandedConfigScreen current) {
            current.refresh(refreshed);
        } else {
            minecraft.setScreen(new ExpandedConfigScreen(refreshed));
        }
    }

    /**
     * Drops all pending edits because they were made against the old state; category,
     * selectedFamily, profilesView and searchQuery are deliberately left untouched.
     */
    private void refresh(ClientConfigState refreshed) {
        this.state = refreshed;
        staged.clear();
        editorDrafts.clear();
        invalidInputs.clear();
        profileNameDraft = "";
        notice = "";
        scroll = 0;
        // init rebuilds every widget, so controls reflect the new state's values, editability and
        // profile list.
        init();
    }

    @Override
    protected void init() {
        // clearWidgets removes both chrome and content from the screen; the two tracking lists are
        // cleared next so they don't keep references to removed widgets.
        clearWidgets();
        contentWidgets.clear();
        chromeWidgets.clear();
        buildCategoryTabs();
        buildSearch();
        // Runs after buildSearch because family card callbacks hide the search box and the layout
        // helpers read the current view.
        rebuildContent();
    }

    private void buildCategoryTabs() {
        // Tabs are laid out in rows of at most `columns`; e.g. a 780-wide panel with 6 columns
        // gives (780 - 5 * 4) / 6 = 126 px per tab.
        int columns = tabColumns();
        int tabWidth = (panelWidth() - (columns - 1) * 4) / columns;
        int[] rowCounts = tabRowCounts(columns);
        int item = 0;
        for (int row = 0; row < rowCounts.length; row++) {
            int count = rowCounts[row];
            int rowWidth = count * tabWidth + (count - 1) * 4;
            // Each row is centred on its own, so a shorter last row (e.g. 12 tabs over 5 columns
            // gives rows of 5, 5, 2) sits in the middle.
            int x = (width - rowWidth) / 2;
            for (int column = 0; column < count; column++) {
                int index = item++;
                // The index one past the last category is the Profiles tab, which carries a null
                // category.
                boolean profileTab = index == ConfigCategory.values().length;
                ConfigCategory candidate = profileTab ? null : ConfigCategory.values()[index];
                // A category tab counts as selected only when the Profiles view is off, so exactly
                // one tab is highlighted.
                boolean selected = profileTab ? profilesView : !profilesView && category == candidate;
                Component label = Component.literal(profileTab ? "Profiles" : shortCategoryLabel(candidate));
                CobblemonButton button = new CobblemonButton(
                        x + column * (tabWidth + 4), tabsTop() + row * tabStride(), tabWidth, tabHeight(), label,
                        CobblemonButton.Style.TAB, selected, categoryIcon(index), ignored -> selectTab(candidate, profileTab));
                button.setTooltip(Tooltip.create(Component.literal(
                        profileTab ? "Activate and inspect server configuration profiles" : categoryDescription(candidate))));
                addChrome(button);
            }
        }
    }

    /**
     * Switching tabs always leaves the family editor and clears the search, scroll and notice;
     * staged edits are kept, since they are keyed by family and not by view.
     */
    private void selectTab(ConfigCategory candidate, boolean profileTab) {
        if (profileTab) {
            profilesView = true;
            selectedFamily = null;
        } else {
            profilesView = false;
            category = candidate;
            selectedFamily = null;
        }
        searchQuery = "";
        scroll = 0;
        notice = "";
        // A full init is needed because tab highlight and search visibility are fixed when the
        // chrome is built.
        init();
    }

    private void buildSearch() {
        // Search is capped at 360 px and leaves 36 px each side inside the panel.
        int searchWidth = Math.min(360, panelWidth() - 72);
        search = new EditBox(font, (width - searchWidth) / 2, searchTop(),
                searchWidth, denseLayout() ? 18 : 20, Component.literal("Search configs"));
        search.setBordered(false);
        search.setTextColor(0xFFFFFFFF);
        search.setTextColorUneditable(0xFFFFFFFF);
        search.setHint(Component.literal("Search families and settings…"));
        search.setValue(searchQuery);
        // Typing resets scroll to the top because the result list changes length; it only rebuilds
        // the card list, since the box is hidden in the other views.
        search.setResponder(value -> {
            searchQuery = value;
            scroll = 0;
            if (selectedFamily == null && !profilesView) {
                rebuildContent();
            }
        });
        // The box is visible only on the card list; the same condition also shifts sectionTop down
        // to make room for it.
        search.visible = selectedFamily == null && !profilesView;
        addChrome(search);
    }

    private void rebuildContent() {
        for (AbstractWidget widget : contentWidgets) {
            removeWidget(widget);
        }
        contentWidgets.clear();
        // These references are nulled because their widgets only exist when their row is on
        // screen; helpers such as refreshFooterActions check for null.
        profileNameEditor = null;
        profileCreateButton = null;
        discardButton = null;
        applyButton = null;
        // Clamped before building because the content may have shrunk (fewer search results, a
        // different family) since scroll was last set.
        clampScroll();
        if (profilesView) {
            buildProfiles();
        } else if (selectedFamily == null) {
            buildFamilyCards();
        } else {
            buildSettingControls();
        }
    }

    private void buildProfiles() {
        // The create row scrolls with the list, so it sits at the viewport top only when scroll is
        // 0 and vanishes once scrolled past.
        int createY = viewportTop() - scroll;
        int createButtonWidth = denseLayout() ? 88 : 104;
        int createGap = 6;
        int editorWidth = contentWidth() - createButtonWidth - createGap;
        // Whole-row visibility check: a partly scrolled-out create row gets no editor at all, and
        // profileNameDraft keeps the text until it reappears.
        if (rowVisible(createY, profileCreateRowHeight())) {
            profileNameEditor = new EditBox(font, contentLeft() + 4, createY + 3,
                    editorWidth - 8, profileButtonHeight() - 6, Component.literal("New profile name"));
            profileNameEditor.setMaxLength(ProfileNameValidator.MAX_LENGTH);
            profileNameEditor.setHint(Component.literal("New empty profile: letters, numbers, _ or -"));
            // Restores the draft because the editor is recreated on every rebuild.
            profileNameEditor.setValue(profileNameDraft);
            profileNameEditor.setResponder(this::updateProfileName);
            styleProfileNameEditor();
            profileNameEditor.active = state.editable();
            profileNameEditor.setTooltip(Tooltip.create(Component.literal(
                    "Creates an empty profile with no parent and no overrides")));
            addContent(profileNameEditor);

            profileCreateButton = actionButton(contentLeft() + editorWidth + createGap, createY,
                    createButtonWidth, profileButtonHeight(), Component.literal("Create"), true,
                    ignored -> createProfile());
            // Must follow construction so the button's active flag reflects the current draft's
            // validity straight away.
            refreshProfileCreateButton();
            profileCreateButton.setTooltip(Tooltip.create(Component.literal(
                    "Create this empty profile without activating it")));
            addContent(profileCreateButton);
        }

        int index = 0;
        for (String profile : state.profiles()) {
            // Profile rows start one create-row stride below the viewport top; e.g. non-dense, the
            // first profile is at viewportTop + 39 and each further one 38 px lower.
            int y = viewportTop() + profileCreateRowStride()
                    + index++ * profileRowStride() - scroll;
            if (!rowVisible(y, profileButtonHeight())) {
                continue;
            }
            boolean active = profile.equals(state.activeProfile());
            CobblemonButton button = actionButton(contentLeft(), y, contentWidth(), profileButtonHeight(),
                    Component.literal((active ? "●  " : "○  ") + profile
                            + (active ? "     ACTIVE" : "     ACTIVATE")),
                    active, ignored -> activateProfile(profile));
            // The active profile's button is disabled, so it can't be re-activated; all profile
            // buttons are disabled when the state is read-only.
            button.active = state.editable() && !active;
            button.setTooltip(Tooltip.create(Component.literal(
                    active ? "Currently active server profile" : "Activate this profile atomically")));
            addContent(button);
        }
    }

    /**
     * Responder for the profile name box: updates colour and Create availability on each keystroke
     * without rebuilding, so the box keeps focus.
     */
    private void updateProfileName(String value) {
        profileNameDraft = value;
        styleProfileNameEditor();
        refreshProfileCreateButton();
        String problem = profileNameProblem();
        // An empty draft clears the notice instead of reporting "required"-style problems before
        // the user has typed anything.
        notice = !value.isEmpty() && problem != null ? problem : "";
    }

    private void styleProfileNameEditor() {
        if (profileNameEditor == null) {
            return;
        }
        String problem = profileNameProblem();
        // Grey while empty, white when the validator accepts the name, red otherwise.
        profileNameEditor.setTextColor(profileNameDraft.isEmpty() ? MUTED
                : problem == null ? 0xFFFFFFFF : RED);
        profileNameEditor.setTextColorUneditable(MUTED);
    }

    private void refreshProfileCreateButton() {
        if (profileCreateButton != null) {
            profileCreateButton.active = state.editable() && profileNameProblem() == null;
        }
    }

    /**
     * Validation is delegated to ProfileNameValidator with the current profile list, so the same
     * rule decides button state, text colour, the Enter key and the create guard.
     */
    private String profileNameProblem() {
        return ProfileNameValidator.newProfileProblem(profileNameDraft, state.profiles());
    }

    private void createProfile() {
        // Re-checked here because both the Create button and the Enter key in keyPressed reach
        // this method.
        if (!state.editable() || profileNameProblem() != null) {
            return;
        }
        String profile = profileNameDraft;
        JsonObject request = new JsonObject();
        request.addProperty("action", "profile_create");
        request.addProperty("profile", profile);
        // The draft is cleared before sending so the next rebuild of the create row shows an empty
        // editor.
        profileNameDraft = "";
        notice = "Creating empty profile " + profile + "…";
        // Sends { action: "profile_create", profile } as a JSON string; nothing here waits for a
        // reply, and only the notice shows that it is in progress.
        ClientNetworkBridge.send(GSON.toJson(request));
    }

    /**
     * Sends { action: "profile_load", profile }; this method has no editable check of its own and
     * relies on the row button being disabled for read-only states.
     */
    private void activateProfile(String profile) {
        JsonObject request = new JsonObject();
        request.addProperty("action", "profile_load");
        request.addProperty("profile", profile);
        notice = "Activating profile " + profile + "…";
        ClientNetworkBridge.send(GSON.toJson(request));
    }

    private void buildFamilyCards() {
        List<FamilyDefinition> visible = visibleFamilies();
        for (int index = 0; index < visible.size(); index++) {
            FamilyDefinition family = visible.get(index);
            // Cards are spaced by familyRowStride, e.g. 52 px for a 46 px card on a non-dense
            // layout, leaving a 6 px gap.
            int y = viewportTop() + index * familyRowStride() - scroll;
            if (!rowVisible(y, familyButtonHeight())) {
                continue;
            }
            // "Modified" means the effective value differs from the definition default, counting
            // staged edits, not that it differs from the server's value.
            String modified = familyModified(family) ? "  • MODIFIED" : "";
            // In search results the card is prefixed with its category, since results mix every
            // category.
            String categoryHint = hasSearchQuery()
                    ? shortCategoryLabel(family.category()).toUpperCase(Locale.ROOT) + "  •  " : "";
            Component label = Component.literal(categoryHint + family.name() + modified);
            CobblemonButton card = actionButton(contentLeft(), y, contentWidth(), familyButtonHeight(), label, false,
                    ignored -> {
                        // Opening a card from search results also switches category to the
                        // family's own, so leaving the editor via a tab lands in a sensible place.
                        category = family.category();
                        selectedFamily = family;
                        profilesView = false;
                        scroll = 0;
                        notice = "";
                        // Hidden directly instead of calling init, which keeps searchQuery and the
                        // chrome intact.
                        search.visible = false;
                        rebuildContent();
                    });
            card.setTooltip(Tooltip.create(Component.literal(family.description()
                    + "\nScope: " + family.side() + "\nReload: " + family.reloadRequirement())));
            addContent(card);
        }
    }

    private void buildSettingControls() {
        int rowHeight = settingRowHeight();
        int index = 0;
        for (SettingDefinition definition : visibleSettings()) {
            // Settings are stacked at a fixed row height; the last 5 px of each row is a gap,
            // hence rowHeight - 5 in the visibility check and the row background.
            int y = viewportTop() + index++ * rowHeight - scroll;
            if (!rowVisible(y, rowHeight - 5)) {
                continue;
            }
            String key = key(selectedFamily.id(), definition.id());
            // Effective value precedence: staged edit first, then the server's stored value, then
            // the definition default.
            JsonElement current = staged.getOrDefault(key,
                    state.value(selectedFamily.id(), definition.id()).orElse(definition.defaultValue()));
            // Compact layout puts a near-full-width control under the label; wide layout
            // right-aligns a control of at most 250 px beside the label.
            int controlWidth = compactSettings() ? contentWidth() - 28 : Math.min(250, contentWidth() / 2 - 12);
            int controlX = compactSettings()
                    ? contentLeft() + 14 : contentLeft() + contentWidth() - controlWidth - 12;
            int controlY = compactSettings() ? y + 27 : y + 10;
            AbstractWidget control;
            if (definition.valueType() == ValueType.BOOLEAN) {
                // Toggling stages the negation of the shown value even if that equals the server's
                // value, so flipping twice still leaves one pending change.
                boolean checked = current.getAsBoolean();
                control = actionButton(controlX, controlY, controlWidth, 22,
                        Component.literal(checked ? "ON  ●" : "OFF  ○"), checked, ignored -> {
                            staged.put(key, new JsonPrimitive(!checked));
                            notice = "";
                            rebuildContent();
                        });
            } else if (definition.valueType() == ValueType.ENUM) {
                List<String> options = definition.allowedValues();
                String selected = current.getAsString();
                control = actionButton(controlX, controlY, controlWidth, 22,
                        Component.literal("‹  " + selected + "  ›"), false, ignored -> {
                            // Cycles to the next allowed value, wrapping at the end; e.g. options
                            // [a, b, c] with c shown gives index (2 + 1) % 3 = 0, so a. A value
                            // not in the list maps to index 0, so the next is the second option.
                            int currentIndex = Math.max(0, options.indexOf(selected));
                            String next = options.get((currentIndex + 1) % options.size());
                            staged.put(key, new JsonPrimitive(next));
                            notice = "";
                            rebuildContent();
                        });
            } else {
                EditBox editor = new EditBox(font, controlX, controlY, controlWidth, 20, Component.literal(definition.name()));
                // Allows long free-text values such as JSON lists; the EditBox default limit is
                // much shorter.
                editor.setMaxLength(8192);
                // A previously typed draft wins over the formatted value, so invalid text stays
                // visible after scrolling or other rebuilds.
                String editorValue = editorDrafts.getOrDefault(key, displayValue(current, definition.valueType()));
                editor.setValue(editorValue);
                editor.setResponder(raw -> stageTextValue(editor, definition, key, raw));
                // Colour is restored from invalidInputs because the editor is recreated on each
                // rebuild.
                editor.setTextColor(invalidInputs.contains(key) ? RED : 0xFFFFFFFF);
                editor.setTextColorUneditable(MUTED);
                control = editor;
            }
            // Every control is disabled for read-only states; they still show values and tooltips.
            control.active = state.editable();
            control.setTooltip(Tooltip.create(Component.literal(definition.description()
                    + tooltipRange(definition) + tooltipUnits(definition)
                    + "\nDefault: " + definition.defaultValue()
                    + "\nSource: " + state.source(selectedFamily.id(), definition.id()))));
            addContent(control);
        }
        // The footer row exists only in the family editor view and is rebuilt together with the
        // settings.
        buildFooterActions();
    }

    private void buildFooterActions() {
        int y = height - 31;
        int gap = 6;
        int resetWidth = 110;
        int discardWidth = 86;
        int applyWidth = 110;
        // Three buttons plus two 6 px gaps: 110 + 86 + 110 + 12 = 318 px, centred 31 px above the
        // bottom edge.
        int totalWidth = resetWidth + discardWidth + applyWidth + gap * 2;
        int x = (width - totalWidth) / 2;
        CobblemonButton reset = actionButton(x, y, resetWidth, 22, Component.literal("Reset family"),
                false, ignored -> {
                    // Stages the default for every visible setting and drops any draft or invalid
                    // mark, so the editors redraw with the defaults.
                    for (SettingDefinition definition : visibleSettings()) {
                        String settingKey = key(selectedFamily.id(), definition.id());
                        staged.put(settingKey, definition.defaultValue());
                        editorDrafts.remove(settingKey);
                        invalidInputs.remove(settingKey);
                    }
                    // The "enabled" setting is hidden from visibleSettings, so it is reset
                    // separately here.
                    selectedFamily.settings().stream().filter(setting -> setting.id().equals("enabled"))
                            .findFirst()
                            .ifPresent(setting -> staged.put(key(selectedFamily.id(), setting.id()), setting.defaultValue()));
                    notice = selectedFamily.name() + " staged for reset";
                    rebuildContent();
                });
        reset.active = state.editable();
        addContent(reset);

        discardButton = actionButton(x + resetWidth + gap, y, discardWidth, 22,
                Component.literal("Discard"), false, ignored -> {
                    // Clears pending edits for all families, not just the one on screen.
                    staged.clear();
                    editorDrafts.clear();
                    invalidInputs.clear();
                    notice = "Discarded unsaved changes";
                    rebuildContent();
                });
        // Enabled when there is anything to throw away, including invalid drafts that never
        // reached staged.
        discardButton.active = !staged.isEmpty() || !editorDrafts.isEmpty();
        addContent(discardButton);

        applyButton = actionButton(x + resetWidth + discardWidth + gap * 2, y, applyWidth, 22,
                Component.literal("Apply (" + staged.size() + ")"), true, ignored -> apply());
        // Apply needs write permission, at least one staged change and no unparsable draft.
        applyButton.active = state.editable() && !staged.isEmpty() && invalidInputs.isEmpty();
        addContent(applyButton);
    }

    /**
     * Responder for free-text editors, run on every keystroke: the raw text is always kept, and
     * staged holds a value only while the text parses.
     */
    private void stageTextValue(EditBox editor, SettingDefinition definition, String key, String raw) {
        editorDrafts.put(key, raw);
        ConfigValueInput.Result result = ConfigValueInput.parse(definition, raw);
        if (result.valid()) {
            staged.put(key, result.value());
            invalidInputs.remove(key);
            editor.setTextColor(0xFFFFFFFF);
            notice = "";
        } else {
            // Removing the staged entry on failure keeps an earlier valid value from being sent in
            // place of what the user now sees.
            staged.remove(key);
            invalidInputs.add(key);
            editor.setTextColor(RED);
            notice = definition.name() + ": " + result.problem();
        }
        // Updates the footer in place instead of calling rebuildContent, which would replace the
        // editor the user is typing into.
        refreshFooterActions();
    }

    /**
     * Keeps the Discard and Apply state in sync with staged and invalidInputs; the Apply label
     * turns into a prompt while any draft is invalid.
     */
    private void refreshFooterActions() {
        if (discardButton != null) {
            discardButton.active = !staged.isEmpty() || !editorDrafts.isEmpty();
        }
        if (applyButton != null) {
            applyButton.active = state.editable() && !staged.isEmpty() && invalidInputs.isEmpty();
            applyButton.setMessage(Component.literal(
                    invalidInputs.isEmpty() ? "Apply (" + staged.size() + ")" : "Fix invalid value"));
        }
    }

    /**
     * Sends all staged edits, across every family, in one "set" request.
     */
    private void apply() {
        if (!invalidInputs.isEmpty()) {
            notice = "Fix invalid values before applying";
            refreshFooterActions();
            return;
        }
        JsonObject request = new JsonObject();
        request.addProperty("action", "set");
        JsonArray changes = new JsonArray();
        staged.forEach((key, value) -> {
            // The key is split at its first NUL: the text before it is the family id and the text
            // after it is the setting id, matching key().
            int split = key.indexOf('\0');
            JsonObject change = new JsonObject();
            change.addProperty("family", key.substring(0, split));
            change.addProperty("setting", key.substring(split + 1));
            // Deep-copied so the request tree shares no JsonElement with the staged map.
            change.add("value", value.deepCopy());
            changes.add(change);
        });
        request.add("changes", changes);
        // staged is left as is after sending; only refresh or Discard clear it, so the PENDING
        // count stays until new state arrives.
        notice = "Applying " + staged.size() + " change(s)…";
        ClientNetworkBridge.send(GSON.toJson(request));
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Enter or keypad Enter in a focused, valid profile name box creates the profile; every
        // other key goes to the default handling.
        if (profilesView && profileNameEditor != null && profileNameEditor.isFocused()
                && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)
                && state.editable() && profileNameProblem() == null) {
            createProfile();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Scroll events outside the scrolling area go to the default handling.
        if (mouseY < viewportTop() || mouseY > viewportBottom()) {
            return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
        }
        // 34 px per wheel notch, upward wheel movement lowering scroll; clamped to 0..maxScroll.
        scroll = clamp(scroll - (int) (verticalAmount * 34), 0, maxScroll());
        // Rebuilt because widget positions are absolute and off-screen rows have no widgets.
        rebuildContent();
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The grab zone is 16 px wide around the scrollbar track and only active when there is
        // something to scroll.
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && maxScroll() > 0
                && mouseX >= scrollbarX() - 5 && mouseX <= scrollbarX() + 11
                && mouseY >= viewportTop() && mouseY <= viewportBottom()) {
            draggingScrollbar = true;
            setScrollFromMouse(mouseY);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingScrollbar && button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            setScrollFromMouse(mouseY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Reset on any button release, so a drag can't stick after the mouse leaves the track.
        draggingScrollbar = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    /**
     * Maps the mouse position linearly onto the scroll range, with a 10 px dead zone at each end
     * of the track; e.g. a viewport from 100 to 300 gives a 180 px track, and mouseY 200 gives
     * (200 - 110) / 180 = 0.5, i.e. half of maxScroll.
     */
    private void setScrollFromMouse(double mouseY) {
        int trackHeight = viewportBottom() - viewportTop() - 20;
        double position = (mouseY - viewportTop() - 10) / Math.max(1, trackHeight);
        scroll = clamp((int) Math.round(position * maxScroll()), 0, maxScroll());
        rebuildContent();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Custom drawing comes first so that widgets, drawn by super.render, appear on top of the
        // frame, row backgrounds and labels.
        renderFrame(graphics);
        renderSectionHeader(graphics);
        renderRows(graphics);
        renderScrollbar(graphics);
        renderNotice(graphics);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    // The frame drawn in render replaces the default screen background.
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    private void renderFrame(GuiGraphics graphics) {
        // Opaque full-screen fill, then a dark border rectangle 4 px wider than the panel, then
        // the panel itself.
        graphics.fill(0, 0, width, height, NAVY);
        graphics.fill(panelLeft() - 4, 5, panelRight() + 4, height - 6, 0xE00C131C);
        graphics.fill(panelLeft(), 9, panelRight(), height - 10, NAVY_LIGHT);
        // Thin red divider under the title bar, 2 px tall.
        graphics.fill(panelLeft(), denseLayout() ? 27 : 34, panelRight(), denseLayout() ? 29 : 36, RED);

        // The dialogue-name texture is stretched across the full panel width and tinted blue.
        tintedBlit(graphics, DIALOGUE_NAME, panelLeft(), denseLayout() ? 5 : 8, panelWidth(), denseLayout() ? 21 : 25,
                0, 0, 196, 17, 196, 17, 0.180F, 0.390F, 0.510F, 1.0F);
        drawBall(graphics, POKE_BALL, panelLeft() + 7, denseLayout() ? 6 : 10, 13, 17);
        drawBall(graphics, GREAT_BALL, panelRight() - 20, denseLayout() ? 6 : 10, 13, 17);
        graphics.drawCenteredString(font, title, width / 2, denseLayout() ? 10 : 14, CREAM);
        // Active profile on the left and the pending edit count on the right, gold while any edit
        // is staged.
        graphics.drawString(font, "PROFILE  " + state.activeProfile().toUpperCase(Locale.ROOT),
                panelLeft() + 29, denseLayout() ? 13 : 17, 0xFFB5DCDC, false);
        graphics.drawString(font, staged.size() + " PENDING",
                panelRight() - font.width(staged.size() + " PENDING") - 29, denseLayout() ? 13 : 17, staged.isEmpty() ? MUTED : GOLD, false);

        int bodyTop = viewportTop() - 4;
        graphics.fill(contentLeft() - 8, bodyTop, contentRight() + 18, viewportBottom() + 4, 0xB00D1822);
        graphics.fill(contentLeft() - 6, bodyTop + 2, contentRight() + 16, viewportBottom() + 2, 0xC0182937);
        // The search box is unbordered, so its input texture is drawn behind it here, 4 px wider
        // on each side.
        if (search != null && search.visible) {
            tintedBlit(graphics, TEXT_INPUT, search.getX() - 4, search.getY() - 1,
                    search.getWidth() + 8, search.getHeight() + 2,
                    0, 0, 196, 21, 196, 21, 0.150F, 0.300F, 0.400F, 1.0F);
            graphics.blit(SEARCH_ICON, search.getX() + search.getWidth() - 17, search.getY() + 3, 12, 12,
                    0.0F, 0.0F, 14, 14, 14, 14);
        }
        // The profile name editor exists only while its row is visible, hence the null check.
        if (profileNameEditor != null && profileNameEditor.visible) {
            tintedBlit(graphics, TEXT_INPUT, profileNameEditor.getX() - 4, profileNameEditor.getY() - 1,
                    profileNameEditor.getWidth() + 8, profileNameEditor.getHeight() + 2,
                    0, 0, 196, 21, 196, 21, 0.150F, 0.300F, 0.400F, 1.0F);
        }
    }

    /**
     * Two centred lines above the viewport: a title and a muted subtitle, chosen by the current
     * view.
     */
    private void renderSectionHeader(GuiGraphics graphics) {
        int y = sectionTop();
        if (profilesView) {
            graphics.drawCenteredString(font, "SERVER PROFILES", width / 2, y, CREAM);
            graphics.drawCenteredString(font, "Create an empty named profile or activate an existing one",
                    width / 2, y + 11, MUTED);
        } else if (selectedFamily == null) {
            if (hasSearchQuery()) {
                int matches = visibleFamilies().size();
                graphics.drawCenteredString(font, "SEARCH RESULTS  •  " + matches, width / 2, y, CREAM);
                // With zero matches the subtitle echoes the trimmed query in red.
                graphics.drawCenteredString(font, matches == 0
                                ? "No family or setting matches “" + searchQuery.trim() + "”"
                                : "Across every configuration category",
                        width / 2, y + 11, matches == 0 ? RED : MUTED);
            } else {
                graphics.drawCenteredString(font, categoryLabel(category).toUpperCase(Locale.ROOT),
                        width / 2, y, CREAM);
                graphics.drawCenteredString(font, categoryDescription(category), width / 2, y + 11, MUTED);
            }
        } else {
            graphics.drawCenteredString(font, selectedFamily.name().toUpperCase(Locale.ROOT), width / 2, y, CREAM);
            graphics.drawCenteredString(font, selectedFamily.description(), width / 2, y + 11, MUTED);
        }
    }

    /**
     * Draws the background and label for each visible setting row; the matching controls are
     * widgets built at the same positions by buildSettingControls.
     */
    private void renderRows(GuiGraphics graphics) {
        if (selectedFamily == null) {
            return;
        }
        int rowHeight = settingRowHeight();
        int index = 0;
        for (SettingDefinition definition : visibleSettings()) {
            int y = viewportTop() + index++ * rowHeight - scroll;
            if (!rowVisible(y, rowHeight - 5)) {
                continue;
            }
            tintedBlit(graphics, DIALOGUE_BOX, contentLeft(), y, contentWidth(), rowHeight - 5, 0, 0, 208, 74, 208, 74,
                    0.180F, 0.290F, 0.380F, 1.0F);
            // Labels sit higher in compact rows because the control goes underneath instead of
            // beside them.
            int labelY = compactSettings() ? y + 8 : y + 13;
            graphics.drawString(font, settingLabel(definition), contentLeft() + 13, labelY, CREAM, false);
            if (!compactSettings()) {
                // Wide rows also show where the value comes from, muted when it is "DEFAULT" and
                // gold otherwise.
                String source = state.source(selectedFamily.id(), definition.id());
                graphics.drawString(font, source, contentLeft() + 13, labelY + 11, "DEFAULT".equals(source) ? MUTED : GOLD, false);
            }
        }
    }

    private void renderScrollbar(GuiGraphics graphics) {
        int maximum = maxScroll();
        if (maximum <= 0) {
            return;
        }
        int x = scrollbarX();
        int top = viewportTop();
        int bottom = viewportBottom();
        graphics.fill(x + 4, top, x + 7, bottom, 0xFF0A121A);
        graphics.fill(x + 5, top, x + 6, bottom, 0xFF71818A);
        // The ball is 20 px tall, and 22 px is reserved so it never overruns the track bottom;
        // scroll 0 puts it at the top and maxScroll at bottom - 22.
        int travel = bottom - top - 22;
        int ballY = top + Math.round((float) scroll / maximum * travel);
        drawBall(graphics, QUICK_BALL, x - 2, ballY, 15, 20);
    }

    private void renderNotice(GuiGraphics graphics) {
        String message;
        int color;
        // Priority: an explicit notice, then the read-only warning, then the server's validation
        // issue count; otherwise nothing is drawn.
        if (!notice.isBlank()) {
            message = notice;
            boolean invalidProfileName = profilesView && !profileNameDraft.isEmpty() && profileNameProblem() != null;
            // Notices turn red when any draft is invalid, when the profile name draft is rejected,
            // or when the notice text mentions "invalid"; otherwise teal.
            color = invalidInputs.isEmpty() && !invalidProfileName
                    && !notice.toLowerCase(Locale.ROOT).contains("invalid") ? TEAL : RED;
        } else if (!state.editable()) {
            message = "Read-only: you do not have permission to edit";
            color = GOLD;
        } else if (state.issueCount() > 0) {
            message = state.issueCount() + " validation issue(s) — run /cec audit";
            color = GOLD;
        } else {
            return;
        }
        // Drawn higher in the family editor so it clears the footer buttons.
        graphics.drawCenteredString(font, message, width / 2,
                height - (selectedFamily == null ? 17 : 42), color);
    }

    /**
     * A non-blank search widens the pool from the current category to every family; both pools
     * drop families not supported at runtime and then apply the search filter.
     */
    private List<FamilyDefinition> visibleFamilies() {
        List<FamilyDefinition> candidates = hasSearchQuery()
                ? ExpandedConfigRegistry.builtIn().families()
                : ExpandedConfigRegistry.builtIn().category(category);
        return candidates.stream()
                .filter(family -> RuntimeFamilySupport.isSupported(family.id()))
                .filter(this::matchesSearch)
                .toList();
    }

    private boolean matchesSearch(FamilyDefinition family) {
        // The search text covers the family's name, id, description and category plus every
        // setting's name, id and description, so a setting match brings up its family.
        StringBuilder haystack = new StringBuilder(family.name())
                .append(' ').append(family.id()).append(' ').append(family.description())
                .append(' ').append(family.category());
        family.settings().forEach(setting -> haystack.append(' ')
                .append(setting.name()).append(' ').append(setting.id())
                .append(' ').append(setting.description()));
        return ConfigSearchMatcher.matches(searchQuery, haystack.toString());
    }

    private boolean hasSearchQuery() {
        // Blank after normalisation counts as no search, so a query of only spaces still shows the
        // category list.
        return !ConfigSearchMatcher.normalize(searchQuery).isBlank();
    }

    private boolean familyModified(FamilyDefinition family) {
        for (SettingDefinition setting : family.settings()) {
            JsonElement value = staged.getOrDefault(key(family.id(), setting.id()),
                    state.value(family.id(), setting.id()).orElse(setting.defaultValue()));
            if (!value.equals(setting.defaultValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * "enabled" is not listed as a row; it is only touched by Reset family.
     */
    private List<SettingDefinition> visibleSettings() {
        return selectedFamily.settings().stream()
                .filter(setting -> !setting.id().equals("enabled"))
                .filter(setting -> RuntimeFamilySupport.isSupported(selectedFamily.id(), setting.id()))
                .toList();
    }

    private void addContent(AbstractWidget widget) {
        contentWidgets.add(widget);
        // Registers the widget with the screen and records it so rebuildContent can remove it
        // later.
        addRenderableWidget(widget);
    }

    private void addChrome(AbstractWidget widget) {
        chromeWidgets.add(widget);
        addRenderableWidget(widget);
    }

    private CobblemonButton actionButton(int x, int y, int width, int height, Component message,
            boolean selected, Consumer<CobblemonButton> action) {
        return new CobblemonButton(x, y, width, height, message, CobblemonButton.Style.ACTION, selected, action);
    }

    private int panelWidth() {
        // Panel width tracks the window minus 28 px, clamped to 330..780; e.g. a 400 px wide
        // window gives 372.
        return Math.min(780, Math.max(330, width - 28));
    }

    private int panelLeft() {
        return (width - panelWidth()) / 2;
    }

    private int panelRight() {
        return panelLeft() + panelWidth();
    }

    private int contentWidth() {
        // Content is at most 680 px and keeps 21 px of padding each side of the panel.
        return Math.min(680, panelWidth() - 42);
    }

    private int contentLeft() {
        return (width - contentWidth()) / 2;
    }

    private int contentRight() {
        return contentLeft() + contentWidth();
    }

    private int tabColumns() {
        // Six tab columns only when the panel is at least 365 px wide, otherwise five.
        return panelWidth() >= 365 ? 6 : 5;
    }

    private int[] tabRowCounts(int columns) {
        // Ceiling division: e.g. 12 tabs over 5 columns gives 3 rows.
        int rows = (CATEGORY_COUNT + columns - 1) / columns;
        int[] counts = new int[rows];
        int remaining = CATEGORY_COUNT;
        for (int row = 0; row < rows; row++) {
            counts[row] = Math.min(columns, remaining);
            remaining -= counts[row];
        }
        return counts;
    }

    private int tabsTop() {
        return denseLayout() ? 31 : 40;
    }

    private int tabHeight() {
        return denseLayout() ? 16 : 18;
    }

    private int tabStride() {
        return denseLayout() ? 17 : 20;
    }

    private int tabsBottom() {
        // Subtracts the gap below the last row; e.g. two non-dense rows end at 40 + 2 * 20 - 2 =
        // 78.
        return tabsTop() + tabRowCounts(tabColumns()).length * tabStride() - (tabStride() - tabHeight());
    }

    private int searchTop() {
        return tabsBottom() + (denseLayout() ? 3 : 6);
    }

    private int sectionTop() {
        // The section header goes below the search box only when the box is shown, otherwise
        // straight under the tabs.
        return selectedFamily == null && !profilesView
                ? searchTop() + (denseLayout() ? 21 : 26) : tabsBottom() + (denseLayout() ? 4 : 8);
    }

    private int viewportTop() {
        return sectionTop() + (denseLayout() ? 20 : 25);
    }

    private int viewportBottom() {
        // The family editor reserves more bottom space for the footer buttons and the notice above
        // them.
        return height - (selectedFamily == null ? (denseLayout() ? 18 : 27) : (denseLayout() ? 38 : 48));
    }

    private int settingRowHeight() {
        if (compactSettings()) {
            // Compact rows are taller because the control sits under the label instead of beside
            // it.
            return denseLayout() ? 56 : 62;
        }
        return denseLayout() ? 42 : 48;
    }

    private boolean compactSettings() {
        // Compact mode starts when content is under 300 px, i.e. a panel under 342 px, i.e. a
        // window under 370 px wide.
        return contentWidth() < 300;
    }

    private boolean denseLayout() {
        // Windows shorter than 320 px switch every vertical measure to its tighter variant.
        return height < 320;
    }

    private int familyRowStride() {
        return denseLayout() ? 42 : 52;
    }

    private int familyButtonHeight() {
        return denseLayout() ? 38 : 46;
    }

    private int profileRowStride() {
        return denseLayout() ? 34 : 38;
    }

    private int profileButtonHeight() {
        return denseLayout() ? 28 : 30;
    }

    private int profileCreateRowHeight() {
        return profileButtonHeight();
    }

    private int profileCreateRowStride() {
        return profileButtonHeight() + (denseLayout() ? 7 : 9);
    }

    private int scrollbarX() {
        return contentRight() + 3;
    }

    private boolean rowVisible(int y, int rowHeight) {
        // A row counts as visible only if it fits completely; partly visible rows are skipped, not
        // clipped.
        return y >= viewportTop() && y + rowHeight <= viewportBottom();
    }

    private int maxScroll() {
        int totalHeight;
        if (profilesView) {
            totalHeight = profileCreateRowStride() + state.profiles().size() * profileRowStride();
        } else if (selectedFamily == null) {
            totalHeight = visibleFamilies().size() * familyRowStride();
        } else {
            totalHeight = visibleSettings().size() * settingRowHeight();
        }
        // Total content height minus the viewport height plus 4 px padding, never below 0; e.g. 10
        // cards of 52 px in a 300 px viewport give 520 - 300 + 4 = 224.
        return Math.max(0, totalHeight - Math.max(1, viewportBottom() - viewportTop()) + 4);
    }

    private void clampScroll() {
        scroll = clamp(scroll, 0, maxScroll());
    }

    private static void tintedBlit(GuiGraphics graphics, ResourceLocation texture, int x, int y, int width, int height,
            int u, int v, int regionWidth, int regionHeight, int textureWidth, int textureHeight,
            float red, float green, float blue, float alpha) {
        // The tint applies to the following blit only and is reset to white afterwards, so later
        // draws are not coloured.
        graphics.setColor(red, green, blue, alpha);
        graphics.blit(texture, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight);
        graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private static void drawBall(GuiGraphics graphics, ResourceLocation texture, int x, int y, int width, int height) {
        // Draws the top 18x22 region of an 18x44 sheet, scaled to the given size.
        graphics.blit(texture, x, y, width, height, 0.0F, 0.0F, 18, 22, 18, 44);
    }

    /**
     * Icon per tab index in tab order; any index past the listed cases, including one beyond the
     * categories, gets the same default texture.
     */
    private static ResourceLocation categoryIcon(int index) {
        return switch (index) {
            case 0 -> SAFARI_BALL;
            case 1 -> DUSK_BALL;
            case 2 -> POKE_BALL;
            case 3 -> ULTRA_BALL;
            case 4 -> LEVEL_BALL;
            case 5 -> LUXURY_BALL;
            case 6 -> FRIEND_BALL;
            case 7 -> GREAT_BALL;
            case 8 -> DIVE_BALL;
            case 9 -> QUICK_BALL;
            case 10 -> MASTER_BALL;
            default -> CHERISH_BALL;
        };
    }

    private static String displayValue(JsonElement value, ValueType type) {
        // String-like primitives are shown without JSON quotes; everything else, such as lists, is
        // shown as its JSON text.
        return ConfigValueInput.stringLike(type) && value.isJsonPrimitive()
                ? value.getAsString() : value.toString();
    }

    private static String tooltipRange(SettingDefinition setting) {
        return setting.minimum() == null && setting.maximum() == null ? ""
                : "\nRange: " + setting.minimum() + " – " + setting.maximum();
    }

    private static String tooltipUnits(SettingDefinition setting) {
        // Floats whose id ends in "_per_second" are checked before the type switch so they get a
        // rate unit instead of none.
        if (setting.valueType() == ValueType.FLOAT && setting.id().endsWith("_per_second")) {
            return "\nUnit: points per second (20 game ticks = 1 second)";
        }
        return switch (setting.valueType()) {
            case DURATION -> "\nUnit: seconds (20 game ticks = 1 second)";
            case DISTANCE -> "\nUnit: blocks";
            case PERCENTAGE -> "\nUnit: decimal fraction (0 = 0%, 1 = 100%)";
            case MULTIPLIER -> "\nUnit: multiplier (1 = unchanged)";
            default -> "";
        };
    }

    private static String settingLabel(SettingDefinition setting) {
        // Mirrors tooltipUnits: a suffix on the row label shows the unit at a glance.
        if (setting.valueType() == ValueType.FLOAT && setting.id().endsWith("_per_second")) {
            return setting.name() + " (per second)";
        }
        return setting.name() + switch (setting.valueType()) {
            case DURATION -> " (seconds)";
            case DISTANCE -> " (blocks)";
            case PERCENTAGE -> " (0–1)";
            case MULTIPLIER -> " (×)";
            default -> "";
        };
    }

    private static String key(String family, String setting) {
        // A NUL separator joins family and setting ids into one map key; apply splits it again at
        // the first NUL.
        return family + '\0' + setting;
    }

    private static int clamp(int value, int minimum, int maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    private static String shortCategoryLabel(ConfigCategory category) {
        // Matched by file name; any unlisted category shows its raw file name.
        return switch (category.fileName()) {
            case "spawning" -> "Spawns";
            case "encounters" -> "Encounters";
            case "capture" -> "Capture";
            case "battles" -> "Battles";
            case "progression" -> "Progress";
            case "training" -> "Training";
            case "resources" -> "Resource";
            case "storage" -> "Storage";
            case "riding" -> "Riding";
            case "pokedex" -> "Pokédex";
            case "administration" -> "Admin";
            default -> category.fileName();
        };
    }

    private static String categoryLabel(ConfigCategory category) {
        return switch (category.fileName()) {
            case "spawning" -> "Wild Spawning";
            case "encounters" -> "Encounters";
            case "capture" -> "Capture Rules";
            case "battles" -> "Battle Rules";
            case "progression" -> "Progression";
            case "training" -> "Training";
            case "resources" -> "Resources";
            case "storage" -> "Party & Storage";
            case "riding" -> "Pokémon Riding";
            case "pokedex" -> "Pokédex";
            case "administration" -> "Administration";
            default -> category.fileName();
        };
    }

    private static String categoryDescription(ConfigCategory category) {
        return switch (category.fileName()) {
            case "spawning" -> "Wild population and ecological behavior";
            case "encounters" -> "Rarity, cooldowns, and encounter protection";
            case "capture" -> "Poké Ball and capture rules";
            case "battles" -> "PvP, spectators, and battle rules";
            case "progression" -> "Experience, levels, evolution, and rewards";
            case "training" -> "EV, IV, friendship, and training";
            case "resources" -> "Drops, harvesting, crafting, and renewable resources";
            case "storage" -> "Party, PC, pasture, trade, and release safeguards";
            case "riding" -> "Rules, speed, and stamina for Cobblemon's native riding";
            case "pokedex" -> "Discovery, completion, and Pokédex rewards";
            case "administration" -> "Permissions, starters, profiles, and diagnostics";
            default -> category.fileName();
        };
    }

    /**
     * All textures come from the cobblemon resource namespace.
     */
    private static ResourceLocation cobblemon(String path) {
        return ResourceLocation.fromNamespaceAndPath("cobblemon", path);
    }
}
