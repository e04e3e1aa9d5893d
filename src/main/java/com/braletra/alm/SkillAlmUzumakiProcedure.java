package com.braletra.alm;

import java.util.List;

import net.mcreator.jujutsucraft.init.JujutsucraftModAttributes;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.SetRangedAmmoProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * ALM Uzumaki skill - creates a giant Uzumaki.
 * 
 * The Uzumaki's properties are based on the spirit power (cnt6),
 * which is the total count of all stored curses.
 * 
 * The Uzumaki has:
 * - Max health of 400 + 40 per spirit power
 * - Attack damage increased by the spirit power
 * - Size property of 0.1
 */
public class SkillAlmUzumakiProcedure {
	
	/**
	 * Each call advances counters kept in persistent data. cnt9 is the phase timer, cnt1 the
	 * gathering timer, and cnt2 and cnt3 are one-shot flags, so the state carries over between
	 * calls.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null)
			return;
		boolean isPlayer = entity instanceof Player;
		// Both values are read once, so every phase check below uses this call's starting values.
		// When cnt9 is 19 it is written as 20, but phase 2 first runs on the next call.
		double cnt9 = entity.getPersistentData().m_128459_("cnt9");
		double cnt1 = entity.getPersistentData().m_128459_("cnt1");
		
		// ========== PHASE 1: CHARGING (0-19 ticks) ==========
		if (cnt9 < 20) {
			entity.getPersistentData().m_128347_("cnt9", (cnt9 + 1));
			
			// If the player releases Z early, jump to 30 (switches the skill to 5016)
			if (isPlayer) {
				if (!entity.getPersistentData().m_128471_("PRESS_Z")) {
					// Because the checks below use the old cnt9, the switch to skill 5016 happens
					// on the next call.
					entity.getPersistentData().m_128347_("cnt9", 30);
				}
			}
			
			// Charging particles
			if (world instanceof ServerLevel _level)
				_level.m_8767_(ParticleTypes.f_123746_, x, y + 1.5, z, 2, 0.1, 0.1, 0.1, 0.0);
		}
		
		// ========== RELEASED EARLY ==========
		if (cnt9 >= 30 && cnt9 < 35) {
			// cnt9 is left at 30, so this repeats on every later call.
			entity.getPersistentData().m_128347_("skill", 5016);
		}
		
		// ========== PHASE 2: POWER GATHERING (20-24 ticks) ==========
		if (cnt9 >= 20 && cnt9 < 25) {
			entity.getPersistentData().m_128347_("cnt1", (cnt1 + 1));
			// Read back so the gathering checks use this call's incremented count.
			cnt1 = entity.getPersistentData().m_128459_("cnt1");
			
			// Position calculation (behind the caster)
			double yawRad = Math.toRadians(entity.m_146908_() + 90);
			double pitchRad = Math.toRadians(0);
			// Bounding box width of the caster
			double bbWidth = entity instanceof net.minecraft.world.entity.LivingEntity living ? living.m_20205_() : 0.6f;
			// (cos, sin) of yaw+90 is the facing direction, so the negative factor places the
			// point behind the caster. Pitch is fixed at 0, so its cosine is 1. With a width of
			// 0.6 the point is 3.6 blocks back, and with a height of 1.8 it is 1.35 above the
			// feet.
			double xpos = entity.m_20185_() + Math.cos(yawRad) * Math.cos(pitchRad) * (-3 - bbWidth);
			double ypos = entity.m_20186_() + (entity instanceof net.minecraft.world.entity.LivingEntity living2 ? living2.m_20206_() : 1.8) * 0.75;
			double zpos = entity.m_20189_() + Math.sin(yawRad) * Math.cos(pitchRad) * (-3 - bbWidth);
			
			// The position is rewritten on every call, so the spawn step reads back the values
			// stored in this same call.
			entity.getPersistentData().m_128347_("x_pos", xpos);
			entity.getPersistentData().m_128347_("y_pos", ypos);
			entity.getPersistentData().m_128347_("z_pos", zpos);
			
			// Slowness effect
			if (entity instanceof LivingEntity _entity && !_entity.m_9236_().m_5776_()) {
				_entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20, 4, false, false));
			}
			
			// ========== GATHERING PHASE ==========
			if (cnt1 < 20) {
				// num1 runs from 1/19.5 to 19/19.5. The first particle count goes from
				// (int)(50*0.05)=2 up to 48.
				double num1 = cnt1 / 19.5;
				if (world instanceof ServerLevel _level) {
					_level.m_8767_(ParticleTypes.f_123746_, xpos, ypos + 2, zpos, 
							(int) (50 * num1), 1.5 * num1, 1.5 * num1, 1.5 * num1, 0.0);
					_level.m_8767_(ParticleTypes.f_123789_, xpos, ypos + 2, zpos, 
							(int) (25 * num1), 1.5 * num1, 1.5 * num1, 1.5 * num1, 0.0);
				}
				
				// ========== TRIGGER ON FIRST TICK ==========
				if (entity.getPersistentData().m_128459_("cnt2") == 0) {
					entity.getPersistentData().m_128347_("cnt2", 1);
					
					// Consume 700 curse energy
					{
						// The default instance only supplies a value to read. If the capability is
						// absent, ifPresent writes nothing. No balance is checked before
						// subtracting 700.
						double _setval = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY,
								null).orElse(new JujutsucraftModVariables.PlayerVariables()).PlayerCursePowerChange - 700;
						entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
							capability.PlayerCursePowerChange = _setval;
							capability.syncPlayerVariables(entity);
						});
					}
					
					// Set cooldown
					if (entity instanceof LivingEntity _entity && !_entity.m_9236_().m_5776_()) {
						double cooldownTicks = entity.getPersistentData().m_128459_("COOLDOWN_TICKS");
						// A missing COOLDOWN_TICKS reads as 0 and gives a zero-length cooldown.
						_entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), (int) (cooldownTicks * 2), 0, false, false));
						_entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.ZONE.get(), 100, 0, false, false));
					}
					
					// Play sound effects
					if (world instanceof Level _level) {
						BlockPos _soundPos = BlockPos.m_274561_(x, y, z);
						// Unregistered sound IDs give null and are skipped.
						SoundEvent _sound1 = ForgeRegistries.SOUND_EVENTS.getValue(ResourceLocation.m_135820_("ambient.cave"));
						if (_sound1 != null)
							_level.m_5594_(null, _soundPos, _sound1, SoundSource.NEUTRAL, 2, 0.5f);
						
						SoundEvent _sound2 = ForgeRegistries.SOUND_EVENTS.getValue(ResourceLocation.m_135820_("jujutsucraft:slow_motion_end"));
						if (_sound2 != null)
							_level.m_5594_(null, _soundPos, _sound2, SoundSource.NEUTRAL, 2, 1);
						
						SoundEvent _sound3 = ForgeRegistries.SOUND_EVENTS.getValue(ResourceLocation.m_135820_("jujutsucraft:piano_horror"));
						if (_sound3 != null)
							_level.m_5594_(null, _soundPos, _sound3, SoundSource.NEUTRAL, 1, 0.25f);
					}
					
					// ========== COUNT AND CONSUME ALL STORED CURSES ==========
					double spiritPower = countAndConsumeAllCurses(entity);
					
					// Stored because the spawn happens on a later call, when cnt1 reaches 20.
					entity.getPersistentData().m_128347_("cnt6", spiritPower);
					
					// Prevent technique changes
					{
						// This flag is never cleared in this method.
						boolean _setval = true;
						entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
							capability.noChangeTechnique = _setval;
							capability.syncPlayerVariables(entity);
						});
					}
				}
			} else {
				entity.getPersistentData().m_128347_("cnt2", (entity.getPersistentData().m_128459_("cnt2") + 1));
				
				// ========== SPAWN GIANT UZUMAKI AFTER TIMER ==========
				if (entity.getPersistentData().m_128459_("cnt3") == 0) {
					entity.getPersistentData().m_128347_("cnt3", 1);
					
					// Get position from entity data
					xpos = entity.getPersistentData().m_128459_("x_pos");
					ypos = entity.getPersistentData().m_128459_("y_pos");
					zpos = entity.getPersistentData().m_128459_("z_pos");
					
					// ========== DYNAMIC SCALING BASED ON SPIRIT POWER ==========
					// Use the spirit power we calculated (cnt6)
					double spiritPower = entity.getPersistentData().m_128459_("cnt6");
					
					// HP: base 400, +40 per spirit power
					double HP = 400 + (spiritPower * 40);
					
					if (world instanceof ServerLevel _level) {
						// Spawn the Uzumaki entity
						Entity _ent = JujutsucraftModEntities.UZUMAKI.get().m_262451_(_level, null, null, BlockPos.m_274561_(xpos, ypos, zpos), MobSpawnType.MOB_SUMMONED, false, false);
						if (_ent != null) {
							_ent.m_146922_(entity.m_146908_());
							_ent.m_146926_(entity.m_146909_());
							_ent.m_5618_(_ent.m_146908_());
							_ent.m_5616_(_ent.m_146908_());
							
							// Set ranged ammo
							SetRangedAmmoProcedure.execute(entity, _ent);
							
							// Set health (400 + spirits*40)
							if (_ent instanceof LivingEntity _living) {
								// The maximum is raised before health is set, because health above
								// the current maximum is clamped.
								if (_living.m_21204_().m_22171_(Attributes.f_22276_))
									_living.m_21051_(Attributes.f_22276_)
											.m_22100_(HP);
								_living.m_21153_((float) HP);
								
								// Set damage (base + spirit power)
								if (_living.m_21204_().m_22171_(Attributes.f_22281_)) {
									// One point of damage is added per consumed curse.
									double baseDamage = _living.m_21051_(Attributes.f_22281_).m_22115_();
									_living.m_21051_(Attributes.f_22281_).m_22100_(baseDamage + spiritPower);
								}
								
								// ========== SET SIZE PROPERTY TO 0.1 ==========
								if (_living.m_21204_().m_22171_(JujutsucraftModAttributes.SIZE.get())) {
									_living.m_21051_(JujutsucraftModAttributes.SIZE.get()).m_22100_(0.1);
								}
							}
							
							// The entity is added to the world only after all attributes are
							// applied.
							_level.m_7967_(_ent);
						}
					}
				}
			}
			
			// Store current motion (x3) as power
			entity.getPersistentData().m_128347_("x_power", entity.m_20184_().f_82479_ * 3);
			entity.getPersistentData().m_128347_("y_power", entity.m_20184_().f_82480_ * 3);
			entity.getPersistentData().m_128347_("z_power", entity.m_20184_().f_82481_ * 3);
			
			// End skill
			if (cnt1 > 100) {
				entity.getPersistentData().m_128347_("skill", 0);
			}
		}
	}
	
	/**
	 * Counts ALL curse entities stored in the player's inventory across ALL types,
	 * consumes (removes) them all, and unsummons all summons.
	 * Returns total spirit power.
	 */
	private static double countAndConsumeAllCurses(Entity entity) {
		// Every stored type is summed and then cleared, so stored curses from all types count
		// equally.
		List<String> curseTypes = AlmCurseStorage.getStoredCurseTypes(entity);
		double totalPower = 0.0;
		
		for (String registryName : curseTypes) {
			int count = AlmCurseStorage.getCurseCount(entity, registryName);
			totalPower += count;
		}
		
		// Clear ALL curse storage
		AlmCurseStorage.clearAllCurses(entity);
		
		// Unsummon all existing summons
		AlmSummonHandler.unsummonAll(entity.m_9236_(), entity);
		
		return totalPower;
	}
}
