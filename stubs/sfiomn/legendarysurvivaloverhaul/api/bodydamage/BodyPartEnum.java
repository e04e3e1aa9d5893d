// Stand-in for Legendary Survival Overhaul's BodyPartEnum, not the real class: the body parts (HEAD is the one named).
package sfiomn.legendarysurvivaloverhaul.api.bodydamage;

public enum BodyPartEnum { HEAD, CHEST, LEFT_ARM, RIGHT_ARM, LEFT_LEG, RIGHT_LEG }
