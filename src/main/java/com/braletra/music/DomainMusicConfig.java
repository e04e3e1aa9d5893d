/*
 * Declares the common domain-music config, holding the op_only switch and the max_file_size_kb
 * limit, built once in the static block. register() ties SPEC to the file
 * BraleTra/domain_music.toml, from which these values are read.
 */
package com.braletra.music;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public class DomainMusicConfig {

	public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
	public static final ForgeConfigSpec SPEC;

	public static final ForgeConfigSpec.BooleanValue OP_ONLY;
	public static final ForgeConfigSpec.IntValue MAX_FILE_SIZE_KB;

	static {
		BUILDER.comment("Domain Music Settings").push("domain_music");
		OP_ONLY = BUILDER
				.comment("If true, only OPs can play domain music.",
						"Players on the allow list can always play regardless.",
						"Players on the forbid list can never play regardless.")
				.define("op_only", false);
		MAX_FILE_SIZE_KB = BUILDER
				.comment("Maximum allowed music file size in KB (default 5120 = 5MB)")
				.defineInRange("max_file_size_kb", 5120, 128, 10240);
		BUILDER.pop();
		SPEC = BUILDER.build();
	}

	public static void register() {
		ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SPEC,
				"BraleTra/domain_music.toml");
	}
}
