// Stand-in for Minecraft's PackType, not the real class: client resources or server data.
package net.minecraft.server.packs;

public enum PackType { CLIENT_RESOURCES, SERVER_DATA }
