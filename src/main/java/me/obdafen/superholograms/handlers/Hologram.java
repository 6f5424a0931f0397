/*
 * Holds one hologram's location, per-player text keyed by player UUID, fallback text, packet
 * entity ID, owner plugin name and identifier. It converts them to and from a map for Bukkit YAML
 * storage. Instances come from the manager and from deserialize(), and the manager reassigns
 * entity IDs through setEntityID. Players without a text entry see the fallback, and an empty
 * result shows nothing.
 */
package me.obdafen.superholograms.handlers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.entity.Player;

public class Hologram implements ConfigurationSerializable {

    private Location location;
    private final Map<UUID, String> text = new HashMap<>();
    private String textElse;
    private int entityID;
    private String plugin;

    public String getTextElse() {
        // setTextElse can store null, but this getter turns it into "", which show() treats as
        // nothing to display.
        return textElse == null ? "" : textElse;
    }

    public String getPlugin() {
        return plugin;
    }

    public UUID getIdentifier() {
        return identifier;
    }

    private UUID identifier;

    Hologram(Location location, Map<UUID, String> text, int entityID, UUID identifier, String plugin, String textElse) {
        this.location = location;
        if (text != null) {
            // Entries are copied, so later changes to the caller's map do not reach this hologram.
            text.forEach(this.text::put);
        }
        this.entityID = entityID;
        this.plugin = plugin;
        this.identifier = identifier;
        this.textElse = textElse;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * A null text deletes each given player's entry, so those players fall back to orElse. The
     * fallback is overwritten on every call, even with no players, and null becomes "". Example:
     * ("Hi", null, p) sets p's text to "Hi" and the fallback to "".
     */
    public void setTextOrElse(String text, String orElse, Player... players) {
        for (Player player : players) {
            if (text == null) {
                this.text.remove(player.getUniqueId());
            } else {
                this.text.put(player.getUniqueId(), text);
            }
        }
        this.textElse = orElse == null ? "" : orElse;
    }

    public void setTextOrElse(String text, String orElse, List<Player> players) {
        setTextOrElse(text, orElse, players.toArray(new Player[players.size()]));
    }

    public void setTextOrElse(String text, String orElse, Predicate<Player> appliesTo) {
        // Tests only players online at the time of the call, so players who join later get the
        // fallback.
        setTextOrElse(text, orElse, Bukkit.getOnlinePlayers().stream().filter(appliesTo).toArray(Player[]::new));
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setTextElse(String textElse) {
        this.textElse = textElse;
    }

    /**
     * Returns the live map, so edits change what show() sends.
     */
    public Map<UUID, String> getText() {
        return text;
    }

    public int getEntityID() {
        return entityID;
    }

    int setEntityID(int entityID) {
        return this.entityID = entityID;
    }

    @Override
    public Map<String, Object> serialize() {

        final Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("location", location);
        final Map<String, String> texts = new HashMap<>();
        // UUID keys become strings, which deserialize() parses back with UUID.fromString.
        text.forEach((key, value) -> texts.put(key.toString(), value));
        objectMap.put("text", texts);
        objectMap.put("entityID", entityID);
        objectMap.put("identifier", identifier.toString());
        objectMap.put("orElse", textElse);
        objectMap.put("plugin", plugin);
        return objectMap;
    }

    public static Hologram deserialize(Map<String, Object> stringObjectMap) {
        final Map<String, String> texts = (Map<String, String>) stringObjectMap.get("text");
        final Map<UUID, String> text = new HashMap<>();
        texts.forEach((key, value) -> text.put(UUID.fromString(key), value));
        return new Hologram((Location) stringObjectMap.get("location"), text,
                (Integer) stringObjectMap.get("entityID"), UUID.fromString((String) stringObjectMap.get("identifier")),
                (String) stringObjectMap.get("plugin"), (String) stringObjectMap.get("orElse"));
    }
}
