package image.filter;

/**
 * Filter的类型
 * 
 */
public enum FilterType {

	/** 无滤镜 */
	NOFILTER,

	/** 测试 */
	TEST,

	/**
	 * Ordinals follow declaration order. NOFILTER is 0 and TEST is 1, so F0 is 2, and Fn is n + 2,
	 * up to F94 at 96. Adding or removing a constant anywhere above shifts every ordinal after it.
	 * Any value stored by ordinal() or by index into values() would then point at a different
	 * filter.
	 */
	F0,

	F1,

	F2,

	F3,

	F4,

	F5,

	F6,

	F7,

	F8,

	F9,

	F10,

	F11,

	F12,

	F13,

	F14,

	F15,

	F16,

	F17,

	F18,

	F19,

	F20,

	F21,

	F22,

	F23,

	F24,

	F25,

	F26,

	F27,

	F28,

	F29,

	F30,

	F31,

	F32,

	F33,

	F34,

	F35,

	F36,

	F37,

	F38,

	F39,

	F40,

	F41,

	F42,

	F43,

	F44,

	F45,

	F46,

	F47,

	F48,

	F49,

	F50,

	F51,

	F52,

	F53,

	F54,

	F55,

	F56,

	F57,

	F58,

	F59,

	F60,

	F61,

	F62,

	F63,

	F64,

	F65,

	F66,

	F67,

	F68,

	F69,

	F70,

	F71,

	F72,

	F73,

	F74,

	F75,

	F76,

	F77,

	F78,

	F79,

	F80,

	F81,

	F82,

	F83,

	F84,

	F85,

	F86,

	F87,

	F88,

	F89,

	F90,

	F91,

	F92,

	F93,

	F94,

	/** Amaro滤镜 */
	AMARO,

	/** Mayfair滤镜 */
	MAYFAIR,

	/** Rise滤镜 */
	RISE,

	/** Hudson滤镜 */
	HUDSON,

	/** Valencia滤镜 */
	VALENCIA,

	/** Sierra滤镜 */
	SIERRA,

	/** Toaster滤镜 */
	TOASTER,

	/** Brannan滤镜 */
	BRANNAN,

	/** Walden滤镜 */
	WALDEN,

	/** Hefe滤镜 */
	HEFE,

	/** Nashville滤镜 */
	NASHVILLE,

	/** kelvin滤镜 */
	KELVIN,

	/** Y1970滤镜 */
	Y1970,

	/** Y1975滤镜 */
	Y1975,

	/** Y1977滤镜 */
	Y1977,

	/** Y1980滤镜 */
	Y1980,

	/** Willow滤镜 */
	WILLOW,

	/** Inkwell滤镜 */
	INKWELL,

	/** BW Retro滤镜 */
	BWRetro,

	/** Early Bird滤镜 */
	EARLYBIRD,

	/** Sutro滤镜 */
	SUTRO,

	/** Lo-Fi滤镜 */
	LOFI,

	/** X-Pro II滤镜 */
	XPRO2,

	/** Ashby滤镜 */
	ASHBY,

	/** Brooklyn滤镜 */
	BROOKLYN,

	/** Charmes滤镜 */
	CHARMES,

	/** Clarendon滤镜 */
	CLARENDON,

	/** Dogpatch滤镜 */
	DOGPATCH,

	/** Gingham */
	GINGHAM,

	/** Ginza滤镜 */
	GINZA,

	/** Helena滤镜 */
	HELENA,

	/** Maven滤镜 */
	MAVEN,

	/** Moon滤镜 */
	MOON,

	/** Skyline滤镜 */
	SKYLINE,

	/** Stinson滤镜 */
	STINSON,

	/** Vesper滤镜 */
	VESPER,

	/** Abao滤镜 */
	ABAO,

	/** Rixi滤镜 */
	RIXI,

	/** Abao滤镜2 */
	ABAO2,

	/**
	 * The DAT_ run starts here. DAT_LANDIAOPATH and DAT_LANDIAO, and likewise DAT_LOMOPATH and
	 * DAT_LOMO, are separate constants. valueOf matches the whole name exactly, so one never
	 * resolves to the other.
	 */
	DAT_ZIRAN,

	/** dat文件 蓝调滤镜 */
	DAT_LANDIAOPATH,

	/** dat文件 蓝调2 */
	DAT_LANDIAO,

	/** dat文件 小镇滤镜 */
	DAT_XIAOZHEN,

	/** dat文件 Lomo滤镜 */
	DAT_LOMOPATH,

	/** dat文件 Lomo */
	DAT_LOMO,

	/** dat文件 黑白 */
	DAT_HEIBAI,

	/** dat文件 唯美 */
	DAT_WEIMEI,

	/** dat文件 深蓝 */
	DAT_SHENLAN,

	/** dat文件 清新 */
	DAT_QINGXIN,

	/** dat文件 粉嫩 */
	DAT_FENNEN,

	/** dat文件 秋色 */
	DAT_QIUSE,

	/** dat文件 回忆 */
	DAT_HUIYI,

	/** dat文件 斑驳 */
	DAT_BANBO,

	/** dat文件 美肤 */
	DAT_BETTERSKIN,

	/** dat文件 白皙 */
	DAT_DEEPWHITE,

	/** dat文件 HDR */
	DAT_HDR,

	/** dat文件 jdHDR */
	DAT_JDHDR,

	/** dat文件 自然白皙 */
	DAT_NATURALWHITE,

	/** dat文件 磨皮 */
	DAT_SKINSMOOTH,

	/** dat文件 阳光 */
	DAT_SUNNY,

	/** dat文件 甜美 */
	DAT_SWEETY,

	/** 老滤镜 t7am滤镜 */
	OLD_T7AM,

	/** 老滤镜 Y1974滤镜 */
	OLD_Y1974,

	/** 老滤镜 Absinth滤镜 */
	OLD_ABSINTH,

	/** 老滤镜 Buenos Aires滤镜 */
	OLD_BUENOS_AIRES,

	/** 老滤镜 Denim滤镜 */
	OLD_DENIM,

	/** 老滤镜 RoyalBlue滤镜 */
	OLD_ROYAL_BLUE,

	/** 老滤镜 Smoky滤镜 */
	OLD_SMOKY,

	/** 老滤镜 Toaster滤镜 */
	OLD_TOASTER,

	/** 老滤镜 BK滤镜1 */
	OLD_BK1,

	/** 老滤镜 BK滤镜2 */
	OLD_BK2,

	/** 老滤镜 BK滤镜3 */
	OLD_BK3,

	/** 老滤镜 BK滤镜4 */
	OLD_BK4,

	/** 老滤镜 BK滤镜5 */
	OLD_BK5,

	/** 老滤镜 BK滤镜6 */
	OLD_BK6,

	/** 老滤镜 BK滤镜7 */
	OLD_BK7,

	/** 老滤镜 BK滤镜8 */
	OLD_BK8,

	/** 老滤镜 铅笔画 */
	OLD_SKETCH,

	/** 老滤镜 经典线稿 */
	OLD_CLASSICSKETCH,

	/** 老滤镜 彩色铅笔画 */
	OLD_COLORSKETCH,

	/** 老滤镜 牛皮纸滤镜 */
	OLD_KRAFT,

	/** 老滤镜 老照片滤镜 */
	OLD_OLDPHOTO,

	/** 老滤镜 老电影滤镜 */
	OLD_OLDMOVIE,

	/**
	 * The _SHOT constants are values separate from the base names above. OLD_DENIM2_SHOT is the
	 * only one whose base name, OLD_DENIM2, is not declared in this enum.
	 */
	OLD_Y1974_SHOT,

	OLD_ABSINTH_SHOT,

	OLD_BUENOS_AIRES_SHOT,

	OLD_DENIM_SHOT,

	OLD_DENIM2_SHOT,

	OLD_ROYAL_BLUE_SHOT,

	OLD_SMOKY_SHOT,

	OLD_TOASTER_SHOT,

	/**
	 * Numbered from 1, unlike F0 above, so VSCO1 through VSCO18 make eighteen constants.
	 */
	VSCO1,

	VSCO2,

	VSCO3,

	VSCO4,

	VSCO5,

	VSCO6,

	VSCO7,

	VSCO8,

	VSCO9,

	VSCO10,

	VSCO11,

	VSCO12,

	VSCO13,

	VSCO14,

	VSCO15,

	VSCO16,

	VSCO17,

	VSCO18,

	/** 对比度滤镜 */
	CONTRAST,

	/** 锐化 */
	SHARPEN,

	/** 伽马调节 */
	GAMMA,

	/** 亮度调节 */
	BRIGHTNESS,

	/** 饱和度调节 */
	SATURATION,

	/** 曝光 */
	EXPOSURE,

	/** 白平衡 */
	WHITE_BALANCE,

	/** 不透明度 */
	OPACITY,

	/** 灰度 */
	GRAYSCALE,

	/** 乌贼墨 */
	SEPIA,

	/** Sobel边缘检测 */
	SOBEL_EDGE_DETECTION,

	/** 3*3 矩阵卷积 */
	THREE_X_THREE_CONVOLUTION,

	/** 浮雕 */
	EMBOSS,

	/** 海报 */
	POSTERIZE,

	/** 反相 */
	INVERT,

	/** 像素化 */
	PIXELATION,

	/** 图片亮部和暗部色彩调整 */
	HIGHLIGHT_SHADOW,

	/** 单色 */
	MONOCHROME,

	/** RGB */
	RGB,

	/** 色调 */
	HUE,

	/** 颜色加深 */
	BLEND_COLOR_BURN,

	/** 颜色减淡 */
	BLEND_COLOR_DODGE,

	/** 变暗 */
	BLEND_DARKEN,

	/** 差值 */
	BLEND_DIFFERENCE,

	/** 溶解 */
	BLEND_DISSOLVE,

	/** 排除 */
	BLEND_EXCLUSION,

	/** 正常 */
	BLEND_SOURCE_OVER,

	/** 强光 */
	BLEND_HARD_LIGHT,

	/** 变亮 */
	BLEND_LIGHTEN,

	/** 添加 */
	BLEND_ADD,

	/** 分割 */
	BLEND_DIVIDE,

	/** 正片叠底 */
	BLEND_MULTIPLY,

	/** 叠加 */
	BLEND_OVERLAY,

	/** 屏幕 */
	BLEND_SCREEN,

	/** 颜色 */
	BLEND_COLOR,

	/** 色调 */
	BLEND_HUE,

	/** 饱和度 */
	BLEND_SATURATION,

	/** 亮度 */
	BLEND_LUMINOSITY,

	/** 线性加深 */
	BLEND_LINEAR_BURN,

	/** 柔光 */
	BLEND_SOFT_LIGHT,

	/** 减去 */
	BLEND_SUBTRACT,

	/** 色度键，抠像 */
	BLEND_CHROMA_KEY,

	/** 普通 */
	BLEND_NORMAL,

	/** 暗黑角效果 */
	VIGNETTE,

	/** 暗黑角混合对比度效果 */
	VIGNETTE_CONTRAST,

	/** 暗黑角混合亮度效果 */
	VIGNETTE_BRIGHTNESS,

	/** 暗黑角混合反相效果 */
	VIGNETTE_COLORINVERT,

	/** 暗黑角混合曝光效果 */
	VIGNETTE_EXPOSURE,

	/** 暗黑角混合伽马调节效果 */
	VIGNETTE_GAMMA,

	/** 暗黑角混合高斯模糊效果 */
	VIGNETTE_GSBLUR,

	/** 暗黑角混合灰色效果 */
	VIGNETTE_GRAYSCALE,

	/** 暗黑角混合色调效果 */
	VIGNETTE_HUE,

	/** 暗黑角混合叠加效果（使用相同filter叠加） */
	VIGNETTE_MAPSELFBLEND,

	/** 暗黑角混合锐化效果 */
	VIGNETTE_SHARPNESS,

	/** 暗黑角混合曲线叠加效果 */
	VIGNETTE_TONECURVEMAP,

	/** 柔光混合效果 */
	SOFTLIGHT,

	/** 高斯模糊 */
	GSBLUR,

	/**
	 * This is the only LOOKUP_ constant in the enum.
	 */
	LOOKUP_AMATORKA,

	/** 叠加模式（使用相同filter叠加） */
	MAPSELFBLEND,

	/** 叠加模式（混合模板） */
	MAPBLEND,

	/** 曲线滤镜 */
	TONE_CURVE,

	/** 曲线Texture组 */
	TONE_CURVE_MAP,

	/** 组合滤镜 */
	COM_FILTER_GROUP,

	/** 场景滤镜MS */
	SCENE_MS,

	/** 场景滤镜SN */
	SCENE_SN,

	/** 场景滤镜NG */
	SCENE_NG,

	/** 场景滤镜RL */
	SCENE_RL,

	/** 场景滤镜SGD */
	SCENE_SGD,

	/** 场景滤镜FJ */
	SCENE_FJ,

	/** Lemo滤镜JD */
	LEMO_JD,

	/** Lemo滤镜PR */
	LEMO_PR,

	/** Lemo滤镜PY */
	LEMO_PY,

	/** Lemo滤镜PB */
	LEMO_PB,

	/** Lemo滤镜PO */
	LEMO_PO,

	/** Lemo滤镜JDR */
	LEMO_JDR,

	/** Lemo滤镜JDY */
	LEMO_JDY,

	/** Lemo滤镜JDB */
	LEMO_JDB,

	/** Lemo滤镜PB2 */
	LEMO_PB2,

	/** 电影滤镜 A4 */
	FILM_A4,

	/** 电影滤镜 A5 */
	FILM_A5,

	/** 电影滤镜 A6 */
	FILM_A6,

	/** 电影滤镜 ADEN */
	FILM_ADEN,

	/** 电影滤镜 B1 */
	FILM_B1,

	/** 电影滤镜 B5 */
	FILM_B5,

	/** 电影滤镜 CREMA */
	FILM_CREMA,

	/** 电影滤镜 HB1 */
	FILM_HB1,

	/** 电影滤镜 Ludwig */
	FILM_LUDWIG,

	/** 电影滤镜 M5 */
	FILM_M5,

	/** 电影滤镜 SLUMBER */
	FILM_SLUMBER,

	/** 电影滤镜 T1 */
	FILM_T1,

	/** 电影滤镜 X1 */
	FILM_X1,

	/** 场景滤镜 烟火 */
	SCENE_W_FIREWORK,

	/** 场景滤镜 夜景 */
	SCENE_W_NIGHT,

	/** 场景滤镜 日落 */
	SCENE_W_SUNSET,

	/** 场景滤镜 逆光 */
	SCENE_W_BACKLIT,

	/** 场景滤镜 暗处 */
	SCENE_W_DARKEN,

	/** 场景滤镜 高曝 */
	SCENE_W_BRIGHTEN,

	/** 场景滤镜 高饱和 */
	SCENE_W_HIGHSAT,

	/** 场景滤镜 低饱和 */
	SCENE_W_LOWSAT,

	/** 场景滤镜 逆光 */
	SCENE_F_BACKLIT,

	/** 场景滤镜 阴天 */
	SCENE_F_CLOUDY,

	/** 场景滤镜 暗处 */
	SCENE_F_DARKEN,

	/** 场景滤镜 闪光灯 */
	SCENE_F_FLASH,

	/** 场景滤镜 荧光灯 */
	SCENE_F_FLUORESCENT,

	/** 场景滤镜 食物 */
	SCENE_F_FOOD,

	/** 场景滤镜 风景 */
	SCENE_F_LANDSCAPE,

	/** 场景滤镜 夜景 */
	SCENE_F_NIGHT,

	/** 场景滤镜 人像 */
	SCENE_F_PORTRAIT,

	/** 场景滤镜 沙雪 */
	SCENE_F_SANDSNOW,

	/** 场景滤镜 背荫 */
	SCENE_F_SHADE,

	/** 场景滤镜 日落 */
	SCENE_F_SUNSET,

	/** 场景滤镜 剧场 */
	SCENE_F_THEATRE,

	/** 场景滤镜 风景 */
	SCENE_WN_FENGJING,

	/** 场景滤镜 食物 */
	SCENE_WN_SHIWU,

	/** 场景滤镜 烟火 */
	SCENE_WN_YANHUO,

	/**
	 * SURI opens the run of single-word constants that ends at AUDREY. LOMO1 to LOMO30 follow,
	 * numbered from 1.
	 */
	SURI,

	/** 滤镜 Taylor */
	TAYLOR,

	/** 滤镜 Monroe */
	MONROE,

	/** 滤镜 Shirley */
	SHIRLEY,

	/** 滤镜 Hepburn */
	HEPBURN,

	/** 滤镜 Liliane */
	LILIANE,

	/** 滤镜 Alsa */
	ALSA,

	/** 滤镜 Garbo */
	GARBO,

	/** 滤镜 Ingrid */
	INGRID,

	/** 滤镜 Miho */
	MIHO,

	/** 滤镜 Betty */
	BETTY,

	/** 滤镜 Sophia */
	SOPHIA,

	/** 滤镜 Vivien */
	VIVIEN,

	/** 滤镜 Audrey */
	AUDREY,

	/** 滤镜1 */
	LOMO1,

	/** 滤镜2 */
	LOMO2,

	/** 滤镜3 */
	LOMO3,

	/** 滤镜4 */
	LOMO4,

	/** 滤镜5 */
	LOMO5,

	/** 滤镜6 */
	LOMO6,

	/** 滤镜7 */
	LOMO7,

	/** 滤镜8 */
	LOMO8,

	/** 滤镜9 */
	LOMO9,

	/** 滤镜10 */
	LOMO10,

	/** 滤镜11 */
	LOMO11,

	/** 滤镜12 */
	LOMO12,

	/** 滤镜13 */
	LOMO13,

	/** 滤镜14 */
	LOMO14,

	/** 滤镜15 */
	LOMO15,

	/** 滤镜16 */
	LOMO16,

	/** 滤镜17 */
	LOMO17,

	/** 滤镜18 */
	LOMO18,

	/** 滤镜19 */
	LOMO19,

	/** 滤镜20 */
	LOMO20,

	/** 滤镜21 */
	LOMO21,

	/** 滤镜22 */
	LOMO22,

	/** 滤镜23 */
	LOMO23,

	/** 滤镜24 */
	LOMO24,

	/** 滤镜25 */
	LOMO25,

	/** 滤镜26 */
	LOMO26,

	/** 滤镜27 */
	LOMO27,

	/** 滤镜28 */
	LOMO28,

	/** 滤镜29 */
	LOMO29,

	/** 滤镜30 */
	LOMO30,

	/**
	 * Each SHX_ family is numbered from 1 without gaps: LOMO 1–12, PURE 1–8, PURE_S 1–12, FILM
	 * 1–10, FILM_S 1–6, RETRO 1–13 and RETRO_S 1–5. That makes 66 constants in all. The _S_ names
	 * are values of their own, not aliases of the plain ones.
	 */
	SHX_LOMO_1,

	SHX_LOMO_2,

	SHX_LOMO_3,

	SHX_LOMO_4,

	SHX_LOMO_5,

	SHX_LOMO_6,

	SHX_LOMO_7,

	SHX_LOMO_8,

	SHX_LOMO_9,

	SHX_LOMO_10,

	SHX_LOMO_11,

	SHX_LOMO_12,

	SHX_PURE_1,

	SHX_PURE_2,

	SHX_PURE_3,

	SHX_PURE_4,

	SHX_PURE_5,

	SHX_PURE_6,

	SHX_PURE_7,

	SHX_PURE_8,

	SHX_PURE_S_1,

	SHX_PURE_S_2,

	SHX_PURE_S_3,

	SHX_PURE_S_4,

	SHX_PURE_S_5,

	SHX_PURE_S_6,

	SHX_PURE_S_7,

	SHX_PURE_S_8,

	SHX_PURE_S_9,

	SHX_PURE_S_10,

	SHX_PURE_S_11,

	SHX_PURE_S_12,

	SHX_FILM_1,

	SHX_FILM_2,

	SHX_FILM_3,

	SHX_FILM_4,

	SHX_FILM_5,

	SHX_FILM_6,

	SHX_FILM_7,

	SHX_FILM_8,

	SHX_FILM_9,

	SHX_FILM_10,

	SHX_FILM_S_1,

	SHX_FILM_S_2,

	SHX_FILM_S_3,

	SHX_FILM_S_4,

	SHX_FILM_S_5,

	SHX_FILM_S_6,

	SHX_RETRO_1,

	SHX_RETRO_2,

	SHX_RETRO_3,

	SHX_RETRO_4,

	SHX_RETRO_5,

	SHX_RETRO_6,

	SHX_RETRO_7,

	SHX_RETRO_8,

	SHX_RETRO_9,

	SHX_RETRO_10,

	SHX_RETRO_11,

	SHX_RETRO_12,

	SHX_RETRO_13,

	SHX_RETRO_S_1,

	SHX_RETRO_S_2,

	SHX_RETRO_S_3,

	SHX_RETRO_S_4,

	SHX_RETRO_S_5,

	/**
	 * HALO1 to HALO7, numbered from 1.
	 */
	HALO1,

	HALO2,

	HALO3,

	HALO4,

	HALO5,

	HALO6,

	HALO7,

	/** 季节 美好宝贝 */
	SEASON_SPRING_GLORIOUS_BABY,

	/** 季节 花开 */
	SEASON_SPRING_BLOSSOM,

	/** 季节 春光 */
	SEASON_SPRING_LIGHT,

	/** 季节 经典 */
	SEASON_SUMMER_CLASSIC,

	/** 季节 印度 */
	SEASON_SUMMER_INDIAN,

	/** 季节 流光夏日 */
	SEASON_SUMMER_DAY,

	SEASON_AUTUMN_DAWOOD_HAMADA,

	/** 季节 温柔 */
	SEASON_AUTUMN_GENTLE,

	/** 季节 高级 */
	SEASON_AUTUMN_PREMIUM,

	/** 季节 冰冻 */
	SEASON_WINTER_ICED,

	/** 季节 活泼宝贝 */
	SEASON_WINTER_SNAPPY_BABY,

	/** 季节 浅棕 */
	SEASON_WINTER_SOFT_BROWN,

	/** 甜美 高级 */
	SWEET_PREMIUM,

	/** 甜美 动作 */
	SWEET_ACTION,

	/** 甜美 蔚蓝 */
	SWEET_CERULEAN_BLUE,

	/** 甜美 深紫 */
	SWEET_DEEP_PURPLE,

	/** 甜美 梦幻淡蓝 */
	SWEET_HAZY_TEAL,

	/** 甜美 淡紫 */
	SWEET_LAVENDER_HAZE,

	/** 甜美 粉紫 */
	SWEET_MAGENTA,

	/** 甜美 清晨的光 */
	SWEET_MORNING_GLOW,

	/**
	 * SWEET_PRIMUEM and SWEET_PREMIUM are two different constants. valueOf("SWEET_PREMIUM")
	 * returns only the latter, and renaming either one changes the string its name() reports.
	 */
	SWEET_PRIMUEM,

	/** 甜美 浪漫 */
	SWEET_ROMANCE,

	/** 甜美 铁红 */
	SWEET_RUSTY_TINT,

	/** 甜美 冰冷 */
	SWEET_SO_COOL,

	/** 甜美 甜美 */
	SWEET_SWEET,

	/** 甜美 暖姬 */
	SWEET_SWEETFALLEMBRACE,

	/** 甜美 唤醒我 */
	SWEET_WAKE_UP,

	/** 甜美 干净的光 */
	SWEET_CUSTOM_CLEAN_LIGHT,

	/** 褪色 美妙 */
	FADE_BEAUTIFULLY,

	/** 褪色 清凉薄雾 */
	FADE_COOL_HAZE,

	/** 褪色 暗调去饱和 */
	FADE_DARK_DESATURATE,

	/** 褪色 细腻的雾面 */
	FADE_DIFFUSED_MATTE,

	/** 褪色 每日 */
	FADE_EVERYDAY,

	/** 褪色 青色 */
	FADE_LIME,

	/** 褪色 明朗 */
	FADE_LUCID,

	/** 褪色 薄雾 */
	FADE_MIST,

	/** 褪色 复古 */
	FADE_RETRO,

	/** 褪色 纯白 */
	FADE_WHITE_WASH,

	/** 复古 PS */
	RETRO_PS,

	/** 复古 A Vol 1 */
	RETRO_A_VOL_1,

	/** 复古 A Vol 2 */
	RETRO_A_VOL_2,

	/** 复古 A Vol 3 */
	RETRO_A_VOL_3,

	/** 复古 A Vol 4 */
	RETRO_A_VOL_4,

	/** 复古 A Vol 12 */
	RETRO_A_VOL_12,

	/** 复古 A Vol 20 */
	RETRO_A_VOL_20,

	/** 复古 A Vol 22 */
	RETRO_A_VOL_22,

	/** 复古 远大 */
	RETRO_AMBITIOUS,

	/** 复古 轻快 */
	RETRO_BRISK,

	/** 复古 C Vol 2 */
	RETRO_C_VOL_2,

	/** 复古 C Vol 8 */
	RETRO_C_VOL_8,

	/** 复古 C Vol 13 */
	RETRO_C_VOL_13,

	/** 复古 栗色 */
	RETRO_CHESTNUT_BROWN,

	/** 复古 CP Vol 24 */
	RETRO_CP_24,

	/** 复古 娇嫩棕 */
	RETRO_DELICATE_BROWN,

	/** 复古 回忆 */
	RETRO_FLASH_BACK,

	/** 复古 高端 */
	RETRO_PREMIUM,

	/**
	 * RETRO_3 and RETRO_17 are separate from RETRO_A_VOL_3 and FILM_3, because name() and valueOf
	 * use the whole identifier.
	 */
	RETRO_3,

	RETRO_17,

	/** 复古 皇家 */
	RETRO_ROYAL,

	/** 复古 梦魇 */
	RETRO_NIGHT_FATE,

	/** 复古 精神 */
	RETRO_SPIRITED,

	/** 复古 复古 */
	RETRO_VINTAGE,

	/** 胶卷 16 */
	FILM_16,

	/** 胶卷 3 */
	FILM_3,

	/** 胶卷 B Vol */
	FILM_B_VOL,

	/** 胶卷 CARINA */
	FILM_CARINA,

	/** 胶卷 经典蓝 */
	FILM_CLASSIC_BLUE,

	/** 胶卷 凉爽的微风 */
	FILM_COOL_BREEZE,

	/** 胶卷 凉爽的清凉 */
	FILM_COOLER,

	/** 胶卷 CP 12 */
	FILM_CP_12,

	/** 胶卷 自由的精神 */
	FILM_FREE_SPIRIT,

	/** 胶卷 轻灰色 */
	FILM_GREY_LIGHT,

	/** 胶卷 Lust */
	FILM_LUST,

	/** 胶卷 海洋的 */
	FILM_MARINE,

	/** 胶卷 纳什维尔 */
	FILM_NASHVILLE,

	/** 胶卷 红辣椒 */
	FILM_PAPRIKA,

	/** 胶卷 6 优质 */
	FILM_PREMIUM_6,

	/** 胶卷 高级 */
	FILM_PREMIUM_19,

	/** 胶卷 高级 */
	FILM_PREMIUM_31,

	/** 胶卷 Pro 7 */
	FILM_PRO_7,

	/** 胶卷 约会 */
	FILM_RENDEZVOUS,

	/**
	 * Declaration order here is not numeric. FILM_16, FILM_3 and FILM_18 appear in that order, and
	 * so do FILM_NIGHT_FATE_2, 6 and 3, so values() yields them unsorted.
	 */
	FILM_18,

	/** 胶卷 梦魇 */
	FILM_NIGHT_FATE_2,

	/** 胶卷 梦魇 */
	FILM_NIGHT_FATE_6,

	/** 胶卷 梦魇 */
	FILM_NIGHT_FATE_3,

	/** 胶卷 色调进化 */
	FILM_TONING_EVOLUTION,

	/** 胶卷 色调危险 */
	FILM_TONING_HAZARD,

	/** 胶卷 色调生锈 */
	FILM_TONING_RUST,

	/** 胶卷 色调城市罪犯 */
	FILM_TONING_URBAN_CRIMINAL,

	/** 胶卷 复古简单 */
	FILM_VINTAGE_MADE_SIMPLE,

	/** 胶卷 暖调 */
	FILM_WARM_TONES,

	/** 美食 调整色调冷阴影 */
	FOOD_ADJUST_TONE_COOL_SHADOWS,

	/** 美食 亮化中间调 */
	FOOD_BRIGHTEN_MIDTONES,

	/** 美食 Cali */
	FOOD_CALI,

	/** 美食 对比度高键 */
	FOOD_CONTRAST_HIGH_KEY,

	/** 美食 细节画笔饱和度 */
	FOOD_DETAILS_PAINT_IN_SATURATION,

	/** 美食 一流 */
	FOOD_FIRST_CLASS,

	FOOD_GEMMA,

	/** 美食 冰 */
	FOOD_ICE,

	/** 美食 卢恰那 */
	FOOD_LUCIANA,

	/** 美食 奥尔顿 */
	FOOD_ORTON,

	/** 美食 漂亮的窥探者 */
	FOOD_PRETTY_PEEPERS,

	/** 美食 恢复颜色 */
	FOOD_RESTORE_COLOR,

	/** 美食 杯子蛋糕 */
	FOOD_CUPCAKE,

	/** 美食 卡斯塔德 */
	FOOD_CUSTARD,

	/** 美食 冰冷的 */
	FOOD_ICE_COLD,

	/** 美食 意大利面 */
	FOOD_PASTA,

	/** 美食 温暖的清晰 */
	FOOD_WARM_SHARP;
}
