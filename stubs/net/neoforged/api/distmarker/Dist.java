// Stand-in for part of NeoForge: the two sides a mod can be loaded on.
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
