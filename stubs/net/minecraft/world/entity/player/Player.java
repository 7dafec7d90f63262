// Stand-in for Minecraft's Player: profile, inventory, abilities, game mode, food, experience, attacks and interactions.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    private GameType gameMode = GameType.SURVIVAL;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;

    protected Player(Level level, GameProfile gameProfile) {
        super(level, 0.6F, 1.8F, 20);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.id();
        getAttributes().add(Attributes.ATTACK_DAMAGE, 1);
        getAttributes().add(Attributes.ENTITY_INTERACTION_RANGE, 3);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.1);
    }

    @Override
    public void tick() {
        super.tick();
        // Posts only the Post event; NeoForge also posts PlayerTickEvent.Pre before the tick.
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.name());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public void onUpdateAbilities() {
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
        gameMode.updatePlayerAbilities(abilities);
        onUpdateAbilities();
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    public void attack(Entity target) {
        // Deals the raw attack-damage value; Minecraft also posts NeoForge's AttackEntityEvent and
        // scales for cooldown, crits and enchantments.
        target.hurt(damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, entity)).isCanceled()) return InteractionResult.PASS;
        return entity.interact(this, hand);
    }

    public boolean canEat(boolean canAlwaysEat) {
        return abilities.invulnerable || canAlwaysEat || foodData.needsFood();
    }

    public ItemStack eat(Level level, ItemStack food, FoodProperties foodProperties) {
        foodData.eat(foodProperties);
        // Returns the stack unchanged; Minecraft also consumes one item and plays the eating
        // sound.
        return food;
    }

    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public void giveExperiencePoints(int xpPoints) {
        experienceProgress += (float) xpPoints / getXpNeededForNextLevel();
        totalExperience = Math.clamp((long) totalExperience + xpPoints, 0, Integer.MAX_VALUE);
        while (experienceProgress < 0.0F) {
            float points = experienceProgress * getXpNeededForNextLevel();
            boolean hadLevel = experienceLevel > 0;
            giveExperienceLevels(-1);
            experienceProgress = hadLevel ? 1.0F + points / getXpNeededForNextLevel() : 0.0F;
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }

    @Override
    protected void dropCustomDeathLoot(List<ItemEntity> drops) {
        super.dropCustomDeathLoot(drops);
        // Empties every slot into the drops regardless of keepInventory, a game rule Minecraft
        // checks first.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (!inventory.getItem(i).isEmpty()) drops.add(new ItemEntity(level(), getX(), getY(), getZ(), inventory.getItem(i)));
            inventory.setItem(i, ItemStack.EMPTY);
        }
    }
}
