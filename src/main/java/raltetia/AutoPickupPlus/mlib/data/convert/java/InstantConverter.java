/*
 * Maps an Instant to and from one integer node of milliseconds since the Unix epoch, so instants
 * before the epoch are stored as negative numbers.
 */
package raltetia.AutoPickupPlus.mlib.data.convert.java;

import java.time.Instant;

import raltetia.AutoPickupPlus.mlib.data.DataMapper;
import raltetia.AutoPickupPlus.mlib.data.convert.TypeConverter;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;

/**
 * Converts {@link Instant} to an integer number of epoch milliseconds.
 */
public class InstantConverter implements TypeConverter<Instant> {
  @Override
  public Class<Instant> type() {
    return Instant.class;
  }

  @Override
  public Node serialize(Instant value, DataMapper mapper) {
    // Nanoseconds below one millisecond are dropped, so epoch second 1 plus 500,000,000 ns is
    // stored as 1500.
    return Node.of(value.toEpochMilli());
  }

  @Override
  public Instant deserialize(Node node, DataMapper mapper) {
    return Instant.ofEpochMilli(node.asLong());
  }
}
