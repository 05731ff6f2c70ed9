package mod.squint.example

import com.mojang.blaze3d.vertex.PoseStack
import java.nio.file.Path
import mod.squint.Constants
import mod.squint.mixin.BlockEntityRenderDispatcherMixin
import mod.squint.mixin.BlockEntityRenderDispatcherPrepareMixin
import mod.squint.mixin.EntityRenderDispatcherMixin
import mod.squint.mixin.EntityRenderDispatcherPrepareMixin
import mod.squint.mixin.SignRendererMixin
import mod.squint.neoforge.SquintNeoForge
import mod.squint.performance.ConcurrentEntityRenderLimiter
import mod.squint.performance.ConcurrentRenderLimiter
import mod.squint.render.EntityRenderDistanceService
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.screens.Screen
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer
import net.minecraft.client.renderer.culling.Frustum
import net.minecraft.client.renderer.entity.EntityRenderer
import net.minecraft.core.BlockPos
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.entity.SignText
import net.minecraft.world.phys.Vec3
import net.neoforged.bus.api.BusBuilder
import net.neoforged.fml.ModContainer
import net.neoforged.fml.ModList
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent
import net.neoforged.fml.loading.FMLPaths
import net.neoforged.neoforge.client.event.ClientTickEvent
import net.neoforged.neoforge.client.event.RenderGuiEvent
import net.neoforged.neoforge.client.gui.IConfigScreenFactory
import net.neoforged.neoforge.common.NeoForge
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo

/**
 * The game's part, as NeoForge and Minecraft play it: loads the mod from a game folder, holds a
 * world of block entities and entities, and runs frames through the mod's render hooks, then the
 * client tick and the HUD. The mixins are not woven here, so their handlers are called as the
 * woven game calls them.
 */
class Game(gameDir: Path) {
    val minecraft: Minecraft = Minecraft.getInstance()
    val level = Level()
    val blockEntities = mutableListOf<BlockEntity>()
    val entities = mutableListOf<Entity>()

    /** Where the camera looks; the frustum keeps what lies in front of it. */
    var facing = Vec3(0.0, 0.0, 1.0)
    private val container = ModContainer(Constants.MOD_ID)

    init {
        FMLPaths.setGameDir(gameDir)
        NeoForge.EVENT_BUS = BusBuilder.builder().build()
        ModList.get().add(container)
        minecraft.setScreen(null)
        minecraft.options.hideGui = false
        minecraft.options.renderDistance().set(12)
        minecraft.fps = 60
        minecraft.gameRenderer.mainCamera.setPosition(Vec3(0.0, 0.0, 0.0))
        // One JVM plays many client starts here: the limiters start as a fresh client's do.
        ConcurrentRenderLimiter.reset()
        ConcurrentEntityRenderLimiter.reset()

        val modBus = BusBuilder.builder().build()
        SquintNeoForge(modBus)
        modBus.post(FMLClientSetupEvent())
    }

    /** Places a block entity by type id (`minecraft:sign`) in a loaded chunk. */
    fun blockEntity(typeId: String, x: Int, y: Int, z: Int): BlockEntity {
        val type = BlockEntityType::class.java.getField(typeId.substringAfter(':').uppercase()).get(null) as BlockEntityType<*>
        return type.create(BlockPos(x, y, z)).also {
            it.setLevel(level)
            level.loadChunk(x shr 4, z shr 4)
            blockEntities += it
        }
    }

    /** Places an entity by type (`painting`) in a loaded chunk. */
    fun entity(typeName: String, x: Double, y: Double, z: Double): Entity {
        val type = EntityType::class.java.getField(typeName.uppercase()).get(null) as EntityType<*>
        return type.create(level).also {
            it.setPos(x, y, z)
            level.loadChunk(it.blockPosition().x shr 4, it.blockPosition().z shr 4)
            entities += it
        }
    }

    /** What one frame drew: whether each object rendered, whether each rendered sign's text did, and the HUD's lines. */
    data class Frame(val rendered: Map<Any, Boolean>, val signText: Map<BlockEntity, Boolean>, val hud: List<String> = listOf())

    /** One frame: the prepare hooks, every object through its render hook, then the client tick and the HUD. */
    fun frame(): Frame = render().let { tick(); it.copy(hud = hud()) }

    /** The world part of a frame: the prepare hooks, then every object through its render hook. */
    fun render(): Frame {
        val camera = minecraft.gameRenderer.mainCamera
        val cam = camera.position
        hook(blockEntityPrepare, "onPrepare", level, camera, null, CallbackInfo("prepare", false))
        hook(entityPrepare, "onPrepare", level, camera, null, CallbackInfo("prepare", false))

        val rendered = linkedMapOf<Any, Boolean>()
        val signText = linkedMapOf<BlockEntity, Boolean>()
        for (blockEntity in blockEntities) {
            rendered[blockEntity] = hook(blockEntityRender, "onShouldRender", blockEntityRenderer, blockEntity, cam) as Boolean
            if (rendered[blockEntity] == true && blockEntity.type in SIGNS) {
                signText[blockEntity] = signTextRenders(blockEntity.blockPos)
            }
        }
        val frustum = Frustum(cam, facing)
        for (entity in entities) {
            rendered[entity] = hook(
                entityRender, "onShouldRender", entityRenderer, entity, frustum, cam.x, cam.y, cam.z,
                entity, frustum, cam.x, cam.y, cam.z,
            ) as Boolean
        }
        return Frame(rendered, signText)
    }

    /** `SignRenderer#renderSignText` with its mixin: false when the mixin cancels it. */
    private fun signTextRenders(pos: BlockPos): Boolean {
        val ci = CallbackInfo("renderSignText", true)
        hook(signRender, "onRenderSignText", pos, SignText(), PoseStack(), bufferSource, 0, 10, 90, true, ci)
        return !ci.isCancelled
    }

    fun tick() {
        NeoForge.EVENT_BUS.post(ClientTickEvent.Post())
    }

    /** Renders the HUD; returns the lines drawn. */
    fun hud(): List<String> = GuiGraphics().also { NeoForge.EVENT_BUS.post(RenderGuiEvent.Post(it)) }.drawn

    /** The screen the mod list opens for the mod's config button. */
    fun configScreen(): Screen =
        container.getCustomExtension(IConfigScreenFactory::class.java).get().createScreen(container, Screen())

    private companion object {
        val SIGNS = setOf(BlockEntityType.SIGN, BlockEntityType.HANGING_SIGN)

        val blockEntityPrepare = object : BlockEntityRenderDispatcherPrepareMixin() {}
        val entityPrepare = object : EntityRenderDispatcherPrepareMixin() {}
        val blockEntityRender = object : BlockEntityRenderDispatcherMixin() {}
        val entityRender = object : EntityRenderDispatcherMixin() {}
        val signRender = object : SignRendererMixin() {}
        val blockEntityRenderer = object : BlockEntityRenderer<BlockEntity> {}
        val bufferSource = object : MultiBufferSource {}

        /** The renderer's check, with EntityRenderDistanceMixin woven into `Entity#shouldRenderAtSqrDistance`. */
        val entityRenderer = object : EntityRenderer<Entity>() {
            override fun shouldRender(entity: Entity, frustum: Frustum, camX: Double, camY: Double, camZ: Double): Boolean {
                val distanceSqr = entity.distanceToSqr(camX, camY, camZ)
                val inRange = EntityRenderDistanceService.shouldRenderAtSqrDistance(entity, distanceSqr)
                    ?: entity.shouldRenderAtSqrDistance(distanceSqr)
                return inRange && frustum.isVisible(entity.boundingBox)
            }
        }

        /** Calls a mixin's private handler the way the woven target method does. */
        fun hook(mixin: Any, name: String, vararg args: Any?): Any? =
            mixin.javaClass.superclass.declaredMethods.single { it.name == name }
                .apply { isAccessible = true }.invoke(mixin, *args)
    }
}
