/*
 * Chooses the handler implementations once, when the class is first initialised, from the server
 * version reported by NBTFactory.
 */
package nl.pririren.nms;

import nl.pririren.nbtlib.NBTFactory;
import nl.pririren.nms.v1_8_R3.ItemTag;
import nl.pririren.nms.v1_8_R3.NMSUtil;
import nl.pririren.nms.v1_8_R3.PacketSender;

public class NMS {

	public static INMS.INMSUtil util;
	
	public static INMS.IPacketSender packets;
	
	public static INMS.IItemTag itemTag;
	
	private static boolean hooked;
	
	static {
		final String version = NBTFactory.VERSION;
		System.out.println("[PririRen] connecting with NMS version " + version);
		// Only "v1_8_R3" gets real handlers; any other version shares one DefaultHandler across
		// all three fields and leaves hooked false.
		switch(version) {
		case "v1_8_R3":
			util = new NMSUtil();
			packets = new PacketSender();
			itemTag = new ItemTag();
			hooked = true;
			break;
		default:
			final DefaultHandler fallback = new DefaultHandler();
			hooked = false;
			util = fallback;
			packets = fallback;
			itemTag = fallback;
			System.out.println("[PririRen] Spigot NMS version " + version + " NOT supported.");
		}
	}
	
	public static boolean isHooked() {
		return hooked;
	}
}
