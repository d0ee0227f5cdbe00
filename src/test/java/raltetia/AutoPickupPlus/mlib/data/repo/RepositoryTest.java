/*
 * Runs one record type against every StorageConfig.Type, covering: save, find and delete;
 * concurrent locked updates; persistence across restart; query operators; refusals for bad fields;
 * schema migration; journal replay; and cache policies. open() stores the Repos in data so the
 * AfterEach hook shuts it down even when an assertion fails. The tests that restart replace data,
 * so the hook always closes the latest instance.
 */
package raltetia.AutoPickupPlus.mlib.data.repo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.stream.IntStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;
import raltetia.AutoPickupPlus.mlib.data.convert.MappingException;
import raltetia.AutoPickupPlus.mlib.data.meta.Id;
import raltetia.AutoPickupPlus.mlib.data.meta.Indexed;
import raltetia.AutoPickupPlus.mlib.data.meta.Named;
import raltetia.AutoPickupPlus.mlib.data.meta.SchemaVersion;
import raltetia.AutoPickupPlus.mlib.data.query.Sort;
import raltetia.AutoPickupPlus.mlib.data.storage.StorageConfig;
import raltetia.AutoPickupPlus.mlib.data.storage.StorageConfig.Type;
import standin.StandInServer;
import raltetia.AutoPickupPlus.mlib.TestPlugin;

class RepositoryTest {

  /**
   * Stored as "st-rec". Its scalar fields can be filtered and sorted; the tags list is refused by
   * sortBy.
   */
  @Named("st-rec")
  static class Rec {
    @Id String id;
    @Indexed String name;
    int level;
    double score;
    /**
     * Initialised so new records can take tags before saving, and a record loaded without tags is
     * not left null.
     */
    List<String> tags = new ArrayList<>();

    Rec() {}

    Rec(String id, String name, int level, double score) {
      this.id = id;
      this.name = name;
      this.level = level;
      this.score = score;
    }
  }

  /**
   * At version 2: a record with no version gets the registered step from 1, and a record marked 3
   * is refused.
   */
  @Named("st-mig") @SchemaVersion(2)
  static class Mig {
    @Id String id;
    String fullName;
  }

  @TempDir File dir;
  Repos data;

  Repository<Rec, String> open(Type type, RepositoryOptions options) throws Exception {
    // The MySQL table outlives the temp folder, so it is dropped to start empty.
    if (type == Type.MYSQL) Repos.sql("DROP TABLE IF EXISTS `st-rec`");
    data = new Repos(dir, null);
    // Every type gets the same dir/yaml folder, so the reopened repository after restart reads the
    // same data.
    return data.repository(Rec.class, Repos.storage(type, new File(dir, "yaml")), options);
  }

  @AfterEach
  void close() {
    if (data != null) data.shutdown();
  }

  static List<String> ids(List<Rec> found) {
    return found.stream().map(r -> r.id).toList();
  }

  @ParameterizedTest
  @EnumSource(Type.class)
  void saveFindDeleteAndLockedUpdate(Type type) throws Exception {
    Repository<Rec, String> repo = open(type, RepositoryOptions.defaults());
    Rec rec = new Rec("a", "ann", 1, 0.5);
    rec.tags.add("x");
    repo.save(rec).join();
    Rec found = repo.find("a").join();
    // The score is compared as the string "0.5" to check that the double survives the round trip.
    assertEquals(List.of("ann", "x", "0.5"), List.of(found.name, found.tags.get(0), "" + found.score));
    // Ids are case-sensitive: saving "A" must not overwrite "a".
    repo.save(new Rec("A", "big", 1, 0)).join();
    assertEquals("ann", repo.find("a").join().name);
    repo.delete("A").join();

    // Four updates run at once, each adding 1 to level. Starting at 1, only serialized updates
    // give 5; a lost update would leave less.
    CompletableFuture.allOf(IntStream.range(0, 4).mapToObj(i -> repo.update("a", r -> {
      r.level++;
      return r;
    })).toArray(CompletableFuture[]::new)).join();
    assertEquals(5, repo.find("a").join().level);
    // A missing id yields null rather than creating a record.
    assertNull(repo.update("nobody", r -> r).join());

    repo.delete("a").join();
    assertNull(repo.find("a").join());

    // The saves are not joined, so shutdown must finish the pending writes or the count after
    // restart falls below 40.
    for (int i = 0; i < 40; i++) repo.save(new Rec("q" + i, "q", i, 0));
    data.shutdown();
    data = new Repos(dir, null);
    Repository<Rec, String> again = data.repository(Rec.class, Repos.storage(type, new File(dir, "yaml")),
        RepositoryOptions.defaults());
    assertEquals(40L, again.query().count().join());
    // Cleanup deletes are not joined either; the AfterEach shutdown waits for them.
    for (int i = 0; i < 40; i++) again.delete("q" + i);
  }

  @ParameterizedTest
  @EnumSource(Type.class)
  void queries(Type type) throws Exception {
    Repository<Rec, String> repo = open(type, RepositoryOptions.defaults());
    String[] names = {"ann", "bob", "cid", "dan", "eve"};
    // The data are r0 ann level 1 score 10; r1 bob 2 8.5; r2 cid 3 7; r3 dan 4 5.5; r4 eve 5 4.
    for (int i = 0; i < 5; i++) repo.save(new Rec("r" + i, names[i], i + 1, 10 - i * 1.5)).join();

    // level in (1,4] keeps r1, r2, r3, and a descending sort gives r3, r2, r1.
    assertEquals(List.of("r3", "r2", "r1"),
        ids(repo.query().where("level").gt(1).and("level").lte(4).sortBy("level", Sort.DESC).find().join()));
    // level in [2,5) without cid keeps bob (r1) and dan (r3). Sorted by name, skip 1 and limit 1
    // leave r3.
    assertEquals(List.of("r3"), ids(repo.query().where("level").gte(2).and("level").lt(5).and("name").ne("cid")
        .sortBy("name", Sort.ASC).skip(1).limit(1).find().join()));
    // The lowest scores are r4 (4) and r3 (5.5).
    assertEquals(List.of("r4", "r3"), ids(repo.query().sortBy("score", Sort.ASC).limit(2).find().join()));
    assertEquals(List.of("r2"), ids(repo.query().where("name").eq("cid").find().join()));
    // ann and eve match; zed matches no record, so the count is 2.
    assertEquals(2L, repo.query().where("name").in(List.of("ann", "eve", "zed")).count().join());
    // Equality is case-sensitive, so "ANN" finds nothing.
    assertEquals(0L, repo.query().where("name").eq("ANN").count().join());
    // count honours skip and limit: 5 matches, minus 1 skipped, capped at 3, gives 3.
    assertEquals(3L, repo.query().where("level").gt(0).skip(1).limit(3).count().join());
    // The string "3" compared with the int field matches no record with eq, and every record (5)
    // with ne.
    assertEquals(List.of(0L, 5L), List.of(repo.query().where("level").eq("3").count().join(),
        repo.query().where("level").ne("3").count().join()));
  }

  @Test
  void unknownAndNonQueryableFieldsAreRefused() throws Exception {
    Repository<Rec, String> repo = open(Type.YAML_PER_RECORD, RepositoryOptions.defaults());
    // where() refuses the unknown name at once, before any query runs.
    var unknown = assertThrows(IllegalArgumentException.class, () -> repo.query().where("nope"));
    assertEquals("Unknown field \"nope\" on Rec - use storage names (kebab-case / @Named)", unknown.getMessage());
    var list = assertThrows(IllegalArgumentException.class, () -> repo.query().sortBy("tags", Sort.ASC));
    assertTrue(list.getMessage().startsWith("Field \"tags\" is not queryable"), list.getMessage());
  }

  @Test
  void olderSchemaMigratesOnLoadAndNewerIsRefused() throws Exception {
    File records = new File(dir, "yaml/st-mig");
    records.mkdirs();
    // old.yml has no schema-version and the old key "name"; new.yml claims version 3, above Mig's
    // 2.
    Files.writeString(new File(records, "old.yml").toPath(), "id: old\nname: Ada\n");
    Files.writeString(new File(records, "new.yml").toPath(), "id: new\nschema-version: 3\nfull-name: Bo\n");
    data = new Repos(dir, null);
    // The step for version 1 is registered before the repository is opened.
    data.migrations(Mig.class).add(1, doc -> doc.rename("name", "full-name"));
    Repository<Mig, String> repo = data.repository(Mig.class, Repos.storage(Type.YAML_PER_RECORD, new File(dir, "yaml")),
        RepositoryOptions.defaults());

    assertEquals("Ada", repo.find("old").join().fullName);
    // Queries see the migrated key too, not just find.
    assertEquals(1L, repo.query().where("full-name").eq("Ada").count().join());
    // The refusal surfaces inside the future, so join throws CompletionException wrapping
    // MappingException.
    var refused = assertThrows(CompletionException.class, () -> repo.find("new").join());
    assertInstanceOf(MappingException.class, refused.getCause());
    assertTrue(refused.getCause().getMessage().contains("refusing to load"));
  }

  @Test
  void journaledWriteIsReplayedOnStart() throws Exception {
    StorageConfig yaml = Repos.storage(Type.YAML_PER_RECORD, new File(dir, "yaml"));
    // A directory where the record's file goes makes the backend write fail after the journal write.
    File blocker = new File(dir, "yaml/st-rec/j.yml");
    blocker.mkdirs();
    // A file inside keeps the directory non-empty. Both are removed after shutdown so the replay
    // can write the record.
    new File(blocker, "x").createNewFile();
    data = new Repos(dir, null);
    Repository<Rec, String> crashed = data.repository(Rec.class, yaml, RepositoryOptions.defaults());
    assertThrows(CompletionException.class, () -> crashed.save(new Rec("j", "jo", 7, 1)).join());
    data.shutdown();
    new File(blocker, "x").delete();
    blocker.delete();
    // A corrupt journal entry, which replay must log and leave in place.
    Files.write(new File(dir, "data-journal/st-rec/bad.mdoc").toPath(), new byte[] {1, 2});

    data = new Repos(dir, null);
    Repository<Rec, String> restarted = data.repository(Rec.class, yaml, RepositoryOptions.defaults());
    // Level 7 can only come from replaying the journal, since the failed save never reached the
    // file.
    assertEquals(7, restarted.find("j").join().level);
    // The replayed entry is removed, and only the unreadable one remains.
    assertArrayEquals(new String[] {"bad.mdoc"}, new File(dir, "data-journal/st-rec").list());
    assertTrue(data.log.stream().anyMatch(l -> l.startsWith("Cannot replay journal entry ") && l.contains("bad.mdoc")));
  }

  @Test
  void cachePolicies() throws Exception {
    File file = new File(dir, "yaml/st-rec/a.yml");
    // With the default policy every find reads the file, so deleting it makes find return null.
    Repository<Rec, String> none = open(Type.YAML_PER_RECORD, RepositoryOptions.defaults());
    none.save(new Rec("a", "ann", 1, 0)).join();
    Files.delete(file.toPath());
    assertNull(none.find("a").join());
    // Saved again so the file exists when the cacheAll repository opens.
    none.save(new Rec("a", "ann", 1, 0)).join();
    data.shutdown();

    // The file is deleted after opening, yet find still returns "ann", so cacheAll loaded the
    // record at open and serves it from memory.
    Repository<Rec, String> all = open(Type.YAML_PER_RECORD, RepositoryOptions.defaults().cachePolicy(CachePolicy.cacheAll()));
    Files.delete(file.toPath());
    assertEquals("ann", all.find("a").join().name);
    data.shutdown();

    StandInServer server = StandInServer.start("1.8.8");
    try {
      var plugin = TestPlugin.load(server, new File(dir, "plugin"), "StorageTest", "");
      server.enablePlugin(plugin);
      data = new Repos(dir, plugin);
      Repository<Rec, String> bound = data.repository(Rec.class, Repos.storage(Type.YAML_PER_RECORD, new File(dir, "yaml")),
          RepositoryOptions.defaults().cachePolicy(CachePolicy.playerBound(200)));
      // The first join only yields Steve's UUID. Rejoining under the same name must give the same
      // UUID, or the later find would miss the record.
      var first = server.addPlayer("Steve");
      String uuid = first.getUniqueId().toString();
      server.removePlayer(first);
      Thread.sleep(300);
      // Saved while Steve is offline, so nothing is cached yet.
      bound.save(new Rec(uuid, "steve", 1, 0)).join();
      var steve = server.addPlayer("Steve");
      // The pause lets the join load the record into the cache before the file is deleted.
      Thread.sleep(300);
      File record = new File(dir, "yaml/st-rec/" + uuid + ".yml");
      Files.delete(record.toPath());
      // The file is gone, so "steve" can only come from the cache.
      assertEquals("steve", bound.find(uuid).join().name);
      server.removePlayer(steve);
      assertNotNull(bound.find(uuid).join());
      Thread.sleep(500);
      assertNull(bound.find(uuid).join());
    } finally {
      server.stop();
    }
  }

}
