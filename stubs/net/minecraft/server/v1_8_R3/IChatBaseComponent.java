/* Stand-in for the Minecraft 1.8.8 server internals, v1_8_R3 (see README, "stubs/"): chat text;
 * the serializer reads chat JSON through the bungeecord-chat package. */
package net.minecraft.server.v1_8_R3;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

public interface IChatBaseComponent {

    String getText();

    class ChatSerializer {

        public static IChatBaseComponent a(String json) {
            String text = BaseComponent.toLegacyText(ComponentSerializer.parse(json));
            return () -> text;
        }
    }
}
