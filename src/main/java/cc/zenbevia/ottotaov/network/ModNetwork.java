/*
 * Creates the mod's single Forge SimpleChannel and registers every packet type on it, each with an
 * encoder, a decoder, a main-thread handler and a direction. The channel is built when the class
 * loads, but it carries no packets until init runs. init restarts the id counter and registers the
 * packets in a fixed order, and each one takes the next id from nextPacketId. Ids come from
 * position in that list, so the client and server must run the same registrations in the same
 * order, and init must finish before any packet is sent or received.
 */
package cc.zenbevia.ottotaov.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
    /**
     * Both sides offer "1", and the accept predicates below use String.equals, so only an exact
     * "1" from the other side is accepted on connection.
     */
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Holds the id the next registration will receive; init and nextPacketId share it.
     */
    private static int nextPacketId;
    /**
     * The channel is named ottotaov:main. The supplier gives the version this side reports, and
     * the two predicates test the remote version, one on the client and one on the server.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("ottotaov", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    private ModNetwork() {
    }

    public static void init() {
        // Numbering restarts at 0 on each call, so the first packet below gets id 0, the next gets
        // 1, and so on through the 18 registrations, ending at 17.
        nextPacketId = 0;

        // PLAY_TO_SERVER means the client encodes and sends this packet and the server decodes and
        // handles it. consumerMainThread has Forge call handle on the game's main thread.
        CHANNEL.messageBuilder(C2SSelectModelPacket.class, nextPacketId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2SSelectModelPacket::encode)
                .decoder(C2SSelectModelPacket::decode)
                .consumerMainThread(C2SSelectModelPacket::handle)
                .add();

        // Id 1 and the first client-bound packet: the server encodes it, and the client decodes
        // and handles it.
        CHANNEL.messageBuilder(S2CPrepareYsmVehicleAliasPacket.class, nextPacketId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CPrepareYsmVehicleAliasPacket::encode)
                .decoder(S2CPrepareYsmVehicleAliasPacket::decode)
                .consumerMainThread(S2CPrepareYsmVehicleAliasPacket::handle)
                .add();

        CHANNEL.messageBuilder(SetLauncherGuidanceModePacket.class, nextPacketId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SetLauncherGuidanceModePacket::encode)
                .decoder(SetLauncherGuidanceModePacket::decode)
                .consumerMainThread(SetLauncherGuidanceModePacket::handle)
                .add();

        CHANNEL.messageBuilder(OpticalGuidanceActionPacket.class, nextPacketId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(OpticalGuidanceActionPacket::encode)
                .decoder(OpticalGuidanceActionPacket::decode)
                .consumerMainThread(OpticalGuidanceActionPacket::handle)
                .add();

        CHANNEL.messageBuilder(MissileLauncherActionPacket.class, nextPacketId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(MissileLauncherActionPacket::encode)
                .decoder(MissileLauncherActionPacket::decode)
                .consumerMainThread(MissileLauncherActionPacket::handle)
                .add();

        CHANNEL.messageBuilder(SelectOpticalGuidanceTargetPacket.class, nextPacketId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SelectOpticalGuidanceTargetPacket::encode)
                .decoder(SelectOpticalGuidanceTargetPacket::decode)
                .consumerMainThread(SelectOpticalGuidanceTargetPacket::handle)
                .add();

        CHANNEL.messageBuilder(OpticalLauncherControlPacket.class, nextPacketId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(OpticalLauncherControlPacket::encode)
                .decoder(OpticalLauncherControlPacket::decode)
                .consumerMainThread(OpticalLauncherControlPacket::handle)
                .add();

        CHANNEL.messageBuilder(PassiveSonarActionPacket.class, nextPacketId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(PassiveSonarActionPacket::encode)
                .decoder(PassiveSonarActionPacket::decode)
                .consumerMainThread(PassiveSonarActionPacket::handle)
                .add();

        // Id 8, client-bound like the packet at id 1.
        CHANNEL.messageBuilder(DddPrinterSyncPacket.class, nextPacketId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(DddPrinterSyncPacket::encode)
                .decoder(DddPrinterSyncPacket::decode)
                .consumerMainThread(DddPrinterSyncPacket::handle)
                .add();

        CHANNEL.messageBuilder(DddPrinterSelectPacket.class, nextPacketId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(DddPrinterSelectPacket::encode)
                .decoder(DddPrinterSelectPacket::decode)
                .consumerMainThread(DddPrinterSelectPacket::handle)
                .add();

        CHANNEL.messageBuilder(DddPrinterRefreshPacket.class, nextPacketId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(DddPrinterRefreshPacket::encode)
                .decoder(DddPrinterRefreshPacket::decode)
                .consumerMainThread(DddPrinterRefreshPacket::handle)
                .add();

        CHANNEL.messageBuilder(SetNemeRepairSystemPacket.class, nextPacketId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SetNemeRepairSystemPacket::encode)
                .decoder(SetNemeRepairSystemPacket::decode)
                .consumerMainThread(SetNemeRepairSystemPacket::handle)
                .add();

        CHANNEL.messageBuilder(ReloadHandheldLauncherPacket.class, nextPacketId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ReloadHandheldLauncherPacket::encode)
                .decoder(ReloadHandheldLauncherPacket::decode)
                .consumerMainThread(ReloadHandheldLauncherPacket::handle)
                .add();

        CHANNEL.messageBuilder(ParadoxPortalStressPacket.class, nextPacketId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(ParadoxPortalStressPacket::encode)
                .decoder(ParadoxPortalStressPacket::decode)
                .consumerMainThread(ParadoxPortalStressPacket::handle)
                .add();

        CHANNEL.messageBuilder(MysteriousHelmSettingsPacket.class, nextPacketId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(MysteriousHelmSettingsPacket::encode)
                .decoder(MysteriousHelmSettingsPacket::decode)
                .consumerMainThread(MysteriousHelmSettingsPacket::handle)
                .add();

        CHANNEL.messageBuilder(MysteriousHelmActionPacket.class, nextPacketId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(MysteriousHelmActionPacket::encode)
                .decoder(MysteriousHelmActionPacket::decode)
                .consumerMainThread(MysteriousHelmActionPacket::handle)
                .add();

        CHANNEL.messageBuilder(HeadDisplayerControlPacket.class, nextPacketId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(HeadDisplayerControlPacket::encode)
                .decoder(HeadDisplayerControlPacket::decode)
                .consumerMainThread(HeadDisplayerControlPacket::handle)
                .add();

        // Id 17, the last and client-bound. Adding a packet anywhere but the end shifts the ids of
        // every packet after it. Both sides stay in step only when they run the same list, and the
        // version string alone does not check that.
        CHANNEL.messageBuilder(HeadDisplayerHudPacket.class, nextPacketId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(HeadDisplayerHudPacket::encode)
                .decoder(HeadDisplayerHudPacket::decode)
                .consumerMainThread(HeadDisplayerHudPacket::handle)
                .add();
    }

    /**
     * Post-increment returns the current value and then advances it; with the counter at 3 it
     * returns 3 and leaves 4. The method is public, so any other caller also uses up an id.
     */
    public static int nextPacketId() {
        return nextPacketId++;
    }
}
