package com.braletra.alm;

import com.braletra.BraleTra;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.SetRangedAmmoProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

// Procedure for the Curse Barrage skill.
// Fires curses from Alm's custom storage, with a cooldown afterwards.
// Continuously fires stored curses as ranged projectiles while holding Z.

public class SkillAlmCurseBarrageProcedure {
	/**
	 * 2400 ticks is 120 seconds at 20 ticks per second.
	 */
	public static final int COOLDOWN_TICKS = 2400; // 2 minutes

	// Persistent data keys for storing cooldown timestamps
	public static final String COOLDOWN_KEY = "alm_curse_barrage_cooldown";

	// Interval between projectile shots in ticks
	private static final int SHOOT_INTERVAL = 10; // Fire every 10 ticks while holding Z
	private static final double PROJECTILE_SPEED = 2.0;
	private static final int PROJECTILE_LIFETIME = 100; // Lifetime tag value in ticks

	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null)
			return;

		if (world instanceof ServerLevel serverLevel) {
			// cnt1 counts ticks while the skill runs. A value of 0 means the first tick, which
			// handles the cooldown check, the stock check and the CE cost.
			double cnt1 = entity.getPersistentData().m_128459_("cnt1");

			// Initialize when player first activates skill
			if (cnt1 == 0) {
				// Check if cooldown is active
				if (entity.getPersistentData().m_128454_(COOLDOWN_KEY) != 0) {
					// A stored time of 0 is treated as never used, so no cooldown applies.
					long lastUse = entity.getPersistentData().m_128454_(COOLDOWN_KEY);
					long currentTime = serverLevel.m_46467_();
					if (currentTime - lastUse < COOLDOWN_TICKS) {
						long remaining = COOLDOWN_TICKS - (currentTime - lastUse);
						// Integer division truncates. For example, 1210 ticks left shows as 60s.
						int seconds = (int) (remaining / 20);
						if (entity instanceof Player p && !p.m_9236_().m_5776_()) {
							p.m_5661_(Component.m_237113_("§c[Alm CT] Curse Barrage on cooldown (" + seconds + "s remaining)"), true);
						}
						clearSkill(entity);
						return;
					}
				}

				// Check if player has any stored curses
				List<String> storedTypes = AlmCurseStorage.getStoredCurseTypes(entity);
				if (storedTypes.isEmpty()) {
					if (entity instanceof Player p && !p.m_9236_().m_5776_()) {
						p.m_5661_(Component.m_237113_("§c[Alm CT] No curses stored to fire!"), true);
					}
					clearSkill(entity);
					return;
				}

				// Consume some CE to activate
				entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(playerVars -> {
					// CE is taken once at activation, not per shot.
					playerVars.PlayerCursePowerChange -= 200; // Consume 200 CE
					playerVars.syncPlayerVariables(entity);
				});

				if (entity instanceof Player p && !p.m_9236_().m_5776_()) {
					p.m_5661_(Component.m_237113_("§6[Alm CT] §dCurse Barrage activated! Hold to keep firing."), true);
				}
			}

			// Increment holding timer
			entity.getPersistentData().m_128347_("cnt1", cnt1 + 1);
			// The local copy is kept in step with the stored counter for the checks below.
			cnt1 += 1;

			// Check if player released Z
			if (entity instanceof Player && !entity.getPersistentData().m_128471_("PRESS_Z") && cnt1 > 5) {
				// Apply cooldown
				entity.getPersistentData().m_128356_(COOLDOWN_KEY, serverLevel.m_46467_());
				// Releasing Z ends the skill only after 5 ticks and only for players. Other
				// entities run until the timeout.
				if (entity instanceof LivingEntity le) {
					le.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), COOLDOWN_TICKS, 0, false, false));
				}

				if (entity instanceof Player p && !p.m_9236_().m_5776_()) {
					p.m_5661_(Component.m_237113_("§6[Alm CT] §7Curse Barrage ended. Cooldown: 2 minutes."), true);
				}

				clearSkill(entity);
				return;
			}

			// Fire projectile at intervals while holding Z
			if ((int) cnt1 % SHOOT_INTERVAL == 0) {
				// Shots fall on ticks 10, 20, 30 and so on. Releasing before tick 10 fires nothing
				// but still starts the cooldown.
				shootCurseProjectile(serverLevel, entity);
			}

			// Safety timeout -- longest the skill can run regardless of input tracking
			if (cnt1 > 400) {
				// Apply cooldown
				entity.getPersistentData().m_128356_(COOLDOWN_KEY, serverLevel.m_46467_());
				// The timeout triggers at tick 401, after up to 40 shots. It applies the same
				// cooldown without a message.
				if (entity instanceof LivingEntity le) {
					le.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), COOLDOWN_TICKS, 0, false, false));
				}
				clearSkill(entity);
			}
		}
	}

	// Shoots a curse projectile, cycling through the stored curse types.

	private static void shootCurseProjectile(ServerLevel serverLevel, Entity player) {
		// Firing does not decrement storage here. It only reads which types are stored.
		List<String> storedTypes = AlmCurseStorage.getStoredCurseTypes(player);
		if (storedTypes.isEmpty())
			return;

		// Cycle through stored curses
		int cycleIndex = (int) player.getPersistentData().m_128459_("cnt2");
		// cnt2 rotates through the types. With 3 types and cnt2 = 4, index 1 is fired.
		String registryName = storedTypes.get(cycleIndex % storedTypes.size());
		player.getPersistentData().m_128347_("cnt2", cycleIndex + 1);

		// Resolve entity type
		ResourceLocation resLoc = ResourceLocation.m_135820_(registryName);
		EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(resLoc);
		if (entityType == null)
			return;

		// Spawn entity
		Entity curse = entityType.m_20615_(serverLevel);
		if (curse == null)
			return;

		Vec3 look = player.m_20154_();
		double spawnX = player.m_20185_() + (look.f_82479_ * 2.0);
		// Non-living casters use a fixed 1.5 in place of eye height.
		double spawnY = player.m_20186_() + (player instanceof LivingEntity le ? le.m_20192_() : 1.5);
		double spawnZ = player.m_20189_() + (look.f_82481_ * 2.0);

		curse.m_7678_(spawnX, spawnY, spawnZ, player.m_146908_(), player.m_146909_());

		// Set ownership tags
		CompoundTag data = curse.getPersistentData();
		data.m_128379_("AlmProjectile", true);
		data.m_128359_("AlmOwnerUUID", player.m_20148_().toString());
		data.m_128359_("OWNER_UUID", player.m_20148_().toString());

		// Mirror owner friend_num so the curse's follow AI treats it as a summoned ally
		double friendNum = player.getPersistentData().m_128459_("friend_num");
		data.m_128347_("friend_num", friendNum);
		data.m_128347_("friend_num_worker", friendNum);
		data.m_128379_("CursedSpirit", true);
		data.m_128379_("Player", true);
		data.m_128405_("AlmProjectileLife", PROJECTILE_LIFETIME);

		// Set velocity
		curse.m_20334_(look.f_82479_ * PROJECTILE_SPEED, look.f_82480_ * PROJECTILE_SPEED, look.f_82481_ * PROJECTILE_SPEED);

		// Velocity is the look vector times 2.0, set before the entity is added.
		serverLevel.m_7967_(curse);

		// Register the projectile as ranged ammo with jujutsucraft
		SetRangedAmmoProcedure.execute(player, curse);

		BraleTra.LOGGER.debug("Alm Curse Barrage: Fired {} projectile", registryName);
	}

	private static void clearSkill(Entity entity) {
		if (entity instanceof LivingEntity le) {
			le.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
		}
		// cnt1 and cnt2 are reset too, so the next use runs the first-tick checks again and starts
		// the cycle at the first type.
		entity.getPersistentData().m_128347_("skill", (double) 0);
		entity.getPersistentData().m_128347_("cnt1", (double) 0);
		entity.getPersistentData().m_128347_("cnt2", (double) 0);
	}
}
