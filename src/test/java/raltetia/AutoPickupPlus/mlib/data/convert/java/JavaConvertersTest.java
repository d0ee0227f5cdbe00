/*
 * Registers the Instant, Duration and BigDecimal converters on a fresh registry and checks each
 * value's stored form through DataMapper.
 */
package raltetia.AutoPickupPlus.mlib.data.convert.java;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.Instant;
import org.junit.jupiter.api.Test;
import raltetia.AutoPickupPlus.mlib.data.DataMapper;
import raltetia.AutoPickupPlus.mlib.data.convert.ConverterRegistry;
import raltetia.AutoPickupPlus.mlib.data.ir.Node;

class JavaConvertersTest {

  @Test
  void instantDurationAndBigDecimalThroughTheMapper() {
    ConverterRegistry registry = new ConverterRegistry();
    registry.register(new InstantConverter());
    registry.register(new DurationConverter());
    registry.register(new BigDecimalConverter());
    DataMapper mapper = new DataMapper(registry, s -> { });

    Instant at = Instant.ofEpochMilli(-1234);
    // An Instant is stored as epoch milliseconds, which are negative before the epoch.
    assertEquals(Node.of(-1234), mapper.toNode(at, Instant.class));
    assertEquals(at, mapper.fromNode(Node.of(-1234), Instant.class));

    // 1,500,000 ns is 1.5 ms. It is stored as whole milliseconds, so the half is dropped.
    assertEquals(Node.of(1), mapper.toNode(Duration.ofNanos(1_500_000), Duration.class));
    assertEquals(Duration.ofMinutes(2), mapper.fromNode(mapper.toNode(Duration.ofMinutes(2), Duration.class), Duration.class));

    BigDecimal big = new BigDecimal("12345678901234567890.000000000001");
    // Stored as a plain-notation string. So 1E+3 becomes "1000", and all 32 digits of the value
    // below survive exactly.
    assertEquals(Node.of("1000"), mapper.toNode(new BigDecimal("1E+3"), BigDecimal.class));
    assertEquals(big, mapper.fromNode(mapper.toNode(big, BigDecimal.class), BigDecimal.class));
  }
}
