/*
 * Tests how a MultiMessage field is stored through EntityStore. Text alone becomes a plain string,
 * while text with options, sounds or commands becomes a map. Both read back into equal parts.
 */
package raltetia.AutoPickupPlus.mlib.data.convert;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import raltetia.AutoPickupPlus.mlib.classes.MamlConfiguration;
import raltetia.AutoPickupPlus.mlib.classes.messages.MultiMessage;
import raltetia.AutoPickupPlus.mlib.classes.messages.SendableCommand.CommandTag;
import raltetia.AutoPickupPlus.mlib.classes.messages.SendableSound.SoundTag;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;
import raltetia.AutoPickupPlus.mlib.data.meta.Id;
import standin.StandInServer;
import raltetia.AutoPickupPlus.mlib.TestPlugin;

class MultiMessageValueTest {
  static class Messages {
    @Id String id = "m";
    MultiMessage plain;
    MultiMessage rich;
  }

  @TempDir File dir;

  @Test
  void textAloneStaysTextAndTheRestMakesAMap() throws Exception {
    // This test starts its own server and stops it at the end.
    StandInServer server = StandInServer.start("1.21.4");
    EntityStore store = new EntityStore(TestPlugin.load(server, dir, "Messages", ""));
    // One DataAPI for the MLib, with the MultiMessage converter registered.
    assertSame(store.lib.data(), store.lib.data());
    MamlConfiguration config = new MamlConfiguration(null);
    // plain holds only a string. rich has a text list, a centered flag, two sounds and one
    // command, each keyed by index.
    config.loadFromString("messages:\n  plain: '&aHello'\n  rich:\n    text: [one, two]\n    centered: true\n"
        + "    sounds:\n      0: {type: LEVEL_UP, volume: 0.7, pitch: 1.5, delay: 10}\n      1: {type: CLICK, volume: 1, pitch: 1}\n"
        + "    commands:\n      0: {command: say hi, executor: console, delay: 5}\n");
    Messages m = new Messages();
    m.plain = new MultiMessage(config, "messages", "plain");
    m.rich = new MultiMessage(config, "messages", "rich");

    Node stored = store.save(m);
    // The colour code is stored as written, untranslated.
    assertEquals(Node.of("&aHello"), stored.asMap().get("plain"));
    assertTrue(stored.asMap().get("rich").is(Node.NodeType.MAP));

    // find writes the stored tree back as the record file, then reads the entity from it.
    Messages found = store.find(stored, Messages.class);
    assertEquals(List.of("&aHello"), found.plain.getMessage().getRawMessages());
    // Read back from a scalar, so the message is not marked as a list.
    assertFalse(found.plain.getMessage().wasList());
    // No sounds gives an empty list, not null.
    assertTrue(found.plain.getSound().getSounds().isEmpty());
    assertEquals(List.of("one", "two"), found.rich.getMessage().getRawMessages());
    assertTrue(found.rich.getMessage().wasList() && found.rich.getMessage().isCentered());
    List<SoundTag> sounds = found.rich.getSound().getSounds();
    assertEquals(2, sounds.size());
    SoundTag s = sounds.get(0);
    assertEquals("LEVEL_UP 0.7 1.5 10", s.getName() + " " + s.getVolume() + " " + s.getPitch() + " " + s.getDelay());
    // CLICK had no delay in the source, so it reads back as 0.
    assertEquals("CLICK 0", sounds.get(1).getName() + " " + sounds.get(1).getDelay());
    CommandTag c = found.rich.getCommand().getCommands().get(0);
    assertEquals("say hi console 5", c.getCommand() + " " + c.getExecutor() + " " + c.getDelay());
    server.stop();
  }
}
