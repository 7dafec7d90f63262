// Stand-in for the relics library's AbilitiesData: a relic's abilities by id.
package it.hurts.sskirillss.relics.items.relics.base.data.leveling;

import java.util.LinkedHashMap;
import java.util.Map;

public class AbilitiesData {
    private final Map<String, AbilityData> abilities = new LinkedHashMap<>();

    public static AbilitiesData builder() {
        return new AbilitiesData();
    }

    public AbilitiesData ability(AbilityData ability) {
        abilities.put(ability.getId(), ability);
        return this;
    }

    public AbilitiesData build() {
        return this;
    }

    public AbilityData get(String id) {
        return abilities.get(id);
    }
}
