/*
 * Tests what DataAPI adds around its repositories, driving it through Repos instances that are
 * built fresh on a JUnit temp folder and reopened to see what was kept. Records held as YAML files
 * are copied once into a newly chosen Mongo backend, and the files are left untouched. importFrom
 * and importLegacy skip ids that already exist. A second plugin borrows the MySQL pool the first
 * one published, and the owner's shutdown closes it. An unreachable Redis falls back to backend
 * leases. Each result is checked through repository reads and the StandInServer log lines.
 */
package raltetia.AutoPickupPlus.mlib.data.repo;

import static org.junit.jupiter.api.Assertions.*;
import static raltetia.AutoPickupPlus.mlib.data.storage.StorageConfig.Type.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;
import javax.sql.DataSource;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import raltetia.AutoPickupPlus.mlib.data.meta.Id;
import raltetia.AutoPickupPlus.mlib.data.meta.Named;
import raltetia.AutoPickupPlus.mlib.data.storage.StorageConfig;
import standin.StandInServer;
import raltetia.AutoPickupPlus.mlib.TestPlugin;

/** What DataAPI adds around repositories: backend switch, imports, the shared SQL pool, Redis fallback, shutdown. */
class DataApiTest {

  /**
   * Stored under "st-move", which becomes the folder name yaml/st-move for per-record YAML. Imp
   * subclasses it under its own name so that import records stay apart from Move's.
   */
  @Named("st-move")
  static class Move {
    /**
     * The record key: find, delete and update take this value, and the per-record YAML file is
     * named after it (a.yml for id "a").
     */
    @Id String id;
    String name;

    Move() {}

    Move(String id, String name) {
      this.id = id;
      this.name = name;
    }
  }

  /**
   * Same fields as Move, but its own storage name "st-import" keeps its table or folder separate.
   */
  @Named("st-import")
  static class Imp extends Move {
    Imp() {}

    Imp(String id, String name) {
      super(id, name);
    }
  }

  @TempDir File dir;
  /**
   * One options object shared by every repository that needs no cache policy.
   */
  static final RepositoryOptions DEFAULTS = RepositoryOptions.defaults();

  @Test
  void yamlRecordsAreCopiedOnceIntoANewBackendAndTheFilesKept() throws Exception {
    // One file per record under dir/yaml/st-move, which the file check further down relies on.
    StorageConfig yaml = Repos.storage(YAML_PER_RECORD, new File(dir, "yaml"));
    Repos first = new Repos(dir, null);
    Repository<Move, String> old = first.repository(Move.class, yaml, DEFAULTS);
    old.save(new Move("a", "ann")).join();
    old.save(new Move("b", "bob")).join();
    // Shutting down before the next Repos starts makes sure both saves are on disk when the second
    // start looks for records to copy.
    first.shutdown();
    File a = new File(dir, "yaml/st-move/a.yml");
    // The file content is captured now so the test can prove it is unchanged after the same record
    // is deleted in Mongo.
    String before = Files.readString(a.toPath());

    Repos second = new Repos(dir, null);
    // Mongo holds nothing for st-move yet, so opening it copies the two YAML records, and the log
    // reports "Auto-migrated 2 record(s)".
    Repository<Move, String> mongo = second.repository(Move.class, Repos.storage(MONGO, null), DEFAULTS);
    assertEquals("bob", mongo.find("b").join().name);
    assertTrue(second.log.stream().anyMatch(l -> l.startsWith("Auto-migrated 2 record(s) of st-move")), second.log::toString);
    // The delete reaches only Mongo; the YAML file is kept, as the comparison after shutdown
    // shows.
    mongo.delete("a").join();
    second.shutdown();
    assertEquals(before, Files.readString(a.toPath()));

    // A third start must not copy again: if it did, "a" would come back from its kept file, so
    // find("a") returning null proves the copy ran once.
    Repos third = new Repos(dir, null);
    assertNull(third.<Move, String>repository(Move.class, Repos.storage(MONGO, null), DEFAULTS).find("a").join());
    third.shutdown();
  }

  @Test
  void importsSkipExistingIds() throws Exception {
    Repos source = new Repos(dir, null);
    // Seeds Mongo with ids a and b, to be imported into a YAML repository.
    Repository<Imp, String> mongo = source.repository(Imp.class, Repos.storage(MONGO, null), DEFAULTS);
    mongo.save(new Imp("a", "ann")).join();
    mongo.save(new Imp("b", "bob")).join();
    source.shutdown();

    Repos data = new Repos(dir, null);
    Repository<Imp, String> repo = data.repository(Imp.class, Repos.storage(YAML_SINGLE_FILE, dir),
        RepositoryOptions.defaults().cachePolicy(CachePolicy.cacheAll()));
    // A local "b" exists before the import, so the import must leave it alone.
    repo.save(new Imp("b", "local")).join();
    // Only "a" is new, so the count is 1 and the Mongo "b" ("bob") is skipped.
    assertEquals(1, data.importFrom(Imp.class, Repos.storage(MONGO, null)));
    YamlConfiguration legacy = new YamlConfiguration();
    // Top-level keys are the ids. "x" is new, "b" already exists, and "stray: 5" is a scalar with
    // no fields, so only x is counted.
    legacy.loadFromString("x:\n  name: xia\nb:\n  name: old\nstray: 5\n");
    assertEquals(1, data.importLegacy(Imp.class, legacy));
    // Expected: a from Mongo, b still "local", x named "xia", and x's id taken from its YAML key.
    assertEquals("ann local xia x", repo.find("a").join().name + " " + repo.find("b").join().name + " "
        + repo.find("x").join().name + " " + repo.find("x").join().id);
    data.shutdown();
  }

  @Test
  void secondPluginBorrowsThePublishedPoolWhichShutdownCloses() throws Exception {
    // The MySQL table lives outside the temp folder, so rows from earlier runs are dropped first.
    Repos.sql("DROP TABLE IF EXISTS `st-move`");
    StandInServer server = StandInServer.start("1.8.8");
    try {
      // Two plugins on one server. PoolA touches MySQL first, through the import and then a
      // repository, so its pool is the one the services manager holds.
      Repos owner = new Repos(null, TestPlugin.load(server, new File(dir, "a"), "PoolA", ""));
      Repos borrower = new Repos(null, TestPlugin.load(server, new File(dir, "b"), "PoolB", ""));
      StorageConfig mysql = Repos.storage(MYSQL, null);
      owner.repository(Imp.class, Repos.storage(YAML_PER_RECORD, dir), DEFAULTS);
      owner.importFrom(Imp.class, mysql);
      owner.repository(Move.class, mysql, DEFAULTS);
      // The borrower opens the same MySQL config. Its log must name PoolA as the pool's owner, and
      // reads and writes still work through the borrowed pool.
      Repository<Move, String> borrowed = borrower.repository(Move.class, mysql, DEFAULTS);
      assertTrue(borrower.log.stream().anyMatch(l -> l.startsWith("Sharing MySQL pool ") && l.endsWith(" owned by PoolA")));
      borrowed.save(new Move("p", "pam")).join();
      assertEquals("pam", borrowed.find("p").join().name);

      // Takes the last DataSource registered with the services manager: the pool the borrower was
      // given.
      DataSource published = owner.plugin.getServer().getServicesManager().getRegistrations(DataSource.class)
          .stream().reduce((first, last) -> last).get().getProvider();
      owner.shutdown();
      // Once the owner shuts down, the borrowed pool refuses new connections, so the borrower
      // cannot outlive it on a closed pool.
      assertThrows(SQLException.class, published::getConnection);
      borrower.shutdown();
    } finally {
      server.stop();
    }
  }

  @Test
  void unreachableRedisFallsBackToBackendLeases() {
    StorageConfig yaml = Repos.storage(YAML_PER_RECORD, dir);
    // Port 1 on localhost is expected to have no Redis, which forces the fallback path.
    yaml.setRedisHost("127.0.0.1");
    yaml.setRedisPort(1);
    Repos data = new Repos(dir, null);
    Repository<Imp, String> repo = data.repository(Imp.class, yaml, DEFAULTS);
    assertTrue(data.log.stream().anyMatch(l -> l.startsWith("Redis configured but unavailable (")
        && l.endsWith(") - falling back to backend-native leases")), data.log::toString);
    // The function ignores its argument and builds the record, so update returns "made" even
    // though "r" did not exist. This shows that locking through backend leases still works.
    assertEquals("made", repo.update("r", r -> new Imp("r", "made")).join().name);
    data.shutdown();
  }
}
