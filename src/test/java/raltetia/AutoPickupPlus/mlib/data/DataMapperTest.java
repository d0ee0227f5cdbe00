/*
 * Tests three things. DataMapper turns a Profile graph into a Node tree and back. A map can be
 * bound onto an existing object. EntityMetamodel gives a view of the same class.
 */
package raltetia.AutoPickupPlus.mlib.data;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.junit.jupiter.api.Test;
import raltetia.AutoPickupPlus.mlib.data.convert.ConverterRegistry;
import raltetia.AutoPickupPlus.mlib.data.convert.MappingException;
import raltetia.AutoPickupPlus.mlib.data.ir.Document;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;
import raltetia.AutoPickupPlus.mlib.data.meta.EntityMetamodel;
import raltetia.AutoPickupPlus.mlib.data.meta.Id;
import raltetia.AutoPickupPlus.mlib.data.meta.Named;
import raltetia.AutoPickupPlus.mlib.data.yaml.MamlYamlPort;
import raltetia.AutoPickupPlus.mlib.data.yaml.YamlPort;

class DataMapperTest {

  enum Rank { MEMBER, ADMIN }

  static class Home {
    String world = "spawn";
    double x;
  }

  static class Profile {
    @Id UUID id;
    String playerName;
    /**
     * Stored under "lvl", not a name built from the field. The default 1 is what bind keeps when
     * the key is absent.
     */
    @Named("lvl") int level = 1;
    Rank rank;
    Home home;
    List<UUID> friends = new ArrayList<>();
    Map<String, Home> homes = new LinkedHashMap<>();
    /**
     * Transient, so it never appears among the stored keys checked below.
     */
    transient String cached = "c";
  }

  /**
   * Uses an empty ConverterRegistry and a consumer that ignores every string passed to it.
   */
  final DataMapper mapper = new DataMapper(new ConverterRegistry(), s -> { });

  @Test
  void objectToNodeAndBack() {
    Profile p = new Profile();
    p.id = UUID.randomUUID();
    p.playerName = "Steve";
    p.level = 7;
    p.rank = Rank.ADMIN;
    p.home = new Home();
    p.home.x = 1.5;
    p.friends.add(UUID.randomUUID());
    p.homes.put("base", new Home());

    Node node = mapper.toDocument(p);
    Document doc = Document.of(node);
    // Keys follow field declaration order. Camel case becomes kebab case, so playerName becomes
    // player-name. The transient field is left out.
    assertEquals(List.of("id", "player-name", "lvl", "rank", "home", "friends", "homes"), List.copyOf(node.asMap().keySet()));
    assertEquals(Node.of("ADMIN"), doc.get("rank"));
    assertEquals(Node.of(p.id.toString()), doc.get("id"));
    // A dotted path reaches into the nested Home map.
    assertEquals(Node.of(1.5), doc.get("home.x"));

    Profile back = mapper.fromNode(node, Profile.class);
    assertEquals(p.id, back.id);
    assertEquals(7, back.level);
    assertEquals(Rank.ADMIN, back.rank);
    assertEquals(1.5, back.home.x);
    assertEquals(p.friends, back.friends);
    // The Home stored under "base" was never changed, so its default world comes back.
    assertEquals("spawn", back.homes.get("base").world);
    // the same tree survives YAML
    YamlPort yaml = new MamlYamlPort();
    assertEquals(node, yaml.parse(yaml.emit(node, YamlPort.CommentSource.NONE)));
  }

  @Test
  void bindKeepsDefaultsOfAbsentKeysAndRefusesBadValues() {
    Profile target = new Profile();
    // "schema-version" matches no field and is passed over without an error.
    mapper.bind(Node.map(Map.of("player-name", Node.of("Alex"), "schema-version", Node.of(2))), target);
    assertEquals("Alex", target.playerName);
    assertEquals(1, target.level);
    // "KING" names no Rank constant, so bind refuses it.
    assertThrows(MappingException.class, () -> mapper.bind(Node.map(Map.of("rank", Node.of("KING"))), target));

    EntityMetamodel<Profile> model = EntityMetamodel.build(Profile.class, EntityMetamodel.Mode.ENTITY);
    assertEquals("profile", model.getEntityName());
    assertEquals("id", model.getIdField().getStorageName());
    assertTrue(model.fieldByStorageName("rank").isQueryable());
    // A nested object field is not queryable, while an enum field is.
    assertFalse(model.fieldByStorageName("home").isQueryable());
    // CONFIG mode gives no id field, even though Profile has an @Id.
    assertNull(EntityMetamodel.build(Profile.class, EntityMetamodel.Mode.CONFIG).getIdField());
  }
}
