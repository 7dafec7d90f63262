/*
 * Declares every item of the mod in one deferred item register under the mod id. Each is stored as
 * a DeferredItem whose get() yields the item once registration has run. Ten of them are relic
 * classes built through their no-argument constructors; fate is a plain item with default
 * properties. The relic event handlers look up equipped relics through these entries, such as
 * ModItems.BLOOD_GRAIL.get().
 */
package com.ts.somerelics.core;

import com.ts.somerelics.Somerelics;
import com.ts.somerelics.item.BloodGrailItem;
import com.ts.somerelics.item.CrimeItem;
import com.ts.somerelics.item.FissureItem;
import com.ts.somerelics.item.PowerSawItem;
import com.ts.somerelics.item.PrefaceItem;
import com.ts.somerelics.item.ShatteredDivinityItem;
import com.ts.somerelics.item.ShieldOfTheCenturyItem;
import com.ts.somerelics.item.SlimeItem;
import com.ts.somerelics.item.SparkItem;
import com.ts.somerelics.item.YinYangPendantItem;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    /**
     * The register has to be attached to the mod event bus before registration for these entries
     * to resolve; get() on an unbound entry throws.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(Somerelics.MOD_ID);

    public static final DeferredItem<FissureItem> FISSURE = ITEMS.register("fissure", FissureItem::new);
    public static final DeferredItem<PrefaceItem> PREFACE = ITEMS.register("preface", PrefaceItem::new);
    public static final DeferredItem<ShatteredDivinityItem> SHATTERED_DIVINITY = ITEMS.register("shattered_divinity", ShatteredDivinityItem::new);
    public static final DeferredItem<SlimeItem> SLIME = ITEMS.register("slime", SlimeItem::new);
    public static final DeferredItem<SparkItem> SPARK = ITEMS.register("spark", SparkItem::new);
    public static final DeferredItem<BloodGrailItem> BLOOD_GRAIL = ITEMS.register("blood_grail", BloodGrailItem::new);
    public static final DeferredItem<CrimeItem> CRIME = ITEMS.register("crime", CrimeItem::new);
    public static final DeferredItem<PowerSawItem> POWER_SAW = ITEMS.register("power_saw", PowerSawItem::new);
    public static final DeferredItem<YinYangPendantItem> YIN_YANG_PENDANT = ITEMS.register("yin_yang_pendant", YinYangPendantItem::new);
    public static final DeferredItem<ShieldOfTheCenturyItem> SHIELD_OF_THE_CENTURY = ITEMS.register("shield_of_the_century", ShieldOfTheCenturyItem::new);
    // Plain item; ClientModelEvents wraps its "fate" model.
    public static final DeferredItem<Item> FATE = ITEMS.register("fate", () -> new Item(new Item.Properties()));
}
