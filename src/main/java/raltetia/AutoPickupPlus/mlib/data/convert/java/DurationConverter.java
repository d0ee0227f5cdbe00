/*
 * Maps a Duration to and from a single integer node holding its length in milliseconds, so a round
 * trip keeps only whole milliseconds.
 */
package raltetia.AutoPickupPlus.mlib.data.convert.java;

import java.time.Duration;

import raltetia.AutoPickupPlus.mlib.data.DataMapper;
import raltetia.AutoPickupPlus.mlib.data.convert.TypeConverter;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;

/**
 * Converts {@link Duration} to an integer number of milliseconds.
 */
public class DurationConverter implements TypeConverter<Duration> {
  @Override
  public Class<Duration> type() {
    return Duration.class;
  }

  @Override
  public Node serialize(Duration value, DataMapper mapper) {
    // Sub-millisecond parts are dropped, so 1.5 ms is stored as 1, and 90 seconds as 90000.
    return Node.of(value.toMillis());
  }

  @Override
  public Duration deserialize(Node node, DataMapper mapper) {
    return Duration.ofMillis(node.asLong());
  }
}
