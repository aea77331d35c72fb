// Stand-in of a section of a YAML file: its keys, in file order, map to values or sections.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** Keys of this section; deep adds the keys below each section as "section.key". */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            keys.add(entry.getKey());
            if (deep && entry.getValue() instanceof ConfigurationSection) {
                for (String key : ((ConfigurationSection) entry.getValue()).getKeys(true)) {
                    keys.add(entry.getKey() + "." + key);
                }
            }
        }
        return keys;
    }

    public String getString(String path) {
        Object value = values.get(path);
        return value == null || value instanceof ConfigurationSection ? null : String.valueOf(value);
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = values.get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    /** An empty section under the key, in place of what was there. */
    public ConfigurationSection createSection(String path) {
        ConfigurationSection section = new ConfigurationSection();
        set(path, section);
        return section;
    }

    public void set(String path, Object value) {
        if (value == null) {
            values.remove(path);
        } else {
            values.put(path, value);
        }
    }

    /** Takes the keys of a map read from YAML as strings, and its nested maps as sections. */
    protected void fill(Map<?, ?> map) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Map) {
                ConfigurationSection child = new ConfigurationSection();
                child.fill((Map<?, ?>) value);
                value = child;
            }
            set(String.valueOf(entry.getKey()), value);
        }
    }

    /** The map that YAML writes back, with the sections as nested maps. */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            map.put(entry.getKey(), value instanceof ConfigurationSection ? ((ConfigurationSection) value).toMap() : value);
        }
        return map;
    }
}
