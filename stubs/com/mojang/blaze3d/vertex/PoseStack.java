package com.mojang.blaze3d.vertex;

/** Stand-in for Minecraft's PoseStack (a bare type: a mixin names it). */
public class PoseStack {
}
