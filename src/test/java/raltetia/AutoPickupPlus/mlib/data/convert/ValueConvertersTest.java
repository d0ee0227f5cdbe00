/*
 * Tests the converters for Bukkit and authlib values by saving a Holder through EntityStore and
 * finding it again. Values come back equal, and worlds and players come back as the same loaded
 * instances. A missing item codec or an unknown potion name is refused. An unloaded world gives
 * warnings and null. The server is shared by the class, and each test gets a new data folder and
 * store.
 */
package raltetia.AutoPickupPlus.mlib.data.convert;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import raltetia.AutoPickupPlus.mlib.data.item.ItemNbtCodec;
import raltetia.AutoPickupPlus.mlib.data.ir.Document;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;
import raltetia.AutoPickupPlus.mlib.data.meta.Id;
import standin.StandInServer;
import raltetia.AutoPickupPlus.mlib.TestPlugin;

class ValueConvertersTest {
  static class Holder {
    @Id String id = "h";
    ItemStack item;
    List<ItemStack> items;
    PotionEffect effect;
    GameProfile profile;
    Location location;
    Vector vector;
    World world;
    OfflinePlayer player;
  }

  static StandInServer server;
  @TempDir File dir;
  EntityStore store;

  @BeforeAll
  static void start() {
    server = StandInServer.start("1.8.8");
  }

  @AfterAll
  static void stop() {
    server.stop();
  }

  @BeforeEach
  void load() {
    store = new EntityStore(TestPlugin.load(server, dir, "Values", ""));
  }

  @Test
  void bukkitValuesComeBackEqual() {
    // Registered on the server so the saved world can be found again on read.
    World world = server.addWorld("world");
    Holder h = new Holder();
    h.item = new ItemStack(Material.values()[0], 3);
    // An anonymous ItemStack subclass. It reads back equal to a plain ItemStack, as the assertions
    // below show.
    h.items = List.of(new ItemStack(Material.values()[0], 3) {});
    // SPEED for 200 ticks at amplifier 1, with ambient on and particles off.
    h.effect = new PotionEffect(PotionEffectType.SPEED, 200, 1, true, false);
    h.profile = new GameProfile(UUID.randomUUID(), "Steve");
    h.profile.getProperties().put("textures", new Property("textures", "abc", "sig"));
    // A property with a null signature, checked to survive as null.
    h.profile.getProperties().put("cape", new Property("cape", "xyz", null));
    h.location = new Location(world, 1.5, 64, -2, 90, 0);
    h.vector = new Vector(0.5, -1, 2);
    h.world = world;
    h.player = server.addPlayer("Alex");

    Holder found = store.saveAndFind(h);
    assertEquals(h.item, found.item);
    assertEquals(List.of(h.item), found.items);
    assertEquals(h.effect, found.effect);
    assertEquals(h.profile.getId(), found.profile.getId());
    assertEquals("Steve", found.profile.getName());
    assertEquals(properties(h.profile), properties(found.profile));
    assertEquals(h.location, found.location);
    assertEquals(h.vector, found.vector);
    // Same instance: the stored world is resolved to the world loaded on the server.
    assertSame(world, found.world);
    assertSame(h.player, found.player);
    // A round trip of supported values logs no warning.
    assertEquals(List.of(), store.warnings());
  }

  @Test
  void itemWithoutCodecIsRefused() {
    // With no item codec installed, saving an ItemStack fails.
    ItemNbtCodec.install(null);
    Holder h = new Holder();
    h.item = new ItemStack(Material.values()[0], 1);
    assertThrows(MappingException.class, () -> store.save(h));
  }

  @Test
  void potionTypeWithoutXPotionConstantIsStoredByServerNameAndUnknownNameRefused() {
    PotionEffectType custom = new PotionEffectType(99) {
      @Override
      public String getName() {
        return "mlib_test_shimmer";
      }
    };
    PotionEffectType.registerPotionEffectType(custom);
    Holder h = new Holder();
    h.effect = new PotionEffect(custom, 20, 0, false, true);

    Node stored = store.save(h);
    // The unknown type is stored by its server name in upper case, with one warning.
    assertEquals(Node.of("MLIB_TEST_SHIMMER"), Document.of(stored).get("effect.type"));
    assertEquals(1, store.warnings().size());
    assertEquals(h.effect, store.find(stored, Holder.class).effect);

    Node unknown = Document.of(stored).set("effect.type", Node.of("NO_SUCH_EFFECT")).toNode();
    // A name that no effect type has is refused on read.
    assertThrows(MappingException.class, () -> store.find(unknown, Holder.class));
  }

  @Test
  void worldThatIsNotLoadedGivesWarningsAndNullWorlds() {
    World gone = new World() {
      public String getName() {
        return "mlib_test_gone";
      }

      public UUID getUID() {
        // Returns a new random UUID on each call, so the world matches nothing loaded.
        return UUID.randomUUID();
      }
    };
    Holder h = new Holder();
    h.location = new Location(gone, 1, 2, 3, 0, 0);
    h.world = gone;

    Holder found = store.saveAndFind(h);
    assertNull(found.world);
    assertNull(found.location.getWorld());
    assertEquals(3, found.location.getZ());
    // One warning for each of the two world references, the world field and the location's world.
    // The coordinates still come back.
    assertEquals(2, store.warnings().size());
  }

  private static List<String> properties(GameProfile p) {
    // Joins name, value and signature in iteration order. A null signature prints as "null".
    return p.getProperties().values().stream()
        .map(x -> x.getName() + "=" + x.getValue() + "/" + x.getSignature()).collect(Collectors.toList());
  }
}
