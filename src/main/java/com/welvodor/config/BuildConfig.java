package com.welvodor.config;

import java.util.HashMap;
import java.util.Map;

/** Settings of this build, applied by GameConfig over assets/config/game_config.properties. */
public final class BuildConfig {
	public static final Map<String, String> GAME_CONFIG = new HashMap<String, String>();
}
